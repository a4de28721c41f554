package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * A document containing a nullable Float value, stored as an AppSearch double property.
 *
 * @property value The Float value to store.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatNullableField")
class SetFloatNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DoubleProperty override val value: Float?
) : SetField<Float?> {

    /**
     * Null equals null; namespace and id take no part in equality.
     */
    override fun equals(other: Any?): Boolean =
        other is SetFloatNullableField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
