package com.google.android.appfunctions.schema.common.v1.calendar

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for deleting events. */
@AppFunctionSchemaDefinition(
    name = "deleteEvents",
    category = "calendar",
    version = 1,
)
/**
 * Callers get back only the IDs that were actually deleted, so an ID passed in but missing from
 * the result must be treated as not deleted. An empty input list can only give an empty result.
 */
public interface DeleteEvents {

    /**
     * Delete events from the user's calendar.
     *
     * @param eventIds The identifiers of the events to delete.
     * @return A list containing the IDs of the successfully deleted events.
     */
    public suspend fun deleteEvents(appFunctionContext: AppFunctionContext, eventIds: List<String>): List<String>
}
