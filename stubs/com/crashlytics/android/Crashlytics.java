/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: a Fabric kit whose
 * log lines go to android.util.Log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
