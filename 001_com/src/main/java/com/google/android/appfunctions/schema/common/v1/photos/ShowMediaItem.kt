/*
 * Declares the schema contract for displaying one media item by its id.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Displays the media item with the given media item ID. */
@AppFunctionSchemaDefinition(
    name = "showMediaItem",
    version = 1,
    category = "photos",
)
interface ShowMediaItem {
    /**
     * The nullable PendingIntent result lets implementations return none, unlike ShowAlbum's
     * non-null result.
     */
    suspend fun showMediaItem(
        appFunctionContext: AppFunctionContext,
        mediaItemId: String,
    ): PendingIntent?
}
