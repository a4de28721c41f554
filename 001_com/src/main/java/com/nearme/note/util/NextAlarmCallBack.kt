/*
 * Callback that reports, as one boolean, whether another alarm exists.
 */
package com.nearme.note.util

interface NextAlarmCallBack {
    fun haveNextAlarm(haveAlarm: Boolean)
}
