/*
 * Extension helpers classify notes and attachments, mostly by reading fields of the note. The
 * encryption and sync checks look up the note's folder through AppDatabase's folder DAO, so they
 * run a query on each access. Attachments link to each other through
 * subAttachment.associateAttachmentId, and isVoicePicture and noNeedShowPicture decide which
 * images are tied to attachments of certain types. The picture finders parse the note's rawText
 * with Jsoup, walk it with RichTextHtmlVisitor, sort the collected entities and match image
 * sources against attachment ids. findPicIfPaint builds on findPicture.
 */
package com.nearme.note.model

import android.content.Context
import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.isEncryptFolder
import com.nearme.note.util.StringUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.core.entity.ImageFormat
import com.oplus.richtext.core.parser.FunctionComparator
import com.oplus.richtext.core.parser.RichTextHtmlVisitor
import com.oplus.richtext.core.parser.SortFunction
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.select.NodeTraversor

/**
 * True only when both title and text are blank by StringUtils.isAllSpaceChars; the voice, picture
 * and cover checks below start from this test.
 */
fun RichNoteWithAttachments.checkTitleAndTextEmpty(): Boolean {
    return StringUtils.isAllSpaceChars(this.richNote.title) && StringUtils.isAllSpaceChars(this.richNote.text)
}

/**
 * Builds filesDir/richNoteId/asrAttachId.json, so richNoteId n1 and asrAttachId a2 give
 * <filesDir>/n1/a2.json. Returns null when extra or its asrAttachId is null, and never checks that
 * the file exists.
 */
fun Attachment.findLrcPathByAudio(context: Context): String? {
    val record = this
    val noteId:String = context.filesDir.absolutePath
    val recordId:String = record.richNoteId
    val asrAttachId = record.extra?.asrAttachId
    return asrAttachId?.let {
        "$noteId/$recordId/$it.json"
    }
}

/**
 * A null or empty name yields mp3 for type 5, the default; any other type logs a warning and
 * yields an empty string. Otherwise the regex takes the word characters after the last dot at the
 * end: song.m4a gives m4a, a.tar.gz gives gz, and both file and x.a-b give an empty string.
 */
fun String?.getFileStrFormat(type: Int = 5): String {
    if (this.isNullOrEmpty()) {
        return if (type == 5) {
            "mp3"
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, "Attachment", "attachment file name is null")
            ""
        }
    }
    return Regex("""\.(\w+)$""").find(this)?.groupValues?.getOrNull(1) ?: ""
}

fun RichNoteWithAttachments?.hasCard(): Boolean {
    // A null note, null extra or null pageResults all count as having no card.
    return this?.richNote?.extra?.pageResults?.isNotEmpty() == true
}


/**
 * Queries the note's folder on each read. True when that folder passes isEncryptFolder, except
 * when the note sits directly in FOLDER_GUID_ENCRYPTED; a missing folder gives false.
 */
val RichNoteWithAttachments?.isEncrypted get(): Boolean {
    if (this == null) return false
    val folder = AppDatabase.getInstance().foldersDao().findByGuid(this.richNote.folderGuid)
    return folder?.isEncryptFolder() == true && this.richNote.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED
}

/**
 * Reads only the note's own fields: encrypted 0, or any note filed in FOLDER_GUID_ENCRYPTED,
 * counts as decrypted. So a note there with encrypted 1 is decrypted here and not encrypted by
 * isEncryptNote.
 */
val RichNoteWithAttachments.isDecryptNote get() = this.richNote.encrypted == 0 || this.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED

val RichNoteWithAttachments.isEncryptNote get() = this.richNote.encrypted == 1 && this.richNote.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED


/**
 * A missing folder, missing extra or null sync state all fall back to 1, so the note counts as
 * synced unless the folder's extra holds another state. The folder is looked up and logged on
 * every read.
 */
val RichNoteWithAttachments?.isSync get(): Boolean {
    if (this == null) return false
    val folder = AppDatabase.getInstance().foldersDao().findByGuid(this.richNote.folderGuid)
    val syncState = folder?.extra?.getSyncState() ?: 1
    NoteLoggers.untitledLogger.d { describeFolder(folder) }
    return syncState == 1
}

/** The log line of [isSync]: the folder's guid and extra. */
fun describeFolder(folder: Folder?): String = "folder${folder?.guid} -- extra:${folder?.extra?.toString()}"

/**
 * 解密本地上传的加密笔记
 */
val RichNoteWithAttachments?.isDecryptLocal get(): Boolean {
    if (this == null) return false
    val note = this.richNote
    // encryptedPre holds the earlier flag, so this matches a note whose flag went from 1 to 0
    // outside the encrypted folder. After resetToNewState both flags are equal, so neither this
    // check nor isEncryptLocal holds.
    return note.encrypted == 0 && note.encryptedPre == 1 && note.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED
}

/**
 * 本地加密的笔记
 */
val RichNoteWithAttachments?.isEncryptLocal get(): Boolean {
    if (this == null) return false
    val note = this.richNote
    // Mirror of isDecryptLocal: the flag went from 0 to 1.
    return note.encrypted == 1 && note.encryptedPre == 0 && note.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED
}

/**
 * 是否是语音笔记
 */
@Deprecated("")
val RichNoteWithAttachments.isVoiceNote
    get() = checkTitleAndTextEmpty()
            && this.attachments?.firstOrNull {
        // With blank title and text, any attachment of type 2, 5, 11 or 14 makes this true; a null
        // attachment list gives false.
        it.type == 2
                || it.type == 5
                || it.type == 11
                || it.type == 14
    } != null

/**
 * 是否是语音图片
 */
fun isVoicePicture(picAttachmentId: String, attachmentList: List<Attachment>): Boolean {
    // True when some attachment of type 2, 5, 7, 8, 10, 11, 13 or 14 names picAttachmentId as its
    // subAttachment.associateAttachmentId. The whole list is scanned, so its order does not
    // matter.
    return attachmentList.firstOrNull { attachment ->
        (attachment.type == 2
                || attachment.type == 5
                || attachment.type == 7
                || attachment.type == 8
                || attachment.type == 10
                || attachment.type == 11
                || attachment.type == 14
                || attachment.type == 13
                )
                && picAttachmentId == attachment.subAttachment?.associateAttachmentId
    } != null
}

val RichNoteWithAttachments?.isVoicePicture: Boolean
    @Deprecated("")
    get() {
        if (this == null) return false
        // Tests every attachment id against the same list, so one linked attachment is enough to
        // make this true.
        return this.attachments?.firstOrNull { isVoicePicture(it.attachmentId, this.attachments!!) } != null
    }

/*
与这些类型附件关联的图片不需要显示
 */
fun noNeedShowPicture(picAttachmentId: String, attachmentList: List<Attachment>): Boolean {
    // Same link test as isVoicePicture but without type 13, so an image linked only from a type-13
    // attachment is still shown even though isVoicePicture reports it.
    return attachmentList.firstOrNull { attachment ->
        (attachment.type == 2
                || attachment.type == 5
                || attachment.type == 7
                || attachment.type == 8
                || attachment.type == 10
                || attachment.type == 11
                || attachment.type == 14
                )
                && picAttachmentId == attachment.subAttachment?.associateAttachmentId
    } != null
}

val RichNoteWithAttachments?.voicePictureCount: Int
    get() {
        val note = this ?: return 0
        // Counts attachments whose id is named by a linked attachment, and each test rescans the
        // list. For an image i, a type-5 attachment naming i and one unrelated attachment, only i
        // passes, so the count is 1.
        return note.attachments?.fold(0) { total: Int, next: Attachment ->
            if (isVoicePicture(next.attachmentId, note.attachments!!)) total + 1 else total
        } ?: 0
    }

/**
 * 是否是纯图片笔记
 * 标题和正文为空，且附件都是非语音图片
 */
@Deprecated("")
val RichNoteWithAttachments.isPictureNote
    get() = checkTitleAndTextEmpty() &&
            this.attachments?.all { it.type == 0 && !isVoicePicture(it.attachmentId, this.attachments!!) } == true

/**
 * Any type-0 attachment counts, including one linked from another attachment; pictureSize counts
 * the same type.
 */
fun RichNoteWithAttachments?.hasPicture(): Boolean = this?.attachments?.find { it.type == 0 } != null

@Deprecated("")
val RichNoteWithAttachments.isCoverPictureNote: Boolean
    get() {
        if (!checkTitleAndTextEmpty()) {
            return false
        }
        // 无语音
        this.attachments?.firstOrNull {
            // True only for a type-3 attachment whose id no attachment of the isVoicePicture types
            // names.
            it.type == 3 && !isVoicePicture(it.attachmentId, this.attachments!!)
                    && it.type != 0
        }?.let {
            return true
        }
        return false
    }

fun RichNoteWithAttachments.resetToNewState(){
    // The folder's encrypt flag goes into both encrypted and encryptedPre, so the note starts with
    // no pending encrypt change. State and both versions go to 0, and a missing globalId gets a
    // random UUID while an existing one is kept.
    val encrypt = FolderUtil.getFolderEncrypt(this.richNote.folderGuid)
    this.richNote.state = 0
    if(this.richNote.globalId.isNullOrEmpty()){ this.richNote.globalId = UUID.randomUUID().toString() }
    this.richNote.sysVersion = 0L
    this.richNote.encryptSysVersion = 0L
    this.richNote.encryptedPre = encrypt
    this.richNote.encrypted = encrypt
}

fun PaintNoteWithAttachments.resetToNewState(){
    // Unlike the rich-note reset, this leaves globalId alone and sets only encrypted from the
    // folder.
    val encrypt = FolderUtil.getFolderEncrypt(this.paintNote.folderGuid)
    this.paintNote.state = 0
    this.paintNote.sysVersion = 0L
    this.paintNote.encrypted = encrypt
}

fun Attachment.getFileFormat(): String {
    // Passes the attachment's own type, so an unnamed attachment defaults to mp3 only when its
    // type is 5.
    return this.fileName.getFileStrFormat(this.type)
}

fun RichNote?.isEncrypted(): Boolean {
    if (this == null) return false
    val folder = AppDatabase.getInstance().foldersDao().findByGuid(folderGuid)
    return folder?.isEncryptFolder() == true && this.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED
}

fun RichNoteWithAttachments?.findNoteListShowImage(): Attachment? {
    if (this == null) return null
    // Any failure while parsing or matching is logged and turned into null.
    return try {
        val richText = this.richNote.rawText
        val document = Jsoup.parse(richText)
        val richTextHtmlVisitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(richTextHtmlVisitor, document.body().children())
        val body = richTextHtmlVisitor.htmlBuilder.toString()
        // Entities are ordered by FunctionComparator(SortFunction(0)), so a first match is first
        // in that order.
        val formats = richTextHtmlVisitor.entities.sortedWith(
            FunctionComparator(SortFunction(0))
        ).toMutableList()
        var imageAttachment: Attachment? = null
        var associatedAttachment: Attachment? = null
        for (entity in formats) {
            if (entity is ImageFormat) {
                // The first image whose src equals an attachment id and passes noNeedShowPicture
                // becomes the in-text image; continue skips the link check for it.
                val imageInText = this.attachments?.firstOrNull {
                    (it.attachmentId == entity.src && !noNeedShowPicture(entity.src, this.attachments!!))
                }
                if (imageInText != null && imageAttachment == null) { // 正文中的图片
                    imageAttachment = imageInText
                    continue
                }
                // Other images are tried as link targets: the first type-10 attachment naming this
                // src becomes the second candidate.
                val associatedImage = this.attachments?.firstOrNull {
                    it.type == 10 && it.subAttachment?.associateAttachmentId == entity.src
                }
                if (associatedImage != null && associatedAttachment == null) {
                    associatedAttachment = associatedImage
                }
            }
        }
        // checkAttachmentsOrder chooses between the two candidates, either of which may be null.
        this.checkAttachmentsOrder(imageAttachment, associatedAttachment)
    } catch (throwable: Throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable("ModelUtils", "findPicture error.", throwable)
        null
    }
}

fun RichNoteWithAttachments?.pictureSize(): Int {
    return this?.attachments?.count { it.type == 0 } ?: 0
}

fun RichNoteWithAttachments?.findPicture(size: Int): List<Attachment>? {
    // A null note, or a size outside 1 to 50, gives null rather than an empty list.
    if (this == null || size <= 0 || size > 50) return null
    return try {
        val richText = this.richNote.rawText
        val document = Jsoup.parse(richText)
        val richTextHtmlVisitor = RichTextHtmlVisitor()
        NodeTraversor.traverse(richTextHtmlVisitor, document.body().children())
        val body = richTextHtmlVisitor.htmlBuilder.toString()
        val formats = richTextHtmlVisitor.entities.sortedWith(
            FunctionComparator(SortFunction(0))
        ).toMutableList()
        val imageAttachmentList = ArrayList<Attachment>()
        for (entity in formats) {
            if (entity is ImageFormat) {
                val imageInText = this.attachments?.firstOrNull {
                    (it.attachmentId == entity.src && !noNeedShowPicture(entity.src, this.attachments!!))
                }
                if (imageInText != null) { // 正文中的图片
                    imageAttachmentList.add(imageInText)
                    // Returns as soon as size images are collected; otherwise the list may be
                    // shorter or empty, and an image whose src appears twice is added twice.
                    if (imageAttachmentList.size == size) return imageAttachmentList
                }
            }
        }
        imageAttachmentList
    } catch (throwable: Throwable) {
        NoteLoggers.untitledLogger.errorWithThrowable("ModelUtils", "findPicture error.", throwable)
        null
    }
}

fun RichNoteWithAttachments?.findPicture(): Attachment? {
    // Null when the note is null or has no shown in-text image.
    return this.findPicture(1)?.firstOrNull()
}

fun RichNoteWithAttachments.findPicIfPaint(context: Context): String? {
    val attachment = this.findPicture() ?: return null
    val picPath: String = attachment.absolutePath(context)
    val attachments = this.attachments
    if (attachments.isNullOrEmpty()) {
        return picPath
    }
    // Follows two links: a type-1 attachment naming the image, then a type-19 attachment naming
    // that one. A break at either step returns the image path.
    val panoramaCallId = attachments.firstOrNull {
        it.type == 1 && attachment.attachmentId == it.subAttachment?.associateAttachmentId
    } ?: return picPath
    val picAttachment = attachments.firstOrNull {
        it.type == 19 && panoramaCallId.attachmentId == it.subAttachment?.associateAttachmentId
    } ?: return picPath
    val paintPath = picAttachment.absolutePath(context)
    // The type-19 path is used only when PathCheck.exists reports that file present.
    return if (androidx.constraintlayout.core.PathCheck.exists(paintPath)) paintPath else picPath
}
