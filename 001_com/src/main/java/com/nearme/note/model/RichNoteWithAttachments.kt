/*
 * Bundles a rich note with its attachment list and an optional speech log, parcels the three
 * together, and classifies the note by its attachment type codes and folder. writeToParcel writes
 * the note, then a 1/0 presence flag with a count and the attachments, then a flag and the speech
 * log, and CREATOR reads them back in that order. The extension functions read richNote fields and
 * attachment types, and several of them look up the note's folder through AppDatabase's folders
 * DAO. isVoicePicture links a picture to a voice attachment (type 2 or 5) through that
 * attachment's subAttachment associateAttachmentId, and the picture checks use it to leave such
 * pictures out.
 */
package com.nearme.note.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.entity.SpeechLogInfo
import java.util.UUID
import android.content.Context
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.data.FolderInfo
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.isEncryptFolder
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.richtext.core.parser.e
import com.oplus.richtext.core.parser.g
import java.io.File
import org.jsoup.a_2
import com.oplus.note.logger.a_2 as Logger

/**
 * Model class for a [RichNote] and all its [Attachment]s.
 */
data class RichNoteWithAttachments(
        val richNote: RichNote,
        var attachments: MutableList<Attachment>?,
        var speechLogInfo:SpeechLogInfo? = null
) : Parcelable {
    companion object {
        const val TYPE_TEXT = 2
        const val TYPE_IMAGE = 3
        const val TYPE_WEB_CARD = 7

        @JvmField
        val CREATOR = object : Parcelable.Creator<RichNoteWithAttachments> {
            override fun createFromParcel(parcel: Parcel): RichNoteWithAttachments {
                val note = RichNote.CREATOR.createFromParcel(parcel)
                // The flag keeps null and empty apart: an empty list is written as flag 1 and
                // count 0, and it comes back as an empty MutableList, not as null.
                val attachments = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    MutableList(size) {
                        Attachment.CREATOR.createFromParcel(parcel)
                    }
                }
                val speechLogInfo = if (parcel.readInt() == 0) {
                    null
                } else {
                    SpeechLogInfo.CREATOR.createFromParcel(parcel)
                }
                return RichNoteWithAttachments(note, attachments,speechLogInfo)
            }

            override fun newArray(size: Int) = arrayOfNulls<RichNoteWithAttachments>(size)
        }
    }

    /**
     * With no attachments the note is text; with attachments and web_notes it is a web card,
     * otherwise image.
     */
    val type: Int
        get() = when {
            attachments.isNullOrEmpty() -> TYPE_TEXT
            // web_notes is checked only after attachments are known to be non-empty, so a note
            // with web_notes but no attachments is still TYPE_TEXT.
            richNote.web_notes != null -> TYPE_WEB_CARD
            else -> TYPE_IMAGE
        }

    /**
     * Scans every attachment without stopping early; a null attachments list gives false.
     */
    fun hasCoverPicture(): Boolean {
        var result = false
        attachments?.forEach {
            // 4 is the cover attachment type
            if (it.type == 4) {
                result = true
            }
        }
        return result
    }

    /**
     * A null sysVersion counts as 0, so only a positive version means synced.
     */
    fun hasSyncedToCloud() = (richNote.sysVersion ?: 0) > 0

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        richNote.writeToParcel(dest, flags)
        attachments?.let {
            dest.writeInt(1) // Not null
            dest.writeInt(it.size)
            it.forEach { att -> att.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0) // Is null

        speechLogInfo?.let {
            dest.writeInt(1) // Not null
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0) // Is null
    }

    /**
     * Transform current [RichNoteWithAttachments]'s state to the new one.
     *
     * Reset [RichNote.sysVersion] and [RichNote.encryptSysVersion] to 0 and take the encryption
     * state from the note's folder.
     */
    fun resetToNewState() {
        // The folder's encryption value goes into both encryptedPre and encrypted, so after the
        // reset the two match and isEncryptLocal and isDecryptLocal both return false.
        val encrypted = FolderUtil.getFolderEncrypt(richNote.folderGuid)
        richNote.state = 0
        // Only assign a new global ID when the current one is empty.
        if (TextUtils.isEmpty(richNote.globalId)) {
            richNote.globalId = UUID.randomUUID().toString()
        }
        richNote.sysVersion = 0L
        richNote.encryptSysVersion = 0L
        richNote.encryptedPre = encrypted
        richNote.encrypted = encrypted
    }

}

/**
 * True for an unencrypted note, and for any note in FOLDER_GUID_ENCRYPTED whatever its encrypted
 * value.
 */
fun RichNoteWithAttachments.isDecryptNote() =
    this.richNote.encrypted == 0 || this.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED


/**
 * True only for a non-null note whose encryptedPre is 1 and encrypted is 0, in a folder other than
 * FOLDER_GUID_ENCRYPTED.
 */
fun RichNoteWithAttachments?.isDecryptLocal() =
    !(this == null || this.richNote.encrypted != 0 || this.richNote.encryptedPre != 1 || this.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED)

/**
 * This mirrors isDecryptLocal: it needs encryptedPre 0 and encrypted 1, in a folder other than
 * FOLDER_GUID_ENCRYPTED.
 */
fun RichNoteWithAttachments?.isEncryptLocal() =
    !(this == null || this.richNote.encrypted != 1 || this.richNote.encryptedPre != 0 || this.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED)

fun RichNoteWithAttachments.isEncryptNote() =
    this.richNote.encrypted == 1 && this.richNote.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED

/**
 * Needs a blank title and text plus at least one attachment of type 2 or 5, the same types that
 * isVoicePicture treats as voice roots.
 */
fun RichNoteWithAttachments.isVoiceNote() =
    checkTitleAndTextEmpty() && this.attachments?.firstOrNull { it.type == 2 || it.type == 5 } != null

fun RichNoteWithAttachments?.isVoicePicture(): Boolean {
    if (this == null) {
        return false
    }
    // True when any attachment's id is referenced by a voice attachment; a null receiver or a null
    // list gives false.
    return this.attachments?.any {
        isVoicePicture(it.attachmentId, this.attachments!!)
    } == true
}

fun RichNoteWithAttachments.isPictureNote() =
    checkTitleAndTextEmpty() && this.attachments?.firstOrNull {
        // A type-0 picture counts only if no voice attachment links to it, so a note whose only
        // pictures are voice-linked is not a picture note.
        it.type == 0 && !isVoicePicture(it.attachmentId, this.attachments!!)
    } != null


fun RichNoteWithAttachments.isCoverPictureNote() =
    checkTitleAndTextEmpty() && this.attachments?.firstOrNull {
        it.type == 3 &&
                !isVoicePicture(it.attachmentId, this.attachments!!)
                && it.type != 0
    } != null

/**
 * Both title and text must be all space characters for the note to count as having no text
 * content.
 */
fun RichNoteWithAttachments.checkTitleAndTextEmpty() =
    WidgetUtils.isAllSpaceChars(this.richNote.title) && WidgetUtils.isAllSpaceChars(this.richNote.text)


fun RichNoteWithAttachments?.hasCard() : Boolean {
    // A null anywhere in the chain, or an empty pageResults, gives false.
    return this?.richNote?.extra?.pageResults?.isNotEmpty() == true
}

fun RichNoteWithAttachments?.hasPicture(): Boolean {
    return this?.attachments?.any {
        it.type == 0
    } == true
}

/**
 * 是否是加密文件夹（不包括user自定义加密）
 */
fun RichNoteWithAttachments?.isEncrypted(): Boolean {
    if (this == null) return false
    // If no folder matches the guid, isEncryptFolder is null and the result is false.
    val folder = AppDatabase.getInstance().foldersDao().findByGuid(this.richNote.folderGuid)
    val isEncryptFolder = folder?.isEncryptFolder()
    // Notes in FOLDER_GUID_ENCRYPTED are left out even when that folder is an encrypt folder.
    val isUserNote = this.richNote.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED
    return (isEncryptFolder == true && !isUserNote)
}

fun RichNoteWithAttachments?.isSync(): Boolean {
    if (this == null) {
        return false
    }
    val folderInfo = AppDatabase.getInstance().foldersDao().findByGuid(this.richNote.folderGuid)
    // A missing folder or extra defaults syncState to 1, so such a note counts as syncing; any
    // value other than 1 gives false.
    val syncState = folderInfo?.extra?.syncState ?: 1
    Logger.h.d {
        "folder${folderInfo?.guid} -- extra:${folderInfo?.extra?.toString()}"
    }
    return syncState == 1
}

/**
 * 判断当前的图片节点是否是语音转写的图片节点
 * @param picAttachmentId : 图片节点的在附件列表中的attachmentId
 * @param attachmentList : 附件列表
 */
fun isVoicePicture(picAttachmentId: String, attachmentList: List<Attachment>): Boolean {
    // Returns true at the first type 2 or 5 attachment whose associateAttachmentId equals
    // picAttachmentId; a null subAttachment gives null, which never matches.
    for (rootAt in attachmentList) {
        if (rootAt.type == 2 || rootAt.type == 5) {
            val associateId = rootAt.subAttachment?.associateAttachmentId
            if (picAttachmentId == associateId) {
                return true
            }
        }
    }
    return false
}

fun RichNoteWithAttachments?.pictureSize(): Int {
    // Counts every type-0 attachment, including voice-linked ones, unlike isPictureNote; a null
    // note or list gives 0.
    return this?.attachments?.filter {
        it.type == 0
    }?.size ?: 0
}

/**
 * 找到可返回文本的Picture（非语音转录）
 */
fun RichNoteWithAttachments?.findPicture(): Attachment? {
    if (this == null) {
        return null
    }
    val document = a_2.a(this.richNote.rawText)
    val richTextRender = g()
    for (element in document.X().M()) {
        com.oplus.pay.opensdk.statistic.helper.b.D(richTextRender, element)
    }
    // rich text items in their order within the text
    val items = richTextRender.b_3.sortedWith(e(com.oplus.richtext.core.parser.f.d))
    for (item in items) {
        // The first attachment that matches one of these items and is not voice-linked is
        // returned, so the result follows the order in the text, not the list order.
        if (item is com.oplus.richtext.core.entity.f) {
            val picture = this.attachments?.firstOrNull { path ->
                path.attachmentId == item.c && !isVoicePicture(
                    item.c, this.attachments!!
                )
            }
            if (picture != null) {
                return picture
            }
        }
    }
    // Reached when the text has no such item or no attachment matches one.
    return null
}

fun RichNoteWithAttachments.getAllExportAttachmentSize(context: Context): Long {
    var size: Long = 0
    val attachFilesPath = context.filesDirAbsolutePath()
    attachments?.forEach {
        // Voice attachments (type 2 or 5) are skipped, so their files add nothing to the total.
        if (it.type == 2 || it.type == 5) {
            return@forEach
        }
        val filePath = it.absolutePath(context, attachFilesPath)
        val file = File(filePath)
        // File.length() returns 0 for a missing file, so an absent file adds nothing instead of
        // throwing.
        size += file.length()
    }
    return size
}
