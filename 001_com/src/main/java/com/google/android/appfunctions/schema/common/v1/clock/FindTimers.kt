package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for finding timers. */
@AppFunctionSchemaDefinition(
    name = "findTimers",
    category = "clock",
    version = 1,
)
/**
 * Matching timers come back in a non-null list, so no match gives an empty list rather than null.
 */
public interface FindTimers {

    /**
     * Find timers on the device.
     *
     * @param findTimersParams The parameters for finding timers.
     * @return A list of timers that match the given criteria.
     */
    public suspend fun findTimers(
        appFunctionContext: AppFunctionContext,
        findTimersParams: FindTimersParams
    ): List<Timer>
}
