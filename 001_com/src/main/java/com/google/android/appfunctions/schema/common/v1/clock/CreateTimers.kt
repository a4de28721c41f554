package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for creating multiple timers. */
@AppFunctionSchemaDefinition(
    name = "createTimers",
    category = "clock",
    version = 1,
)
/**
 * A batch version of creating a single timer. The result holds the timers actually created, so
 * callers should not assume it matches the input one for one.
 */
public interface CreateTimers {

    /**
     * Create multiple timers at the same time.
     *
     * @param createTimerParamsList The parameters for creating the timers.
     * @return The newly created timers.
     */
    public suspend fun createTimers(
        appFunctionContext: AppFunctionContext,
        createTimerParamsList: List<CreateTimerParams>
    ): List<Timer>
}
