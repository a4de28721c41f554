package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds the tabs with the provided search filters. */
@AppFunctionSchemaDefinition(category = "browser", name = "findTabs", version = 1)
interface FindTabs {
  /**
   * Get a list of the tabs matching the provided query parameters.
   *
   * @param findTabsParams The query parameters to match against tabs.
   * @return The list of tabs matching the query parameters.
   */
  suspend fun findTabs(
    appFunctionContext: AppFunctionContext,
    findTabsParams: FindTabsParams,
  ): List<Tab>
}
