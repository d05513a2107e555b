/*
 * Drives a game through its screens. The main screen's picker hands back a size or opens the
 * store, and RollActivity rolls the die and starts GameActivity with a fragment of the rolled
 * type. The round's looping timer sound runs until the bomb starts ExplodeActivity, and back then
 * returns to the roll screen for the next round. Helpers pass intents and results between
 * activities by hand, since Robolectric only records started activities, and they send raw touch
 * events for taps outside or above a view. Fragments are inserted straight into the provider
 * instead of being downloaded.
 */
package net.bralalio.wordbomb;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.bralalio.wordbomb.activity.ChooseGameTypeActivity;
import net.bralalio.wordbomb.activity.ExplodeActivity;
import net.bralalio.wordbomb.activity.GameActivity;
import net.bralalio.wordbomb.activity.InAppActivity;
import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.activity.RollActivity;
import net.bralalio.wordbomb.datatype.WordFragment;
import net.bralalio.wordbomb.inapp.util.IabHelper;
import net.bralalio.wordbomb.view.DiceView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFlowTest extends AppTest {

    /**
     * Opens the picker from the main screen, taps the view and hands the picker's result back.
     */
    private Intent pick(MainActivity main, int viewId) {
        main.findViewById(R.id.choose_game).performClick();
        // The picker is started for a result, so this request is also what receiveResult must
        // match.
        Intent request = next(main);
        ChooseGameTypeActivity picker = start(ChooseGameTypeActivity.class, request);
        // viewId 0 means a tap outside the picker's list, after which the main screen starts
        // nothing.
        if (viewId == 0) {
            tapOutside(picker.findViewById(R.id.container_scroll_view));
        } else {
            picker.findViewById(viewId).performClick();
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the main screen, as onActivityResult
        // would receive them.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The activity that the main screen started in response, or null when it started none.
        return next(main);
    }

    static void tapOutside(View view) {
        // A tap at (5, 5), near the view's top-left corner, where the tests expect no content.
        touch(view, 5, 5);
    }

    /**
     * A touch at x 5 that goes down at downY, moves to upY and lifts there.
     */
    static void touch(View view, float downY, float upY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, downY, 0));
        // The move comes before the up, so when downY and upY differ, the view sees the touch
        // leave the point where it went down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, upY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, upY, 0));
    }

    /**
     * Taps the screen just above the view through the window, with the content 25 px below the
     * screen's top, as under a status bar.
     */
    static void tapAbove(Activity activity, View view) {
        // The padding pushes the content 25 px down, so a touch 5 px above the view's top stays in
        // the window. For example, a view whose top is at y 25 gets the tap at y 20.
        activity.findViewById(android.R.id.content).setPadding(0, 25, 0, 0);
        // Lets the layout apply the new padding before the view's location is read.
        idleFor(100);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Dispatching to the decor view routes the touch through the window, as a real tap would,
        // instead of straight to the view.
        touch(activity.getWindow().getDecorView(), location[1] - 5, location[1] - 5);
    }

    @Test
    public void pickerStartsRollWithSizeOrOpensStore() {
        // Only bundle1 is owned: the free choice and bundle_1 start a roll with sizes 2 and 3,
        // while bundle_2 leads to the store.
        IabHelper.setTestState(false, "bundle1");
        MainActivity main = start(MainActivity.class);
        Intent roll = pick(main, R.id.free);
        assertEquals(RollActivity.class.getName(), roll.getComponent().getClassName());
        assertEquals(2, roll.getIntExtra(WBApplication.SIZE, -1));
        assertEquals(3, pick(main, R.id.bundle_1).getIntExtra(WBApplication.SIZE, -1));
        assertEquals(InAppActivity.class.getName(), pick(main, R.id.bundle_2).getComponent().getClassName());
        assertNull(pick(main, 0));
    }

    private ActivityController<RollActivity> roll() {
        // Every roll in these tests uses size 2.
        return controller(RollActivity.class, new Intent().putExtra(WBApplication.SIZE, 2));
    }

    private Intent rollDie(RollActivity roll) {
        roll.findViewById(R.id.dice).performClick();
        // Advances 5 s of looper time so the die's timed work can finish.
        idleFor(5000);
        // The loader queries on a background thread.
        for (int i = 0; i < 50 && shadowOf(roll).peekNextStartedActivity() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            sleep(100);
            idle();
        }
        return next(roll);
    }

    @Test
    public void rollStartsRoundWithUnplayedFragmentOfRolledType() {
        insert(new WordFragment(1, 0, 0, 2, "un"), new WordFragment(2, 1, 0, 2, "ly"),
                new WordFragment(3, 2, 0, 2, "st"), new WordFragment(4, 0, 1, 3, "pre"));
        ActivityController<RollActivity> controller = roll();
        RollActivity roll = controller.get();
        assertEquals(View.VISIBLE, roll.findViewById(R.id.dice).getVisibility());
        assertEquals(View.VISIBLE, roll.findViewById(R.id.info_container).getVisibility());
        assertEquals("Round 1", ((TextView) roll.findViewById(R.id.round)).getText().toString());

        Intent round = rollDie(roll);
        assertEquals(GameActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(1, round.getIntExtra(WBApplication.ROUND, 0));
        String[] wfrags = {"un", "ly", "st"};
        // The rolled type picks among the inserted size-2 fragments: type 0 gives "un", 1 gives
        // "ly" and 2 gives "st". Fragment 4 has size 3, so it is never chosen.
        assertEquals(wfrags[round.getIntExtra(WBApplication.TYPE, -1)], round.getStringExtra(WBApplication.WFRAG));
        ((DiceView) roll.findViewById(R.id.dice)).setOnTypeRolledListener(null);

        // Recreation keeps the round count, now 2, and the set of played fragments.
        controller.recreate();
        assertEquals("Round 2", ((TextView) controller.get().findViewById(R.id.round)).getText().toString());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The single saved id is the fragment played in round 1.
        assertEquals(1, state.getIntegerArrayList(WBApplication.PLAYED_WFRAGS).size());
    }

    @Test
    public void rollStartsRoundOnPlayedFragmentOnceAllOfRolledTypeArePlayed() {
        // There is one fragment per type, so the second roll has to reuse a played fragment of its
        // type.
        insert(new WordFragment(1, 0, 0, 2, "un"), new WordFragment(2, 1, 0, 2, "ly"), new WordFragment(3, 2, 0, 2, "st"));
        ActivityController<RollActivity> roll = roll();
        assertEquals(1, rollDie(roll.get()).getIntExtra(WBApplication.ROUND, 0));
        // Coming back to the screen, as after a finished round, moves it on to the next round.
        roll.pause().stop().restart().start().resume();
        assertEquals(2, rollDie(roll.get()).getIntExtra(WBApplication.ROUND, 0));
    }

    @Test
    public void rollWithoutFragmentsShowsInternetErrorAndWithoutSizeFinishes() {
        RollActivity roll = roll().get();
        // With an empty table, the roll starts no round, shows the Internet Error dialog and stays
        // open.
        rollDie(roll);
        assertNull(next(roll));
        assertEquals("Internet Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(roll.isFinishing());

        // Started without the SIZE extra, the roll screen finishes at once and shows an error
        // toast.
        RollActivity noSize = start(RollActivity.class);
        assertTrue(noSize.isFinishing());
        assertEquals("There was an error, please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roundLoopsTimerUntilBombExplodesThenBackReturnsToNextRound() {
        MediaPlayer[] players = new MediaPlayer[1];
        // Captures the MediaPlayer that the round creates, so its playback state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
        insert(new WordFragment(1, 0, 0, 2, "un"), new WordFragment(2, 1, 0, 2, "ly"), new WordFragment(3, 2, 0, 2, "st"));
        ActivityController<RollActivity> roll = roll();
        Intent round = rollDie(roll.get());
        // Paused and stopped as when GameActivity covers it, so the later restart brings it back
        // like a return from the explosion.
        roll.pause().stop();

        GameActivity game = start(GameActivity.class, round);
        int type = round.getIntExtra(WBApplication.TYPE, -1);
        assertEquals(new String[]{"un", "ly", "st"}[type], ((TextView) game.findViewById(R.id.wfrag)).getText().toString());
        // Each type's label: 0 is tick (beginning), 1 is tack (ending), 2 is ticktack (anywhere).
        assertEquals(new String[]{"tick (beginning)", "tack (ending)", "ticktack (anywhere)"}[type],
                ((TextView) game.findViewById(R.id.wfrag_type)).getText().toString());
        assertEquals("1st round", ((TextView) game.findViewById(R.id.round)).getText().toString());
        // The sound loops; AppTest's media info gives it a length of 60 s.
        assertTrue(players[0].isPlaying());
        assertTrue(players[0].isLooping());

        // At 19.9 s nothing has started yet; after a further 20.2 s, 40.1 s in all, the explosion
        // screen has.
        idleFor(19900);
        assertNull(next(game));
        idleFor(20200);
        assertEquals(ExplodeActivity.class.getName(), next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
        // The timer sound stops once the round has finished.
        assertFalse(players[0].isPlaying());

        ExplodeActivity explode = start(ExplodeActivity.class);
        explode.onBackPressed();
        assertTrue(explode.isFinishing());
        // Bringing the stopped roll screen back to the front after the explosion shows the next
        // round.
        roll.restart().start().resume();
        assertEquals("Round 2", ((TextView) roll.get().findViewById(R.id.round)).getText().toString());
    }

    private GameActivity round(int type) {
        return start(GameActivity.class, new Intent().putExtra(WBApplication.WFRAG, "un")
                .putExtra(WBApplication.TYPE, type).putExtra(WBApplication.ROUND, 1));
    }

    @Test
    public void roundWithUnknownTypeShowsErrorAndFinishes() {
        // 7 is none of the three types, so the round shows the error toast and finishes.
        GameActivity game = round(7);
        assertTrue(game.isFinishing());
        assertEquals("There was an error, please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinOneSecondLeaves() throws Exception {
        RollActivity roll = roll().get();
        // The first back only warns with a toast; a second press within a second finishes the
        // screen and logs a back_press hit naming the activity.
        roll.onBackPressed();
        assertFalse(roll.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        roll.onBackPressed();
        assertTrue(roll.isFinishing());
        assertTrue(awaitLog("ea=back_press, ec=behavior, el=RollActivity"));

        GameActivity game = round(0);
        game.onBackPressed();
        assertTrue(awaitLog("ea=back_press, ec=behavior, el=GameActivity"));
        // After 1.1 s the earlier press no longer counts, so the next press only warns again and a
        // third one finishes the screen.
        sleep(1100);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
