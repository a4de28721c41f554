package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for deleting timers. */
@AppFunctionSchemaDefinition(
    name = "deleteTimers",
    category = "clock",
    version = 1,
)
/**
 * Only the IDs of timers that were successfully deleted come back. Requested IDs absent from the
 * result were not deleted.
 */
public interface DeleteTimers {

    /**
     * Delete timers.
     *
     * @param timerIds The identifiers of the timers to delete.
     * @return A list containing the IDs of the successfully deleted timers.
     */
    public suspend fun deleteTimers(appFunctionContext: AppFunctionContext, timerIds: List<String>): List<String>
}
