package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetUriField
import java.util.Objects

/** Parameters for updating a bookmark. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.UpdateBookmarkParams")
class UpdateBookmarkParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** The bookmark id. */
  @Document.StringProperty(required = true) val bookmarkId: String,
  /** The optional new title for the bookmark. */
  @Document.DocumentProperty val name: SetStringField? = null,
  /** The optional new url for the bookmark. */
  @Document.DocumentProperty val url: SetUriField? = null,
) {
  override fun equals(other: Any?): Boolean {
    return other is UpdateBookmarkParams &&
      bookmarkId == other.bookmarkId &&
      name == other.name &&
      url == other.url
  }

  override fun hashCode(): Int {
    return Objects.hash(bookmarkId, name, url)
  }
}
