/*
 * Runs one timed round. It shows the word fragment, a label for its type and the round ordinal,
 * all from the launching intent. A looping timer sound plays alongside a countdown of random
 * length. When the countdown finishes, the sound stops, ExplodeActivity opens and this screen
 * finishes. onDestroy cancels the timer and releases the player.
 */
package net.bralalio.wordbomb.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.datatype.WordFragment;
import net.bralalio.wordbomb.util.CountDownTimer;
import net.bralalio.wordbomb.util.Util;

public class GameActivity extends BackPressControllableActivity {
    private static final String TAG = GameActivity.class.getSimpleName();
    private CountDownTimer mCountDownTimer;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        ((TextView) findViewById(R.id.wfrag)).setText(getIntent().getExtras().getString(WBApplication.WFRAG));
        ((TextView) findViewById(R.id.wfrag_type)).setText(getWFragTypeFromId(getIntent().getExtras().getInt(WBApplication.TYPE)));
        ((TextView) findViewById(R.id.round)).setText(getResources().getStringArray(R.array.position)[getIntent().getIntExtra(WBApplication.ROUND, 1)]
                        + getResources().getString(R.string.space_round));

        // The player is created here and released in onDestroy, so a later start after release
        // would fail.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.timer);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();

        // Util.randomInt picks a duration from 20000 to 40000 ms, so the bomb goes off after 20 to
        // 40 seconds.
        mCountDownTimer = new CountDownTimer(Util.randomInt(20000, 40000)) {
            @Override
            public void onFinish() {
                // Stopping before leaving keeps the loop from playing while ExplodeActivity is
                // shown.
                mMediaPlayer.stop();
                Intent intent = new Intent(GameActivity.this, ExplodeActivity.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    @NonNull
    private String getWFragTypeFromId(int typeId) {
        String wFragType;
        if (typeId == WordFragment.Type.START.getTypeId()) {
            wFragType = "tick (beginning)";
        } else if (typeId == WordFragment.Type.END.getTypeId()) {
            wFragType = "tack (ending)";
        } else if (typeId == WordFragment.Type.ANY.getTypeId()) {
            wFragType = "ticktack (anywhere)";
        } else {
            Util.logErrorAndFinish(this, "There was an error, please try again!", "getWFragTypeFromId with unknown typeId " + typeId);
            wFragType = "";
        }
        return wFragType;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the player is released, so the finish callback cannot run
        // against a released MediaPlayer.
        mCountDownTimer.cancel();
        mMediaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected boolean hasBannerAds() {
        return false;
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        return false;
    }

    @Override
    protected String getGALabel() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
