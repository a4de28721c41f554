/*
 * Declares the email category's sendEmail schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Sends an email. */
@AppFunctionSchemaDefinition(category = "email", name = "sendEmail", version = 1)
interface SendEmail {
    /**
     * Returns an Email; being suspend, it needs a coroutine caller.
     */
    suspend fun sendEmail(
        appFunctionContext: AppFunctionContext,
        sendEmailParams: SendEmailParams,
    ): Email
}
