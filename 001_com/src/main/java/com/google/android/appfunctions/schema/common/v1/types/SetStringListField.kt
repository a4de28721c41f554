/*
 * Wraps a list of strings as an AppSearch document implementing SetField, so it can be stored and
 * compared by its contents.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A [SetField] holding a list of strings. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringListField")
class SetStringListField(
    @Document.Namespace val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.StringProperty override val value: List<String>,
) : SetField<List<String>> {
    /**
     * Equal only to another SetStringListField whose list matches element by element in order;
     * namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetStringListField && value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
