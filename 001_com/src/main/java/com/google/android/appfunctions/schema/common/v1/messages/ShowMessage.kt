/*
 * Declares the messages category's showMessage schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows a message to the user. */
@AppFunctionSchemaDefinition(category = "messages", name = "showMessage", version = 1)
interface ShowMessage {
    /**
     * Takes one message ID, returns an Android PendingIntent, and must run in a coroutine.
     */
    suspend fun showMessage(
        appFunctionContext: AppFunctionContext,
        messageId: String,
    ): PendingIntent
}
