package com.google.android.appfunctions.schema.common.v1.tasks

import android.app.PendingIntent
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/**
 * Show a task in the app.
 *   - [taskId] - ID of the task to show.
 */
@AppFunctionSchemaDefinition(category = "tasks", name = "showTask", version = 1)
interface ShowTask {
  /**
   * Returns a PendingIntent that the caller launches to open the task. This call does not show it
   * itself.
   */
  suspend fun showTask(appFunctionContext: AppFunctionContext, taskId: String): PendingIntent
}
