/*
 * Declares the email category's deleteEmails schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Deletes the emails with the given IDs. */
@AppFunctionSchemaDefinition(category = "email", name = "deleteEmails", version = 1)
interface DeleteEmails {
    /**
     * Takes email IDs as strings and also returns a list of strings.
     */
    suspend fun deleteEmails(
        appFunctionContext: AppFunctionContext,
        emailIds: List<String>,
    ): List<String>
}
