// Stand-in for Yandex's mobile ads SDK: a banner's size (the stand-in's banner fills its place).
package com.yandex.mobile.ads.banner;

public class AdSize {
    public static AdSize flexibleSize(int width, int height) {
        return new AdSize();
    }
}
