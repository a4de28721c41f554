/*
 * Turns incoming shares (web cards, plain text, links and media files) into an ordered shareDatas
 * list, and later writes that list into a note. The parse methods append or replace ShareData
 * entries, using empty entries as separators, and set richNoteTitle, limiter and
 * unSupportedErrorMsg. saveInternal then runs saveJob on IO. It loads or builds mRichData, fills
 * it up to the image count and the 30000-character limit through splitAndSaveNotesAsync and
 * addToNoteStep, and turns the overflow into extra notes through saveRestDataToNewNote. The
 * counters addContentNum, isAddData and isMoreLimit are shared across these steps, so parsing must
 * finish before saving starts. The caller learns the outcome as SAVE_SUCCESS or SAVE_CANCEL on the
 * captureSave channel.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.heytap.okhttp.extension.util.HtmlUtils
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getAddAttachCount
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.ShareRichSplitHelper
import com.nearme.note.external.result.impl.VideoResultHandler
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ShareResult
import com.nearme.note.model.SharePanel
import com.nearme.note.model.findPicture
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.SystemShareUtils
import com.nearme.note.util.refreshCardAll
import com.ixlalor.note.R
import com.oplus.cloud.sync.richnote.RichNoteFactory
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.utils.ToastUtils2
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlSpanWriter
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.transform.manager.htmlTransManager

import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

/**
 * The save and load coroutines run in viewModelScope, so clearing the view model cancels them.
 */
class ShareActivityViewModel : ViewModel() {

    /**
     * Holds the note that was picked as the save target. When it is null, saveInternal builds a
     * new note in the collection folder instead.
     */
    val storeRichNote = MediatorLiveData<RichNoteWithAttachments>()
    /** The note picked in the share note list; getRichNote loads it into storeRichNote. */
    val noteId = MutableLiveData<String>()
    /** Field, so that the list fragment's setMListMode stands beside it. */
    @JvmField var mListMode = false
    var mUiConfig: Int? = null
    var mSaveDialog: Dialog? = null
    var isSaveInterrupt = false
    /** The job that runs StartTimerCoroutine; cancelTimer ends it. */
    var timerJob: Job? = null
    /**
     * Used for every conversion, insert, update and load of rich notes in this class.
     */
    private val repository = RichNoteRepository

    @JvmField val focusInfo: FocusInfoLogger = FocusInfoLogger()
    /**
     * Set true when addToNoteStep or addRichPartToNote advances past at least one item in the
     * current note. showSplitToast uses it to count the current note and to choose its wording.
     */
    var isAddData: Boolean = false

    /** Observed by the share edit panel, which builds its adapter from the list. */
    val shareDatas = MutableLiveData<CopyOnWriteArrayList<ShareData>>(CopyOnWriteArrayList(mutableListOf(ShareData.emptyInstance())))
    /**
     * True once constructWithoutAttachments has built a fresh note. saveInternal then inserts
     * rather than updates, and showSplitToast picks the new-notes wording.
     */
    var mIsCreateNote = false
    /**
     * The note being filled during a save; saveInternal replaces it on each run.
     */
    var mRichData: RichData? = null
    /**
     * Either the url of a shared web card or the complete url that SystemShareUtils finds in
     * shared text.
     */
    var shareUrl: String? = null
    /**
     * Only set when saving into an existing note. doInsertPicPre also uses it to refresh that
     * note's widget.
     */
    var richNoteLocalId: String? = null
    /**
     * localId of the note that saveInternal last inserted or updated.
     */
    var richNoteId: String? = null

    /**
     * Becomes true once saveInternal passes the empty-note check and writes to the database.
     */
    var hasUpdateToDb = false
    var insertProcessing = false
    /**
     * True while the current note is being written; splitAndSaveNotesAsync also clears it.
     */
    var isInSaving = false
    var isSaving = false
    @JvmField
    var saveJob: Job? = null

    /**
     * setLimit records a flag and a type. Type 1 comes from parseMediaFiles and type 2 from rich
     * html in parseWebCardData. splitAndSaveNotesAsync takes its rich split path only for type 2.
     */
    var limiter = ShareDataLimiter(false, -1)

    /**
     * True after a save that produced extra notes, or when there were more media files than the
     * current note could take.
     */
    var isMoreLimit = false
    /**
     * Characters still allowed in the current note. saveInternal sets it to 30000 minus the note's
     * character count. saveTextSteps and inline web cards subtract from it.
     */
    var addContentNum = 0

    /**
     * The app that shared. Its label can stand in for an empty title, and its package name is
     * stored on newly built notes.
     */
    var sourcePackage : SourcePackage? = null

    /**
     * Set only through handleTitle. If this is empty and shareDatas is empty too, the save is
     * cancelled.
     */
    var richNoteTitle: String? = null
    var collectionFolder: Folder? = null

    @get:VisibleForTesting
    var unSupportedErrorMsg: String? = null

    companion object {
        const val TAG = "ShareActivityViewModel"
        /**
         * Values sent on the captureSave channel at the end of saveInternal.
         */
        const val SAVE_SUCCESS = 0
        const val SAVE_CANCEL = 1

        const val PACKAGE_NAME = "package_name"

        const val SHARED_URL = "share_url"
        const val NOTE_ID = "note_id"

    }

    /**
     * Raw html of a rich web share, kept for the type 2 split path.
     */
    var mShareRichText: String? = null

    /**
     * Looks up the folder by its fixed guid through the DAO on the calling thread, so it runs
     * inside saveJob on IO. When the folder is missing, FolderUtil creates it and collectionFolder
     * is left null for this run.
     */
    private fun checkCollectionIsExistAndCreate(): Boolean {
        val dao = AppDatabase.getInstance().foldersDao()
        collectionFolder = dao.findByGuid("00000000_0000_0000_0000_000000000005")
        if (collectionFolder == null) {
            FolderUtil.createCollectionNoteByFolderGuid()
            return true
        }
        return true
    }

    /**
     * Moves createMediaAttachmentWork onto the IO dispatcher. Callers add the result to their
     * attachment lists only when it is not null.
     */
    private suspend fun createMediaAttachment(
        activity: Activity?,
        picAtt: Attachment?,
        noteGuid: String?,
        mime: MediaFileInfo,
        needMediaMetaData: Boolean = false
    ): Attachment? {
        return withContext(Dispatchers.IO) {
            createMediaAttachmentWork(mime, picAtt, noteGuid,needMediaMetaData,activity)
        }
    }

    /**
     * Falls back to the favorite_source string built from the source label when the title is
     * empty. The result is capped at 50 characters: a 60-character title keeps its first 50, and a
     * 50-character title is unchanged. If both the title and the label are empty, richNoteTitle
     * keeps the given null or empty value.
     */
    private fun handleTitle(title: String?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleTitle first title size = " + title?.length)
        richNoteTitle = title
        if (TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(sourcePackage?.label)) {
                richNoteTitle = MyApplication.appContext.getString(R.string.favorite_source, sourcePackage?.label)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleTitle label is null")
            }
        }
        val finalTitle = richNoteTitle
        if (finalTitle != null && finalTitle.length >= 50) {
            richNoteTitle = finalTitle.substring(0, 50)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleTitle end title size = " + richNoteTitle?.length)
    }

    /**
     * Picks a thumbnail by media kind. Images are decoded from their uri, videos give a frame, and
     * audio and documents use fixed asset images. For every kind except images, a null activity
     * yields null. An unsupported kind also yields null, which makes doInsertPicPre give up on the
     * file.
     */
    private suspend fun preparePicBitmap(
        activity: Activity?,
        mediaFile : MediaFileInfo,
    ): Bitmap? {
        val isImage = mediaFile.isImage()
        val uri = mediaFile.uri

        if (isImage) {
            val bitmap = MediaUtils.getThumbBitmapFromUri(uri)
            return bitmap
        } else if (mediaFile.isAudio()) {
            val bm = activity?.assets?.open(PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT)
                ?.let {
                    MediaUtils.getThumbBitmapFromInputStream(it)
                }
            return bm
        } else if (mediaFile.isVideo()) {
            val bm = activity?.let {
                VideoResultHandler.getVideoFrame(
                    it,
                    uri
                )
            }
            return bm
        } else if (mediaFile.isDocument()) {
            val bm = activity?.assets?.open(PresetNoteSpeechUtils.PRESET_NOTE_FILE_CARD_ATTACHMENT)
                ?.let {
                    MediaUtils.getThumbBitmapFromInputStream(it)
                }
            return bm
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "mediafile is not support")
            return null
        }

    }

    /**
     * Surrounds the card with separators. A leading empty entry is added unless the list ends with
     * a type 0 entry. For example, [image] becomes [image, empty, card, empty], [text] becomes
     * [text, card, empty], and [] becomes [empty, card, empty]. Only emptiness is logged, never
     * the values.
     */
    private fun addWebCardToDataList(data: ShareResult, dataList: ArrayList<ShareData>) {
        val withTitle = !TextUtils.isEmpty(data.title)
        val withUrl = !TextUtils.isEmpty(data.url)
        val iconUrl = !TextUtils.isEmpty(data.iconUrl)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "title is not empty: " + withTitle
                    + " url is not empty: " + withUrl + " iconUrl is not empty: " + iconUrl
        )

        if (dataList.isEmpty() || dataList.last().type != 0) {
            dataList.add(ShareData.emptyInstance())
        }
        dataList.add(ShareData(2, dataResult = data))
        dataList.add(ShareData.emptyInstance())
    }

    /**
     * Parses the html and appends it to the end of mRichData. Top-level text nodes become text
     * items. Media nodes are copied into a new attachment file owned by the note and become image
     * items. A media node that fails to copy is logged and skipped. Nothing happens while
     * mRichData is null.
     */
    fun addRichPartToNote(addHtml: String) {
        mRichData?.let { data ->
            var pos = data.extItems.size
            val before = data.extItems.size
            val wrapHtml = htmlTransManager.wrapInHtml(addHtml)
            val nodes = HtmlStandardParser.parse(wrapHtml, true)
            for (index in nodes.indices) {
                val node = nodes[index]
                // Lets a cancelled save stop mid-parse; items that were already added stay in the
                // note.
                saveJob?.ensureActive()
                if (node is TextNode) {
                    // Only level-1 text nodes are taken, so text that is nested under another node
                    // is not added twice.
                    if (node.level == 1) {
                        data.addExtItem(pos++, Data(0, SpannableStringBuilder(node), null))
                    }
                } else if (node is MediaNode) {
                    try {
                        val uri = Uri.parse(node.src)
                        // Refuses file uris that resolve into this app's own data directory, so
                        // shared html cannot copy the app's private files into a note.
                        if (isAppPrivateFileUri(MyApplication.appContext, uri)) {
                            throw IllegalArgumentException("media src points into app data dir")
                        }
                        val randomUUID = UUID.randomUUID().toString()
                        val picAtt = Attachment(randomUUID, data.noteGuid, 0)
                        FileUtil.copyFileFromUri(
                            MyApplication.appContext, uri,
                            picAtt.absolutePath(MyApplication.appContext)
                        )
                        // pos advances only after the copy succeeded, so a failed media node
                        // leaves no gap and does not count toward isAddData.
                        data.addExtItem(pos, Data(2, null, picAtt))
                        pos++
                    } catch (t: Throwable) {
                        NoteLoggers.untitledLogger.error(
                            TAG,
                            "parseHtmlData: MediaNode failed=${t.message}"
                        )
                    }
                }
            }
            // For example, if three items were added, pos - before is 3 and isAddData is true.
            isAddData = (pos - before) > 0
        }
    }

    @VisibleForTesting
    fun addWebCardToNote() {
        mRichData?.let { data ->
            val datas = shareDatas.value ?: return
            for (shareData in datas) {
                if (shareData.isEmpty()) {
                    continue
                }
                when (shareData.type) {
                    2 -> {
                        val dataResult = shareData.dataResult
                        if (dataResult != null) {
                            val pos = data.extItems.size
                            val card = PageResult(
                                url = dataResult.url ?: "",
                                cover = dataResult.iconUrl ?: ""
                            )
                            card.title = dataResult.title ?: ""
                            card.content = dataResult.text ?: ""
                            data.addExtItem(pos, Data(4, card = card))
                        }
                    }
                }
            }
        }
    }

    @VisibleForTesting
    suspend fun addToNoteStep(
        activity: Activity,
        richData: RichData,
        picAtts: List<Attachment>,
        restMediaFiles: List<MediaFileInfo>,
        addImgNum: Int
    ): List<RichNoteWithAttachments> {
        var pos = richData.extItems.size
        val before = richData.extItems.size
        var card: PageResult? = null
        var restTexts = ""
        val extraDataTasks = mutableListOf<RichNoteWithAttachments>()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"shareDatas ${shareDatas.value?.size}")
        var picPos = 0
        shareDatas.value?.forEach { shareData ->
            if (shareData.isEmpty()) {
                return@forEach
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"addToNoteStep ${shareData.type}")
            saveJob?.ensureActive()

            when {
                shareData.isAttachmentType() -> {
                    if (picPos < addImgNum && picAtts.isNotEmpty()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "picPos $picPos，size:$pos")
                        // The prepared thumbnail becomes an image item (type 2) at the current
                        // position. A separate media attachment for the same file is then added to
                        // subAttachments.
                        richData.addExtItem(pos, Data(2, null, picAtts[picPos]))
                        shareData.mediaFile?.let {
                            val picAtt = createMediaAttachment(activity,picAtts[picPos], richData.noteGuid, it)
                            if(picAtt != null){
                                richData.subAttachments.add(picAtt)
                            }
                        }
                        picPos++
                        pos++
                    }
                }
                else -> {
                    when (shareData.type) {
                        // 文本
                        0 -> {
                            // Any tail that did not fit is concatenated to the text from earlier
                            // entries and ends up in the overflow text notes.
                            restTexts += saveTextSteps(activity, richData, shareData, pos)
                        }

                        // 网页卡片
                        2 -> {
                            // Both producers of type 2 entries in this class always set
                            // dataResult.
                            val dataResult = shareData.dataResult!!
                            // Example: with addContentNum at 100 and a url of 30 characters, the
                            // card goes inline and addContentNum drops to 70. With addImgNum at 0,
                            // the card always goes to overflow.
                            if (addImgNum > 0 && addContentNum >= (dataResult.url?.length ?: 0)) {
                                val pageResult = PageResult(
                                    url = dataResult.url ?: "",
                                    cover = dataResult.iconUrl ?: "",
                                ).apply {
                                    title = dataResult.title ?: ""
                                    content = dataResult.text ?: ""
                                }
                                richData.addExtItem(
                                    pos, Data(4, card = pageResult)
                                )
                                addContentNum -= dataResult.url?.length ?: 0
                            } else {
                                // Only the latest card that did not fit is kept; it is attached to
                                // the last overflow text note.
                                card = PageResult(
                                    url = dataResult.url ?: "",
                                    cover = dataResult.iconUrl ?: ""
                                )
                                card!!.title = dataResult.title ?: ""
                            }
                        }
                    }
                    // pos advances for every non-attachment entry, including a card that went to
                    // overflow.
                    pos++
                }
            }
        }

        extraDataTasks.addAll(saveRestDataToNewNote(activity, richData, restMediaFiles, restTexts, card))
        isAddData = (pos - before) > 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"size:$pos, before:$before")
        return extraDataTasks
    }

    @VisibleForTesting
    suspend fun saveRestDataToNewNote(
        activity: Activity,
        richData: RichData,
        restMediaFiles: List<MediaFileInfo>,
        restText: String,
        restCard: PageResult?
    ): List<RichNoteWithAttachments> {
        if (restMediaFiles.isEmpty() && restText.isEmpty() && restCard == null) {
            return emptyList()
        }
        val createTasks = mutableListOf<RichNoteWithAttachments>()

        // Overflow text and media are handled separately. Text notes, with the leftover card,
        // come first and media notes follow.
        if (restText.isNotEmpty() || restCard != null) {
            val splitResult = mutableListOf<ShareData>()
            ShareRichSplitHelper.splitTextData(restText)?.let {
                splitResult.addAll(it)
            }
            // A leftover card with no leftover text still gets one empty chunk, so there is a note
            // to carry the card.
            if (splitResult.isEmpty() && restCard != null) {
                splitResult.add(ShareData.emptyInstance())
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitResult:${splitResult.size}")

            splitResult.forEachIndexed { index, shareData ->
                saveJob?.ensureActive()
                // A fresh Data copy per note, so setting the indexed title does not change
                // richData.title.
                val titleData = Data(
                    richData.title.type, richData.title.text,
                    richData.title.attachment, richData.title.card
                )
                titleData.text = ShareRichSplitHelper.getIndexedTitle(richData, index)
                // Only the last text note carries the leftover card.
                val cardData = if (index == splitResult.lastIndex) restCard else null
                val textNote = ShareRichSplitHelper.createNewTextNote(
                    activity, titleData, shareData.text, cardData, sourcePackage
                )
                createTasks.add(textNote)
            }
        }

        val textNoteCount = createTasks.size
        ShareRichSplitHelper.splitFilesData(restMediaFiles)?.forEachIndexed { index, list ->
            saveJob?.ensureActive()
            val title = Data(
                richData.title.type, richData.title.text,
                richData.title.attachment, richData.title.card
            )
            title.text = ShareRichSplitHelper.getIndexedTitle(richData, textNoteCount + index)
            val createNewImageNote = createNewImageNote(list, title, saveJob, activity)
            createTasks.add(createNewImageNote)
        }

        return createTasks
    }

    /**
     * Builds a new note in memory only, with a random guid and the same create and update time.
     * Each file gets a thumbnail attachment and a media tag in rawText, sized by screen density.
     * createMediaAttachment is still called when no thumbnail could be made, in which case it
     * receives a null picAtt. Cancelling saveJob stops the loop between files.
     */
    suspend fun createNewImageNote(
        files: List<MediaFileInfo>?,
        newTitle: Data,
        saveJob: Job?,
        activity: Activity?
    ): RichNoteWithAttachments {
        val createDate = System.currentTimeMillis()
        val noteGuid = UUID.randomUUID().toString()
        val note = RichNoteFactory.createRichNote(noteGuid, createDate).apply {
            updateTime = createDate
            title = newTitle.text.toString()
            rawTitle = newTitle.text?.let { spannable -> HtmlUtils.toHtml(spannable) }
        }
        val attachments = mutableListOf<Attachment>()
        val htmlText = StringBuilder()
        // Media tags in the html are scaled by this density value.
        val density = MyApplication.appContext.resources.displayMetrics.density
        files?.forEach { file ->
            saveJob?.ensureActive()
            val picAtt = doInsertPicPre(activity,file, note.localId)
            picAtt?.let {
                attachments.add(it)
                val width = picAtt.picture?.width?:0
                val height = picAtt.picture?.height?:0
                HtmlSpanWriter.appendMediaAttachment(
                    density,htmlText, picAtt.attachmentId, width,
                    height, null
                )
            }
            val mediaPickAtt = createMediaAttachment(activity,
                picAtt, note.localId, file
            )
            if(mediaPickAtt != null){
                attachments.add(mediaPickAtt)
            }
        }
        // The note's body is only the media tags; it has no text.
        note.rawText = htmlText.toString()

        return RichNoteWithAttachments(note, attachments)
    }

    @VisibleForTesting
    fun saveTextSteps(context: Context, richData: RichData, data: ShareData, size: Int): String {
        var restTexts: String
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"saveTextSteps: size:${data.text?.length} ," +
                "addCount:${addContentNum}")
        val copy = data.text.toString()
        val cutStr = if (addContentNum >= copy.length) {
            addContentNum -= copy.length
            restTexts = ""
            copy
        } else {
            val title = copy.substring(0, addContentNum)
            restTexts = copy.substring(addContentNum, copy.length)
            title
        }
        richData.addExtItem(size, Data(0, SpannableStringBuilder(cutStr), null))
        return restTexts
    }

    @VisibleForTesting
    fun isShareDataEmpty(): Boolean {
       return shareDatas.value.isNullOrEmpty() ||  shareDatas.value!!.all { it.isEmpty() }
    }

    /**
     * Builds a new note in the collection folder, with one empty body item and the given title (an
     * empty title item when the title is null). The statistics record is written on IO without
     * waiting. Sets mIsCreateNote so that saveInternal inserts the note.
     */
    private fun constructWithoutAttachments(title: String?): RichData {
        val extItems = mutableListOf(Data.emptyInstance())
        val noteTitle =
            title?.let { Data(0, SpannableStringBuilder(it)) } ?: Data.emptyInstance()

        mIsCreateNote = true
        val newNote = RichNote(folderGuid = "00000000_0000_0000_0000_000000000005").apply {
            this.title = title
            packageName = sourcePackage?.richDataPackageName
            updateTime = System.currentTimeMillis()
        }
        viewModelScope.launch(Dispatchers.IO){
            saveNoteRecord(newNote)
        }
        mRichData = RichData(note = newNote, title = noteTitle, extItems = extItems)
        return mRichData!!
    }

    /**
     * Returns as soon as saveJob is launched; the result comes later on captureSave. Each early
     * return@launch sends SAVE_CANCEL and skips the success handling. An exception in the block,
     * including one from ensureActive after cancellation, reaches onFailure.
     */
    suspend fun saveInternal(activity: Activity, captureSave : Channel<Int>?) {

        isMoreLimit = false
        isAddData = false
        saveJob = viewModelScope.launch(Dispatchers.IO){
            val result = kotlin.runCatching {
                if(!checkCollectionIsExistAndCreate()){
                    captureSave?.send(SAVE_CANCEL)
                    return@launch
                }
                if (isShareDataEmpty() && richNoteTitle.isNullOrEmpty()){
                    captureSave?.send(SAVE_CANCEL)
                    return@launch
                }
                // An existing target note is converted into editable RichData; otherwise a fresh
                // note is built.
                val value = storeRichNote.value
                if (value != null) {
                    mRichData = repository.convert(value)
                } else {
                    mRichData = constructWithoutAttachments(richNoteTitle)
                }

                val picAtts = mutableListOf<Attachment>()
                val restMediaFiles = mutableListOf<MediaFileInfo>()
                val currentData = mRichData
                // 0 once the note has reached its image limit; otherwise the count that
                // getAddAttachCount reports.
                val addImgNum =
                    if (currentData != null && currentData.reachImageLimit()) 0 else mRichData?.getAddAttachCount() ?: 0
                // 笔记字数上限 30000
                val addNum = 30000 - (mRichData?.totalCharCount ?: 0)
                if (addNum > 0) {
                    addContentNum = addNum
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"addImgNum:$addImgNum,addNum:$addNum ")
                val multiNoteTask = splitAndSaveNotesAsync(
                    activity, addImgNum, picAtts, restMediaFiles, mRichData
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"extra note size :${multiNoteTask.size} ")
                // Converted after filling, so the stored note includes everything that
                // addToNoteStep added.
                val updateNote = mRichData?.let { repository.convert(it, sourcePackage = sourcePackage) }
                if (mRichData != null) {
                    isInSaving = true
                    if (updateNote != null) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG, TAG,
                            "saveInternal mIsCreateNote=" + mIsCreateNote + ",reNewRichNoteWithAtt:" +
                                    updateNote.attachments?.size
                        )
                        // A note with no content, no attachments and no speech log is not written.
                        if (updateNote.richNote.isEmpty()&&(updateNote.attachments.isNullOrEmpty())
                            && updateNote.speechLogInfo==null){
                            NoteLoggers.untitledLogger.log(
                                Log.INFO, TAG,
                                "saveInternal the note is empty, cancel!"
                            )
                            captureSave?.send(SAVE_CANCEL)
                            return@launch
                        }
                        hasUpdateToDb = true
                        // New notes are inserted and existing ones updated; the second argument to
                        // update is false.
                        if (mIsCreateNote) {
                            repository.insertBySuspend(updateNote)
                        } else {
                            repository.update(updateNote, false)
                        }
                        richNoteId = updateNote.richNote.localId
                        // Only an existing note refreshes its widget, and only when it has no
                        // picture or its picture file exists. Errors here are logged so they do
                        // not fail the save.
                        if (value?.richNote != null) {
                            try {
                                richNoteLocalId = value.richNote.localId
                                val pictureAttachment = updateNote.findPicture()
                                val widgetPictureKey = pictureAttachment?.absolutePath(MyApplication.appContext)
                                val isFileExist = FileUtil.isFileExist(widgetPictureKey)
                                val lastPathComponent = FileUtil.getLastPathComponent(widgetPictureKey)
                                NoteLoggers.untitledLogger.log(
                                    Log.DEBUG, TAG, "notifyExistWidget "
                                            + "isFileExist = " + isFileExist + " , pathName "
                                            + lastPathComponent + ", mIsCreateNote=" + mIsCreateNote
                                )
                                if (TextUtils.isEmpty(widgetPictureKey) || isFileExist) {
                                    notifyExistWidget(MyApplication.appContext, richNoteLocalId)
                                }
                            } catch (t: Throwable) {
                                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "notifyExistWidget", t)
                            }
                        }
                        isInSaving = false
                    }
                }
                if (multiNoteTask.isNotEmpty()) {
                    // Every extra note goes into the collection folder before they are all created
                    // together.
                    multiNoteTask.forEach {
                        it.richNote.folderGuid = "00000000_0000_0000_0000_000000000005"
                    }
                    ShareRichSplitHelper.createNotesInternal(activity, multiNoteTask)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"isAddData:$isAddData")
                    // For example, 3 extra notes plus content added to the current note gives a
                    // count of 4 in the toast.
                    var size = multiNoteTask.size
                    if (isAddData) size++
                    withContext(Dispatchers.Main) {
                        showSplitToast(size, activity)
                    }
                }
                isMoreLimit = multiNoteTask.isNotEmpty()
            }
            // Any failure reports SAVE_CANCEL and logs the message.
            result.onFailure {
                captureSave?.send(SAVE_CANCEL)
                NoteLoggers.untitledLogger.error(TAG, "save onFailure:${it.message}")
            }.onSuccess {
                // After success, the code signals sync, search indexing and card refresh.
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG, "save onSuccess isMoreLimit = " + isMoreLimit)
                captureSave?.send(SAVE_SUCCESS)
                CloudSyncTrigger.sendDataChangedBroadcast(activity)
                NoteSearchManagerWrapper.notifyDataChange()
                refreshCardAll(activity)
            }
        }
    }

    @VisibleForTesting
    fun showSplitToast(count: Int, activity: Activity) {
        val str = if (isAddData && !mIsCreateNote) {
            activity.resources.getQuantityString(
                R.plurals.tips_split_into_notes_new, count, count
            )
        } else {
            activity.resources.getQuantityString(
                R.plurals.tips_split_into_new_notes_new,
                count, count
            )
        }
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * 分享进来的网络数据
     */
    @VisibleForTesting
    fun parseWebCardData(data: ShareResult?) {
        val tempList = ArrayList<ShareData>()
        if (data != null) {
            handleTitle(data.title)
            shareUrl = data.url
            data.title = richNoteTitle
            if (isSupportRichShare() && !data.htmlText.isNullOrEmpty()) {

                mShareRichText = data.htmlText

                var content = data.htmlText
                if (content == null) {
                    content = ""
                }
                val wrapHtml = htmlTransManager.wrapInHtml(content)
                // Marks the share as over the limit when RichDataHelper says the html is too
                // large, with type 2 so that saving takes the rich split path.
                limiter.setLimit(RichDataHelper.isDataOverLimit(wrapHtml), 2)
                val nodes = HtmlStandardParser.parse(wrapHtml, true)

                for (index in nodes.indices) {
                    val node = nodes[index]
                    if (node is TextNode) {
                        if (node.level == 1) {
                            tempList.add(ShareData(0, SpannableStringBuilder(node)))
                        }
                    } else if (node is MediaNode) {
                        try {
                            val uri = Uri.parse(node.src)
                            if (isAppPrivateFileUri(MyApplication.appContext, uri)) {
                                throw IllegalArgumentException("media src points into app data dir")
                            }
                            // The image entry keeps the parsed uri and the node's width and
                            // height; a node that fails to parse or is refused is logged and
                            // dropped.
                            tempList.add(ShareData(1, null, uri, width = node.width, height = node.height))
                        } catch (t: Throwable) {
                            NoteLoggers.untitledLogger.error(
                                TAG,
                                "parseHtmlData: MediaNode failed=${t.message}"
                            )
                        }
                    }
                }
                addWebCardToDataList(data, tempList)
                shareDatas.value?.addAll(tempList)
            } else {
                val content = data.text
                if (content.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "content is null.")
                    return
                } else {
                    addWebCardToDataList(data, tempList)
                    tempList.add(ShareData.emptyInstance())
                    shareDatas.value?.addAll(tempList)
                }
            }
        }
    }

    /**
     * The edit panel's arguments (ShareEditPanelFragment.newInstance): a web card when one is given,
     * else the shared text. Shared media files come in through parseMediaFiles, which needs the
     * host activity.
     */
    fun parseArgumentsData(arguments: Bundle?) {
        // A null bundle does nothing. A parcelled web card takes priority over text.
        val args = arguments ?: return
        @Suppress("DEPRECATION")
        val webCard = args.getParcelable<ShareResult>(ShareEditPanelFragment.SHARED_ETRX)
        if (webCard != null) {
            parseWebCardData(webCard)
        } else {
            parseTextData(SharePanel(text = args.getString(ShareEditPanelFragment.SHARED_TEXT)))
        }
    }

    /**
     * 分享进来的普通文本数据
     */
    @VisibleForTesting
    fun parseTextData(sharePanel: SharePanel?) {
        // A null panel is ignored.
        if (null == sharePanel) {
            return
        }
        processLink(sharePanel)
    }

    /**
     * 解析分享进来的媒体文件
     */
    @VisibleForTesting
    suspend fun parseMediaFiles(
        mediaFiles: ArrayList<MediaFileInfo>?,
        activity: AppCompatActivity
    ) {
        if (null == mediaFiles || mediaFiles.isEmpty()) {
            return
        }

        // 单个附件上限 200MB
        var mediaSizeLimit = mediaFiles.count {
            it.fileSize >= 200 * 1024 * 1024L
        }
        if(mediaSizeLimit != 0){
            unSupportedErrorMsg = activity.resources?.getString(R.string.insert_attachment_restriction, 200)
        }
        val unSupportMedia = mediaFiles.count {
            !it.isSupported()
        }
        // If every file is unsupported, one message is set; if only some are, another is set.
        // Either one replaces the size message above.
        when(unSupportMedia) {
            mediaFiles.size -> {
                unSupportedErrorMsg = activity.resources?.getQuantityString(R.plurals.tips_select_content_can_not_import, unSupportMedia, unSupportMedia)
            }
            0 -> {}
            else -> {
                unSupportedErrorMsg = activity.resources?.getQuantityString(R.plurals.tips_some_content_can_not_import, unSupportMedia, unSupportMedia)
            }
        }
        // Nothing is added when every file is too large or every file is unsupported.
        if(mediaSizeLimit == mediaFiles.size || unSupportMedia == mediaFiles.size){
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "media files all unsupported")
            return
        }

        // Opening separator between earlier content and the media entries.
        shareDatas.value?.add(ShareData.emptyInstance())

        //对于多个图片分享情况
        limiter.setLimit(mediaFiles.size > 50, 1)

        mediaSizeLimit = mediaFiles.count{
            it.fileSize > 200 * 1024 * 1024L
        }
        if(mediaSizeLimit > 0) {
            withContext(Dispatchers.Main) {
                showAttachmentRestriction(activity)
            }
        }

        val mediaFileList = arrayListOf<MediaFileInfo>()
        mediaFiles.forEach {
            // Keeps only files strictly under 200MB; larger ones have already triggered the
            // restriction toast.
            if(it.fileSize < 200 * 1024 * 1024L){
                mediaFileList.add(it)
            }
        }

        mediaFileList.forEach { mediaFile ->
            val isImage = mediaFile.isImage()
            // Entry type follows the media kind. Files of any other kind are logged and left out.
            if(isImage){
                shareDatas.value?.add(ShareData(1, mediaFile = mediaFile))
            } else if(mediaFile.isAudio()) {
                shareDatas.value?.add(ShareData(4, mediaFile = mediaFile))
            } else if(mediaFile.isVideo()){
                shareDatas.value?.add(ShareData(3, mediaFile = mediaFile))
            } else if(mediaFile.isDocument()){
                shareDatas.value?.add(ShareData(5, mediaFile = mediaFile))
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "shareDatas have data is not support ")
            }
        }

        if (mediaFileList.isNotEmpty()) {
            shareDatas.value?.add(ShareData.emptyInstance())
        }

        focusInfo.updateInfo( mediaFiles.size + 1, 0, 0)

    }

    /**
     * 处理文本链接数据
     * */
    private fun processLink(sharePanel: SharePanel) {
        val title = sharePanel.title
        val iconUrl = sharePanel.iconUrl
        val txt = sharePanel.text
        val deepLink = sharePanel.deepLink
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "title size = " + title?.length + " txt size = " + txt?.length + " iconUrl size = " + iconUrl?.length + " deepLink size = " + deepLink?.length)

        val isTxtNotEmpty = !TextUtils.isEmpty(txt)
        val isDeeLinkNotEmpty = !TextUtils.isEmpty(deepLink)
        if (isTxtNotEmpty || isDeeLinkNotEmpty) {
            // A null result means no url was found and sends the text down the plain-text branch.
            shareUrl = SystemShareUtils.getCompleteUrl(txt)

            if (isDeeLinkNotEmpty) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deepLink is not empty ")
                val tempList = arrayListOf<ShareData>()
                handleTitle(title)
                val shareResult = ShareResult(title = richNoteTitle, text = txt, iconUrl = iconUrl, deeplink = deepLink)
                tempList.add(ShareData(2, dataResult = shareResult))
                tempList.add(ShareData.emptyInstance())
                shareDatas.value = CopyOnWriteArrayList(tempList)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"extText is not empty ")
                shareUrl?.let {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "inset text contain url size " + it.length)

                    val tempList = arrayListOf<ShareData>()
                    handleTitle(title)
                    val shareResult = ShareResult(title = richNoteTitle, text = it, iconUrl = iconUrl)
                    tempList.add(ShareData(2, dataResult = shareResult))
                    tempList.add(ShareData.emptyInstance())
                    shareDatas.value = CopyOnWriteArrayList(tempList)
                } ?: run {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "inset text not contain url")
                    handleTitle(title)
                    val tempList = arrayListOf(ShareData(0, SpannableStringBuilder(txt)))
                    shareDatas.value = CopyOnWriteArrayList(tempList)
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "extText and deepLink is empty ")
        }

    }


    /**
     * For an android-app referrer the authority is the package name. A missing referrer yields
     * null, and any exception is logged and also yields null.
     */
    fun getPkgFromShared(activity : Activity): String? {
        return try {
            with(activity.referrer){
                this?.authority
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "e is: ${e.message}")
            null
        }
    }

    /**
     * Sends the data-changed broadcast only when a widget shows this note; a null id does nothing.
     */
    fun notifyExistWidget(context : Context, localId : String?) {
        if(localId == null){
            return
        }
        if (WidgetUtils.hasExistNoteWidget(context, localId)) {
            WidgetUtils.sendNoteDataChangedBroadcast(
                context,
                localId
            )
        }
    }

    @VisibleForTesting
    fun updateShareRichText(shareDatas: CopyOnWriteArrayList<ShareData>?): String {
        val builder = StringBuilder()
        shareDatas?.forEach { data ->
            when (data.type) {
                0 -> {
                    val text = TextNode(SpannableStringBuilder(data.text), 1)
                    HtmlStandardParser.appendHtml(builder, text)
                }

                1 -> {
                    val widthVal = data.width
                    val image = MediaNode(0, widthVal, widthVal, data.img.toString())
                    HtmlStandardParser.appendMedia(builder, image)
                }
            }
        }
        return builder.toString()
    }

    /**
     * 内容分为多个note
     */
    @VisibleForTesting
    suspend fun splitAndSaveNotesAsync(
        activity: Activity,
        addImgNum: Int,
        picAtts: MutableList<Attachment>,
        restMediaFiles: MutableList<MediaFileInfo>,
        mRichData: RichData?
    ): MutableList<RichNoteWithAttachments> {
        val parseResult = arrayListOf<RichNoteWithAttachments>()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"save type:${limiter.type}")

        if (limiter.type == 2) {
            if (mShareRichText.isNullOrEmpty()) {
                parseResult.clear()
            }
            runBlocking {
                splitAndSaveNotes(
                    parseResult, this@ShareActivityViewModel, addImgNum, mRichData, activity
                )
            }
            return parseResult
        } else {
            parseResult.clear()
            shareDatas.value?.forEach { shareData ->

                shareData.mediaFile?.let {
                    saveJob?.ensureActive()
                    if (picAtts.size < addImgNum) {
                        val picAtt = doInsertPicPre(
                            activity, it, mRichData?.noteGuid
                        )
                        // An entry whose thumbnail failed is removed, so the entries left in
                        // shareDatas match the attachments in picAtts.
                        picAtt?.let { att -> picAtts.add(att) } ?: run { shareDatas.value?.remove(shareData) }
                    } else {
                        isMoreLimit = true
                        restMediaFiles.add(it)
                    }
                }
            }
            mRichData?.let {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"picAtts:${picAtts.size}")
                val result =
                    addToNoteStep(activity, it, picAtts, restMediaFiles, addImgNum)
                parseResult.addAll(result)
            }
        }
        isInSaving = false
        return parseResult
    }

    /**
     * 插入之前生成缩略图并保存到沙盒，同时通知插件与保存结果
     */
    @VisibleForTesting
    suspend fun doInsertPicPre(activity: Activity?, mediaFile : MediaFileInfo, guid: String?): Attachment? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,"doInsertPicPre:${mediaFile.getMediaType()}")
        if(guid == null){
            CoroutineScope(Dispatchers.Main).launch {
                activity?.let { notifyPicNotFound(it) }
            }
            return null
        }
        val picAtt = Attachment(
            richNoteId = guid,
            type = 0
        )

        val bitmap: Bitmap? = preparePicBitmap(activity, mediaFile)

        if (null == bitmap) {
            CoroutineScope(Dispatchers.Main).launch {
                activity?.let { notifyPicNotFoundRetry(it) }
            }
            NoteLoggers.untitledLogger.error(TAG, "bitmap is null ")
            return null
        }

        // 图片上限 100MB
        if(mediaFile.isImage() && mediaFile.fileSize > 100 * 1024 * 1024L){
            CoroutineScope(Dispatchers.Main).launch {
                activity?.let { notifyBitmapTooLarge(it) }
            }
            NoteLoggers.untitledLogger.error(TAG, "bitmap is too large ")
            return null
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "doInsertPic $guid picPath ${picAtt.attachmentId}")
        picAtt.apply {
            // Records the bitmap size, which createNewImageNote later uses for the media tag.
            picture = Picture(bitmap.width, bitmap.height)
        }
        val context = MyApplication.appContext
        val pictureAttachmentKey = picAtt.absolutePath(context)
        val result = FileUtil.saveBmpToFile(bitmap,  pictureAttachmentKey)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            ("doInsertPicPre result " + result) + " pathName "
                    + FileUtil.getLastPathComponent(pictureAttachmentKey)
        )
        // Refreshes a widget showing the target note, using richNoteLocalId as it stands at this
        // point.
        notifyExistWidget(context, richNoteLocalId)

        val intent = Intent("oplus.intent.action.SAVE_PICTURE_COMPLETE")
        intent.putExtra("noteGuid", picAtt.richNoteId)
        if (result) {
            intent.putExtra("attachmentId", picAtt.attachmentId)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        withContext(Dispatchers.Main) {
            // Shows the failure toast on Main when the save result is false.
            activity?.let { notifyPicNotFoundIfFailed(result, it) }
        }
        return picAtt
    }

    /**
     * Only file uris, or uris without a scheme, are checked; content and other schemes return
     * false. Both paths are canonicalised so that ".." cannot escape the check. For example, with
     * dataDir "/d/app", the path "/d/app/../app/f" resolves to "/d/app/f" and returns true, while
     * "/d/application" fails the separator check and returns false.
     */
    private fun isAppPrivateFileUri(context: Context, uri: Uri): Boolean {
        val scheme = uri.scheme
        if (scheme != null && !scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true)) {
            return false
        }
        val path = uri.path ?: return false
        val dataDir = File(context.applicationInfo.dataDir).canonicalPath
        val target = File(path).canonicalPath
        return target == dataDir || target.startsWith(dataDir + File.separator)
    }

    /**
     * Reads a boolean from ShareActivity's manifest meta-data. A missing bundle or any lookup
     * error gives false.
     */
    private fun isSupportRichShare(): Boolean {
        val isSupport = kotlin.runCatching {
            val appContext = MyApplication.appContext
            val componentName =
                ComponentName(appContext, ShareActivity::class.java)
            appContext.packageManager
                .getActivityInfo(
                    componentName,
                    PackageManager.GET_META_DATA
                )
                .metaData
                .getBoolean("com.oplus.note.share.support_rich_note", false)
        }.getOrDefault(false)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isSupportRichShare:$isSupport")
        return isSupport
    }

    /**
     * Shows the pending message once, then clears it so later saves do not repeat it.
     */
    fun showSavePrompt(shareActivity: ShareActivity) {
        unSupportedErrorMsg?.let { msg ->
            if (msg.isNotEmpty()) {
                ToastUtils2.showToastText(shareActivity, Toast.LENGTH_SHORT, unSupportedErrorMsg)
                unSupportedErrorMsg = null
            }
        }
    }

    /** Records the creation of the note that the share starts, in the note operation log. */
    private fun saveNoteRecord(note: RichNote) {
        DataStatisticsHelper.noteUserOps(TAG, "01010201", note)
    }

    fun setMListMode(listMode: Boolean) {
        mListMode = listMode
    }

    /**
     * Cancelling a null job does nothing; clearing the field afterwards keeps a second call
     * harmless.
     */
    fun cancelTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    fun getFocusInfo(): FocusInfoLogger = focusInfo

    /** Each noteId set loads that note with its attachments into storeRichNote. */
    fun getRichNote() {
        // Removing the source first lets this be called again: MediatorLiveData rejects adding the
        // same source twice with a different observer.
        storeRichNote.removeSource(noteId)
        storeRichNote.addSource(noteId) { id ->
            viewModelScope.launch(Dispatchers.IO) {
                // postValue is needed because the load runs on the IO dispatcher.
                storeRichNote.postValue(repository.getRichNoteWithAttachments(id))
            }
        }
    }

}
