/*
 * Declares the messages category's replyMessage schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Replies to an existing message. */
@AppFunctionSchemaDefinition(category = "messages", name = "replyMessage", version = 1)
interface ReplyMessage {
    /**
     * Takes reply parameters and returns a Message; callers need a coroutine.
     */
    suspend fun replyMessage(
        appFunctionContext: AppFunctionContext,
        replyMessageParams: ReplyMessageParams,
    ): Message
}
