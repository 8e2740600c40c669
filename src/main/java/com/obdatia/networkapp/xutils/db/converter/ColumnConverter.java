/*
 * Contract for converting a field value to and from a database column. It reads a value from a
 * cursor index or a string, turns a field value into a column value, and reports the SQLite type.
 */
package com.obdatia.networkapp.xutils.db.converter;

import android.database.Cursor;

import com.obdatia.networkapp.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {

    T getFieldValue(final Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
