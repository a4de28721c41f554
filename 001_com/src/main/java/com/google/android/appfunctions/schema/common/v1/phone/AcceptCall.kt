package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Accepts an incoming call and moves it to an active [Call]. */
@AppFunctionSchemaDefinition(name = "acceptCall", version = 1, category = "phone")
interface AcceptCall {
    /**
     * Returns null when no call is accepted; callers must handle the null instead of assuming an
     * active call.
     */
    suspend fun acceptCall(
        appFunctionContext: AppFunctionContext,
        acceptCallParams: AcceptCallParams,
    ): Call?
}
