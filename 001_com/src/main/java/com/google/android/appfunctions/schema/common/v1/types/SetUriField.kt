/*
 * Wraps a required Uri as a nested AppSearch document property. Namespace and id do not affect
 * equality or hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetUriField")
class SetUriField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty(required = true) override val value: Uri
) : SetField<Uri> {

    /**
     * Equality is delegated to the Uri type's equals.
     */
    override fun equals(other: Any?): Boolean = other is SetUriField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
