/*
 * Contract for checking calendar to-do support and for opening the calendar's to-do list.
 */
package com.oplus.note.common

import android.content.Context

interface CalendarTodoSupport {
    fun isCalendarProviderSupportTodo(context: Context): Boolean
    fun isCalendarSupportTodo(context: Context): Boolean
    fun openCalendarTodoList(context: Context)
}
