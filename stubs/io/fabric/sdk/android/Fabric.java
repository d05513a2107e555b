/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: with() starts no
 * reporting service; Crashlytics.log writes to the device log on its own.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
