/*
 * Wraps a note row together with the attachments and speech log that Room loads through the
 * local_id to rich_note_id relations, and answers questions about the note from them. Most
 * classifiers first require both title and text to be all spaces, then test attachment type codes.
 * The other members read the note's extra data, raw text or web_notes JSON. It also copies the
 * note's fields into a summary object and picks attachments by id or type. Nothing is cached, so
 * every getter recomputes from the current attachments, which are var and may be replaced.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation
import com.google.gson.Gson
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code for all three constructor properties. attachments may be
 * null, and every reader in this class treats null like an empty list.
 */
@Parcelize
data class RichNoteWithAttachments(
    @Embedded
    val richNote: RichNote,
    @Relation(parentColumn = "local_id", entityColumn = "rich_note_id")
    var attachments: List<Attachment>?,
    @Relation(parentColumn = "local_id", entityColumn = "rich_note_id")
    var speechLogInfo: SpeechLogInfo? = null,
) : Parcelable {

    // 是否为空内容
    private fun checkTitleAndTextEmpty() = isAllSpaceChars(richNote.title) && isAllSpaceChars(richNote.text)

    //内容是否为空（所有字符都是空格）
    private fun isAllSpaceChars(content: String?) = RichNoteTitleHelper.isAllSpaceChars(content)

    fun isTableNote(): Boolean{
        return richNote.isTableNote()
    }
    /**
     * 是否含有多种类型的附件
     *
     * 条件：
     * 1、标题和摘要为空
     * 2、非单一类型附件
     * 3、附件不为空
     *
     * */
    fun hasMultiTypeAttachment(): Boolean {
        // isSingleTypeAttachment already returns false for a null or empty list, so the last check
        // only makes the empty case explicit. The result is true for a blank note with attachments
        // that fail the single-type test.
        return checkTitleAndTextEmpty() && !isSingleTypeAttachment() && !attachments.isNullOrEmpty()
    }


    /**
     * 是否是单一类型附件，比如全是视频附件
     * */
    fun isSingleTypeAttachment(): Boolean {
        val attachments = this.attachments
        if (attachments.isNullOrEmpty()) {
            return false
        }
        // Only a type 0 attachment that the helper does not mark as a placeholder counts as an
        // image here.
        var hasImage = attachments.find {
            it.type == 0 && !isAttachmentPlaceHolderImage(it.attachmentId, attachments)
        } != null
        val fileAttachments = attachments.filter {
            it.type == 13 ||
                    it.type == 14 ||
                    it.type == 11 ||
                    it.type == 10
        }
        if (checkTitleAndTextEmpty()) {
            // all on an empty list is true, so with no file attachments all three flags hold and
            // the result depends only on hasImage. Example: types [13, 13] give true and [13, 14]
            // give false. Any type 11 makes all three flags false.
            val allVideo = fileAttachments.isEmpty() || fileAttachments.all { it.type == 13 }
            val allAudioFile = fileAttachments.all { it.type == 14 }
            val allFileImage = fileAttachments.all { it.type == 10 }
            return (allVideo || allAudioFile || allFileImage) && !hasImage
        }
        return false
    }

    /**
     * 是否是图片笔记(标题和摘要为空，附件全部为非占位图片)
     */
    fun isPicturesNote(): Boolean {
        if (!checkTitleAndTextEmpty()) {
            return false
        }
        val attachments = this.attachments
        if (attachments.isNullOrEmpty()) {
            return false
        }
        // Every attachment must be a non-placeholder type 0, so one other attachment, e.g. types
        // [0, 13], gives false.
        for (attachment in attachments) {
            if (!(attachment.type == 0 && !isAttachmentPlaceHolderImage(
                    attachment.attachmentId,
                    attachments
                ))) {
                return false
            }
        }
        return true
    }

    /**
     * 是否是语音笔记，标题摘要为空，且含有语音类附件
     */
    fun isVoicesNote(): Boolean {
        // Any type 2, 5, 11 or 14 attachment is enough. A null list makes the comparison with true
        // false.
        return checkTitleAndTextEmpty() && attachments?.any {
            it.type == 2 || it.type == 5 || it.type == 11 || it.type == 14
        } == true
    }

    /**
     * 是否是涂鸦笔记，标题摘要为空，且含有涂鸦附件
     */
    fun isCoverNote(): Boolean {
        return checkTitleAndTextEmpty() && attachments?.any {
            it.type == 1
        } == true
    }

    /**
     * Works like isVoicesNote, but matches types 10, 7 and 8.
     */
    fun isFileCardNote(): Boolean {
        return checkTitleAndTextEmpty() && attachments?.any {
            it.type == 10
                    || it.type == 7
                    || it.type == 8
        } == true
    }

    //包含视频
    fun hasVideo(): Boolean {
        return attachments?.any {
            it.type == 13
        } == true
    }

    //包含涂鸦
    fun hasDoodle(): Boolean {
        return attachments?.any {
            it.type == 1
        } == true
    }

    //包含封面
    fun hasCoverPicture(): Boolean {
        return attachments?.any {
            it.type == 4
        } == true
    }

    /**
     * Returns whichever attachment is referenced earlier in rawText. It compares the picture's own
     * id with the id that the document's sub attachment points to. Example: docId at index 5 and
     * picId at 20 returns docAttachment. A missing id returns the other attachment as is, even
     * when that one is null.
     */
    fun checkAttachmentsOrder(
        picAttachment: Attachment?,
        docAttachment: Attachment?
    ): Attachment? {
        val picId = picAttachment?.attachmentId
        val docId = docAttachment?.subAttachment?.associateAttachmentId
        // 如果附件都为空，直接返回null
        if (picAttachment == null && docAttachment == null) return null
        //如果图片ID或者文件ID为空，则返回另一个不为空的ID
        if (picId.isNullOrEmpty()) return docAttachment
        if (docId.isNullOrEmpty()) return picAttachment
        // 查找图片和文档在文本中的第一个位置
        val lastIndexPic = richNote.rawText.indexOf(picId)
        val lastIndexDoc = richNote.rawText.indexOf(docId)
        // 如果都没找到，返回null
        if (lastIndexPic == -1 && lastIndexDoc == -1) return null
        // 如果只找到了图片，返回Pic附件
        if (lastIndexPic != -1 && lastIndexDoc == -1) return picAttachment
        // 处理同时找到图片和文档的情况，返回最先出现的附件
        if (lastIndexPic != -1 && lastIndexDoc != -1) {
            return if (lastIndexPic < lastIndexDoc) picAttachment else docAttachment
        }
        // 默认返回文档附件（只有当只找到文档时才会执行到这里）
        return docAttachment
    }

    //是否包含文件或语音附件
    fun noteHasFile(): Boolean {
        // True if any attachment has one of the seven listed types. This overlaps isVoicesNote's
        // types 2, 5, 11 and 14, but it does not require a blank title or text.
        return attachments?.any {
            val fileTypes = setOf(
                5,
                2,
                10,
                11,
                12,
                13,
                14
            )
            it.type in fileTypes
        } == true
    }

    /**
     * The TYPE_ constants are the values that getType returns.
     */
    companion object {
        const val TYPE_TEXT = 2
        const val TYPE_IMAGE = 3
        const val TYPE_WEB_CARD = 7
        private const val AUDIO_EXTENSIONS_STR = "mp3,amr,wav,aac,m4a"
        private const val DOCUMENT_EXTENSIONS_STR =
            "doc,docx,xls,ppt,pdf,iwork,xmind,visio,txt,cad,psd,ai,md"
        private const val VIDEO_EXTENSIONS_STR = "mp4,mov"

        private fun toExtensionSet(str: String): Set<String> {
            return str.split(",").toSet()
        }

        /**
         * Joins the three comma lists and splits them, giving a set of 20 lowercase extensions
         * without dots.
         */
        val SUPPORTED_EXTENSIONS: Set<String> =
            toExtensionSet("$AUDIO_EXTENSIONS_STR,$VIDEO_EXTENSIONS_STR,$DOCUMENT_EXTENSIONS_STR")
    }

    private fun isAttachmentPlaceHolderImage(picId: String, attachmentList: List<Attachment>): Boolean {
        return RichNoteTitleHelper.isAttachmentPlaceHolderImage(picId, attachmentList)
    }

    private fun isVoiceNotePicture(picId: String?, attachmentList: List<Attachment>): Boolean {
        return attachmentList.any {
            (it.type == 2 || it.type == 5)
                    && picId == it.subAttachment?.associateAttachmentId
        }
    }

    //找到字符串中所有短字串的位置
    fun findAllOccurrences(longString: String, shortString: String): List<Int> {
        // Restarting one past each hit keeps overlapping matches, so finding "aa" in "aaa" gives
        // [0, 1]. No match gives an empty list.
        val occurrences = mutableListOf<Int>()
        var index = longString.indexOf(shortString)
        while (index != -1) {
            occurrences.add(index)
            index = longString.indexOf(shortString, index + 1)
        }
        return occurrences
    }


    /**
     * Copies the note's summary-related fields one by one into a new RichNoteSummaryData.
     * Attachments and speechLogInfo are not included.
     */
    fun genRichNoteSummaryData(): RichNoteSummaryData {
        val noteSummaryData: RichNoteSummaryData = RichNoteSummaryData()
        noteSummaryData.localId = richNote.localId
        noteSummaryData.folderGuid = richNote.folderGuid
        noteSummaryData.createTime = richNote.createTime
        noteSummaryData.updateTime = richNote.updateTime
        noteSummaryData.topTime = richNote.topTime
        noteSummaryData.recycleTime = richNote.recycleTime
        noteSummaryData.alarmTime = richNote.alarmTime
        noteSummaryData.skinId = richNote.skinId
        noteSummaryData.encrypted = richNote.encrypted
        noteSummaryData.extra = richNote.extra
        noteSummaryData.summaryTitle = richNote.summaryTitle
        noteSummaryData.summaryContent = richNote.summaryContent
        noteSummaryData.phoneName = richNote.phoneName
        noteSummaryData.phoneNumber = richNote.phoneNumber
        noteSummaryData.summaryAttachment = richNote.summaryAttachment
        noteSummaryData.summaryAttachmentSize = richNote.summaryAttachmentSize
        noteSummaryData.speechFlag = richNote.speechFlag
        noteSummaryData.isShowAttachmentIcon = richNote.isShowAttachmentIcon
        noteSummaryData.noteTypeFlag = richNote.noteTypeFlag
        noteSummaryData.summarySpeechType = richNote.summarySpeechType
        noteSummaryData.isCoverPaintNotCharCount = richNote.isCoverPaintNotCharCount
        noteSummaryData.isSummaryEdit = richNote.isSummaryEdit
        noteSummaryData.summaryVersion = richNote.summaryVersion
        return noteSummaryData
    }

    /**
     * Empty string when extra, its page results or the first title is null.
     */
    val noteCardTitle : String
        get() = richNote.extra?.pageResults?.firstOrNull()?.title ?: ""

    val webNotes : MutableList<PageResult>?
        get() {
            // Parses web_notes as a JSON array of PageResult on each access. Null or empty text
            // and any parse failure all yield null, so callers cannot tell these cases apart.
            if (richNote.web_notes.isNullOrEmpty()) return null
            return try {
               Gson().fromJson(richNote.web_notes, Array<PageResult>::class.java).toMutableList()
            } catch (e: Throwable) {
                null
            }
        }
    /**
     * True when extra has at least one page result, the same list that noteCardTitle reads.
     */
    val isLinkCard : Boolean
        get() = !richNote.extra?.pageResults.isNullOrEmpty()

    /**
     * 是否已同步到云端（sysVersion 大于 0）
     */
    fun hasSyncedToCloud() : Boolean = (richNote.sysVersion?:0L) > 0

    fun getType() : Int = when {
        !attachments.isNullOrEmpty() -> {
            // A non-null web_notes gives TYPE_WEB_CARD and a null one gives TYPE_IMAGE. This only
            // applies when attachments exist. Otherwise the result is TYPE_TEXT.
            if(richNote.web_notes != null) TYPE_WEB_CARD else TYPE_IMAGE
        }
        else ->{
            TYPE_TEXT
        }
    }

    val lrcAttachment : Attachment?
        get() = attachments?.firstOrNull {
            it.type == 6
        }
    fun getAttachment(id: String): Attachment? =
        attachments?.firstOrNull {
            it.attachmentId == id
        }

    /**
     * For type 12, finds the type 11 attachment whose extra asrAttachId equals the given id.
     * Otherwise it finds the type 5 attachment whose id equals speechLogInfo's voiceAttId,
     * matching on that instead of the argument.
     */
    fun getLrcAudioAttachment(attachmentId: String, type: Int): Attachment? {
        return if (type == 12){
            attachments?.firstOrNull {
                it.extra?.asrAttachId == attachmentId && it.type == 11
            }
        }else{
            attachments?.firstOrNull {
                speechLogInfo?.voiceAttId == it.attachmentId && it.type == 5
            }
        }
    }

    val identifyVoiceAttachments : List<Attachment>?
        get() {
            return attachments?.filter {
                it.type == 11
            }
        }

    val ASRLrcAttachments : List<Attachment>?
        get() {
            return attachments?.filter {
                it.type == 12
            }
        }
    val firstAttachmentFileName: String
        get() {
            if (attachments.isNullOrEmpty()) return ""
            // Only the first attachment with a sub attachment and a file name is examined. If its
            // type is not 13, 14 or 10, the result is empty even when a later attachment would
            // qualify.
            return attachments!!.firstOrNull{it.subAttachment != null && !it.fileName.isNullOrEmpty()}?.let {
                when(it.type){
                    13, 14, 10 ->{
                        val fileName = RichNoteTitleHelper.removeSupportedExtensions(it.fileName)
                        // substringBeforeLast returns the whole name when no dot is left, and a
                        // null helper result gives an empty string.
                        fileName?.substringBeforeLast(".") ?: ""
                    }
                    else -> ""
                }
            } ?: ""
        }


    val isModifyBodyText: Boolean
        get() {
            val editInfos = richNote.extra?.editInfos
            // True only when editInfos exists and none of its times equals updateTime. A null
            // extra or map gives null, which is not equal to false, so the result is false.
            return editInfos?.containsValue(richNote.updateTime) == false
        }

    val editType : String
        get() {
            val editInfos = richNote.extra?.editInfos
            // Picks the first edit type key whose recorded time equals updateTime. A non-empty map
            // with no match yields TYPE_RICHTEXT_MODIFIED, and a null or empty one yields
            // TYPE_NOT_MODIFIED.
            return if(!editInfos.isNullOrEmpty()){
                richNote.extra?.editInfos?.filter{
                    it.value == richNote.updateTime
                }?.keys?.firstOrNull() ?: RichNoteEditType.TYPE_RICHTEXT_MODIFIED.flag
            }else{
                RichNoteEditType.TYPE_NOT_MODIFIED.flag
            }
        }

    /**
     * True when the attachment's non-empty id equals the associateAttachmentId of some type 1
     * attachment's sub attachment. A null argument gives false.
     */
    fun isPaintPic(attachment: Attachment?): Boolean {
        val paintPicAttachmentList = mutableListOf<String>()
        attachment ?: return false
        attachments?.forEach {
            if (it.type == 1){
                val assPicAttr = it.subAttachment?.associateAttachmentId ?: ""
                if (assPicAttr.isNotEmpty()) {
                    paintPicAttachmentList.add(assPicAttr)
                }
            }

        }
        return attachment.attachmentId.isNotEmpty() && paintPicAttachmentList.contains(attachment.attachmentId)
    }
    /**
     * 摘要是否被编辑过
     */
    fun isSummaryEdit() = if (richNote.folderGuid == "00000000_0000_0000_0000_000000000003") {
        // The folder guid chooses the source: notes in that one folder read the flag from extra,
        // and all others read it from speechLogInfo. The result is null when the chosen source is
        // null.
        richNote.extra?.isSummaryEdited()
    } else {
        speechLogInfo?.isSummaryEdited()
    }
}
