/*
 * Declares the photos-category schema contract for creating an album from parameters.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Creates an album from the given parameters. */
@AppFunctionSchemaDefinition(
    name = "createAlbum",
    version = 1,
    category = "photos",
)
interface CreateAlbum {
    /**
     * The nullable Album result lets an implementation return no album.
     */
    suspend fun createAlbum(
        appFunctionContext: AppFunctionContext,
        createAlbumParams: CreateAlbumParams,
    ): Album?
}
