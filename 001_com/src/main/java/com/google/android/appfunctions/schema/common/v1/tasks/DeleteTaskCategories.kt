package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Delete TaskCategories.
 *
 *  - [taskCategoryIds] - List of IDs of TaskCategories to be deleted.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "deleteTaskCategories", version = 1)
interface DeleteTaskCategories {
  /**
   * Takes the IDs of TaskCategories to delete and returns a list of String IDs, the same type as
   * the input.
   */
  suspend fun deleteTaskCategories(
    appFunctionContext: AppFunctionContext,
    taskCategoryIds: List<String>,
  ): List<String>
}
