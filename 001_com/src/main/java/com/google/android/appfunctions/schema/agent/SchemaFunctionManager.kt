/*
 * Finds the app function metadata for a schema by copying a request's category, name and version
 * into an inventory key and reading the inventory's map. One shared instance is created on first
 * use, from the inventory implementation that KClassUtil.findImpl returns.
 */
package com.google.android.appfunctions.schema.agent

import androidx.annotation.RestrictTo
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.internal.utils.KClassUtil
import com.google.android.appfunctions.schema.agent.internal.SchemaFunctionInventory

/**
 * Given the identifier of a schema, find the app function metadata of the target agent function.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class SchemaFunctionManager(private val schemaFunctionInventory: SchemaFunctionInventory) {

  fun getSchemaAppFunctionMetadata(
    request: GetSchemaAppFunctionMetadataRequest
  ): AppFunctionMetadata? {
    // Returns null when no entry matches all three fields, for example a matching name with
    // version 2 where only version 1 is stored.
    return schemaFunctionInventory
      .schemaFunctionMap[
        SchemaFunctionInventory.SchemaFunctionKey(
          request.category,
          request.schemaName,
          request.schemaVersion,
        )]
  }

  companion object {
    @Volatile private var instance: SchemaFunctionManager? = null

    @JvmStatic
    fun getInstance(): SchemaFunctionManager {
      // The unlocked check skips locking once the instance exists, and the check inside the lock
      // keeps two threads from both constructing it.
      if (instance == null) {
        synchronized(this) {
          if (instance == null) {
            instance =
              SchemaFunctionManager(
                KClassUtil.findImpl(SchemaFunctionInventory::class.java)
              )
          }
        }
      }
      return instance!!
    }
  }
}
