/*
 * Declares a file-private constant holding the tasks category name.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

private const val TASKS_CATEGORY = "tasks"
