/*
 * Marks Int values as AppFunction data-type codes. The companion lists codes 0 to 11, one for each
 * supported value kind, and the annotation itself keeps only source retention.
 */
package com.google.android.appfunctions

/** The supported data types for AppFunctions parameters and responses. */
@Retention(AnnotationRetention.SOURCE)
public annotation class AppFunctionDataType {
  public companion object {
    public const val UNIT: Int = 0

    public const val BOOLEAN: Int = 1

    public const val BYTES: Int = 2

    public const val DOCUMENT: Int = 3

    public const val DOUBLE: Int = 4

    public const val FLOAT: Int = 5

    public const val LONG: Int = 6

    public const val INT: Int = 7

    public const val STRING: Int = 8

    public const val PENDING_INTENT: Int = 9

    /**
     * Only this code carries the experimental marker, so using it needs the opt-in that marker
     * demands.
     */
    @AppFunctionExperimental public const val REMOTE_VIEWS: Int = 10

    public const val BITMAP: Int = 11
  }
}
