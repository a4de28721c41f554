/*
 * Wraps a list of TimeOfDay values as nested AppSearch documents implementing SetField, compared
 * by the list contents alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A [SetField] holding a list of [TimeOfDay] values. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayListField")
class SetTimeOfDayListField(
    @Document.Namespace val namespace: String = "",
    @Document.Id public val id: String = "",
    @Document.DocumentProperty override val value: List<TimeOfDay>,
) : SetField<List<TimeOfDay>> {
    /**
     * Elements are compared with TimeOfDay's own equals, in list order; namespace and id play no
     * part.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetTimeOfDayListField && value == other.value
    }

    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
