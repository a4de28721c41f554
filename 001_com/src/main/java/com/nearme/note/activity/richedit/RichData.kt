/*
 * Holds a rich note as one title item plus an ordered list of content items, each text, attachment
 * or card, with related attachments kept in a separate side list and linked to their parent item
 * by attachment id. The companion's type checks classify single items. Member methods read or
 * change the note's metadata and side lists, renew every id and attachment file, or copy the whole
 * structure at different depths. The nullable-receiver extensions at the end compute counts,
 * limits and emptiness from these same checks, so a null note counts as empty with zero
 * attachments.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.nearme.note.MyApplication
import com.nearme.note.model.Attachment
import com.nearme.note.model.PageResult
import com.nearme.note.model.RichNote
import com.nearme.note.model.SubAttachment
import com.nearme.note.model.absolutePath
import java.io.File
import java.util.UUID
import com.nearme.note.speech.utils.AudioFileHelper
import com.oplus.richtext.core.utils.b

/**
 *  this class of data, use the structure like the document, store the different type of item and it's position, which not combine the 'EditText + ImageView'
 *
 * 代表着的是下面一段布局
 *  Content
 *       <EditText />
 *       <ImageView />
 *       <CardView />
 *       ......
 */
data class RichData(
    val metadata: RichNote,
    val title: Data,
    val items: MutableList<Data>,
    val subAttachments: MutableList<Attachment> = arrayListOf(),
    var coverPictureAttachment: Attachment?
) {

    companion object {
        /**
         * 最多添加50张图片
         */
        const val PICS_UPPER_BOUND = 50

        /**
         * Returns null when data is null or position is outside items, since getOrNull yields null
         * there and the early return fires before the controller is asked. Otherwise the first
         * matching case decides the code: an item with a linked type 2 sub-attachment comes first,
         * then an image item, then a card.
         */
        @SuppressLint("CheckResult")
        fun positionDataType(
            data: RichData?,
            position: Int,
            controller: DataOperatorController
        ): Int? {
            val recordAttachment = data?.items?.getOrNull(position)
            // 2: 语音附件类型
            val findSubAttachment = data?.findSubAttachment(recordAttachment ?: return null, 2)
            return if (data != null && controller.indexIsInclude(data, position)) when {
                findSubAttachment != null -> Data.TYPE_ATTACHMENT
                isImageItem(data.items[position]) -> Data.TYPE_TEXT
                isCardType(data.items[position]) -> 1
                else -> null
            } else null
        }

        // 判断是否是语音图片，语音图片是指原始语音item的父item
        fun isVoiceItem(item: Data, attachmentList: List<Attachment>): Boolean {
            // Matches a side-list attachment whose associateAttachmentId equals this item's
            // attachmentId; an item with no attachment or a null id is never a voice item.
            val attachment = item.attachment?.attachmentId?.let { id ->
                // 2: 语音附件类型
                attachmentList.find { it.subAttachment?.associateAttachmentId == id && it.type == 2 }
            }
            return item.type == Data.TYPE_ATTACHMENT && attachment != null
        }

        // 判断是否是image类型
        fun isImageItem(item: Data): Boolean {
            // 0: 图片附件类型
            return item.type == Data.TYPE_ATTACHMENT && item.attachment?.type == 0
        }

        // 判断是否是卡片类型
        fun isCardType(item: Data): Boolean {
            // Only the type field is checked, so a card item whose card was later set to null
            // still counts.
            return item.type == Data.TYPE_CARD
        }

        // 判断是否是文本类型
        fun isTextType(item: Data): Boolean {
            // Hint and OCR hint items count as text here, whereas the emptiness checks further
            // down look only at TYPE_TEXT.
            return item.type == Data.TYPE_TEXT || item.type == Data.TYPE_OCR_HINT || item.type == Data.TYPE_PHONE_HINT_TEXT
        }

        // 判断是否是文本提示类型
        fun isHintTextItem(item: Data): Boolean {
            return item.type == Data.TYPE_PHONE_HINT_TEXT
        }

        // 判断是否是OCR提示类型
        fun isOcrHintType(item: Data): Boolean {
            return item.type == Data.TYPE_OCR_HINT
        }
    }

    fun getFolderGuid(): String = metadata.folderGuid

    fun getNoteGuid(): String = metadata.localId

    // 超出范围时插入到结尾，负数位置插入到开头
    fun addItem(index: Int, data: Data) {
        // For example, with three items an index of 5 appends at the end and -2 inserts at
        // position 0.
        if (index >= items.size) items.add(data) else if (index < 0) items.add(0, data) else items.add(index, data)
    }

    fun findSubAttachment(data: Data, type: Int): Attachment? {
        // Returns the first side attachment that both points at this item's attachmentId and has
        // the given type, or null when the item has no attachment id.
        return data.attachment?.attachmentId?.let { id -> subAttachments.find { (it.subAttachment?.associateAttachmentId == id) && type == it.type } }
    }

    fun deleteSubAttachment(subAttachment: Attachment, type: Int): Boolean {
        // Matches on the attachment's own id and type, not on its association, and removes only
        // the first match.
        val findAttachment = subAttachments.find { it.attachmentId == subAttachment.attachmentId && type == it.type }
        if (findAttachment != null) {
            subAttachments.remove(findAttachment)
            return true
        }
        return false
    }

    // 移除第一个语音附件（类型2）
    fun removeSpeechAttachment() {
        // Only the first type 2 entry goes; any further ones stay.
        subAttachments.remove(subAttachments.find { it.type == 2 })
    }

    // 4: 封面图片附件类型
    fun removeSunAttachmentCover() {
        // Rebuilds the list in place rather than assigning a new one, so every type 4 entry is
        // dropped while code holding this list reference sees the change.
        val remaining = subAttachments.filter { it.type != 4 }
        subAttachments.clear()
        subAttachments.addAll(remaining)
    }

    fun findSunAttachmentCover(): Attachment? {
        return subAttachments.find { 4 == it.type }
    }

    fun setTopTime(topTimeStamp: Long) {
        metadata.topTime = topTimeStamp
    }

    fun setAlarmTime(timeStamp: Long) {
        metadata.alarmTime = timeStamp
    }

    fun getRecycleTime(): Long {
        return metadata.recycleTime
    }

    /**
     * 获取最后一个文本所在的位置, 为空字符串返回1
     * @return Int  position in the data
     */
    fun getLastTextPosition(): Int {
        // Starts at 1, so a note with no non-empty TEXT item returns 1.
        var lastTextPosition = 1
        items.forEachIndexed { index, item ->
            if (item.type == Data.TYPE_TEXT && (index + 1) > lastTextPosition && !TextUtils.isEmpty(item.text)) {
                // Positions are one-based: for items [text "a", image, text "b", text ""] the
                // result is 3, from the item at index 2.
                lastTextPosition = index + 1
            }
        }
        return lastTextPosition
    }

    /**
     * 获取链接字符数
     */
    fun getLinkCharCount(): Int {
        var linkCharCount = 0
        items.forEach { item ->
            if (item.type == Data.TYPE_CARD) {
                // Counts the characters of each card's url, not the card's visible text.
                item.card?.url?.let { linkCharCount += it.length }
            }
        }
        return linkCharCount
    }

    /**
     * 获取总字符数
     */
    val totalCharCount: Int
        get() {
            // Only TYPE_TEXT lengths count, hint items excluded; for example, texts of 10 and 5
            // characters plus one card url of 20 characters give 35.
            var textCharCount = 0
            items.forEach { item ->
                if (item.type == Data.TYPE_TEXT) {
                    item.text?.let { textCharCount += it.length }
                }
            }
            return textCharCount + getLinkCharCount()
        }

    /**
     * @param isDeleteSrcAttachment true 删除，false 不删除
     * @return 使用新id的RichData
     */
    fun reNewLocalId(isDeleteSrcAttachment: Boolean = true): RichData {
        // Fresh UUIDs for the note and folder, with state reset to 0 and globalId cleared, so the
        // result is treated as a separate note.
        val newLocalId = UUID.randomUUID().toString()
        val newFolderGuid = UUID.randomUUID().toString()
        val newMetadata = metadata.copy(
            localId = newLocalId,
            folderGuid = newFolderGuid,
            createdTime = System.currentTimeMillis(),
            state = 0,
            globalId = null
        )
        //copy data items
        val attachmentIdMap = mutableMapOf<String?, String?>()
        // Items are handled before sub-attachments so that attachmentIdMap is filled before the
        // sub-attachment links are rewritten.
        val newItems = items.map { data ->
            if (data.type == Data.TYPE_ATTACHMENT) {
                data.attachment?.let {
                    val oldAttachmentId = it.attachmentId
                    val newAttachment =
                        it.copy(attachmentId = UUID.randomUUID().toString(), localNoteId = newLocalId, state = 0)
                    val oldFile = File(it.absolutePath(MyApplication.getAppContext()))
                    val newFile = File(newAttachment.absolutePath(MyApplication.getAppContext()))
                    //copy file
                    if (oldFile.exists()) {
                        // Kotlin's copyTo without overwrite throws if the target file already
                        // exists; the source is removed only after the copy has succeeded.
                        oldFile.copyTo(newFile)
                        if (isDeleteSrcAttachment) {
                            oldFile.deleteRecursively()
                        }
                    }
                    // Each Data is changed in place, so the mapped list holds the same item
                    // objects, now pointing at the renamed attachments.
                    data.attachment = newAttachment
                    attachmentIdMap[oldAttachmentId] = newAttachment.attachmentId
                }
            }
            data
        }
        //copy attachment
        val newSubAttachments = subAttachments.map {
            val newAttachment =
                it.copy(attachmentId = UUID.randomUUID().toString(), localNoteId = newLocalId, state = 0)
            val associateAttachmentId = it.subAttachment?.associateAttachmentId
            if (associateAttachmentId != null) {
                // A sub-attachment whose parent id is absent from the map keeps the SubAttachment
                // it got from copy, still pointing at the old parent id.
                val newAssociateAttachmentId = attachmentIdMap[associateAttachmentId]
                if (newAssociateAttachmentId != null) {
                    newAttachment.subAttachment = SubAttachment(associateAttachmentId = newAssociateAttachmentId)
                }
            }
            val oldFile = File(it.absolutePath(MyApplication.getAppContext()))
            val newFile = File(newAttachment.absolutePath(MyApplication.getAppContext()))
            //copy file
            if (oldFile.exists()) {
                oldFile.copyTo(newFile)
                if (isDeleteSrcAttachment) {
                    oldFile.deleteRecursively()
                }
            }
            newAttachment
        }
        val newCoverPictureAttachment = coverPictureAttachment?.let {
            val att = it.copy(
                attachmentId = UUID.randomUUID().toString(),
                localNoteId = newLocalId,
                state = 0
            )
            val oldFile = File(it.absolutePath(MyApplication.getAppContext()))
            val newFile = File(att.absolutePath(MyApplication.getAppContext()))
            //copy file
            if (oldFile.exists()) {
                oldFile.copyTo(newFile)
                if (isDeleteSrcAttachment) {
                    oldFile.deleteRecursively()
                }
            }
            att
        }

        // 将新的items和subAttachments添加进集合
        items.clear()
        items.addAll(newItems)
        subAttachments.clear()
        subAttachments.addAll(newSubAttachments)

        return copy(metadata = newMetadata, coverPictureAttachment = newCoverPictureAttachment)
    }

    // 深拷贝不拷贝附件产生的文件
    fun deepCopy(): RichData {
        // Text is rebuilt and attachments are copied, but the cover attachment and each item's
        // card are shared with this note, and no attachment file is duplicated on disk.
        val newRichData = RichData(
            metadata = metadata.copy(),
            title = title.deepCopy(),
            items = items.map { it.deepCopy() }.toMutableList(),
            subAttachments = subAttachments.map { it.copy() }.toMutableList(),
            coverPictureAttachment = coverPictureAttachment
        )
        return newRichData
    }

    //浅拷贝
    fun halfDeepCopy(): RichData {
        // Each Data copy shares its Editable, Attachment and card with the source, so editing text
        // through either note changes both.
        val newRichData = RichData(
            metadata = metadata.copy(),
            title = title.copy(),
            items = items.map { it.copy() }.toMutableList(),
            subAttachments = subAttachments.map { it.copy() }.toMutableList(),
            coverPictureAttachment = coverPictureAttachment
        )
        return newRichData
    }

    fun setSkinId(skin: String) {
        metadata.skinId = skin
    }

    /**
     * the basic data model of the item. for insulation of upper code
     */
    data class Data (
        var type: Int,
        var text: Editable? = null,
        var attachment: Attachment? = null,
        var card: PageResult? = null
    ) {
        init {
            // Runs only at construction; later changes to the var fields are never checked again.
            checkIfValid()
        }
        companion object {
            const val TYPE_TEXT = 0
            const val TYPE_ATTACHMENT = 2
            const val TYPE_CARD = 4
            const val TYPE_OCR_HINT = 5
            const val TYPE_PHONE_HINT_TEXT = 1

            /**
             * An empty text item, the one form that always passes the validity check without
             * further arguments.
             */
            fun emptyInstance(): Data {
                return Data(TYPE_TEXT, SpannableStringBuilder())
            }
        }

        private fun checkIfValid() {
            // Each type needs its own payload: text for TEXT, PHONE_HINT_TEXT and OCR_HINT,
            // attachment for ATTACHMENT, card for CARD. Any other combination, including an
            // unknown type such as 3, throws.
            if (type == TYPE_TEXT && text != null) return
            if (type == TYPE_PHONE_HINT_TEXT && text != null) return
            if (type == TYPE_ATTACHMENT && attachment != null) return
            if (type == TYPE_CARD && card != null) return
            if (type == TYPE_OCR_HINT && text != null) return
            throw IllegalArgumentException("Wrong init info with RichData.Data! type is $type")
        }

        fun deepCopy(): Data {
            // SpannableStringBuilder copies the characters together with their spans; the card
            // reference stays shared.
            return copy(
                text = text?.let { SpannableStringBuilder(it) },
                attachment = attachment?.copy()
            )
        }

        fun isAttachment():Boolean{
            return this.type == TYPE_ATTACHMENT
        }
    }
}

/**
 * Images and cards count together toward one limit; voice items and other attachment types do not
 * count.
 */
fun RichData?.getAttachCount(): Int = if (this == null) 0 else getPicCount() + getCardCount()

fun RichData?.getAddAttachCount(): Int =
    (50 - getAttachCount()).let {
        if (it <= 0) 0 else it
    }

fun RichData?.reachImageLimit(): Boolean = getAttachCount() >= 50

fun RichData?.isTitleEmpty(): Boolean {
    // A null note, title or title text counts as empty; otherwise characters in b.b are removed
    // after trimming, and the title is empty if nothing is left.
    this?.title?.text?.let {
        val realTitle = it.toString().trim()
        return realTitle.filter { char -> char !in b.b }.isEmpty()
    }
    return true
}

fun RichData?.isDeleted(): Boolean {
    return this != null && getRecycleTime() > 0
}

fun RichData?.hasPaintAttachment(): Boolean {
    val subAttach = this?.subAttachments
    if (subAttach != null) {
        for (item in subAttach) {
            // type 1 is the paint attachment
            if (item.type == 1) {
                return true
            }
        }
    }
    return false
}

fun RichData?.isContentEmpty(): Boolean {
    // A cover picture alone makes the content non-empty, and this check runs even before the null
    // check.
    if (this?.coverPictureAttachment != null) {
        return false
    }
    if (this == null) {
        return true
    }

    for (item in items) {
        when {
            // attachment item
            item.type == 2 -> {
                // A voice item counts as content only when its audio file reports a non-zero
                // duration; a missing file or zero duration leaves the note empty. Any other
                // attachment type makes it non-empty at once.
                if (RichData.isVoiceItem(item, subAttachments)) {
                    val att = findSubAttachment(item, 2)
                    val audioData = AudioFileHelper.getAudioByFilePath(att!!.absolutePath(MyApplication.appContext))
                    if ((audioData?.duration ?: 0L) != 0L) {
                        return false
                    }
                } else {
                    return false
                }
            }
            // text item
            item.type == 0 -> {
                // Text items with null text are skipped. The others have newlines removed, are
                // trimmed and then filtered through b.b, so text made only of those characters
                // still counts as empty.
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }
                if (realText.isNotEmpty()) {
                    return false
                }
            }
            // card item
            item.type == 4 -> {
                // A card with a null or empty url is ignored; a null card, or one with a url,
                // counts as content. Hint and OCR items reach no branch and never count.
                if (item.card != null && item.card?.url.isNullOrEmpty()) {
                    continue
                }
                return false
            }
        }
    }

    return true
}

fun RichData?.onlyVoiceAttachment(isLimeSoType: Boolean?): Boolean {
    var hasVoice = false
    // Only an explicit false returns early, so null is treated like true.
    if (isLimeSoType == false) {
        return false
    }

    if (!isTitleEmpty()) {
        return false
    }

    if (this == null) {
        return hasVoice
    }

    // True only when the title is empty, at least one voice item exists, no other attachment is
    // present, and every text item is blank after filtering; cards and hint items are not checked.
    for (item in items) {
        when {
            item.type == 2 -> {
                if (RichData.isVoiceItem(item, subAttachments)) {
                    hasVoice = true
                } else {
                    return false
                }
            }
            item.type == 0 -> {
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }

                if (realText.isNotEmpty()) {
                    return false
                }
            }
        }
    }

    return hasVoice
}

/**
 * Same item rules as isContentEmpty, but a cover picture alone leaves the note empty.
 */
fun RichData?.isContentEmptyWithoutCover(): Boolean {
    if (this == null) {
        return true
    }

    for (item in items) {
        when {
            item.type == 2 -> {
                if (RichData.isVoiceItem(item, subAttachments)) {
                    val att = findSubAttachment(item, 2)
                    val audioData = AudioFileHelper.getAudioByFilePath(att!!.absolutePath(MyApplication.appContext))
                    if ((audioData?.duration ?: 0L) != 0L) {
                        return false
                    }
                } else {
                    return false
                }
            }
            item.type == 0 -> {
                val itemText = item.text?.toString() ?: continue
                val realText =
                    itemText
                        .replace("\n", "")
                        .trim()
                        .filter { char ->
                            char !in b.b
                        }
                if (realText.isNotEmpty()) {
                    return false
                }
            }
            item.type == 4 -> {
                if (item.card != null && item.card?.url.isNullOrEmpty()) {
                    continue
                }
                return false
            }
        }
    }

    return true
}

/**
 * Both halves must hold, so a title alone makes the note non-empty.
 */
fun RichData?.isEmpty(): Boolean {
    return isTitleEmpty() && isContentEmpty()
}

fun RichData?.isEmptyWithoutCover(): Boolean {
    return isTitleEmpty() && isContentEmptyWithoutCover()
}

fun RichData?.getPicCount(): Int {
    var count = 0
    this?.items?.forEach {
        if (RichData.isImageItem(it)) {
            count++
        }
    }
    return count
}

fun RichData?.getCardCount(): Int {
    var count = 0

    this?.items?.forEach {
        if (RichData.isCardType(it)) {
            count++
        }
    }

    return count
}

/**
 * Counts across every item with text, hint and OCR items included, skipping whitespace and
 * characters in b.b. For example, "a b\n" counts 2.
 */
fun RichData?.getContentCount(): Int {
    if (this == null) {
        return 0
    }
    var count = 0
    items.forEach {
        it.text?.forEach { char ->
            if (!char.isWhitespace() && char !in b.b) {
                count++
            }
        }
    }
    return count
}

/**
 * Returns the first voice item in list order, or null when there is none.
 */
fun RichData?.getVoiceData(): RichData.Data? {
    if (this == null) {
        return null
    }
    items.forEach {
        if (RichData.isVoiceItem(it, subAttachments)) {
            return it
        }
    }
    return null
}

fun RichData?.findItemIndex(attachment: Attachment): Int {
    // Searches from the end, so the last item with the same attachmentId wins; a null note or no
    // match gives -1.
    return this?.items?.indexOfLast { it.attachment?.attachmentId == attachment.attachmentId } ?: -1
}

fun RichData.findVoiceItemIndex(): Int {
    // Unlike the nullable helpers, this one needs a non-null note and returns the first voice
    // item's index, or -1.
    for (i in items.indices) {
        val item = items[i]
        if (RichData.isVoiceItem(item, subAttachments)) {
            return i
        }
    }

    return -1
}
