package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Update a Task.
 *
 *  - [updateTaskParams] - Object containing information about a Task and how it should change.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "updateTask", version = 1)
interface UpdateTask {
  /**
   * Applies the changes described in updateTaskParams and returns the resulting Task, not the
   * params passed in.
   */
  suspend fun updateTask(
    appFunctionContext: AppFunctionContext,
    updateTaskParams: UpdateTaskParams,
  ): Task
}
