/*
 * Keeps the process-wide state for the app: the singleton instance, Intent extra keys, the
 * analytics tracker and in-memory purchase flags. onCreate sets up crash reporting, SharedPrefs
 * and the tracker before any activity runs. BaseActivity sets the purchase flags from billing
 * results and reads them to decide on ads and content.
 */
package net.bralalio.wordbomb;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class WBApplication extends Application {
	
	public static final String TYPE = "net.bralalio.wordbomb.WBApplication.TYPE";
	public static final String SIZE = "net.bralalio.wordbomb.WBApplication.SIZE";
	public static final String ROUND = "net.bralalio.wordbomb.WBApplication.ROUND";
	public static final String WFRAG = "net.bralalio.wordbomb.WBApplication.WFRAG";
	public static final String PLAYED_WFRAGS = "net.bralalio.wordbomb.WBApplication.PLAYED_WFRAGS";
	private static WBApplication sInstance;

	private boolean mIsAdFree = false;
	private boolean mHasBundle1 = false;
	private boolean mHasBundle2 = false;
	
	public static WBApplication getInstance() {
		return sInstance;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// The static accessors below all go through sInstance, so they work only after this
		// assignment.
		sInstance = this;
		Fabric.with(this, new Crashlytics());
		SharedPrefs.create(this);
		mGATracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.ga_app_tracker);
		mGATracker.enableAdvertisingIdCollection(true);
	}
	
	Tracker mGATracker;
	
	public static Tracker getGATracker() {
		return sInstance.mGATracker;
	}
	
	/**
	 * The purchase flags live only in fields and are never persisted here, so each new process
	 * starts with all three false until billing results set them again.
	 */
	public static void setIsAdFree() {
		sInstance.mIsAdFree = true;
	}
	
	public static void setHasBundle1() {
		sInstance.mHasBundle1 = true;
	}
	
	public static void setHasBundle2() {
		sInstance.mHasBundle2 = true;
	}
	
	public static boolean isAdFree() {
		return sInstance.mIsAdFree;
	}
	
	public static boolean hasBundle1() {
		return sInstance.mHasBundle1;
	}
	
	public static boolean hasBundle2() {
		return sInstance.mHasBundle2;
	}
	
}
