/*
 * Holds one rich note in memory: the stored note record, its title, its body items and its sub
 * attachments, along with an optional cover picture, an lrc attachment and speech log info.
 * Classifying helpers decide what an item is by its Data.type and by which sub attachment points
 * to it through associateAttachmentId. Mutators edit the item lists and the sub attachment list in
 * place. reNewLocalId clones the whole note under fresh UUIDs, copies the attachment files and
 * remaps every stored id reference to the new ids. The extension functions at the end derive
 * counts, emptiness and limits, and write the editor's output back into metadata.
 */
package com.nearme.note.activity.richedit.entity

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.thirdlog.ThirdLogParser
import com.oplus.note.data.CombinedCard
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.utils.LrcUuidUtil
import java.io.File
import java.util.UUID
import android.text.TextUtils
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.util.StringUtils
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webviewcoverpaint.container.api.NoteHtmlData

/**
 * Only the primary constructor properties take part in the data class equals, hashCode and copy.
 * copy() runs the primary constructor again, so init recomputes the character and divider counts
 * from the metadata that the copy holds.
 */
data class RichData constructor(
    val metadata: RichNote,
    val title: Data,
    @Deprecated("use webItems instead")
    val items: MutableList<Data>,
    var subAttachments: MutableList<Attachment> = mutableListOf(),
    var coverPictureAttachment: Attachment?,
    var lrcAttachment: Attachment? = null,
    var speechLogInfo: SpeechLogInfo? = null,
    val webItems: MutableList<Data> = mutableListOf(),
    val extItems: MutableList<Data> = mutableListOf(),
) {

    /** The form that callers building a new note's data use: the note under [note], without a cover picture. */
    constructor(note: RichNote, title: Data, items: MutableList<Data> = mutableListOf(), extItems: MutableList<Data> = mutableListOf()) :
        this(metadata = note, title = title, items = items, coverPictureAttachment = null, extItems = extItems)

    /**
     * Most classifiers follow one link: an item whose Data.type is 2 carries an attachment, and a
     * sub attachment whose associateAttachmentId equals that attachment's id supplies the kind.
     */
    companion object {
        const val DEFAULT_ATTACH_COUNT = 0
        const val CONTENT_COUNT_UNDEFINED = -1
        // Has the same value as the literal 50 used in reachImageLimit and getAddAttachCount.
        const val PICS_UPPER_BOUND = 50

        // Only the first attachment linked to the item is examined. If that one has a type outside
        // types, the result is null even when a later linked attachment matches. The result is
        // also null when the item has no attachment or when item.type is not 2.
        fun findItem(item: Data, attachmentList: List<Attachment>, vararg types: Int): Attachment? {
            val attachment = item.attachment ?: return null
            val found = attachmentList.firstOrNull {
                it.subAttachment?.associateAttachmentId == attachment.attachmentId
            }
            return if (found != null && item.type == 2 && found.type in types) found else null
        }

        // Returns true when any attachment of type 5 in the list is linked to attachmentId.
        fun isSpeechAudioItem(attachmentId: String, attachmentList: List<Attachment>): Boolean {
            // 遍历副本，避免遍历时列表被修改
            return ArrayList(attachmentList).firstOrNull {
                attachmentId == it.subAttachment?.associateAttachmentId && it.type == 5
            } != null
        }

        // Returns false when subAttachments is null. As in findItem, only the first linked
        // attachment is checked, and it must have type 11.
        fun isIdentityVoiceItem(picAttachId: String?, subAttachments: List<Attachment>?): Boolean {
            val found = subAttachments?.firstOrNull {
                it.subAttachment?.associateAttachmentId == picAttachId
            }
            return found != null && found.type == 11
        }

        // Unlike findItem, this checks every attachment for one that has both the link and
        // attachType. The item must also have type 2 and a non-null attachment id.
        private fun hasAssociatedAttachment(
            item: Data,
            attachmentList: MutableList<Attachment>,
            attachType: Int,
        ): Boolean {
            val attachId = item.attachment?.attachmentId ?: return false
            return attachmentList.any {
                attachId == it.subAttachment?.associateAttachmentId && it.type == attachType
            } && item.type == 2
        }

        private fun isContactCardItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 7)
        }

        private fun isFileCardItemInternal(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 10)
        }

        private fun isScheduleCardItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 8)
        }

        private fun isVideoItemInternal(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 13)
        }

        // Types 0, 5 and 1 count as text. They are the same types that isOcrHintType (5) and
        // isHintTextItem (1) test on their own.
        fun isTextType(item: Data): Boolean {
            return item.type == 0
                    || item.type == 5
                    || item.type == 1
        }

        fun isOcrHintType(item: Data): Boolean {
            return item.type == 5
        }

        fun isHintTextItem(item: Data): Boolean {
            return item.type == 1
        }

        // Both levels must match: the item type must be 2 and the attachment type must be 0. An
        // item with no attachment is not an image.
        fun isImageItem(item: Data): Boolean {
            return item.type == 2
                    && (item.attachment?.type == 0)
        }

        fun isCardType(item: Data): Boolean {
            return item.type == 4
        }

        fun isCardLoadingType(item: Data): Boolean {
            return item.type == 7
        }

        fun isSummayType(item: Data): Boolean {
            return item.type == 6
        }

        // Uses the same type-10 test as isFileCardItem, so an item that passes one also passes the
        // other.
        fun isSummaryDocumentType(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 10)
        }

        // Short-circuits in the order shown. The result is true if a sub attachment of type 5, 2,
        // 14 or 11 is linked to a type-2 item.
        fun isAudioItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return isSpeechAudioItem(item, attachmentList)
                    || isVoiceItem(item, attachmentList)
                    || isExternalAudioItem(item, attachmentList)
                    || isIdentityVoiceItem(item, attachmentList)
        }

        fun isVoiceItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 2)
        }

        fun isIdentityVoiceItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 11)
        }

        // Adds the item.type == 2 check on top of the id-based overload.
        fun isSpeechAudioItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            val attachmentId = item.attachment?.attachmentId ?: ""
            return item.type == 2 && isSpeechAudioItem(attachmentId, attachmentList)
        }

        fun isExternalAudioItem(
            item: Data,
            attachmentList: MutableList<Attachment>,
        ): Boolean {
            return hasAssociatedAttachment(item, attachmentList, 14)
        }

        fun isVideoItem(
            item: Data,
            attachmentList: MutableList<Attachment>,
        ): Boolean {
            return isVideoItemInternal(item, attachmentList)
        }

        fun isFileCardItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return isFileCardItemInternal(item, attachmentList)
        }

        fun isScheduleItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return isScheduleCardItem(item, attachmentList)
        }

        fun isContactItem(item: Data, attachmentList: MutableList<Attachment>): Boolean {
            return isContactCardItem(item, attachmentList)
        }


        /**
         * Returns 2 for audio, 3 for speech audio, 0 for an image and 1 for a card. It returns
         * null when note is null or the controller excludes the index.
         */
        fun positionDataType(note: RichData?, dataPosition: Int, controller: DataOperatorController): Int?{
            // getOrNull turns an out-of-range position into a null item, which leaves both
            // attachment lookups null.
            val currentContent: Data? = note?.webItems?.getOrNull(dataPosition)
            val audioAttachment = if (note!= null && currentContent!= null) note.findSubAttachment(currentContent, 2) else null
            val speechAudioAttachment = if (note!= null && currentContent!= null) note.findSubAttachment(currentContent, 5) else null

            // When an item has both kinds of linked audio, the type-2 sub attachment wins over
            // type 5. Image and card are tested only when no audio link exists.
            return if (note!= null && controller.indexIsInclude(note, dataPosition)) {
                if ((audioAttachment != null)){
                    2
                }else if (speechAudioAttachment != null) {
                    3
                }else if (isImageItem(note.webItems[dataPosition])){
                    0
                }else if (isCardType(note.webItems[dataPosition])){
                    1
                }else{null}
            }else{null}
        }
    }

    /**
     * 绑定此数据的 fragment 标识
     */
    var bindFragmentHash: String = ""

    /**
     * Starts as the divider count from init, not as a count of attachments. setAttachmentCount
     * overwrites it.
     */
    internal var attachCount: Int = DEFAULT_ATTACH_COUNT

    /**
     * CONTENT_COUNT_UNDEFINED (-1) lasts only until init replaces it with the length of
     * metadata.text. After that only setContentCharCount changes it.
     */
    internal var contentCharCount = CONTENT_COUNT_UNDEFINED

    internal var horizontalCount = DEFAULT_ATTACH_COUNT

    /**
     * For example, 120 content characters plus cards whose urls have 10 and 15 characters give
     * 145.
     */
    val totalCharCount: Int
        get() = getLinkCharCount() + contentCharCount

    fun getLinkCharCount(): Int {
        // Sums the url lengths of every type-4 item in webItems. A card that is null or has a null
        // url adds 0.
        return webItems.filter { it.type == 4 }.map {
            it.card?.url?.length ?: 0
        }.sum()
    }

    /**
     * Counts taken here come from the metadata at construction time. Later edits to metadata.text
     * or rawText do not refresh them unless a setter is called.
     */
    init {
        contentCharCount = metadata.text.length
        val horizontalLineCount = getHrStyleCount(metadata.rawText)
        attachCount = horizontalLineCount
        horizontalCount = horizontalLineCount
        NoteLoggers.untitledLogger.d(
            "RecreateBundleHelper",
            "init contentCharCount = $contentCharCount hrStyleElementCount = $horizontalLineCount"
        )
        bindFragmentHash = ""
    }

    /**
     * 没有关联子附件的图片
     */
    private fun isPurelyPicture(item: Data): Boolean {
        // The item type is not checked here, only the attachment type 0 and that no sub attachment
        // points to it.
        return (item.attachment?.type == 0) && subAttachments.none { it.subAttachment?.associateAttachmentId == item.attachment?.attachmentId }
    }

    private fun isTargetItem(item: Data): Boolean {
        // An item counts as empty text when it has type 0 and its text is null or empty.
        return item.type == 0 && item.text.isNullOrEmpty()
    }

    /**
     * Checks each adjacent pair. For example, [empty, image, empty] has no such pair, while [text,
     * empty, empty] has one.
     */
    private fun hasConsecutiveEmptyTextItems(list: List<Data>): Boolean {
        return if (list.size < 2) false else {
            list.windowed(2).any { isTargetItem(it[0]) && isTargetItem(it[1]) }
        }
    }

    private fun checkTextValid(): Boolean {
        val allNonText = webItems.none { it.type == 0 }
        val hasText = webItems.any { it.type == 0 && !it.text.isNullOrEmpty() }
        val hasConsecutiveEmpty = hasConsecutiveEmptyTextItems(webItems)
        // Invalid only when type-0 items exist, at least one of them has text, and two empty ones
        // sit next to each other.
        val isValid = allNonText || (!hasText || !hasConsecutiveEmpty)
        NoteLoggers.untitledLogger.d("RecreateBundleHelper", "checkTextValid allNonText:$allNonText hasText:$hasText hasConsecutiveEmptyTextItems:$hasConsecutiveEmpty")
        return isValid
    }

    // 是否为纯笔迹笔记：除笔迹及部分附件类型外没有其他元素
    fun isPurelyPaintNotes(): Boolean {
        NoteLoggers.intervalLogger.d(
            "RecreateBundleHelper",
            "checkTextValid ${checkTextValid()} hasTableTag ${this.hasTableTag()} hasPurelyPicture ${webItems.any { isPurelyPicture(it) }}"
        )
        // Every sub attachment must have one of the listed types. The body may hold no table tag
        // and no image without a linked sub attachment, and each type-1 sub attachment needs a
        // type-16 partner. A note with no sub attachments passes the all-check but then fails
        // allPaintsHaveText.
        return checkTextValid() && !this.hasTableTag()
                && subAttachments.all {
                    it.type == 0 || it.type == 1 || it.type == 16
                            || it.type == 17 || it.type == 18 || it.type == 19
                }
                && webItems.none { isPurelyPicture(it) }
                && allPaintsHaveText()
    }

    //需要所有笔迹都有关联的ocr文本附件
    private fun allPaintsHaveText(): Boolean {
        // Collects the ids of the type-1 sub attachments. Each of these ids must appear as the
        // associateAttachmentId of some type-16 sub attachment.
        val allPaintsIdList = subAttachments.asSequence().filter {
            it.type == 1
        }.map {
            it.attachmentId
        }.toList()

        // 如果笔迹总数为0，直接返回false
        if (allPaintsIdList.isEmpty()) {
            return false
        }

        // 检查笔迹列表个数是否等于笔迹总数
        if (allPaintsIdList.size != subAttachments.count { it.type == 1 }) {
            return false
        }

        val allOcrList = subAttachments.asSequence().filter {
            it.type == 16
        }.mapNotNull {
            it.subAttachment?.associateAttachmentId
        }.toSet()

        // For example, paints A and B with type-16 entries linked to A and B give true. If B's
        // entry is missing, the result is false.
        return allPaintsIdList.all {
            allOcrList.contains(it)
        }
    }

    val folderGuid: String
        get() = metadata.folderGuid
    val noteGuid: String
        get() = metadata.localId
    val recycleTime: Long
        get() = metadata.recycleTime

    /**
     * Removes only the first sub attachment that matches both id and type. The return inside apply
     * leaves the function with true.
     */
    fun deleteSubAttachment(subAttachment: Attachment, type: Int): Boolean {
        subAttachments.firstOrNull {
            it.attachmentId == subAttachment.attachmentId && type == it.type
        }?.apply {
            subAttachments.remove(this)
            return true
        }
        return false
    }

    fun deleteSubAttachment(subAttachmentId: String, type: Int): Boolean {
        subAttachments.firstOrNull {
            it.attachmentId == subAttachmentId && type == it.type
        }?.apply {
            subAttachments.remove(this)
            return true
        }
        return false
    }

    //按关联附件 id 和类型删除子附件
    fun deleteSubAttachmentByAssociateId(associateId: String, type: Int): Boolean {
        // Matches on the link to associateId, not on the sub attachment's own id. Only the first
        // match is removed.
        subAttachments.firstOrNull {
            it.type == type && it.subAttachment?.associateAttachmentId == associateId
        }?.apply {
            NoteLoggers.untitledLogger.d("RecreateBundleHelper", "xyz deleteSubAttachmentByAssociateId $associateId $type ${this.attachmentId}")
            subAttachments.remove(this)
            return true
        }
        return false
    }

    fun deleteLRCSubAttachmentByAudio(subAttachment: Attachment, type: Int): Boolean {
        // Follows extra.asrAttachId from the given attachment to the lrc sub attachment. The
        // result is false when there is no such id or no sub attachment with that id and type.
        val lrcAttachmentId = subAttachment.extra?.asrAttachId ?: return false
        subAttachments.firstOrNull {
            it.attachmentId == lrcAttachmentId && type == it.type
        }?.apply {
            subAttachments.remove(this)
            return true
        }
        return false
    }

    /**
     * The result is null when data carries no attachment. Otherwise it returns the first sub
     * attachment of the given type linked to the attachment's id.
     */
    fun findSubAttachment(data: Data, type: Int): Attachment? {
        val originalAttachmentId = data.attachment?.attachmentId ?: return null
        return subAttachments.firstOrNull {
            it.type == type &&
                    it.subAttachment?.associateAttachmentId == originalAttachmentId
        }
    }

    fun findSubAttachment(id: String, type: Int): Attachment? {
        return subAttachments.firstOrNull {
            it.type == type && it.subAttachment?.associateAttachmentId == id
        }
    }

    /**
     * Tries the types in a fixed order: 5, then 11, then 2, then 14. The first hit wins when
     * several are linked to the same item.
     */
    fun findAudioAttachment(data: Data): Attachment? {
        return findSubAttachment(data, 5)
            ?: findSubAttachment(data, 11)
            ?: findSubAttachment(data, 2)
            ?: findSubAttachment(data, 14)
    }

    fun findVideoAttachment(data: Data): Attachment? {
        return findSubAttachment(data, 13)
    }

    fun findDocumentAttachment(data: Data): Attachment? {
        return findSubAttachment(data, 10)
    }

    /**
     * Returns the first type-4 sub attachment. It iterates over a copy of the list.
     */
    fun findSunAttachmentCover(): Attachment? {
        return ArrayList(subAttachments).firstOrNull {
            it.type == 4
        }
    }

    /**
     * The index is clamped separately for each list: a negative index inserts at the front, and an
     * index at or past the end appends. For example, with items of size 3, webItems of size 1 and
     * index 2, the item goes into items at position 2 and is appended to webItems. The same Data
     * instance ends up in both lists.
     */
    fun addItem(index: Int, data: Data) {
        if(index >= this.items.size) {
            this.items.add(data)
        } else if (index < 0) {
            this.items.add(0, data)
        } else {
            this.items.add(index, data)
        }

        if(index >= this.webItems.size) {
            this.webItems.add(data)
        } else if (index < 0) {
            this.webItems.add(0, data)
        } else {
            this.webItems.add(index, data)
        }
    }
    /**
     * Applies the same clamping as addItem, but only to extItems.
     */
    fun addExtItem(index: Int, data: Data) {
        if(index >= this.extItems.size) {
            this.extItems.add(data)
        } else if (index < 0) {
            this.extItems.add(0, data);
        } else {
            this.extItems.add(index, data);
        }
    }
    /**
     * Only type-2 items are considered. The attachment must match both type and id, and only the
     * first match is removed.
     */
    fun deleteWebAttachment(id: String, type: Int): Boolean {
        webItems.asSequence().filter {
            it.type == 2
        }.firstOrNull {
            it.attachment?.type == type && it.attachment?.attachmentId == id
        }?.apply {
            webItems.remove(this)
            return true
        }
        return false
    }

    /**
     * With type 2, the match is on attachment id over all webItems, whatever their own type. With
     * type 4, the match is on card item_id. Any other type yields null.
     */
    fun findAttachData(id: String, type: Int): Data? {
        if (type == 2) {
            return webItems.firstOrNull {
                it.attachment?.attachmentId == id
            }
        } else if (type == 4) {
            return webItems.firstOrNull {
                it.card?.item_id == id
            }
        }
        return null
    }
    /**
     * When sub is null or has no link, the comparison is against null, so the first web item
     * without an attachment matches.
     */
    fun findItem(sub: Attachment?): Data?{
        return webItems.firstOrNull {
            it.attachment?.attachmentId == sub?.subAttachment?.associateAttachmentId
        }
    }

    /**
     * Uses the same lookup as deleteWebAttachment but returns the attachment and leaves the list
     * unchanged.
     */
    fun findAttachment(id: String, type: Int): Attachment? {
        return webItems.asSequence().filter {
            it.type == 2
        }.firstOrNull {
            it.attachment?.type == type && it.attachment?.attachmentId == id
        }?.attachment
    }

    /**
     * Uses the same four types as findAudioAttachment, but the first matching entry in list order
     * wins and no type takes precedence.
     */
    fun findSubAudioAttachment(id: String): Attachment? {
        return subAttachments.firstOrNull {
            (it.type == 5
                    || it.type == 11
                    || it.type == 2
                    || it.type == 14
                    )
                    && it.subAttachment?.associateAttachmentId == id
        }
    }

    /**
     * Returns every sub attachment linked to paintId, of any type. The result is empty when none
     * is linked.
     */
    fun findPaintExtraItems(paintId: String): List<Attachment> {
        return subAttachments.filter {
            paintId == it.subAttachment?.associateAttachmentId
        }
    }

    /**
     * Each pair holds an old and a new attachment. A contact or schedule whose associateId equals
     * the old attachment's associateAttachmentId receives the new attachment's id and link.
     */
    private fun updateCombineCardAtt(pair: List<Pair<Attachment, Attachment>>){
        val combinedCardJson: String? = speechLogInfo?.combinedCard
        // The result is null when combinedCard is null or parses to nothing, so the method returns
        // without writing anything back.
        val combinedCard = Gson().fromJson(combinedCardJson, CombinedCard::class.java)?:return
        combinedCard.cardContacts?.forEach {
            val att: Pair<Attachment, Attachment>? = pair.firstOrNull()  out@{attPair ->
                attPair.first.subAttachment?.associateAttachmentId == it.associateId
            }
            att?.let {att ->
                it.attId = att.second?.attachmentId
                it.associateId = att.second?.subAttachment?.associateAttachmentId
            }
        }
        combinedCard.cardSchedules?.forEach {
            val att: Pair<Attachment, Attachment>? = pair.firstOrNull()  out@{attPair ->
                attPair.first.subAttachment?.associateAttachmentId == it.associateId
            }
            att?.let {att ->
                it.attId = att.second?.attachmentId
                it.associateId = att.second?.subAttachment?.associateAttachmentId
            }
        }
        // The rewritten JSON goes into this object's metadata extra and into speechLogInfo.
        // reNewLocalId calls this before copying speechLogInfo, so the new speech info carries the
        // updated cards.
        val newCombineCard = Gson().toJson(combinedCard)
        this.metadata.extra?.speechLogExtra?.entityGroup = newCombineCard
        speechLogInfo?.combinedCard = newCombineCard
    }

    /**
     * Rewrites the ids inside the lrc file on disk through the old-to-new map, then clears url and
     * md5. If the rewrite throws, the error is logged and url and md5 keep their values.
     */
    private fun updateLrcAtt(it: Attachment,newLrcPicAttachments:MutableMap<String, String>){
        try {
            LrcUuidUtil.replaceUuidsInLrc(it.absolutePath(MyApplication.getAppContext()), newLrcPicAttachments)
            it.url = null
            it.md5 = null
            NoteLoggers.untitledLogger.d("RichData","updateLrcAtt success")
        }catch (throwable:Throwable){
            NoteLoggers.untitledLogger.d("RichData","updateLrcAtt error:${throwable.message}")
        }
    }
    /**
     * Parses speechMark as JSON, replaces the mapped ids and writes the text back. Any failure is
     * swallowed and leaves speechMark unchanged.
     */
    private fun updateMarks(newSpeechLogInfo: SpeechLogInfo?,newLrcPicAttachments:MutableMap<String, String>){
        try {
            val speechMark = newSpeechLogInfo?.speechMark
            if(speechMark != null ){
                val jsonElement = JsonParser.parseString(speechMark)
                LrcUuidUtil.replaceUuids(jsonElement,newLrcPicAttachments)
                val jsonStr = Gson().toJson(jsonElement)
                newSpeechLogInfo?.speechMark = jsonStr
            }
        }catch (_:Throwable){
        }
    }

    /**
     * Returns a copy under a new local id and global id. This object is changed too: its items,
     * webItems and subAttachments are replaced, and the returned copy shares those same lists.
     * Attachment files are copied to the new paths, and the originals are deleted when
     * shouldDeleteOriginalAttachment is true.
     */
    fun reNewLocalId(shouldDeleteOriginalAttachment: Boolean = true): RichData {
        val newNoteId = UUID.randomUUID().toString()
        val newPageId = UUID.randomUUID().toString()
        // The copied record is reset to state 0 with a new createTime, and both system-version
        // fields are cleared.
        val newRichNote = metadata.copy(
            localId = newNoteId,
            globalId = newPageId,
            createTime = System.currentTimeMillis(),
            state = 0,
            sysVersion = null,
            encryptSysVersion = null
        )
        //下面的逻辑是获取笔记Item列表中的多个Item中的图片附件，生成新的图片附件
        // 需要记录旧的ID和新的ID的映射关系，以便后续替换正文和子附件中的关联ID
        // 并将需要同步过去的附件进行复制
        val imageIdMap = mutableMapOf<String, String>()
        val updateItems = mutableListOf<Data>()
        // Walks the deprecated items list, not webItems. Each type-2 item gets a copied attachment
        // with a new id, and the Data object is changed in place.
        items.forEach { dataItem ->
            if (dataItem.type == 2) {
                dataItem.attachment?.let {itemAttach ->
                   val oldAttachmentId = itemAttach.attachmentId
                   val newItemAttach = itemAttach.copy(
                       attachmentId = UUID.randomUUID().toString(),
                       richNoteId = newNoteId,
                       state = 0
                   )
                    //查询需要复制的图片信息
                   val srcFile = File(itemAttach.absolutePath(MyApplication.getAppContext()))
                   val destFile = File(
                       newItemAttach.absolutePath(MyApplication.getAppContext())
                   )
                   // When the source file does not exist, nothing is copied, but the item still
                   // takes the new id.
                   if (srcFile.exists()) {
                       srcFile.copyRecursively(destFile)
                       if (shouldDeleteOriginalAttachment) {
                           srcFile.deleteRecursively()
                       }
                   }
                   // The old-to-new id map drives both the remapping of sub attachment links and
                   // the text replacement in rawText further down.
                   dataItem.attachment = newItemAttach
                   imageIdMap[oldAttachmentId] = newItemAttach.attachmentId
                }
            }
            updateItems.add(dataItem)
        }

        val newSubAttachments = mutableListOf<Attachment>()
        val combineCardAttList = mutableListOf<Pair<Attachment, Attachment>>()
        val newPaintOcrPictureAttachments = mutableMapOf<String, String>()
        val audioAttList = mutableListOf<Pair<Attachment, Attachment>>()
        val audioIdMat = mutableMapOf<String, Pair<Attachment, Attachment>>()
        val audioAttList2 = mutableListOf<Pair<Attachment, Attachment>>()
        val videoIdMap = mutableMapOf<String, Pair<Attachment, Attachment>>()
        val documentIdMap = mutableMapOf<String, Pair<Attachment, Attachment>>()
        // Every sub attachment is cloned under a new id for the new note, and its file is copied
        // the same way as an image file.
        subAttachments.forEach { attach ->
            val newAttach = attach.copy(
                attachmentId = UUID.randomUUID().toString(),
                richNoteId = newNoteId,
                state = 0,
                fileName = attach.fileName,
            )
            val attAssociateId = attach.subAttachment?.associateAttachmentId
            if (attAssociateId != null){
                // The link is rewritten only when it points to an image that was renamed above.
                // Other links are carried over by copy.
                val newItemId = imageIdMap[attAssociateId]
                if (newItemId != null){
                    newAttach.subAttachment = SubAttachment(newItemId)
                }
                //名片/日程
                if (
                    (attach.type == 7)
                    || (attach.type == 8)
                ){
                    combineCardAttList.add(Pair(attach,newAttach))
                }
            }
            // Types 9, 11 and 12 feed later steps: the type-9 map rewrites ids in the lrc file and
            // in the speech marks, and types 11 and 12 are paired through asrAttachId.
            when (attach.type) {
                9 -> {
                    newPaintOcrPictureAttachments[attach.attachmentId] =
                        newAttach.attachmentId
                }

                //ASR
                11-> {
                    audioAttList.add(Pair(attach, newAttach))
                }
                12->{
                    audioIdMat[attach.attachmentId] = Pair(attach, newAttach)
                }
                5 ->{
                    audioAttList2.add(Pair(attach, newAttach))
                }
                21 ->{
                    videoIdMap[attach.attachmentId] = Pair(attach, newAttach)
                }
                22 ->{
                    documentIdMap[attach.attachmentId] = Pair(attach, newAttach)
                }
            }
            val srcFile = File(attach.absolutePath(MyApplication.getAppContext()))
            val destFile = File(newAttach.absolutePath(MyApplication.getAppContext()))
            if (srcFile.exists()) {
                srcFile.copyRecursively(destFile)
                if (shouldDeleteOriginalAttachment) {
                    srcFile.deleteRecursively()
                }
            }
            newAttach.fileName = attach.fileName
            // The cloud metadata is given the new id and file name so that it matches the new
            // attachment.
            val newCloudMetaData =  newAttach.cloudMetaData
            if (newCloudMetaData != null) {
                newCloudMetaData.fileName = newAttach.fileName
                newCloudMetaData.id = newAttach.attachmentId
            }
            newSubAttachments.add(newAttach)
        }

        // Each type-11 copy gets the new id of the type-12 attachment its old extra.asrAttachId
        // named. If no type-12 attachment had that id, asrAttachId becomes null.
        if (audioAttList.isNotEmpty()){
            audioAttList.forEach { item ->
                    val oldAttachId = item.first.extra?.asrAttachId
                    val newAttachId = audioIdMat[oldAttachId]?.second?.attachmentId
                    item.second.extra?.let {
                        it.asrAttachId = newAttachId
                        it.audioDuration = it.audioDuration
                    }
            }
        }

        updateCombineCardAtt(combineCardAttList)

        var newCoverAttachment: Attachment? = null
        // The cover is cloned with a new id. Its file is copied only when both paths resolve and
        // the source exists.
        if (coverPictureAttachment != null) {
            val newAttachment = coverPictureAttachment?.copy(
                attachmentId = UUID.randomUUID().toString(),
                richNoteId = newNoteId,
                state = 0,
            )
            newCoverAttachment = newAttachment
            val srcFile =
                coverPictureAttachment?.absolutePath(MyApplication.getAppContext())?.let {
                    File(
                        it
                    )
                }
            val destFile =
                newAttachment?.absolutePath(MyApplication.getAppContext())
                    ?.let { File(it) }
            if (srcFile != null && srcFile.exists() && destFile != null) {
                srcFile.copyRecursively(destFile)
                if (shouldDeleteOriginalAttachment) {
                    srcFile.deleteRecursively()
                }
            }
        }

        var newLrcAttachment: Attachment? = null
        // The lrc attachment is cloned, and the ids inside its file are then rewritten with the
        // type-9 map.
        if (this.lrcAttachment != null) {
            val newAttachment = lrcAttachment!!.copy(
               attachmentId = UUID.randomUUID().toString(),
                richNoteId = newNoteId,
                state = 0
            )
            newLrcAttachment = newAttachment
            val srcFile = lrcAttachment?.absolutePath(MyApplication.getAppContext())?.let {
                File(
                    it
                )
            }
            val destFile = File(newAttachment.absolutePath(MyApplication.getAppContext()))
            if (srcFile != null && srcFile.exists()) {
                srcFile.copyRecursively(destFile)
                if (shouldDeleteOriginalAttachment) {
                    srcFile.deleteRecursively()
                }
            }
            updateLrcAtt(newAttachment,newPaintOcrPictureAttachments)
        }

        var newSpeechNoteInfo: SpeechLogInfo? = null
        // The speech info gets a new summaryId, and its lrc, voice and picture ids are pointed at
        // the new attachments.
        if (this.speechLogInfo != null) {
            val speechLogInfoId = UUID.randomUUID().toString()
            // voiceAttId and audioPicId come from the first type 5 sub attachment only;
            // with several, the rest are ignored. Without one, both become null.
            newSpeechNoteInfo = speechLogInfo?.copy(
                summaryId = speechLogInfoId,
                richNoteId = newNoteId,
                voiceLrcId = newLrcAttachment?.attachmentId,
                voiceAttId = newSubAttachments.find { it.type == 5 }?.attachmentId,
                audioPicId = newSubAttachments.find { it.type == 5 }?.subAttachment?.associateAttachmentId
            )
            if (newSpeechNoteInfo != null) {
                updateMarks(newSpeechNoteInfo,newPaintOcrPictureAttachments)
            }
        }

        // Plain string replacement on the raw text. For example, each occurrence of an old image
        // id becomes its new id, and this happens only when at least one image was renamed.
        if (imageIdMap.isNotEmpty()) {
            var itemHtml = metadata.rawText
            imageIdMap.forEach { (oldToken, newToken) ->
                itemHtml = itemHtml.replace(
                    oldValue = oldToken,
                    newValue = newToken,
                    ignoreCase = false
                )
            }
            NoteLoggers.untitledLogger.i("RichData", "reNewLocalId, replace html text for:$imageIdMap")
            newRichNote.rawText = itemHtml
        }
        // items keeps every walked item, including the ones whose ids changed.
        this.items.clear()
        this.items.addAll(updateItems)

        // webItems is rebuilt from the walked items, but only the type-2 ones are kept.
        this.webItems.clear()
        this.webItems.addAll(updateItems.filter {
            it.type == 2
        })

        this.subAttachments.clear()
        this.subAttachments.addAll(newSubAttachments)
        // Fields not named here, such as title and extItems, are shared with this object through
        // the data class copy.
        return copy(
            metadata = newRichNote,
            items = this.items,
            subAttachments = this.subAttachments,
            coverPictureAttachment = newCoverAttachment,
            lrcAttachment = newLrcAttachment,
            speechLogInfo = newSpeechNoteInfo,
            webItems = this.webItems
        )
    }

    /**
     * Items and web items are copied with Data.deepCopy, while sub attachments are copied with
     * copy(). The cover attachment object is shared. The lrc attachment, speech info and extItems
     * take the constructor defaults.
     */
    fun deepCopy(): RichData {
        val newItems = items.map { it.deepCopy() }.toMutableList()
        val newWebItems = webItems.map{it.deepCopy()}.toMutableList()
        val newSubAttachments = subAttachments.map { it.copy() }.toMutableList()
        val newContentCount = this.getContentCount()
        val result = RichData(
            metadata = metadata.copy(),
            title = title.deepCopy(),
            items = newItems,
            subAttachments = newSubAttachments,
            coverPictureAttachment = coverPictureAttachment,
            webItems = newWebItems
        )
        // init in the new object recomputes the count from metadata.text, so the source count is
        // set back explicitly.
        result.setContentCharCount(newContentCount)
        return result
    }
    /**
     * Same as deepCopy, except that items and title use the data class copy, which only copies the
     * top level.
     */
    fun halfDeepCopy(): RichData {
        val newItems = items.map { it.copy() }.toMutableList()
        val newWebItems = webItems.map{it.copy()}.toMutableList()
        val newSubAttachments = subAttachments.map { it.copy() }.toMutableList()
        val newContentCount = this.getContentCount()
        val result = RichData(
            metadata = metadata.copy(),
            title = title.copy(),
            items = newItems,
            subAttachments = newSubAttachments,
            coverPictureAttachment = coverPictureAttachment,
            webItems = newWebItems
        )
        result.setContentCharCount(newContentCount)
        return result
    }
    /**
     * Counts the matches of hr-style- followed by characters up to whitespace or a quote. For
     * example, two divider class values in the raw text give 2, and a null or empty text gives 0.
     */
    fun getHrStyleCount(content: String?): Int {
        if (content.isNullOrEmpty()) return 0
        val hrStyleRegex = "hr-style-[^\\s\"']+".toRegex()
        return hrStyleRegex.findAll(content).count()
    }

    fun setAlarmTime(time: Long) {
        this.metadata.alarmTime = time
    }

    fun setTopTime(time: Long) {
        this.metadata.topTime = time
    }

    fun setAttachmentCount(count: Int) {
        this.attachCount = count
    }

    fun setContentCharCount(count: Int) {
        this.contentCharCount = count
    }

    fun setHorizontalCount(count : Int) {
        this.horizontalCount = count
    }
    
    fun setSkinId(skin : String) {
        this.metadata.skinId = skin
    }

    /**
     * Shifts paragraph times so that they start at 0. When speechStartTime is 0, the first
     * paragraph's start is used as the base, or 0 if there are no paragraphs.
     */
    fun getSpeechLogInfoList(): MutableList<ThirdLogParagraph>? {
        if (this.lrcAttachment == null) {
            return null
        }
        // The paragraphs are parsed from the file and shifted in place. The result is null when
        // there is no lrc attachment, no path, no file, or no parse result.
        val absolutePath = this.lrcAttachment!!.absolutePath(MyApplication.getAppContext())
        val file = absolutePath?.let { File(it) }
        if (file == null || !file.exists()) {
            return null
        }
        var paragraphList: MutableList<ThirdLogParagraph>? = null
        var startTime = 0L
        ThirdLogParser.parseThirdLogFromFile(file)?.let {
            paragraphList = it.thirdLogParagraph
            val tempStartTime = it.speechStartTime
            startTime = if (tempStartTime == 0L) {
                it.thirdLogParagraph.firstOrNull()?.startTime ?: 0L
            } else {
                tempStartTime
            }
            // 遍历修改值
            for (item in it.thirdLogParagraph) {
                // For example, with a speech start of 0 and a first paragraph at 1500 to 3000,
                // that paragraph becomes 0 to 1500.
                item.startTime -= startTime
                item.endTime -= startTime
            }
        }
        return paragraphList
    }

    fun isSummaryEdited(): Boolean? {
        // Notes in this folder read the flag from metadata.extra. Every other note reads it from
        // speechLogInfo. Either source may be null, which gives null.
        if(folderGuid == "00000000_0000_0000_0000_000000000003") {
            return this.metadata.extra?.isSummaryEdited()
        }
        return this.speechLogInfo?.isSummaryEdited()
    }

    override fun toString(): String {
        return "RichData(metadata=$metadata, title=$title, items=$items, subAttachments=$subAttachments, coverPictureAttachment=$coverPictureAttachment, lrcAttachment=$lrcAttachment, speechLogInfo=$speechLogInfo, webItems=$webItems, extItems=$extItems)"
    }

    /**
     * Removes every type-4 sub attachment and keeps the others in order.
     */
    fun removeSunAttachmentCover() {
        val nAttachments = mutableListOf<Attachment>()
        this.subAttachments.forEach {
            if(it.type != 4){
                nAttachments.add(it)
            }
        }
        this.subAttachments.clear()
        this.subAttachments.addAll(nAttachments)
    }
}

fun RichData.clearExternalItems() {
    extItems.clear()
}

fun RichData.findSpeechAudioItem(): Data? {
    return webItems.find { RichData.isSpeechAudioItem(it, subAttachments) }
}

/**
 * Searches a copy of webItems and returns -1 when no item matches.
 */
fun RichData.findSpeechAudioItemIndex(): Int {
    return ArrayList(webItems).indexOfFirst { RichData.isSpeechAudioItem(it, subAttachments) }
}

fun RichData.findVoiceItem(): Data? {
    return webItems.find { RichData.isVoiceItem(it, subAttachments) }
}

fun RichData.findVoiceItems(): MutableList<Data> {
    return webItems.filter { RichData.isVoiceItem(it, subAttachments) }.toMutableList()
}

/**
 * Searches the deprecated items list, so the index refers to items and not to webItems.
 */
fun RichData.findVoiceItemIndex(): Int {
    return items.indexOfFirst { RichData.isVoiceItem(it, subAttachments) }
}

fun RichData.findFirstIdentifyVoiceItem(): Data? {
    return webItems.find { RichData.isIdentityVoiceItem(it, subAttachments) }
}

fun RichData.findFirstIdentifyVoiceItemIndex(): Int {
    return webItems.indexOfFirst { RichData.isIdentityVoiceItem(it, subAttachments) }
}

fun RichData.findIdentifyVoiceItems(): MutableList<Data> {
    return webItems.filter { RichData.isIdentityVoiceItem(it, subAttachments) }.toMutableList()
}

/**
 * Uses the same test as findSpeechAudioItemIndex.
 */
fun RichData.findNewRecordItemIndex(): Int {
    return ArrayList(webItems).indexOfFirst { RichData.isSpeechAudioItem(it, subAttachments) }
}

/**
 * Adds images to cards. A null receiver gives 0.
 */
fun RichData?.getAttachCount(): Int {
    return this?.let { getPicCount() + getCardCount() } ?: 0
}

/**
 * A null receiver, a null title or a title of only whitespace counts as empty.
 */
fun RichData?.isTitleEmpty(): Boolean {
    return this?.metadata?.title?.trim()?.isEmpty() ?: true
}

fun RichData?.getContentCount(): Int {
    return this?.contentCharCount ?: 0
}

/**
 * Content counts as present when the character count is positive, when there is any type-2 item,
 * or when there is a card that is null or has a non-empty url. A null receiver counts as empty.
 */
fun RichData?.isContentEmptyWithoutCover(): Boolean {
    this?.let {
        if (getContentCount() > 0) {
            return false
        }
        it.webItems.forEach { item ->
            when (item.type) {
                2 -> {
                    return false
                }
                4 -> {
                    // 卡片没有链接时不算内容
                    item.card?.let { card ->
                        if (card.url.isNotEmpty()) {
                            return false
                        }
                    } ?: return false
                }
            }
        }
        return true
    }
    return true
}

/**
 * Counts the sub attachments of the six listed types.
 */
fun RichData.countOfAudioVideoAndDoc() = subAttachments.count {
    it.type == 13 ||
            it.type == 10 ||
            it.type == 2 ||
            it.type == 5 ||
            it.type == 11 ||
            it.type == 14
}

/**
 * Page results in web_notes take precedence over the list in extra. Results from extra get the
 * source package label, or an empty label when there is none. The result is null when neither
 * source has data.
 */
fun RichData.getPageResults() = run {
    when {
        !TextUtils.isEmpty(metadata.web_notes) -> {
            GsonUtil.fromJson(metadata.web_notes, Array<PageResult>::class.java).toMutableList()
        }
        metadata.extra?.pageResults?.isNotEmpty() == true -> {
            metadata.extra?.pageResults
                ?.toList()
                ?.let { if (it is MutableList) it else null }
                ?.onEach { pageResult ->
                    pageResult.sourceLabel = metadata.extra?.sourcePackage?.label ?: ""
                }
        }
        else -> null
    }
}

/**
 * A cover always makes the note non-empty. A positive character count or divider count also does.
 * Otherwise the decision falls to isContentEmptyWithoutCover.
 */
fun RichData?.isContentEmpty(): Boolean {
    this?.let {
        if (it.coverPictureAttachment != null) return false
        if (getContentCount() <= 0 && getHorizontalCount() <= 0) {
            return isContentEmptyWithoutCover()
        } else {
            return false
        }
    }
    return true
}

fun RichData?.getHorizontalCount(): Int {
    return this?.horizontalCount ?: 0
}

fun RichData?.isEmpty(): Boolean {
    return isTitleEmpty() && isContentEmpty()
}

/**
 * An exception while checking is logged and treated as not empty.
 */
fun RichData?.isEmptyWithoutCover(): Boolean {
    return runCatching {
        isTitleEmpty() && isContentEmptyWithoutCover()
    }.onFailure {
        NoteLoggers.untitledLogger.errorWithThrowable("RichData", "isEmptyWithoutCover error.", it)
    }.getOrDefault(false)
}

/**
 * Returns the first type-0 and the first type-1 item of extItems, respectively, or null.
 */
fun RichData.getTextData(): Data? {
    return extItems.find { it.type == 0 }
}

fun RichData.getPhoneHintTextData(): Data? {
    return extItems.find { it.type == 1 }
}

fun RichData.getPictureAttachments(): List<Attachment> {
    return webItems
        .filter { RichData.isImageItem(it) }
        .mapNotNull { it.attachment }
}

/**
 * The order matters: the plain text is rebuilt first, because its emptiness decides at the end
 * whether the type-0 web items are dropped.
 */
fun RichData.updateMetaDataWithWebViewData(
    tipTapData: NoteDataInTipTap?,
    additionalNoteFeatures: List<Attachment>? = emptyList()
) {
    updateText(this, tipTapData)
    val richMeta = metadata
    // A title of just an empty div, or an empty title, leaves rawTitle unchanged.
    if (!tipTapData?.htmlData?.title.isNullOrEmpty() && tipTapData?.htmlData?.title != "<div></div>") {
        richMeta.rawTitle = tipTapData?.htmlData?.title
    }
    // The raw text is rebuilt from the old raw text and the new content through NoteFeatureUtil.
    // When there is no content, rawText keeps its value.
    tipTapData?.htmlData?.let { htmlData ->
        htmlData.content?.let { content ->
            richMeta.rawText = NoteFeatureUtil.updateFeatureListAndKeepOtherMeta(
                richMeta,
                richMeta.rawText,
                content,
                additionalNoteFeatures
            )
        }
    }
    runCatching {
        if (richMeta.text.isEmpty()) {
            webItems.removeAll { it.type == 0 }
        }
    }.onFailure {
        NoteLoggers.untitledLogger.i("RichData", "updateMetaDataWithWebViewData ${it.message}")
    }
}

/**
 * Joins the text of every textIncludePaint entry and trims the result. A null tipTapData makes the
 * text empty.
 */
private fun updateText(richData: RichData, tipTapData: NoteDataInTipTap?) {
    val text = StringBuilder()
    val colorRanges = ArrayList<Pair<IntRange, Int>>()
    tipTapData?.textIncludePaint?.forEach {
        text.append(it.text)
    }
    richData.metadata.text = text.toString().trim()
}

/**
 * True once images plus cards reach 50. A null receiver gives false.
 */
fun RichData?.reachImageLimit(): Boolean {
    return this?.getAttachCount()?.let { it >= 50 } ?: false
}

/**
 * For example, 47 gives 3 and 52 gives 0. A null receiver counts 0, so it gives 50.
 */
fun RichData?.getAddAttachCount(): Int {
    val count = 50 - getAttachCount()
    return if (count <= 0) {
        0
    } else {
        count
    }
}

/**
 * 子附件中是否有涂鸦附件
 */
fun RichData?.hasPaintAttachment(): Boolean {
    return this?.subAttachments?.let { attachments ->
        attachments.any { it.type == 1 }
    } ?: false
}

fun RichData?.getCardCount(): Int {
    return this?.webItems?.count { RichData.isCardType(it) } ?: 0
}

/**
 * Counts images in a copy of webItems, but skips those with a linked schedule or contact sub
 * attachment.
 */
fun RichData?.getPicCount(): Int = this?.run {
    ArrayList(webItems).count { item ->
        RichData.isImageItem(item) &&
                !RichData.isScheduleItem(item, subAttachments) &&
                !RichData.isContactItem(item, subAttachments)
    }
} ?: 0

/**
 * True only when recycleTime is positive.
 */
fun RichData?.isDeleted() = this?.run {
    recycleTime > 0
} ?: false

fun RichData?.hasTableTag(): Boolean {
    return this?.metadata?.rawText?.let { StringUtils.hasTableTag(it) } ?: false
}

fun RichData?.hasDivider(): Boolean {
    return this?.metadata?.rawText?.let { StringUtils.hasDivider(it) } ?: false
}

/**
 * Unlike the TipTap variant, the text is taken as given without trimming. The type-0 web items are
 * dropped when plainText is null or empty.
 */
fun RichData.updateMetaDataWithWebViewDataCoverPaint(
    plainText: String?,
    noteHtmlData: NoteHtmlData?
) {
    val richMeta = metadata
    richMeta.text = plainText ?: ""
    if (!noteHtmlData?.title.isNullOrEmpty() && noteHtmlData?.title != "<div></div>") {
        richMeta.rawTitle = noteHtmlData?.title
    }
    noteHtmlData?.let { htmlData ->
        htmlData.content?.let { content ->
            richMeta.rawText = NoteFeatureUtil.updateFeatureListAndKeepOtherMeta(richMeta, richMeta.rawText, content)
        }
    }
    runCatching {
        if (plainText.isNullOrEmpty()){
            webItems.removeAll { it.type == 0 }
        }
    }.onFailure {
        NoteLoggers.untitledLogger.i("RichData", "updateMetaDataWithWebViewDataCoverPaint ${it.message}")
    }
}
