package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for getting alarms. */
@AppFunctionSchemaDefinition(
    name = "getAlarms",
    category = "clock",
    version = 1,
)
/**
 * Unknown IDs may simply be missing from the result, so do not match results to inputs by
 * position.
 */
public interface GetAlarms {

    /**
     * Get alarms from the user's clock.
     *
     * @param alarmIds The identifiers of the alarms to retrieve.
     * @return A list of alarms that match the given IDs.
     */
    public suspend fun getAlarms(appFunctionContext: AppFunctionContext, alarmIds: List<String>): List<Alarm>
}
