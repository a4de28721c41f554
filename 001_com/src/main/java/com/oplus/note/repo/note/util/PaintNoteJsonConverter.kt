/*
 * Converts paint notes with their attachments, and lists of path strings, to and from JSON using
 * Gson for backup and restore. Each public method builds a new Gson through buildMoverGson. Parse
 * failures never throw: they become null or an empty list. Parsing a single note also checks its
 * protocol version and records any features this build cannot handle.
 */
package com.oplus.note.repo.note.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

object PaintNoteJsonConverter {

    private const val TAG = "PaintNoteJsonConverter"

    /**
     * A plain GsonBuilder with no adapters or options, created anew on each call.
     */
    private fun buildMoverGson(): Gson = GsonBuilder().create()

    /**
     * Returns null when the JSON fails to parse or when the note's sysProtocolVersion is not
     * supported. Unsupported features are only recorded and logged, and the note is still
     * returned.
     */
    fun jsonToPaintNote(content: String): PaintNoteWithAttachments? {
        return runCatching {
            val data = buildMoverGson().fromJson(content, PaintNoteWithAttachments::class.java)
            data.clearAttachmentNetworkInfo()
            if (!NoteProtocolVersionUtil.isProtocolVersionSupport(false, data.paintNote.sysProtocolVersion)) {
                NoteLoggers.brLogger.log(Log.WARN, TAG,
                    "jsonToPaintNote: PaintNoteList curr sysProtocolVersion not support ${data.paintNote.sysProtocolVersion}")
                // Because runCatching is inline, this returns from jsonToPaintNote itself, so the
                // caller gets null rather than the parsed data.
                return null
            }
            if (PaintNoteFeatureUtil.hasUnsupportFeature(data.paintNote)) {
                NoteProtocolVersionUtil.addNotSupportFeatureList(
                    false, PaintNoteFeatureUtil.filterNotSupportFeature(data.paintNote)
                )
                NoteLoggers.cloudKitLogger.log(Log.WARN, TAG,
                    "recoverPaintNotes: hasUnSupportFeature ${data.run { paintNote.featureList }}")
            }
            data
        }.getOrNull()
    }

    /**
     * Returns null when parsing throws, and may return an empty list for "[]"; both cases are
     * logged the same way and are not told apart.
     */
    fun jsonToRichNoteList(content: String): List<PaintNoteWithAttachments>? {
        val type = object : TypeToken<List<PaintNoteWithAttachments>>() {}.type
        val paintNoteList = runCatching {
            buildMoverGson().fromJson<List<PaintNoteWithAttachments>>(content, type)
        }.getOrNull()
        if (paintNoteList.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onRestore richNoteList.isNullOrEmpty()")
        }
        return paintNoteList
    }

    fun paintNoteListToJson(dataList: List<PaintNoteWithAttachments>): String {
        // An empty list still yields a valid JSON array, written out directly without Gson.
        return if (dataList.isEmpty()) {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "onBackup PaintNoteList.isNullOrEmpty()")
            "[]"
        } else {
            buildMoverGson().toJson(dataList)
        }
    }

    fun paintNoteToJson(item: PaintNoteWithAttachments): String = buildMoverGson().toJson(item)

    fun pathListToJson(list: List<String>): String {
        return buildMoverGson().toJson(list)
    }

    fun pathStringToList(content: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        val pathList = runCatching {
            buildMoverGson().fromJson<List<String>>(content, type)
        }.getOrNull()
        if (pathList.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.WARN, TAG, "pathStringToList pathList.isNullOrEmpty()")
        }
        // A parse failure and a JSON null both become an empty list, so callers never see null.
        return pathList ?: emptyList()
    }

    private val gson = Gson()
}
