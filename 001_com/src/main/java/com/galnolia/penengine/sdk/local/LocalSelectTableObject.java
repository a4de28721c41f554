/*
 * Adds table editing to a selected curve object. Cell lookup, row and column queries, and row and
 * column edits are all forwarded to SelectTableObjectNativeImpl with the inherited handle. Every
 * method checks the handle first. With zero, index lookups return -1, counts return 0, the cell
 * rectangle is null and edits do nothing. The index that getCellIndex returns is the input taken
 * by getCellRow, getCellColumn and getSelectedCellRect.
 */
package com.galnolia.penengine.sdk.local;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.operate.edit.SelectTableObjectNativeImpl;
import com.galnolia.penengine.sdk.operate.edit.ISelectTableObject;

public class LocalSelectTableObject extends SelectCurveObjectImpl implements ISelectTableObject {
    public LocalSelectTableObject(long nativePtr) {
        super(nativePtr);
    }

    /**
     * Returns -1 without a native call when the handle is zero. Otherwise it maps the point to a
     * cell index on the native side.
     */
    @Override
    public int getCellIndex(float x, float y) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getCellIndex(nativeHandle, x, y);
        }
        return -1;
    }

    @Override
    public int getCellRow(int cellIndex) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getCellRow(nativeHandle, cellIndex);
        }
        return -1;
    }

    @Override
    public int getCellColumn(int cellIndex) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getCellColumn(nativeHandle, cellIndex);
        }
        return -1;
    }

    @Override
    public RectF getSelectedCellRect(int cellIndex) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getSelectedCellRect(nativeHandle, cellIndex);
        }
        return null;
    }

    /**
     * As in getColumnIndex, the point and offset go to native code unchanged, and a zero handle
     * yields -1.
     */
    @Override
    public int getRowIndex(float x, float y, float offset) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getRowIndex(nativeHandle, x, y, offset);
        }
        return -1;
    }

    @Override
    public int getColumnIndex(float x, float y, float offset) {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getColumnIndex(nativeHandle, x, y, offset);
        }
        return -1;
    }

    /**
     * Edits run only with a nonzero handle. With zero the call is dropped, and nothing signals it
     * to the caller.
     */
    @Override
    public void addRow(int rowIndex) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.addRow(nativeHandle, rowIndex);
        }
    }

    @Override
    public void addColumn(int columnIndex) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.addColumn(nativeHandle, columnIndex);
        }
    }

    @Override
    public void deleteColumn(int columnIndex) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.deleteColumn(nativeHandle, columnIndex);
        }
    }

    @Override
    public void deleteRow(int rowIndex) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.deleteRow(nativeHandle, rowIndex);
        }
    }

    /**
     * dx is forwarded as given, and neither the column index nor the offset is range-checked on
     * this side.
     */
    @Override
    public void offsetColumn(int columnIndex, float dx) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.offsetColumn(nativeHandle, columnIndex, dx);
        }
    }

    @Override
    public void offsetRow(int rowIndex, float dy) {
        if(nativeHandle != 0) {
            SelectTableObjectNativeImpl.offsetRow(nativeHandle, rowIndex, dy);
        }
    }

    /**
     * With a zero handle, this method and getTableRowCount both report 0 without calling native
     * code.
     */
    @Override
    public int getTableColumnCount() {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getTableColumnCount(nativeHandle);
        }
        return 0;
    }

    @Override
    public int getTableRowCount() {
        if(nativeHandle != 0) {
            return SelectTableObjectNativeImpl.getTableRowCount(nativeHandle);
        }
        return 0;
    }
}
