package net.bralalio.wordbomb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bralalio.wordbomb.activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app as a device does, under Robolectric, with the tests' device setup (AppTest): the
 * fragment server stand-in, then WBApplication (as DeviceApplication, with the manifest's
 * permissions granted) and the launcher MainActivity; then prints the main screen.
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = start(MainActivity.class);
        int fragments = downloaded(typeSizeUri(0, 2));
        System.out.println("\n=== " + activity.getTitle() + ": main screen ===");
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("Downloaded size-2 beginning fragments: " + fragments);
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
