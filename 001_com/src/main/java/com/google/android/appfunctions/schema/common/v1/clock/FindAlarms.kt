package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for finding alarms. */
@AppFunctionSchemaDefinition(
    name = "findAlarms",
    category = "clock",
    version = 1,
)
/**
 * Matching alarms come back in a non-null list, so no match gives an empty list. The ordering
 * follows the sorting order in the parameters.
 */
public interface FindAlarms {

    /**
     * Find alarms on the device.
     *
     * @param findAlarmsParams The parameters for finding alarms.
     * @return A list of alarms that match the given criteria.
     */
    public suspend fun findAlarms(
        appFunctionContext: AppFunctionContext,
        findAlarmsParams: FindAlarmsParams
    ): List<Alarm>
}
