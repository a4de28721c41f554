/*
 * Declares the email category's findAccounts schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds and returns accounts available within the app. */
@AppFunctionSchemaDefinition(category = "email", name = "findAccounts", version = 1)
interface FindAccounts {
    /**
     * Takes search parameters and returns a List of Account; callers need a coroutine.
     */
    suspend fun findAccounts(
        appFunctionContext: AppFunctionContext,
        findAccountsParams: FindAccountsParams,
    ): List<Account>
}
