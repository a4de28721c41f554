package com.google.android.appfunctions.schema.common.v1.photos

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** This function opens the filter editor and displays the media item with the given filter. */
@AppFunctionSchemaDefinition(
    name = "showMediaItemFilterEditor",
    version = 1,
    category = "photos",
)
interface ShowMediaItemFilterEditor {
    /**
     * Reuses SetMediaItemFilterParams, so the editor opens with the same inputs that
     * setMediaItemFilter would apply.
     */
    suspend fun showMediaItemFilterEditor(
        appFunctionContext: AppFunctionContext,
        setMediaItemFilterParams: SetMediaItemFilterParams,
    ): PendingIntent?
}
