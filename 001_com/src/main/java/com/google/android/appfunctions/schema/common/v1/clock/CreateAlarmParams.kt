package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

/**
 * A set of parameters for creating an alarm to be passed in by a caller.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.CreateAlarmParams")
public class CreateAlarmParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /** Optional user label for the alarm. */
  @Document.StringProperty
  public val label: String? = null,
  /** Represents the time of day. */
  @Document.DocumentProperty(required = true)
  public val time: TimeOfDay,
  /** Optional. Refer to the alarmStatus field in alarm schema for description. */
  @Document.StringProperty
  public val alarmStatus: String? = null,
  /** Optional. A recurring day pattern. */
  @Document.DocumentProperty
  public val dayPattern: DayPattern? = null,
  /** ID to identify the alarm instance in external application. */
  @Document.StringProperty
  public val externalId: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is CreateAlarmParams) {
      return false
    }
    // The namespace and id are left out, so two requests with the same alarm content but different
    // document ids are equal.
    return label == other.label && time == other.time && alarmStatus == other.alarmStatus &&
      dayPattern == other.dayPattern && externalId == other.externalId
  }

  override fun hashCode(): Int {
    // Hashes the same five fields equals compares; a field added to one must be added to the
    // other.
    return Objects.hash(label, time, alarmStatus, dayPattern, externalId)
  }
}
