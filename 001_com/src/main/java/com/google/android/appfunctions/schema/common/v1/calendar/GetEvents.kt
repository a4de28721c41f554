package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for getting events. */
@AppFunctionSchemaDefinition(
    name = "getEvents",
    category = "calendar",
    version = 1,
)
/**
 * The result is a list of events, not one per ID, so IDs that match nothing may simply be absent.
 * Do not index results by input position.
 */
public interface GetEvents {

    /**
     * Get events from the user's calendar.
     *
     * @param eventIds The identifiers of the events to retrieve.
     * @return A list of events that match the given IDs.
     */
    public suspend fun getEvents(appFunctionContext: AppFunctionContext, eventIds: List<String>): List<Event>
}
