package com.google.android.appfunctions.schema.common.v1.browser

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Parameters for showing a given website. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.browser.ShowSiteParams")
class ShowSiteParams(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  /** The URL of the website to show. */
  @Document.DocumentProperty(required = true) val url: Uri,
  /** Requests that the site be shown in a new tab. */
  @Document.BooleanProperty(required = true) @JvmField val shouldShowInNewTab: Boolean,
) {
  override fun equals(other: Any?): Boolean {
    return other is ShowSiteParams &&
      this.url == other.url &&
      this.shouldShowInNewTab == other.shouldShowInNewTab
  }

  override fun hashCode(): Int {
    return Objects.hash(url, shouldShowInNewTab)
  }
}
