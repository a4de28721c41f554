package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for getting timers. */
@AppFunctionSchemaDefinition(
    name = "getTimers",
    category = "clock",
    version = 1,
)
/**
 * Unknown IDs may be missing from the result, so do not assume one timer for each requested ID.
 */
public interface GetTimers {

    /**
     * Get timers from the user's clock.
     *
     * @param timerIds The identifiers of the timers to retrieve.
     * @return A list of timers that match the given IDs.
     */
    public suspend fun getTimers(appFunctionContext: AppFunctionContext, timerIds: List<String>): List<Timer>
}
