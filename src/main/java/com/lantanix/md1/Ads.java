/*
 * Splits the activity's screen into a banner column and the game view, starts the Yandex Mobile
 * Ads SDK and, once the SDK reports it is ready, loads a banner into that column and reloads it
 * every AD_DELAY milliseconds on the main thread. Init builds the layout and starts SDK
 * initialization. The completion callback creates mBannerAdView, handler and runnable, so Pause
 * and Resume do nothing before then because they check handler for null. Pause and DeInit drop any
 * pending reload, and Resume schedules the next one after a full delay. The banner size is taken
 * from the column's laid-out size on the first load only.
 */
package com.lantanix.md1;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

public class Ads {
    private static final String YANDEX_MOBILE_ADS_TAG = "YandexMobileAds";
    private Activity context;
    private static String AdUnitBanner = "YOUR_YANDEX_AD_UNIT_ID";
    /**
     * Per instance: once set, later Init calls only swap the stored activity and build nothing
     * new.
     */
    private boolean inited = false;
    /**
     * Static, so it outlives a single Ads instance. Init clears it so the first load of a new
     * layout sets the size again.
     */
    private static boolean adSizeSet = false;

    FrameLayout frameLayout;
    BannerAdView mBannerAdView;
    Handler handler;
    Runnable runnable;

    /**
     * Milliseconds between reloads, so 35000 is 35 seconds.
     */
    final static Long AD_DELAY = 35000L;

    public Ads(Activity context){
        Init(context);
    }

    /**
     * Long side over short side, so the result is at least 1 in either orientation. For example,
     * 1920x1080 gives 1920 / 1080.0 ≈ 1.778.
     */
    float getAR(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float ar = 0;
        if(displayMetrics.widthPixels > displayMetrics.heightPixels){
            ar = displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
        }else{
            ar = displayMetrics.heightPixels / (float) displayMetrics.widthPixels;
        }
        return ar;
    }

    /**
     * For example, 540 px at density 3.0 gives 180 dp.
     */
    float convertPixelsToDp(float px){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.density;
    }

    public void ShowBanner(){
        // Posting to frameLayout runs the body on the UI thread once the view is attached, so
        // getWidth and getHeight give the laid-out size.
        frameLayout.post(() -> {
            Log.d("yandex", (int)convertPixelsToDp(frameLayout.getWidth()) + "," + getAR());

            final AdRequest request = new AdRequest.Builder().build();
            // flexibleSize takes dp, so both sides are converted and truncated to int.
            if (!adSizeSet)
                mBannerAdView.setAdSize(AdSize.flexibleSize((int)convertPixelsToDp(frameLayout.getWidth()),
                        (int)convertPixelsToDp(frameLayout.getHeight())));

            adSizeSet = true;
            // Each call builds a fresh request, so every timer tick replaces the banner content.
            mBannerAdView.loadAd(request);
        });
    }

    public void DeInit(){
        if(handler != null) {
            // A null token removes every queued callback and message, which stops the reload loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void Pause(){
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void Resume(){
        if(handler != null && runnable != null) {
            // Posted with a delay, so the first reload after resuming waits the full 35 seconds.
            handler.postDelayed(runnable, AD_DELAY);
        }
    }

    public void Init(Activity activity){

        // Stored before the inited check, so getAR and convertPixelsToDp always read the newest
        // activity.
        context = activity;

        if(inited)
            return;

        inited = true;
        adSizeSet = false;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        // The banner column gets a tenth of the aspect ratio as its weight. At 1.778 this is about
        // 0.178, and p2 gets about 0.822. The weights sum to 1, so the banner takes about 17.8% of
        // the row.
        p.weight = getAR() * 0.1F;

        p.setMargins(0, 0, 0, 0);
        linearLayout.addView(frameLayout, 0, p);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        p2.weight = 1 - p.weight;
        p2.setMargins(0, 0, 0, 0);
        // Inserting at index 0 puts the game view before frameLayout, so the banner column ends up
        // on the right. The cast requires the activity to be a GameActivity.
        linearLayout.addView(((GameActivity)context).zengl, 0, p2);

        // Replaces whatever content the activity had with this two-column row.
        context.setContentView(linearLayout);

        MobileAds.initialize(context, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {

                Log.d(YANDEX_MOBILE_ADS_TAG, "SDK initialized");

                mBannerAdView = new BannerAdView(context);
                mBannerAdView.setAdUnitId(AdUnitBanner);

                mBannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d(YANDEX_MOBILE_ADS_TAG, "AD LOADED");
                    }

                    @Override
                    public void onAdFailedToLoad(final AdRequestError error) {
                        Log.d(YANDEX_MOBILE_ADS_TAG, "AD FAIL LOADED " + error.toString());
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onLeftApplication() {
                        Log.d(YANDEX_MOBILE_ADS_TAG, "LEFT");
                    }

                    @Override
                    public void onReturnedToApplication() {
                        Log.d(YANDEX_MOBILE_ADS_TAG, "RETURN");
                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {
                    }
                });

                // Clears any earlier child of the column before the new banner view is added.
                frameLayout.removeAllViewsInLayout();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 0, 0, 0);
                frameLayout.addView(mBannerAdView, params);

                // Bound to the main looper so ShowBanner and the view calls run on the UI thread.
                handler = new Handler(Looper.getMainLooper());
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ShowBanner();
                        // The runnable re-posts itself after each load, which forms the periodic
                        // reload loop.
                        handler.postDelayed(this, AD_DELAY);
                    }
                };
                // The first load runs right away, and later loads follow every AD_DELAY.
                handler.post(runnable);

            }
        });
    }

}
