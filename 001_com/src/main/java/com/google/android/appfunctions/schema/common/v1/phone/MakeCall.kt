/*
 * Declares the schema contract for placing a call from given parameters.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Initiates a call to the given phone number. */
@AppFunctionSchemaDefinition(name = "makeCall", version = 1, category = "phone")
interface MakeCall {
    /**
     * Returns an optional PendingIntent the caller may send to hand off to the app.
     */
    suspend fun makeCall(
        appFunctionContext: AppFunctionContext,
        makeCallParams: MakeCallParams,
    ): PendingIntent?
}
