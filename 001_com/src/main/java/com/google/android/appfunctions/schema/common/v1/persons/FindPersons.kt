package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to find persons. */
@AppFunctionSchemaDefinition(category = "persons", version = 1, name = "findPersons")
interface FindPersons {
    /**
     * Finds persons matching the search criteria. Returns a list of persons.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param findPersonsParams Parameters for searching persons, such as search query or filters.
     * @return A list of `com.google.android.appfunctions.schema.common.v1.persons.Person` objects
     *   matching the search criteria.
     */
    suspend fun findPersons(
        appFunctionContext: AppFunctionContext,
        findPersonsParams: FindPersonsParams,
    ): List<Person>
}
