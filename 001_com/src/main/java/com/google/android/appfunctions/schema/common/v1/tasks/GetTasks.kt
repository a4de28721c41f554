package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Get a list of Tasks given input list of IDs.
 *
 *  - [taskIds] - IDs of Tasks to get.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "getTasks", version = 1)
interface GetTasks {
  /**
   * Looks up Tasks by ID. The result is a non-nullable List of Task, returned in one call.
   */
  suspend fun getTasks(appFunctionContext: AppFunctionContext, taskIds: List<String>): List<Task>
}
