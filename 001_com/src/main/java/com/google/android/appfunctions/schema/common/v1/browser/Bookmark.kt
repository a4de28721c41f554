/*
 * Holds a browser bookmark as an AppSearch document with an id, a required display name and a
 * required Uri, while namespace defaults to empty.
 */
package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a bookmark stored in a browser. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.Bookmark")
class Bookmark(
  @Namespace
  val namespace: String = "",
  @Id
  val id: String,
  /** The display name of the bookmark. */
  @StringProperty(required = true)
  val name: String,
  /** The URL of the bookmark. */
  @DocumentProperty(required = true)
  val url: Uri
) {
  /**
   * Equality checks id, name and url but not namespace, so two bookmarks that differ only in
   * namespace compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return other is Bookmark && id == other.id && name == other.name && url == other.url
  }

  /**
   * Hashes the same three fields that equals checks, so equal bookmarks get equal hashes.
   */
  override fun hashCode(): Int {
    return Objects.hash(id, name, url)
  }
}
