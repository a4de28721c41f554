package com.google.android.appfunctions.schema.common.v1.tasks

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Show a taskCategory in the app.
 *   - [taskCategoryId] - ID of the taskCategory to show.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "showTaskCategory", version = 1)
interface ShowTaskCategory {
  /**
   * Returns a PendingIntent that the caller launches to open the taskCategory. This call does not
   * display it directly.
   */
  suspend fun showTaskCategory(
    appFunctionContext: AppFunctionContext,
    taskCategoryId: String,
  ): PendingIntent
}
