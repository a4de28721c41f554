/*
 * Unwraps a possibly absent SetField. default runs only when the field itself is null, so a value
 * that was set to null is returned as null.
 */
@file:JvmName("SetFieldKt")

package com.google.android.appfunctions.schema.common.v1.types

inline fun <T> SetField<T>?.valueOr(default: () -> T): T {
    return if (this != null) {
        value
    } else {
        default()
    }
}
