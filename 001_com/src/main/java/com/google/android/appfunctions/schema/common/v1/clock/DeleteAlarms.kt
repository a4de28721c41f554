package com.google.android.appfunctions.schema.common.v1.clock

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Schema definition for deleting alarms. */
@AppFunctionSchemaDefinition(
    name = "deleteAlarms",
    category = "clock",
    version = 1,
)
/**
 * Only the IDs of alarms that were actually deleted come back. Any requested ID left out of the
 * result should be treated as still present or unknown.
 */
public interface DeleteAlarms {

    /**
     * Delete alarms.
     *
     * @param alarmIds The identifiers of the alarms to delete.
     * @return A list containing the IDs of the successfully deleted alarms.
     */
    public suspend fun deleteAlarms(appFunctionContext: AppFunctionContext, alarmIds: List<String>): List<String>
}
