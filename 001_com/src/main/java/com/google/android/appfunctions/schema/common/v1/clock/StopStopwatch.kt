package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for stopping a stopwatch. */
@AppFunctionSchemaDefinition(
    name = "stopStopwatch",
    category = "clock",
    version = 1,
)
/**
 * Takes no stopwatch identifier and returns nothing. Any failure can surface only as an exception.
 */
public interface StopStopwatch {
    /** Stops a stopwatch. */
    public suspend fun stopStopwatch(appFunctionContext: AppFunctionContext)
}
