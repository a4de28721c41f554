package com.nearme.note.paint

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.nearme.note.activity.richedit.webview.AiPaintMenuHelper
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.skin.PaperSkin
import com.valberen.vfxsdk.doodleengine.MenuItemData
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.toolkit.callback.AiMenuCallback
import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class HandPaintNoteFragment : Fragment() {
    internal var recyclerView: RecyclerView? = null
    internal var adapter: HandPaintNoteBgAdapter? = null

    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var noteId: String = ""
    private val bottomPadding = AtomicInteger()
    private var mPaintRectF: RectF? = null
    /** Attachment id sent to the AI paint panel as locateAttachmentId */
    private var locateAttachmentId: Int = 0

    /**
     * Build extraInfo JSON for AI paint calls.
     *
     * @param attachmentId  Written into the extraInfo JSON as locateAttachmentId; skipped when null/empty.
     * @param subScene      Optional sub_scene value. When provided, it is written into the extraInfo
     *                      JSON object.
     */
    private fun buildExtraInfo(attachmentId: String?, subScene: String? = null): String? {
        // Any failure, including in Gson, returns null, and callers then omit extraInfo. A missing
        // noteId is replaced by a random UUID once, and that same id is reused on later calls from
        // this fragment.
        return try {
            if (noteId.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: noteId is empty")
                noteId = java.util.UUID.randomUUID().toString()
            }
            val extraInfoMap = mutableMapOf<String, String>()
            extraInfoMap["noteId"] = noteId
            if (!attachmentId.isNullOrEmpty()) {
                extraInfoMap["locateAttachmentId"] = attachmentId
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: using attachmentId = $attachmentId")
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: no attachmentId provided")
            }
            // An empty subScene is still written; only null is skipped.
            if (subScene != null) {
                extraInfoMap["subScene"] = subScene
            }
            val json = com.google.gson.Gson().toJson(extraInfoMap)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: json = $json")
            json
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("NewPaintFragment", "[GalleryAiPaint] buildExtraInfo: error", e)
            null
        }
    }

    private fun createAiMenuCallback(): AiMenuCallback {
        return object : AiMenuCallback {
            override fun onAiMenuItemClick(menuItem: AiMenuItemData, selectRectF: RectF?) {
                mPaintRectF = selectRectF
                val menuName = menuItem.menuName
                val menuId = menuItem.menuId
                val bitmap = loadBitmapFromPath(menuItem.imagePath)
                val bitmapPath = menuItem.imagePath

                NoteLoggers.untitledLogger.log(Log.DEBUG,
                    "HandPaintNoteFragmentAiPaint", """
                    AI Menu clicked -
                    Name: $menuName
                    ID: $menuId
                    Rect: $selectRectF
                    Bitmap loaded: ${bitmap != null}
                    bitmapPath：$bitmapPath
                """.trimIndent()
                )

                // Nothing is dispatched without a selection rectangle, but mPaintRectF has already
                // been overwritten with null above.
                if (selectRectF == null) {
                    return
                }

                AiPaintMenuHelper.apply {
                    when (menuId) {
                        menuIdAiPaintChart -> {
                            // Each AI menu action needs a decoded bitmap; an unreadable image path
                            // silently ends the click.
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Paint Chart")
                            // Matting is turned off and the render bounds are refreshed before
                            // each action, so the handler works on the current paint view area.
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            // The last argument picks the mode: 1 for chart, and 2 for sketch
                            // below.
                            handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 1)
                        }
                        menuIdAiPaintSketch -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Paint Sketch")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 2)
                        }
                        menuIdAiMattingSecond -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Matting Secondary")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            handleMattingAction(selectRectF, bitmap, bitmapPath)
                            context
                        }
                        menuIdAiPaintSecond -> {
                            if (bitmap == null) {
                                return
                            }
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onAiMenuItemClick AI Clarity Secondary")
                            AIExtractManager.mattingEnabled = false
                            setRenderRectBoundsFromPaintView()
                            handleEnhanceAction(selectRectF, bitmap, bitmapPath)
                            context
                        }
                        else -> {
                            NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragmentAiPaint", "Unknown AI menu item: $menuId")
                        }
                    }
                }
            }
        }
    }

    private fun createBitmapMenuCallback(): StylusInterface.BitmapMenuCallback {
        return object : StylusInterface.BitmapMenuCallback {
            override fun onBitmapMenuClick(menuItem: MenuItemData) {
                val selectRectF: RectF? = menuItem.selectRectF
                mPaintRectF = selectRectF
                val menuName: String? = menuItem.menuName
                val menuId: Int? = menuItem.menuId
                val bitmap: Bitmap? = loadBitmapFromPath(menuItem.imagePath)
                val bitmapPath = menuItem.imagePath

                NoteLoggers.untitledLogger.log(Log.DEBUG,
                    "HandPaintNoteFragment", """
                    Menu clicked -
                    Name: $menuName
                    ID: $menuId
                    Rect: $mPaintRectF
                    Bitmap loaded: ${bitmap != null}
                """.trimIndent()
                )

                // Both the rectangle and the id are required. Unlike the AI menu callback, the
                // chart and sketch branches here run even when the bitmap is null.
                if (selectRectF == null || menuId == null) {
                    return
                }

                // Ids not listed here are ignored without a log entry.
                when (menuId) {
                    AiPaintMenuHelper.menuIdDistinguishText -> {
                        if (bitmap == null) {
                            return
                        }
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "onBitmapMenuClick dealSuperText")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        dealSuperText(selectRectF, bitmap)
                        this@HandPaintNoteFragment.context
                    }
                    AiPaintMenuHelper.menuIdAiPaintChart -> {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onBitmapMenuClick AI Paint Chart")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 1)
                    }
                    AiPaintMenuHelper.menuIdAiPaintSketch -> {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "onBitmapMenuClick AI Paint Sketch")
                        AIExtractManager.mattingEnabled = false
                        setRenderRectBoundsFromPaintView()
                        handleAiPaintChartOrSketchAction(selectRectF, bitmap, bitmapPath, 2)
                    }
                }
            }
        }
    }

    /**
     * AI Paint 图像前处理：加白边 + 叠加背景（不旋转，保持原图方向）
     *
     * 流程：
     * composeAiPaintBitmap：paddingPx 加白边 + 背景 skin 填充 + 绘制原图（重绘新 bitmap）
     *
     * @param resultBitmap  原始结果 Bitmap
     * @param paddingPx     加白边像素
     * @param bgType        背景类型
     * @param bgColor       背景颜色
     * @return 合成后的新 Bitmap
     */
    internal fun composeAiPaintBitmap(
        resultBitmap: Bitmap,
        paddingPx: Int,
        bgType: String?,
        bgColor: Int
    ): Bitmap {
        // 第一步：加白边
        val paddedW = resultBitmap.width + paddingPx * 2
        // Padding is added on all four sides. For example, a 100x80 image with paddingPx 10
        // becomes 120x100.
        val paddedH = resultBitmap.height + paddingPx * 2
        val paddedBitmap = Bitmap.createBitmap(
            paddedW, paddedH,
            resultBitmap.config ?: Bitmap.Config.ARGB_8888
        )
        val paddedRectF = RectF(0f, 0f, paddedW.toFloat(), paddedH.toFloat())
        val paddedCanvas = Canvas(paddedBitmap)

        // 通过 PaintViewSkinDrawHelperFactory 获取背景 Helper
        val skinDrawHelper: PaperSkin? = PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
            MyApplication.appContext,
            bgType,
            bgColor,
            1.0f
        )
        if (skinDrawHelper != null) {
            skinDrawHelper.setBackgroundColor(bgColor, bgType)
            // The skin is sized to the padded bitmap so the background fills the padding as well.
            skinDrawHelper.updateSkinSize(0f, paddedW, paddedH, false)
            skinDrawHelper.drawSkin(paddedRectF, 1f, 0f, paddedCanvas)
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragment", "dealAIPaint: helper is null, use solid background")
            // A solid fill is used so the padding is never left transparent when no skin helper
            // exists for bgType.
            paddedCanvas.drawColor(bgColor)
        }

        // 叠加结果图
        paddedCanvas.drawBitmap(resultBitmap, paddingPx.toFloat(), paddingPx.toFloat(), null)

        return paddedBitmap
    }

    /**
     * Returns a power of two for BitmapFactory.Options.inSampleSize, read from outWidth and
     * outHeight, so the options must come from a bounds-only decode. It returns 1 when the image
     * already fits within the requested width and height.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the sample size only while both halved dimensions still cover the request,
            // so the decoded image never drops below the requested size. For example, 4000x3000
            // with a request of 1000x750 gives halves of 2000x1500, and the loop stops at 4
            // (2000/4 = 500 < 1000), yielding 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun createAIPaintPanel(destPath: String, extra: Bundle?) {
        val intent = Bundle()
        val uri = getImageUri(destPath)
        val uriString = uri?.toString() ?: ""
        intent.putString("uri", uriString)
        intent.putString("originPackage", activity?.packageName)
        intent.putString("callerPackage", activity?.packageName)
        intent.putInt("insertOrReplace", 1)

        // 检查是否有必要的参数
        if (extra != null && extra.containsKey("function")) {
            // 将原始参数复制到新的 Bundle 中
            intent.putAll(extra)

            // 构建 extraInfo
            // 使用 HandPaintNoteBgAdapter 的 editPosition 作为 locateAttachmentId
            adapter?.let {
                locateAttachmentId = it.editPosition
            }
            // The id is always non-empty here because an Int converts to at least one digit, so
            // locateAttachmentId is always written. A value of -1 is written as "-1".
            val extraInfo = buildExtraInfo(locateAttachmentId.toString(), "sub_scene_normal")
            if (!extraInfo.isNullOrEmpty()) {
                intent.putString("extraInfo", extraInfo)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel: added extraInfo = $extraInfo")
            } else {
                NoteLoggers.untitledLogger.log(Log.WARN, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel: extraInfo is null or empty")
            }

            // 授予Uri临时读取权限，并执行启动AI面板的操作。
            context?.let {
                val uri = getImageUri(destPath)
                if (uri != null) {
                    AiPaintManager.grantUriPermission(it, uri)
                } else {
                    NoteLoggers.untitledLogger.error("HandPaintNoteFragmentAiPaint", "Uri is null")
                }
            }
            activity?.let {
                AiPaintManager.startPaintPanel(it, intent)
            }

            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAiPaint", "createAIPaintPanel: bundle = $intent")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragmentAIPaint", "createAIPaintPanel, not enough params")
        }
    }

    private fun calculateRvBottom() {
        val recyclerView = recyclerView ?: return
        // Posted so the height is read after layout. Before that, view.height can be 0, which the
        // padding step rejects.
        recyclerView.post { applyRvBottomPadding(this, recyclerView) }
    }

    private fun applyRvBottomPadding(fragment: HandPaintNoteFragment, view: RecyclerView) {
        // The posted runnable can run after the fragment has been removed, so the adapter is not
        // touched then.
        if (!fragment.isAdded || fragment.isDetached) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "HandPaintNoteFragment",
                "calculateRvBottom: skip, fragment not active"
            )
            return
        }
        val rvVisibleHeight = view.height
        if (rvVisibleHeight <= 0) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "HandPaintNoteFragment",
                "calculateRvBottom: rvVisibleHeight is invalid: $rvVisibleHeight"
            )
            return
        }

        val maxScale = HandPaintScrollAndScaleHelper.getMaxScale()
        // Extra bottom room lets the last page scroll fully into view at the highest zoom. For
        // example, a max scale of 1.5 with a height of 1200 gives (0.5 * 1200).toInt() = 600
        // pixels.
        val extraScrollRange = ((maxScale - 1) * rvVisibleHeight).toInt()
        fragment.bottomPadding.set(extraScrollRange)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "HandPaintNoteFragment",
            "calculateRvBottom extraScrollRange: $extraScrollRange, " +
                    "maxScale: $maxScale, rvVisibleHeight: $rvVisibleHeight"
        )
        fragment.adapter?.changeBottomPadding(extraScrollRange)

    }

    /**
     * 计算 activeview 在 rv 中的实际可见高度
     * 原理：activeview 是 rv 的 child，使用 rv.getLocalVisibleRect 获取 rv 的可见矩形
     */
    private fun calculateVisibleHeight(activeView: View): Int {
        val rvVisibleRect = Rect()
        recyclerView?.getLocalVisibleRect(rvVisibleRect)

        val top = activeView.top.coerceAtLeast(rvVisibleRect.top)
        // activeview 超出 rv 可见区底部的部分，不计入可见高度
        val bottom = activeView.bottom.coerceAtMost(rvVisibleRect.bottom)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "calculateVisibleHeight: rvVisible=$rvVisibleRect, activeView top:${activeView.top},bottom${activeView.bottom}")
        return (bottom - top).coerceAtLeast(0)
    }

    private fun changeRvLayoutManager(changeHeight: Boolean) {
        // The tips height only applies when the tips exist, and it is passed as 0 whenever
        // changeHeight is false.
        val diffTipsHeight = if (mDiffCOUIToolTips != null) mDiffCOUIToolTips!!.height else 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "diffTipsHeight:$diffTipsHeight")
        recyclerView?.let {
            (it.layoutManager as HandPaintNoteLayoutManager).setIsHigherVersion(
                changeHeight,
                if (changeHeight) diffTipsHeight else 0
            )
        }
    }

    /**
     * Makes the page under the current page number the active one when the edit page is not really
     * in view. Every path that continues past the first guard runs afterLoaded exactly once,
     * either directly or through activatePageByPosition. The first guard returns without calling
     * it.
     */
    private fun checkActivePage(afterLoaded: () -> Unit) {
        if (!isAdded || recyclerView == null || adapter == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, fragment or rv/adapter null")
            return
        }

        // 编辑页 position
        val editPosition = adapter?.editPosition ?: -1
        if (editPosition < 0) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "HandPaintNoteFragment",
                "checkActivePage: skip, editPosition=$editPosition invalid"
            )
            afterLoaded()
            return
        }

        // 当前位置对应的页码
        val currentIndex = (getCurrentPageNumber() - 1).coerceAtLeast(0)
        val dataSize = adapter?.getDataSize() ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: position=$editPosition, Index=$currentIndex")

        // 页码失效，不处理
        if (currentIndex >= dataSize) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, dataSize=$dataSize")
            afterLoaded()
            return
        }

        // 已经在编辑页，不需要切换
        if (currentIndex == editPosition) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: skip, currentPage already edit page")
            afterLoaded()
            return
        }

        // 相差大于间隔页，直接切换
        if (abs(currentIndex - editPosition) > 1) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: index over 2")
            activatePageByPosition(currentIndex, afterLoaded)
            return
        }

        // The safe cast leaves activeView null for an unexpected layout manager, and that case
        // falls through to switching pages.
        val lm = recyclerView?.layoutManager as? LinearLayoutManager
        val activeView = lm?.findViewByPosition(editPosition)
        if (activeView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: activeView null at position=$editPosition")
            // 容器未准备好，直接切换
            activatePageByPosition(currentIndex, afterLoaded)
            return
        }

        val visibleHeight = calculateVisibleHeight(activeView)
        val fullHeight = activeView.height
        // A zero-height view counts as 0% visible, which forces a switch instead of dividing by
        // zero.
        val ratio = if (fullHeight > 0) visibleHeight.toFloat() / fullHeight else 0f
        NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: visible=$visibleHeight, full=$fullHeight, ratio=$ratio")

        // Switches only when less than 40% of the edit page is visible. For example, 300 of 1000
        // pixels gives 0.3 and activates the current page, while 500 of 1000 keeps the edit page
        // and just runs afterLoaded.
        if (ratio < 0.4f) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "checkActivePage: activate position=$currentIndex")
            activatePageByPosition(currentIndex, afterLoaded)
        } else {
            afterLoaded()
        }
    }

}
