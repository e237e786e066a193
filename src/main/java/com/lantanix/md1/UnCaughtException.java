/*
 * Logs an exception that escaped a thread, then hands it to the default handler that was set when
 * this object was built.
 */
package com.lantanix.md1;

import android.content.Context;
import android.util.Log;

public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public UnCaughtException(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("UnCaughtException", "Uncaught exception in thread " + thread.getName(), ex);
        // With no earlier handler set, logging is all that happens.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
