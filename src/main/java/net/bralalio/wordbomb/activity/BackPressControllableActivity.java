/*
 * Base for screens that need a second back press to exit. The first press shows a toast, logs an
 * analytics event with the subclass's label and starts a one-second window. A second press inside
 * that window performs the normal back action.
 */
package net.bralalio.wordbomb.activity;

import android.annotation.SuppressLint;
import android.widget.Toast;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.analytics.Analytics;

public abstract class BackPressControllableActivity extends BaseActivity {
	private static final String TAG = BackPressControllableActivity.class.getSimpleName();

	private static final long BACK_PRESS_ALLOWANCE_TIME = 1000; // 1000 MILLIS ==
																// 1 SECOND

	private long mLastBackPressTimeMillis = 0;
	private Toast mDoubleBackToExitToast;
		
	@SuppressLint("ShowToast")
	@Override
	protected void onStart() {
		super.onStart();
		mDoubleBackToExitToast = Toast.makeText(this, getString(R.string.double_back_press_to_exit), Toast.LENGTH_SHORT);
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Example: a press at t=5000 ms followed by one at 5800 ms gives 800 < 1000, so the
		// activity goes back. A second press at 6200 ms instead starts a new window. The field
		// starts at 0, so the first press always shows the toast.
		if (now - mLastBackPressTimeMillis < BACK_PRESS_ALLOWANCE_TIME) {
			mDoubleBackToExitToast.cancel();
			super.onBackPressed();
		} else {
			mLastBackPressTimeMillis = now;
			mDoubleBackToExitToast.show();
			sendEvent(Analytics.Category.BEHAVIOR, Analytics.Action.BACK_PRESS, getGALabel());
		}
	}
	
	protected abstract String getGALabel();
	
}
