/*
 * Declares the schema contract for querying the call log by parameters.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds call records that matches the given parameters. */
@AppFunctionSchemaDefinition(
    name = "findCallRecords",
    version = 1,
    category = "phone",
)
interface FindCallRecords {
    /**
     * The return type is non-null, so callers get a list, possibly empty, rather than null.
     */
    suspend fun findCallRecords(
        appFunctionContext: AppFunctionContext,
        findCallRecordsParams: FindCallRecordsParams,
    ): List<CallRecord>
}
