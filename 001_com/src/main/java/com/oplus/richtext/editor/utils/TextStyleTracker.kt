/*
 * Sends statistics events when a text style is chosen or a block style is applied, each with one
 * key in a parameter map.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import com.oplus.statistics.OplusTrack
import java.util.HashMap

object TextStyleTracker {
    @JvmStatic
    fun reportTextStyle(context: Context, styleType: String?) {
        // The style string must split on '-' into at least three parts. Only the trimmed second
        // part picks the reported type, and unknown names send nothing. For example, "a-Serif-b"
        // reports type 0, while "Serif-b" has two parts and is ignored.
        if (styleType == null || styleType.isBlank()) return
        val parts = styleType.trim().split("-")
        if (parts.size < 3) return
        when (parts[1].trim()) {
            "Serif" -> {
                val map = HashMap<String, String>()
                map["text_style_type"] = "0"
                // All three branches send the same event with the application context, differing
                // only in text_style_type.
                OplusTrack.onCommon(
                    context.applicationContext,
                    "2001027",
                    "event_click_text_style",
                    map
                )
            }
            "HYRunYuan" -> {
                val map = HashMap<String, String>()
                map["text_style_type"] = "1"
                OplusTrack.onCommon(
                    context.applicationContext,
                    "2001027",
                    "event_click_text_style",
                    map
                )
            }
            "ELEYANGxYufan" -> {
                val map = HashMap<String, String>()
                map["text_style_type"] = "2"
                OplusTrack.onCommon(
                    context.applicationContext,
                    "2001027",
                    "event_click_text_style",
                    map
                )
            }
        }
    }

    @JvmStatic
    fun reportBlockApply(context: Context, type: String, isApply: Boolean) {
        // Nothing is sent when isApply is false. Unlike reportTextStyle, this passes the given
        // context as is, not its application context.
        if (isApply) {
            val map = HashMap<String, String>()
            map["key_click_type"] = type
            OplusTrack.onCommon(context, "2001027", "block_editor_rich_text_apply", map)
        }
    }
}
