/*
 * Turns each connectivity broadcast into a ConnectivityChangedEvent posted on the default
 * EventBus, carrying whether an active network exists and is connected; subscribers read that flag
 * through isConnected.
 */
package net.bralalio.wordbomb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.greenrobot.event.EventBus;

/**
 * Posts a ConnectivityChangedEvent on the default bus for each connectivity broadcast.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, and the null check turns that
        // into false instead of a null dereference.
        EventBus.getDefault().post(new ConnectivityChangedEvent(activeNetwork != null && activeNetwork.isConnected()));
    }

    public static class ConnectivityChangedEvent {

        private final boolean mIsConnected;

        public ConnectivityChangedEvent(boolean isConnected) {
            mIsConnected = isConnected;
        }

        public boolean isConnected() {
            return mIsConnected;
        }
    }
}
