package net.bralalio.wordbomb.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.Random;

public class Util {

    /**
     * Retrieve the last known location from the network provider
     */
    public static Location getNetworkLocation(Context context) {
        // getLastKnownLocation returns null when the network provider has no fix, so callers must
        // check the result. It also needs location permission.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Asking for the last known location.
        return locationManager.getLastKnownLocation(
                LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Return a random integer between given min and max (included)
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        // Both ends are included: min 3 and max 5 draw nextInt(3), giving 0 to 2, plus 3. Needs
        // max >= min, or nextInt throws.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Show the given error, log it, then finish given activity
     */
    public static void logErrorAndFinish(Activity dest, String toastError, String logErrorText) {
        Toast.makeText(dest, toastError, Toast.LENGTH_SHORT).show();

        Crashlytics.log(dest.getClass().getSimpleName() + " " + logErrorText + "..Activity is finishing!");

        dest.finish();
    }

    /**
     * Log the given error, then show it and finish given activity if requested
     */
    public static void logErrorAndFinish(Activity dest, String toastError, String logErrorText, boolean shouldFinish) {
        // A toast is shown only on the finishing path; otherwise the error is only logged.
        if (shouldFinish) {
            Crashlytics.log(dest.getClass().getSimpleName() + " " + logErrorText + "..Activity is finishing!");
            Toast.makeText(dest, toastError, Toast.LENGTH_SHORT).show();

            dest.finish();
        } else {
            Crashlytics.log(dest.getClass().getSimpleName() + " " + logErrorText + " but keeping activity!");
        }
    }

    /**
     * Log the given error only, and finish the given activity if requested
     */
    public static void logErrorAndFinish(Activity dest, String errorLog, boolean shouldFinish) {
        if (shouldFinish) {
            Crashlytics.log(dest.getClass().getSimpleName() + " " + errorLog + "..Activity is finishing!");

            dest.finish();
        } else {
            Crashlytics.log(dest.getClass().getSimpleName() + " " + errorLog + " but keeping activity!");
        }
    }

    /**
     * Return a resource URI string from a given package name and drawable resource id
     */
    public static String getIconResourceURIFromPackage(String packageName, int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                packageName + '/' +
                resourceId;
    }

}
