package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates the media item associated with the given media item IDs. */
@AppFunctionSchemaDefinition(
    name = "updateMediaItem",
    version = 1,
    category = "photos",
)
interface UpdateMediaItem {
    /**
     * Returns null when the media item was not updated.
     */
    suspend fun updateMediaItem(
        appFunctionContext: AppFunctionContext,
        updateMediaItemParams: UpdateMediaItemParams,
    ): MediaItem?
}
