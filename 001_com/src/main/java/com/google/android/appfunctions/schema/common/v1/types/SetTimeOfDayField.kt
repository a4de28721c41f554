/*
 * Wraps a required TimeOfDay as a nested AppSearch document property, so only the value decides
 * equality and hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField")
class SetTimeOfDayField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty(required = true) override val value: TimeOfDay
) : SetField<TimeOfDay> {

    /**
     * Relies on TimeOfDay's own equals, so TimeOfDay's hashCode must agree with it for hashing
     * here to stay consistent.
     */
    override fun equals(other: Any?): Boolean = other is SetTimeOfDayField && value == other.value

    override fun hashCode(): Int = Objects.hash(value)
}
