package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Straightens the uri or media item id given in the straightenMediaItemParams.  */
@AppFunctionSchemaDefinition(
    name = "straightenMediaItem",
    version = 1,
    category = "photos",
)
interface StraightenMediaItem {
    /**
     * Returns null when nothing was straightened; the params say which item and how.
     */
    suspend fun straightenMediaItem(
        appFunctionContext: AppFunctionContext,
        straightenMediaItemParams: StraightenMediaItemParams,
    ): MediaItem?
}
