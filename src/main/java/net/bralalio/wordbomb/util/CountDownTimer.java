/*
 * Platform countdown timer that logs its starting duration and every tick to debug output;
 * onFinish does nothing, so a subclass supplies the end behaviour and must still call start() to
 * run it.
 */
package net.bralalio.wordbomb.util;

import android.util.Log;

public class CountDownTimer extends android.os.CountDownTimer {

    private static final String TAG = CountDownTimer.class.getSimpleName();

    public CountDownTimer(long startTime) {
        // With one argument the tick interval equals the whole duration.
        this(startTime, startTime);
    }

    public CountDownTimer(long startTime, long interval) {
        super(startTime, interval);
        Log.d(TAG, "Time starts with: " + startTime);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "Time left: " + millisUntilFinished);
    }
}
