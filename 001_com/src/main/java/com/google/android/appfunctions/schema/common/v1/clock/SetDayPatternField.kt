/*
 * Wraps a required DayPattern in an AppSearch document implementing SetField. Namespace and id
 * default to empty strings, and equality and hashing use only the value.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/** Set field for setting a required DayPattern field. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternField")
public class SetDayPatternField
constructor(
    @field:Document.Namespace val namespace: String = "",
    @field:Document.Id val id: String = "",
    @field:Document.DocumentProperty(required = true) override val value: DayPattern,
) : SetField<DayPattern> {

    // Instances with different namespace or id but equal values compare equal.
    override fun equals(other: Any?): Boolean = other is SetDayPatternField && value == other.value

    // Hashes only value, consistent with equals.
    override fun hashCode(): Int = Objects.hash(value)
}
