/*
 * Opens the app's SQLite database through one shared helper and, when the database file is first
 * created, builds the word fragment table in it.
 */
package net.bralalio.wordbomb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.bralalio.wordbomb.database.table.WordFragmentsTable;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "wordbomb.db";

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Singleton instance.
     */
    private static DatabaseHelper sInstance;

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        Log.d(TAG, "Created database helper with version" + DATABASE_VERSION);
    }

    /**
     * @return an instance of this class.
     */
    public static DatabaseHelper getInstance(Context context) {
        // Checks for null again inside the lock so two threads that both saw null build only one
        // helper; the application context keeps the shared helper from holding a shorter-lived
        // context.
        if (sInstance == null) {
            synchronized (DatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WordFragmentsTable wordFragmentsTable = new WordFragmentsTable();
        wordFragmentsTable.create(db);
    }

    /**
     * SQLiteOpenHelper calls this when DATABASE_VERSION rises above the stored version; it changes
     * nothing, so an existing table keeps its old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrades for the moment
    }
}
