package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for creating an event. */
@AppFunctionSchemaDefinition(
    name = "createEvent",
    category = "calendar",
    version = 1,
)
/**
 * The name, category and version in the annotation together identify this schema, so renaming the
 * method or changing its signature without bumping the version breaks callers built against
 * version one.
 */
public interface CreateEvent {

    /**
     * Create a new event in the user's calendar.
     *
     * @param createEventParams The parameters for creating an event.
     * @return The newly created event.
     */
    public suspend fun createEvent(
        appFunctionContext: AppFunctionContext,
        createEventParams: CreateEventParams
    ): Event
}
