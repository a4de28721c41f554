/*
 * Declares the email category's findEmails schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds and returns emails based on the criteria. */
@AppFunctionSchemaDefinition(category = "email", name = "findEmails", version = 1)
interface FindEmails {
    /**
     * Takes search parameters, returns a List of Email, and must run in a coroutine.
     */
    suspend fun findEmails(
        appFunctionContext: AppFunctionContext,
        findEmailsParams: FindEmailsParams,
    ): List<Email>
}
