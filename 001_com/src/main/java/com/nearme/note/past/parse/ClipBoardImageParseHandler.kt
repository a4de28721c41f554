/*
 * Turns a pasted clipboard image into a note attachment in two phases. First, createHtmlElement
 * reads the image bounds from the content Uri, picks a random attach id and two relative file
 * paths, and returns an img element together with a ClipBoardPastImageInfo. Later,
 * getAttachOperateResult decodes the bitmap with retries and writes the main file and a compressed
 * placeholder under getAttachRootPath. It then reports code 1 or 2 as JSON, along with the real
 * size when it differs from the first estimate.
 */
package com.nearme.note.past.parse

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.util.Size
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.MediaUtils
import com.nearme.note.past.ClipBoardPastNodeInfo
import com.nearme.note.past.data.ClipBoardPastImageInfo
import com.nearme.note.util.FileUtil
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import java.io.File
import java.util.UUID
import kotlin.io.copyTo
import kotlin.math.ceil

/**
 * 剪贴板 图片元素解析 根据Uri 解析图片操作 保存图片文件 用于剪贴板 粘贴到笔记时解析html数据
 */
class ClipBoardImageParseHandler : ClipBoardBaseParseHandler<ClipBoardPastImageInfo>() {

    /**
     * The public ATTR_* names are the attribute keys written onto the generated img element;
     * ATTR_SRC_EXIT is always written as "false" at creation.
     */
    companion object {
        private const val TAG = "ClipBoardImageElementHandler"
        const val ATTR_IMG_WIDTH = "picwidth"
        const val ATTR_IMG_HEIGHT = "picheight"
        const val ATTR_SRC_EXIT = "srcexist"
        private const val ATTR_PLACEHOLDER_SRC = "placeholdersrc"

        // 位图加载最大重试次数
        private const val BITMAP_LOAD_MAX_RETRY = 2

        // 位图加载重试间隔（毫秒）
        private const val BITMAP_LOAD_RETRY_INTERVAL = 30L
    }

    /**
     * 安全的文件复制方法
     */
    private fun copyFileSafely(sourcePath: String, targetPath: String): Boolean {
        // Returns false when the source is missing or empty, or when anything throws; it returns
        // true only if the target exists and is non-empty after the copy.
        return try {
            val sourceFile = File(sourcePath)
            if (!sourceFile.exists() || sourceFile.length() <= 0L) {
                return false
            }

            val targetFile = File(targetPath)
            val parentDir = targetFile.parentFile
            // A parent directory that cannot be created makes the copy throw, and the catch below
            // turns that into false.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs()
            }

            // 使用 copyTo 方法，自动处理大文件的流复制
            sourceFile.copyTo(targetFile, overwrite = true)

            // 验证目标文件是否成功创建
            isFileReady(targetPath)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "copyFileSafely failed: ${e.message}")
            false
        }
    }


    /**
     * 从URI获取图片Bitmap，支持重试机制
     */
    private suspend fun getImageBitmapWithRetry(uri: Uri): Bitmap? {
        // This makes up to BITMAP_LOAD_MAX_RETRY + 1 = 3 attempts, waiting 30 ms between attempts
        // but not after the last one, so the added delay is at most 60 ms.
        repeat(BITMAP_LOAD_MAX_RETRY + 1) { attempt ->
            val bitmap = MediaUtils.getThumbBitmapFromUri(uri)
            if (bitmap != null) {
                return bitmap
            }

            if (attempt < BITMAP_LOAD_MAX_RETRY) {
                delay(BITMAP_LOAD_RETRY_INTERVAL)
            }
        }
        return null
    }

    /**
     * 处理图片附件操作
     */
    private suspend fun handleImageAttachOperate(pastNodeInfo: ClipBoardPastNodeInfo): Pair<Int, Size?> =
        withContext(Dispatchers.IO) {
            // Result codes used throughout are 1 for success and 2 for failure, paired with the
            // decoded size only on success.
            val bmp = getImageBitmapWithRetry(pastNodeInfo.uri)
            if (bmp == null) {
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "handleAttachOperate failed, bitmap is null ${bmp == null}"
                )
                return@withContext Pair(2, null)
            }
            // The limit is 104,857,600 bytes. For example, a 5200x5200 ARGB_8888 bitmap takes 4
            // bytes per pixel, which is 108,160,000 bytes, so it is rejected and recycled here.
            if(bmp.byteCount > 100 * 1024 * 1024) {
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "handleAttachOperate failed, bitmap too large"
                )
                if (!bmp.isRecycled) {
                    bmp.recycle()
                }
                return@withContext Pair(2, null)
            }
            try {
                val imageInfo = pastNodeInfo.data as ClipBoardPastImageInfo
                // The stored paths are relative and begin with "/", so they are joined directly
                // onto the attachment root.
                val src = getAttachRootPath() + imageInfo.src
                val placeholderSrc = getAttachRootPath() + imageInfo.placeHolderSrc
                val startTime = System.currentTimeMillis()

                var pngResult = false
                // The reported size comes from the decoded bitmap, so it can differ from the
                // estimate that getImageSize put on the element.
                val newWidth = bmp.width
                val newHeight = bmp.height

                //复制图片 png和webp
                val isPng = FileUtil.saveBmpToFile(bmp, src)
                pngResult = isPng && isFileReady(src)
                // The placeholder is only attempted after the main file is confirmed on disk.
                val isWebpResult = if (pngResult) {
                    val webpResult = saveCompressBmpToFile(bmp, placeholderSrc)
                    webpResult && isFileReady(placeholderSrc)
                } else false

                // If the compressed placeholder fails, the main file is copied in its place. The
                // placeholder outcome is only logged; pngResult alone decides the returned code.
                val webpResult = isWebpResult || (pngResult && copyFileSafely(src, placeholderSrc))

                val endTime = System.currentTimeMillis()
                NoteLoggers.untitledLogger.error(
                    TAG,
                    "handleAttachOperate coastTime=${endTime - startTime} webpResult=:${webpResult} pngResult=${pngResult}"
                )
                return@withContext if (pngResult) {
                    Pair(1, Size(newWidth, newHeight))
                } else {
                    Pair(2, null)
                }
            } finally {
                // This runs on every path past the size check, including exceptions, so the bitmap
                // is never left unrecycled.
                if (!bmp.isRecycled) {
                    bmp.recycle()
                }
            }
        }

    /**
     * 检查文件是否准备就绪
     */
    private fun isFileReady(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists() && file.length() > 0
    }

    /**
     * Returns null when the image bounds cannot be read, so no element is created for that image.
     */
    override suspend fun createHtmlElement(
        originFileName: String,
        mediaFileInfo: MediaFileInfo,
        doc: Document,
        uri: Uri
    ): Pair<Element, ClipBoardPastImageInfo>? {
        // 获取图片尺寸
        val imgSize = getImageSize(uri)
        if (imgSize != null) {
            // 生成唯一的附件ID
            val imgAttachId = UUID.randomUUID().toString()
            // 构建缩略图文件路径
            val src = "/${originFileName}/${imgAttachId}_thumb.png"
            // 构建占位符文件路径
            val placeholderSrc =
                "/${originFileName}/${imgAttachId}_placeholder.png"

            // 创建HTML图片元素
            val parseImgElement = doc.createElement("img")
                .attr("attachid", imgAttachId) // 设置附件ID
                .attr(ATTR_IMG_WIDTH, imgSize.width.toString()) // 设置图片宽度
                .attr(ATTR_IMG_HEIGHT, imgSize.height.toString()) // 设置图片高度
                .attr(ATTR_SRC_EXIT, "false") // 标记源文件存在状态
                .attr("src", src) // 设置图片源文件路径
                .attr(ATTR_PLACEHOLDER_SRC, placeholderSrc) // 设置占位符文件路径

            // 返回解析结果和媒体文件信息
            return Pair(
                parseImgElement, ClipBoardPastImageInfo(
                    imgAttachId, src, placeholderSrc, imgSize.width, imgSize.height
                )
            )
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getImageSize null")
        }
        return null
    }

    /**
     * The heavy decode and write happen here, on the IO dispatcher, after the element has already
     * been placed.
     */
    override suspend fun getAttachOperateResult(pastNodeInfo: ClipBoardPastNodeInfo): JSONObject {
        val result = handleImageAttachOperate(pastNodeInfo)
        val newSize = result.second
        val operateResult = result.first
        val imageInfo = pastNodeInfo.data as ClipBoardPastImageInfo
        // 构建操作结果
        val jObj = getCommonJsonResult(operateResult, imageInfo.attachId)
        // On failure, both paths are passed to checkDeleteFile so that a half-written main or
        // placeholder file is not left behind.
        if (2 == operateResult) {
            checkDeleteFile(imageInfo.placeHolderSrc)
            checkDeleteFile(imageInfo.src)
        } else if (newSize != null && (newSize.width != imageInfo.picWidth || newSize.height != imageInfo.picHeight)) {
            // 如果图片尺寸发生变化，更新图片属性信息
            val imgObj = JSONObject()
            imgObj.put("picWidth", newSize.width)
            imgObj.put("picHeight", newSize.height)
            jObj.put("img", imgObj)
        }
        return jObj
    }

    /**
     * Only the bounds are decoded, so no pixel memory is allocated here.
     */
    override suspend fun getImageSize(contentUri: Uri): Size? {
        val bmpOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // A screen width of 0 triggers a second lookup through the application context.
        var screenWidth = UiHelper.getScreenWidth()
        if (screenWidth == 0) {
            screenWidth = UiHelper.getScreenWidthDirectly(MyApplication.appContext)
        }
        val contentResolver = MyApplication.appContext.contentResolver
        return try {
            // Yields null when the resolver returns no stream; the stream is closed by use.
            contentResolver.openInputStream(contentUri)?.use { iStream ->
                BitmapFactory.decodeStream(iStream, null, bmpOptions)
                var iWidth = bmpOptions.outWidth
                var iHeight = bmpOptions.outHeight
                // 如果图片宽度超过阈值，按屏幕宽度等比缩放
                if (iWidth > 150) {
                    // 根据屏幕宽度及图片宽度计算缩放比例
                    val bmpSampleSize = screenWidth / iWidth.toFloat()
                    // Images wider than 150 px are only scaled up, never down. On a 1080 px
                    // screen, a 540x300 image has a factor of 2.0 and becomes 1080x600. A 2000 px
                    // wide image has a factor of 0.54, so it keeps its size, and a 100 px wide
                    // image is never scaled.
                    if (bmpSampleSize >= 1.0f) {
                        iWidth = ceil(iWidth * bmpSampleSize).toInt()
                        // 高度计算
                        iHeight = ceil(iHeight * bmpSampleSize).toInt()
                    }
                }
                Size(iWidth, iHeight)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getImageInfo error: ${e.message}")
            null
        }
    }
}
