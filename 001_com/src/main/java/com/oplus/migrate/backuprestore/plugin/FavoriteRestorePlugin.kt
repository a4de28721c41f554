/*
 * Restores saved favorite entries from a backup into rich notes in the collection folder. onCreate
 * derives the results JSON path and the files folder from the restore root. onRestore parses the
 * JSON into a ResultEntity list and handles one entry per loop pass, checking pause and cancel
 * flags that onPause, onContinue and onCancel set, with waits and wakeups on mPauseLock, and
 * reports progress after each entry. Each entry becomes a RichData that saveNotesAsync classifies
 * as image, file or URL; it copies any backed-up file into the note's storage, then converts and
 * inserts the note on an IO coroutine scope. onDestroy reports the outcome with the completed and
 * maximum counts.
 */
package com.oplus.migrate.backuprestore.plugin

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication.Companion.appContext
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.utils.FileCopyUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.ResultEntity
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.SourcePackage
import com.oplus.note.repo.note.entity.SubAttachment
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FavoriteRestorePlugin : RestorePlugin() {

    companion object {
        const val TAG = "FavoriteRestorePlugin"
        const val FILES = "files"
        const val RESULTS = "results.json"
        const val RESULT_FOLDER = "ColorFavoriteResult"

        private const val NOTE_TYPE_FILE = "file"
        private const val NOTE_TYPE_URL = "url"
        private const val NOTE_TYPE_IMAGE = "image"

        private const val SHAREIMAGE = "share_image"
        private const val HTTP = "http://"
        private const val HTTPS = "https://"
    }

    private val repository = RichNoteRepository
    /**
     * Set by onPause, cleared by onContinue and onCancel; the restore loop blocks while it is
     * true.
     */
    private var mIsPause = false
    private var mIsCancel = false
    /**
     * Both the index of the next entry to restore and the completed count sent in progress
     * updates.
     */
    private var mCompleteCount = 0
    /**
     * Stays 0 until onRestore parses a non-empty list, so any earlier read reports 0.
     */
    private var mMaxCount = 0
    private val mPauseLock = Object()
    @VisibleForTesting
    private lateinit var mRestoreFileRootPath: String
    @VisibleForTesting
    private lateinit var mRestoreResultPath: String
    /**
     * SupervisorJob keeps one failed insert coroutine from cancelling the other launched inserts.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Limits the collection-folder lookup to once per plugin instance, because every entry calls
     * checkCollectionIsExistAndCreate.
     */
    private var mCheckCollectionFolderFlag = false
    private fun checkCollectionIsExistAndCreate() {
        if (!mCheckCollectionFolderFlag) {
            val folder = AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000005")
            NoteLoggers.brLogger.log(
                Log.DEBUG, TAG, "checkCollectionIsExistAndCreate " +
                        "folder is null ${folder == null}")
            // The folder is created before any note references its guid.
            if (folder == null) {
                FolderUtil.createCollectionNoteByFolderGuid()
            }
            mCheckCollectionFolderFlag = true
        }
    }

    /**
     * With restoreRootPath "/r" this gives "/r/ColorFavoriteResult/files", where the backed-up
     * attachment files sit.
     */
    private fun getFilesFolder(config: BREngineConfig): String {
        return config.restoreRootPath + File.separator + RESULT_FOLDER + File.separator + FILES
    }

    /**
     * Returns the path of the results JSON file itself, e.g.
     * "/r/ColorFavoriteResult/results.json".
     */
    private fun getResultFolder(config: BREngineConfig): String {
        return config.restoreRootPath + File.separator + RESULT_FOLDER + File.separator + RESULTS
    }

    override fun onCreate(context: Context, brPluginHandler: BRPluginHandler, config: BREngineConfig) {
        super.onCreate(context, brPluginHandler, config)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCreate:$config, ${Thread.currentThread().name}")
        // Both paths are lateinit, so onCreate must run before onRestore or the doInsert methods.
        mRestoreResultPath = getResultFolder(config)
        mRestoreFileRootPath = getFilesFolder(config)
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "backupResultPathName: ${FileUtil.getLastPathComponent(mRestoreResultPath)}"
        )
    }

    /**
     * Reports whatever mMaxCount holds at call time, which is 0 before onRestore has parsed the
     * list.
     */
    override fun onPrepare(bundle: Bundle): Bundle {
        val result = Bundle()
        result.putInt("max_count", mMaxCount)
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPrepare:$result, ${Thread.currentThread().name}")
        return result
    }

    override fun onPreview(bundle: Bundle): Bundle? {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPreview")
        return null
    }

    override fun onRestore(bundle: Bundle) {
        try {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore:, ${Thread.currentThread().name}")
            // If the results file yields no content, restore ends with no progress and mMaxCount
            // stays 0.
            val fileJson = FileUtil.getContentFromFile(getFileDescriptor(mRestoreResultPath))
            if (fileJson == null) {
                return
            }
            val type = object : TypeToken<List<ResultEntity>>() {

            }.type
            var resultsList: List<ResultEntity>? = null
            try {
                // A parse failure is only logged and then handled like an empty list.
                resultsList = Gson().fromJson(fileJson, type)
            } catch (e: Throwable) {
                NoteLoggers.brLogger.error(TAG, "from json error:${e.message}")
            }
            if (resultsList.isNullOrEmpty()) {
                NoteLoggers.brLogger.log(Log.DEBUG, TAG, "resultsList is empty")
                mMaxCount = 0
                return
            }
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "resultsList size ${resultsList.size}")
            mMaxCount = resultsList.size
            try {
                // Stops on cancel or once every entry is taken; an exception from any entry
                // reaches the outer catch and ends the loop, so the remaining entries are not
                // restored.
                while (!mIsCancel && mMaxCount > mCompleteCount) {
                    synchronized(mPauseLock) {
                        // The flag is rechecked after each wake, so the loop resumes only once
                        // onContinue or onCancel has cleared it and called notifyAll.
                        while (mIsPause) {
                            try {
                                NoteLoggers.brLogger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "onRestore on pause wait lock here"
                                )
                                mPauseLock.wait()
                            } catch (_: Throwable) {
                            }
                        }
                    }
                    val restorePic = resultsList[mCompleteCount]
                    // Incremented before processing, so an entry that saveNotesAsync skips as
                    // unsupported still counts as completed.
                    mCompleteCount += 1
                    restoreFileIfNeed(restorePic)
                    val progressBundle = Bundle()
                    ProgressHelper.putMaxCount(progressBundle, mMaxCount)
                    ProgressHelper.putCompletedCount(progressBundle, mCompleteCount)
                    getPluginHandler().updateProgress(progressBundle)
                }
            } catch (e: Throwable) {
                NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore error", e)
            }
        } catch (e: Throwable) {
            NoteLoggers.brLogger.error(TAG, "Favorite restore error :${e.message}}")
        }
    }

    /**
     * construct richData with note
     */
    private fun constructWithoutAttachments(subject: String?): RichData {
        // Titles of 50 or more characters are cut to the first 50, e.g. a 60-character subject
        // keeps characters 0 to 49; a null subject gives an empty title item. Items start with one
        // empty Data.
        var title = subject
        val items = mutableListOf(Data.emptyInstance())
        val richTitle = if (subject != null) {
            if (subject.length >= 50) {
                title = title!!.substring(0, 50)
            }
            Data(
                0,
                SpannableStringBuilder(title)
            )
        } else {
            Data.emptyInstance()
        }
        // Must precede creating the note, which is placed in the collection folder by its guid.
        checkCollectionIsExistAndCreate()
        val note = RichNote(folderGuid = "00000000_0000_0000_0000_000000000005")
        note.title = title
        note.updateTime = System.currentTimeMillis()
        // Not awaited, so folder creation may still be running while attachments are written.
        coroutineScope.launch {
            // make sure the note's local folder exists
            ThumbFileManager.ensureRichNoteFolderExist(note.localId)
        }
        return RichData(note = note, title = richTitle, items = items)
    }

    private fun restoreFileIfNeed(resultEntity: ResultEntity) {
        // Filled by saveNotesAsync with the image attachment, or with the card and file
        // attachments.
        val picAtts = mutableListOf<Attachment>()
        val richData = constructWithoutAttachments(resultEntity.title)
        saveNotesAsync(picAtts, richData, resultEntity)
        NoteLoggers.brLogger.log(
            Log.DEBUG, TAG, "extra note items size :${richData.items?.size} "
        )
    }


    override fun onCancel(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCancel, ${Thread.currentThread().name}")
        // Pause is cleared too, so a loop blocked in wait wakes, leaves the inner loop and then
        // sees the cancel flag.
        mIsCancel = true
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onCancel mLock.notifyAll()")
        }
    }

    override fun onPause(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onPause, ${Thread.currentThread().name}")
        // Only sets the flag; the entry in progress finishes and the loop blocks at the start of
        // the next pass.
        mIsPause = true
    }

    override fun onContinue(bundle: Bundle) {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onContinue, ${Thread.currentThread().name}")
        mIsPause = false
        synchronized(mPauseLock) {
            mPauseLock.notifyAll()
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onContinue mPauseLock.notifyAll()")
        }
    }

    override fun onDestroy(bundle: Bundle): Bundle? {
        val resultBundle = Bundle()
        // One result code is used for a cancelled session and another for any other ending,
        // including an empty or failed restore.
        if (mIsCancel) {
            ProgressHelper.putBRResult(resultBundle, 3)
        } else {
            ProgressHelper.putBRResult(resultBundle, 1)
        }
        ProgressHelper.putCompletedCount(resultBundle, mCompleteCount)
        ProgressHelper.putMaxCount(resultBundle, mMaxCount)
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onDestroy resultBundle = $resultBundle, ${Thread.currentThread().name}"
        )
        return resultBundle
    }

    private fun saveNotesAsync(picAtts:MutableList<Attachment>, data: RichData, entity:ResultEntity) {
        // The first match wins: share_image type, then a non-empty filePath, then an http or https
        // URL checked case-insensitively, then a deep link. An entry with both filePath and an
        // https url becomes a file note.
        entity.noteType = when {
            entity.type == SHAREIMAGE -> {
                NOTE_TYPE_IMAGE
            }
            !TextUtils.isEmpty(entity.filePath) -> {
                NOTE_TYPE_FILE
            }
            entity.url?.lowercase(Locale.ROOT)?.startsWith(HTTP) == true
                    || entity.url?.lowercase(Locale.ROOT)?.startsWith(HTTPS) == true -> {
                NOTE_TYPE_URL
            }
            !TextUtils.isEmpty(entity.deepLink) -> {
                NOTE_TYPE_URL
            }
            else -> {
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "save not support " +
                            "type:${entity.type} filePath length:${entity.filePath?.length}" +
                            " url length:${entity.url?.length}" +
                            " deepLink length:${entity.deepLink?.length}"
                )
                // Unsupported entries are dropped without building a note.
                return
            }
        }
        if (entity.noteType == NOTE_TYPE_IMAGE) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "save type as image")
            val filePath = entity.filePath
            if (filePath == null) {
                NoteLoggers.brLogger.error(TAG, "image filePath is null")
                return
            }
            // Images yield one attachment; the file branch below yields a thumbnail card plus the
            // file attachment.
            val fileResult = doInsertImagePre(data, filePath, entity)
            if (fileResult == null) {
                NoteLoggers.brLogger.log(Log.DEBUG, TAG, "image fileResult is null")
                return
            }
            picAtts.add(fileResult)
        } else if (entity.noteType == NOTE_TYPE_FILE) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "save type as file")
            val filePath = entity.filePath
            if (filePath == null) {
                NoteLoggers.brLogger.error(TAG, "file filePath is null")
                return
            }
            val fileResult = doInsertFilePre(data, filePath, entity)
            if (fileResult == null) {
                NoteLoggers.brLogger.error(TAG, "file fileResult is null")
                return
            }
            picAtts.add(fileResult.first)
            picAtts.add(fileResult.second)
        }

        // URL notes reach here with no attachments; addToNoteStep builds their page card from the
        // entity.
        addToNoteStep(data, picAtts, entity)

        // When the RichData counts as empty, nothing is converted or inserted.
        if (data.isEmpty()) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "richData is empty")
            return
        }

        // Launched without waiting, so onRestore moves on and progress can run ahead of the
        // database inserts.
        coroutineScope.launch {
            val packageInfo = SourcePackage(entity.packageName, entity.packageLabel)
            val reNewRichNoteWithAtt =
                repository.convert(data, false, packageInfo)

            // file notes keep both the card thumbnail and the file attachment
            if (entity.noteType == NOTE_TYPE_FILE) {
                // Replaces the converted attachments with both entries, including the file
                // attachment that addToNoteStep left out of the items.
                reNewRichNoteWithAtt?.attachments = picAtts
            }
            if (reNewRichNoteWithAtt == null) {
                NoteLoggers.brLogger.error(TAG, "reNewRichNoteWithAtt is null")
                return@launch
            }
            // insert to database
            repository.insertBySuspend(reNewRichNoteWithAtt)
        }
    }

    /**
     * Overwrites the text of the existing title item; a null title leaves it as is, and a RichData
     * without a title item is only logged.
     */
    internal fun saveRichDataTitle(data: RichData, title: String?) {
        val titleData = data.title
        if (titleData == null) {
            NoteLoggers.brLogger.error(TAG, "richData not create")
        } else {
            if (title != null) {
                data.title?.text = SpannableStringBuilder(title)
            }
        }
    }

    @VisibleForTesting
    fun doInsertImagePre(
        richData: RichData,
        filePath: String,
        data: ResultEntity
    ): Attachment? {
        // runBlocking holds the restore thread until the image copy and re-encode finish.
        return runBlocking {
            val noteGuid = richData.noteGuid
            if (noteGuid == null) {
                NoteLoggers.brLogger.log(Log.DEBUG, TAG, "doInsertPicPre noteGuid is null")
                return@runBlocking null
            }
            val fileName = FileUtil.getLastPathComponent(filePath)
            // The attachment is created with type 0 and named after the entity title, not the
            // file.
            val record = Attachment(
                richNoteId = noteGuid,
                type = 0,
                fileName = data.title
            )
            try {
                // Temporary copy at filesDir/<noteGuid>/<attachmentId>_temp.png, decoded and
                // removed once the image is re-saved at the attachment's own path.
                val destTempFile =
                    File(
                        appContext.filesDirAbsolutePath() + "/"
                                + record.richNoteId + "/" + record.attachmentId
                                + "_temp.png"
                    )
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertPicPre destFile temp path name ${destTempFile.name}"
                )
                // Only the last path component is used, e.g. filePath "/a/b/pic.jpg" reads "<files
                // folder>/pic.jpg".
                val backupPath = mRestoreFileRootPath + File.separator + fileName
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertPicPre backupPath name $fileName"
                )
                // The title item then shows the backed-up file name instead of the entity title.
                saveRichDataTitle(richData, fileName)
                val srcFD = getFileDescriptor(backupPath)
                FileCopyUtils.prepareFile(destTempFile)
                FileCopyUtils.copyFile(srcFD, destTempFile)
                // If the file cannot be decoded, the width read throws, the catch logs it, and the
                // record is returned without a picture size.
                val bitmap = BitmapFactory.decodeFile(destTempFile.absolutePath)
                val width = bitmap.width
                val height = bitmap.height
                record.picture = Picture(width, height)
                val result = FileUtil.saveBmpToFile(
                    bitmap,
                    record.absolutePath(appContext)
                )
                FileUtil.deleteFile(destTempFile)
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertPicPre destFile result $result"
                )
                NoteLoggers.brLogger.log(Log.DEBUG, TAG, "doInsertPicPre create success")
            } catch (t: Throwable) {
                NoteLoggers.brLogger.error(TAG, "doInsertPicPre error:${t.message}")
            }
            // Returned even after a caught error, so the note still gets this attachment.
            record
        }
    }

    @VisibleForTesting
    fun addToNoteStep(
        richData: RichData,
        picAtts: List<Attachment>,
        data: ResultEntity
    ) {
        // New items are appended after the existing ones, in attachment order.
        var index = richData.items.size
        val before = richData.items.size
        if (data.noteType == NOTE_TYPE_IMAGE) {
            for (att in picAtts) {
                richData.addItem(index, Data(2, null, att))
                index += 1
            }
        } else if (data.noteType == NOTE_TYPE_FILE) {
            for (att in picAtts) {
                // Only the type-0 card goes into the items; index still advances for every
                // attachment, so the logged size also counts the type-10 file attachment.
                if (att.type == 0) {
                    richData.addItem(index, Data(2, null, att))
                }
                index += 1
            }
        } else if (data.noteType == NOTE_TYPE_URL) {
            val pageResult = PageResult(
                url = data.url?.takeIf {
                    it.lowercase(Locale.ROOT).startsWith(HTTP) || it.lowercase(Locale.ROOT).startsWith(HTTPS)
                } ?: data.deepLink ?: "",
                cover = data.coverImage ?: ""
            )
            pageResult.title = data.title ?: ""
            richData.addItem(index, Data(4, null, null, pageResult))
            index += 1
        }
        NoteLoggers.brLogger.log(
            Log.DEBUG, TAG,
            "size:$index, before:$before"
        )
    }

    @VisibleForTesting
    fun doInsertFilePre(
        richData: RichData,
        filePath: String,
        data: ResultEntity
    ): Pair<Attachment, Attachment>? {
        return runBlocking {
            val noteGuid = richData.noteGuid
            if (noteGuid == null) {
                NoteLoggers.brLogger.log(Log.DEBUG, TAG, "doInsertFilePre noteGuid is null")
                return@runBlocking null
            }
            // The card thumbnail comes from a fixed asset bundled with the app, not from the
            // backup.
            val thumbFileName =
                PresetNoteSpeechUtils.PRESET_NOTE_FILE_CARD_ATTACHMENT
            val mimeTypeName = FileUtil.getLastPathComponent(filePath)
            // Both attachments get fresh random ids, and both are named after the entity title.
            val process = Attachment(
                attachmentId = UUID.randomUUID().toString(),
                richNoteId = noteGuid,
                type = 0,
                fileName = data.title
            )
            val fileResult = Attachment(
                attachmentId = UUID.randomUUID().toString(),
                richNoteId = noteGuid, type = 10,
                fileName = data.title
            )
            // Links the file attachment to its card attachment by the card's id.
            fileResult.subAttachment = SubAttachment(process.attachmentId)
            try {
                val thumbBitmap = MediaUtils.getThumbBitmapFromInputStream(
                    appContext.assets.open(thumbFileName)
                )
                // The picture size is set only when the asset decodes to a bitmap.
                if (thumbBitmap != null) {
                    process.picture = Picture(thumbBitmap.width, thumbBitmap.height)
                }
                FileUtil.saveBmpToFile(
                    thumbBitmap,
                    process.absolutePath(appContext)
                )
                // The backed-up file is copied unchanged to the file attachment's own path.
                val destThumbFile = File(fileResult.absolutePath(appContext))
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertFilePre destFile path name ${destThumbFile.name}"
                )
                val backupPath = mRestoreFileRootPath + File.separator + mimeTypeName
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "doInsertFilePre backupPath name $mimeTypeName"
                )
                // As with images, the title item becomes the backed-up file name.
                saveRichDataTitle(richData, mimeTypeName)
                val srcFD = getFileDescriptor(backupPath)
                FileCopyUtils.prepareFile(destThumbFile)
                FileCopyUtils.copyFile(srcFD, destThumbFile)
                NoteLoggers.brLogger.log(
                    Log.DEBUG, TAG,
                    "doInsertFilePre create success"
                )
            } catch (t: Throwable) {
                NoteLoggers.brLogger.error(TAG, "doInsertFilePre error:${t.message}")
            }
            // The pair is returned even when a copy step failed and was only logged.
            Pair<Attachment, Attachment>(process, fileResult)
        }
    }
}
