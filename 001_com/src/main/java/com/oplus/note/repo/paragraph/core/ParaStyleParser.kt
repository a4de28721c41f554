/*
 * Turns a JSON string into a ParaStyle using a fresh Gson instance per call; any Throwable,
 * malformed input included, is logged and yields null rather than propagating.
 */
package com.oplus.note.repo.paragraph.core

import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyle

object ParaStyleParser {
    @JvmStatic
    fun parse(content: String): ParaStyle? {
        var paraStyle: ParaStyle? = null
        try {
            paraStyle = Gson().fromJson(content, ParaStyle::class.java)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error("ParaStyleParser", "parser : " + e.message)
        }
        return paraStyle
    }
}
