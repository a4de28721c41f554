/*
 * Wraps an optional Uri as a nested AppSearch document property. Equality and hashing are based on
 * that value alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField")
class SetUriNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty override val value: Uri?
) : SetField<Uri?> {

    override fun equals(other: Any?): Boolean = other is SetUriNullableField && value == other.value

    /**
     * Objects.hash over a null Uri returns 31, the hash of a one-element array holding null.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
