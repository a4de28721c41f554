/*
 * Declares schema "findDirections" version 1 in category "navigation": a suspending fun interface
 * mapping FindDirectionsParams to a DirectionsResult.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "findDirections",
  version = 1,
  category = "navigation",
)
public fun interface FindDirections {

  public suspend fun findDirections(
    appFunctionContext: AppFunctionContext,
    findDirectionsParams: FindDirectionsParams,
  ): DirectionsResult
}
