/*
 * Declares the messages category's createAndShowMessageDraft schema, version 1, with one
 * suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Creates a message draft and shows it to the user. */
@AppFunctionSchemaDefinition(category = "messages", name = "createAndShowMessageDraft", version = 1)
interface CreateAndShowMessageDraft {
    /**
     * Its input reuses SendMessageParams, shared with sendMessage, and it returns a PendingIntent.
     */
    suspend fun createAndShowMessageDraft(
        appFunctionContext: AppFunctionContext,
        createAndShowMessageDraftParams: SendMessageParams,
    ): PendingIntent
}
