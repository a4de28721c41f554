/*
 * Declares the version 1 video findVideos contract: a suspend call that takes a context and filter
 * parameters and returns the matching video items.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds videos based on given filter parameters. */
@AppFunctionSchemaDefinition(category = "video", name = "findVideos", version = 1)
public interface FindVideos {
  public suspend fun findVideos(
    appFunctionContext: AppFunctionContext,
    findVideosParams: FindVideosParams,
  ): List<VideoItem>
}
