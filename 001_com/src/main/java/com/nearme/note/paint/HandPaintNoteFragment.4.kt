package com.nearme.note.paint

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.util.FileUtil
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.view.dialog.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手写笔记编辑页面
 */
class HandPaintNoteFragment : Fragment() {

    private lateinit var toolbarContainer: View
    private var toolkitContainer: FrameLayout? = null

    private var saveAndLoadCallback: ((isCacheAvailable: Boolean) -> Unit)? = null

    private var scrollPosition: Pair<String, Int>? = null
    internal var recyclerView: RecyclerView? = null
    private var locateAttachmentId = -1
    var noteId: String? = null
        private set

    internal var paintView: PaintView? = null

    internal var adapter: HandPaintNoteBgAdapter? = null

    private val paintFingerTouchListener by lazy {
        PaintFingerTouchListener(this)
    }

    private val dragHelper: HandPaintDragHelper by lazy {
        HandPaintDragHelper(this)
    }

    private val mUiHelper: HandPaintNoteFragmentUiHelper by lazy {
        HandPaintNoteFragmentUiHelper(this)
    }

    private val hidePageRun: Runnable by lazy {
        HidePageRun(this)
    }

    internal val paintSaver: HandPaintNoteSaver by lazy {
        HandPaintNoteSaver(this)
    }

    private val scrollAndScaleHelper: HandPaintScrollAndScaleHelper by lazy {
        HandPaintScrollAndScaleHelper(this)
    }

    private val scaleIndicator: NewPaintScaleIndicator by lazy {
        NewPaintScaleIndicator()
    }

    private val savingDialog: DelayDialogRunner by lazy {
        val delayDialogRunner = DelayDialogRunner(this)
        // The dialog runner is delayed by 400 before showing.
        delayDialogRunner.setDelayTime(400)
        delayDialogRunner
    }

    private fun getAIServiceOffsetY(): Int {
        // This is the vertical space taken by the top bars. A missing toolkit container counts as
        // zero height.
        return toolbarContainer.height + (toolkitContainer?.height ?: 0)
    }

    private fun getCurrentPageIndex(): Int {
        return scrollAndScaleHelper.currentPageIndex
    }

    /**
     * 获取当前页码
     */
    internal fun getCurrentPageNumber(): Int {
        return scrollAndScaleHelper.currentPageNumber
    }

    private fun getImageUri(imagePath: String): Uri? {
        // A fragment that is not attached has no activity, so no Uri can be built and null is
        // returned.
        val activity = activity ?: return null
        return try {
            // The authority must match the FileProvider declared for this package. Otherwise
            // getUriForFile cannot resolve the file.
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(imagePath))
        } catch (e: IOException) {
            NoteLoggers.logger.log(6, "HandPaintNoteFragmentAiPaint", "Can't get image Uri from path: $imagePath")
            null
        }
    }

    private fun getPaintListener() = object : PaintViewListener {

        override fun initialized() {
            NoteLoggers.logger.log(
                3, "HandPaintNoteFragment", "initialized"
            )
            // The active rect depends on paintView.isInit(), so it is refreshed once the engine
            // reports it is initialized.
            updateActiveRect()
        }

        override fun onAddedNode() {
            updateUndoReoStatus()
        }

        override fun onRedone() {
            updateUndoReoStatus()
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
            // Copying the pasted image is file I/O and runs on the IO dispatcher. pasteImage
            // touches the view and is called back on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val newUri = FileUtil.copyImageToSecurityFolder(imageUri)
                withContext(Dispatchers.Main) {
                    // A failed copy only logs, and nothing is pasted into the canvas.
                    if (newUri != null) {
                        paintView?.pasteImage(newUri, pastePoint)
                    } else {
                        NoteLoggers.logger.log(
                            3,
                            "HandPaintNoteFragment",
                            "onRequestPasteImage paste fail: newUri is null "
                        )
                    }
                }
            }
        }

        override fun onUndid() {
            updateUndoReoStatus()
        }

    }

    /**
     * Only LinearLayoutManager can report the first visible position. Any other layout manager
     * yields null.
     */
    private fun getTopItemView(): View? {
        return recyclerView?.layoutManager?.let {
            if (it is LinearLayoutManager) {
                val focusPosition = it.findFirstVisibleItemPosition()
                it.findViewByPosition(focusPosition)
            } else {
                return null
            }
        }
    }

    /**
     * Picks the page to highlight. A matching saved scroll position is used first, then a pending
     * locateAttachmentId overrides it. The result is -1 while the view or data is not ready, and
     * otherwise always lies in 0 until dataSize.
     */
    private fun getActivePosition(): Int {
        val paintView = paintView
        if (paintView == null || !paintView.isInit()) {
            return -1
        }
        val adapter = adapter ?: return -1
        val dataSize = adapter.getDataSize()
        if (dataSize <= 0) {
            // 当前还没有任何条目，无法计算高亮位置
            return -1
        }

        var initActivePosition = 0
        scrollPosition?.run {
            // The saved position only applies to the same note. A saved position of 0 is ignored
            // because it equals the default.
            if (first.isNotEmpty() && first == noteId && second != 0) {
                initActivePosition = second
            }
        }

        // 如果需要定位到指定条目，则优先使用 locateAttachmentId
        if (locateAttachmentId != -1) {
            initActivePosition = locateAttachmentId
            // The locate request is used once. Clearing it here keeps later layout passes from
            // jumping back to the same item.
            locateAttachmentId = -1
        }

        // 防止索引越界导致 Adapter 报错
        if (initActivePosition >= dataSize) {
            initActivePosition = 0
        }
        return initActivePosition
    }

    /**
     * Returns an empty RectF while there is no RecyclerView, no adapter data, or an uninitialized
     * PaintView. Callers must treat an empty rect as "not available yet".
     */
    internal fun getItemRect(itemPosition: Int): RectF {
        val recyclerView = recyclerView ?: return RectF()

        val adapter = adapter ?: return RectF()
        val adapterSize = adapter.getDataSize()
        if (adapterSize == 0) {
            return RectF()
        }
        val hasReady = paintView?.let {
            it.isInit()
        } ?: false
        if (!hasReady) {
            NoteLoggers.logger.log(
                3,
                "HandPaintNoteFragment",
                "updateActiveRect: PaintView\u521d\u59cb\u5316\u4e2d..."
            )
            return RectF()
        }


        // 通过 ViewHolder 直接获取目标条目的 Rect
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition)
        // A ViewHolder is null when the target item is not laid out, for example when it has been
        // scrolled far away.
        if (viewHolder == null) {
            // 降级：如果 ViewHolder 为 null，使用 layoutManager 计算位置
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                ?: return RectF()

            return getItemRectFromLayoutManager(recyclerView, adapter, layoutManager, itemPosition)
        }

        val itemVisualBounce = adapter.getItemRect(viewHolder, recyclerView)
        return itemVisualBounce ?: RectF()
    }

    /**
     * 通过 LayoutManager 计算指定位置条目的 Rect
     * 以第一个可见条目为基准，计算目标条目的位置
     */
    private fun getItemRectFromLayoutManager(
        recyclerView: RecyclerView,
        adapter: HandPaintNoteBgAdapter,
        layoutManager: LinearLayoutManager,
        position: Int
    ): RectF {
        // 获取当前第一个可见条目
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val firstView = layoutManager.findViewByPosition(firstPosition)

        if (firstView == null) {
            NoteLoggers.logger.log(
                3, "HandPaintNoteFragment", "getItemRectFromLayoutManager firstItem null"
            )
            return RectF()
        }

        // 获取该条目的 ViewHolder
        val firstViewHolder = recyclerView.getChildViewHolder(firstView)!!

        // 获取第一个条目的 Rect
        val firstRect = adapter.getItemRect(firstViewHolder, recyclerView)

        // When the target item has no ViewHolder, its rect is estimated from the first visible
        // item. All items are assumed to share that item's scaled height. For example, a visual
        // rect 500 wide, a view 1200 high and a content width of 1000 give an item height of 600.
        val contentWidth = firstView.width - adapter.getItemHorizontalMargin(firstViewHolder)
        val itemScaleHeight = firstRect.width() * firstView.height / contentWidth

        // 计算目标条目与第一个条目之间的距离
        val activeTo = position - firstPosition
        // Continuing that example, target position 3 with first visible position 1 gives an offset
        // of 2 * 600 = 1200. Targets above the first item give a negative offset.
        val offsetY = activeTo * itemScaleHeight

        // 直接返回偏移后的 RectF
        firstRect.offset(0f, offsetY)
        NoteLoggers.logger.log(3, "HandPaintNoteFragment", "getItemRectFromLayoutManager itemScaleHeight: $itemScaleHeight, offsetY: $offsetY, firstRect: $firstRect")

        return firstRect
    }

    private fun getLoadMoreFabRect(loadMoreFabPosition: Int): RectF? {
        val recyclerView = recyclerView ?: return null
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(loadMoreFabPosition)
        val targetView = viewHolder?.itemView ?: run {
            (recyclerView.layoutManager as? LinearLayoutManager)?.findViewByPosition(loadMoreFabPosition)
        }
        if (targetView != null) {
            val loadMoreFab =
                targetView.findViewById<View?>(com.ixlalor.note.R.id.item_hand_paint_fab)
                    ?: return null
            val globalFrame = Rect()
            loadMoreFab.getDrawingRect(globalFrame)
            // The FAB bounds are first mapped into RecyclerView coordinates. Then the
            // RecyclerView's animation matrix is applied, so the rect follows the current scroll
            // and scale transform.
            recyclerView.offsetDescendantRectToMyCoords(loadMoreFab, globalFrame)
            val globalRectF = RectF(globalFrame)
            recyclerView.animationMatrix?.mapRect(globalRectF)
            return globalRectF
        }
        return null
    }
    /**
     * 处理 AI Paint (chart/sketch) 操作
     */
    private fun handleAiPaintChartOrSketchAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?, function: Int) {
        // function 1 selects the chart flow. Every other value is treated as sketch.
        val type = if (function == 1) "Chart" else "Sketch"
        NoteLoggers.logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleAiPaint${type}Action] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath, function: $function")
        dealAIPaint(rectF, bitmap, bitmapPath, function)
    }

    /**
     * 处理 AI 增强操作
     */
    private fun handleEnhanceAction(rectF: RectF?, bitmap: Bitmap?, bitmapPath: String?) {
        NoteLoggers.logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] Called with rectF: $rectF, bitmap: ${bitmap != null}, bitmapPath: $bitmapPath")

        // 注册结果回调（在 dealEnhance 之前）
        AIExtractManager.resultCallback = object : AIExtractManager.ResultCallback {
           fun onResult(bitmap: Bitmap) {
                NoteLoggers.logger.log(3, "HandPaintNoteFragment", "onResult")
            }

            // Every branch below calls callback exactly once, whether saving or replacing succeeds
            // or fails. This lets the caller finish its pending work in all cases.
            override fun onResultCallback(enhancedBitmap: Bitmap, callback: Function0<Unit>) {
                // 新建一个附件 id 用于保存增强后的图片
                val attachmentId = UUID.randomUUID().toString()
                val noteImgAttachment = PaintAttachment(
                    attachmentId,
                    noteId,
                    0,
                    ".png"
                )

                context?.let {
                    val newAttachmentPath = noteImgAttachment.absolutePath()
                    if (newAttachmentPath != null) {
                        val saveSuccess = com.nearme.note.util.FileUtil.saveBmpToFile(enhancedBitmap, newAttachmentPath)

                        if (saveSuccess) {
                            NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Starting to replace enhanced bitmap newPath:$newAttachmentPath")
                            paintView?.replaceSelectBitmap(
                                attachmentId,
                                newAttachmentPath,
                                object : PaintViewWrapperCallback {
                                    override fun onResult(
                                        result: Boolean,
                                        message: String?,
                                        imagePath: String?,
                                        areaRect: RectF?
                                    ) {
                                        if (result) {
                                            NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Replace bitmap success: message=$message, imagePath=$imagePath, areaRect=$areaRect")
                                            val attachmentPath = newAttachmentPath
                                            NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Calling onSuccess with path:$attachmentPath")
                                            callback()
                                        } else {
                                            NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Replace bitmap failed: code=$message")
                                            callback()
                                        }
                                    }
                                }
                            )
                        } else {
                            NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Failed to save enhanced bitmap")
                            callback()
                        }
                    } else {
                        NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Failed to get new attachment path")
                        callback()
                    }
                } ?: run {
                    NoteLoggers.logger.log(3, "HandPaintNoteFragment", "Failed to get new attachment path")
                    callback()
                    return
                }
            }
        }

        // 回调注册后再触发增强处理
        NoteLoggers.logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] Calling dealEnhance...")
        dealEnhance(rectF, bitmap, bitmapPath)
        NoteLoggers.logger.log(3, "HandPaintNoteFragmentAiPaint", "[handleEnhanceAction] dealEnhance called, returning")
    }

    /**
     * 处理插入事件
     * @return true 表示事件已被消费，false 表示应透传给下一个处理器
     */
    private fun handleInsertEvent(event: AiPaintAttachmentInsertManager.InsertEvent): Boolean {
        val subScene = event.subScene
        val broadcastNoteId = event.noteId
        NoteLoggers.logger.log(
            3,
            "HandPaintNoteFragment",
            "[HandleInsert] subScene=$subScene, broadcastNoteId=$broadcastNoteId, noteId=$noteId"
        )
        // gallery/normal 场景需要判断 noteId 是否一致
        if ((subScene == "sub_scene_gallery" || subScene == "sub_scene_normal")
            && broadcastNoteId != noteId
        ) {
            NoteLoggers.logger.log(
                3,
                "HandPaintNoteFragment",
                "[HandleInsert] noteId not match for subScene=$subScene, pass to next, eventNoteId=$broadcastNoteId, currentNoteId=$noteId"
            )
            return false
        }
        val localImageSelectionLayoutManager = recyclerView?.layoutManager
        if (localImageSelectionLayoutManager is LinearLayoutManager) {
            val firstVisiblePosition = localImageSelectionLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = localImageSelectionLayoutManager.findLastVisibleItemPosition()
            // If the located item is outside the visible range, the insert is deferred until save
            // and load report success. The callback stays set after a failure and is cleared only
            // after a successful insert.
            if (firstVisiblePosition > locateAttachmentId || locateAttachmentId > lastVisiblePosition) {
                // 定位位置不在可见范围内：先保存并加载，完成后再插入
                saveAndLoadCallback = { isSuccess ->
                    if (isSuccess) {
                        NoteLoggers.logger.log(
                            3,
                            "HandPaintNoteFragment",
                            "[HandleInsert] saveAndLoadCallback insertImageFromGalleryUri"
                        )
                        insertImageFromGalleryUri(
                            event.dataUri,
                            event.requestId,
                            noteId
                        )
                        saveAndLoadCallback = null
                    }
                }
                // This triggers the relayout whose save and load completion runs
                // saveAndLoadCallback.
                updateActiveRect()
                return true

            }
        }
        insertImageFromGalleryUri(
            event.dataUri,
            event.requestId,
            noteId
        )
        return true
    }

}
