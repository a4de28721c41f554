package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for showing a timer. */
@AppFunctionSchemaDefinition(
    name = "showTimer",
    category = "clock",
    version = 1,
)
/**
 * Null means the timer cannot be shown, so callers must check before sending the intent.
 */
public interface ShowTimer {

    /**
     * Show a timer from the user's clock.
     *
     * @param timerId The identifier of the timer to show.
     * @return A `PendingIntent` that can be used to show the timer.
     */
    public suspend fun showTimer(appFunctionContext: AppFunctionContext, timerId: String): PendingIntent?
}
