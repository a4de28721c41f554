/*
 * Stores a required Int through an AppSearch long property. Only the number takes part in equality
 * and hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntField")
class SetIntField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.LongProperty(required = true) override val value: Int
) : SetField<Int> {

    override fun equals(other: Any?): Boolean = other is SetIntField && value == other.value

    /**
     * For value 5, Objects.hash gives 31 * 1 + 5 = 36.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
