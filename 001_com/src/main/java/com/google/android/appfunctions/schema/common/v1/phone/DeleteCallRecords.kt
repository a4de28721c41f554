package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Deletes call records with the given ids from the call log. */
@AppFunctionSchemaDefinition(
    name = "deleteCallRecords",
    version = 1,
    category = "phone",
)
interface DeleteCallRecords {
    /**
     * Returns a list of ids, which may be a subset of the requested ones; an empty input gives
     * nothing to delete.
     */
    suspend fun deleteCallRecords(
        appFunctionContext: AppFunctionContext,
        callRecordIds: List<String>,
    ): List<String>
}
