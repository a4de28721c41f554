/*
 * Composites paint and share images onto a white patterned background drawn by a skin draw helper,
 * then writes the results back to disk. Share images are rewritten in place. Paint drawings
 * instead get a new type-19 Attachment, and the relative path of that Attachment decides where the
 * composite is saved. getInterval picks a line spacing for each background type, and
 * adjustHeightForLines stretches the bitmap height to a whole multiple of that spacing before
 * drawing. savePaintSkinBgAttach is the shared worker behind both createAttachment overloads and
 * handleChangeSkin; it scales the pattern when the stored canvas width differs from the bitmap
 * width.
 */
package com.nearme.note.newpaint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.SubAttachment
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Desc Paint文件添加背景相关工具
 */
object NewPaintSkinBgUtils {

    /**
     * Largest distance of scaleX from 1 for which no canvas scaling is applied. For example, a
     * 1005 px bitmap of a 1000-unit canvas gives 1.005, which is within 0.01, so it is drawn
     * unscaled.
     */
    private const val SCALE_THRESHOLD = 0.01f

    /**
     * 为分享图片添加背景
     *
     * @param scope 协程作用域
     * @param imagePaths 图片路径列表
     * @param backgroundType 背景类型
     * @param callback 完成回调
     */
    @JvmStatic
    fun addBackgroundToShareImages(
        scope: CoroutineScope,
        imagePaths: List<String>,
        backgroundType: String?,
        callback: () -> Unit
    ) {
        // Null, empty or "empty" background types leave the files untouched, but the callback is
        // still posted on Main so the caller can continue.
        if (backgroundType.isNullOrEmpty() || backgroundType == "empty") {
            scope.launch(Dispatchers.Main) {
                callback()
            }
            return
        }
        scope.launch(Dispatchers.IO) {
            // The helper may be null, as the later ?.apply shows; then only the original image is
            // copied, and any added rows at the bottom stay unfilled.
            val skinDrawHelper = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
                MyApplication.appContext,
                backgroundType,
                Color.WHITE,
                1f
            )
            val interval = getInterval(backgroundType)
            
            imagePaths.forEach { imagePath ->
                val bitmap = BitmapFactory.decodeFile(imagePath) ?: return@forEach
                // Height is rounded up to whole line intervals, so the new bitmap can be taller
                // than the source; the width never changes.
                val height = adjustHeightForLines(bitmap.height, interval)
                // A decoded bitmap can report a null config, so this falls back to ARGB_8888.
                val newBitmap = Bitmap.createBitmap(
                    bitmap.width,
                    height,
                    bitmap.config ?: Bitmap.Config.ARGB_8888
                )
                // Canvas drawing is done on Main, while decoding, recycling and file writing stay
                // on IO.
                withContext(Dispatchers.Main) {
                    val canvas = Canvas(newBitmap)

                    val clipBound = RectF(
                        0f,
                        0f,
                        bitmap.width.toFloat(),
                        height.toFloat()
                    )
                    skinDrawHelper?.apply {
                        setBackgroundColor(Color.WHITE, backgroundType)
                        // The pattern is laid out from offset 0 over the full padded size, so the
                        // lines start at the top edge.
                        updatePattern(null, 0f, bitmap.width, height, true, 0, false)
                        drawBounds(clipBound, 1f, 0f, 0f, canvas)
                    }
                    // The original image is drawn last, over the pattern, so only its transparent
                    // pixels show the background.
                    canvas.drawBitmap(bitmap, 0f, 0f, null)
                }
                // The source bitmap is freed before the save, and the composite overwrites the
                // file at the same path.
                bitmap.recycle()
                FileUtil.saveBmpToFile(newBitmap, imagePath)
                newBitmap.recycle()
            }
            // Runs once after every path has been handled, including paths that failed to decode
            // and were skipped.
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    /**
     * 获取背景线条间隔
     * @param backgroundType 背景类型
     */
    @JvmStatic
    private fun getInterval(backgroundType: String): Float {
        // Unknown types keep 0, which makes adjustHeightForLines return the height unchanged.
        var interval = 0f
        when (backgroundType) {
            "dot-matrix" -> {
                interval =
                    MyApplication.appContext.resources.getDimension(R.dimen.grid_dot_default_interval)
            }
            "horizontal-lines" -> {
                interval =
                    MyApplication.appContext.resources.getDimension(R.dimen.horizon_line_skin_line_height)
            }
            "grid" -> {
                interval =
                    MyApplication.appContext.resources.getDimension(R.dimen.grid_line_default_interval)
            }
        }
        return interval
    }

    /**
     * 调整高度以确保背景线条完整
     * @param originalHeight 原始高度
     * @param interval 线条间隔
     */
    @JvmStatic
    private fun adjustHeightForLines(originalHeight: Int, interval: Float): Int {
        // Example: height 1000 with interval 48 gives count 20 and aligned 960 < 1000, so it
        // returns 21*48 = 1008. Height 960 returns 960. Height 30 gives count 0, which is raised
        // to 1, so it returns 48. With interval 47.5, height 1000 gives 997 < 1000, so it returns
        // 1045.
        if (interval <= 0) return originalHeight
        val count = (originalHeight / interval).toInt().coerceAtLeast(1)
        val alignedHeight = (count * interval).toInt()
        return if (alignedHeight < originalHeight)
            ((count + 1) * interval).toInt()
        else
            alignedHeight
    }

    /**
     * 创建附件
     * @param scope 协程作用域
     * @param noteId 笔记ID
     * @param paintId 绘图ID
     * @param paintImagePath 绘图图片路径
     * @param backgroundType 背景类型
     * @param paintDataAttachment 绘图数据附件
     * @param callback 完成回调
     */
    @JvmStatic
    fun createAttachment(
        scope: CoroutineScope,
        noteId: String,
        paintId: String,
        paintImagePath: String,
        backgroundType: String? = null,
        paintDataAttachment: Attachment? = null,
        callback: (Attachment?) -> Unit
    ) {
        // Validation runs inside the coroutine, so even callback(null) is invoked from the scope's
        // own dispatcher.
        scope.launch {
            if (backgroundType.isNullOrEmpty() || paintImagePath.isEmpty()) {
                callback(null)
                return@launch
            }
            // A fresh random id, so each call yields a new attachment whose relativePath is the
            // save target.
            val attachment = Attachment(
                attachmentId = UUID.randomUUID().toString(),
                richNoteId = noteId,
                type = 19,
                subAttachment = SubAttachment(paintId)
            )
            withContext(Dispatchers.IO) {
                // Without stored paint info the pattern is not shifted.
                val cutTop = paintDataAttachment?.extra?.paintInfo?.cutTop ?: 0f
                savePaintSkinBgAttach(
                    paintImagePath,
                    attachment.relativePath(),
                    backgroundType,
                    cutTop,
                    paintDataAttachment
                )
                // The callback runs on the IO dispatcher after the suspend save returns. It also
                // runs when decoding failed, in which case no file was written.
                callback(attachment)
            }
        }
    }

    /**
     * 创建白色背景附件
     * @param noteId 笔记ID
     * @param paintId 绘图ID
     * @param skinBgId 皮肤背景ID
     * @param paintImagePath 绘图图片路径
     */
    @JvmStatic
    fun createBgWhiteAttachment(noteId: String, paintId: String, skinBgId: String, paintImagePath: String): Attachment? {
        // An empty image path returns null and writes nothing.
        if (paintImagePath.isEmpty()) {
            return null
        }
        // Uses the caller's skinBgId as the attachment id rather than a random one.
        val attachment = Attachment(
            attachmentId = skinBgId,
            richNoteId = noteId,
            type = 19,
            subAttachment = SubAttachment(paintId)
        )
        // The save runs asynchronously in GlobalScope, so the returned attachment can precede the
        // file on disk.
        savePaintSkinBgWhite(paintImagePath, attachment.relativePath())
        return attachment
    }

    @JvmStatic
    private fun getFileRootPath(): String {
        // Root used to turn relative attachment paths into absolute ones.
        return MyApplication.appContext.filesDir.absolutePath
    }

    /**
     * 处理皮肤变化时的背景写入
     * @param richData 富文本数据
     * @param attachmentIdList 附件ID列表
     * @param backgroundType 背景类型
     * @param onComplete 完成回调
     */
    @JvmStatic
    fun handleChangeSkin(
        richData: RichData,
        attachmentIdList: List<String>,
        backgroundType: String,
        onComplete: ((Map<String, String>) -> Unit)? = null
    ) {
        // Runs in GlobalScope, not tied to any caller lifecycle, and adds to
        // richData.subAttachments from an IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            // Keys are the input ids; ids skipped below are absent from the result.
            val map = LinkedHashMap<String, String>()
            attachmentIdList.forEach { id ->
                val subAtta = richData.findAttachment(id, 0) ?: return@forEach
                // Without this sub-attachment the id is skipped and nothing is written for it.
                val sub = richData.findSubAttachment(id, 1)
                if (sub != null) {
                    // Any background already stored for this paint decides between creating a new
                    // one and rewriting it.
                    val skinBgAttach = richData.findSubAttachment(sub.attachmentId, 19)
                    // Supplies cutTop and the original canvas size to the renderer.
                    val paintDataAttachment = richData.findAttachment(sub.attachmentId, 1)
                    val cutTop = paintDataAttachment?.extra?.paintInfo?.cutTop ?: 0f
                    // A new background is created only when the source image file exists.
                    if (skinBgAttach == null) {
                        if (!FileUtil.isFileExist(subAtta.absolutePath(MyApplication.appContext))) {
                            return@forEach
                        }
                        //保存PAINT_SKIN_BG附件后更新文件名
                        val attach = Attachment(
                            attachmentId = UUID.randomUUID().toString(),
                            richNoteId = richData.noteGuid,
                            type = 19,
                            subAttachment = SubAttachment(sub.attachmentId)
                        )
                        savePaintSkinBgAttach(
                            subAtta.absolutePath(MyApplication.appContext),
                            attach.relativePath(),
                            backgroundType,
                            cutTop,
                            paintDataAttachment
                        )
                        //添加SubAttachment
                        richData.subAttachments.add(attach)
                        // The map keeps the input order, since it is a LinkedHashMap, and holds
                        // each absolute background path. An existing background is written under a
                        // renamed timestamped file; the path is looked up by its file-name prefix,
                        // so it names the written file.
                        map[id] = attach.absolutePath(MyApplication.appContext)
                    } else {
                        // Passes an absolute path, which savePaintSkinBgAttach keeps as-is because
                        // it starts with the files root.
                        savePaintSkinBgAttach(
                            subAtta.absolutePath(MyApplication.appContext),
                            skinBgAttach.absolutePath(MyApplication.appContext),
                            backgroundType,
                            cutTop,
                            paintDataAttachment
                        )
                        map[id] = skinBgAttach.absolutePath(MyApplication.appContext)
                    }
                }
            }
            // The map is delivered on Main only after every id has been processed.
            withContext(Dispatchers.Main) {
                onComplete?.let { it(map) }
            }
        }
    }

    /**
     * 保存带背景的绘图附件
     * @param paintImagePath 绘图图片路径
     * @param bgImagePath 背景图片路径
     * @param backgroundType 背景类型
     */
    @JvmStatic
    private suspend fun savePaintSkinBgAttach(
        paintImagePath: String,
        bgImagePath: String,
        backgroundType: String? = null,
        cutTop: Float = 0f,
        paintDataAttachment: Attachment? = null
    ) {
        // Returns silently, writing no file.
        if (backgroundType.isNullOrEmpty()) {
            return
        }
        // The helper and interval are resolved before switching to IO.
        val skinDrawHelper = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
            MyApplication.appContext,
            backgroundType,
            Color.WHITE,
            1f
        )
        val interval = getInterval(backgroundType)
        withContext(Dispatchers.IO) {
            // A decode failure ends the call without writing.
            val bitmap = BitmapFactory.decodeFile(paintImagePath) ?: return@withContext
            
            // 获取原始画布尺寸
            val originalCanvasWidth = paintDataAttachment?.extra?.paintInfo?.canvasWidth ?: 0f
            // Zero for either size selects the plain bitmap-size branch below.
            val originalCanvasHeight = paintDataAttachment?.extra?.paintInfo?.canvasHeight ?: 0f

            val width = bitmap.width
            val height = adjustHeightForLines(bitmap.height, interval)

            // The !! throws if the decoded bitmap reports no config.
            val newBitmap = Bitmap.createBitmap(width, height, bitmap.config!!)
            val canvas = Canvas(newBitmap)

            // 如果有原始画布尺寸信息，需要计算缩放比例
            if (originalCanvasWidth > 0 && originalCanvasHeight > 0) {
                // Converts canvas units to bitmap pixels, and the same factor is used on both
                // axes. Example: a 1080-unit canvas and a 540 px bitmap give 0.5.
                val scaleX = width.toFloat() / originalCanvasWidth
                
                val notNeedScale = abs(scaleX - 1f) <= SCALE_THRESHOLD
                
                // 创建裁剪区域
                val clipBound = RectF(0f, 0f, width.toFloat(), height.toFloat())
                
                // 保存画布状态，应用缩放
                canvas.save()
                canvas.clipRect(0f, 0f, width.toFloat(), height.toFloat())
                if (!notNeedScale) {
                    canvas.scale(scaleX, scaleX)
                }
                
                // 以原始画布尺寸绘制背景
                skinDrawHelper?.apply {
                    setBackgroundColor(Color.WHITE, backgroundType)
                    // Bitmap height in canvas units, at least the stored canvas height. Example:
                    // 1008 px at 0.5 gives 2016.
                    val scaledHeight = (height.toFloat() / scaleX).toInt().coerceAtLeast(originalCanvasHeight.toInt())
                    // The -cutTop offset shifts the pattern up so it matches the part of the
                    // canvas left after the top cut.
                    updatePattern(null, -cutTop, originalCanvasWidth.toInt(), scaledHeight, true, 0, false)
                    // When scaled, the bounds are in canvas units so that after canvas.scale they
                    // cover the whole bitmap.
                    val drawBound = if (!notNeedScale) {
                        RectF(0f, 0f, originalCanvasWidth, height.toFloat() / scaleX)
                    } else {
                        clipBound
                    }
                    drawBounds(drawBound, 1f, 0f, -cutTop, canvas)
                }
                
                // 恢复画布状态
                canvas.restore()
            } else {
                // 没有原始画布尺寸信息时按位图尺寸绘制背景
                val clipBound = RectF(0f, 0f, width.toFloat(), height.toFloat())
                skinDrawHelper?.apply {
                    setBackgroundColor(Color.WHITE, backgroundType)
                    // Fallback path that lays out the pattern in bitmap pixels, still shifted by
                    // cutTop.
                    updatePattern(null, -cutTop, width, height, true, 0, false)
                    drawBounds(clipBound, 1f, 0f, -cutTop, canvas)
                }
            }
            
            // 绘制原始位图
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            // The source is freed once it has been drawn; only newBitmap is saved.
            bitmap.recycle()
            
            // 处理路径并保存
            var imagePathStr = if (bgImagePath.startsWith(getFileRootPath())) {
                // Absolute paths, as from handleChangeSkin, are kept; relative ones are prefixed
                // with the files root.
                bgImagePath
            } else {
                getFileRootPath() + bgImagePath
            }
            
            // 使用FileUtil检查文件是否存在
            if (FileUtil.isFileExist(imagePathStr)) {
                // 删除已存在的文件
                FileUtil.deleteFile(imagePathStr)
                
                // 使用字符串模式匹配替换时间戳
                val timestampPattern = "_\\d+\\.png$".toRegex()
                // When the target file already exists, it is deleted and the new image is written
                // under a path with a fresh millisecond timestamp. Callers find the background by
                // its file-name prefix (Attachment.absolutePath), so they reach the new name.
                imagePathStr = if (timestampPattern.containsMatchIn(imagePathStr)) {
                    // Example: "bg_123.png" becomes "bg_<now>.png", and "bg.png" becomes
                    // "bg_<now>.png". A path not ending in .png matches neither regex and keeps
                    // its deleted name.
                    timestampPattern.replace(imagePathStr, "_${System.currentTimeMillis()}.png")
                } else {
                    "\\.png$".toRegex().replace(imagePathStr, "_${System.currentTimeMillis()}.png")
                }
            }
            
            // 保存文件
            FileUtil.saveBmpToFile(newBitmap, imagePathStr)
        }
    }

    /**
     * 保存白色背景的绘图附件
     * @param paintImagePath 绘图图片路径
     * @param skinBgPath 皮肤背景路径
     */
    @JvmStatic
    private fun savePaintSkinBgWhite(paintImagePath: String, skinBgPath: String) {
        // Fire-and-forget, so createBgWhiteAttachment returns before this file exists.
        GlobalScope.launch(Dispatchers.IO) {
            val bitmap = BitmapFactory.decodeFile(paintImagePath) ?: return@launch
            val newBitmap =
                Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config!!)
            val canvas = Canvas(newBitmap)
            // An opaque white fill turns transparent strokes' surroundings white; the height is
            // not aligned here.
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            // The relative path is appended directly to the files root.
            FileUtil.saveBmpToFile(newBitmap, "${getFileRootPath()}$skinBgPath")
        }
    }

    /**
     * 创建附件（简化版）
     * @param noteId 笔记ID
     * @param paintId 绘图ID
     * @param paintImagePath 绘图图片路径
     * @param backgroundType 背景类型
     * @param paintDataAttachment 绘图数据附件
     */
    @JvmStatic
    fun createAttachment(
        noteId: String,
        paintId: String,
        paintImagePath: String,
        backgroundType: String? = null,
        paintDataAttachment: Attachment? = null
    ): Attachment? {
        // Synchronous variant: it returns the attachment at once while the file is written later
        // in GlobalScope.
        if (backgroundType.isNullOrEmpty() || paintImagePath.isEmpty()) {
            return null
        }
        val attachment = Attachment(
            attachmentId = UUID.randomUUID().toString(),
            richNoteId = noteId,
            type = 19,
            subAttachment = SubAttachment(paintId)
        )
        GlobalScope.launch(Dispatchers.IO) {
            // Called with default cutTop 0 and no canvas info, so the bitmap-size branch draws the
            // pattern.
            savePaintSkinBgAttach(paintImagePath, attachment.relativePath(), backgroundType)
        }
        return attachment
    }
}
