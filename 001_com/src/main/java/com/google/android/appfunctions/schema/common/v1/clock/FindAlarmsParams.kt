package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * A set of parameters for finding alarms that should be passed in by a caller.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.FindAlarmsParams")
public class FindAlarmsParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /** Optional. To be matched with the Date field in DayPattern. */
  @Document.DocumentProperty
  public val startTime: DateTime? = null,
  /** Optional. To be matched with the Date field in DayPattern. */
  @Document.DocumentProperty
  public val endTime: DateTime? = null,
  /** Optional. To be matched with the label field in Alarm. */
  @Document.StringProperty
  public val label: String? = null,
  /** Optional. To be matched with the alarmStatus field in Alarm. */
  @Document.StringProperty
  public val alarmStatus: String? = null,
  /** Optional. To be matched with the DayPattern field in Alarm. */
  @Document.DocumentProperty
  public val dayPattern: DayPattern? = null,
  /** Maximum number of alarms to be returned. */
  @Document.LongProperty(required = true)
  public val maxCount: Int,
  /** Optional. Order in which the results are sorted. */
  @Document.StringProperty
  public val sortingOrder: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is FindAlarmsParams) {
      return false
    }
    // Every filter field except namespace and id takes part in equality, including maxCount and
    // sortingOrder.
    return startTime == other.startTime && endTime == other.endTime && label == other.label &&
      alarmStatus == other.alarmStatus && dayPattern == other.dayPattern && maxCount == other.maxCount
      && sortingOrder == other.sortingOrder
  }

  override fun hashCode(): Int {
    // Hashes the same seven fields equals compares, in the same set, keeping equal instances
    // hash-equal.
    return Objects.hash(startTime, endTime, label, alarmStatus, dayPattern, maxCount, sortingOrder)
  }
}
