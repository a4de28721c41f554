package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for creating a single timer. */
@AppFunctionSchemaDefinition(
    name = "createTimer",
    category = "clock",
    version = 1,
)
/**
 * The result is the created timer, whose identifier is what the get, delete and show timer calls
 * expect.
 */
public interface CreateTimer {

    /**
     * Create a new timer.
     *
     * @param createTimerParams The parameters for creating a timer.
     * @return The newly created timer.
     */
    public suspend fun createTimer(
        appFunctionContext: AppFunctionContext,
        createTimerParams: CreateTimerParams
    ): Timer
}
