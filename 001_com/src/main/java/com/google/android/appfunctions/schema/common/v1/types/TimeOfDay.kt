/*
 * Holds a time of day as four required integer parts stored as an AppSearch document, with value
 * equality over those parts. A companion wraps instances in typed set-field objects, and its
 * untyped overloads cast and forward to the typed ones.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A time of day. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay")
public class TimeOfDay(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.LongProperty(required = true) public val hours: Int,
  @Document.LongProperty(required = true) public val minutes: Int,
  @Document.LongProperty(required = true) public val seconds: Int,
  @Document.LongProperty(required = true) public val nanos: Int,
) {
  /**
   * Namespace and id are left out, so two documents with the same hours, minutes, seconds and
   * nanos compare equal; no range check is made on any part.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is TimeOfDay) return false
    return hours == other.hours &&
      minutes == other.minutes &&
      seconds == other.seconds &&
      nanos == other.nanos
  }

  /**
   * Hashes the same four parts that equals compares, so equal objects always get equal hashes.
   */
  override fun hashCode(): Int {
    return Objects.hash(hours, minutes, seconds, nanos)
  }

  public companion object : SetFieldCompanion<Any> {
    public fun setField(value: TimeOfDay): SetTimeOfDayField {
      return SetTimeOfDayField(value = value)
    }

    public override fun setField(value: Any): SetField<*> {
      return setField(value = value as TimeOfDay)
    }

    public override fun setNullableField(value: Any?): SetField<*> {
      // The parameter here is nullable Any, so a null is passed on as a null-valued field.
      return setNullableField(value = value as TimeOfDay?)
    }

    public fun setListField(value: List<TimeOfDay>): SetTimeOfDayListField {
      return SetTimeOfDayListField(value = value)
    }

    public fun setNullableField(value: TimeOfDay?): SetTimeOfDayNullableField {
      return SetTimeOfDayNullableField(value = value)
    }
  }
}
