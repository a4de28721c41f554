package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for updating an event. */
@AppFunctionSchemaDefinition(
    name = "updateEvent",
    category = "calendar",
    version = 1,
)
/**
 * The result is the event as it stands after the update, so callers should use it rather than
 * reapplying the parameters locally.
 */
public interface UpdateEvent {

    /**
     * Update an existing event in the user's calendar.
     *
     * @param updateEventParams The parameters for updating an event.
     * @return The updated event.
     */
    public suspend fun updateEvent(
        appFunctionContext: AppFunctionContext,
        updateEventParams: UpdateEventParams
    ): Event
}
