/*
 * Tracks the notes open in editor windows as one process-wide list and publishes it through
 * splitNoteStack. Each entry carries a guid, a per-window hashCode and an open timestamp.
 * openNewNote and openNewNoteWhenOnStart add entries, while removeNote and removeNoteCheckScreenOn
 * drop them. While the screen is not interactive, changes are not published and removed entries
 * are parked in removedListWhenScreenOff, so a later onStart can restore them with their original
 * timestamps. checkMaskScreenVisible and checkIfTwoNoteOpened compare those timestamps to tell
 * whether a window was opened after another one. Assignments to the LiveData values must happen on
 * the main thread.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers

object SplitScreenWatcher {
    /** Whether an item of the stack is the note: the same guid and the same hash code. */
    @JvmStatic
    fun isSameItem(note: NoteWatcherItem, item: NoteWatcherItem): Boolean =
        item.guid == note.guid && item.hashCode == note.hashCode

    /** The removeIf predicate over a Kotlin test ([RichEditPredicateDispatcher] kind 0): the test's answer. */
    @JvmStatic
    fun matches(item: Any?, test: (Any?) -> Boolean): Boolean = test(item)

    private const val TAG = "SplitScreenWatcher"

    /**
     * Working list behind splitNoteStack; publishing assigns this same list object, not a copy.
     */
    private var splitNoteStackList: MutableList<NoteWatcherItem> = mutableListOf()

    /**
     * Entries removed while the screen was not interactive, kept so openNewNoteWhenOnStart can
     * bring them back with their first open timestamp.
     */
    private val removedListWhenScreenOff: MutableList<NoteWatcherItem> = mutableListOf()

    var splitNoteStack = MutableLiveData<List<NoteWatcherItem>>()
    var currentEditNoteId = MutableLiveData("")

    /**
     * Returns false for a null activity, or in two-pane mode when the responsive UI status is FOLD
     * on a device that is not a pad; otherwise true.
     */
    private fun isValidDetailFragment(
        isTwoPaneMode: Boolean,
        context: Activity?,
    ): Boolean {
        if (context == null) return false
        if (isTwoPaneMode) {
            val uiStatus = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(context)?.uiStatus?.value
            if (uiStatus == UIConfig.Status.FOLD && !UiHelper.isDevicePad()) {
                return false
            }
        }
        return true
    }

    /**
     * True when the non-quick-note entry whose hashCode matches was opened later than some other
     * non-quick-note entry, whatever its guid.
     */
    fun checkIfTwoNoteOpened(hashCode : String): Boolean {
        NoteLoggers.debugLogger.d { "splitNoteStackList ${splitNoteStackList.size}" }
        val splitNewNoteList = splitNoteStackList.filter { it.isQuickNote == false } //快记独立处理
        if (splitNewNoteList.size > 1) {
            splitNewNoteList.forEach { new ->
                val old = splitNewNoteList.filter { it.hashCode == hashCode }
                val oldEnterStackTimeStamp = if (old.isNotEmpty()) old[0].openTimeStamp else null
                val newEnterStackTimeStamp = new.openTimeStamp
                // Example: the caller's entry opened at 2000 and another at 1000 gives true; an
                // entry with timestamp 0 never counts, and without a match for hashCode the result
                // is false.
                if (oldEnterStackTimeStamp != null && newEnterStackTimeStamp != null && oldEnterStackTimeStamp > newEnterStackTimeStamp && newEnterStackTimeStamp != 0L) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Among entries with the same guid as the published stack, true when the caller's window
     * (hashCode) was opened later than another window on that note, using the same timestamp rule
     * as checkIfTwoNoteOpened.
     */
    fun checkMaskScreenVisible(guid: String?, hashCode: String): Boolean {
        if (guid != null && !currentEditNoteId.value.isNullOrEmpty() && guid == currentEditNoteId.value) {
            // 编辑note 二级分屏 不处理
            return true
        }
        NoteLoggers.debugLogger.d { "splitNoteStackList $splitNoteStackList" }
        val newNoteList =
            splitNoteStack.value?.filter { note: NoteWatcherItem -> note.guid == guid }
        if (newNoteList.isNullOrEmpty()) { //新建note 直接显示
            return false
        } else { //判断是否需要显示遮罩层
            newNoteList.forEach { new ->
                val old = newNoteList.filter { it.hashCode == hashCode }
                val oldEnterStackTimeStamp = if (old.isNotEmpty()) old[0].openTimeStamp else null
                val newEnterStackTimeStamp = new.openTimeStamp
                if (oldEnterStackTimeStamp != null && newEnterStackTimeStamp != null && oldEnterStackTimeStamp > newEnterStackTimeStamp && newEnterStackTimeStamp != 0L) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Adds the note unless an entry with the same guid and hashCode already exists, so repeated
     * calls are ignored; nothing happens if the detail pane check fails or anyIsNull returns true.
     */
    fun openNewNote(
        isTwoPaneMode: Boolean,
        context: Activity,
        note: NoteWatcherItem,
        isScreenOn: Boolean = true,
    ) {
        if (!isValidDetailFragment(isTwoPaneMode, context)) {
            NoteLoggers.logger
                .log(Log.DEBUG, TAG, "openNewNote invalid fragment")
            return
        }
        if (note.anyIsNull()) {
            return
        }
        // 判断note是否已经存在
        if (splitNoteStackList.none { isSameItem(note, it) }) {
            // 排除修改过hashCode的 相同guid
            val same = splitNoteStackList.filter { item ->
                item.hashCode == note.hashCode
            }
            // The window already holds an entry under another guid, so that entry is replaced and
            // each hashCode keeps a single entry.
            if (same.isNotEmpty()) {
                // 存在相同值时，删除
                splitNoteStackList.removeIf {
                    it.hashCode == note.hashCode
                }
            }
            NoteLoggers.logger.log(
                Log.DEBUG, TAG,
                "openNewNote note id ${note.guid} hashCode ${note.hashCode} notify $isScreenOn"
            )
            splitNoteStackList.add(note)
            // With the screen off, the list changes silently and observers see it at the next
            // publish.
            if (isScreenOn) {
                splitNoteStack.value = splitNoteStackList
            }
        }
    }

    /**
     * Restores a parked entry for this window if one exists; otherwise creates a fresh entry
     * stamped with the current time.
     */
    fun openNewNoteWhenOnStart(
        isTwoPaneMode: Boolean,
        context: Activity,
        guid: String?,
        hashCode: String,
    ) {
        if (!isValidDetailFragment(isTwoPaneMode, context)) {
            NoteLoggers.logger
                .log(Log.DEBUG, TAG, "openNewNoteWhenOnStart invalid fragment")
            return
        }
        val removeItem =
            removedListWhenScreenOff.firstOrNull { item: NoteWatcherItem -> item.hashCode == hashCode }
        if (removeItem != null) {
            NoteLoggers.logger
                .log(Log.DEBUG, TAG, "openNewNoteWhenOnStart add item from removedListWhenScreenOff")
            // Passes false so the restore is not published, and the entry keeps its old timestamp
            // for the mask ordering.
            openNewNote(
                isTwoPaneMode,
                context,
                removeItem,
                false
            )
            removedListWhenScreenOff.remove(removeItem)
        } else {
            NoteLoggers.logger
                .log(Log.DEBUG, TAG, "openNewNoteWhenOnStart add new item")
            // The entry is marked as a quick note only when the starting activity is a
            // QuickNoteViewRichEditActivity.
            openNewNote(
                isTwoPaneMode, context, NoteWatcherItem(
                    guid,
                    hashCode,
                    System.currentTimeMillis(),
                    context is QuickNoteViewRichEditActivity
                )
            )
        }
    }

    /**
     * Removes every entry with this hashCode and returns the first one removed, or null when there
     * was none.
     */
    fun removeNote(hashCode: String, isScreenOn: Boolean = true): NoteWatcherItem? {
        val removeNote = splitNoteStackList.filter { it.hashCode == hashCode }
        val result = splitNoteStackList.removeAll(removeNote)
        NoteLoggers.logger.log(
            Log.DEBUG, TAG,
            "removeNote $hashCode success $result isScreenOn $isScreenOn"
        )
        // Publishes only when something was actually removed and the screen is on.
        if (result && isScreenOn) {
            splitNoteStack.value = splitNoteStackList
        }
        return removeNote.firstOrNull()
    }

    /**
     * Reads PowerManager.isInteractive to decide whether to publish the removal or to park the
     * removed entry for openNewNoteWhenOnStart.
     */
    fun removeNoteCheckScreenOn(context: Context, hashCode: String) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val screenOn = pm.isInteractive
        NoteLoggers.logger
            .log(Log.DEBUG, TAG, "removeNoteCheckScreenOn isScreenOn {$screenOn}")
        val deleteItem = removeNote(hashCode, screenOn)
        if (deleteItem != null && !screenOn) removedListWhenScreenOff.add(deleteItem)
    }
}
