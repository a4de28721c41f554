package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds bookmarks based on the provided search criteria. */
@AppFunctionSchemaDefinition(category = "browser", name = "findBookmarks", version = 1)
interface FindBookmarks {
  /**
   * Gets bookmarks that match the provided search criteria.
   *
   * If a search field (ie filter) is unspecified, it should not be matched in the request. When
   * multiple fields are specified, bookmarks matching any field should be returned in the response.
   *
   * @param findBookmarksParams The search criteria.
   * @return List of bookmarks matching the search criteria.
   */
  suspend fun findBookmarks(
    appFunctionContext: AppFunctionContext,
    findBookmarksParams: FindBookmarksParams,
  ): List<Bookmark>
}
