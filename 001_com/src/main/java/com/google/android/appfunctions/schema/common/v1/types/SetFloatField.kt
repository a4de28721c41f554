package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * A document containing a required Float value, stored as an AppSearch double property.
 *
 * @property value The Float value to store.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatField")
class SetFloatField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DoubleProperty(required = true) override val value: Float
) : SetField<Float> {

    /**
     * Compared as Float; equality ignores namespace and id, and a NaN value never equals itself.
     */
    override fun equals(other: Any?): Boolean = other is SetFloatField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
