package com.google.android.appfunctions.schema.common.v1.calendar

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for showing an event. */
@AppFunctionSchemaDefinition(
    name = "showEvent",
    category = "calendar",
    version = 1,
)
/**
 * The return type is nullable, so implementations may return null when they cannot show the event,
 * and callers must handle that instead of launching blindly.
 */
public interface ShowEvent {

    /**
     * Show an event in the user's calendar.
     *
     * @param eventId The identifier of the event to show.
     * @return A `PendingIntent` that can be used to show the event.
     */
    public suspend fun showEvent(appFunctionContext: AppFunctionContext, eventId: String): PendingIntent?
}
