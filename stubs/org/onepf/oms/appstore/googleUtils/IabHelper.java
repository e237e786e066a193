// Stand-in for OpenIAB's IabHelper: its response codes and listeners.
package org.onepf.oms.appstore.googleUtils;

/**
 * Defines billing response codes and callbacks for setup, inventory queries and purchases.
 */
public interface IabHelper {
    String RESPONSE_CODE = "RESPONSE_CODE";
    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
