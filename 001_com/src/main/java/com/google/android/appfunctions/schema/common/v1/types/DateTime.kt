package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Defines a class to represent an instant in time.
 *
 * This class is used in contrast to a LocalDateTime to force callers to provide a timezone.
 *
 * Interfaces should provide the [timeZone] so that App Functions implementers have a concrete
 * date and time for the [DateTime]. If not provided, App Functions implementers may assume a
 * timezone, practically meaning they will assume the user's timezone.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.DateTime")
public class DateTime(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /**
   * An IANA timezone database identifier string, e.g. "America/Los_Angeles"
   *
   * The usage of [DateTime] should always provide the timeZone.
   *
   * The resolver should assume the timeZone should be the user's device timezone if not provided.
   */
  @Document.StringProperty(required = true) public val timeZone: String,
  /**
   * The date part of the [DateTime].
   *
   * This date may be significantly in the past or far in the future when compared to when it is
   * parsed by the AppFunction implementer.
   */
  @Document.DocumentProperty(required = true) public val date: Date,
  /**
   * The time of day.
   *
   * The night before or the week of the day provided must be inferred by the AppFunction
   * implementer.
   */
  @Document.DocumentProperty(required = true) public val timeOfDay: TimeOfDay,
) {
  /**
   * Compares timeZone, date and timeOfDay only. Namespace and id are ignored, so the same instant
   * stored under different document ids is equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is DateTime &&
      timeZone == other.timeZone &&
      date == other.date &&
      timeOfDay == other.timeOfDay
  }

  /**
   * Hashes exactly the fields equals uses, keeping hashes consistent with equality.
   */
  override fun hashCode(): Int = Objects.hash(timeZone, date, timeOfDay)

  /**
   * Builds field-change wrappers for DateTime. The companion itself is the SetFieldCompanion, so
   * the class name can be passed wherever one is expected.
   */
  public companion object : SetFieldCompanion<Any> {
    public fun setField(value: DateTime): SetDateTimeField {
      return SetDateTimeField(value = value)
    }

    public fun setListField(value: List<DateTime>): SetDateTimeListField {
      return SetDateTimeListField(value = value)
    }

    public fun setNullableField(value: DateTime?): SetDateTimeNullableField {
      return SetDateTimeNullableField(value = value)
    }

    // Untyped entry from SetFieldCompanion. Throws ClassCastException unless value is a DateTime.
    public override fun setField(value: Any): SetField<*> {
      return setField(value as DateTime)
    }

    // Null passes the cast and yields a nullable field holding null. Any non-DateTime value throws
    // ClassCastException.
    public override fun setNullableField(value: Any?): SetField<*> {
      return setNullableField(value as DateTime?)
    }
  }
}
