/*
 * Serves the word fragment table to other components as a content provider. URIs are matched to a
 * list code or a single-row code, and queries are built from string-resource SQL templates and run
 * raw. Update, delete and bulk insert go through the SQLiteDatabase helpers on the shared
 * DatabaseHelper. Each write notifies observers of the given URI, and query registers its cursor
 * on that same URI, so a list cursor refreshes after a change reported on the list URI. Single
 * inserts are refused, so rows arrive only through bulkInsert.
 */
package net.bralalio.wordbomb.database.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Arrays;

import net.bralalio.wordbomb.WBApplication;
import net.bralalio.wordbomb.database.DatabaseHelper;
import net.bralalio.wordbomb.database.table.WordFragmentsTable;

public class WFragsContentProvider extends ContentProvider {

    public static final String AUTHORITY = "net.bralalio.wordbomb.database.provider";

    private static final String TYPE = "wfrags";

    /**
     * The content URI for this table.
     */
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TYPE);

    public static final String CONTENT_SUB_TYPE = "/" + "vnd." + AUTHORITY;

    /**
     * The mime type of a directory of items.
     */
    public static final String CONTENT_DIR_TYPE =
        ContentResolver.CURSOR_DIR_BASE_TYPE + CONTENT_SUB_TYPE;

    /**
     * The mime type of a single item.
     */
    public static final String CONTENT_ITEM_TYPE =
        ContentResolver.CURSOR_ITEM_BASE_TYPE + CONTENT_SUB_TYPE;

    private static final String TAG = WFragsContentProvider.class.getSimpleName();

    // CLASS VARIABLES =================================================================================================
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The plain path matches the whole list, while '#' matches one numeric segment only, so
        // wfrags/12 is a single row and wfrags/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, TYPE, UriMatcherCode.ALL_WFRAGS);
        URI_MATCHER.addURI(AUTHORITY, TYPE + "/#", UriMatcherCode.SINGLE_WFRAG);
    }

    // INSTANCE VARIABLES ===============================================================================================

    /**
     * The internal {@link DatabaseHelper} that manages the device database.
     */
    private DatabaseHelper mDatabase;

    @Override
    public final boolean onCreate() {
        // onCreate runs before any other call on the provider, so every method below relies on
        // mDatabase being set here.
        mDatabase = DatabaseHelper.getInstance(getContext());
        return true;
    }

    // QUERY ========================================================================================
    @Override
    public final String getType(final Uri uri) {

        String type = null;

        // Unmatched URIs yield null, as the ContentProvider contract allows.
        switch (URI_MATCHER.match(uri)) {
            case UriMatcherCode.ALL_WFRAGS:
                type = WFragsContentProvider.CONTENT_DIR_TYPE;
                break;

            case UriMatcherCode.SINGLE_WFRAG:
                type = CONTENT_ITEM_TYPE;
                break;
            default:
                break;
        }

        return type;
    }

    @Override
    public final Cursor query(final Uri uri,
                              final String[] projection,
                              final String selection,
                              final String[] selectionArgs,
                              final String sortOrder) {

        Log.d(TAG, "query >>> (" + uri + ", " + Arrays.toString(projection) + ", " + selection
            + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder + ")");

        SQLiteDatabase db = mDatabase.getReadableDatabase();

        final Cursor cursor;

        switch (URI_MATCHER.match(uri)) {
            case UriMatcherCode.ALL_WFRAGS: {
                // Both parameters are normalized to decimal integers before they go into the SQL
                // text, because rawQuery here gets no bind arguments; for example "007" becomes
                // "7" and "3.5" throws.
                String type = uri
                    .getQueryParameter(WBApplication.TYPE);
                String size = uri
                    .getQueryParameter(WBApplication.SIZE);

                cursor = db.rawQuery(SQLQueryResolver.SELECT_SINGLE_TYPE_SIZE.getSql(getContext(),
                    toIntegerArgument(type), toIntegerArgument(size)), null);

                break;
            }
            case UriMatcherCode.SINGLE_WFRAG: {
                // The '#' pattern guarantees this segment is digits, so it can go into the
                // formatted SQL as is.
                String id = uri.getLastPathSegment();
                cursor = db.rawQuery(SQLQueryResolver.SELECT_ONE.getSql(getContext(), id), null);
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown query URI " + uri);
        }

        // Lets the cursor hear the notifyChange calls that delete, update and bulkInsert make on
        // this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Inserts are not supported.
     *
     * @throws SQLException always
     */
    @Override
    public final Uri insert(final Uri insertUri, final ContentValues contentValues) {
        throw new SQLException("Unsupported operation");
    }

    /**
     * Delete records in the database.
     *
     * @param uri           row to delete for given {@code Uri}
     * @return how many rows were deleted
     */
    @Override
    public final int delete(final Uri uri,
                            final String selection,
                            final String[] selectionArgs) {
        // The URI does not narrow the delete: rows are chosen by selection alone, and the URI is
        // used only for the change notification.
        SQLiteDatabase db = mDatabase.getWritableDatabase();

        final int deletedRowsCount = db.delete(WordFragmentsTable.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);

        return deletedRowsCount;
    }

    /**
     * Updates records in the local database; without a selection, the row whose id ends the {@code Uri} is updated.
     */
    @Override
    public final int update(final Uri uri,
                            final ContentValues values,
                            final String selection,
                            final String[] selectionArgs) {

        Log.d(TAG, "update >>> " + uri);

        SQLiteDatabase db = mDatabase.getReadableDatabase();
        String id = uri.getLastPathSegment();

        String query = selection;
        String[] queryArgs = selectionArgs;
        // Without a selection the row is picked by the URI's last segment: wfrags/42 gives "ID =
        // ?" with {"42"}, because Field.ID concatenates as its constant name ID, which SQLite
        // matches to the id column case-insensitively.
        if (selection == null) {
            query = WordFragmentsTable.Field.ID + " = ?";
            queryArgs = new String[]{id};
        }

        final int updatedRows =
            db.update(WordFragmentsTable.TABLE_NAME, values, query, queryArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return updatedRows;
    }

    @Override
    public int bulkInsert(final Uri uri, @NonNull final ContentValues[] contentValuesArray) {

        int insertedRows = 0;

        SQLiteDatabase db = mDatabase.getWritableDatabase();
        // All rows go in one transaction, and replace overwrites any row with the same id. A
        // failure throws before setTransactionSuccessful, so endTransaction in finally rolls back
        // every row of the batch.
        db.beginTransaction();
        try {
            for (ContentValues contentValues : contentValuesArray) {
                final long id =
                    db.replace(WordFragmentsTable.TABLE_NAME, null, contentValues);
                // replace returns the new row id, or -1 on error; any non-positive id aborts the
                // whole batch.
                if (id > 0) {
                    insertedRows++;
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            db.setTransactionSuccessful();
            // Observers are notified inside the transaction, after it is marked successful but
            // before it ends.
            getContext().getContentResolver().notifyChange(uri, null);
        } finally {
            db.endTransaction();
        }

        return insertedRows;
    }

    /**
     * Normalizes a value for an INTEGER column before it is put into a query.
     *
     * @param value the raw value, may be {@code null}
     * @return the value as a decimal integer, or {@code null} if {@code value} is {@code null}
     * @throws IllegalArgumentException if the value is not an integer
     */
    private static String toIntegerArgument(final String value) {
        if (value == null) {
            return null;
        }
        try {
            // Parsing as a long and printing it back drops leading zeros and a plus sign, so "+42"
            // becomes "42".
            return String.valueOf(Long.parseLong(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not an integer: " + value, e);
        }
    }

    /**
     * Codes returned by {@link #URI_MATCHER}.
     */
    private static final class UriMatcherCode {

        /**
         * Both codes differ from UriMatcher.NO_MATCH (-1), so unmatched URIs fall to the default
         * branches.
         */
        private static final int ALL_WFRAGS = 0;
        private static final int SINGLE_WFRAG = 1;
    }
}
