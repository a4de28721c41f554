/*
 * Declares the clock-category startStopwatch schema, version 1, whose one suspend method takes
 * only the call context.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for starting a stopwatch. */
@AppFunctionSchemaDefinition(
    name = "startStopwatch",
    category = "clock",
    version = 1,
)
/**
 * The method returns Unit, so no result data reaches the caller.
 */
public interface StartStopwatch {
    /** Starts a stopwatch. */
    public suspend fun startStopwatch(appFunctionContext: AppFunctionContext)
}
