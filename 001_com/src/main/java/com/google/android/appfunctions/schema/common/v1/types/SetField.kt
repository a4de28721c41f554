package com.google.android.appfunctions.schema.common.v1.types

// A field holding an explicitly set value.
interface SetField<T> {
    /**
     * May itself be null when T is a nullable type.
     */
    val value: T
}
