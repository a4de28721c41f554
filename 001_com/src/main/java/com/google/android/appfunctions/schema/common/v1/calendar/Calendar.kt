/*
 * Declares a file-private constant holding the calendar schema category name.
 */
package com.google.android.appfunctions.schema.common.v1.calendar

private const val CALENDAR_CATEGORY = "calendar"
