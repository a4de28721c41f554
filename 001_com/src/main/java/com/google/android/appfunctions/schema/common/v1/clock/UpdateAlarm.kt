/*
 * Declares the clock category's updateAlarm schema, version 1, as a one-method interface.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Updates an alarm. */
@AppFunctionSchemaDefinition(category = "clock", name = "updateAlarm", version = 1)
interface UpdateAlarm {

    /**
     * Suspending, so callers need a coroutine; returns an Alarm.
     */
    suspend fun updateAlarm(
        appFunctionContext: AppFunctionContext,
        updateAlarmParams: UpdateAlarmParams,
    ): Alarm
}
