/*
 * Room row holding what a note list shows: ids, folder, times, title, summary texts and flags,
 * with extra and attachment data converted by the listed converters. Attachments arrive as JSON in
 * summaryAttachment, and getAllAttachmentList parses them once into a private cache. The file-name
 * check and the single-type and multi-type checks use that cache. The note-type checks test bits
 * of noteTypeFlag, and all of them except isTableNote also need a blank title and blank summary
 * text.
 */
package com.oplus.note.repo.note.entity

import android.text.TextUtils
import android.util.Log
import androidx.room.ColumnInfo
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.reflect.TypeToken
import com.nearme.note.util.StringUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import java.util.UUID

/**
 * Single-bit values meant to be ORed into noteTypeFlag. The checks below test the same bits with
 * literals; for example, 0x10 is FLAG_COVER.
 */
const val FLAG_VOICE = 1
const val FLAG_FILE_CARD = 2
const val FLAG_PICTURE = 4
const val FLAG_TABLE = 8
const val FLAG_COVER = 16

/**
 * localId defaults to a random UUID and createTime to the current time, so two default instances
 * differ.
 */
@TypeConverters(RichNoteExtraConverters::class, AttachmentExtraConverters::class)
data class RichNoteSummaryData(
    @PrimaryKey @ColumnInfo(name = "local_id") var localId: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "folder_id") var folderGuid: String = "00000000_0000_0000_0000_000000000000",
    @ColumnInfo(name = "create_time") var createTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "update_time") var updateTime: Long = 0,
    @ColumnInfo(name = "top_time") var topTime: Long = 0,
    @ColumnInfo(name = "recycle_time") var recycleTime: Long = 0,
    @ColumnInfo(name = "alarm_time") var alarmTime: Long = 0,
    @ColumnInfo(name = "skin_id") var skinId: String = "color_skin_white",
    @ColumnInfo(name = "title") var title: String? = null,
    //是否加密状态
    @ColumnInfo(name = "encrypted", defaultValue = "0")
    var encrypted: Int = 0,
    //备忘录卡片相关信息
    @ColumnInfo(name = "extra") var extra: RichNoteExtra? = null,
    @ColumnInfo(name = "summary_text") var summaryText: String? = "",
    @ColumnInfo(name = "summary_title") var summaryTitle: String? = null,
    @ColumnInfo(name = "summary_content") var summaryContent: String? = null,
    @ColumnInfo(name = "summary_phone_name") var phoneName: String? = null,
    @ColumnInfo(name = "summary_phone_number") var phoneNumber: String? = null,
    @ColumnInfo(name = "summary_attachment") var summaryAttachment: String? = null,
    @ColumnInfo(name = "summary_attachment_size") var summaryAttachmentSize: Int = 0,
    @ColumnInfo(name = "summary_speech_flag") var speechFlag: Int = 0,
    @ColumnInfo(name = "summary_show_icon") var isShowAttachmentIcon: Boolean = false,
    //备忘录类型flag 是否是 语音备忘、表格备忘、图片备忘、文件卡片备忘、封面备忘
    @ColumnInfo(name = "summary_note_type_flag") var noteTypeFlag: Int = 0,
    @ColumnInfo(name = "summary_speech_type", defaultValue = "0") var summarySpeechType: Int = 0,
    @ColumnInfo(name = "is_cover_paint_not_char_count") var isCoverPaintNotCharCount: Boolean = false,
    @ColumnInfo(name = "is_summary_edit") var isSummaryEdit: Boolean = true,
    @ColumnInfo(name = "is_paint_pic") var isPaintPic: Boolean = false,
    @ColumnInfo(name = "summary_version") var summaryVersion: Int = 0,
    //文件下载时间
    @ColumnInfo(name = "file_download_time") var fileDownloadTime: Long = 0,
) {
    // Set on the first successful parse and never reset in this class, so a later change to
    // summaryAttachment is not picked up. @Ignore keeps it out of Room, and because it is a body
    // property it is left out of the data class equals.
    @Ignore
    private var attachmentList: MutableList<Attachment>? = null

    fun checkTitleAndTextEmpty(): Boolean {
        return RichNoteTitleHelper.isAllSpaceChars(title) && RichNoteTitleHelper.isAllSpaceChars(summaryText)
    }

    /**
     * 获取所有类型的附件
     */
    fun getAllAttachmentList(): MutableList<Attachment>? {
        // An empty string returns null without touching the cache. A parse failure is logged and
        // leaves the cache null, so the next call tries again.
        if (TextUtils.isEmpty(summaryAttachment)) return null
        runCatching {
            if (attachmentList == null) {
                val type = object : TypeToken<List<Attachment>>() {}.type
                attachmentList = StringUtils.getGson().fromJson(summaryAttachment, type)
            }
        }.onFailure {
            NoteLoggers.defaultLogger.log(Log.WARN, "RichNoteSummaryData", "getAllAttachmentList error=" + it.message)
        }
        return attachmentList
    }

    /**
     * 获取文件卡片内容第一条数据的文件名
     * 没有则返回空
     */
    fun getFirstAttachmentFileName(): String {
        val first = getAllAttachmentList()?.firstOrNull {
            val hasSubAttachment = it.subAttachment != null
            val isNotEmptyName = !it.fileName.isNullOrEmpty()
            hasSubAttachment && isNotEmptyName
        }
        // The first attachment with a subAttachment and a name is chosen before the type test. If
        // that attachment is not type 13, 14 or 10, the result is empty even when a later
        // attachment would qualify.
        if (first == null || first.type !in listOf(13, 14, 10)) {
            return ""
        }
        // After the helper strips supported extensions, everything from the last dot on is also
        // cut: "a.b.c" becomes "a.b", and a name without a dot stays whole.
        val strings = RichNoteTitleHelper.removeSupportedExtensions(first.fileName)
        return strings?.substringBeforeLast(".") ?: ""
    }

    fun getNoteCardTitle(): String {
        return extra?.pageResults?.firstOrNull()?.title ?: ""
    }

    fun isLinkCard(): Boolean {
        val isLink = extra?.pageResults?.isNotEmpty() == true
        return isLink
    }

    fun isCoverNote(): Boolean {
        // A bit set in noteTypeFlag counts only when the title and summary text are blank;
        // isTableNote is the only check that skips this test.
        return checkTitleAndTextEmpty() && (noteTypeFlag and 0x10) != 0
    }

    fun isPicturesNote(): Boolean {
        return checkTitleAndTextEmpty() && (noteTypeFlag and 4) != 0
    }

    fun isFileCardNote(): Boolean {
        return checkTitleAndTextEmpty() && (noteTypeFlag and 2) != 0
    }

    fun isTableNote(): Boolean {
        return (noteTypeFlag and 8) != 0
    }

    fun isVoicesNote(): Boolean {
        return checkTitleAndTextEmpty() && (noteTypeFlag and 1) != 0
    }

    /**
     * 是否为单类型附件
     */
    fun isSingleTypeAttachment(): Boolean {
        val attachments = getAllAttachmentList() ?: mutableListOf()
        if (attachments.isEmpty()) {
            return false
        }
        // 检查是否包含其他类型的附件
        val hasOtherType = attachments.any {
            // A type 0 attachment counts as another type unless RichNoteTitleHelper marks it as a
            // placeholder image within this same list.
            it.type == 0 && !RichNoteTitleHelper.isAttachmentPlaceHolderImage(
                it.attachmentId,
                attachments
            )
        }
        val nonImageAttachmentList =
            attachments.filter { it.type == 13 || it.type == 14 || it.type == 11 || it.type == 10 }
        // True when the type 13, 14, 11 and 10 items are mixed or include 11. For example, [13,13]
        // gives false, [13,14] gives true, [11] gives true, and an empty list gives false. So the
        // method returns true only when there is no stray type 0 item and at most one of the types
        // 13, 14 or 10 is present.
        val onlyOneAttachmentType = nonImageAttachmentList.any { it.type != 13 } && nonImageAttachmentList.any { it.type != 14 }
                && nonImageAttachmentList.any { it.type != 10 }
        // 是附件，并且也仅仅是一个类型的附件
        if (onlyOneAttachmentType || hasOtherType) {
            return false
        }
        return true
    }

    /**
     * 是否为多类型附件
     */
    fun hasMultiTypeAttachment(): Boolean {
        // True for a non-empty list that fails isSingleTypeAttachment, such as types 13 and 14
        // together, or a type 0 item that is not a placeholder image.
        val attachments = getAllAttachmentList() ?: mutableListOf()
        return attachments.isNotEmpty() && !isSingleTypeAttachment()
    }
}
