package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Create a TaskCategory.
 *  - [createTaskCategoryParams] - Object containing information about the new TaskCategory to be
 *    created.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "createTaskCategory", version = 1)
interface CreateTaskCategory {
  /**
   * Called with the new TaskCategory's details. Returns the TaskCategory as created, which is the
   * object a caller should keep rather than its own params.
   */
  suspend fun createTaskCategory(
    appFunctionContext: AppFunctionContext,
    createTaskCategoryParams: CreateTaskCategoryParams,
  ): TaskCategory
}
