/*
 * Base class for the Robolectric tests. Before each test it resets the database helper's
 * singleton, sets billing to a successful setup with nothing owned, starts a local
 * WordFragmentServer and points the HTTP proxy properties at it. Subclasses open activities
 * through start or controller, which record every controller in STARTED. After each test, tearDown
 * first waits out pending downloads, then destroys every recorded activity still alive, then stops
 * the server. The idle, idleFor, downloaded and awaitLog helpers advance the main looper and the
 * serial AsyncTask queue, so background work finishes before a test asserts on it.
 */
package net.bralalio.wordbomb;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import net.bralalio.wordbomb.database.DatabaseHelper;
import net.bralalio.wordbomb.database.provider.WFragsContentProvider;
import net.bralalio.wordbomb.datatype.WordFragment;
import net.bralalio.wordbomb.inapp.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import server.WordFragmentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the device's part for each test: the fragment server stand-in behind the proxy settings,
 * analytics in dry run, media info for the timer sound and a billing stand-in with nothing owned.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so the static start helpers can add to it; tearDown clears it, so no controller
     * carries over into the next test.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    protected Application app;
    protected WordFragmentServer server;

    @Before
    public void setUpDevice() throws Exception {
        // Each test's application gets its own database, as the helper's singleton outlives it.
        Field helper = DatabaseHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        // The first null is the target object, which a static field ignores; the second is the
        // value written.
        helper.set(null, null);
        IabHelper.setTestState(false);
        server = new WordFragmentServer(0, WordFragmentServer.DATA);
        // The http.proxyHost and http.proxyPort system properties send plain HTTP connections that
        // honour them to the local server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        // In dry run, analytics hits are not dispatched, and awaitLog looks for them in the log
        // instead.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // The device's media info for the placeholder timer sound, longer than any round.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Waits for downloads still queued, so that none runs against the next test's database or
        // a stopped server.
        downloaded(WFragsContentProvider.CONTENT_URI);
        for (ActivityController<?> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                // Pausing and stopping before destroy keeps the callbacks in the order a real
                // teardown delivers them.
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
        server.stop();
    }

    /**
     * Runs every task due now on the main looper, without moving its clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by the given time and runs everything that falls due,
     * so timers fire without real waiting.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Real wall-clock sleep, for background threads that the looper clock does not drive; an
     * interrupt is rethrown unchecked, so callers need no throws clause.
     */
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, null);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return controller(activityClass, intent).get();
    }

    protected static <T extends Activity> ActivityController<T> controller(Class<T> activityClass, Intent intent) {
        // setup drives create, start, postCreate, resume and visible; the idle that follows runs
        // whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        STARTED.add(controller);
        idle();
        return controller;
    }

    protected static Intent next(Activity activity) {
        // Removes the intent it returns, so each call yields the next started activity, or null
        // once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Uri typeSizeUri(int type, int size) {
        // For example, typeSizeUri(0, 2) gives the content URI with the WBApplication.TYPE
        // parameter set to 0 and the SIZE parameter set to 2.
        return WFragsContentProvider.CONTENT_URI.buildUpon()
                .appendQueryParameter(WBApplication.TYPE, String.valueOf(type))
                .appendQueryParameter(WBApplication.SIZE, String.valueOf(size)).build();
    }

    protected int count(Uri uri) {
        // The cursor is closed by try-with-resources; the provider must return a cursor for the
        // URI, or getCount fails.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    protected void insert(WordFragment... fragments) {
        ContentValues[] values = new ContentValues[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            // Every fragment becomes ContentValues, so the whole batch goes through a single
            // bulkInsert call.
            values[i] = fragments[i].toContentValues();
        }
        app.getContentResolver().bulkInsert(WFragsContentProvider.CONTENT_URI, values);
    }

    /**
     * Waits for the downloads started so far, as AsyncTask runs them one after another, and
     * counts the rows of the URI.
     */
    protected int downloaded(Uri uri) throws Exception {
        idle();
        // An empty task queued behind all earlier ones on the serial executor completes only after
        // they have run, so waiting on it waits for all of them.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        // A download still running after 30 s fails the test with a TimeoutException.
        done.get(30, TimeUnit.SECONDS);
        // The second idle delivers the results the finished tasks posted back to the main thread.
        idle();
        return count(uri);
    }

    /**
     * Waits up to 5 s for a log line that holds the text, such as a dry-run analytics hit
     * ("ea=share, ec=beneficial, el=Chat").
     */
    protected static boolean awaitLog(String text) {
        // 50 tries with 100 ms sleeps give the 5 s limit; each idle lets main-thread work write
        // its log line first.
        for (int i = 0; i < 50; i++) {
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            sleep(100);
        }
        return false;
    }
}
