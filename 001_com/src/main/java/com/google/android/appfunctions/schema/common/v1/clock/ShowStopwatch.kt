package com.google.android.appfunctions.schema.common.v1.clock

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for showing the stopwatch. */
@AppFunctionSchemaDefinition(
    name = "showStopwatch",
    category = "clock",
    version = 1,
)
/**
 * Takes no identifier because there is a single stopwatch page. Null means no intent is available
 * to show it.
 */
public interface ShowStopwatch {

    /**
     * Show the stopwatch in the UI.
     *
     * @return A `PendingIntent` that can be used to show the ui that contains the stopwatch page.
     */
    public suspend fun showStopwatch(appFunctionContext: AppFunctionContext): PendingIntent?
}
