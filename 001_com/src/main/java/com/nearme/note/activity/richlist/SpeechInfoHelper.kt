/*
 * Sorts speech-log notes into speaker groups and answers group-boundary questions for list rows.
 * filter takes the head of the input, gathers every item that matches its speaker through
 * findInList, and emits an optional name row followed by those items. It then removes them and
 * recurses until the input is empty. Name rows are placeholder notes with local id
 * RICH_NOTE_NO_LOCAL_ID, which isSame never matches and isNotRichNote detects. isGroupStart and
 * isGroupEnd compare neighbouring rows, using RichNoteSummaryGroupHelper once summaries are
 * generated and isSameAboveOther otherwise.
 */
package com.nearme.note.activity.richlist

import android.text.TextUtils

import com.nearme.note.MyApplication
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo

object SpeechInfoHelper {
    /**
     * Local id given to placeholder name rows. isSame treats "0" on either side as a non-match, so
     * these rows never join a group.
     */
    const val RICH_NOTE_NO_LOCAL_ID = "0"

    /**
     * Groups the notes by speaker, putting a name item in front of each group.
     * Consumes [arrayList] while grouping.
     */
    @JvmStatic
    fun filter(
        arrayList: MutableList<RichNoteWithAttachments?>?,
        result: MutableList<RichNoteWithAttachments?>? = null
    ): MutableList<RichNoteWithAttachments?> {
        if (!arrayList.isNullOrEmpty()) {
            val ret = result ?: ArrayList()
            val data = arrayList[0]
            // A pinned head (topTime > 0) gathers only other pinned items, while an unpinned head
            // gathers matches whether pinned or not. Example: with an unpinned head A and items
            // [A, B, A(pinned)], the indices are [0, 2].
            val (list, isOther) = findInList(arrayList, data, data?.richNote?.topTime?.let { it > 0 } == true)
            // The list can be empty when the head item fails its own match, such as a local id of
            // "0", and then the head is moved to the result on its own.
            if (list.isNotEmpty()) {
                addNameItemIfNeed(ret, arrayList[list[0]], isOther)
                list.forEach {
                    ret.add(arrayList[it])
                }
                // Indices are ascending, so removing from the back keeps the remaining indices
                // valid. Removing from the front would shift them and drop the wrong items.
                for (i in list.indices.reversed()) {
                    arrayList.removeAt(list[i])
                }
            } else {
                ret.add(data)
                arrayList.removeAt(0)
            }
            // Each pass removes at least one item, so the recursion ends, and its depth equals the
            // number of passes. The inner call's return value is ignored because ret is the shared
            // output list.
            filter(arrayList, ret)
            return ret
        }
        // Reached on null or empty input. If an explicit result was passed, this new empty list is
        // returned instead of it.
        return mutableListOf()
    }

    private fun addNameItemIfNeed(
        ret: MutableList<RichNoteWithAttachments?>,
        data: RichNoteWithAttachments?,
        isOther: Boolean
    ) {
        // Speakers without identifiable info share one name row labelled with the summary_other
        // string. A known speaker gets a row that reuses its own SpeechLogInfo, but only when
        // phoneName is non-empty; otherwise no row is added.
        if (isOther) {
            val phone = MyApplication.getApplication().resources.getString(R.string.summary_other)
            val info = SpeechLogInfo("", "", "", null, "1", phone)
            ret.add(RichNoteWithAttachments(RichNote(localId = RICH_NOTE_NO_LOCAL_ID), attachments = null, info))
        } else {
            val info = data?.speechLogInfo
            if (info != null && !TextUtils.isEmpty(info.phoneName)) {
                ret.add(RichNoteWithAttachments(RichNote(localId = RICH_NOTE_NO_LOCAL_ID), attachments = null, info))
            }
        }
    }

    /**
     * Returns true for any item when the head is unpinned; otherwise only items with a positive
     * topTime pass.
     */
    private fun checkTop(data: RichNoteWithAttachments?, isTop: Boolean): Boolean {
        return if (isTop) {
            data?.richNote?.topTime?.let {
                it > 0
            } == true
        } else {
            true
        }
    }

    private fun findInList(
        list: MutableList<RichNoteWithAttachments?>,
        data: RichNoteWithAttachments?,
        isTop: Boolean
    ): Pair<List<Int>, Boolean> {
        val ret = mutableListOf<Int>()
        var count = 0
        val isOther = isOther(data)
        // count grows only when the head is other, and the head always matches itself, so the
        // returned flag is simply whether the head is other.
        list.forEachIndexed { index, dataOther ->
            val isMatch = if (isOther) isOther(dataOther) else isSame(dataOther, data)
            if (isMatch && checkTop(dataOther, isTop)) {
                ret.add(index)
                if (isOther) {
                    count++
                }
            }
        }
        return Pair(ret, count > 0)
    }

    @JvmStatic
    fun isGroupEnd(list: List<RichNoteItem?>, position: Int): Boolean {
        // Out-of-range positions and the last row count as a group end. So does a following row
        // that is null or has a viewType other than 1. Otherwise the result is the comparison of
        // the next row with this one.
        if (position < 0 || position >= list.size) {
            return true
        }
        if (position + 1 < 0 || position + 1 >= list.size) {
            return true
        }
        val viewType = list[position + 1]?.viewType ?: return true
        if (viewType != 1) {
            return true
        }
        return if (RichNoteSummaryManager.instance.hasSummaryGenerated()) {
            RichNoteSummaryGroupHelper.isSameAboveOther(
                list[position + 1]?.summaryData, list[position]?.summaryData
            )
        } else {
            isSameAboveOther(list[position + 1], list[position])
        }
    }

    @JvmStatic
    fun isGroupStart(list: List<RichNoteItem?>, position: Int): Boolean {
        // Out-of-range positions and row 0 return false. A previous row that is null or has a
        // viewType other than 1 returns true.
        if (position < 0 || position >= list.size) {
            return false
        }
        if (position - 1 < 0 || position - 1 >= list.size) {
            return false
        }
        val viewType = list[position - 1]?.viewType ?: return true
        if (viewType != 1) {
            return true
        }
        return if (RichNoteSummaryManager.instance.hasSummaryGenerated()) {
            RichNoteSummaryGroupHelper.isSameAboveOther(
                list[position - 1]?.summaryData, list[position]?.summaryData
            )
        } else {
            isSameAboveOther(list[position - 1], list[position])
        }
    }

    @JvmStatic
    fun isNotRichNote(note: RichNoteItem?): Boolean {
        return note?.noteId == RICH_NOTE_NO_LOCAL_ID
    }

    private fun isOther(data: RichNoteWithAttachments?): Boolean {
        // A note with no speech info counts as other. Types accepted by isQQSummary or isWXSummary
        // need only a name; every other type needs both a name and a number.
        val info = data?.speechLogInfo ?: return true
        val name = info.phoneName
        val number = info.phoneNumber
        return if (ThirdLogNoteBuildHelper.isQQSummary(info.speechType)
            || ThirdLogNoteBuildHelper.isWXSummary(info.speechType)
        ) {
            name.isNullOrEmpty()
        } else {
            name.isNullOrEmpty() || number.isNullOrEmpty()
        }
    }

    private fun isSame(data: RichNoteWithAttachments?, dataOther: RichNoteWithAttachments?): Boolean {
        val localId = data?.richNote?.localId
        val otherLocalId = dataOther?.richNote?.localId
        // Placeholder name rows never match anything, not even themselves.
        if (localId == "0" || otherLocalId == "0") {
            return false
        }
        val info = data?.speechLogInfo ?: return false
        val otherInfo = dataOther?.speechLogInfo ?: return false
        if (info.speechType != otherInfo.speechType) {
            return false
        }
        val name = info.phoneName
        val number = info.phoneNumber
        val otherName = otherInfo.phoneName
        val otherNumber = otherInfo.phoneNumber
        // When both numbers are null or empty, only names are compared, so null and "" numbers are
        // treated alike. If either side has a number, both name and number must be equal.
        if (number.isNullOrEmpty() && otherNumber.isNullOrEmpty()) {
            return name == otherName
        } else {
            return name == otherName && number == otherNumber
        }
    }

    @JvmStatic
    fun isSameAboveOther(data: RichNoteItem?, dataOther: RichNoteItem?): Boolean {
        // Two other items always count as the same group, even though isSame would reject them for
        // their missing info.
        return if (isOther(data?.data) && isOther(dataOther?.data)) {
            true
        } else {
            isSame(data?.data, dataOther?.data)
        }
    }
}
