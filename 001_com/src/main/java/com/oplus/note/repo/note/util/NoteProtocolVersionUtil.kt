/*
 * Records, in the "sp_name_tips" shared preferences, which features and protocol versions this app
 * cannot handle. It keeps separate string sets for rich notes and paint notes. The add methods
 * merge new entries into the stored set, and the has methods report whether any set for either
 * kind is non-empty. The update methods drop entries that the current supported lists or version
 * ceilings now accept, then write the rest back. Every read and write opens the preferences
 * afresh, and commit stores each change synchronously.
 */
package com.oplus.note.repo.note.util

import android.util.Log
import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers

object NoteProtocolVersionUtil {

    private val TAG = "NoteProtocolVersionUtil"

    private val SP_NAME = "sp_name_tips"
    /**
     * Keys for the unsupported feature-name sets; the isRichNote flag picks between the two keys
     * in every accessor.
     */
    private val KEY_NAME_RICH_NOTE_FEATURE = "not_support_rich_note_feature_list"
    private val KEY_NAME_PAINT_NOTE_FEATURE = "not_support_paint_note_feature_list"
    /**
     * Keys for the unsupported protocol-version sets, whose entries are versions written as
     * decimal strings.
     */
    private val KEY_NAME_RICH_NOTE = "not_support_rich_note_protocol_version_flag"
    private val KEY_NAME_PAINT_NOTE = "not_support_paint_note_protocol_version_flag"

    /**
     * Highest protocol versions each kind accepts; with both at 0, a version of 0 or below is
     * supported and 1 or above is not.
     */
    private const val RICH_NOTE_SUPPORT_PROTOCOL_VERSION = 0L
    private const val PAINT_NOTE_SUPPORT_PROTOCOL_VERSION = 0L

    @JvmStatic
    private fun getNotSupportFeatureList(isRichNote: Boolean): Set<String> {
        val key = if (isRichNote) { KEY_NAME_RICH_NOTE_FEATURE } else { KEY_NAME_PAINT_NOTE_FEATURE }
        val sharedPreferences = MyAppUtil.context.getSharedPreferences(SP_NAME, 0)
        // A missing key yields an empty set; callers here copy it, through toMutableSet or
        // subtract, before changing anything.
        return sharedPreferences.getStringSet(key, mutableSetOf()) ?: emptySet()
    }

    @JvmStatic
    private fun getNotSupportProtocolVersionFlag(isRichNote: Boolean): Set<String> {
        val key = if (isRichNote) { KEY_NAME_RICH_NOTE } else { KEY_NAME_PAINT_NOTE }
        val sharedPreferences = MyAppUtil.context.getSharedPreferences(SP_NAME, 0)
        return sharedPreferences.getStringSet(key, mutableSetOf()) ?: emptySet()
    }

    @JvmStatic
    fun addNotSupportFeatureList(isRichNote: Boolean, featureList: Set<String>) {
        // Copy first, because the set returned by getStringSet must not be modified in place;
        // names already stored collapse into one entry.
        val notSupportFeatureList = getNotSupportFeatureList(isRichNote).toMutableSet()
        notSupportFeatureList.addAll(featureList)
        saveNotSupportFeatureList(isRichNote, notSupportFeatureList)
    }

    @JvmStatic
    private fun saveNotSupportFeatureList(isRichNote: Boolean, value: Set<String>) {
        val key = if (isRichNote) { KEY_NAME_RICH_NOTE_FEATURE } else { KEY_NAME_PAINT_NOTE_FEATURE }
        val edit = MyAppUtil.context.getSharedPreferences(SP_NAME, 0).edit()
        edit.putStringSet(key, value)
        edit.commit()
    }

    @JvmStatic
    private fun saveNotSupportProtocolVersionFlag(isRichNote: Boolean, value: Set<String>) {
        val key = if (isRichNote) { KEY_NAME_RICH_NOTE } else { KEY_NAME_PAINT_NOTE }
        val edit = MyAppUtil.context.getSharedPreferences(SP_NAME, 0).edit()
        edit.putStringSet(key, value)
        edit.commit()
    }

    /**
     * Supported means at or below the ceiling for the chosen kind, e.g. (true, 0) gives true and
     * (false, 2) gives false.
     */
    @JvmStatic
    fun isProtocolVersionSupport(isRichNote: Boolean, sysProtocolVersion: Long): Boolean =
        sysProtocolVersion <= (if (!isRichNote) PAINT_NOTE_SUPPORT_PROTOCOL_VERSION else RICH_NOTE_SUPPORT_PROTOCOL_VERSION)

    @JvmStatic
    fun hasNotSupportFeatureList(): Boolean {
        // True when either kind has at least one stored feature name.
        val showRichNote = getNotSupportFeatureList(true)
        val showPaintNote = getNotSupportFeatureList(false)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasNotSupportFeatureList: $showRichNote, $showPaintNote")
        return (showRichNote.isNotEmpty() || showPaintNote.isNotEmpty())
    }

    @JvmStatic
    fun hasNotSupportProtocolVersionFlag(): Boolean {
        val richPointNote = getNotSupportProtocolVersionFlag(true)
        val paintNote = getNotSupportProtocolVersionFlag(false)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hasNotSupportProtocolVersionFlag: $richPointNote, $paintNote")
        return (richPointNote.isNotEmpty() || paintNote.isNotEmpty())
    }

    @JvmStatic
    fun updateNotSupportFeatureList() {
        val showRichNoteFeatureList = getNotSupportFeatureList(true)
        val showPaintNoteFeatureList = getNotSupportFeatureList(false)
        // Removes names found in the matching SUPPORT_FEATURE_LIST; the paint list is empty, so
        // the paint set is written back unchanged.
        saveNotSupportFeatureList(true, showRichNoteFeatureList.subtract(NoteFeatureUtil.SUPPORT_FEATURE_LIST.toSet()))
        saveNotSupportFeatureList(false, showPaintNoteFeatureList.subtract(PaintNoteFeatureUtil.SUPPORT_FEATURE_LIST.toSet()))
    }

    @JvmStatic
    fun updateNotSupportProtocolVersionFlag(): Pair<Boolean, Boolean> {
        val richNoteSet = getNotSupportProtocolVersionFlag(true)
        val paintNoteSet = getNotSupportProtocolVersionFlag(false)
        val notSupportProtocolRichNote = mutableListOf<String>()
        // Keeps only versions still above the ceiling; an entry that does not parse as a Long is
        // logged and left out, so it is erased from storage.
        for (ver in richNoteSet) {
            try {
                if (!isProtocolVersionSupport(true, ver.toLong())) {
                    notSupportProtocolRichNote.add(ver)
                }
            } catch (e: NumberFormatException) {
                NoteLoggers.untitledLogger.error(TAG, "Invalid protocol version: $ver")
            }
        }
        val set = notSupportProtocolRichNote.toSet()
        saveNotSupportProtocolVersionFlag(true, set)

        val notSupportProtocolPaintNote = mutableListOf<String>()
        for (ver in paintNoteSet) {
            try {
                if (!isProtocolVersionSupport(false, ver.toLong())) {
                    notSupportProtocolPaintNote.add(ver)
                }
            } catch (e: NumberFormatException) {
                NoteLoggers.untitledLogger.error(TAG, "Invalid protocol version: $ver")
            }
        }
        val set2 = notSupportProtocolPaintNote.toSet()
        saveNotSupportProtocolVersionFlag(false, set2)
        // Each flag is true when pruning changed the stored set, e.g. {"2", "x"} becomes {"2"} and
        // gives true, while {"2"} stays {"2"} and gives false.
        val clearRichNoteSysVersion = richNoteSet != set
        val clearPaintNoteSysVersion = paintNoteSet != set2
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNotSupportProtocolVersionFlag: richNoteSet=$richNoteSet, paintNoteSet=$paintNoteSet, notSupportProtocolRichNoteList=$set, notSupportProtocolPaintNoteList=$set2, clearRichNoteSysVersion=$clearRichNoteSysVersion, clearPaintNoteSysVersion=$clearPaintNoteSysVersion")
        return Pair(clearRichNoteSysVersion, clearPaintNoteSysVersion)
    }

    @JvmStatic
    fun addNotSupportProtocolVersionFlag(isRichNote: Boolean, newVersion: Long) {
        // Only versions above the ceiling are recorded, as decimal strings; adding one already
        // present leaves the set as it was.
        if (!isProtocolVersionSupport(isRichNote, newVersion)) {
            val notSupportProtocolVersionFlag = getNotSupportProtocolVersionFlag(isRichNote).toMutableSet()
            notSupportProtocolVersionFlag.add(newVersion.toString())
            saveNotSupportProtocolVersionFlag(isRichNote, notSupportProtocolVersionFlag)
        }
    }
}
