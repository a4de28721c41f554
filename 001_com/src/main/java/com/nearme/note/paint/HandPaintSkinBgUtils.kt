/*
 * Renders a paper skin, optionally with an existing picture on top, into a bitmap and saves it as
 * a skin picture attachment for a note. The skin id picks the background color, the line spacing
 * used to align the height, and the draw helper from PaintViewSkinDrawHelperFactory. createSkinPic
 * runs on the IO dispatcher and works in order: size the bitmap, draw the skin, draw the overlay,
 * save the file, then recycle both bitmaps.
 */
package com.nearme.note.paint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.Log
import androidx.constraintlayout.core.PathCheck
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 画笔皮肤背景图工具类：按皮肤类型生成皮肤背景图片附件。
 */
object HandPaintSkinBgUtils {

    private const val TAG = "HandPaintSkinBgUtils"
    private const val LIGHT_BG_COLOR = -1 // #FFFFFF
    private const val DARK_BG_COLOR = -13421773 // #333333

    /**
     * "仅皮肤 pic" 的默认尺寸：宽取 min(屏宽, [SKIN_ONLY_MAX_WIDTH])，
     * 高 = 宽 / [SKIN_ONLY_ASPECT_RATIO]（再按行距对齐）。
     */
    private const val SKIN_ONLY_MAX_WIDTH = 1080
    /**
     * Worked example in skin-only mode with a 1440 px wide screen: the width is min(1440, 1080) =
     * 1080, and the raw height is (1080 / 0.7065).toInt() = 1528 before line alignment.
     */
    private const val SKIN_ONLY_ASPECT_RATIO = 0.7065f

    /**
     * 当前支持的 paintSkinId 集合。
     */
    @JvmStatic
    val SUPPORTED_SKIN_IDS = setOf(
        // light 系列
        "whiteboard",
        "empty",
        "horizontal-lines",
        "grid",
        "dot-matrix",
        // dark 系列
        "blackboard",
        "horizontal-lines-dark",
        "grid-dark",
        "dot-matrix-dark"
    )

    /**
     * 判断给定 paintSkinId 是否在当前支持列表中（null 或空串视为不支持）。
     */
    @JvmStatic
    fun isSkinIdSupported(skinId: String?): Boolean {
        return !skinId.isNullOrEmpty() && skinId in SUPPORTED_SKIN_IDS
    }

    /** 根据皮肤 id 返回对应背景色（暗色皮肤用深色底，其它用白底）。 */
    fun getBgColorBySkin(skin: String): Int {
        return when (skin) {
            "blackboard",
            "grid-dark",
            "horizontal-lines-dark",
            "dot-matrix-dark" -> DARK_BG_COLOR
            else -> LIGHT_BG_COLOR
        }
    }

    /**
     * Only the lined, grid and dot skins return a spacing from dimension resources. Whiteboard,
     * empty, blackboard and unknown ids return 0, which leaves the height unaligned.
     */
    private fun getInterval(backgroundType: String): Float {
        return when (backgroundType) {
            "horizontal-lines-dark",
            "horizontal-lines" -> MyApplication.getAppContext().resources.getDimension(R.dimen.horizon_line_skin_line_height)
            "grid-dark",
            "grid" -> MyApplication.getAppContext().resources.getDimension(R.dimen.grid_line_default_interval)
            "dot-matrix",
            "dot-matrix-dark" -> MyApplication.getAppContext().resources.getDimension(R.dimen.grid_dot_default_interval)
            else -> 0f
        }
    }

    /**
     * 将高度向上调整为行距的整数倍（至少一行）；行距不大于 0 时原样返回。
     */
    @JvmStatic
    private fun adjustHeightForLines(originalHeight: Int, interval: Float): Int {
        if (interval <= 0f) return originalHeight
        // With a height of 1528 and a spacing of 50, lineCount is 30 and 30 * 50 = 1500, which is
        // less than 1528, so the result is 31 * 50 = 1550. With a height of 30, lineCount is
        // raised from 0 to 1 and the result is 50.
        val lineCount = (originalHeight / interval).toInt().coerceAtLeast(1)
        val adjusted = (lineCount * interval).toInt()
        return if (adjusted < originalHeight) ((lineCount + 1) * interval).toInt() else adjusted
    }

    /**
     * 在 IO 线程渲染当前皮肤到一张 bitmap，并保存为皮肤图片附件。
     *
     * - `item.refreshPicturePath` 指向的图片存在时：按该图尺寸出图，并把该图绘制到皮肤之上；
     * - 否则仅绘制皮肤，尺寸按 [SKIN_ONLY_MAX_WIDTH] / [SKIN_ONLY_ASPECT_RATIO] 计算。
     *
     * @param item 画笔信息；`item.refreshSkin` 为 null 时直接返回 null，
     * [HandPaintItem.noteId] 用于创建附件。
     * @return 保存成功的附件，保存失败返回 null
     */
    @JvmStatic
    suspend fun createSkinPic(
        item: HandPaintItem
    ): PaintAttachment? = withContext(Dispatchers.IO) {
        // With no skin id, no bitmap is created and nothing is written.
        val backgroundType = item.refreshSkin ?: return@withContext null
        val bgColor = getBgColorBySkin(backgroundType)
        val skinScale = 1.0f
        val paintSkinDrawHelper = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
                MyApplication.getAppContext(),
                backgroundType,
                bgColor,
                skinScale
        )
        val interval = getInterval(backgroundType)
        // a_2.e：路径对应的文件是否存在
        val overlayRefreshBitmap = item.refreshPicturePath?.takeIf { PathCheck.exists(it) }?.let {
            // If the path is null, the file is missing, or decodeFile cannot decode it, the
            // overlay is null and sizing falls back to skin-only mode.
            BitmapFactory.decodeFile(it)
        }
        // 宽/高：有叠加图 → 跟叠加图；仅皮肤模式 → 宽取 min(屏宽, 1080)、高按 SKIN_ONLY_ASPECT_RATIO 换算。
        // 两种情况的高度都按行距对齐。
        val bitmapWidth: Int
        val bitmapHeight: Int
        if (overlayRefreshBitmap != null) {
            bitmapWidth = overlayRefreshBitmap.width
            // Alignment can make the bitmap taller than the overlay by less than one spacing. That
            // strip at the bottom shows only the skin.
            bitmapHeight = adjustHeightForLines(overlayRefreshBitmap.height, interval)
        } else {
            val screenWidth = MyApplication.getAppContext().resources.displayMetrics.widthPixels
            bitmapWidth = minOf(screenWidth, SKIN_ONLY_MAX_WIDTH)
            bitmapHeight = adjustHeightForLines((bitmapWidth / SKIN_ONLY_ASPECT_RATIO).toInt(), interval)
        }
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val skinCanvas = Canvas(bitmap)
        val contentBounds = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())

        // If the factory returns no helper, no skin pattern is drawn and only the overlay, if any,
        // reaches the bitmap.
        if (paintSkinDrawHelper != null) {
            paintSkinDrawHelper.setBackgroundColor(bgColor, backgroundType)
            // The pattern is sized to the full bitmap with zero offset. The unit scale and zero
            // offsets in drawBounds place it unscaled from the top-left corner.
            paintSkinDrawHelper.updatePattern(null, 0f, bitmapWidth, bitmapHeight, true, 0, false)
            paintSkinDrawHelper.drawBounds(contentBounds, 1.0f, 0f, 0f, skinCanvas)
        }
        // The overlay is drawn after the skin so it sits on top of it, anchored at (0, 0).
        if (overlayRefreshBitmap != null) {
            try {
                if (!overlayRefreshBitmap.isRecycled && overlayRefreshBitmap.width > 0 && overlayRefreshBitmap.height > 0) {
                    skinCanvas.drawBitmap(overlayRefreshBitmap, 0f, 0f, null)
                } else {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "createSkinPic: orgBitmap is invalid: ${overlayRefreshBitmap.isRecycled}, ${overlayRefreshBitmap.width}, ${overlayRefreshBitmap.height}")
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "createSkinPic: drawBitmap failed", e)
            }
            // The decoded overlay is recycled whether drawing succeeded, was skipped or threw. It
            // is used only inside this method.
            overlayRefreshBitmap.recycle()
        }
        val pic = PaintAttachment.Factory.createEmptySkinPictureAttachment(item.noteId)
        val picPath = pic.absolutePath()
        val success = FileUtil.saveBmpToFileWithRetry(bitmap, picPath)
        // The rendered bitmap is recycled after the save attempt in every case, so only the file
        // on disk outlives this call.
        bitmap.recycle()
        // The attachment is returned only when the save reports success and the file exists at the
        // attachment's absolute path.
        if (success && PathCheck.exists(picPath)) {
            pic
        } else {
            NoteLoggers.untitledLogger.error(TAG, "createSkinPic: saveBmpToFileWithRetry failed, path = $picPath")
            null
        }
    }

}
