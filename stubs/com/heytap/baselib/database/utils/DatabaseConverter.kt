// Stand-in for the vendor's entity database library (outside SDK, not in the tree): converts an entity field's
// value to its SQLite column and back. Strings are TEXT, whole numbers and booleans INTEGER, other numbers REAL;
// a field of any other type is not a column.
package com.heytap.baselib.database.utils

import android.content.ContentValues
import android.database.Cursor

class DatabaseConverter {

    fun columnType(type: Class<*>): String? = when (type) {
        String::class.java -> "TEXT"
        Int::class.javaPrimitiveType, Int::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaObjectType,
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "INTEGER"
        Double::class.javaPrimitiveType, Double::class.javaObjectType, Float::class.javaPrimitiveType,
        Float::class.javaObjectType -> "REAL"
        else -> null
    }

    fun put(values: ContentValues, column: String, value: Any?) {
        when (value) {
            null -> values.putNull(column)
            is String -> values.put(column, value)
            is Int -> values.put(column, value)
            is Long -> values.put(column, value)
            is Boolean -> values.put(column, if (value) 1 else 0)
            is Double -> values.put(column, value)
            is Float -> values.put(column, value)
        }
    }

    fun read(cursor: Cursor, index: Int, type: Class<*>): Any? {
        if (cursor.isNull(index)) return if (type.isPrimitive) defaultOf(type) else null
        return when (type) {
            String::class.java -> cursor.getString(index)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(index)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(index)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(index) != 0
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> cursor.getDouble(index)
            else -> cursor.getFloat(index)
        }
    }

    private fun defaultOf(type: Class<*>): Any = when (type) {
        Boolean::class.javaPrimitiveType -> false
        Long::class.javaPrimitiveType -> 0L
        Double::class.javaPrimitiveType -> 0.0
        Float::class.javaPrimitiveType -> 0f
        else -> 0
    }
}
