package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a tab in a browser app. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.Tab")
class Tab(
  @Document.Namespace val namespace: String = "",
  /** Unique identifier for the tab. Needs only be unique within the scope of a single request. */
  @Document.Id val id: String,
  /** The title of the tab. */
  @Document.StringProperty(required = true) val title: String,
  /** The URL of the tab. */
  @Document.DocumentProperty(required = true) val url: Uri,
) {
  override fun equals(other: Any?): Boolean {
    return other is Tab && id == other.id && title == other.title && url == other.url
  }

  override fun hashCode(): Int {
    return Objects.hash(id, title, url)
  }
}
