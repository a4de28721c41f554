package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to get notes based on their id. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "getNotes")
interface GetNotes {
    /**
     * Gets notes based on their ids.
     * @param appFunctionContext The context for the app function execution.
     * @param noteIds The identifiers of notes to retrieve.
     * @return The notes corresponding to these ids.
     */
    suspend fun getNotes(
        appFunctionContext: AppFunctionContext,
        noteIds: List<String>,
    ): List<Note>
}
