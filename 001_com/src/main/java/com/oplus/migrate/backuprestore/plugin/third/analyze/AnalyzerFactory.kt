/*
 * Picks an Analyzer for a brand string by Base64-encoding it and looking the result up in three
 * fixed lists, in order, returning null when no list matches.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

import android.util.Base64
import android.util.Log
import com.oplus.migrate.backuprestore.plugin.third.analyze.hr.HrNoteAnalyzer
import com.oplus.migrate.backuprestore.plugin.third.analyze.hw.HwNoteAnalyzer
import com.oplus.migrate.backuprestore.plugin.third.analyze.sam.SamNoteAnalyzer
import com.oplus.note.logger.NoteLoggers
import java.util.Locale

object AnalyzerFactory {

    private const val TAG = "AnalyzerFactory"

    private val TYPE_HW = arrayOf("aHVhd2Vp", "cHRhYw==")

    private val TYPE_HR = arrayOf("aG9ub3I=")

    private val TYPE_THREE_STAR = arrayOf("c2Ftc3VuZw==")

    // Brands are compared in their Base64 form
    private fun encode(brand: String): String {
        // Lowercasing first makes the match case-insensitive, so any casing of a listed brand
        // produces the same encoded key.
        val bytes = brand.lowercase(Locale.ROOT).toByteArray(Charsets.UTF_8)
        // Base64.DEFAULT ends its output with a newline, which trim removes so the key can equal
        // the stored entries.
        return String(Base64.encode(bytes, Base64.DEFAULT), Charsets.UTF_8).trim()
    }

    fun createAnalyzer(type: String): Analyzer? {
        val noteBrand = encode(type)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "createAnalyzer brand:$noteBrand")
        return if (TYPE_HW.contains(noteBrand)) {
            HwNoteAnalyzer()
        } else if (TYPE_HR.contains(noteBrand)) {
            HrNoteAnalyzer()
        } else if (TYPE_THREE_STAR.contains(noteBrand)) {
            SamNoteAnalyzer()
        } else {
            null
        }
    }
}
