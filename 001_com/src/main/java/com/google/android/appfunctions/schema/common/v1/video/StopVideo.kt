/*
 * Declares the version 1 video stopVideo contract, a suspend call that takes only a context and
 * returns nothing, so it names no video.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Provides functionality for stopping video playback. */
@AppFunctionSchemaDefinition(category = "video", name = "stopVideo", version = 1)
public interface StopVideo {
  public suspend fun stopVideo(appFunctionContext: AppFunctionContext): Unit
}
