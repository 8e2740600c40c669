/*
 * Stores Character fields as their integer char code in INTEGER columns and casts the code back to
 * a char on read. Null maps to null in both directions.
 */
package com.obdatia.networkapp.xutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdatia.networkapp.xutils.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {

    @Override
    public Character getFieldValue(final Cursor cursor, int index) {
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public Character getFieldValue(final String fieldStringValue) {
        // Only the first character of the string is used, so "abc" gives 'a'; an empty string
        // gives null.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        return fieldValue == null ? null : (int) fieldValue;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
