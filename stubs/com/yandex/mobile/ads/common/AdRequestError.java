// Stand-in for Yandex's mobile ads SDK: why an ad failed to load (the stand-in never fails).
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
