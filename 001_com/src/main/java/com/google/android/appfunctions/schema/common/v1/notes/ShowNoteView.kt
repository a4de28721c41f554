package com.google.android.appfunctions.schema.common.v1.notes

import android.widget.RemoteViews
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionExperimental
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to show a note in a [RemoteViews]. */
@AppFunctionExperimental
@AppFunctionSchemaDefinition(category = "notes", version = 1, name = "showNoteView")
interface ShowNoteView {
    /**
     * Shows a note in a [RemoteViews] view.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param noteId The identifier of the note.
     * @return A [RemoteViews] object representing the note.
     */
    suspend fun showNoteView(
        appFunctionContext: AppFunctionContext,
        noteId: String,
    ): RemoteViews
}
