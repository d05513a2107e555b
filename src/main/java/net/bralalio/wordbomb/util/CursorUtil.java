package net.bralalio.wordbomb.util;

import android.database.Cursor;

/**
 * Reads a named column of the cursor's current row.
 */
public class CursorUtil {

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }
}
