package com.google.android.appfunctions.schema.common.v1.notes

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to show a note. */
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "showNote")
interface ShowNote {
    /**
     * Show a note by its ID.
     * @param appFunctionContext The context for the app function execution.
     * @param noteId The identifier of the note.
     * @return A [PendingIntent] to display the note.
     */
    suspend fun showNote(
        appFunctionContext: AppFunctionContext,
        noteId: String,
    ): PendingIntent
}
