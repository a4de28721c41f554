/*
 * Declares the messages category's forwardMessage schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Forwards an existing message. */
@AppFunctionSchemaDefinition(category = "messages", name = "forwardMessage", version = 1)
interface ForwardMessage {
    /**
     * Takes forwarding parameters and returns a Message; callers need a coroutine.
     */
    suspend fun forwardMessage(
        appFunctionContext: AppFunctionContext,
        forwardMessageParams: ForwardMessageParams,
    ): Message
}
