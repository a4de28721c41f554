/*
 * Declares the email category's updateEmail schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates an existing email. */
@AppFunctionSchemaDefinition(category = "email", name = "updateEmail", version = 1)
interface UpdateEmail {
    /**
     * Takes update parameters and returns an Email; callers need a coroutine.
     */
    suspend fun updateEmail(
        appFunctionContext: AppFunctionContext,
        updateEmailParams: UpdateEmailParams,
    ): Email
}
