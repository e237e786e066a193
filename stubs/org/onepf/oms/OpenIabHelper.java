// Stand-in for the OpenIAB billing library and the stores behind it (billing: not rebuilt).
// It connects to the store that installed the app and never pays by itself: a purchase is
// paid only when the store's screen answers RESULT_OK with response 0.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

public class OpenIabHelper {
    public static final String NAME_GOOGLE = "com.google.play";
    public static final String NAME_AMAZON = "com.amazon.apps";
    public static final String NAME_SAMSUNG = "com.samsung.apps";
    public static final String NAME_YANDEX = "com.yandex.store";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String appstoreName;
    private int requestCode = -1;
    private String sku;
    private IabHelper.OnIabPurchaseFinishedListener purchaseListener;

    public OpenIabHelper(Context context, Options options) {
        this.context = context;
    }

    /**
     * Picks a store from the installer alone and always reports success in this stub; OpenIAB
     * probes the stores' billing services and can fail setup.
     */
    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if ("com.amazon.venezia".equals(installer))
            appstoreName = NAME_AMAZON;
        else if ("com.sec.android.app.samsungapps".equals(installer))
            appstoreName = NAME_SAMSUNG;
        else if (NAME_YANDEX.equals(installer))
            appstoreName = NAME_YANDEX;
        else
            appstoreName = NAME_GOOGLE;
        main.post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public String getConnectedAppstoreName() {
        return appstoreName;
    }

    /**
     * Gives an empty inventory in this stub, unlike OpenIAB, which reports what the user owns.
     */
    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        main.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), new Inventory()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
        this.sku = sku;
        this.requestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(appstoreName + ".PURCHASE")
                .putExtra("sku", SkuManager.getInstance().getStoreSku(appstoreName, sku)), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode)
            return false;
        this.requestCode = -1;
        int response = data == null ? 1 : data.getIntExtra(IabHelper.RESPONSE_CODE, 1);
        if (resultCode == Activity.RESULT_OK && response == 0)
            purchaseListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
        else
            purchaseListener.onIabPurchaseFinished(new IabResult(response == 0 ? 1 : response, "Purchase failed"), null);
        return true;
    }

    public void dispose() {
        requestCode = -1;
        purchaseListener = null;
    }

    public static class Options {
        /**
         * These settings are ignored in this stub; in OpenIAB they steer store search and purchase
         * verification.
         */
        public static class Builder {
            public Builder setStoreSearchStrategy(int strategy) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
