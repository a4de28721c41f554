/*
 * Declares schema "renderMapWithRouteImage" version 1 in category "navigation": a suspending fun
 * interface that takes RenderMapWithRouteImageParams and returns an Android Bitmap rather than a
 * document type.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import android.graphics.Bitmap
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

@AppFunctionSchemaDefinition(
  name = "renderMapWithRouteImage",
  version = 1,
  category = "navigation",
)
public fun interface RenderMapWithRouteImage {

  public suspend fun renderMapWithRouteImage(
    appFunctionContext: AppFunctionContext,
    renderMapWithRouteImageParams: RenderMapWithRouteImageParams,
  ): Bitmap
}
