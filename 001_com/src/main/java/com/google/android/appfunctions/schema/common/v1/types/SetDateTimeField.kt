/*
 * Wraps a required DateTime as a nested AppSearch document property. Equality and hashing use only
 * that value, not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField")
class SetDateTimeField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty(required = true) override val value: DateTime
) : SetField<DateTime> {

    /**
     * Delegates to DateTime's own equals.
     */
    override fun equals(other: Any?): Boolean = other is SetDateTimeField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
