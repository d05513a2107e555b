/*
 * Builds the word fragment table's CREATE TABLE statement from the Field enum and runs it when
 * DatabaseHelper creates the database. Each Field constant supplies one column's name, data type,
 * optional trailing clause and primary-key flag. The declared order of the constants sets the
 * column order. The provider's update and WordFragment's cursor and ContentValues code rely on
 * these same column names.
 */
package net.bralalio.wordbomb.database.table;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.base.Joiner;

import java.util.ArrayList;

/**
 * Creates, at start, the table in the database. Write in the database must be done through a {@link android.content
 * .ContentProvider}
 */
public class WordFragmentsTable extends Table {

    public static final String TABLE_NAME = "word_fragments";

    private static final String TAG = WordFragmentsTable.class.getSimpleName();

    public void create(SQLiteDatabase db) {
        Log.d(TAG, "Creating table " + TABLE_NAME + " >>>>>>");

        // For the current fields the statement is: CREATE TABLE IF NOT EXISTS word_fragments (id
        // INTEGER,type INTEGER,bundle INTEGER,size INTEGER,wfrag TEXT,count INTEGER DEFAULT 0,
        // PRIMARY KEY(ID)).
        final Field[] fields = Field.values();
        final ArrayList<Field> primaryKeys = new ArrayList<>(fields.length);

        if (fields.length > 0) {

            final StringBuilder sql = new StringBuilder();

            // IF NOT EXISTS makes a repeated call leave an existing table untouched.
            sql.append("CREATE TABLE IF NOT EXISTS ");
            sql.append(TABLE_NAME);
            sql.append(" (");

            for (int i = 0; i < fields.length; i++) {
                final Field field = fields[i];

                sql.append(field.getColumnName());
                sql.append(" ");
                sql.append(field.getColumnDataTypeName());
                if (field.getExtra() != null && ! field.getExtra().isEmpty()) {
                    sql.append(" ");
                    sql.append(field.getExtra());
                }

                if (field.isPrimaryKey()) {
                    primaryKeys.add(field);
                }

                // Commas go only between columns, so the last column is followed directly by the
                // primary key clause or the closing parenthesis.
                if (i < fields.length - 1) {
                    sql.append(",");
                }
            }

            if (! primaryKeys.isEmpty()) {
                sql.append(", PRIMARY KEY(");
                // Joiner writes each key with toString, which for an enum is the constant name
                // such as ID rather than getColumnName; SQLite matches identifiers
                // case-insensitively, so it still names the id column.
                Joiner.on(",").appendTo(sql, primaryKeys);
                sql.append(")");
            }

            sql.append(")");

            db.execSQL(sql.toString());
        }

        Log.d(TAG, "<<<<<< Creating database");
    }

    public enum Field {
        /**
         * Word Fragment's id.
         */
        ID("id", ColumnDataType.INTEGER, true),

        /**
         * Word Fragment's type.
         */
        TYPE("type", ColumnDataType.INTEGER),

        /**
         * Word Fragment's bundle
         */
        BUNDLE("bundle", ColumnDataType.INTEGER),

        /**
         * Word Fragment's size.
         */
        SIZE("size", ColumnDataType.INTEGER),

        /**
         * Word Fragment.
         */
        WORD_FRAGMENT("wfrag", ColumnDataType.TEXT),

        /**
         * Word Fragment's shown count.
         */
        SHOWN_COUNT("count", ColumnDataType.INTEGER, "DEFAULT 0");

        /**
         * The name by which the {@linkplain Field} is known in SQLite.
         */
        private String mName;

        /**
         * The type is written into SQL via name(), so the constant names TEXT and INTEGER are the
         * SQLite type names.
         */
        private ColumnDataType mColumnDataType;

        private boolean mIsPrimaryKey;

        private String mExtra;

        /**
         * Columns default to not being a primary key, and the extra clause defaults to empty,
         * which create skips.
         */
        Field(final String name,
              final ColumnDataType columnDataType) {
            this(name, columnDataType, false);
        }

        Field(final String name,
              final ColumnDataType columnDataType,
              final String extra) {
            this(name, columnDataType, false, extra);
        }

        Field(final String name,
              final ColumnDataType columnDataType,
              final boolean isPrimaryKey) {
            this(name, columnDataType, isPrimaryKey, "");
        }

        Field(final String name,
              final ColumnDataType columnDataType,
              final boolean isPrimaryKey, final String extra) {
            mName = name;
            mColumnDataType = columnDataType;
            mIsPrimaryKey = isPrimaryKey;
            mExtra = extra;
        }

        public String getColumnName() {
            return mName;
        }

        public String getColumnDataTypeName() {
            return mColumnDataType.name();
        }

        public boolean isPrimaryKey() {
            return mIsPrimaryKey;
        }

        public String getExtra() {
            return mExtra;
        }
    }
}
