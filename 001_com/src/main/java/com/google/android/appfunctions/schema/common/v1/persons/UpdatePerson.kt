package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to update a person. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "updatePerson")
interface UpdatePerson {
    /**
     * Updates a person.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param updatePersonParams Parameters for updating the person, such as the person's name,
     *   email, or phone number.
     * @return The updated `com.google.android.appfunctions.schema.common.v1.persons.Person` object.
     */
    suspend fun updatePerson(
        appFunctionContext: AppFunctionContext,
        updatePersonParams: UpdatePersonParams,
    ): Person
}
