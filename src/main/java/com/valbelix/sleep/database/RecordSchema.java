/*
 * Names the sleep-record table and its columns; the CREATE TABLE statement for it is built in
 * DatabaseHelper.onCreate, not here.
 */
package com.valbelix.sleep.database;

/**
 * Schema for the {@code record_table} SQLite table.
 */
public final class RecordSchema {
    public static final String TABLE = "record_table";

    public static final String _ID = "_id";
    public static final String TYPE = "type";
    public static final String TIME = "time";
    public static final String RECORD_TYPE = "record_type";

    public static final String[] columns = {
            _ID,
            TYPE,
            TIME,
            RECORD_TYPE
    };
}
