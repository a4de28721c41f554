/*
 * Describes an alarm's repeat schedule as an AppSearch document with an optional single date and
 * an optional recurrence pattern string. The code does not stop both from being set. The companion
 * wraps day patterns in field holders. Its untyped setField and setNullableField overrides from
 * SetFieldCompanion cast their argument and pass it to the typed versions.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.SetField
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/**
 * Repeating schedule pattern for an alarm.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.DayPattern")
public class DayPattern
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /** Set if the repeat rule is to repeat once. */
  @Document.DocumentProperty
  public val date: Date? = null,
  /** Recurrence pattern. */
  @Document.StringProperty
  public val recurrencePattern: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is DayPattern) {
      return false
    }
    return date == other.date && recurrencePattern == other.recurrencePattern
  }

  override fun hashCode(): Int {
    return Objects.hash(date, recurrencePattern)
  }

  public companion object : SetFieldCompanion<Any?> {
    /**
     * This cast throws ClassCastException for any argument that is not a DayPattern, and also for
     * null, because the target type is non-null.
     */
    override fun setField(value: Any?): SetDayPatternField = setField(value as DayPattern)
    /**
     * The nullable cast lets null through but still rejects other types.
     */
    override fun setNullableField(value: Any?): SetDayPatternNullableField =
        setNullableField(value as DayPattern?)
    public fun setField(value: DayPattern): SetDayPatternField {
      return SetDayPatternField(value = value)
    }

    public fun setNullableField(value: DayPattern?): SetDayPatternNullableField {
      return SetDayPatternNullableField(value = value)
    }

    public fun setListField(value: List<DayPattern>): SetDayPatternListField {
      return SetDayPatternListField(value = value)
    }
  }
}
