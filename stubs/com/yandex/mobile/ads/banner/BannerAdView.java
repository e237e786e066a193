// Stand-in for Yandex's mobile ads SDK: a banner view with no ad network behind it; a loaded
// banner is a plain placeholder of one colour.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.YELLOW);
        if (listener != null)
            listener.onAdLoaded();
    }
}
