package com.google.android.appfunctions.schema.common.v1.browser

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows a specific site in a browser app. */
@AppFunctionSchemaDefinition(category = "browser", name = "showSite", version = 1)
interface ShowSite {
  /**
   * Launches an intent to show a specific site in the browser app.
   *
   * @param showSiteParams The parameters for showing the site.
   * @return The result of the "show site" operation. This intent will only have the standard
   *   Platform Intent Results; the content merely mirrors the input parameters.
   */
  suspend fun showSite(
    appFunctionContext: AppFunctionContext,
    showSiteParams: ShowSiteParams,
  ): PendingIntent
}
