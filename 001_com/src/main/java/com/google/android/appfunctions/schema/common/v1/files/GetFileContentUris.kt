/*
 * Declares the files category's getFileContentUris schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition
import com.google.android.appfunctions.schema.common.v1.types.Uri

/** Gets the content URIs for the given file IDs. */
@AppFunctionSchemaDefinition(category = "files", name = "getFileContentUris", version = 1)
interface GetFileContentUris {
    /**
     * Takes file IDs and returns the schema types package's Uri, not android.net.Uri.
     */
    suspend fun getFileContentUris(
        appFunctionContext: AppFunctionContext,
        fileIds: List<String>,
    ): List<Uri>
}
