/*
 * Keeps a persistent mapping between home-screen widget ids and note guids in two parallel lists
 * that must stay index-aligned: entry i of guidList belongs to entry i of widgetIdList. Guids are
 * stored with a "/" and the current launcher mode appended, so one note can map to different
 * widgets per launcher mode. The lists are loaded once from preferences in init, and each change
 * made through the public methods is persisted by rewriting the whole preference string in save. A
 * single shared instance comes from getInstance, built on the application context.
 */
package com.nearme.note.appwidget.notewidget

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.annotation.WorkerThread

import com.nearme.note.appwidget.WidgetUtils
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers

import java.util.LinkedList

class NoteWidgetInfoMap(val context: Context)  {
    private val guidList: MutableList<String> = LinkedList()
    private val widgetIdList: MutableList<Int> = LinkedList()
    /**
     * Read fresh on every access, so guids built by saveGuid follow the launcher mode current at
     * call time.
     */
    private val launcherMode: Int
        get() = WidgetUtils.getLauncherMode(context)

    /**
     * Strips the mode suffix: "abc/1" gives "abc"; a string with no "/" is returned unchanged.
     */
    private fun getRealGuid(saveGuid: String): String {
        val index = saveGuid.indexOf(NOTE_GUID_SPLIT)
        return if (index != -1) saveGuid.substring(0, index) else saveGuid
    }

    init {
        // The stored format is "guid/mode,widgetId;guid/mode,widgetId". Pieces that do not split
        // into exactly two parts are skipped, and a non-numeric widget id would throw from toInt.
        val infoString = PrefUtils.getString(context, KEY_NOTE_WIDGET_INFO, "")!!
        if (infoString.contains(NOTE_WIDGET_SPLIT)) {
            val mapList = infoString.split(NOTE_WIDGET_INFO_SPLIT.toRegex()).toTypedArray()
            for (temp in mapList) {
                val tempList = temp.split(NOTE_WIDGET_SPLIT.toRegex()).toTypedArray()
                if (tempList.size == NOTE_WIDGET_INFO_PAIR_NUM) {
                    guidList.add(tempList[0])
                    widgetIdList.add(tempList[1].toInt())
                }
            }
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "load : " + infoString)
    }

    @WorkerThread
    private fun save() {
        val saveString = StringBuilder()
        guidList.forEachIndexed { i, temp ->
            saveString.append(temp + NOTE_WIDGET_SPLIT + widgetIdList[i] + NOTE_WIDGET_INFO_SPLIT)
        }
        // Drops the trailing ";", so two entries give "a/0,5;b/0,7".
        if (saveString.length > 1) {
            saveString.deleteCharAt(saveString.lastIndex)
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "save : $saveString")
        PrefUtils.putString(context, KEY_NOTE_WIDGET_INFO, saveString.toString())
    }

    private fun saveGuid(guid: String): String {
        return "$guid$NOTE_GUID_SPLIT$launcherMode"
    }

    /**
     * 移除桌面小部件WidgetId
     */
    fun removeWidgetIds(widgetIds: IntArray) {
        val removeIndexList: MutableList<Int> = LinkedList()
        widgetIdList.forEachIndexed { i, temp ->
            if (widgetIds.contains(temp)) {
                removeIndexList.add(i)
            }
        }
        // Remove from the highest index down so earlier removals don't shift later ones
        removeIndexList.asReversed().forEach {
            widgetIdList.removeAt(it)
            guidList.removeAt(it)
        }
        save()
    }

    /**
     * Ids are paired by position: a stored oldWidgetIds[i] is replaced with newWidgetIds[i], and
     * old ids that are not stored are ignored.
     */
    fun restoredWidgetIds(oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        oldWidgetIds.forEachIndexed { i, temp ->
            val i2 = widgetIdList.indexOf(Integer.valueOf(temp))
            if (i2 != -1) {
                widgetIdList[i2] = newWidgetIds[i]
            }
        }
        save()
    }

    /**
     * Every stored id absent from widgetIds is collected and removed; the local list shadows the
     * field.
     */
    fun checkDataByExistWidgetIds(widgetIds: IntArray) {
        val widgetIdList = ArrayList<Int>()
        for (temp in this.widgetIdList) {
            if (!widgetIds.contains(temp)) {
                widgetIdList.add(temp)
            }
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "checkDataByExistWidgetIds-removeWidgetIds=" +
            widgetIdList.joinToString())
        removeWidgetIds(widgetIdList.toIntArray())
    }

    fun put(guid: String, widgetId: Int) {
        if (TextUtils.isEmpty(guid)) {
            return
        }

        // The lookup uses the mode-suffixed guid, so the same note under another launcher mode
        // counts as a new entry.
        val i = guidList.indexOf(saveGuid(guid))
        // The null guid is always appended, never merged, so several widgets can share it.
        if (NoteWidgetInfoMap.NULL_WIDGET_GUID == guid) {
            guidList.add(saveGuid(guid))
            widgetIdList.add(widgetId)
        } else {
            if (i != -1) {
                // A known note keeps its entry and points at the new widget id, leaving the old id
                // unmapped.
                widgetIdList[i] = widgetId
            } else {
                guidList.add(saveGuid(guid))
                widgetIdList.add(widgetId)
            }
        }
        save()
    }

    /**
     * Returns an empty string for an unknown id; otherwise returns the guid without its mode
     * suffix.
     */
    fun getNoteGuidByWidgetId(widgetId: Int): String {
        val i = widgetIdList.indexOf(widgetId)
        return if (i == -1) {
            ""
        } else {
            getRealGuid(guidList[i])
        }
    }

    /**
     * Matches the note only under the current launcher mode.
     */
    fun contains(noteGuid: String): Boolean {
        return guidList.contains(saveGuid(noteGuid))
    }

    fun contains(widgetId: Int): Boolean {
        return widgetIdList.contains(widgetId)
    }

    fun clear() {
        guidList.clear()
        widgetIdList.clear()
        save()
    }

    fun size(): Int {
        return widgetIdList.size
    }

    /**
     * 根据笔记guid返回对应的widgetId
     */
    fun getWidgetIdByNoteGuid(guid: String): List<Int> {
        val integers: MutableList<Int> = ArrayList()
        guidList.forEachIndexed { i, temp ->
            if (temp.startsWith(guid)) {
                integers.add(widgetIdList[i])
            }
        }

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getWidgetIdByNoteGuid guid = $guid list = $integers")

        return integers
    }

    fun getWidgetIdByLauncherMode(): ArrayList<Int> {
        val integers = ArrayList<Int>()
        guidList.forEachIndexed { i, temp ->
            val split = temp.split("/")
            // Entries whose guid does not split into exactly two parts on "/" are skipped; a
            // non-numeric suffix would throw.
            if (split.size == 2 && (split[1].toInt() == launcherMode)) {
                integers.add(widgetIdList[i])
            }
        }
        return integers
    }

    /**
     * With the default, the widget is reset to the null guid under the current mode; preferences
     * are written only if the stored guid changes.
     */
    fun replaceGuid(widgetId: Int, guid: String = NULL_WIDGET_GUID) {
        val i = widgetIdList.indexOf(widgetId)
        if (i != -1 && guidList[i] != saveGuid(guid)) {
            guidList[i] = saveGuid(guid)
            save()
        }
    }

    companion object {
        private const val TAG = "NoteWidgetInfoMap"

        @Volatile
        private var instance: NoteWidgetInfoMap? = null
        private const val KEY_NOTE_WIDGET_INFO = "key_note_widget_info"
        private const val NOTE_WIDGET_INFO_SPLIT = ";"
        private const val NOTE_WIDGET_SPLIT = ","
        private const val NOTE_GUID_SPLIT = "/"
        private const val NOTE_WIDGET_INFO_PAIR_NUM = 2
        const val NULL_WIDGET_GUID: String = "00000000_0000_0000_0000_000000000000"

        fun getInstance(context: Context): NoteWidgetInfoMap {
            // Double-checked locking: the volatile field lets the fast path skip the lock, and the
            // second check inside synchronized stops two threads from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: NoteWidgetInfoMap(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}
