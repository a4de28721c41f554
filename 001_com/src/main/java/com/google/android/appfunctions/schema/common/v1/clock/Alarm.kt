/*
 * Defines the alarm record stored as an AppSearch document. It has a required time of day, plus an
 * optional label, an optional status string and an optional nested DayPattern document. equals and
 * hashCode use the same five fields, so equal alarms hash alike.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.TimeOfDay
import java.util.Objects

/** An alarm. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.Alarm")
public class Alarm
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String,
  /** The user label for the alarm. */
  @Document.StringProperty
  public val label: String? = null,
  /** Represents the time of day. */
  @Document.DocumentProperty(required = true)
  public val time: TimeOfDay,
  /** Current status of the alarm. */
  @Document.StringProperty
  public val alarmStatus: String? = null,
  /** A recurring day pattern. */
  @Document.DocumentProperty
  public val dayPattern: DayPattern? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is Alarm) {
      return false
    }
    // namespace is left out, so two alarms with the same id and fields but different namespaces
    // count as equal.
    return id == other.id && label == other.label && time == other.time && alarmStatus ==
      other.alarmStatus && dayPattern == other.dayPattern
  }

  override fun hashCode(): Int {
    return Objects.hash(id, label, time, alarmStatus, dayPattern)
  }
}
