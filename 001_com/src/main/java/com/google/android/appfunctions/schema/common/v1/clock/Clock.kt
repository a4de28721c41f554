/*
 * Declares a file-private constant holding the clock schema category name.
 */
package com.google.android.appfunctions.schema.common.v1.clock

private const val CLOCK_CATEGORY = "clock"
