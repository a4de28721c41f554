/*
 * Reports that a note paint tool was opened, sending the paint type as a decimal string to
 * OplusTrack.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import com.oplus.statistics.OplusTrack
import java.util.HashMap

/**
 * 笔记画笔统计工具
 */
object NotePaintTrack {
    /**
     * 画笔打开统计
     * @param type 画笔类型
     */
    @JvmStatic
    fun trackPaintOpen(type: Int, context: Context?) {
        // A null context drops the event; otherwise the application context is passed instead of
        // the caller's.
        if (context == null) {
            return
        }
        val keyValueMap = HashMap<String, String>()
        keyValueMap["key_note_paint_type"] = type.toString()
        OplusTrack.onCommon(
            context.applicationContext, "2001033",
            "event_note_paint_open", keyValueMap
        )
    }
}
