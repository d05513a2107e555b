package net.bralalio.wordbomb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class UiUtil {

    /**
     * Shows an indeterminate progress dialog and returns it, so the caller can dismiss it.
     */
    public static ProgressDialog createProgressDialog(Activity activity) {
        return ProgressDialog.show(activity, null, null, true);
    }

    /**
     * Shows an alert with the given title and message and an OK button that closes it.
     */
    public static AlertDialog createAlertDialog(Activity activity, String title, String message, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
