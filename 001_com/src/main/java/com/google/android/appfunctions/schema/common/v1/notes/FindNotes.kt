package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to find/query notes. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "findNotes")
interface FindNotes {
    /**
     * Finds notes matching the provided query or filter criteria.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param findNotesParams Parameters for searching notes, such as a search query or filters.
     * @return A list of [com.google.android.appfunctions.schema.common.v1.notes.Note] objects
     *   matching the search criteria.
     */
    suspend fun findNotes(
        appFunctionContext: AppFunctionContext,
        findNotesParams: FindNotesParams,
    ): List<Note>
}
