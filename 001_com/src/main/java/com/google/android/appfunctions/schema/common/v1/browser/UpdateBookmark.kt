package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates a bookmark. */
@AppFunctionSchemaDefinition(category = "browser", name = "updateBookmark", version = 1)
interface UpdateBookmark {
  /**
   * Updates the title or URL of a bookmark.
   *
   * @param updateBookmarkParams Parameters for updating the bookmark.
   * @return The updated bookmark.
   */
  suspend fun updateBookmark(
    appFunctionContext: AppFunctionContext,
    updateBookmarkParams: UpdateBookmarkParams,
  ): Bookmark
}
