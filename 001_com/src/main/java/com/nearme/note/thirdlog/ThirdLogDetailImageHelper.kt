/*
 * Reads a speech-log lrc file, copies each paragraph's screenshots into note image attachments,
 * writes the changed log back, and saves the resulting marks into the note's speech-log record.
 * The path-based parseLrcAttachmentFile parses the file and calls parseDetailImageForThirdLog,
 * which calls copyImageToAttachment for each paragraph; that in turn calls createImageAttachments
 * for each image. The marks returned go to updateNoteToManualAndPicMask, which keeps any stored AI
 * marks. updateNoteToAiMask separately replaces only the AI marks. The shared stopDownload flag
 * can halt copying partway through, and it is reset only when a non-empty paragraph list is about
 * to be parsed.
 */
package com.nearme.note.thirdlog

import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.data.Entities
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.GsonUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ThirdLogDetailImageHelper {
    private const val TAG = "ThirdLogDetailImageHelper"
    /**
     * Prefix added to any screenshot id that is not already a content URI, turning the bare id
     * into a full URI.
     */
    private const val URI_STARTER = "content://com.example.audioplayerdev.fileprovider/data_files/"

    /**
     * Both strings are read once, when the object is first initialized, so later resource changes
     * are not picked up.
     */
    private val picMarkName = MyApplication.appContext.resources.getString(R.string.summary_picture_mark)
    private val contactName = MyApplication.appContext.resources.getString(R.string.summary_contact_name)

    /**
     * Set from outside to halt copying. It is checked after each inserted image and after each
     * paragraph, and reset to false before a non-empty paragraph list is parsed.
     */
    var stopDownload = false
    /**
     * 1、复制图片
     * 2、将源图片转为Attachment
     * 3、将Attachment插入数据库
     * 4、更新lrc文件中的attachment id
     */
    private suspend fun copyImageToAttachment(
        noteId: String,
        screenShots: MutableList<ThirdLogScreenShot>,
        startTime: Long
    ):MutableList<ThirdLogScreenShot>{
        val logger = NoteLoggers.untitledLogger
        // Changes entries in place and returns the same list. Entries whose copy fails are skipped
        // and keep their source id, their time and their isMark value.
        for (i in screenShots.indices) {
            var uriStr = screenShots[i].attachmentId
            // An id without the scheme is treated as a path under the provider, e.g. "a.png"
            // becomes URI_STARTER + "a.png".
            if (!uriStr.contains("content://")) {
                uriStr = URI_STARTER + screenShots[i].attachmentId
            }
            logger.e(TAG, "i:$i,uri:$uriStr")

            val attachment = createImageAttachments(uriStr, noteId, 9)
            if (attachment == null) {
                logger.e(TAG, "copyImageToAttachment skip invalid image, uri=$uriStr")
                continue
            }
            logger.e(TAG, "picture attachmentId:${attachment.attachmentId}")
            RichNoteRepository.insertAttachments(listOf(attachment))
            // stopDownload is checked only after the attachment is inserted, so the last copied
            // image is deleted from disk and from the repository before breaking; screenShots[i]
            // keeps its original values.
            if (stopDownload) {
                val result = File(attachment.absolutePath(MyApplication.appContext)).delete()
                RichNoteRepository.deleteAttachment(attachment)
                logger.log(Log.DEBUG, TAG, "attachment delete result:$result")
                logger.log(Log.DEBUG, TAG, "parseDetailImageForThirdLog retry stopDownload")
                break
            }
            screenShots[i].attachmentId = attachment.attachmentId
            screenShots[i].screenShotTime = startTime
            screenShots[i].isMark = true
        }

        return screenShots
    }


    //AI标记按名称去重
    private fun distinctAIMark(thirdLogAIMarks: List<ThirdLogAIMark>): MutableList<ThirdLogAIMark> {
        val hashSet = HashSet<String>()
        val marks = ArrayList<ThirdLogAIMark>()
        var thirdLogMarksSize = thirdLogAIMarks.size
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "first distinctAIMark thirdLogMarksSize: $thirdLogMarksSize")

        for (mark in thirdLogAIMarks) {
            val name = mark.content ?: continue
            // A name is dropped when any kept name contains it, not only when it equals one. The
            // caller sorts by descending length, so "New York City" is kept first and a later
            // "York" is dropped. Null contents were skipped a line earlier.
            if (!hashSet.any { it.contains(name) }){
                hashSet.add(name)
                marks.add(mark)
            }
        }
        thirdLogMarksSize = thirdLogAIMarks.size
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "last distinctAIMark thirdLogMarksSize: $thirdLogMarksSize")

        return marks
    }

    /**
     * Rebuilds the AI mark list from the entities and writes it into the stored mark record,
     * keeping the other mark fields. Returns the new list, or null on export, when no speech log
     * exists, or on any thrown error.
     */
    fun updateNoteToAiMask(noteId: String, entities: Entities?): List<ThirdLogAIMark>? {
        if (ConfigUtils.isExport) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "no ai mask for export")
            return null
        }
        val speechLogInfo = RichNoteRepository.querySpeechLogByRichNoteId(noteId)
        if (speechLogInfo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNoteToAiMask speechLogInfo == null")
            return null
        }
        try {
            val thirdLogMarks: ThirdLogMarks?
            if (TextUtils.isEmpty(speechLogInfo.speechMark)) {
                thirdLogMarks = ThirdLogMarks()
            } else {
                thirdLogMarks = speechLogInfo.speechMark?.let {
                    GsonUtils.fromJson(it, ThirdLogMarks::class.java)
                }
            }
            val aiMarkList = mutableListOf<ThirdLogAIMark>()
            // Null entities give an empty list, which then replaces any AI marks already stored.
            entities?.entities?.forEach {
                val aiMark = ThirdLogAIMark()
                aiMark.content = it.name
                // A missing or non-numeric timestamp becomes 0.
                val result = it.timestamp?.toLongOrNull() ?: 0L
                aiMark.timestamp = result
                aiMarkList.add(aiMark)
            }

            if (thirdLogMarks != null) {
                //按长度排序，让长的优先覆盖短的
                val dataList = aiMarkList.sortedByDescending { it.content?.length }
                thirdLogMarks.aiMarkList = distinctAIMark(dataList)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNoteToAiMask entities size ${entities?.entities?.size} aiMarkList size ${thirdLogMarks?.aiMarkList?.size}")
            // The record is stored as the string form of the ThirdLogMarks object.
            RichNoteRepository.updateSpeechLogMark(noteId, "$thirdLogMarks", false, true)
            return thirdLogMarks?.aiMarkList
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNoteToAiMask error: ${e.message}")
        }
        return null
    }


    /**
     * Overwrites the stored timestamp and the manual and picture lists with the new values,
     * leaving stored AI marks untouched. Null input or a missing speech log does nothing, and any
     * parse or update failure is silently ignored.
     */
    fun updateNoteToManualAndPicMask(noteId: String, thirdLogMarksNew: ThirdLogMarks?) {
        if (thirdLogMarksNew == null) return
        val speechLogInfo = RichNoteRepository.querySpeechLogByRichNoteId(noteId)
        if (speechLogInfo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNoteToManualMask speechLogInfo == null")
            return
        }
        try {
            if (speechLogInfo.speechMark == null){
                val thirdLogMarks = ThirdLogMarks()
                thirdLogMarks.timestamp = thirdLogMarksNew.timestamp
                thirdLogMarks.manualMarkList = thirdLogMarksNew.manualMarkList
                thirdLogMarks.picMarkList = thirdLogMarksNew.picMarkList
                RichNoteRepository.updateSpeechLogMark(noteId, "$thirdLogMarks", false, true)
            }else{
                speechLogInfo.speechMark?.let {
                    // A stored value that parses to null falls back to an empty ThirdLogMarks.
                    val thirdLogMarks = GsonUtils.fromJson(it, ThirdLogMarks::class.java) ?: ThirdLogMarks()
                    thirdLogMarks.timestamp = thirdLogMarksNew.timestamp
                    thirdLogMarks.manualMarkList = thirdLogMarksNew.manualMarkList
                    thirdLogMarks.picMarkList = thirdLogMarksNew.picMarkList
                    RichNoteRepository.updateSpeechLogMark(noteId, "$thirdLogMarks", false, true)
                }
            }

        } catch (e: Throwable) {
            //解析或更新失败时忽略
        }
    }


    /**
     * Mutates the paragraphs in place, and the caller writes them back to the lrc file. The result
     * carries no AI list.
     */
    private suspend fun parseDetailImageForThirdLog(
        noteId: String,
        timestamp: Long,
        paragraph: MutableList<ThirdLogParagraph>
    ): ThirdLogMarks {
        val manualMarkList = ArrayList<ThirdLogManualMark>()
        val picMarkList = ArrayList<ThirdLogPicMark>()
        val allPictures = ArrayList<ThirdLogScreenShot>()
        val logger = NoteLoggers.untitledLogger
        for (i in paragraph.indices) {
            val pg = paragraph[i]
            // Each paragraph's start time is shifted by one. Because the caller already turns 0
            // into 1, a log that started at 0 with a paragraph at 500 ends up with the paragraph
            // at 501.
            if (timestamp == 0L || timestamp == 1L) {
                pg.startTime += 1L
            }
            if (pg.screenShots != null && !pg.screenShots.isNullOrEmpty()) {
                logger.log(Log.DEBUG, TAG, "screenShots list size: ${pg.screenShots?.size}")
                // The returned list replaces the paragraph's own list. Every entry, whether copied
                // or skipped, also goes into allPictures, and so gets a picture mark.
                val listImage: MutableList<ThirdLogScreenShot>? =
                    pg.screenShots?.let { copyImageToAttachment(noteId, it.toMutableList(), pg.startTime) }

                pg.screenShots = listImage
                logger.log(Log.DEBUG, TAG, "listImage: ${listImage?.size}")
                listImage?.let { allPictures.addAll(it) }
            }
            if(pg.isNoHaveContact){
                pg.name = contactName
            }
            // A stamp of 1 produces a manual mark at the paragraph's already adjusted start time.
            if (pg.stamp == 1) {
                val manualMark = ThirdLogManualMark()
                manualMark.timestamp = pg.startTime
                manualMarkList.add(manualMark)
            }
            // The check comes after the whole paragraph is handled, so its marks are kept and only
            // the later paragraphs stay untouched.
            if (stopDownload) {
                logger.log(Log.DEBUG, TAG, "parseDetailImageForThirdLog retry stopDownload")
                break
            }
        }
        // Only pictures without a nickname advance the counter. For [no name, "Board", no name]
        // the nicks are picMarkName, "Board", picMarkName + "1".
        var picIndex = 0
        for (index in allPictures.indices) {
            val thirdLogPicMark = ThirdLogPicMark()
            thirdLogPicMark.timestamp = allPictures[index].screenShotTime
            thirdLogPicMark.id = allPictures[index].attachmentId
            val nickName = allPictures[index].imageNickName
            thirdLogPicMark.nick = if (nickName.isNullOrEmpty()){
                val defaultNick = if (picIndex == 0)
                    picMarkName
                else
                    picMarkName + picIndex
                picIndex++
                defaultNick
            }else{
                nickName
            }
            picMarkList.add(thirdLogPicMark)
        }
        return ThirdLogMarks(timestamp, null,manualMarkList,picMarkList)
    }

    suspend fun createImageAttachments(fileUri: String, noteId: String, attType: Int): Attachment? {
        // The destination path comes from the new attachment itself, so the file name is known
        // before copying.
        val attachment = Attachment(type = attType, richNoteId = noteId)
        var isCopySuccess = false
        // The copy runs on the IO dispatcher. Any exception is logged, leaves isCopySuccess false,
        // and is treated as a failed copy.
        withContext(Dispatchers.IO) {
            val error = runCatching {
                val fileUriSource = Uri.parse(fileUri)
                val destFile = File(attachment.absolutePath(MyApplication.appContext))
                attachment.fileName = destFile.name
                isCopySuccess = UriFileHelper.copyUriToFile(MyApplication.appContext, fileUriSource, destFile)
            }.exceptionOrNull()
            if (error != null) {
                val logger = NoteLoggers.untitledLogger
                logger.log(Log.DEBUG, TAG, "copyAttFromUri error: ${error.message}")
            }
        }
        if (!isCopySuccess) {
            NoteLoggers.untitledLogger.error(TAG, "createImageAttachments copy failed, uri=$fileUri")
            // A partly written destination file is removed before returning null, and a failure of
            // that delete is ignored.
            runCatching { File(attachment.absolutePath(MyApplication.appContext)).delete() }
            return null
        }
        return attachment
    }

    /**
     * 解析lrc附件文件，复制其中的图片并生成标记
     * 1、如果lrc文件不存在，不需要解析
     * 2、如果speechStartTime是0或者1，段落的startTime需要+1
     */
    suspend fun parseLrcAttachmentFile(noteId: String, attachPath: String, isFromProvider: Boolean = false): ThirdLogMarks? {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "parseDetailImageForLrcFile noteId:$noteId, attachPath:$attachPath")
        // Provider calls skip the start and end notifications; the end call is made on every
        // exit once the start call was made.
        if (!isFromProvider) ThirdLogNoteManager.instance.startCopyLrcImage(noteId)
        try {
            val lrcFile = File(attachPath)
            if (!lrcFile.exists()){
                logger.log(Log.DEBUG, TAG, "parseDetailImageForLrcFile lrc attachment file not exists")
                return null
            }
            val thirdLog = ThirdLogParser.parseThirdLogFromFile(lrcFile) ?: run {
                logger.log(Log.DEBUG, TAG, "lrc file is empty")
                return null
            }
            //如果是0就+1，0和1在lrc中是一样的
            if (thirdLog.speechStartTime == 0L){
                thirdLog.speechStartTime += 1
            }
            val thirdLogParagraph = thirdLog.thirdLogParagraph
            var thirdLogMarks: ThirdLogMarks? = null
            if (thirdLogParagraph.isEmpty()) {
                logger.log(Log.DEBUG, TAG, "third log is empty")
            } else {
                // Cleared so that a stop request from an earlier run does not end this parse at
                // once.
                stopDownload = false
                thirdLogMarks = parseDetailImageForThirdLog(noteId, thirdLog.speechStartTime, thirdLogParagraph)
            }
            // The whole log is serialized again and written back even when it has no paragraphs.
            // This stores the new attachment ids and the adjusted times in the file.
            val content = Gson().toJson(thirdLog)
            ThirdLogParser.writerThirdLogToFile(content, lrcFile)
            return thirdLogMarks
        } finally {
            if (!isFromProvider) ThirdLogNoteManager.instance.endLrcImage(noteId)
        }
    }

    suspend fun parseLrcAttachmentFile(noteWithAttachments: RichNoteWithAttachments, attachment: Attachment, noteId: String, isFromProvider: Boolean = false) {
        // Images are copied under richNote.localId, but the marks are saved under the noteId
        // argument, so the caller must pass matching ids.
        val thirdLogMarks = parseLrcAttachmentFile(noteWithAttachments.richNote.localId, attachment.absolutePath(MyApplication.appContext), isFromProvider)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "timestamp:${thirdLogMarks?.timestamp} manualMarkList size:${thirdLogMarks?.manualMarkList?.size} picMarkList size:${thirdLogMarks?.picMarkList?.size}")
        if (thirdLogMarks == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseLrcAttachmentFile return null")
            return
        }
        // Only the manual and picture marks from the lrc file are merged here. When parsing
        // returns null, nothing is stored.
        updateNoteToManualAndPicMask(noteId, thirdLogMarks)
    }



}
