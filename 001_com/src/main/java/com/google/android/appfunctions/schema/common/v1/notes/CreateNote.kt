package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to create a note. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "createNote")
interface CreateNote {
    /**
     * Creates a new note.
     * @param appFunctionContext The context for the app function execution.
     * @param createNoteParams Parameters for creating the note, such as the title, content, and
     *   optional attachments.
     * @return The created [com.google.android.appfunctions.schema.common.v1.notes.Note].
     */
    suspend fun createNote(
        appFunctionContext: AppFunctionContext,
        createNoteParams: CreateNoteParams,
    ): Note
}
