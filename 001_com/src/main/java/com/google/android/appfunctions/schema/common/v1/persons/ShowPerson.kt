package com.google.android.appfunctions.schema.common.v1.persons

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to show a person. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "showPerson")
interface ShowPerson {
    /**
     * Show a person by its ID.
     * @param appFunctionContext The context for the app function execution.
     * @param personId The identifier of the person.
     * @return A [PendingIntent] to display the person.
     */
    suspend fun showPerson(
        appFunctionContext: AppFunctionContext,
        personId: String,
    ): PendingIntent
}
