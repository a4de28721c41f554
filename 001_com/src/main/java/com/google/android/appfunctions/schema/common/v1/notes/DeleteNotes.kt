package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to delete notes based on their id. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "deleteNotes")
interface DeleteNotes {
    /**
     * Deletes notes based on their id.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param noteIds The identifiers of notes to delete.
     * @return The identifiers of notes deleted.
     */
    suspend fun deleteNotes(
        appFunctionContext: AppFunctionContext,
        noteIds: List<String>,
    ): List<String>
}
