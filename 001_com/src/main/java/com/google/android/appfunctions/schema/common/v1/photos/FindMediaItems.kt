package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Returns a list of media items that matches the given parameters. */
@AppFunctionSchemaDefinition(
    name = "findMediaItems",
    version = 1,
    category = "photos",
)
interface FindMediaItems {
    /**
     * No matching media items gives an empty list, never null.
     */
    suspend fun findMediaItems(
        appFunctionContext: AppFunctionContext,
        findMediaItemsParams: FindMediaItemsParams,
    ): List<MediaItem>
}
