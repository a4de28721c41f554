package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for finding events. */
@AppFunctionSchemaDefinition(
    name = "findEvents",
    category = "calendar",
    version = 1,
)
/**
 * The result holds every event matching the criteria in the parameters. No match gives an empty
 * list rather than null, since the return type is not nullable.
 */
public interface FindEvents {

    /**
     * Find events in the user's calendar.
     *
     * @param findEventsParams The parameters for finding events.
     * @return A list of events that match the given criteria.
     */
    public suspend fun findEvents(
        appFunctionContext: AppFunctionContext,
        findEventsParams: FindEventsParams
    ): List<Event>
}
