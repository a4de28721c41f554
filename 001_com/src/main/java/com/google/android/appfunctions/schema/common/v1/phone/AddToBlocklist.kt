/*
 * Declares the schema contract an app implements to block a phone number from given parameters.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Adds a phone number to the block list. */
@AppFunctionSchemaDefinition(
    name = "addToBlocklist",
    version = 1,
    category = "phone",
)
interface AddToBlocklist {
    /**
     * Returns nothing, so finishing without throwing is the only success signal.
     */
    suspend fun addToBlocklist(
        appFunctionContext: AppFunctionContext,
        addToBlocklistParams: AddToBlocklistParams,
    )
}
