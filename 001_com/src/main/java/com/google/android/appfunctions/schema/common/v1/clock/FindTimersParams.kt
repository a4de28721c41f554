package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Parameters for finding timers, passed in by a caller; maxCount is the only required filter.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.FindTimersParams")
public class FindTimersParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /** Optional. To be matched with the label field in timer schema. */
  @Document.StringProperty
  public val label: String? = null,
  /** Optional. To be matched with the timerState field in timer schema. */
  @Document.StringProperty
  public val timerState: String? = null,
  /** Maximum number of timers to return. */
  @Document.LongProperty(required = true)
  public val maxCount: Int,
  /** Optional. Order in which the results are sorted. */
  @Document.StringProperty
  public val sortingOrder: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is FindTimersParams) {
      return false
    }
    // Namespace and id are ignored, so requests with the same filters and limit are equal
    // regardless of document id.
    return label == other.label && timerState == other.timerState && maxCount == other.maxCount &&
      sortingOrder == other.sortingOrder
  }

  override fun hashCode(): Int {
    // Hashes the same four fields equals compares.
    return Objects.hash(label, timerState, maxCount, sortingOrder)
  }
}
