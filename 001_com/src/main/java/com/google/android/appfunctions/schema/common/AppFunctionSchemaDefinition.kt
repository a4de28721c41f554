package com.google.android.appfunctions.schema.common

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * The AppFunctions interface that is intended to follow a predefined schema. In the meantime, its
 * implementation can be leveraged by AppAgent.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AppFunctionSchemaDefinition(
  val category: String,
  val name: String,
  val version: Int
)
