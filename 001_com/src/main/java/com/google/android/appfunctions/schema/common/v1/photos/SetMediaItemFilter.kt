/*
 * Declares the schema contract for filtering a media item.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Returns an updated [MediaItem] with the given filter applied. */
@AppFunctionSchemaDefinition(
    name = "setMediaItemFilter",
    version = 1,
    category = "photos",
)
interface SetMediaItemFilter {
    /**
     * The same parameter type also feeds ShowMediaItemFilterEditor, which opens an editor instead
     * of returning the item.
     */
    suspend fun setMediaItemFilter(
        appFunctionContext: AppFunctionContext,
        setMediaItemFilterParams: SetMediaItemFilterParams,
    ): MediaItem?
}
