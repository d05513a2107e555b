package net.bralalio.wordbomb;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.database.provider.WFragsContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WordFragmentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does, under Robolectric: the fragment server stand-in, then
 * WBApplication (as DeviceApplication, with the manifest's permissions granted) and the launcher
 * MainActivity; then prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        WordFragmentServer server = new WordFragmentServer(0, WordFragmentServer.DATA);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Application app = RuntimeEnvironment.getApplication();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int fragments = 0;
        for (int i = 0; i < 100 && fragments == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            try (Cursor cursor = app.getContentResolver().query(WFragsContentProvider.CONTENT_URI.buildUpon()
                    .appendQueryParameter(WBApplication.TYPE, "0").appendQueryParameter(WBApplication.SIZE, "2").build(),
                    null, null, null, null)) {
                fragments = cursor.getCount();
            }
        }
        System.out.println("\n=== " + activity.getTitle() + ": main screen ===");
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("Downloaded size-2 beginning fragments: " + fragments);
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
