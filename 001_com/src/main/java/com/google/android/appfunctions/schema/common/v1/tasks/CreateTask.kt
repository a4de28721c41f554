package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Create a Task.
 *
 *  - [createTaskParams] - Object containing information about the new Task to be created.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "createTask", version = 1)
interface CreateTask {
  /**
   * Called with the new Task's details. Returns the Task as created, which is the object a caller
   * should keep rather than its own input.
   */
  suspend fun createTask(
    appFunctionContext: AppFunctionContext,
    createTaskParams: CreateTaskParams,
  ): Task
}
