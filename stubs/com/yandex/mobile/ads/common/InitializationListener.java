// Stand-in for Yandex's mobile ads SDK: told when the SDK is ready.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
