/*
 * Covers the secondary screens and small helpers. It checks the info screen's styled instructions
 * and how taps outside close it. It checks the share screen's list of apps that take plain text
 * and the send intent it starts. It also checks boolean preferences and font caching. Taps reuse
 * GameFlowTest's touch helpers.
 */
package net.bralalio.wordbomb;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import net.bralalio.wordbomb.activity.InfoActivity;
import net.bralalio.wordbomb.activity.MainActivity;
import net.bralalio.wordbomb.activity.ShareActivity;
import net.bralalio.wordbomb.view.AnchoredScrollView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    public void infoShowsStyledInstructionsAndClosesOnOutsideTap() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_info).performClick();
        InfoActivity info = start(InfoActivity.class, next(main));
        CharSequence instructions = ((TextView) info.findViewById(R.id.instructions)).getText();
        assertTrue(instructions.toString().startsWith("How to play"));
        // The markup becomes spans: no literal bold tag remains in the text, and there is at least
        // one StyleSpan.
        assertFalse(instructions.toString().contains("<b>"));
        assertTrue(((Spanned) instructions).getSpans(0, instructions.length(), StyleSpan.class).length > 0);

        // A tap in the padding above the instructions, where a status bar would be, closes the
        // info screen.
        GameFlowTest.tapAbove(info, info.findViewById(R.id.instructions));
        assertTrue(info.isFinishing());
        // An outside tap, then a touch that goes down on the text and lifts outside it.
        AnchoredScrollView scrollView = (AnchoredScrollView) info.findViewById(R.id.container_scroll_view);
        // A one-element array lets the lambda change the count.
        int[] clicks = {0};
        scrollView.setOnClickOutsideListener(() -> clicks[0]++);
        GameFlowTest.tapOutside(scrollView);
        GameFlowTest.touch(scrollView, 300, 5);
        // Only the first gesture counts, since the second one went down on the text.
        assertEquals(1, clicks[0]);
    }

    @Test
    public void shareListsTextAppsAndStartsChosenOne() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.SendActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        // Registers a single app for ACTION_SEND with text/plain, so the list should show exactly
        // that app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_share).performClick();
        ShareActivity share = start(ShareActivity.class, next(main));
        RecyclerView list = (RecyclerView) share.findViewById(R.id.recycler_view);
        assertEquals(1, list.getChildCount());
        assertEquals("Chat", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.app_icon)).getDrawable());

        list.getChildAt(0).performClick();
        Intent sent = next(share);
        // Tapping the item sends an explicit intent to that app's activity, carrying the WordBomb
        // subject and the share text.
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.SendActivity"), sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("WordBomb", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share is also reported to analytics, labelled with the app's name.
        assertTrue(awaitLog("ea=share, ec=beneficial, el=Chat"));
    }

    @Test
    public void preferencesReadBackAndUnsetReadsFalse() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.setBoolean(SharedPrefs.Pref.SIZE_THREE, true);
        assertTrue(prefs.getBoolean(SharedPrefs.Pref.SIZE_THREE));
        // SIZE_FOUR was never set and reads false; SIZE_THREE reads back whatever was last written
        // to it.
        assertFalse(prefs.getBoolean(SharedPrefs.Pref.SIZE_FOUR));
        prefs.setBoolean(SharedPrefs.Pref.SIZE_THREE, false);
        assertFalse(prefs.getBoolean(SharedPrefs.Pref.SIZE_THREE));
    }

    @Test
    public void fontComesFromAssetsOnceThenFromCache() {
        Typeface font = FontUtil.getFont(app, "DejaVuSansMono-Oblique.ttf");
        assertNotNull(font);
        // The second call returns the same object, so the font is read from assets only once.
        assertSame(font, FontUtil.getFont(app, "DejaVuSansMono-Oblique.ttf"));
    }
}
