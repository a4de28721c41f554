package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to delete persons by their IDs. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "deletePersons")
interface DeletePersons {
    /**
     * Deletes persons by their IDs.
     * @param appFunctionContext The context for the app function execution.
     * @param personIds The IDs of the persons to delete.
     * @return The IDs of the deleted persons.
     */
    suspend fun deletePersons(
        appFunctionContext: AppFunctionContext,
        personIds: List<String>,
    ): List<String>
}
