/*
 * Exercises the word-fragment content provider through a ContentResolver. It covers queries by
 * type and size or by one id, bulk inserts that replace by id inside one transaction, updates and
 * deletes, the MIME types, and the inputs the provider refuses. Each test starts from the four
 * rows inserted in fillTable. JUnit runs that method after AppTest's setup has reset the database.
 */
package net.bralalio.wordbomb;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import net.bralalio.wordbomb.database.provider.WFragsContentProvider;
import net.bralalio.wordbomb.datatype.WordFragment;

import org.junit.Before;
import org.junit.Test;

import static net.bralalio.wordbomb.database.provider.WFragsContentProvider.CONTENT_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProviderTest extends AppTest {

    private ContentResolver resolver;

    @Before
    public void fillTable() {
        resolver = app.getContentResolver();
        // Type 0 size 2 holds ids 1 and 4 ("un" and "re"); id 2 is type 1, and id 3 is size 3.
        insert(new WordFragment(1, 0, 0, 2, "un"), new WordFragment(2, 1, 0, 2, "ly"),
                new WordFragment(3, 0, 1, 3, "pre"), new WordFragment(4, 0, 0, 2, "re"));
    }

    private String wfrag(long id) {
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), null, null, null, null)) {
            // An id with no row gives an empty cursor, and so null.
            return cursor.moveToFirst() ? WordFragment.getFrom(cursor).getWFrag() : null;
        }
    }

    @Test
    public void queriesOfTypeAndSizeAndOfOneId() {
        try (Cursor cursor = resolver.query(typeSizeUri(0, 2), null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                WordFragment fragment = WordFragment.getFrom(cursor);
                assertTrue(fragment.getWFrag().equals("un") || fragment.getWFrag().equals("re"));
            }
        }
        assertEquals("pre", wfrag(3));
        assertEquals(null, wfrag(9));
    }

    @Test
    public void bulkInsertReplacesByIdInOneTransaction() {
        // Reusing id 1 replaces "un" with "in" instead of adding a row, so type 0 size 2 still
        // holds two rows.
        insert(new WordFragment(1, 0, 0, 2, "in"));
        assertEquals("in", wfrag(1));
        assertEquals(2, count(typeSizeUri(0, 2)));

        ContentValues bad = new ContentValues();
        bad.put("no_such_column", 1);
        try {
            // The bad row makes the batch fail, and the valid row before it, id 5, is rolled back
            // with it.
            resolver.bulkInsert(CONTENT_URI, new ContentValues[]{new WordFragment(5, 2, 0, 2, "an").toContentValues(), bad});
            fail();
        } catch (SQLException expected) {
            assertEquals(null, wfrag(5));
        }
    }

    @Test
    public void updatesByIdAndDeletes() {
        ContentValues values = new ContentValues();
        values.put("wfrag", "co");
        // Updating by id 4 changes only that row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(CONTENT_URI, 4), values, null, null));
        assertEquals("co", wfrag(4));
        assertEquals("un", wfrag(1));

        assertEquals(1, resolver.delete(CONTENT_URI, "id = ?", new String[]{"1"}));
        assertEquals(null, wfrag(1));
        // Deleting with no selection removes the three rows left after id 1 was deleted.
        assertEquals(3, resolver.delete(CONTENT_URI, null, null));
        assertEquals(0, count(typeSizeUri(1, 2)));
    }

    @Test
    public void typesInsertAndRejectedValues() {
        assertEquals(WFragsContentProvider.CONTENT_DIR_TYPE, resolver.getType(CONTENT_URI));
        assertEquals(WFragsContentProvider.CONTENT_ITEM_TYPE, resolver.getType(ContentUris.withAppendedId(CONTENT_URI, 1)));
        try {
            // A single-row insert is expected to throw SQLException and add nothing, unlike
            // bulkInsert.
            resolver.insert(CONTENT_URI, new WordFragment(6, 0, 0, 2, "de").toContentValues());
            fail();
        } catch (SQLException expected) {
            assertEquals(null, wfrag(6));
        }
        try {
            // A TYPE value that is not a plain number must be refused with
            // IllegalArgumentException.
            resolver.query(CONTENT_URI.buildUpon().appendQueryParameter(WBApplication.TYPE, "0 OR 1=1")
                    .appendQueryParameter(WBApplication.SIZE, "2").build(), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
