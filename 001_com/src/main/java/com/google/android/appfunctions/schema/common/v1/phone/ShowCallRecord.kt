package com.google.android.appfunctions.schema.common.v1.phone

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * This function displays a call-log record with info such as when the call was made, how long it
 * lasted, etc.
 */
@AppFunctionSchemaDefinition(
    name = "showCallRecord",
    version = 1,
    category = "phone",
)
interface ShowCallRecord {
    /**
     * The result is not nullable, so implementations must always produce an intent for the given
     * record id.
     */
    suspend fun showCallRecord(
        appFunctionContext: AppFunctionContext,
        callRecordId: String,
    ): PendingIntent
}
