package com.oplus.note.scenecard.utils

import android.content.Context

object TodoCacheUtils {
    /**
     * 今日已完成
     */
    @JvmStatic
    fun saveTodayDone(context: Context, toJson: String) {
        // Overwrites the previous value each time; apply writes asynchronously.
        context.getSharedPreferences("todo_cache", 0).edit().let { edit ->
            edit.putString("today_done", toJson)
            edit.apply()
        }
    }
}
