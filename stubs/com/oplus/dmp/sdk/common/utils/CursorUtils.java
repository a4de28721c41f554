// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.utils.CursorUtils: reads typed values from a DMP result cursor.
package com.oplus.dmp.sdk.common.utils;

import android.database.Cursor;

import com.oplus.dmp.sdk.index.config.DataType;

public final class CursorUtils {
    private CursorUtils() {
    }

    /** The value at [index] as the field's type: String, Integer, Long or byte[]. */
    public static Object getValue(Cursor cursor, DataType type, int index) {
        if (type == null) {
            return cursor.getString(index);
        }
        switch (type) {
            case DATA_TYPE_INT:
                return cursor.getInt(index);
            case DATA_TYPE_LONG:
                return cursor.getLong(index);
            case DATA_TYPE_BYTES:
                return cursor.getBlob(index);
            default:
                return cursor.getString(index);
        }
    }

    /** The term ids of the hit-terms column, written as numbers separated by commas. */
    public static int[] getHitTermIds(Cursor cursor, int index) {
        String value = cursor.getString(index);
        if (value == null || value.trim().isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }
}
