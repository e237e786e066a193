/*
 * Holds an activity and an engine view together; it does nothing with them itself.
 */
package com.lantanix.wrapper;

import android.app.Activity;

import zengl.android.ZenGL;

public class Wrapper {
    Activity activity;
    ZenGL zengl;

    public Wrapper(Activity activity, ZenGL zengl) {
        this.activity = activity;
        this.zengl = zengl;
    }
}
