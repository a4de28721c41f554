package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates the album associated with the given album id with the given parameters. */
@AppFunctionSchemaDefinition(
    name = "updateAlbum",
    version = 1,
    category = "photos",
)
interface UpdateAlbum {
    /**
     * Returns null when the album was not updated.
     */
    suspend fun updateAlbum(
        appFunctionContext: AppFunctionContext,
        updateAlbumParams: UpdateAlbumParams,
    ): Album?
}
