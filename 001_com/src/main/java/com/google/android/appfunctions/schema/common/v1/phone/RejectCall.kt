package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Rejects an incoming call and moves it to a rejected [Call]. */
@AppFunctionSchemaDefinition(name = "rejectCall", version = 1, category = "phone")
interface RejectCall {
    /**
     * Takes no call id, so it acts only on the current incoming call; null means none was
     * rejected.
     */
    suspend fun rejectCall(appFunctionContext: AppFunctionContext): Call?
}
