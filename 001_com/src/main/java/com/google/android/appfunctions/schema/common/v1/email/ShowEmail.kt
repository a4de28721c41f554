/*
 * Declares the email category's showEmail schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows an email to the user. */
@AppFunctionSchemaDefinition(category = "email", name = "showEmail", version = 1)
interface ShowEmail {
    /**
     * Takes a single email ID and returns an Android PendingIntent.
     */
    suspend fun showEmail(appFunctionContext: AppFunctionContext, emailId: String): PendingIntent
}
