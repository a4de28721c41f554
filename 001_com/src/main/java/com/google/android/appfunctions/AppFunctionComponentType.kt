/*
 * Marks String values as AppFunction component types, and its companion holds the two accepted
 * values. With source retention, the marker is gone after compilation.
 */
package com.google.android.appfunctions

/**
 * Supported types of AppFunction components.
 */
@Retention(AnnotationRetention.SOURCE)
public annotation class AppFunctionComponentType {
  public companion object {
    public const val APP_FUNCTION: String = "APP_FUNCTION"

    public const val APP_FUNCTION_SCHEMA_DEFINITION: String = "APP_FUNCTION_SCHEMA_DEFINITION"
  }
}
