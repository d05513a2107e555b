/*
 * Checks the word-fragment download that the main screen starts against AppTest's local server. It
 * covers which sizes are requested for the owned bundles, and shows that failed billing, lost
 * connectivity and server errors leave the app running. It also checks that an API task's failure
 * is posted on the event bus. Row counts come from typeSizeUri queries, made after downloaded has
 * waited out the serial task queue.
 */
package net.bralalio.wordbomb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.api.AsyncApiTask;
import net.bralalio.wordbomb.api.event.ApiEvent;
import net.bralalio.wordbomb.datatype.WordFragment;
import net.bralalio.wordbomb.inapp.util.IabHelper;
import net.bralalio.wordbomb.receiver.ConnectivityChangeReceiver;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import server.WordFragmentServer;

import static net.bralalio.wordbomb.database.provider.WFragsContentProvider.CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {

    private int countAll() {
        int all = 0;
        // Sums the rows of all nine combinations of sizes 2 to 4 and types 0 to 2.
        for (int size = 2; size <= 4; size++) {
            for (int type = 0; type <= 2; type++) {
                all += count(typeSizeUri(type, size));
            }
        }
        return all;
    }

    @Test
    public void downloadAtStartFillsTableWithFreeSize() throws Exception {
        start(MainActivity.class);
        assertEquals(6, downloaded(typeSizeUri(0, 2)));
        // With nothing owned, only size 2 appears in the logged request.
        assertTrue(awaitLog("/wfrags?sizes=2&amount=100"));
        assertEquals(14, countAll());
    }

    @Test
    public void ownedBundlesDownloadAllSizesReplacingRows() throws Exception {
        insert(new WordFragment(99, 0, 0, 2, "zz"));
        // Owning bundle_all makes the request list sizes 2, 3 and 4, with the commas encoded as
        // %2C.
        IabHelper.setTestState(false, "bundle_all");
        start(MainActivity.class);
        assertEquals(4, downloaded(typeSizeUri(0, 4)));
        assertTrue(awaitLog("/wfrags?sizes=2%2C3%2C4&amount=100"));
        assertEquals(36, countAll());
        // The row inserted beforehand with id 99 no longer counts: type 0 size 2 holds the same 6
        // rows as a fresh download.
        assertEquals(6, count(typeSizeUri(0, 2)));
    }

    @Test
    public void failedBillingSetupStillDownloads() throws Exception {
        // true makes billing setup fail; the download must still run, and the main screen must not
        // finish.
        IabHelper.setTestState(true);
        MainActivity main = start(MainActivity.class);
        assertEquals(6, downloaded(typeSizeUri(0, 2)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void connectivityRegainedRefetchesButLostDoesNot() throws Exception {
        start(MainActivity.class);
        downloaded(typeSizeUri(0, 2));
        // Emptying the table makes any refetch show up in the counts that follow.
        app.getContentResolver().delete(CONTENT_URI, null, null);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network, the receiver posts a not-connected event, which must start no
        // download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, downloaded(typeSizeUri(0, 2)));

        // Restoring the saved network info makes the next broadcast report connected, and that
        // refetches the 6 rows.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(6, downloaded(typeSizeUri(0, 2)));
    }

    @Test
    public void failedCallRunWithEventBusPostsExceptionEvent() throws Exception {
        new AsyncApiTask<Object>() {
            @Override
            public Object doApiCall() {
                throw new IllegalStateException("offline");
            }
        }.executeWithEventBus(true);
        // Used only to wait for the task; the row count is ignored.
        downloaded(CONTENT_URI);
        // The failure can be read back as a sticky event after the task has ended.
        ApiEvent<?> event = EventBus.getDefault().getStickyEvent(ApiEvent.class);
        assertEquals(ApiEvent.ResultType.EXCEPTION, event.getResultType());
        assertEquals("offline", event.getException().getMessage());
    }

    @Test
    public void serverErrorOrDownLeavesTableAndAppRunning() throws Exception {
        insert(new WordFragment(99, 0, 0, 2, "zz"));
        server.stop();
        // A data file that does not exist makes the new server answer with HTTP 500, as the log
        // check below expects.
        server = new WordFragmentServer(0, new File("no-such-file.json"));
        // The proxy must point at the new server's port before the main screen starts its
        // download.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MainActivity main = start(MainActivity.class);
        downloaded(CONTENT_URI);
        assertTrue(awaitLog("<--- HTTP 500"));
        assertTrue(awaitLog("There was an error why doInBackground"));

        // With no server running, the refetch started by the connectivity event cannot connect, so
        // the pre-inserted row is the only one counted.
        server.stop();
        ShadowLog.clear();
        main.onEventMainThread(new ConnectivityChangeReceiver.ConnectivityChangedEvent(true));
        assertEquals(1, downloaded(typeSizeUri(0, 2)));
        assertTrue(awaitLog("There was an error why doInBackground"));
        assertFalse(main.isFinishing());
    }
}
