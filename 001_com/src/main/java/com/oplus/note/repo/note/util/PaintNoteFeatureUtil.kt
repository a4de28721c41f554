/*
 * Decides whether a paint note carries features this app cannot handle by splitting its
 * comma-separated featureList and checking each name against SUPPORT_FEATURE_LIST. The PaintNote
 * and PaintNoteHomePage overloads of hasUnsupportFeature share the same logic, and
 * filterNotSupportFeature returns the unsupported names themselves. A null or blank featureList
 * always means nothing is unsupported.
 */
package com.oplus.note.repo.note.util

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.PaintNoteHomePage

object PaintNoteFeatureUtil {

    private const val TAG = "PaintNoteFeatureUtil"

    /**
     * Empty, so any non-blank featureList counts as unsupported and every parsed name is returned
     * by filterNotSupportFeature.
     */
    val SUPPORT_FEATURE_LIST = listOf<String>()

    @JvmStatic
    fun hasUnsupportFeature(note: PaintNote): Boolean {
        val noteFeatureStr = note.featureList
        if (noteFeatureStr.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasUnsupportFeature featureList is empty, is return false")
            return false
        } else {
            // Splitting "a, b" gives [a, b] after trim; "a,,b" yields an empty name, which is not
            // in the list and so counts as unsupported.
            val noteFeatureList = noteFeatureStr.split(",").map { it.trim() }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteFeatureList: $noteFeatureList")
            val sortedSupportList = SUPPORT_FEATURE_LIST.sorted()
            // note 中的 feature 没有完全包含在 app 支持列表中，则表示有不能支持的feature，直接返回 true
            return noteFeatureList.sorted().any { !sortedSupportList.contains(it) }
        }
    }

    @JvmStatic
    fun hasUnsupportFeature(note: PaintNoteHomePage): Boolean {
        val noteFeatureStr = note.featureList
        if (noteFeatureStr.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasUnsupportFeature featureList is empty, is return false")
            return false
        } else {
            val noteFeatureList = noteFeatureStr.split(",").map { it.trim() }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteFeatureList: $noteFeatureList")
            val sortedSupportList = SUPPORT_FEATURE_LIST.sorted()
            // note 中的 feature 没有完全包含在 app 支持列表中，则表示有不能支持的feature，直接返回 true
            return noteFeatureList.sorted().any { !sortedSupportList.contains(it) }
        }
    }

    @JvmStatic
    fun filterNotSupportFeature(note: PaintNote): Set<String> {
        val featureListStr = note.featureList
        if (featureListStr.isNullOrBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "filterNotSupportFeature featureList is empty")
            return emptySet()
        } else {
            // Converting to a set drops repeats, so "a, a" gives {a}.
            val noteFeatureList = featureListStr.split(",").map { it.trim() }.toSet()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "filterNotSupportFeature: noteFeatureList = $noteFeatureList")
            return noteFeatureList.subtract(SUPPORT_FEATURE_LIST.toSet())
        }
    }
}
