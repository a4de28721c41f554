package com.google.android.appfunctions.schema.common.v1.tasks

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Find TaskCategories matching the input FindTaskCategoriesParams.
 *
 *  - [findTaskCategoriesParams] - Constraints on the TaskCategories to find.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "findTaskCategories", version = 1)
interface FindTaskCategories {
  /**
   * Returns every TaskCategory that meets the constraints in findTaskCategoriesParams. The result
   * is a List and not nullable, so no match is an empty list.
   */
  suspend fun findTaskCategories(
    appFunctionContext: AppFunctionContext,
    findTaskCategoriesParams: FindTaskCategoriesParams,
  ): List<TaskCategory>
}
