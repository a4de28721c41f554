/*
 * Declares the schema contract for opening a straighten editor, sharing its parameter type with
 * StraightenMediaItem.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Opens the straighten editor for the given [StraightenMediaItemParams]. */
@AppFunctionSchemaDefinition(
    name = "showMediaItemStraightenEditor",
    version = 1,
    category = "photos",
)
interface ShowMediaItemStraightenEditor {
    /**
     * Unlike StraightenMediaItem, which returns an optional MediaItem, this returns a non-null
     * PendingIntent for showing the editor.
     */
    suspend fun showMediaItemStraightenEditor(
        appFunctionContext: AppFunctionContext,
        straightenMediaItemParams: StraightenMediaItemParams,
    ): PendingIntent
}
