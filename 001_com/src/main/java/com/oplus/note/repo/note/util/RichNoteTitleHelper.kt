/*
 * Builds a fallback title for a rich note, either from a localized string resource or from a name
 * taken from the note. There are two parallel forms, one for a full note with its attachments and
 * one for summary data. Both first drop a fixed set of marker characters from the text to decide
 * whether a table note is empty. They then walk the same priority chain: pictures, cover, empty
 * table, single attachment type, multiple attachment types, link card, any attachment, and finally
 * the card title. The other helpers check for whitespace-only text, test whether a picture id is
 * referenced by a sub-attachment, and strip a known file extension.
 */
package com.oplus.note.repo.note.util

import android.content.Context
import android.text.TextUtils
import com.oplus.note.baseres.R
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.Locale

/**
Description: 为富文本笔记获取标题.
 */
object RichNoteTitleHelper {
    /**
     * Marker characters filtered out before the blankness check, so a table note holding only
     * markers still counts as empty; the constants are declared below, but as compile-time
     * constants they are inlined, so the order is harmless.
     */
    private val SPECIAL_CHARS = charArrayOf(
        SOURCE_EMPTY_CHAR,
        CHAR_NUMBER_SPAN,
        CHAR_BULLET_SPAN,
        CHAR_ALIGN_SPAN
    )

    /**
     * 生成默认标题
     *
     * @param context  上下文
     * @param note 富文本笔记
     * @return 默认标题
     */
    fun generateDefaultTitle(context: Context, note: RichNoteWithAttachments): String {
        val text = note.richNote.text
        // 去掉列表编号及subAttachment
        val cleanedSb = StringBuilder()
        for (i in text.indices) {
            val ch = text[i]
            if (!SPECIAL_CHARS.contains(ch)) {
                cleanedSb.append(ch)
            }
        }
        val cleanedText = cleanedSb.toString()
        // Only a table note can be empty here; a blank note of any other type keeps this false.
        // For example, a table note whose text is a bullet marker plus spaces filters down to
        // blank and gets the table title.
        val contentIsEmpty = note.isTableNote() && cleanedText.trim().isBlank()
        val isPicturesNote = note.isPicturesNote()
        val isCoverNote = note.isCoverNote()
        val isSingleAttachment = note.isSingleTypeAttachment()
        val isMultiAttachment = note.hasMultiTypeAttachment()
        val isLinkCard = note.isLinkCard
        // The first matching branch wins, so a note that is both pictures and cover gets the
        // picture title, while an empty table overrides both because those branches require
        // non-empty content.
        return if (isPicturesNote && !contentIsEmpty) {
            context.resources.getString(R.string.memo_picture)
        } else if (isCoverNote && !contentIsEmpty) {
            context.resources.getString(R.string.paint_note)
        } else if (contentIsEmpty) {
            context.resources.getString(R.string.title_table)
        } else if (isSingleAttachment) {
            note.firstAttachmentFileName
        } else if (isMultiAttachment) {
            context.resources.getString(R.string.attachment_rich_note)
        } else if (isLinkCard) {
            // A link card with an empty card title falls back to the generic link string.
            note.noteCardTitle.ifEmpty { context.resources.getString(R.string.note_link) }
        } else if (!note.attachments.isNullOrEmpty()) {
            context.resources.getString(R.string.attachment_rich_note)
        } else {
            // A plain text note returns its card title as is, which may be empty.
            note.noteCardTitle
        }
    }


    /**
     * 获取富文本笔记默认标题
     * @param context  上下文
     * @param note 富文本笔记摘要数据
     * @return 默认标题
     */
    fun getDefaultTitle(context: Context, note: RichNoteSummaryData): String {
        // This stays false when summaryText is null, so a table note without summary text is not
        // treated as empty.
        var isTableEmpty = false
        if (note.isTableNote()) {
            val tableContent = note.summaryText
            if (tableContent != null) {
                val tableContentBuilder = StringBuilder()
                for (i in tableContent.indices) {
                    val ch = tableContent[i]
                    if (!SPECIAL_CHARS.contains(ch)) {
                        tableContentBuilder.append(ch)
                    }
                }
                isTableEmpty = tableContentBuilder.toString().trim().isBlank()
            }
        }
        val isPicturesNote = note.isPicturesNote()
        val isCoverNote = note.isCoverNote()
        val isLinkCard = note.isLinkCard()
        val isSingleTypeAttachment = note.isSingleTypeAttachment()
        val hasMultiTypeAttachment = note.hasMultiTypeAttachment()
        // This first value is always replaced, because every branch of the chain below yields a
        // title.
        var title = note.getFirstAttachmentFileName()
        title =
            if (isPicturesNote && !isTableEmpty) {
                context.resources.getString(R.string.memo_picture)
            } else if (isCoverNote && !isTableEmpty) {
                context.resources.getString(R.string.paint_note)
            } else if (isTableEmpty) {
                context.resources.getString(R.string.title_table)
            } else if (isSingleTypeAttachment) {
                note.getFirstAttachmentFileName()
            } else if (hasMultiTypeAttachment) {
                context.resources.getString(R.string.attachment_rich_note)
            } else if (isLinkCard) {
                note.getNoteCardTitle().ifEmpty {
                    (context.resources.getString(R.string.note_link))
                }
            } else if (note.summaryAttachmentSize != 0) {
                context.resources.getString(R.string.attachment_rich_note)
            } else if (note.getNoteCardTitle().isEmpty()) {
                context.resources.getString(R.string.attachment_rich_note)
            } else {
                note.getNoteCardTitle()
            }
        return title
    }

    /**
     * 检查内容是否为空，全为空格、回车返回为true
     *
     * @param content 需要检查的内容
     * @return true为空，false为非空
     */
    fun isAllSpaceChars(content: String?): Boolean {
        var isAllSpaceChars = false
        // Null and "" return true without running the regex.
        if (content == null || content.isEmpty()) {
            isAllSpaceChars = true
        } else {
            // \s already covers carriage returns and newlines, so "  \r\n" becomes "" and yields
            // true.
            val replaceAll = Regex("\r|\n|\\s").replace(content, "")
            isAllSpaceChars = TextUtils.isEmpty(replaceAll)
        }
        return isAllSpaceChars
    }

    /**
     * 判断图片是否为占位图
     *
     * @param picAttachmentId 图片映射id
     * @param attachmentList 附件列表
     * @return 为占位图时返回true, 否则返回false
     */
    fun isAttachmentPlaceHolderImage(
        picAttachmentId: String,
        attachmentList: List<Attachment>
    ): Boolean {
        // Only the listed attachment types are checked, and the first one whose sub-attachment
        // points at the id returns true; an empty list returns false.
        for (attachment in attachmentList) {
            when (attachment.type) {
                2, 5, 7, 8, 10, 11, 14, 13 -> {
                    val subAttachment = attachment.subAttachment
                    if (subAttachment != null && picAttachmentId == subAttachment.associateAttachmentId) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Strips the text after the last dot only when its lowercase form is in SUPPORTED_EXTENSIONS;
     * if "pdf" is listed, "Report.PDF" becomes "Report". Null gives null, and names with no dot or
     * an unlisted extension come back unchanged.
     */
    fun removeSupportedExtensions(fileName: String?): String? {
        if (fileName == null) return null
        var result = fileName

        val lastDotIndex = fileName.lastIndexOf('.')

        if (lastDotIndex != -1) {
            // For "name." the extension is empty, so the name is kept unless the set holds "".
            val extension = fileName.substring(lastDotIndex + 1).lowercase(Locale.ROOT)

            if (RichNoteWithAttachments.SUPPORTED_EXTENSIONS.contains(extension)) {
                result = fileName.substring(0, lastDotIndex)
            }
        }

        return result
    }

    private const val SOURCE_EMPTY_CHAR = 65522.toChar() // SubAttachmentSpan

    private const val CHAR_NUMBER_SPAN = 65523.toChar() // 列表编号

    private const val CHAR_BULLET_SPAN = 65521.toChar() // 列表前面的着重号

    private const val CHAR_ALIGN_SPAN: Char = 0x200E.toChar() // 图片的span对齐span

}
