/*
 * Wraps an optional String as an AppSearch string property. Equality and hashing depend on the
 * text alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField")
class SetStringNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty override val value: String?
) : SetField<String?> {

    /**
     * Two instances holding null are equal, and null never equals any string, including the empty
     * one.
     */
    override fun equals(other: Any?): Boolean =
        other is SetStringNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
