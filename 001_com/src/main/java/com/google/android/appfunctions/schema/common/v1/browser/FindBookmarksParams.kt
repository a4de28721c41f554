package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Arguments for searching bookmarks. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.FindBookmarksParams")
class FindBookmarksParams(
  @Namespace
  val namespace: String = "",
  @Id
  val id: String = "",
  /** An optional query string to search for in the bookmarks. */
  @StringProperty
  val query: String? = null,
  /** Find bookmarks created after this date. */
  @DocumentProperty
  val startDate: DateTime? = null,
  /** Find bookmarks created before this date. */
  @DocumentProperty
  val endDate: DateTime? = null,
  /** Maximum number of bookmarks to return. */
  @LongProperty(required = true)
  val maxCount: Int
) {
  /**
   * Namespace and id are excluded, so equality depends only on the search criteria; two null dates
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindBookmarksParams &&
        query == other.query &&
        startDate == other.startDate &&
        endDate == other.endDate &&
        maxCount == other.maxCount
  }

  /**
   * Objects.hash accepts the nullable fields, and a null hashes as zero, consistent with equals
   * treating nulls as equal.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, startDate, endDate, maxCount)
  }
}
