/*
 * Holds the column data types that table definitions write into their CREATE TABLE statements.
 */
package net.bralalio.wordbomb.database.table;

public abstract class Table {

    private static String TAG = Table.class.getName();


    public enum ColumnDataType {
        /**
         * Text
         */
        TEXT,

        /**
         * Integer
         */
        INTEGER;
    }
}
