package com.google.android.appfunctions.schema.common.v1.types

/**
 * Factory methods for documents implementing [SetField].
 */
interface SetFieldCompanion<T> {
    /**
     * Builds a document wrapping a value that is always present.
     */
    fun setField(value: T): SetField<*>

    /**
     * A null argument still yields a field, marking it set to null.
     */
    fun setNullableField(value: T?): SetField<*>
}
