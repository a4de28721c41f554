/*
 * Pairs two optional times of day as an AppSearch document, comparing ranges by their endpoints
 * only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * A range of times of day.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.TimeOfDayRange")
public class TimeOfDayRange(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty public val startTime: TimeOfDay? = null,
  @Document.DocumentProperty public val endTime: TimeOfDay? = null,
) {
  /**
   * Namespace and id are ignored; a null start or end matches only another null, since TimeOfDay
   * equals rejects null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is TimeOfDayRange) return false
    return startTime == other.startTime && endTime == other.endTime
  }

  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime)
  }
}
