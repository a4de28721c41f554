package com.google.android.appfunctions.schema.app

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * It's similar to [com.google.android.appfunctions.AppFunction] annotation but add a
 * [AppFunctionSchema] metadata.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class AppSchemaImpl(
  val description: String = "",
  val displayNameStringRes: Int = 0,
  val enabledByDefault: Boolean = true,
  val restrictCallersWithExecuteAppFunctions: Boolean = false
)
