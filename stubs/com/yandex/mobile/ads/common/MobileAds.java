// Stand-in for Yandex's mobile ads SDK (ads: not rebuilt, no ad network): initialisation
// completes later on the main thread, as the SDK's does.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
