package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Update a TaskCategory.
 *
 *  - [updateTaskCategoryParams] - Object containing information about a TaskCategory and how it
 *    should change.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "updateTaskCategory", version = 1)
interface UpdateTaskCategory {
  /**
   * Applies the changes in updateTaskCategoryParams and returns the resulting TaskCategory, not
   * the params passed in.
   */
  suspend fun updateTaskCategory(
    appFunctionContext: AppFunctionContext,
    updateTaskCategoryParams: UpdateTaskCategoryParams,
  ): TaskCategory
}
