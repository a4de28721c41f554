package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

/** Get and show a list of recently visited history entries. */
@AppFunctionSchemaDefinition(category = "browser", name = "getHistories", version = 1)
interface GetHistories {
  /**
   * Get a list of history entries matching the provided search criteria.
   *
   * @param getHistoriesParams The search criteria.
   * @return The list of history entries matching the search criteria.
   */
  suspend fun getHistories(
    appFunctionContext: AppFunctionContext,
    getHistoriesParams: GetHistoriesParams,
  ): List<Uri>
}
