/*
 * Declares the messages category's sendMessage schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Sends a message. */
@AppFunctionSchemaDefinition(category = "messages", name = "sendMessage", version = 1)
interface SendMessage {
    /**
     * Takes send parameters, the same type createAndShowMessageDraft uses, and returns a Message.
     */
    suspend fun sendMessage(
        appFunctionContext: AppFunctionContext,
        sendMessageParams: SendMessageParams,
    ): Message
}
