/*
 * Shows a MatrixCursor with one more trailing column, "_data", whose string value is always
 * dataStr. Numeric getters and the row count come straight from the wrapped cursor. getString and
 * isNull treat any index past the wrapped columns as that extra column.
 */
package com.oplus.note

import android.database.AbstractCursor
import android.database.MatrixCursor

internal class DataCursor(private val cursor: MatrixCursor, private val dataStr: String) : AbstractCursor() {

    init {
        // Puts the wrapped cursor on its first row, the row that every delegated getter then
        // reads.
        cursor.moveToFirst()
    }

    override fun getColumnNames(): Array<String> {
        return cursor.columnNames + COL_DATA
    }

    override fun getCount(): Int {
        return cursor.count
    }

    override fun getDouble(columnIndex: Int): Double {
        return cursor.getDouble(columnIndex)
    }

    override fun getFloat(columnIndex: Int): Float {
        return cursor.getFloat(columnIndex)
    }

    override fun getInt(columnIndex: Int): Int {
        return cursor.getInt(columnIndex)
    }

    override fun getLong(columnIndex: Int): Long {
        return cursor.getLong(columnIndex)
    }

    override fun getShort(columnIndex: Int): Short {
        return cursor.getShort(columnIndex)
    }

    override fun getString(columnIndex: Int): String {
        return when {
            // With 2 wrapped columns, index 2 (the "_data" column) returns dataStr, and so does
            // any higher index.
            columnIndex < cursor.columnCount -> cursor.getString(columnIndex)
            else -> dataStr
        }
    }

    override fun isNull(columnIndex: Int): Boolean {
        return if (columnIndex < cursor.columnCount) {
            cursor.isNull(columnIndex)
        } else {
            // The extra column always reports a value, even when dataStr is empty.
            false
        }
    }

    companion object {
        private const val COL_DATA = "_data"
    }
}
