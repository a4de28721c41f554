package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to update a folder. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "updateFolder")
interface UpdateFolder {
    /**
     * Updates a folder.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param updateFolderParams Parameters for updating the folder, such as the folder's id and
     *   updated fields.
     * @return The updated `com.google.android.appfunctions.schema.common.v1.notes.Folder`.
     */
    suspend fun updateFolder(
        appFunctionContext: AppFunctionContext,
        updateFolderParams: UpdateFolderParams,
    ): Folder
}
