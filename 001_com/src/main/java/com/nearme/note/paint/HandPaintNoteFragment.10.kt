package com.nearme.note.paint

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.valberen.vfxsdk.doodleengine.PaintView
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class HandPaintNoteFragment : Fragment() {

    private var content: HandPaintNoteFrameLayout? = null
    private var root: View? = null
    private lateinit var toolbarContainer: View
    internal val searchList: ArrayList<String> = ArrayList()
    internal var paintView: PaintView? = null
    internal var recyclerView: RecyclerView? = null
    internal var toolbarManager: HandPaintNoteToolbarManager? = null
    private var popToolKit: HandPaintToolKitHelper? = null
    private var mPaintRectF: RectF? = null
    private var autoSaveJob: Job? = null
    internal var adapter: HandPaintNoteBgAdapter? = null
    private val recycleAndRecoverHelper = HandPaintNoteRecycleAndRecoverHelper(this)
    /** 基准 recyclerView 可见高度（单元素数组） */
    private var cachedBaseVisibleHeightRef: IntArray? = null

    /**
     * 启动 AI服务
     */
    private fun startAIExtra(
        bitmap: Bitmap,
        rect: String,
        offsetX: Int,
        offsetY: Int,
        isNeedDesity: Boolean = true,
        startType: Int,
        destPath: String,
        isNeedStartResult: Boolean = false,
        extra: Bundle? = null,
    ) {
        val loc = IntArray(2)
        toolbarContainer.getLocationOnScreen(loc)
        // The launched screen receives a screen-space Y: the toolbar container's top on screen
        // plus the caller's offset, e.g. toolbar top 120 and offset 40 gives 160.
        val cutoutOffsetY = loc[1] + offsetY
        val bundle = Bundle()
        // Requests a windowing mode of 1 for the launched activity; every launched type shares
        // this bundle.
        bundle.putInt("android.activity.windowingMode", 1)
        val intent: Intent?
        when (startType) {
            1 -> {
                bundle.putInt("super_text_offset_y", cutoutOffsetY)
                bundle.putString("super_text_rect", rect)
                bundle.putInt("super_text_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                // The bitmap travels as a binder inside the bundle rather than as a parcelled
                // Bitmap, so the receiving screen reads it from the "ocr_bitmap_paint" binder key.
                bundle.putBinder("ocr_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, SuperTextActivity::class.java)
            }

            2 -> {
                bundle.putInt("ultra_offset_y", cutoutOffsetY)
                bundle.putString("ultra_rect", rect)
                bundle.putInt("ultra_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                bundle.putString("bitmap_path", destPath)
                bundle.putBinder("ultra_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, EnhancePicActivity::class.java)
            }

            3 -> {
                bundle.putInt("cutout_offset_y", cutoutOffsetY)
                bundle.putString("cutout_rect", rect)
                bundle.putInt("cutout_offset_x", offsetX)
                bundle.putBoolean("is_need_density", isNeedDesity)
                bundle.putString("bitmap_path", destPath)
                bundle.putBinder("cutout_bitmap", BitmapBinder2(bitmap))
                intent = Intent(activity, CutoutActivity::class.java)
            }

            // Type 4 launches no activity: it opens the AI panel in place and returns before the
            // intent step, so isNeedStartResult and the bundle are ignored.
            4 -> {
                // AI Extract Panel
                val panelExtra = extra ?: Bundle().apply {
                    putInt("subScene", 2)
                    putInt("function", 0)
                }
                createAIPaintPanel(destPath, panelExtra)
                return
            }

            else -> {
                // Unknown start types build no intent, so the call does nothing.
                intent = null
            }
        }
        intent?.let {
            it.putExtras(bundle)
            if (isNeedStartResult) {
                // The start type doubles as the request code, so results for enhance (2), matting
                // (3) and super text (1) can be told apart.
                startActivityForResult(it, startType)
            } else {
                startActivity(it)
            }
        }
    }

    /**
     * 自动保存
     */
    private fun startAutoSaveTask() {
        // A non-null job means the task already runs; a second call would start a second save
        // loop.
        if (autoSaveJob != null) {
            return
        }
        autoSaveJob = lifecycleScope.launch(Dispatchers.IO) {
            // Saving runs only while RESUMED; leaving that state cancels the block and resuming
            // starts it again, all within one launched job.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                autoSaveOnResumed(this@HandPaintNoteFragment)
            }
        }
    }

    /**
     * 更新当前张笺画布区域预览
     */
    private fun updateActiveRect() {
        val activePosition = getActivePosition()
        NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "updateActiveRect activePosition: $activePosition")
        // A negative position means no page is active, so there is nothing to preview.
        if (activePosition < 0) {
            return
        }
        if (paintView?.isInit != true) {
            return
        }
        // Position 0 is already at the top, so only later pages need a scroll before measuring.
        if (activePosition > 0) {
            recyclerView?.scrollToPosition(activePosition)
        }
        // Posted so the item rect is read after the scroll has been laid out; the fragment may be
        // gone by then, hence the checks inside.
        recyclerView?.post {
            // 生命周期检查，Fragment 未附加、已分离或 Activity 正在 finishing 时跳过
            if (!isAdded || isDetached || activity?.isFinishing == true) {
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "updateActiveRect: skip, fragment not active")
                return@post
            }
            val rectF = getItemRect(activePosition)
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "updateActiveRect: $rectF")
            // An empty rect means the item is not laid out yet; loading with it would place the
            // canvas wrongly.
            if (rectF.isEmpty) {
                return@post
            }
            // Outside paint-view mode the paint view is hidden and the layout enters edit state
            // instead of loading the page.
            if (!isPaintViewMode()) {
                paintView?.visibility = View.GONE
                content?.setPaintEditState(true)
            } else {
                saveAndLoad(activePosition, rectF, true, true)
            }
        }
    }

    /**
     * 更新基准可见高度
     */
    private fun updateBaseVisibleHeightAndBottomPadding() {
        recyclerView?.post {
            // 生命周期检查，未添加或已分离时跳过
            if (!isAdded || context == null) {
                return@post
            }
            // 延迟后再计算可见高度
            recyclerView?.postDelayed({
                if (!isAdded || context == null) {
                    return@postDelayed
                }
                val base = cachedBaseVisibleHeightRef
                // The cached array is shared by reference, so writing element 0 updates the base
                // height for every holder of it.
                if (base != null) {
                    val parentHeight = (recyclerView?.parent as? View)?.height ?: 0
                    val screenH = context?.resources?.displayMetrics?.heightPixels ?: 0
                    // Falls back to the screen height while the parent has no measured height yet.
                    base[0] = if (parentHeight > 0) parentHeight else screenH
                }
                calculateRvBottom()
            }, 20)
        }
    }

    private fun updateUndoReoStatus() {
        toolbarManager?.updateUndoRedoStatus(paintView?.undoStatus, paintView?.redoStatus)
    }

    /**
     * 根据拖放位置 dropY 激活命中的页面，完成后回调 afterLoaded
     */
    internal fun activatePageAtDropPoint(dropY: Float, afterLoaded: () -> Unit) {
        // Returns without calling afterLoaded, unlike the other early exits, which still call it.
        if (!isAdded || recyclerView == null || adapter == null) {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "activatePageAtDropPoint: skip, fragment or rv/adapter null")
            return
        }
        val rv = recyclerView ?: return
        val editPosition = adapter?.getEditPosition() ?: -1
        val manager = rv.layoutManager as? LinearLayoutManager
        if (manager == null) {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "activatePageAtDropPoint: layoutManager null")
            afterLoaded()
            return
        }
        val hitPosition = findHitPositionByDropY(manager, dropY)
        if (hitPosition >= 0) {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "activatePageAtDropPoint: dropY=$dropY hit position=$hitPosition, editPosition=$editPosition"
            )
            // Dropping on the page already being edited needs no activation, so the callback runs
            // at once.
            if (hitPosition == editPosition) {
                afterLoaded()
            } else {
                activatePageByPosition(hitPosition, afterLoaded)
            }
        } else {
            NoteLoggers.untitledLogger.log(
                3,
                "HandPaintNoteFragment",
                "activatePageAtDropPoint: dropY=$dropY not hit any page, fallback to current"
            )
            afterLoaded()
        }
    }

    /**
     * 清除搜索栏
     */
    fun clearSearch() {
        // An empty list means nothing to clear, so the toolbar is left untouched.
        if (searchList.isEmpty()) {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "clearSearch no need")
            return
        }
        searchList.clear()
        val title = toolbarManager?.title
        if (title != null && title.isNotEmpty()) {
            // 重新设置当前标题，刷新 Toolbar 显示
            toolbarManager?.title = title
        } else {
            NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "clearSearch title is null")
        }
    }

    /**
     * 删除 回收事件
     */
    fun delete() {
        recycleAndRecoverHelper.showDeleteDialog()
    }

    /**
     * 彻底删除
     */
    fun deleteCompletely() {
        recycleAndRecoverHelper.showDeleteCompletelyDialog()
    }

    fun configRecycleMaskAfterDataLoaded() {
        recycleAndRecoverHelper.configRecycleMaskAfterDataLoaded(root)
    }

    fun configToolbarAfterDataLoaded() {
        toolbarManager?.configAfterDataLoaded(viewModel)
    }

    /**
     * 选择完回到编辑模式
     */
    fun dealAIPaint(
        rectF: RectF,
        bitmap: Bitmap?,
        bitmapPath: String?,
        function: Int,
    ) {
        // Without a saved bitmap or path, the selected objects are rendered to a bitmap first and
        // handled in the callback.
        if (bitmapPath.isNullOrEmpty() || bitmap == null) {
            paintView?.saveSelectObjToBitmap { bitmapResult ->
                dealAIPaintWithBitmap(rectF, function, bitmapResult)
            }
        } else {
            proceedWithAIPaint(rectF, bitmap, bitmapPath, function)
        }
    }

    fun checkBitmapCountLimit(): Boolean {
        // True once 30 or more bitmaps are present.
        return getCurrentBitmapCount() >= 30
    }

    /**
     * AI 智能美化
     */
    fun dealEnhance(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        // The selection rect is passed as JSON with x, y, width and height, e.g. left 10, top 20,
        // right 110, bottom 70 gives width 100 and height 50.
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            2,
            bitmapPath,
            true
        )
    }

    /**
     * AI 智能抠图
     */
    fun dealMatting(rectF: RectF, bitmap: Bitmap, bitmapPath: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            3,
            bitmapPath,
            true
        )
    }

    /**
     * AI 文案提取
     */
    fun dealSuperText(rectF: RectF, bitmap: Bitmap) {
        // The listener is replaced on each call, so only the latest super-text request receives
        // inserted text.
        AIExtractManager.textListener = object : AIExtractManager.TextInsertCallback {
            override fun insertText(insertStr: String) {
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "insertText")
                val textHight =
                    context?.resources?.getDimension(R.dimen.dp_24) ?: 0f
                NoteLoggers.untitledLogger.log(3, "HandPaintNoteFragment", "INSERT_OCR_TEXT  mPaintRectF:$mPaintRectF mPaintView:$paintView")
                // Text goes just below the stored paint rect, offset by the 24dp dimension; with
                // no stored rect, nothing is inserted.
                mPaintRectF?.let { rectF ->
                    paintView?.insertText(insertStr,
                        PointF(rectF.left, rectF.bottom + textHight)) { }
                }
            }
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("x", rectF.left)
        jsonObject.addProperty("y", rectF.top)
        jsonObject.addProperty("width", rectF.width())
        jsonObject.addProperty("height", rectF.height())
        val rect = jsonObject.toString()
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        val isInFreeFormMode =
            OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        startAIExtra(
            bitmap,
            rect,
            if (isInFreeFormMode) {
                0
            } else {
                location[0]
            },
            getAIServiceOffsetY(),
            false,
            1,
            "",
            true
        )
    }

    private fun updatePenColorForSkin(skinType: String) {
        popToolKit?.updatePenColorForSkin(isDarkSkin(skinType))
    }

    private fun updateTextBackgroundModeForSkin(skinType: String) {
        paintView?.setTextBackgroundMode(isDarkSkin(skinType))
    }

}
