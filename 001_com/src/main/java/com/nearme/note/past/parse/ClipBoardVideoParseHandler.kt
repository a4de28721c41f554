/*
 * Builds a pasted video's "videocard" HTML element and then writes its files: a cover frame image
 * and a copy of the video under the attachment root. createHtmlElement must run first, because it
 * measures the video, creates two random IDs and the relative paths for the thumbnail and the
 * video, and returns a ClipBoardPastVideInfo that later calls read back from pastNodeInfo.data
 * through a cast. getAttachOperateResult then runs handleAttachOperate, which joins
 * getAttachRootPath() to those paths and saves the frame and the copy at the same time. It reports
 * 1 when both writes succeed and 2 otherwise, and on 2 it passes both paths to checkDeleteFile.
 */
package com.nearme.note.past.parse

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.util.Size
import com.nearme.note.MyApplication
import com.nearme.note.past.ClipBoardHtmlParser
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.ClipBoardPastVideInfo
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.DateFormatUtils
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class ClipBoardVideoParseHandler : ClipBoardBaseParseHandler<ClipBoardPastVideInfo>() {
    companion object {
        private const val TAG = "ClipBoardVideoParseHandler"
        private const val ATTR_VIDEO_ATTACH_ID = "videoattachid"
        private const val ATTR_VIDEO_SRC = "videosrc"
        private const val ATTR_VIDEO_FILE_NAME = "filename"
        private const val ATTR_VIDEO_FILE_SIZE = "filesize"
        private const val ATTR_VIDEO_DURATION = "duration"
        private const val ATTR_ADD_NOTE_TIME = "addtonotetime"
        private const val ATTR_CREATE_TIME = "timeStamp"
        /**
         * A rotation of either of these values means the stored width and height are swapped
         * before the size is reported.
         */
        private const val ROTATION_90 = 90
        private const val ROTATION_270 = 270
    }

    /**
     * Reports the video's display size, not an image size, so the base class can write picwidth
     * and picheight from it.
     */
    override suspend fun getImageSize(uri: Uri): Size? {
        return getFirstFrameInfo(uri)
    }

    /**
     * Tries container metadata first; for example, 1920x1080 with rotation 90 gives Size(1080,
     * 1920). If width or height is missing, is not numeric, or the retriever throws, it falls back
     * to decoding a frame, whose size may be the placeholder's.
     */
    private suspend fun getFirstFrameInfo(uri: Uri): Size? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(MyApplication.appContext, uri)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            if (!width.isNullOrEmpty() && !height.isNullOrEmpty()) {
                var realWidth = width.toIntOrNull()
                var realHeight = height.toIntOrNull()

                // The swap is done before the null check, so a value that fails to parse still
                // sends the code to the frame fallback.
                if (rotation?.toIntOrNull()?.let { it == ROTATION_90 || it == ROTATION_270 } == true) {
                    val tem = realWidth
                    realWidth = realHeight
                    realHeight = tem
                }

                if (realWidth != null && realHeight != null) {
                    retriever.release()
                    return Size(realWidth, realHeight)
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getVideoInfo error: ${e.message}")
        }
        // Every path that did not already return releases the retriever here, before a second
        // retriever is opened in getVideoFrame.
        retriever.release()

        val bmp: Bitmap? = getVideoFrame(uri)
        if (bmp != null) {
            return Size(bmp.width, bmp.height)
        }
        return null
    }

    /**
     * Returns the metadata duration value as a Long; a missing or unparsable value, or any
     * exception, yields 0.
     */
    private fun getVideoDuration(uri: Uri): Long {
        val metaDataRetriever = MediaMetadataRetriever()
        var duration = 0L
        try {
            metaDataRetriever.setDataSource(MyApplication.appContext, uri)
            val metaDataDuration =
                metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (metaDataDuration != null) {
                duration = metaDataDuration.toLongOrNull() ?: 0L
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getVideoInfo error: ${e.message}")
        }
        metaDataRetriever.release()
        return duration
    }

    /**
     * 获取视频帧图片, 现在提取第一帧, 失败时返回占位图
     */
    private suspend fun getVideoFrame(videoUri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        val time = System.currentTimeMillis()
        var bitmap: Bitmap? = null
        var isFailure = false
        try {
            retriever.setDataSource(MyApplication.appContext, videoUri)
            bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Throwable) {
            isFailure = true
            NoteLoggers
                .untitledLogger
                .log(Log.DEBUG, TAG, "getVideoFrame error:${e.message}")
        }
        if (!isFailure) {
            NoteLoggers
                .untitledLogger
                .log(Log.DEBUG, TAG, "getVideoFrame success:${System.currentTimeMillis() - time}")
        }
        retriever.release()

        val placeholder = BitmapFactory.decodeResource(
            MyApplication.appContext.resources,
            R.drawable.video_placeholder
        )
        if (isFailure) {
            placeholder
        } else {
            bitmap
        }
    }

    /**
     * Returns null, and no element, when no size can be found. attachId names the thumbnail and
     * the card, and attachIdVideo names the video file. For example, dirName "d" with extension
     * "mp4" gives "/d/<attachId>_thumb.png" and "/d/<attachIdVideo>.mp4".
     */
    override suspend fun createHtmlElement(
        dirName: String,
        fileInfo: MediaFileInfo,
        document: Document,
        uri: Uri
    ): Pair<Element, ClipBoardPastVideInfo>? {
        val imageSize = getImageSize(uri)
        imageSize?.let {
            val attachId = UUID.randomUUID().toString()
            val attachIdVideo = UUID.randomUUID().toString()
            // Paths are relative to dirName; handleAttachOperate prefixes getAttachRootPath() when
            // writing.
            val attachPathSrc =
                "/${dirName}/${attachId}_thumb.png"
            val fileExt = ClipBoardHtmlParser.getFileFormatByName(fileInfo.fileName)
            val videoSrc = "/${dirName}/${attachIdVideo}.$fileExt"
            val vidElement: Element = document.createElement("videocard")
            // This opens a third retriever on the same URI, after the size lookup has already
            // released its own.
            val videoDuration = getVideoDuration(uri)

            vidElement.attr("attachid", attachId)
            vidElement.attr("picwidth", it.width.toString())
            vidElement.attr("picheight", it.height.toString())
            vidElement.attr("src", attachPathSrc)
            vidElement.attr(ATTR_VIDEO_SRC, videoSrc)
            vidElement.attr(ATTR_VIDEO_ATTACH_ID, attachIdVideo)
            vidElement.attr(ATTR_VIDEO_FILE_NAME, fileInfo.fileName)
            vidElement.attr(ATTR_VIDEO_FILE_SIZE, fileInfo.fileSize.toString())
            // One timestamp feeds both the formatted add-to-note time and the raw timeStamp
            // attribute, so the two always agree.
            val currentTimeMillis = System.currentTimeMillis()
            vidElement.attr(
                ATTR_ADD_NOTE_TIME, DateFormatUtils.formatTime(MyApplication.appContext, currentTimeMillis, true)
            )
            vidElement.attr(ATTR_CREATE_TIME, currentTimeMillis.toString())
            vidElement.attr(ATTR_VIDEO_DURATION, videoDuration.toString())
            return Pair(
                vidElement,
                ClipBoardPastVideInfo(
                    attachId = attachId,
                    src = attachPathSrc,
                    videoSrc = videoSrc,
                )
            )
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getVideo ImageSize null")
        return null
    }

    /**
     * 保存视频封面图并复制视频文件, 成功返回1, 失败返回2
     */
    override suspend fun handleAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Int {
        return withContext(Dispatchers.IO) {
            val bitmap = getVideoFrame(pastNodeInfo.uri)
            // 拿原始uri文件大小
            val size = UriFileHelper.getUriFileSize(MyApplication.appContext, pastNodeInfo.uri)
            // The URI's size is read separately from fileInfo.fileSize, which createHtmlElement
            // already wrote into the element.
            if (bitmap == null
                || (pastNodeInfo.mediaFileInfo.isImage() && size > 104857600L)
                || (pastNodeInfo.mediaFileInfo.isVideo() && size > 209715200L)
            ) {
                NoteLoggers
                    .untitledLogger
                    .e(TAG, "handleAttachOperate failed, bitmap is null ${bitmap == null}")
                return@withContext 2
            }
            val attachInfo: ClipBoardPastVideInfo =
                pastNodeInfo.data as ClipBoardPastVideInfo
            val time = System.currentTimeMillis()
            var pngResult = false
            var videoResult = false
            // The two async blocks run at the same time and each sets a local flag. Both are
            // awaited before the flags are read, so the result reflects both writes.
            val jobPng = async {
                pngResult =
                    saveCompressBmpToFile(
                        bitmap,
                        "${getAttachRootPath()}${attachInfo.src}"
                    )
            }
            val jobVideo = async {
                videoResult =
                    copyAttachFromUri(
                        pastNodeInfo.uri,
                        "${getAttachRootPath()}${attachInfo.videoSrc}"
                    )
            }
            jobPng.await()
            jobVideo.await()
            NoteLoggers
                .untitledLogger
                .e(
                    TAG,
                    "handleAttachOperate coastTime=${System.currentTimeMillis() - time} " +
                        "pngResult=:$pngResult videoResult=$videoResult"
                )
            // Either write failing marks the whole paste as failed.
            return@withContext if (pngResult && videoResult) 1 else 2
        }
    }

    /**
     * The numeric result and attachId are combined into the JSON object that is returned to the
     * caller.
     */
    override suspend fun getAttachOperateResult(pastNodeInfo: ClipBoardPastNodeInfo): JSONObject {
        val result = handleAttachOperate(pastNodeInfo)
        val attachInfo: ClipBoardPastVideInfo = pastNodeInfo.data as ClipBoardPastVideInfo
        val attachResult = getCommonJsonResult(result, attachInfo.attachId)
        // On failure, both relative paths are passed to checkDeleteFile, whichever of the two
        // writes failed.
        if (2 == result) {
            // 根据操作结果确定是否删除生成的image/video文件
            checkDeleteFile(attachInfo.src)
            checkDeleteFile(attachInfo.videoSrc)
        }
        NoteLoggers
            .untitledLogger
            .log(Log.DEBUG, TAG, "getAttachOperateResult:$attachResult")
        return attachResult
    }
}
