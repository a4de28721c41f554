package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

/** Returns the [Uri]s of the media items with the given media item ids. */
@AppFunctionSchemaDefinition(
    name = "getMediaItemContentUris",
    version = 1,
    category = "photos",
)
interface GetMediaItemContentUris {
    /**
     * The result list need not line up index by index with the input ids when some ids cannot be
     * resolved.
     */
    suspend fun getMediaItemContentUris(
        appFunctionContext: AppFunctionContext,
        mediaItemIds: List<String>,
    ): List<Uri>
}
