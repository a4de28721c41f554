/*
 * Wraps an optional DateTime as a nested AppSearch document property, and compares and hashes only
 * the value.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField")
class SetDateTimeNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty override val value: DateTime?
) : SetField<DateTime?> {

    override fun equals(other: Any?): Boolean =
        other is SetDateTimeNullableField && value == other.value

    /**
     * Objects.hash puts the value into a one-element array, so a null DateTime hashes to 31.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
