/*
 * Wraps an optional DayPattern in an AppSearch document implementing SetField, so it can hold
 * null. Equality and hashing use only the value.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/** Set field for setting an optional DayPattern field. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternNullableField")
public class SetDayPatternNullableField
/**
 * The value is not marked required and has no default, so callers must pass null explicitly.
 */
constructor(
    @field:Document.Namespace val namespace: String = "",
    @field:Document.Id val id: String = "",
    @field:Document.DocumentProperty override val value: DayPattern?,
) : SetField<DayPattern?> {

    // Namespace and id are ignored, so two instances holding null are equal.
    override fun equals(other: Any?): Boolean =
        other is SetDayPatternNullableField && value == other.value

    // Objects.hash accepts a null value, which matches equals.
    override fun hashCode(): Int = Objects.hash(value)
}
