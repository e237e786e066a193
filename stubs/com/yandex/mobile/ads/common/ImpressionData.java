// Stand-in for Yandex's mobile ads SDK: data on an ad's impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
