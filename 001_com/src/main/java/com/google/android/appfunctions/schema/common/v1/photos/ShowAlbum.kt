/*
 * Declares the schema contract for displaying one album by its id.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Displays the album with the given album id. */
@AppFunctionSchemaDefinition(name = "showAlbum", version = 1, category = "photos")
interface ShowAlbum {
    /**
     * The PendingIntent is non-null, unlike ShowMediaItem's nullable result.
     */
    suspend fun showAlbum(appFunctionContext: AppFunctionContext, albumId: String): PendingIntent
}
