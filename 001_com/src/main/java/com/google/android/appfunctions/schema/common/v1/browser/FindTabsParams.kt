/*
 * Holds tab search arguments as an AppSearch document, with an optional query and a required
 * maxCount, while namespace and id default to empty.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/** Arguments for searching tabs. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.FindTabsParams")
class FindTabsParams(
  @Namespace
  val namespace: String = "",
  @Id
  val id: String = "",
  /** An optional query string to search for. */
  @StringProperty
  val query: String? = null,
  /** Maximum number of tabs to return. */
  @LongProperty(required = true)
  val maxCount: Int
) {
  /**
   * Equality uses query and maxCount only, and a null query equals only another null query.
   */
  override fun equals(other: Any?): Boolean {
    return other is FindTabsParams && query == other.query && maxCount == other.maxCount
  }

  /**
   * Hashes the same two fields as equals, so equal params hash alike.
   */
  override fun hashCode(): Int {
    return Objects.hash(query, maxCount)
  }
}
