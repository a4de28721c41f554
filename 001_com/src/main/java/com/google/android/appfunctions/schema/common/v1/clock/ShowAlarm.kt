package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for showing an alarm. */
@AppFunctionSchemaDefinition(
    name = "showAlarm",
    category = "clock",
    version = 1,
)
/**
 * The result is null when the alarm cannot be shown, and callers must check before sending the
 * intent.
 */
public interface ShowAlarm {

    /**
     * Show an alarm from the user's clock.
     *
     * @param alarmId The identifier of the alarm to show.
     * @return A `PendingIntent` that can be used to show the alarm.
     */
    public suspend fun showAlarm(appFunctionContext: AppFunctionContext, alarmId: String): PendingIntent?
}
