package com.google.android.appfunctions.schema.app

import androidx.annotation.RestrictTo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Specify the AppFunction to be a call of a specific schema(category, name, version) in a specific
 * category.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunctionSchema(
  val category: String,
  val name: String,
  val version: Int
)
