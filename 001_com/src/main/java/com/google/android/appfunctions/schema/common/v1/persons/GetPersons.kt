package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to get persons by their IDs. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "getPersons")
interface GetPersons {
    /**
     * Gets persons by their IDs.
     * @param appFunctionContext The context for the app function execution.
     * @param personIds The IDs of the persons to retrieve.
     * @return A list of
     *   [com.google.android.appfunctions.schema.common.v1.persons.Person] objects.
     */
    suspend fun getPersons(
        appFunctionContext: AppFunctionContext,
        personIds: List<String>,
    ): List<Person>
}
