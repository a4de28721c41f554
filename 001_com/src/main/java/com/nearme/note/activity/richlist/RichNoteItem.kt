/*
 * RichNoteItem models one row of the note list, which is either a note or a non-note row picked by
 * viewType. A note is backed by a full RichNoteWithAttachments in data, a lighter
 * RichNoteSummaryData, or a PaintNoteHomePage. Most getters read data first, then summaryData,
 * then paintData where that source has the field, then a default. Summary-backed type checks test
 * bits of noteTypeFlag against the FLAG_ constants. dateText is a cache that isRefreshDateTimeText
 * rewrites on the new item when diffing two list snapshots.
 */
package com.nearme.note.activity.richlist

import android.content.Context
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.model.findNoteListShowImage
import com.nearme.note.util.CalendarUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo

/**
 * One list row: viewType and bgPositionType set its layout and background shape, and at most one
 * of data, summaryData or paintData is expected to supply the note fields.
 */
data class RichNoteItem(
    var viewType: Int = TYPE_NOTE,
    internal var data: RichNoteWithAttachments? = null,
    var tag: TAG = TAG.NORMAL,
    var lrcParagraph: String = "",
    var lrcParagraphContains: Boolean = false,
    var bgPositionType: Int = TYPE_BG_UNSET,
    var isFolderSameToCurrent: Boolean = false,
    var dateText: String = "",
    val summaryData: RichNoteSummaryData? = null,
    var paintData: PaintNoteHomePage? = null
) {
    companion object {
        //载体
        const val TYPE_NOTE = 1
        const val TYPE_PLACEHOLDER = 2
        const val TYPE_FOLDER_NAME = 3
        const val TYPE_INFO_BOARD = 4
        const val TYPE_QUESTIONNAIRE = 5
        const val TYPE_NOTE_SPEECH_NAME = 6
        const val TYPE_NOTE_SPEECH_FOOTER = 7
        const val TYPE_NOTE_TOPPED = 8
        const val TYPE_NOTE_OTHER = 9

        /**
         * Two days in milliseconds: 2 × 24 × 3600 × 1000.
         */
        private const val TWO_DAY = 172800000

        //背景
        const val TYPE_BG_UNSET = 0
        const val TYPE_BG_HEAD = 1
        const val TYPE_BG_MIDDLE = 2
        const val TYPE_BG_TAIL = 3
        const val TYPE_BG_ROUND = 4

        /**
         * Bit flags that can be combined in a summary's noteTypeFlag; a value of 20 (16 + 4) marks
         * both a cover note and a picture note.
         */
        const val FLAG_NONE: Int = 0          // 00000000
        const val FLAG_VOICE: Int = 1         // 00000001
        const val FLAG_FILE_CARD: Int = 2     // 00000010
        const val FLAG_PICTURE: Int = 4       // 00000100
        const val FLAG_TABLE: Int = 8         // 00001000
        const val FLAG_COVER: Int = 16        // 00010000
    }

    enum class TAG {
        NORMAL,
        GROUP_BY_PEOPLE
    }

    enum class NoteType {
        TEXT,
        PAINT
    }

    fun getData(): RichNoteWithAttachments? = data

    val alarmTime: Long
        get() = data?.richNote?.alarmTime ?: summaryData?.alarmTime ?: 0L

    val attachmentSize: Int
        get() = if (data != null) {
            data?.attachments?.size ?: 0
        } else {
            summaryData?.summaryAttachmentSize ?: 0
        }

    val createTime: Long
        get() = data?.richNote?.createTime
            ?: (summaryData?.createTime ?: paintData?.createTime ?: 0L)

    val featureList: List<String>?
        get() {
            if (data != null) return data?.richNote?.extra?.featureList
            return summaryData?.extra?.featureList
        }

    val fileDownloadTime: Long
        get() = this.data?.richNote?.fileDownloadTime
            ?: (this.summaryData?.fileDownloadTime ?: this.paintData?.fileDownloadTime ?: 0L)

    /**
     * The first element is a list thumbnail attachment for text notes; the second is the paint
     * note's image string, which is set only when neither data nor summaryData is present.
     */
    val firstImg: Pair<Attachment?, String?>
        get() {
            this.data?.apply {
                return Pair(this.findNoteListShowImage(), null)
            }
            summaryData?.apply {
                // Once summaryData exists, its result is returned even when no attachment is
                // found, so paintData is not consulted.
                val attachment =
                    getAllAttachmentList()?.let { it.firstOrNull { item -> item.isShowAttachment } }
                return Pair(attachment, null)
            }
            return Pair(null, paintData?.firstImg)
        }

    val folderId: String?
        get() = data?.richNote?.folderGuid
            ?: (summaryData?.folderGuid ?: paintData?.folderGuid ?: "")

    val noteId: String?
        get() = data?.richNote?.localId ?: summaryData?.localId ?: paintData?.id ?: ""

    val noteType: NoteType
        get() = if (isTextNote()) NoteType.TEXT else NoteType.PAINT

    val pageResult: List<PageResult>?
        get() {
            return data?.richNote?.extra?.pageResults ?: summaryData?.extra?.pageResults
        }

    val phoneName: String
        get() = this.data?.let {
            it.speechLogInfo?.phoneName
        } ?: (summaryData?.let {
            it.phoneName
        } ?: "")

    val recyclerTime: Long
        get() = this.data?.richNote?.recycleTime
            ?: (this.summaryData?.recycleTime ?: this.paintData?.recycleTime ?: 0L)

    val skinId: String?
        get() = data?.richNote?.skinId ?: summaryData?.skinId ?: "color_skin_white"

    fun getText(isShowPaintText: Boolean = false): String {
        // When a text source exists, the paint text is ignored whatever isShowPaintText says;
        // paint text is returned only when the flag is true.
        return if (this.data != null || this.summaryData != null) {
            this.data?.richNote?.text ?: summaryData?.summaryContent ?: ""
        } else {
            if (isShowPaintText) paintData?.text ?: "" else ""
        }
    }

    val title: String?
        get() = data?.richNote?.title
            ?: (summaryData?.summaryTitle ?: paintData?.title ?: "")

    /**
     * Text sources delegate to RichNoteSummaryManager; a paint note yields its trimmed title, or
     * the handwriting string resource if that is blank, with empty content.
     */
    fun getTitleAndContent(context: Context): Pair<String, String> {
        this.data?.apply {
            return RichNoteSummaryManager.instance.genOldTitleAndContent(context, this)
        }
        summaryData?.apply {
            return RichNoteSummaryManager.instance.genTitleAndContent(context, this)
        }
        paintData?.apply {
            val titleStr = this.title?.trim() ?: ""
            val result = if (titleStr.isEmpty()) {
                context.resources.getString(R.string.memo_handwriting)
            } else {
                titleStr
            }
            return Pair(result, "")
        }
        // Reached only for rows with no backing data, such as placeholders.
        return RichNoteSummaryManager.instance.genDefaultTitleAndContent(context)

    }

    val topTime: Long
        get() = this.data?.richNote?.topTime
            ?: (summaryData?.topTime ?: paintData?.topTime ?: 0)

    val updateTime: Long
        get() = this.data?.richNote?.updateTime
            ?: (summaryData?.updateTime ?: paintData?.updateTime ?: 0L)

    fun isCoverNote(): Boolean {
        data?.apply {
            return isCoverNote()
        }
        summaryData?.apply {
            // Kotlin's infix and binds tighter than !=, so this reads as (noteTypeFlag and
            // FLAG_COVER) != 0.
            return noteTypeFlag and FLAG_COVER != 0
        }
        return false
    }

    fun isCoverPaintNotCharCount(): Boolean {
        this.data?.apply {
            return AdaptationCoverPaintUtil.isCoverPaintNotCharCount(this)
        }
        summaryData?.apply {
            return isCoverPaintNotCharCount()
        }
        return false
    }

    fun isFileCardNote(): Boolean {
        this.data?.apply {
            return isFileCardNote()
        }
        summaryData?.apply {
            return noteTypeFlag and FLAG_FILE_CARD != 0
        }
        return false
    }

    fun isNeedShowPaintIcon(): Boolean {
        return paintData != null
    }

    fun isNoNeedShowContent(): Boolean {
        return paintData != null
    }

    val isPaintNote: Boolean
        get() = if (this.isTextNote()) {
            data?.hasDoodle() ?: (summaryData?.isPaintPic ?: false)
        } else {
            true
        }

    /** Not a note row (a header, folder name, info board, placeholder and the like). */
    fun isNotRichNote(): Boolean = viewType != TYPE_NOTE

    /** Whether this note and [other] sit in the same group: both topped (above) or both not (other). */
    fun isSameAboveOther(other: RichNoteItem): Boolean = (topTime != 0L) == (other.topTime != 0L)

    /**
     * The attachment argument is used only by the data branch; summary and paint rows answer from
     * their own fields.
     */
    fun isPaintPic(attachment: Attachment?): Boolean {
        this.data?.apply {
            return isPaintPic(attachment)
        }
        summaryData?.apply {
            return isPaintPic
        }
        paintData?.apply {
            return !firstImg.isNullOrEmpty()
        }
        return false
    }

    fun isPicturesNote(): Boolean {
        this.data?.apply {
            return isPicturesNote()
        }
        summaryData?.apply {
            return noteTypeFlag and FLAG_PICTURE != 0
        }
        this.paintData?.apply {
            // A paint note counts as a picture note when it has a non-empty first image.
            return !firstImg.isNullOrEmpty()
        }
        return false
    }

    val isRecordContent: Boolean
        get() {
            // 20: speech type of a recorded note
            val speechLogInfo: SpeechLogInfo? = this.data?.speechLogInfo
            var bIsRecordSpeech =
                speechLogInfo != null && speechLogInfo.speechType == 20
            // The summary's speech type is checked only when data's speechLogInfo is missing or is
            // not type 20.
            if (!bIsRecordSpeech) {
                bIsRecordSpeech =
                    this.summaryData != null && this.summaryData.summarySpeechType == 20
            }
            return bIsRecordSpeech
        }
    val isRecycleNote: Boolean
        get() = viewType == TYPE_NOTE && recyclerTime > 0L

    /**
     * Does not read this item; it compares the old item's cached dateText with a freshly formatted
     * one and stores the new text on newRichNoteItem as a side effect.
     */
    fun isRefreshDateTimeText(
        oldRichNoteItem: RichNoteItem,
        newRichNoteItem: RichNoteItem,
        sortRule: Int
    ): Boolean {
        val oldDateText = oldRichNoteItem.dateText
        // An item with no backing data is reported as changed, and its dateText is left untouched.
        if (!newRichNoteItem.isValidData) {
            return true
        }

        var updateTime = newRichNoteItem.updateTime
        val createTime = newRichNoteItem.createTime
        // Sort rule 0 formats by update time; any other value formats by create time instead.
        if (sortRule != 0) {
            updateTime = createTime
        }
        newRichNoteItem.dateText =
            CalendarUtils.getNoteTime(MyApplication.appContext, updateTime).first as String
        // For example, if both times format to the same calendar day text, this returns false and
        // the row need not rebind its date.
        return if (oldDateText == newRichNoteItem.dateText) {
            false
        } else {
            true
        }
    }

    val isShowAttachmentIcon: Boolean
        get() = summaryData?.isShowAttachmentIcon ?: data?.noteHasFile() ?: false

    fun isSummaryEdit(): Boolean {
        data?.apply {
            // The data side may return null, meaning it has no answer; the summary's flag is used
            // then, and true is the default when neither decides.
            val key = isSummaryEdit()
            if (key != null) return key
        }
        return summaryData?.isSummaryEdit ?: true
    }

    fun isTableNote(): Boolean {
        this.data?.apply {
            return isTableNote()
        }
        summaryData?.apply {
            return noteTypeFlag and FLAG_TABLE != 0
        }
        return false
    }

    fun isTextNote(): Boolean {
        // Requires a note row backed by data or summaryData, so paint-only items and header rows
        // are never text notes.
        return viewType == TYPE_NOTE && (data != null || summaryData != null)
    }

    val isValidData: Boolean
        get() {
            // Reading this getter logs a warning, including the item's toString, every time all
            // three sources are null.
            val isValid = data != null || summaryData != null || paintData != null
            if (!isValid) {
                NoteLoggers.untitledLogger.log(
                    Log.WARN,
                    "RichNoteItem",
                    "data is invalid.${this}"
                )
            }
            return isValid
        }

    fun isVoicesNote(): Boolean {
        this.data?.apply {
            return isVoicesNote()
        }
        summaryData?.apply {
            return noteTypeFlag and FLAG_VOICE != 0
        }
        return false
    }

    fun setFeatureList(list: List<String>) {
        // When data exists but has no richNote or extra, nothing is written, and summaryData is
        // not used as a fallback.
        if (data != null) {
            data?.richNote?.extra?.featureList = list
        } else {
            summaryData?.apply {
                extra?.featureList = list
            }
        }
    }

    /**
     * Replaces only data, leaving summaryData and paintData as they are, so a summary-backed item
     * gets data precedence from now on.
     */
    fun setRichNoteWithAttachments(data: RichNoteWithAttachments?) {
        this.data = data
    }
}
