/*
 * Turns a pasted audio file into a "record" element in the note HTML, then writes the files that
 * element points to. createHtmlElement runs first: it assigns fresh ids, builds the destination
 * paths under the note's guid, and returns the element together with a ClipBoardPastAudioInfo that
 * carries those paths. getAttachOperateResult then calls handleAttachOperate. That method writes a
 * thumbnail decoded from a bundled asset and copies the audio from the uri in parallel, then
 * stores the duration in the shared info object. A result of 2 means failure and removes both
 * files; otherwise the duration is added to the JSON result.
 */
package com.nearme.note.past.parse

import android.net.Uri
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.past.ClipBoardHtmlParser
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.ClipBoardPastAudioInfo
import com.nearme.note.speech.utils.PresetNoteSpeechUtils
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class ClipBoardAudioParseHandler : ClipBoardBaseParseHandler<ClipBoardPastAudioInfo>() {

    companion object {
        private const val TAG = "ClipBoardAudioParseHandler"

        //audioattachment
        private const val ATTR_RECORD_ID = "recordid"
        private const val ATTR_STATE = "state"
        private const val ATTR_HAS_MARK = "hasmarks"
        private const val ATTR_TITLE = "title"
        private const val ATTR_FILE_NAME = "filename"
        private const val ATTR_FILE_DATE = "filedate"
        private const val ATTR_FILE_SIZE = "filesize"
        private const val ATTR_ASR_AUDIO = "isasraudio"
        private const val ATTR_EXTERNAL = "isexternal"
        private const val ATTR_CALL_LOG = "hascalllogs"
        private const val ATTR_SPEECH_AUDIO = "isspeechaudio"
        private const val AUDIO_DURATION = "duration"
    }

    /**
     * The thumbnail comes from this single bundled asset whatever the audio is; both the size
     * lookup and the bitmap decoding use this name.
     */
    private fun getAssertFileName(): String {
        return PresetNoteSpeechUtils.PRESET_NOTE_SPEECH_VOICE_ATTACHMENT
    }

    override suspend fun createHtmlElement(
        noteGuid: String,
        mediaFileInfo: MediaFileInfo,
        jsoup: Document,
        uri: Uri
    ): Pair<Element, ClipBoardPastAudioInfo> {
        // Two separate random ids are used: attachId names the thumbnail and the element, and
        // recordId names the audio file. For example, note guid "n1" and format "mp3" give
        // "/n1/<attachId>_thumb.png" and "/n1/<recordId>.mp3".
        val attachId = UUID.randomUUID().toString()
        val dstSrcThumb = "/$noteGuid/${attachId}" + "_thumb.png"
        val recordId = UUID.randomUUID().toString()
        val size = getAssertImageSize(getAssertFileName())

        // 2.解析音频文件名称
        val fileFormat = ClipBoardHtmlParser.getFileFormatByName(mediaFileInfo.fileName)
        val dstAudioPath = "/$noteGuid/${recordId}.${fileFormat}"

        // 4.追加 record 缩略图信息
        val htmlElement = jsoup.appendElement("record")
        htmlElement.attr("attachid", attachId)
        // If the asset size cannot be read, width and height are written as 0.
        htmlElement.attr("picwidth", "${size?.width ?: 0}")
        htmlElement.attr("picheight", "${size?.height ?: 0}")
        htmlElement.attr(ATTR_CALL_LOG, "false")
        htmlElement.attr(ATTR_HAS_MARK, "false")
        htmlElement.attr(ATTR_TITLE, "${mediaFileInfo.fileName}")
        htmlElement.attr(ATTR_FILE_NAME, "${mediaFileInfo.fileName}")
        htmlElement.attr(ATTR_FILE_SIZE, "${mediaFileInfo.fileSize}")
        htmlElement.attr(ATTR_EXTERNAL, "true")
        htmlElement.attr(ATTR_SPEECH_AUDIO, "false")
        htmlElement.attr(ATTR_ASR_AUDIO, "false")
        htmlElement.attr(ATTR_RECORD_ID, recordId)
        htmlElement.attr(ATTR_FILE_DATE, DateFormatUtils.formatDateTime(MyApplication.appContext, System.currentTimeMillis(), true))
        htmlElement.attr(ATTR_STATE, "0")
        htmlElement.attr("src", dstSrcThumb)

        // audioDuration starts at 0 and is set only after both writes succeed in
        // handleAttachOperate.
        return Pair(htmlElement, ClipBoardPastAudioInfo(attachId, recordId, dstSrcThumb, dstAudioPath, 0L))
    }

    override suspend fun getAttachOperateResult(pastNodeInfo: ClipBoardPastNodeInfo): JSONObject {
        val result = handleAttachOperate(pastNodeInfo)
        val data = pastNodeInfo.data as ClipBoardPastAudioInfo
        val jsonResult = getCommonJsonResult(result, data.attachId)
        // 2 is the failure code from handleAttachOperate; it returns 1 on success.
        if (2 == result) {
            // 如果音频复制失败，则删除已复制完成的（缩略图）文件
            checkDeleteFile(data.src)
            checkDeleteFile(data.audioSrc)
        } else {
            // 1.插入音频其他相关属性
            jsonResult.put("audio", JSONObject().apply {
                put("duration", data.audioDuration)
            })
        }
        return jsonResult
    }

    override suspend fun handleAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Int {
        // Opening the asset, saving the bitmap and copying the audio all run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val openStream = MyApplication.appContext.assets.open(getAssertFileName())
            val thumdBmp = MediaUtils.getThumbBitmapFromInputStream(openStream)
            if (null == thumdBmp) {
                // 如果生成缩略图失败，代表本次插入失败，需要返回失败即页面不需要插入本图片
                return@withContext 2
            }
            val data = pastNodeInfo.data as ClipBoardPastAudioInfo
            val timeStart = System.currentTimeMillis()

            // 1.保存缩略图和复制音频并行执行
            val deferredSrc = async {
                saveCompressBmpToFile(thumdBmp, getAttachRootPath() + data.src)
            }
            val deferredVideo = async {
                copyAttachFromUri(pastNodeInfo.uri, getAttachRootPath() + data.audioSrc)
            }
            val pngResult = deferredSrc.await()
            val audioResult = deferredVideo.await()

            // 3.结束获取结果
            val coastTime = System.currentTimeMillis() - timeStart
            NoteLoggers.untitledLogger.error(TAG,
                "handleAttachOperate coastTime=$coastTime  pngResult=:$pngResult audioResult=$audioResult")
            // If either write fails, the whole paste fails, and the caller removes any partial
            // files.
            if (!pngResult || !audioResult) {
                return@withContext 2
            }

            // 4.封装结果数据
            val audioDuration = AudioPlayerManager.loadAudioFileDuration(MyApplication.appContext, getAttachRootPath() + data.audioSrc)
            data.audioDuration = audioDuration
            1
        }
    }
}
