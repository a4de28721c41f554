/*
 * Holds one to-do item as a calendar to-do scope reference; times are Long, and the repeat and
 * all-day flags default to false.
 */
package com.oplus.dmp.sdk.aiask.data

data class CalendarTodoReference(
    val id: String,
    val star: Int,
    val content: String,
    val contentHighlight: StringHighlight? = null,
    val finishTime: Long,
    val startTime: Long,
    val isRepeat: Boolean = false,
    val allDay: Boolean = false,
) : Reference(QueryScope.CALENDAR_TODO)
