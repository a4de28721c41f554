/*
 * Reads the activity's current window bounds for size, and checks whether the newest activity in
 * the application's list is of a given type.
 */
package com.nearme.note.util

import android.app.Activity
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import kotlin.math.abs

fun Activity.getCurrentWindowHeight(): Int {
    val windowMetrics = windowManager.currentWindowMetrics
    val bounds = windowMetrics.bounds
    // abs keeps the result non-negative, e.g. top 100, bottom 2400 gives 2300.
    return abs(bounds.bottom - bounds.top)
}

fun Activity.getCurrentWindowWidth(): Int {
    val windowMetrics = windowManager.currentWindowMetrics
    val bounds = windowMetrics.bounds
    return abs(bounds.right - bounds.left)
}

inline fun <reified T : Activity> isTopActivity(): Boolean {
    val activityList = MyApplication.myApplication.activities
    if (activityList.isNotEmpty()) {
        // The last entry counts as top; an empty list gives false.
        val activity = activityList[activityList.size - 1]
        NoteLoggers.untitledLogger.log(
            4,
            "ActivityUtil",
            "activity:$activity"
        )
        if (activity is T) {
            return true
        }
    }
    return false
}
