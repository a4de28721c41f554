/*
 * Holds history lookup arguments as an AppSearch document: an optional time window from startTime
 * and endTime, an optional query and a required maxCount, while namespace and id default to empty.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Arguments for getting histories. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.GetHistoriesParams")
class GetHistoriesParams(
  @Namespace
  val namespace: String = "",
  @Id
  val id: String = "",
  @DocumentProperty
  val startTime: DateTime? = null,
  @DocumentProperty
  val endTime: DateTime? = null,
  /** An optional query string to match against the history entries. */
  @StringProperty
  val query: String? = null,
  /** Maximum number of history entries to return. */
  @LongProperty(required = true)
  val maxCount: Int
) {
  /**
   * Compares the time bounds, query and maxCount but not namespace or id, and a missing bound
   * matches only another missing bound.
   */
  override fun equals(other: Any?): Boolean {
    return other is GetHistoriesParams &&
        startTime == other.startTime &&
        endTime == other.endTime &&
        query == other.query &&
        maxCount == other.maxCount
  }

  /**
   * Hashes the four fields that equals checks, so equal params hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(startTime, endTime, query, maxCount)
  }
}
