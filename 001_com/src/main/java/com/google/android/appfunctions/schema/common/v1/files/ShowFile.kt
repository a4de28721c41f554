/*
 * Declares the files category's showFile schema, version 1, with one suspending method.
 */
package com.google.android.appfunctions.schema.common.v1.files

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Shows a file to the user. */
@AppFunctionSchemaDefinition(category = "files", name = "showFile", version = 1)
interface ShowFile {
    /**
     * Takes a single file ID and returns an Android PendingIntent.
     */
    suspend fun showFile(appFunctionContext: AppFunctionContext, fileId: String): PendingIntent
}
