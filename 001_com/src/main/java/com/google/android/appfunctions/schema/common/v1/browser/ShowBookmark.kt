package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows a bookmark directly in the browser app. */
@AppFunctionSchemaDefinition(category = "browser", name = "showBookmark", version = 1)
interface ShowBookmark {
  /**
   * Shows a bookmark by its ID.
   *
   * @param bookmarkId The ID of the bookmark to show.
   * @return The result of the "show bookmark" operation. This intent will only have the standard
   *   Platform Intent Results; the content merely mirrors the input parameters.
   */
  suspend fun showBookmark(
    appFunctionContext: AppFunctionContext,
    bookmarkId: String,
  ): PendingIntent
}
