/*
 * Declares the clock-category resetStopwatch schema, version 1, whose one suspend method takes
 * only the call context.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for resetting a stopwatch. */
@AppFunctionSchemaDefinition(
    name = "resetStopwatch",
    category = "clock",
    version = 1,
)
/**
 * The method returns Unit, so no result data reaches the caller.
 */
public interface ResetStopwatch {
    /** Resets a stopwatch. */
    public suspend fun resetStopwatch(appFunctionContext: AppFunctionContext)
}
