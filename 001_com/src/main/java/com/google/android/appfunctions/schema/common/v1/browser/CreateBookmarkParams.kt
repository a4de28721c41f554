/*
 * Carries the name and Uri of a bookmark to be created, as an AppSearch document whose namespace
 * and id both default to empty.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Arguments for creating a new bookmark. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.CreateBookmarkParams")
class CreateBookmarkParams(
  @Namespace
  val namespace: String = "",
  @Id
  val id: String = "",
  /** The display name of the bookmark. */
  @StringProperty(required = true)
  val name: String,
  /** The URL of the bookmark. */
  @DocumentProperty(required = true)
  val url: Uri
) {
  /**
   * Only name and url decide equality; namespace and id are ignored, so params built with
   * different ids still compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is CreateBookmarkParams && name == other.name && url == other.url
  }

  /**
   * Hashes just name and url, matching equals.
   */
  override fun hashCode(): Int {
    return Objects.hash(name, url)
  }
}
