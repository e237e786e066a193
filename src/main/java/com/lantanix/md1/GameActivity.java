/*
 * Hosts the ZenGL game view and backs the native methods SetObject and SetLanguage. Its public
 * methods with an underscore prefix return long status values. onCreate creates the view and, only
 * when the default language is ru, marks premium and lets Ads build the banner layout; otherwise
 * the game view alone becomes the content. It also restores premium from a marker file and starts
 * OpenIAB setup. setupDone gates purchase, popup and store-link methods until setup succeeds.
 * Premium lives both in the static mIsPremium and in an empty file named awesome under the files
 * directory, which store_sku writes. Lifecycle callbacks pass pause, resume and destroy on to Ads,
 * ZenGL and the billing helper.
 */
package com.lantanix.md1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lantanix.wrapper.Wrapper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import zengl.android.ZenGL;

public class GameActivity extends Activity {
	/**
	 * Ads reads this field directly to place the game view in its layout.
	 */
	ZenGL zengl;
	private long startTime;

	// In-App Billing

	OpenIabHelper mHelper;
	static final String TAG = "BILLING";
	/**
	 * Static, so the flag persists across activity instances within the process. _getPremium
	 * reports it.
	 */
	static boolean mIsPremium = false;
	static Wrapper wr;

	/**
	 * Set only in the setup callback. Methods that need mHelper's connected store return 0 while
	 * it is false.
	 */
	boolean setupDone = false;
	String DataDir = "";

    public Ads ads;
	static boolean free = false;

	@Override
	public void onCreate( Bundle save )
	{
		super.onCreate(save);
        // Installed first so failures in the rest of onCreate already go to this handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		startTime = System.currentTimeMillis();

		// Window features must be requested before any setContentView, which happens later here or
		// in Ads.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String apkFilePath = "";
		
		// If the lookup fails, apkFilePath stays the empty string and is passed to ZenGL as it is.
		try
		{
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
			apkFilePath = appInfo.sourceDir;
		}
		catch ( NameNotFoundException e ) {}

		zengl = new ZenGL(this, "md", apkFilePath);

		DataDir = getFilesDir().getAbsolutePath();

		Log.d("TAH", getFilesDir().getPath());
		Log.d("TAH", DataDir);

		// In this branch the Ads constructor calls setContentView itself, so the game view is not
		// set here.
		if(Locale.getDefault().getLanguage().equals("ru")) {
            store_sku();
            ads = new Ads(this);
        }else{
            setContentView(zengl);
        }

		SetObject();
		SetLanguage(Locale.getDefault().getLanguage());

		// The marker file makes premium survive restarts. store_sku is what creates it.
		File atoken = new File(DataDir + File.separator + "awesome");

		if(atoken.exists())
			mIsPremium = true;
		
		Log.d(TAG, "Creating IAP.");
		// Must run before addStoreKeys, because STORE_KEYS_MAP is null until init fills it.
		InAppConfig.init();
        // store search strategy 2, verify mode 1
        OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder().setStoreSearchStrategy(2)
                .setVerifyMode(1)
                .addStoreKeys(InAppConfig.STORE_KEYS_MAP);
        mHelper = new OpenIabHelper(this, builder.build());

		Log.d(TAG, "Starting setup.");
		
		// Setup completes asynchronously, so setupDone can still be false while onCreate returns.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Stays false, so the gated methods keep returning 0 for the rest of this
					// activity's life.
					setupDone = false;

					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}
			
				Log.d(TAG, "Setup successful. Querying inventory.");

                Log.d(TAG, "CONNECTED:" + mHelper.getConnectedAppstoreName() + ".com.google.play");
                setupDone = true;

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		
		// Created only on a fresh start (no saved state) and, being static, once per process.
		if(save == null && wr == null)
			wr = new Wrapper(this, zengl);
	}
	
	/**
	 * Looks up the package com.sec.android.iap. When it is missing, opens its product page through
	 * a store URI and shows a long toast. Any other exception is only printed.
	 */
	private void check_samsung_iap(){
		try
		{
			//Check if IAPService has been placed on the device
			PackageManager pm = this.getPackageManager();
			try
			{
				pm.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
			}
			catch (NameNotFoundException e)
			{
				System.out.println("NO IAP");
				Intent intent = new Intent();
				intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.iap"));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				startActivity(intent);
				Toast.makeText(this.getApplicationContext(),"Please Install Samsung IAP Service!",Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Shows a full-screen popup at most once. Once either button creates the trigger1 file, later
	 * calls find it and show nothing.
	 */
	public void banner1() {

		if( !setupDone )
			return;

		Log.d("OK","OK");
        File trigger1 = new File(DataDir + File.separator + "trigger1");
        if(!trigger1.exists()) {
            // Posted to the decor view so the popup is built and shown on the UI thread.
            getWindow().getDecorView().getRootView().post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                    ViewGroup root = findViewById(R.id.layout_root);
                    ViewGroup custom_view = (ViewGroup) layoutInflaterAndroid.inflate(R.layout.popup, root);

                    final PopupWindow p = new PopupWindow(custom_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    p.showAtLocation(zengl, Gravity.NO_GRAVITY, 0, 0);

                    ImageView close = custom_view.findViewById(R.id.imageView_custom_dialog_close);
                    // Closing also writes trigger1, so dismissing without opening still stops the
                    // popup from coming back.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File trigger = new File(DataDir + File.separator + "trigger1");

                            try {
                                trigger.createNewFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            p.dismiss();
                        }
                    });

                    ImageView ok = custom_view.findViewById(R.id.imageView_custom_open);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            File trigger = new File(DataDir + File.separator + "trigger1");

                            try {
                                trigger.createNewFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            p.dismiss();

                            // Goes through _callOceanuX, which itself checks setupDone before
                            // opening the store page.
                            _callOceanuX();
                        }
                    });
                }
            });
        }
	}

	@Override
	public void startActivityForResult(android.content.Intent intent, int requestCode) {
		Log.d(TAG, "startActivityForResult() intent: " + intent + " requestCode: " + requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Accepts the response code as an Integer or a Long and narrows a Long to int. A missing code
	 * counts as OK, and any other type throws a RuntimeException.
	 */
	int getResponseCodeFromIntent(Intent i) {
		Object o = i.getExtras().get(IabHelper.RESPONSE_CODE);
		if (o == null) {
			Log.e(TAG, "In-app billing error: Intent with no response code, assuming OK (known issue)");
			return IabHelper.BILLING_RESPONSE_RESULT_OK;
		}
		else if (o instanceof Integer) return ((Integer)o).intValue();
		else if (o instanceof Long) return (int)((Long)o).longValue();
		else {
			Log.e(TAG, "In-app billing error: Unexpected type for intent response code.");
			Log.e(TAG, "In-app billing error: " + o.getClass().getName());
			throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
		if (mHelper == null) return;

        if(data != null) {
            // An already-owned response is treated as ownership and writes the premium marker
            // before the helper sees the result.
            if (getResponseCodeFromIntent(data) == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                // The item is already owned.
                store_sku();
            }
        }

		// Results the billing helper does not claim go on to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

        if(ads != null)
            ads.DeInit();

		// Nulling mHelper makes the billing listeners return early if they fire after destruction.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		mHelper = null;
	}

	@Override
	public void onPause()
	{
		super.onPause();

        if (ads != null) {
            ads.Pause();
        }

		if( zengl != null )
			zengl.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

        if (ads != null)
            ads.Resume();

		if( zengl != null )
			zengl.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// The back press reaches the system only when the game view returns true.
		if( zengl.onBackPressed() )
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{	
		super.onConfigurationChanged(newConfig);
		// Reads the default locale again so the native side follows a language change made while
		// running.
		SetLanguage(Locale.getDefault().getLanguage());
	}

	@Override
	protected void onStart() {
		super.onStart();	
	}

	@Override
	protected void onStop() {
		super.onStop();	
	}

	/**
	 * Only logs the outcome. Premium is not derived from the inventory here.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				return;
			}
			else {

				Log.d(TAG, "Query inventory was successful.");
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.v(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);

                // An already-owned failure still grants premium. Other failures change nothing.
                if ( result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
                    store_sku();

				return;
			}

			// Only the premium SKU grants anything. Purchases of other SKUs are ignored.
			if (purchase.getSku().equals(InAppConfig.SKU_PREMIUM)) {
				store_sku();

				Log.d(TAG, "SUCCESS PURCHASING");
            }
		}
	};

	native void SetObject();
	native void SetLanguage(String s);

	public long _showAD(){
		return 0;
	}

	public void _showAD2(boolean show){


	}

	/**
	 * createNewFile returns false without error when the file exists, so repeated calls are
	 * harmless. IOExceptions are only printed.
	 */
	public void store_sku(){
		mIsPremium = true;

		File f = new File(DataDir + File.separator + "awesome");

		try {
			f.createNewFile();
		}catch(IOException exc){
			exc.printStackTrace();
		};
	}

	public long _callPurchase(){

		if( !setupDone )
			return 0;

		Log.v(TAG, "Start Purchase");

		// Request code 10001 with an empty payload. The result comes back through
		// onActivityResult, then handleActivityResult, and finally mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(this, InAppConfig.SKU_PREMIUM, 10001,
				mPurchaseFinishedListener, "");

		return 0;
	}

	public long _getPremium(){
		if(mIsPremium)
			return 1;
		return 0;
	};

    public long _showRating(){
		if( !setupDone )
			return 0;

        String store_url = "market://details?id=";

        if(mHelper.getConnectedAppstoreName().equals("com.amazon.apps"))
        {
            store_url = "amzn://apps/android?p=";
        }

        if(mHelper.getConnectedAppstoreName().equals("com.samsung.apps"))
        {
            store_url = "samsungapps://ProductDetail/";
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_url + getPackageName())));
        } catch (Exception anfe) {
            //no market
        }
        return 0;
    }

    /**
     * Same store-based choice as _showRating, but with a publisher search or seller page instead
     * of a single app.
     */
    public long _showMG(){
		if( !setupDone )
			return 0;

        String store_url = "market://search?q=pub:Example Studio";

        if(mHelper.getConnectedAppstoreName().equals("com.amazon.apps"))
        {
            store_url = "amzn://apps/android?s=Example%20Studio";
        }

        if(mHelper.getConnectedAppstoreName().equals("com.samsung.apps"))
        {
            store_url = "samsungapps://SellerDetail/SELLER_ID";
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_url)));
        } catch (Exception anfe) {
            //no market
        }
        return 0;
    }
	
	/**
	 * Always reports 100.
	 */
	public long _getDownloadProgress()
	{
		return 100;
	}

	/**
	 * Same URI choice as _showRating, with a fixed package id appended in place of this app's.
	 */
	public long _callMD2(){
		if( !setupDone )
			return 0;

		String store_url = "market://details?id=";

		if(mHelper.getConnectedAppstoreName().equals("com.amazon.apps"))
		{
			store_url = "amzn://apps/android?p=";
		}

		if(mHelper.getConnectedAppstoreName().equals("com.samsung.apps"))
		{
			store_url = "samsungapps://ProductDetail/";
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_url + "com.lantanix.md2hifree")));
		} catch (Exception anfe) {
			//no market
		}
		return 0;
	}

	/**
	 * Same as _callMD2 with a different fixed package id.
	 */
	public long _callMD3(){
		if( !setupDone )
			return 0;

		String store_url = "market://details?id=";

		if(mHelper.getConnectedAppstoreName().equals("com.amazon.apps"))
		{
			store_url = "amzn://apps/android?p=";
		}

		if(mHelper.getConnectedAppstoreName().equals("com.samsung.apps"))
		{
			store_url = "samsungapps://ProductDetail/";
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_url + "com.lantanix.md3mpfree")));
		} catch (Exception anfe) {
			//no market
		}
		return 0;
	}

	/**
	 * Same as _callMD2 with another fixed package id. banner1's open button also reaches it.
	 */
	public long _callOceanuX(){
		if( !setupDone )
			return 0;

		String store_url = "market://details?id=";

		if(mHelper.getConnectedAppstoreName().equals("com.amazon.apps"))
		{
			store_url = "amzn://apps/android?p=";
		}

		if(mHelper.getConnectedAppstoreName().equals("com.samsung.apps"))
		{
			store_url = "samsungapps://ProductDetail/";
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_url + "com.lantanix.oceanix")));
		} catch (Exception anfe) {
			//no market
		}
		return 0;
	}
}
