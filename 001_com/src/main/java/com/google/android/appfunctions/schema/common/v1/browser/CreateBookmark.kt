package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Creates bookmarks based on the provided parameters. */
@AppFunctionSchemaDefinition(category = "browser", name = "createBookmark", version = 1)
interface CreateBookmark {
  /**
   * Creates a bookmark and returns the result.
   *
   * @param createBookmarkParams Parameters for creating bookmark.
   * @return The result of bookmark creation.
   */
  suspend fun createBookmark(
    appFunctionContext: AppFunctionContext,
    createBookmarkParams: CreateBookmarkParams,
  ): Bookmark
}
