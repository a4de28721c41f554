/*
 * Builds the list-display summary of rich notes (title, content, attachment JSON, type flags) and
 * turns home-page records into RichNoteItem rows with a background position for grouped cards.
 * updateSummary derives every summary field from a RichNoteWithAttachments and stamps it with
 * CURRENT_SUMMARY_VERSION. initSummary, updateSummaryInDataBase and the batch loop in
 * tryGenNoteSummary all go through it, and the latter two write the results via
 * RichNoteRepository. The singleton holds the generation flag and the summary version cached from
 * the note_mode preferences, so a finished batch run is remembered across launches.
 */
package com.nearme.note.activity.richlist

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.findNoteListShowImage
import com.nearme.note.util.StringUtils
import com.nearme.note.util.TitleContentShowHelper
import com.nearme.note.util.TitleVisitor
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.NoteHomePage
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteSummaryData
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import com.oplus.richtext.core.utils.RichTextMarkers
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

/**
 * The private constructor plus the companion instance make this a single shared object, so the
 * generating flag and the cached version are process-wide.
 */
class RichNoteSummaryManager private constructor() {
    companion object {
        val instance: RichNoteSummaryManager = RichNoteSummaryManager()
        const val DELAY_TIME = 20_000L
        private const val TAG = "RichNoteSummaryManager"
        private const val CONTENT_MAX_LENGTH = 80
        const val KEY_SUMMARY_VERSION = "summary_data_version"
        const val CURRENT_SUMMARY_VERSION = 3    // summary 版本号
        const val KEY_SUMMARY_VALIDATION_TIME = "summary_validation_time"
        private const val SPLIT = ","
        private const val MAX_LENGTH_ATTACHMENT_LRC = 1000  //  附件歌词文本最大长度
        const val AMOUNT = 100
        const val MIN_COUNT_SHOULD_WAIT_GEN_SUMMARY = 1000
        const val VALIDATION_PERIOD = 24 * 60 * 60 * 1000    // 校验周期 一天 单位毫秒

        /**
         * Returns null for a null or empty string; otherwise Gson parses the JSON array into
         * Attachment objects, and malformed JSON surfaces as a Gson exception.
         */
        fun strToAttachmentList(attachmentStr: String?): List<Attachment>? {
            if (attachmentStr.isNullOrEmpty()) {
                return null
            }
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build Attachment objects rather than maps.
            val listType = object : TypeToken<List<Attachment>>() {}.type
            return StringUtils.gson.fromJson<List<Attachment>>(attachmentStr, listType)
        }
        
        var isFirstLoadData = AtomicBoolean(true)
    }

    /**
     * Guards tryGenNoteSummary so that only one caller runs the batch loop at a time;
     * compareAndSet claims it and the drained-queue branch releases it.
     */
    private val isGeneratingSummary = AtomicBoolean(false)
    /**
     * Read once at construction from note_mode; the default 0 never equals
     * CURRENT_SUMMARY_VERSION, so a fresh install reports no summary generated.
     */
    private var summaryVersion =
        MyApplication.getAppContext().getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        .getInt(KEY_SUMMARY_VERSION, 0)
    /**
     * Stays 0 unless the preference was stored, and 0 makes isNeedCheckSummary true for any
     * current clock value.
     */
    private var lastCheckSummaryTime =
        MyApplication.getAppContext().getSharedPreferences("note_mode", Context.MODE_PRIVATE)
            .getLong(KEY_SUMMARY_VALIDATION_TIME, 0L)

    /**
     * Skips notes whose stored summaryVersion already equals CURRENT_SUMMARY_VERSION; older or
     * unset versions are rebuilt in place without being written to the database here.
     */
    fun initSummary(richNoteWithAttachments: RichNoteWithAttachments) {
        val newSummaryVersion = richNoteWithAttachments.richNote.summaryVersion
        if (newSummaryVersion == CURRENT_SUMMARY_VERSION) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initSummary same version so return")
            return
        }
        updateSummary(richNoteWithAttachments)
    }

    /**
     * Keeps the input order and produces one item per record; quick notes only get a count-based
     * position, while other lists use the folder and grouping rules of the five-argument
     * genRichNoteItem.
     */
    fun convertToRichNoteItemList(
        dataList: List<NoteHomePage>,
        realFolderGuid: String,
        tag: RichNoteItem.TAG,
        isQuickNote: Boolean = false
    ): MutableList<RichNoteItem> {
        val size = dataList.size
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "convertToRichNoteItemList isQuickNote=$isQuickNote size=${dataList.size}"
        )
        val list = ArrayList<RichNoteItem>(dataList.size)
        dataList.forEachIndexed { index, data ->
            val item = if (isQuickNote) {
                genRichNoteItem(size, index, data)
            } else {
                genRichNoteItem(dataList, index, data, realFolderGuid, tag)
            }
            list.add(item)
        }
        return list
    }

    /**
     * Returns the localized no-title string as the title and an empty content.
     */
    fun genDefaultTitleAndContent(context: Context): Pair<String, String> {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "genDefaultTitleAndContent")
        return Pair(
            context.resources.getString(
                R.string.note_no_title
            ), ""
        )
    }

    /**
     * Same pipeline as genTitleAndContent except that the title comes from genOldTitle, which
     * never returns an empty title; the context argument is not read.
     */
    fun genOldTitleAndContent(
        context: Context,
        richNoteWithAttachments: RichNoteWithAttachments
    ): Pair<String, String> {
        val newRichNote = richNoteWithAttachments.richNote
        val summarySource = getSummarySourceContent(richNoteWithAttachments)
        // Removes every rich-text marker character before measuring length, so markers do not use
        // up the 80-character budget.
        val string =
            StringBuilder().run {
                for (i in summarySource.indices) {
                    val char = summarySource[i]
                    if (char in RichTextMarkers.markerChars) {
                        continue
                    }
                    append(char)
                }
                toString()
            }
        // Trims, then keeps at most 80 characters; a 200-character text yields its first 80
        // characters after leading whitespace is removed.
        val summary = string.trim().take(CONTENT_MAX_LENGTH)

        // Table notes take their pair from the raw and plain text instead of the shortened
        // summary; other notes pass true as the second argument when the summary is a single line.
        val titleAndContentPair = if (newRichNote.isTableNote()) {
            TitleContentShowHelper.getTableContentPair(newRichNote.rawText, newRichNote.text)
        } else {
            TitleContentShowHelper.getSuitablePair(
                summary,
                !summary.trim().contains("\n")
            )
        }

        val title = genOldTitle(summary, richNoteWithAttachments, titleAndContentPair)
        val content = genContent(summary, richNoteWithAttachments, titleAndContentPair)
        return Pair(title, content)
    }

    /**
     * Used by updateSummary to fill summaryTitle and summaryContent; unlike the old variant it may
     * return an empty title, leaving the fallback to display time.
     */
    fun genTitleAndContent(
        context: Context,
        richNoteWithAttachments: RichNoteWithAttachments
    ): Pair<String, String> {
        val newRichNote = richNoteWithAttachments.richNote
        val summarySource = getSummarySourceContent(richNoteWithAttachments)
        val string =
            StringBuilder().run {
                for (i in summarySource.indices) {
                    val char = summarySource[i]
                    if (char in RichTextMarkers.markerChars) {
                        continue
                    }
                    append(char)
                }
                toString()
            }
        val summary = string.trim().take(CONTENT_MAX_LENGTH)

        val titleAndContentPair = if (newRichNote.isTableNote()) {
            TitleContentShowHelper.getTableContentPair(newRichNote.rawText, newRichNote.text)
        } else {
            TitleContentShowHelper.getSuitablePair(
                summary,
                !summary.trim().contains("\n")
            )
        }

        val title = genTitle(summary, richNoteWithAttachments, titleAndContentPair)
        val content = genContent(summary, richNoteWithAttachments, titleAndContentPair)
        return Pair(title, content)
    }

    /**
     * True only after a batch run has drained every note and stored the current version.
     */
    fun hasSummaryGenerated() = summaryVersion == CURRENT_SUMMARY_VERSION

    fun isGeneratingSummary() = isGeneratingSummary.get()

    /**
     * Runs on the calling thread and keeps querying until no outdated notes remain, so it can
     * block for a long time on large databases. It returns true only when the queue drains in this
     * call, and false when it is already up to date within the check period or another caller
     * holds the flag.
     */
    fun tryGenNoteSummary(): Boolean {
        // Even with the version current, a run is forced once more than a day has passed since
        // lastCheckSummaryTime.
        if (hasSummaryGenerated() && !isNeedCheckSummary()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "hasSummaryGenerated return")
            return false
        }
        if (isGeneratingSummary.compareAndSet(false, true)) {
            val startTime = System.currentTimeMillis()
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "generateSummaryForHistoricalData start")
            while (true) {
                // Fetches at most 100 notes per round; each processed note is stamped with
                // CURRENT_SUMMARY_VERSION before being written, which is what lets later rounds
                // shrink to empty.
                val richNoteListWithoutSummary =
                    RichNoteRepository.findAllRichNoteAttachmentsWithoutSummary(
                        AMOUNT, CURRENT_SUMMARY_VERSION
                    )

                // An empty batch means the work is done: the version is cached, the flag is
                // released and the preference is saved.
                if (richNoteListWithoutSummary.isEmpty()) {
                    summaryVersion = CURRENT_SUMMARY_VERSION
                    isGeneratingSummary.compareAndSet(true, false)
                    // commit = true writes synchronously, so the version is on disk before true is
                    // returned.
                    MyApplication.getApplication().getSharedPreferences(
                        "note_mode",
                        Context.MODE_PRIVATE
                    ).edit(commit = true) {
                        putInt(KEY_SUMMARY_VERSION, summaryVersion)
                    }
                    val costTime = System.currentTimeMillis() - startTime
                    NoteLoggers.untitledLogger.log(
                        Log.INFO,
                        TAG,
                        "generateSummaryForHistoricalData end, costTime: ${costTime}ms"
                    )
                    return true
                }
                val list = ArrayList<RichNote>()
                // Mutates each RichNote in place and collects it so the whole batch is written in
                // one repository call.
                richNoteListWithoutSummary.forEach {
                    updateSummary(it)
                    list.add(it.richNote)
                }
                // 更新摘要
                RichNoteRepository.updateRichNoteSummaryDataList(list)
                NoteLoggers.untitledLogger.log(
                    Log.INFO, TAG,
                    "tryGenNoteSummary updateRichNoteSummaryDataList"
                )
            }
        } else {
            NoteLoggers.untitledLogger.log(
                Log.INFO, TAG,
                "generateSummaryForHistoricalData isGeneratingSummary so return"
            )
        }
        return false
    }

    /**
     * Fills every summary field on the RichNote in memory; callers must persist it themselves, as
     * tryGenNoteSummary and updateSummaryInDataBase do.
     */
    fun updateSummary(richNoteWithAttachments: RichNoteWithAttachments) {
        val richNote = richNoteWithAttachments.richNote
        val showAttachment =
            richNoteWithAttachments.findNoteListShowImage()
        // Sets the display flag on the chosen attachment, which is then placed first in
        // summaryAttachments.
        showAttachment?.isShowAttachment = true
        val summaryAttachments = mutableListOf<Attachment>().apply {
            showAttachment?.let {
                this.add(showAttachment)
            }
        }
        // Round-trips the attachment list through Gson, so the appended entries are objects parsed
        // from JSON; a null list serializes to null JSON, parses back to null and adds nothing.
        val s = StringUtils.gson.toJson(richNoteWithAttachments.attachments)
        strToAttachmentList(s)?.let { summaryAttachments.addAll(it) }
        richNote.summaryAttachment =
            StringUtils.gson.toJson(summaryAttachments)

        // Counts all attachments, not just the ones shown; 0 when the list is null.
        richNote.summaryAttachmentSize =
            richNoteWithAttachments.attachments?.size ?: 0

        richNote.isPaintPic =
            richNoteWithAttachments.isPaintPic(showAttachment)
        val newTitleAndContentPair =
            genTitleAndContent(MyApplication.getAppContext(), richNoteWithAttachments)
        richNote.summaryTitle = newTitleAndContentPair.first
        richNote.summaryContent = newTitleAndContentPair.second
        richNote.phoneName = richNoteWithAttachments.speechLogInfo?.phoneName ?: ""
        richNote.phoneNumber = richNoteWithAttachments.speechLogInfo?.phoneNumber ?: ""
        richNote.allAttachmentFileName = genAllAttachmentFileName(richNoteWithAttachments)
        richNote.attachmentLrc = getRichNoteSpeechLogInfoList(richNoteWithAttachments)
            .take(MAX_LENGTH_ATTACHMENT_LRC)
        richNote.isShowAttachmentIcon = richNoteWithAttachments.noteHasFile()
        // Bit mask of the note's types; see getNoteFlag for the bit order.
        richNote.noteTypeFlag = getNoteFlag(richNoteWithAttachments)
        // A null result, when neither branch of isSummaryEdit applies, is stored as true.
        richNote.isSummaryEdit = isSummaryEdit(richNoteWithAttachments) ?: true
        richNote.summarySpeechType =
            richNoteWithAttachments.speechLogInfo?.speechType ?: 0
        richNote.summaryVersion = CURRENT_SUMMARY_VERSION
    }

    /**
     * If no note matches localId the list stays empty and the repository is called with an empty
     * list.
     */
    fun updateSummaryInDataBase(localId: String) {
        val sources =
            RichNoteRepository.findRichNoteWithAttachments(localId)
        val list = ArrayList<RichNote>()
        sources?.let {
            updateSummary(it)
            list.add(it.richNote)
        }
        RichNoteRepository.updateRichNoteSummaryDataList(
            list
        )
    }

    private
    /**
     * Every file name is followed by a comma, trailing one included: two attachments give
     * "a.png,b.mp3,"; no attachments give an empty string.
     */
    fun genAllAttachmentFileName(richNote: RichNoteWithAttachments): String =
        StringBuilder().run {
            richNote.attachments?.forEach {
                append(it.fileName)
                append(SPLIT)
            }
            toString()
        }

    private
    /**
     * When the note has its own title the whole shortened summary is the content; otherwise the
     * title was taken from the pair, so only the pair's remainder is used.
     */
    fun genContent(
        content: String, richNote: RichNoteWithAttachments,
        titleContentPair: Pair<String, String>
    ) =
        if (richNote.richNote.title.isNullOrEmpty()) {
            titleContentPair.second
        } else {
            content
        }

    private
    /**
     * Fallback order: the note's own title, a generated default when the summary is empty, then
     * the pair's title. Still empty, it uses the first page result's title, or the link string
     * when that title is blank, and finally the no-title string.
     */
    fun genOldTitle(
        content: String,
        richNoteWithAttachments: RichNoteWithAttachments,
        titleContentPair: Pair<String, String>
    ): String {

        val context = MyApplication.getAppContext()
        val newRichNote = richNoteWithAttachments.richNote
        val pageResults = richNoteWithAttachments.richNote.extra?.pageResults

        var title =
            when {
                newRichNote.title.isNullOrEmpty().not() -> {
                    newRichNote.title
                }

                content.isEmpty() -> {
                    RichNoteTitleHelper.generateDefaultTitle(context, richNoteWithAttachments)
                }

                else -> {
                    titleContentPair.first
                }
            }

        // pageResults is only consulted when every earlier source produced a null or empty title.
        if (title.isNullOrEmpty()) {
            title =
                if (pageResults.isNullOrEmpty()) {
                    ""
                } else {
                    pageResults[0].title
                        .takeIf { it.trim().isNotEmpty() } ?: context.resources.getString(
                        R.string.note_link
                    )
                }
        }
        return title.orEmpty().takeIf { it.isNotEmpty() }
            ?: context.getString(
                R.string.note_no_title
            )
    }

    private
    /**
     * Quick-note positioning uses only the list size: with 3 items, index 0 gives 1, index 1 gives
     * 2 and index 2 gives 3; a single item gives 4.
     */
    fun genRichNoteItem(
        count: Int,
        index: Int,
        data: NoteHomePage
    ): RichNoteItem {
        // 位置：1 首项，2 中间项，3 末项，4 唯一项
        val position =
            when {
                count == 1 -> 4
                index == 0 -> 1
                index == count - 1 -> 3
                else -> 2
            }
        return RichNoteItem(
            summaryData = data.textNote, bgPositionType = position
        )
    }

    /**
     * View type 6 marks records that RichNoteSummaryGroupHelper rejects as rich notes; all others
     * use 1.
     */
    private fun genRichNoteItem(
        list: List<NoteHomePage>,
        index: Int,
        data: NoteHomePage,
        realFolderGuid: String,
        tag: RichNoteItem.TAG
    ): RichNoteItem {
        val notRichNote = RichNoteSummaryGroupHelper.isNotRichNote(data)
        val viewType: Int
        if (notRichNote) {
            viewType = 6
        } else {
            viewType = 1
        }

        val isGroupByPeople = tag == RichNoteItem.TAG.GROUP_BY_PEOPLE
        val isRecentDeleteFolder = FolderFactory.isRecentDeleteFolder(realFolderGuid)
        val isTopped = data.topTime > 0
        val isSummaryFolder = FolderFactory.isSummaryFolder(realFolderGuid)
        // Start and end checks use the same priority: recent-delete lists form one block, people
        // grouping applies only inside the summary folder, topped notes form their own block, and
        // everything else uses the other-group rules.
        val isCurrStart: Boolean = if (isRecentDeleteFolder) {
            index == 0
        } else if (isGroupByPeople && isSummaryFolder) {
            RichNoteSummaryGroupHelper.isGroupStart(list, index)
        } else if (isTopped) {
            RichNoteGroupHelper.isToppedStart(index)
        } else {
            RichNoteSummaryGroupHelper.isGroupOtherStart(list, index)
        }
        val isCurrEnd: Boolean = if (isRecentDeleteFolder) {
            index == list.size - 1
        } else if (isGroupByPeople && isSummaryFolder) {
            RichNoteSummaryGroupHelper.isGroupEnd(list, index)
        } else if (isTopped) {
            RichNoteSummaryGroupHelper.isToppedEnd(list, index)
        } else {
            RichNoteGroupHelper.isGroupOtherEnd(list, index)
        }

        // 位置：1 首项，2 中间项，3 末项，4 唯一项
        val position =
            if (isCurrStart && isCurrEnd) {
                // A card that both starts and ends its group is alone in it and gets position 4.
                4
            } else {
                if (isCurrStart) {
                    1
                } else {
                    if (isCurrEnd) {
                        3
                    } else {
                        2
                    }
                }
            }
        // Outside the all-notes and recent-delete views the flag is true when the note's folder
        // equals the viewed folder; inside those two views it is true when the note's folder is
        // the uncategorized one.
        val folderGuid = data.folderId
        val isExternal =
            if (
                !(FolderFactory.isAllNotesFolder(realFolderGuid) ||
                        FolderFactory.isRecentDeleteFolder(realFolderGuid))
            ) {
                realFolderGuid == folderGuid
            } else {
                FolderFactory.isUncategorizedFolder(folderGuid)
            }
        return RichNoteItem(
            viewType = viewType, tag = tag, summaryData = data.textNote,
            paintData = data.paintNote, bgPositionType = position, isFolderSameToCurrent = isExternal
        )
    }

    private
    /**
     * Returns an empty title when the note has no title and the summary is empty, unlike
     * genOldTitle.
     */
    fun genTitle(
        content: String, richNote: RichNoteWithAttachments,
        titleContentPair: Pair<String, String>
    ): String =
        if (richNote.richNote.title.isNullOrEmpty().not()) {
            richNote.richNote.title.orEmpty()
        } else if (content.isNotEmpty()) {
            titleContentPair.first
        } else {
            ""
        }

    /**
     * Bits in order: 1 voice, 2 file card, 4 pictures, 8 table, 16 cover; a note with pictures and
     * a table gets 4 + 8 = 12.
     */
    private fun getNoteFlag(richNote: RichNoteWithAttachments): Int {
        var flagVal = 0
        val boolArray = booleanArrayOf(
            richNote.isVoicesNote(),
            richNote.isFileCardNote(),
            richNote.isPicturesNote(),
            richNote.isTableNote(),
            richNote.isCoverNote()
        )
        boolArray.forEachIndexed { index: Int, flag: Boolean ->
            if (flag) {
                flagVal += (1 shl index)
            }
        }
        return flagVal
    }

    private
    fun getRichNoteSpeechLogInfoList(richNote: RichNoteWithAttachments): String {
        return ""
    }

    /**
     * Starts from the plain text; when the note has a title and rich raw text in which
     * TitleVisitor finds a title, the text is taken from the visitor instead.
     */
    private fun getSummarySourceContent(richNoteWithAttachments: RichNoteWithAttachments): String {
        val richNote = richNoteWithAttachments.richNote
        var summarySource = richNote.text
        if (!richNote.title.isNullOrEmpty() && richNote.rawText.isNotEmpty()) {
            val visitor =
                TitleVisitor().apply { parse(richNote.rawText) }
            if (visitor.title.isNotEmpty()) {
                summarySource = visitor.getText(summarySource)
            }
        }
        return summarySource
    }

    /**
     * Splits summaryText into a pair, using the single-line mode when it has no newline after
     * trimming.
     */
    private fun getTitleAndContentPairBySummary(summaryData: RichNoteSummaryData):
            Pair<String, String> {
        val summaryContent = summaryData.summaryText.orEmpty()
        return TitleContentShowHelper.getSuitablePair(
            summaryContent,
            !summaryContent.trim().contains("\n")
        )
    }

    /**
     * abs makes a stored time more than a day in the future count as due as well; the period is
     * 86,400,000 ms.
     */
    private fun isNeedCheckSummary() =
        abs(lastCheckSummaryTime - System.currentTimeMillis()) > VALIDATION_PERIOD

    /**
     * Folder-based notes read the edit state from extra, speech-log notes from their log info; any
     * other note yields null.
     */
    private fun isSummaryEdit(richNote: RichNoteWithAttachments): Boolean? {
        val summaryEdit = when {
            richNote.richNote.folderGuid == "00000000_0000_0000_0000_000000000003" -> richNote.richNote.extra?.isSummaryEdited()
            richNote.speechLogInfo != null -> richNote.speechLogInfo?.isSummaryEdited()
            else -> null
        }
        return summaryEdit
    }

    /**
     * Display-time variant built from stored summary data: title falls back from title to
     * summaryTitle to empty. When both title and content are blank the summaryText split is used;
     * a still-blank title takes the helper default and then the no-title string.
     */
    fun genTitleAndContent(context: Context, summaryData: RichNoteSummaryData):
            Pair<String, String> {
        val helper = RichNoteTitleHelper
        val title =
            if (helper.isAllSpaceChars(summaryData.title).not()) {
                summaryData.title
            } else if (helper.isAllSpaceChars(summaryData.summaryTitle).not()) {
                summaryData.summaryTitle
            } else {
                ""
            }
        val content = summaryData.summaryContent.orEmpty()

        val newTitleAndContentPair =
            if (helper.isAllSpaceChars(title) && helper.isAllSpaceChars(content)) {
                val summaryPair = getTitleAndContentPairBySummary(summaryData)
                Pair(summaryPair.first, summaryPair.second)
            } else {
                Pair(title, content)
            }

        // Blank here also covers titles made only of space characters, which the helper then
        // replaces with a default.
        val finalTitle = helper.isAllSpaceChars(newTitleAndContentPair.first).let {
            if (it) {
                helper.getDefaultTitle(context, summaryData)
            } else {
                newTitleAndContentPair.first
            }
        }
        val result = if (finalTitle.isNullOrEmpty()) {
            context.resources.getString(R.string.note_no_title)
        } else {
            finalTitle
        }
        return Pair(result, newTitleAndContentPair.second)
    }
}
