/*
 * Declares the clock category's updateTimer schema, version 1, as a one-method interface to
 * implement.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates an existing timer. */
@AppFunctionSchemaDefinition(category = "clock", name = "updateTimer", version = 1)
interface UpdateTimer {
    /**
     * Suspends, taking context and update parameters, and returns a Timer.
     */
    suspend fun updateTimer(
        appFunctionContext: AppFunctionContext,
        updateTimerParams: UpdateTimerParams,
    ): Timer
}
