package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Returns a list of albums that matches the given parameters. */
@AppFunctionSchemaDefinition(
    name = "findAlbums",
    version = 1,
    category = "photos",
)
interface FindAlbums {
    /**
     * No matching albums gives an empty list, never null.
     */
    suspend fun findAlbums(
        appFunctionContext: AppFunctionContext,
        findAlbumsParams: FindAlbumsParams,
    ): List<Album>
}
