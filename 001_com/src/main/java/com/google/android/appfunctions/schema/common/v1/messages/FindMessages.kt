/*
 * Declares the messages category's findMessages schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds and returns messages based on the criteria. */
@AppFunctionSchemaDefinition(category = "messages", name = "findMessages", version = 1)
interface FindMessages {
    /**
     * Takes search parameters and returns a List of Message; callers need a coroutine.
     */
    suspend fun findMessages(
        appFunctionContext: AppFunctionContext,
        findMessagesParams: FindMessagesParams,
    ): List<Message>
}
