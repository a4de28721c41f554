/*
 * Wraps a downstream FlowCollector and turns each emitted list of paragraph style summaries into
 * one list of font file entries. Each summary with a non-empty detail string is parsed by Gson as
 * a font file list, and a summary whose JSON fails to parse is logged and skipped. Only the first
 * entry per fontFamily is kept before emitting to downstream.
 */
package com.oplus.note.downloader.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary
import com.oplus.note.utils.FontFileInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flatten `List<ParaStyleSummary>` into `List<FontFileInfo>`
 * and deduplicate by font name. Uses Gson for JSON parsing.
 */
 class DownloadedFontFilesCollector<T> (val downstream: FlowCollector<T>): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val allFiles = mutableListOf<FontFileInfo>()
        for (summary in (value as List<ParaStyleSummary>)) {
            try {
                val detail = summary.detail
                if (detail.isNullOrEmpty()) continue
                val files: List<FontFileInfo> = Gson().fromJson(detail, FontFileListToken().type)
                allFiles.addAll(files)
            } catch (e: JsonParseException) {
                NoteLoggers.untitledLogger.log(Log.ERROR, "ParaStyleManager", "Failed to parse font detail for ${summary.fontId}: ${e.message}")
            }
        }
        val seen = HashSet<String?>()
        // HashSet.add returns false for a family already seen, so later duplicates are dropped;
        // entries with a null family collapse to one.
        val unique = allFiles.filter { rawFont -> seen.add(rawFont.fontFamily) }
        downstream.emit(unique as T)
    }
}
