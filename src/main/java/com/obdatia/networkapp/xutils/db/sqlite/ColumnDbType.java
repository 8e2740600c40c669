/*
 * SQLite storage types a column converter can report.
 */
package com.obdatia.networkapp.xutils.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
