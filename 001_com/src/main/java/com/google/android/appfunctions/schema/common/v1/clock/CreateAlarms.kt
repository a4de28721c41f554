package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for creating multiple alarms. */
@AppFunctionSchemaDefinition(
    name = "createAlarms",
    category = "clock",
    version = 1,
)
/**
 * A batch version of creating a single alarm, with one parameter object for each alarm. The result
 * lists the created alarms, and its size need not equal the input's.
 */
public interface CreateAlarms {

    /**
     * Create multiple alarms at the same time.
     *
     * @param createAlarmParamsList The parameters for creating the alarms.
     * @return The newly created alarms.
     */
    public suspend fun createAlarms(
        appFunctionContext: AppFunctionContext,
        createAlarmParamsList: List<CreateAlarmParams>
    ): List<Alarm>
}
