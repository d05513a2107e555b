/*
 * Drives the rounds of a game of a given size. A DiceView roll sets the fragment type and restarts
 * a CursorLoader on WFragsContentProvider, filtered by type and size. From the returned rows, a
 * random position not yet played is picked and passed, with the type and round, to GameActivity,
 * and the round counter is then advanced. Played positions and the round number survive recreation
 * through the saved state. The dice and info panel are hidden until the banner load is started or
 * billing setup fails.
 */
package net.bralalio.wordbomb.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.bralalio.wordbomb.R;
import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.database.provider.WFragsContentProvider;
import net.bralalio.wordbomb.datatype.WordFragment;
import net.bralalio.wordbomb.inapp.util.IabResult;
import net.bralalio.wordbomb.util.UiUtil;
import net.bralalio.wordbomb.util.Util;
import net.bralalio.wordbomb.view.DiceView;

public class RollActivity extends BackPressControllableActivity implements LoaderManager.LoaderCallbacks<Cursor>, DiceView.OnTypeRolledListener {

    private static final String TAG = RollActivity.class.getSimpleName();
    /**
     * Cursor positions already used in this game; capacity 20 is only an initial size and does not
     * limit it.
     */
    private ArrayList<Integer> mPlayedWFrags;
    private WordFragment mWordFragment;
    private View mInfoContainerView;
    private WordFragment.Type mType;
    private DiceView mDiceView;
    private int mRound;
    private int mSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll);

        mInfoContainerView = findViewById(R.id.info_container);

        mDiceView = (DiceView) findViewById(R.id.dice);
        mDiceView.setOnTypeRolledListener(this);
        // The roll state is reset both here and in onStart, so every return to this screen allows
        // a fresh roll.
        mDiceView.resetRolled();
        mSize = getIntent().getIntExtra(WBApplication.SIZE, -1);
        // logErrorAndFinish does not return early, so the rest of onCreate still runs with a size
        // of -1.
        if (mSize == -1) {
            Util.logErrorAndFinish(this, "There was an error, please try again!", "started with invalid size");
        }

        if (savedInstanceState == null) {
            mPlayedWFrags = new ArrayList<>(20);
            mRound = 1;
        } else {
            // The restored list replaces the new one, which keeps fragments from repeating after
            // recreation.
            mPlayedWFrags = savedInstanceState.getIntegerArrayList(WBApplication.PLAYED_WFRAGS);
            mRound = savedInstanceState.getInt(WBApplication.ROUND, 1);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putIntegerArrayList(WBApplication.PLAYED_WFRAGS, mPlayedWFrags);
        outState.putInt(WBApplication.ROUND, mRound);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // mType must already be set; onTypeRolled assigns it before restarting the loader. Type id
        // and size travel as URI query parameters, for example with type 2 and size 3 the query
        // carries those two values and no selection arguments.
        return new CursorLoader(
                this,
                WFragsContentProvider.CONTENT_URI.buildUpon()
                        .appendQueryParameter(WBApplication.TYPE, String.valueOf(mType.getTypeId()))
                        .appendQueryParameter(WBApplication.SIZE, String.valueOf(mSize)).build(),
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor.getCount() > 0) {
            // Retry until the position is unplayed. For example, with a count of 5 and played [0,
            // 3], it retries until 1, 2 or 4 comes up. Once every position of the result has been
            // played, the played positions start over first. Positions are cursor indices, so they
            // name the same fragments only while the query returns the same rows in the same order.
            boolean allPlayed = true;
            for (int position = 0; allPlayed && position < cursor.getCount(); position++) {
                allPlayed = mPlayedWFrags.contains(position);
            }
            if (allPlayed) {
                mPlayedWFrags.clear();
            }
            int randomPosition = Util.randomInt(0, cursor.getCount() - 1);
            while (mPlayedWFrags.contains(randomPosition)) {
                randomPosition = Util.randomInt(0, cursor.getCount() - 1);
            }
            mPlayedWFrags.add(randomPosition);

            cursor.moveToPosition(randomPosition);
            mWordFragment = WordFragment.getFrom(cursor);

            startRound();
        } else {
            UiUtil.createAlertDialog(this, "Internet Error", "WordBomb has not downloaded any word fragments.\nPlease make sure you are connected to the internet and restart the app or click OK.", false);
            Util.logErrorAndFinish(this, "onLoadFinished returned empty cursor", false);
        }

        // Destroying loader 0 after its single use keeps a later content change from delivering
        // another cursor and starting an unrequested round. Each roll restarts it.
        getLoaderManager().destroyLoader(0);
    }

    private void startRound() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(WBApplication.WFRAG, mWordFragment.getWFrag());
        intent.putExtra(WBApplication.TYPE, mType.getTypeId());
        intent.putExtra(WBApplication.ROUND, mRound);
        // Incremented after it is put in the intent, so GameActivity shows round 1 first and
        // onStart shows round 2 on return.
        mRound++;
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mDiceView.resetRolled();

        ((TextView) findViewById(R.id.round)).setText(String.format(getResources().getString(R.string.round_x), mRound));
    }

    @Override
    protected void loadBannerAd() {
        super.loadBannerAd();
        // Content is revealed once the banner load has been started, whatever the load's outcome.
        showContent();
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "onIabSetupFinished");
        super.onIabSetupFinished(result);

        // mHelper comes from the base class; a null helper or failed setup means no banner path
        // will reveal the content, so it is shown here.
        if ((mHelper == null) || result.isFailure()) {
            showContent();
        }
    }

    private void showContent() {
        mDiceView.setVisibility(View.VISIBLE);
        mInfoContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected boolean hasBannerAds() {
        return true;
    }

    @Override
    protected boolean actAndFinishOnIapError() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onTypeRolled(WordFragment.Type type) {
        mType = type;
        // restartLoader with id 0 replaces any earlier query, so a new roll always uses the
        // current type.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected String getGALabel() {
        return TAG;
    }
}
