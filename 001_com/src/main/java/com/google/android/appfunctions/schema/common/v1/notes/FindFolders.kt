package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to find/query folders. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "findFolders")
interface FindFolders {
    /**
     * Finds/queries `com.google.android.appfunctions.schema.common.v1.notes.Folder` objects
     * matching the provided query.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param findFoldersParams Parameters for searching folders, such as a search query or filters.
     * @return A list of `com.google.android.appfunctions.schema.common.v1.notes.Folder` objects
     *   matching the search criteria.
     */
    suspend fun findFolders(
        appFunctionContext: AppFunctionContext,
        findFoldersParams: FindFoldersParams,
    ): List<Folder>
}
