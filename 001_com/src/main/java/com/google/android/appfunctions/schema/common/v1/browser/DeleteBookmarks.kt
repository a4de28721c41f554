package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Delete bookmarks after user confirmation. */
@AppFunctionSchemaDefinition(category = "browser", name = "deleteBookmarks", version = 1)
interface DeleteBookmarks {
  /**
   * Deletes bookmarks, requesting user confirmation if necessary.
   *
   * @param bookmarkIds The bookmark IDs to be deleted.
   * @return List of bookmark IDs that were deleted successfully.
   */
  suspend fun deleteBookmarks(
    appFunctionContext: AppFunctionContext,
    bookmarkIds: List<String>,
  ): List<String>
}
