/*
 * Declares the version 1 video playVideo contract: a suspend call that takes a context and one
 * video id and returns a PendingIntent.
 */
package com.google.android.appfunctions.schema.common.v1.video

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Provides methods to play videos.
 */
@AppFunctionSchemaDefinition(category = "video", name = "playVideo", version = 1)
public interface PlayVideo {
  public suspend fun playVideo(
    appFunctionContext: AppFunctionContext,
    videoId: String,
  ): PendingIntent
}
