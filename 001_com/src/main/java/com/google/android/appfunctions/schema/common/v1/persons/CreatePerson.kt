package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to create a person. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "createPerson")
interface CreatePerson {
    /**
     * Creates a new person with the provided details.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param createPersonParams Parameters for creating the person, such as names, contact details,
     *   and other relevant information.
     * @return The [com.google.android.appfunctions.schema.common.v1.persons.Person] object that was
     *   created.
     */
    suspend fun createPerson(
        appFunctionContext: AppFunctionContext,
        createPersonParams: CreatePersonParams,
    ): Person
}
