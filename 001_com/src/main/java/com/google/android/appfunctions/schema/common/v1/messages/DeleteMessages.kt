/*
 * Declares the messages category's deleteMessages schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Deletes the messages with the given IDs. */
@AppFunctionSchemaDefinition(category = "messages", name = "deleteMessages", version = 1)
interface DeleteMessages {
    /**
     * Takes message IDs and returns a list of strings; callers need a coroutine.
     */
    suspend fun deleteMessages(
        appFunctionContext: AppFunctionContext,
        messageIds: List<String>,
    ): List<String>
}
