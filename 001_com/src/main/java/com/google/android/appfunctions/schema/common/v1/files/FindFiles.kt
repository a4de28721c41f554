/*
 * Declares the files category's findFiles schema, version 1.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Finds and returns files based on the criteria. */
@AppFunctionSchemaDefinition(category = "files", name = "findFiles", version = 1)
interface FindFiles {
    /**
     * File resolves within this package, not to java.io.File; the call must run in a coroutine.
     */
    suspend fun findFiles(
        appFunctionContext: AppFunctionContext,
        findFilesParams: FindFilesParams,
    ): List<File>
}
