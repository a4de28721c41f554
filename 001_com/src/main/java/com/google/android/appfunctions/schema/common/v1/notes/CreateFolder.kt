package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to create a new folder. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "createFolder")
interface CreateFolder {
    /**
     * Creates a new folder with the provided details.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param createFolderParams Parameters for creating the folder, such as the folder's name.
     * @return The `com.google.android.appfunctions.schema.common.v1.notes.Folder` object that was
     *   created.
     */
    suspend fun createFolder(
        appFunctionContext: AppFunctionContext,
        createFolderParams: CreateFolderParams,
    ): Folder
}
