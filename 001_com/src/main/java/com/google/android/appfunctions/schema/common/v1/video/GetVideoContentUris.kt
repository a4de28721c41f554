/*
 * Declares the version 1 video getVideoContentUris contract: given a context and video ids, a
 * suspend call returns a list of the schema's own Uri documents rather than android.net.Uri.
 */
package com.google.android.appfunctions.schema.common.v1.video

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

/**
 * Provides functionality for retrieving video content uris.
 */
@AppFunctionSchemaDefinition(category = "video", name = "getVideoContentUris", version = 1)
public interface GetVideoContentUris {
  public suspend fun getVideoContentUris(
    appFunctionContext: AppFunctionContext,
    videoIds: List<String>,
  ): List<Uri>
}
