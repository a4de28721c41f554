// Stand-in for the JNI bridge SelectTableObjectNativeImpl of the pen engine SDK (com.galnolia.penengine): its
// native library is not here, so a call ends at the missing native method.
package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.RectF;

/**
 * Rows, columns and cells of a selected table.
 */
public class SelectTableObjectNativeImpl {
    public static native int getCellIndex(long nativeRef, float x, float y);

    public static native int getCellRow(long nativeRef, int cellIndex);

    public static native int getCellColumn(long nativeRef, int cellIndex);

    public static native RectF getSelectedCellRect(long nativeRef, int cellIndex);

    public static native int getRowIndex(long nativeRef, float x, float y, float offset);

    public static native int getColumnIndex(long nativeRef, float x, float y, float offset);

    public static native void addRow(long nativeRef, int rowIndex);

    public static native void addColumn(long nativeRef, int columnIndex);

    public static native void deleteColumn(long nativeRef, int columnIndex);

    public static native void deleteRow(long nativeRef, int rowIndex);

    public static native void offsetColumn(long nativeRef, int columnIndex, float dx);

    public static native void offsetRow(long nativeRef, int rowIndex, float dy);

    public static native int getTableColumnCount(long nativeRef);

    public static native int getTableRowCount(long nativeRef);
}
