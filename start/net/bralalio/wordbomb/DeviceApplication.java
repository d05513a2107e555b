package net.bralalio.wordbomb;

import android.content.pm.PackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * WBApplication as a device installs it: the manifest's permissions are granted before the app
 * starts (robolectric.properties names this class).
 */
public class DeviceApplication extends WBApplication {

    @Override
    public void onCreate() {
        try {
            shadowOf(this).grantPermissions(getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
