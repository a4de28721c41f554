package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for creating a single alarm. */
@AppFunctionSchemaDefinition(
    name = "createAlarm",
    category = "clock",
    version = 1,
)
/**
 * The result is the alarm as created, including any identifier assigned, which the delete, get and
 * show calls then take.
 */
public interface CreateAlarm {

    /**
     * Create a new alarm.
     *
     * @param createAlarmParams The parameters for creating an alarm.
     * @return The newly created alarm.
     */
    public suspend fun createAlarm(
        appFunctionContext: AppFunctionContext,
        createAlarmParams: CreateAlarmParams
    ): Alarm
}
