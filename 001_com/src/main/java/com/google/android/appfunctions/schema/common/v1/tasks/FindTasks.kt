package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Find Tasks matching the input FindTasksParams.
 *
 *  - [findTasksParams] - Constraints on the Tasks to find.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "findTasks", version = 1)
interface FindTasks {
  /**
   * Returns every Task that meets the constraints in findTasksParams. The result is a non-nullable
   * List, so no match is an empty list.
   */
  suspend fun findTasks(
    appFunctionContext: AppFunctionContext,
    findTasksParams: FindTasksParams,
  ): List<Task>
}
