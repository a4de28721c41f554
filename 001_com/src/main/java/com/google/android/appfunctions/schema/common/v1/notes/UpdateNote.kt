package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to update a note. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "updateNote")
interface UpdateNote {
    /**
     * Updates a note.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param updateNoteParams Parameters for updating the note, such as the note's id and updated
     *   content.
     * @return The [com.google.android.appfunctions.schema.common.v1.notes.Note] that was updated.
     */
    suspend fun updateNote(
        appFunctionContext: AppFunctionContext,
        updateNoteParams: UpdateNoteParams,
    ): Note
}
