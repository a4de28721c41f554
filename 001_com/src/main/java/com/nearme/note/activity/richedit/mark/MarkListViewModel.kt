/*
 * Keeps the mark list for a note's third-party log, with AI, manual and picture marks stored both
 * in a ThirdLogMarks holder and in a flat adapter list that the list UI reads. Each delete or
 * rename edits both collections in memory and posts a change code on markIsChange. It then
 * serializes the whole holder and writes it through RichNoteRepository on an IO coroutine. Both
 * richNoteId and thirdLogMarks must be set before any edit, or the edit returns without doing
 * anything. Saves are numbered and run one at a time under a mutex, so an older snapshot never
 * replaces a newer one that was already written.
 */
package com.nearme.note.activity.richedit.mark

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MarkListViewModel : ViewModel() {
    companion object {
        const val TAG = "MarkListViewModel"

        /**
         * These are the codes posted on markIsChange: 1 when the holder is left with no marks, 2
         * after a rename, and 3 after a deletion that leaves marks.
         */
        const val MARK_IS_HIDE = 1
        const val MARK_CHANGE_NAME = 2
        const val MARK_CHANGE_DELETE = 3

        /** The pic-mark removal's test (the Java dispatchers' name): a picture mark whose id is in the list. */
        @JvmStatic
        fun picMarkIdInList(ids: List<String>, mark: ThirdLogMark): Boolean = mark is ThirdLogPicMark && mark.id in ids

        /** A mark predicate handed to the Java predicate wrapper, applied to one item. */
        @JvmStatic
        fun invokeMarkPicIdPredicate(item: Any?, predicate: (Any?) -> Boolean): Boolean = predicate(item)

        /** [deleteThirdLogPicMark]'s adapter-list test for one id: a picture mark with that id. */
        @JvmStatic
        fun matchPicIdOfMark(picId: String?, mark: ThirdLogMark): Boolean = mark is ThirdLogPicMark && mark.id == picId
    }

    val thirdLogJump = MutableLiveData<ThirdLogMark?>()
    val refreshDetailList = MutableLiveData<Pair<ThirdLogMark, Boolean>>()

    /**
     * Starts at 0. The edit methods set it through value, so as with any LiveData setValue they
     * must be called on the main thread.
     */
    var markIsChange: MutableLiveData<Int> = MutableLiveData(0)

    var richNoteId: String? = null

    var thirdLogMarks: ThirdLogMarks? = null
    /**
     * Each edit method keeps this list in step with thirdLogMarks, and loadThirdLogAndParseMark
     * sorts it in place.
     */
    var thirdLogMarkAdapterList: MutableList<ThirdLogMark>? = mutableListOf()

    private val saveMutex = Mutex()
    /**
     * saveSeq numbers each save request, and savedSeq holds the number of the newest request
     * actually written.
     */
    private var saveSeq = 0L
    private var savedSeq = 0L

    // Orders marks by timestamp; equal timestamps are ordered by the first character of the content.
    private fun sortWithTimeAndChar() {
        thirdLogMarkAdapterList?.sortWith(object : Comparator<ThirdLogMark?> {
            override fun compare(a: ThirdLogMark?, b: ThirdLogMark?): Int {
                if (null == a || null == b) return 0
                val i = a.timestamp.compareTo(b.timestamp)
                if (i != 0) return i

                // Only AI and manual marks break ties by content. A tie involving a picture mark
                // returns 0, and the stable sortWith keeps those marks in their current order.
                // Example: two marks at the same timestamp with content "b..." and "a..." sort
                // "a..." first. Empty content makes first() throw, and the catch in
                // loadThirdLogAndParseMark logs that exception.
                if (a is ThirdLogAIMark) {
                    if (b is ThirdLogAIMark) {
                        return a.content.toString().first().compareTo(b.content.toString().first())
                    } else if (b is ThirdLogManualMark) {
                        return a.content.toString().first().compareTo(b.content.toString().first())
                    }
                } else if (a is ThirdLogManualMark) {
                    if (b is ThirdLogAIMark) {
                        return a.content.toString().first().compareTo(b.content.toString().first())
                    } else if (b is ThirdLogManualMark) {
                        return a.content.toString().first().compareTo(b.content.toString().first())
                    }
                }

                return i
            }
        })
    }

    private fun updateSpeechLogMark(noteId: String, thirdLogMarks: ThirdLogMarks) {
        // The snapshot string is taken on the calling thread before the launch, so edits made
        // afterwards cannot change what this save writes.
        val marks = thirdLogMarks.toString()
        // Example: requests 1 and 2 are queued. If 2 takes the lock first, it writes and sets
        // savedSeq to 2. Request 1 then fails 1 > 2 and is skipped.
        val seq = ++saveSeq
        // This is a fresh scope rather than viewModelScope, so a pending save is not cancelled
        // when the ViewModel is cleared.
        CoroutineScope(Dispatchers.IO).launch {
            saveMutex.withLock {
                if (seq > savedSeq) {
                    RichNoteRepository.updateSpeechLogMark(noteId, marks, true)
                    savedSeq = seq
                }
            }
        }
    }

    fun handleThirdLogParagraphDelete(thirdLogParagraphs: List<ThirdLogParagraph>?, isAll: Boolean) {
        val noteId = this@MarkListViewModel.richNoteId ?: return
        val thirdLogMarks = this@MarkListViewModel.thirdLogMarks ?: return
        if (isAll) {
            thirdLogMarks.aiMarkList?.clear()
            thirdLogMarks.manualMarkList?.clear()
            thirdLogMarks.picMarkList?.clear()
            thirdLogMarkAdapterList?.clear()
        } else {
            thirdLogParagraphs?.let {
                // Marks of every kind are matched to the removed paragraphs by showTime alone. If
                // the paragraphs are null and isAll is false, nothing is removed, but a change
                // code is still posted and a save still runs.
                val showTimes = it.map { item -> item.showTime }
                thirdLogMarks.aiMarkList?.removeIf { item -> showTimes.contains(item.showTime) }
                thirdLogMarks.manualMarkList?.removeIf { item -> showTimes.contains(item.showTime) }
                thirdLogMarks.picMarkList?.removeIf { item -> showTimes.contains(item.showTime) }
                thirdLogMarkAdapterList?.removeIf { item -> showTimes.contains(item.showTime) }
            }
        }

        // The emptiness check counts the holder, not the adapter list.
        if (thirdLogMarks.markSize() == 0) {
            markIsChange.value = MARK_IS_HIDE
        } else {
            markIsChange.value = MARK_CHANGE_DELETE
        }

        updateSpeechLogMark(noteId, thirdLogMarks)
    }

    fun deleteThirdLogPicMark(picId: String?) {
        val noteId = this@MarkListViewModel.richNoteId ?: return
        val thirdLogMarks = this@MarkListViewModel.thirdLogMarks ?: return
        // The holder's picture list is matched by id only. The adapter list mixes kinds, so it
        // also needs the type check.
        thirdLogMarks.picMarkList?.removeIf { it.id == picId }
        thirdLogMarkAdapterList?.removeIf { it is ThirdLogPicMark && it.id == picId }
        if (thirdLogMarks.markSize() == 0) {
            markIsChange.value = MARK_IS_HIDE
        } else {
            markIsChange.value = MARK_CHANGE_DELETE
        }
        updateSpeechLogMark(noteId, thirdLogMarks)
    }

    fun deleteThirdLogPicMark(picIds: List<String>?) {
        val noteId = this@MarkListViewModel.richNoteId ?: return
        val thirdLogMarks = this@MarkListViewModel.thirdLogMarks ?: return
        // A null id list returns without posting or saving, whereas the single-id overload always
        // posts and saves.
        picIds?.let { ids ->
            thirdLogMarks.picMarkList?.removeIf { it.id in ids }
            thirdLogMarkAdapterList?.removeIf { it is ThirdLogPicMark && it.id in ids }
            if (thirdLogMarks.markSize() == 0) {
                markIsChange.value = MARK_IS_HIDE
            } else {
                markIsChange.value = MARK_CHANGE_DELETE
            }
            updateSpeechLogMark(noteId, thirdLogMarks)
        }
    }

    fun deleteThirdLogMark(thirdLogMark: ThirdLogMark?) {
        val noteId = this@MarkListViewModel.richNoteId ?: return
        val thirdLogMarks = this@MarkListViewModel.thirdLogMarks ?: return
        // The mark is removed by equality from the holder list that matches its type. A null mark
        // or any other type leaves the holder unchanged, but the adapter-list remove is still
        // attempted.
        when (thirdLogMark) {
            is ThirdLogAIMark -> thirdLogMarks.aiMarkList?.remove(thirdLogMark)
            is ThirdLogManualMark -> thirdLogMarks.manualMarkList?.remove(thirdLogMark)
            is ThirdLogPicMark -> thirdLogMarks.picMarkList?.remove(thirdLogMark)
        }
        thirdLogMarkAdapterList?.remove(thirdLogMark)

        if (thirdLogMarks.markSize() == 0) {
            markIsChange.value = MARK_IS_HIDE
        } else {
            markIsChange.value = MARK_CHANGE_DELETE
        }
        updateSpeechLogMark(noteId, thirdLogMarks)
    }

    /**
     * The sort runs on an IO thread. The callback is invoked on that same thread and receives the
     * live adapter list, not a copy.
     */
    fun loadThirdLogAndParseMark(callback: ((MutableList<ThirdLogMark>) -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                sortWithTimeAndChar()
                thirdLogMarkAdapterList?.let { markAdapterList ->
                    callback?.invoke(markAdapterList)
                }
            } catch (error: Throwable) {
                NoteLoggers.logger.debug(TAG, "loadThirdLogAndParseMark error $error")
            }
        }
    }

    fun renameThirdLogMark(thirdLogMark: ThirdLogMark?, nick: String?) {
        val noteId = this@MarkListViewModel.richNoteId ?: return
        val thirdLogMarks = this@MarkListViewModel.thirdLogMarks ?: return
        // Kotlin's toString on a null nick gives the text "null". A null mark is left unchanged,
        // yet MARK_CHANGE_NAME is still posted and a save still runs.
        thirdLogMark?.nick = nick.toString()
        markIsChange.value = MARK_CHANGE_NAME
        updateSpeechLogMark(noteId, thirdLogMarks)
    }
}
