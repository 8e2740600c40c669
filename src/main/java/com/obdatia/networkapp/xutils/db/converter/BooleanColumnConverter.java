/*
 * Stores Boolean fields in INTEGER columns: true is written as 1 and false as 0, while null stays
 * null. When read back, a column value counts as true only when it equals 1.
 */
package com.obdatia.networkapp.xutils.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdatia.networkapp.xutils.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

    @Override
    public Boolean getFieldValue(final Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFieldValue(final String fieldStringValue) {
        // A one-character string is true only for "1", so "0" or "t" give false. Longer strings go
        // through Boolean.valueOf, which is true only for "true" in any letter case.
        return TextUtils.isEmpty(fieldStringValue) ? null :
                fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) :
                        Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : fieldValue ? 1 : 0;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
