package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Delete Tasks.
 *
 *  - [taskIds] - List of IDs of Tasks to be deleted.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "deleteTasks", version = 1)
interface DeleteTasks {
  /**
   * Takes the IDs of Tasks to delete and returns a list of String IDs, matching the input type.
   */
  suspend fun deleteTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>): List<String>
}
