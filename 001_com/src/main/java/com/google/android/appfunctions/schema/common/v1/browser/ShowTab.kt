package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Makes the specified tab active in the browser window. */
@AppFunctionSchemaDefinition(category = "browser", name = "showTab", version = 1)
interface ShowTab {
  /**
   * Shows the requested tab.
   *
   * @param tabId The id of the tab to be shown.
   */
  suspend fun showTab(appFunctionContext: AppFunctionContext, tabId: String): PendingIntent
}
