package com.google.android.appfunctions.schema.common.v1.browser

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Closes tabs with the provided tab ID strings. */
@AppFunctionSchemaDefinition(category = "browser", name = "closeTabs", version = 1)
interface CloseTabs {
  /**
   * Closes tabs, requesting user confirmation if necessary.
   *
   * @param tabIds The tab IDs to be closed.
   * @return List of tab IDs that were closed successfully.
   */
  suspend fun closeTabs(appFunctionContext: AppFunctionContext, tabIds: List<String>): List<String>
}
