/*
 * Wraps a required Double as an AppSearch double property. Equality and hashing look only at the
 * number, not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleField")
class SetDoubleField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DoubleProperty(required = true) override val value: Double
) : SetField<Double> {

    override fun equals(other: Any?): Boolean = other is SetDoubleField && value == other.value

    /**
     * Objects.hash boxes the Double and returns 31 plus the Double's hash.
     */
    override fun hashCode(): Int = Objects.hash(value)
}
