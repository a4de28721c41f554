/*
 * Wraps a required String as an AppSearch string property. Equality and hashing go by the text
 * only and ignore namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetStringField")
class SetStringField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) override val value: String
) : SetField<String> {

    override fun equals(other: Any?): Boolean = other is SetStringField && value == other.value

    /**
     * For "a", the String hash is 97, so Objects.hash gives 31 + 97 = 128.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
