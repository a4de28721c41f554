/*
 * Declares the email category's createEmailDraft schema, version 1, as a one-method interface to
 * implement.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Creates an email draft. */
@AppFunctionSchemaDefinition(category = "email", name = "createEmailDraft", version = 1)
interface CreateEmailDraft {
    /**
     * Called from a coroutine; returns an Email.
     */
    suspend fun createEmailDraft(
        appFunctionContext: AppFunctionContext,
        createEmailDraftParams: CreateEmailDraftParams,
    ): Email
}
