/*
 * Declares schema "showRouteInMap" version 1 in category "navigation", whose suspending method
 * turns ShowRouteInMapParams into an Android PendingIntent returned to the caller.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "showRouteInMap",
  version = 1,
  category = "navigation",
)
public fun interface ShowRouteInMap {

  public suspend fun showRouteInMap(
    appFunctionContext: AppFunctionContext,
    showRouteInMapParams: ShowRouteInMapParams,
  ): PendingIntent
}
