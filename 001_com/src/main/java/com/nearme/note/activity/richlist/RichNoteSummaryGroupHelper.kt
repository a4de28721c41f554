/*
 * Groups a flat list of summary notes by person and answers where each group starts and ends.
 * filter takes the first remaining item, gathers every item that belongs with it, and moves them
 * behind a header item with localId "0". Belonging means the same person, or being in the "other"
 * set, limited to topped items when that first item is topped. It then recurses until the input is
 * empty. The position helpers read that output, treating items with id "0" as headers and using
 * isSameAboveOther to compare neighbours.
 */
package com.nearme.note.activity.richlist

import android.text.TextUtils
import com.nearme.note.MyApplication
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.NoteHomePage
import com.oplus.note.repo.note.entity.RichNoteSummaryData

object RichNoteSummaryGroupHelper {

    /**
     * The "other" group gets a fixed localized name with phoneNumber "1". Any other group takes
     * the first member's name and number, and gets no header when that name is empty.
     */
    @JvmStatic
    private fun addNameItemIfNeed(data: MutableList<NoteHomePage>, notes: RichNoteSummaryData?, isOther: Boolean) {
        if (isOther) {
            val noteHomePage = NoteHomePage(RichNoteSummaryData(localId = "0", phoneName = MyApplication.application.resources.getString(R.string.summary_other), phoneNumber = "1"))
            data.add(noteHomePage)
        } else {
            notes?.apply {
                if (!TextUtils.isEmpty(phoneName)) {
                    val noteHomePage = NoteHomePage(RichNoteSummaryData(localId = "0", phoneName = phoneName, phoneNumber = phoneNumber))
                    data.add(noteHomePage)
                }
            }

        }
    }

    /**
     * A non-topped search accepts every item; a topped search accepts only items with topTime
     * above 0, so a null item fails.
     */
    @JvmStatic
    private fun checkTop(data: RichNoteSummaryData?, isTop: Boolean): Boolean {
        return !isTop || (data?.topTime ?: 0L) > 0L
    }

    /**
     * 递归调用
     */
    @JvmStatic
    fun filter(
        data: MutableList<NoteHomePage>?,
        result: MutableList<NoteHomePage>? =null
    ): List<NoteHomePage> {
        // 数据填充
        if (data.isNullOrEmpty()) {
            // The recursive caller ignores this empty list and returns its own accumulated list;
            // only an empty first call gets it.
            return arrayListOf()
        }
        // 暂存结果
        val localList = result ?:  mutableListOf<NoteHomePage>()
        // If the first remaining item has no textNote, it is grouped with the "other" items.
        val currentNote = data[0].textNote
        // 识别置顶还是非置顶列表
        val isTop = (currentNote?.topTime ?: 0L) > 0

        // Example: A(topped), B, A, other give header A, A(topped), header B, B, header A, A,
        // header other, other. The second A forms its own group because the first search was
        // topped.
        val findInList = findInList(data, currentNote, isTop)
        val list = findInList.first
        val isOther = findInList.second

        if (list.isNotEmpty()) {
            // 分割逻辑
            val findData = data[list[0]]
            // 插入分组名称项
            addNameItemIfNeed(localList, findData.textNote, isOther)
            for ( i in list.indices) {
                localList.add(data[list[i]])
            }
            // Removal goes from the highest index down so earlier indices stay valid; by the end
            // data is empty, so the caller's input list is consumed.
            for (i in list.size-1 downTo 0) {
                data.removeAt(list[i])
            }
        }

        // 如果查找列表还有值，则循环，否则结束
        filter( data, localList)
        return localList
    }

    /**
     * 查找原则：
     * 1. 如果是同一人，先比较类型，再取电话号码及姓名比较
     * 2. 如果是「其他人」，查找所有「其他人」
     * 3. 置顶/非置顶
     */
    @JvmStatic
    private fun findInList(
        list: List<NoteHomePage>,
        currentItem: RichNoteSummaryData?,
        isTop: Boolean
    ): Pair<List<Int>, Boolean> {
        // Indices come back in ascending order; the flag is true only when the current item is
        // "other" and at least one item matched.
        val findList = mutableListOf<Int>()
        var isOtherNumber = 0
        val isCurrentOther = isOther(currentItem)
        for ((index, value) in list.withIndex()) {
            val isFound = if (isCurrentOther) {
                isOther(value.textNote) && checkTop(value.textNote, isTop)
            } else {
                //只要是置顶且是「其他人」或者同一人（如果有变化则是不同人)
                isSame(value.textNote, currentItem) && checkTop(value.textNote, isTop)
            }
            if (isFound) {
                findList.add(index)
                if (isCurrentOther) {
                    isOtherNumber++
                }
            }
        }
        return Pair(findList, isOtherNumber > 0)
    }

    /**
     * True when position or its successor is out of range, when the next item is a header, or when
     * the next item is a different person; the last index always ends a group.
     */
    @JvmStatic
    fun isGroupEnd(list: List<NoteHomePage>, position: Int): Boolean {
        //越界检测
        if (position < 0 || position >= list.size || position + 1 < 0 || position + 1 >= list.size) {
            // 当前节点和下一个节点至少要存在才可以判断是否存在结尾
            return true
        }
        // 最后一个或者临近的两个不是同一个人
        if (isNotRichNote(list[position+1])) {
            return true
        }
        return !isSameAboveOther(list[position + 1].textNote, list[position].textNote)
    }

    /**
     * True for position 0 or below, or when the previous item has a non-zero topTime.
     */
    @JvmStatic
    fun isGroupOtherStart(list: List<NoteHomePage>, position: Int): Boolean {
        //越界检测
        if (position - 1 < 0) {
            return true
        }
        return list[position-1].topTime!=0L
    }

    /**
     * False unless both the item and its predecessor exist, so index 0 gives false; true after a
     * header or a different person.
     */
    @JvmStatic
    fun isGroupStart(list: List<NoteHomePage>, position: Int): Boolean {
        //越界检测
        if (position< 0 || position >= list.size || position - 1 < 0 || position - 1 >= list.size) {
            // 当前节点和上一个节点至少要存在才可以判断是否存在开始
            return false
        }
        // 第一个或者临近的两个不是同一个人
        if (isNotRichNote(list[position-1])) {
            return true
        }
        return !isSameAboveOther(list[position - 1].textNote, list[position].textNote)
    }

    /**
     * True for the last index, or when the next item's topTime is 0.
     */
    @JvmStatic
    fun isToppedEnd(list: List<NoteHomePage>, position: Int): Boolean {
        // 如果是最后一个了
        if (position + 1 >= list.size) {
            return true
        }
        return list[position + 1 ].topTime==0L
    }

    /**
     * 是否为分组名称项（id为"0"）
     */
    @JvmStatic
    fun isNotRichNote(note: NoteHomePage): Boolean {
        return "0".equals(note.id)
    }

    /**
     * 是否同属「其他人」或者为同一个人
     */
    @JvmStatic
    fun isSameAboveOther(data: RichNoteSummaryData?, dataOther: RichNoteSummaryData?): Boolean {
        // Two "other" entries share a group even with different names or types; otherwise isSame
        // decides.
        return if (isOther(data) && isOther(dataOther)) {
            true
        } else {
            isSame(data, dataOther)
        }
    }

    @JvmStatic
    private fun isSame(data: RichNoteSummaryData?, dataOther: RichNoteSummaryData?): Boolean {
        val localId = data?.localId
        val localIdOther = dataOther?.localId
        // id为0的是分组名称项，不属于同一人
        if ("0".equals(localId) || "0".equals(localIdOther)) {
            return false
        }
        // 类型不同则不是同一人
        if (data?.summarySpeechType != dataOther?.summarySpeechType) {
            return false
        }
        // Example: equal names with both numbers empty or null give true; equal names with numbers
        // 123 and 456 give false. Two null items also count as the same.
        val dataName = data?.phoneName
        val numberData = data?.phoneNumber
        val dataOtherName = dataOther?.phoneName
        val numberDataOther = dataOther?.phoneNumber
        //两个人都没有number的时候，通过name全等匹配
        if (((numberData.isNullOrEmpty())//两个都是空
                    && (numberDataOther.isNullOrEmpty()))
        ) {
            return dataName == dataOtherName
        } else {
            //有数据时，走正常比较
            return (dataName == dataOtherName) && (numberData == numberDataOther)
        }
    }

    /**
     * 是否为新增的「其他人」群组
     */
    @JvmStatic
    private fun isOther(richNoteSummaryData: RichNoteSummaryData?): Boolean {
        // A null item, or one with an empty name, counts as "other"; for types other than QQ and
        // WeChat, an empty number is enough too.
        if (richNoteSummaryData == null) {
            return true
        }
        val name = richNoteSummaryData.phoneName
        val number = richNoteSummaryData.phoneNumber
        //微信/QQ只判断name
        if (ThirdLogNoteBuildHelper.isQQSummary(richNoteSummaryData.summarySpeechType) || ThirdLogNoteBuildHelper.isWXSummary(richNoteSummaryData.summarySpeechType)) {
            return name.isNullOrEmpty()
        } else {
            return name.isNullOrEmpty() ||
                    number.isNullOrEmpty()
        }
    }
}
