/*
 * Holds one calendar event as a reference under the calendar query scope; times, repeat and
 * reminder are strings, and only uri, title, startTime and endTime lack defaults.
 */
package com.oplus.dmp.sdk.aiask.data

/**
 * 日历
 * @param description 日历描述
 */
data class CalendarReference(
    val uri: String,
    val title: String,
    val startTime: String,
    val endTime: String,
    val location: String = "",
    val description: String = "",
    @Deprecated("界面暂未使用")
    val descriptionHighlight: StringHighlight? = null,
    val isRepeat: String = "",
    val remindTime: String = "",
    val timeZone: String = "",
    val type: CalendarType = CalendarType.TYPE_NORMAL,
) : Reference(QueryScope.CALENDAR) {
    companion object {
        /**
         * Maps a calendar name string to its type by exact key match; get returns null for
         * unlisted names.
         */
        val calendarTypeMap =
            hashMapOf(
                "local account" to CalendarType.TYPE_NORMAL,
                "oplus_countdown_default_calendar" to CalendarType.TYPE_COUNTDOWN,
                "oplus_anniversary_default_calendar" to CalendarType.TYPE_ANNIVERSARY,
                "oplus_new_birthday_default_calendar" to CalendarType.TYPE_BIRTH,
            )
    }

    /**
     * value differs from ordinal, e.g. TYPE_BIRTH has ordinal 1 but value 7.
     */
    enum class CalendarType(val value: Int) {
        TYPE_NORMAL(0),
        TYPE_BIRTH(7),
        TYPE_ANNIVERSARY(8),
        TYPE_COUNTDOWN(9)
    }
}
