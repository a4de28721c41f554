package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to delete folders based on their id. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "deleteFolders")
interface DeleteFolders {
    /**
     * Deletes folders based on their id.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param folderIds The identifiers of folders to delete.
     * @return The identifiers of folders deleted.
     */
    suspend fun deleteFolders(
        appFunctionContext: AppFunctionContext,
        folderIds: List<String>,
    ): List<String>
}
