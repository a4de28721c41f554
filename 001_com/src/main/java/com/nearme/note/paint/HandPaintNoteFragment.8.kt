package com.nearme.note.paint

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.paint.handAction.HandPaintActionHandleResultUtil
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.utils.MediaFileUtils
import com.valberen.vfxsdk.doodleengine.PaintView
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手绘编辑页
 *
 */
class HandPaintNoteFragment : Fragment() {
    /**
     * Null until the paint view is created; paintSaver must not be first read before then, because
     * the lazy initializer throws on a null view.
     */
    internal var paintView: PaintView? = null
    internal var adapter: HandPaintNoteBgAdapter? = null
    private var content: HandPaintNoteFrameLayout? = null
    private var scrollPosition: Pair<String, Int>? = null
    /**
     * Lazy, so the first access fixes the PaintView it wraps; a PaintView created later is never
     * seen by this saver.
     */
    internal val paintSaver by lazy {
        HandPaintNoteSaver(paintView ?: throw IllegalStateException("Invoke this after paint view init."))
    }

    private lateinit var pageNumPopupContentView: View
    private var pageNumPopup: PopupWindow? = null

    // 页码弹窗随锚点布局变化更新位置和大小
    private val pageNumPopupLayoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        val popup = pageNumPopup ?: return@OnLayoutChangeListener
        // Read only after pageNumPopup is known to be non-null, when the content view has already
        // been assigned.
        val contentView = pageNumPopupContentView
        // A hidden popup is left untouched so that layout passes of the anchor do not resize or
        // reposition it.
        if (!popup.isShowing) {
            return@OnLayoutChangeListener
        }
        // Measured with UNSPECIFIED so the content reports its natural size, which is then clamped
        // to a minimum of 80x36 dp.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = contentView.measuredWidth.coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_80))
        val height = contentView.measuredHeight.coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_36))
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // Placed directly under the anchor: same x, and y is the anchor's top in the window plus
        // its height.
        popup.update(location[0], location[1] + view.height, width, height)
    }

    internal var searchList = ArrayList<String>()

    private var noteId: String? = null
    private var folderId: String? = null
    private var twoPane = false

    private var saveAndLoadCallback: ((isNeedObserver: Boolean) -> Unit)? = null

    // 是否从后台恢复时需要重新显示皮肤窗口
    private var needRestoreSkinWindowOnResume = false

    /**
     * The view model is passed as a lambda so it is read when the helper needs it, not when this
     * field is initialized.
     */
    private val recycleAndRecoverHelper = RecycleAndRecoverHelper { viewModel }

    private fun performSizeChangeAndRestore(
        itemRect: RectF, paintScaleValue: Float, oldWidth: Int, newWidth: Int
    ) {
        // Size changes can arrive after the fragment has left its activity; resources and helpers
        // are not touched in that case.
        if (!isAdded || isDetached || activity?.isFinishing == true) {
            NoteLoggers.logger.log(
                3,
                TAG,
                "performSizeChangeAndRestore skip isAdded=$isAdded isDet=$isDetached fin=${activity?.isFinishing}"
            )
            return
        }
        NoteLoggers.logger.log(
            3,
            TAG,
            "sizeChange itemRect: $itemRect, paintScale: $paintScaleValue"
        )
        scrollAndScaleHelper.sizeChange(
            itemRect,
            oldWidth,
            newWidth
        )
        // Runs after sizeChange so that a pending scroll position is restored against the new
        // layout size.
        scrollAndScaleHelper.restoreScrollPositionIfPending()
    }

    @SuppressLint("ClickableViewAccessibility")
    private val paintFingerTouchListener by lazy {
        PaintFingerTouchListener(this)
    }

    private var popToolKit: HandPaintToolKitHelper? = null

    /**
     * The mask overlay is only set when the notebook list is showing in two-pane mode; otherwise
     * the toolkit is left as it is.
     */
    private val refreshToolkit: () -> Unit = {
        if (sharedViewModel.isNotebookListShow.value == true && twoPane) {
            popToolKit?.setMaskOverlayWindow(true)
        }
    }

    // 剪贴板中为图片时插入图片，否则回退到 PaintView 自身的粘贴
    private fun pasteImageFromClipboardOrFallback(eventX: Float, eventY: Float) {
        NoteLoggers.logger.log(3, TAG, "PASTE.pasteFromClipboard")
        val firstUri = PaintClipboardHelper.getUriFromClipboard(context)
        // With no URI on the clipboard the paste goes straight to PaintView on the current thread,
        // with no coroutine launched.
        if (firstUri != null) {
            // Reading media info may touch a content provider, so it runs on the IO dispatcher.
            lifecycleScope.launch(Dispatchers.IO) {
                val mediaInfo = MediaFileUtils.getMediaFileInfo(context, firstUri)
                if (mediaInfo != null && mediaInfo.mimeType?.startsWith("image/") == true) {
                    NoteLoggers.logger.log(3, TAG, "PASTE.handleImagePasteInsert uri=$firstUri")
                    HandPaintActionHandleResultUtil.handlePasteImage(
                        this@HandPaintNoteFragment,
                        mediaInfo,
                        PointF(eventX, eventY)
                    )
                } else {
                    // PaintView is a view, so the fallback paste is switched back to the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        paintView?.pasteInLocation(eventX, eventY)
                    }
                }
            }
        } else {
            paintView?.pasteInLocation(eventX, eventY)
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun resetPainView() {
        // Scrolling and selection are stopped, and the scale is cached, before the data is reset,
        // so reset works on a still view and the scale survives it.
        paintView?.stopScroll()
        paintView?.cacheScaleInfo()
        paintView?.finishSelect()
        paintView?.resetData()
        paintView?.reset()
        paintView?.visibility = View.INVISIBLE

    }

    private fun resolveArguments(savedInstanceState: Bundle?) {
        arguments?.let {
            // 第二次init，不往viewModel中放入数据
            if (viewModel.isInit()) {
                noteId = viewModel.getNoteId()
                folderId = it.getString(
                    "extra_folder_id",
                    "00000000_0000_0000_0000_000000000000"
                )
                twoPane = it.getBoolean("extra_twopane", false)
            } else {
                // The id is chosen in this order: the argument, then saved state, then a new
                // random UUID, so a missing id always yields a fresh note.
                noteId = it.getString("extra_note_id", null) ?: savedInstanceState
                    ?.getString(
                        "state_hand_paint_note_id"
                    ) ?: UUID.randomUUID().toString()
                folderId = it.getString(
                    "extra_folder_id",
                    "00000000_0000_0000_0000_000000000000"
                )
                twoPane = it.getBoolean("extra_twopane", false)
                // An explicit create flag wins; without one, the note counts as new exactly when
                // no note id was passed.
                viewModel.setCreateNote(
                    if (it.containsKey("extra_hand_paint_is_create_note")) {
                        it.getBoolean("extra_hand_paint_is_create_note", false)
                    } else {
                        !it.containsKey("extra_note_id")
                    }
                )
            }

            // Malformed JSON or missing keys throw inside runCatching, and in that case
            // scrollPosition keeps its previous value.
            runCatching {
                if (it.containsKey("extra_scroll_position")) {
                    val position = it.getString("extra_scroll_position")
                    if (!position.isNullOrEmpty()) {
                        // The expected form is {"noteId": String, "editIndex": Int}.
                        val json = Gson().fromJson(position, JsonObject::class.java)
                        val noteId = json.get("noteId").asString
                        val editIndex = json.get("editIndex").asInt
                        scrollPosition = Pair(noteId, editIndex)
                    }
                }
            }
            searchList = it.getStringArrayList("search_text") ?: arrayListOf()
            NoteLoggers.logger.log(
                3,
                TAG,
                "resolveArguments: noteId=$noteId,twoPane$twoPane,searchList=$searchList"
            )
        } ?: run {
            // 首次init
            if (!viewModel.isInit()) {
                noteId = savedInstanceState?.getString(
                    "state_hand_paint_note_id"
                ) ?: UUID.randomUUID().toString()
                folderId = "00000000_0000_0000_0000_000000000000"
                twoPane = false
                // Saved state can carry the create flag; when it is absent the note is treated as
                // new.
                viewModel.setCreateNote(
                    savedInstanceState?.getBoolean(
                        "state_hand_paint_is_create_note",
                        true
                    ) ?: true
                )
                searchList = arrayListOf()
                NoteLoggers.logger.log(
                    3,
                    TAG,
                    "resolveArguments: no arguments, noteId=$noteId from state"
                )
            }
        }
    }

    private fun resolveInsertPosition(): Pair<RectF, PointF>? {
        val rendRect = paintView?.rendRect
        // An empty or missing render rect gives null, and callers must then skip the insert.
        if (rendRect == null || rendRect.isEmpty) {
            NoteLoggers.logger.log(5, TAG, "insertImage failed: rendRect is null")
            return null
        }
        val screenHeight = resources.displayMetrics.heightPixels
        // Falls back to the screen height when there is no paint view.
        val height = paintView?.height ?: screenHeight
        NoteLoggers.logger.log(5, TAG, "resolveInsertPosition: height:$height screenHeight:$screenHeight")
        // 取渲染区域在可见范围内部分的中心作为插入点
        val visibleTop = max(0f, rendRect.top)
        val visibleBottom = min(rendRect.bottom, height.toFloat())
        // Example: rendRect top=-200, bottom=1500, height=1000 gives a visible range of 0..1000
        // and centerY=500. If nothing is visible, the rect's own center is used.
        val centerY = if (visibleBottom > visibleTop) (visibleTop + visibleBottom) / 2 else rendRect.centerY()
        return rendRect to PointF(rendRect.centerX(), centerY)
    }

    private fun resolveItemRect(position: Int, fallbackRef: RectF): RectF {
        // The adapter's rect is preferred when it is non-empty; otherwise the fallback rect is
        // shifted vertically to the top item's scaled margin.
        getItemRect(position).takeIf { !it.isEmpty }?.let { return it }
        val topItemView = getTopItemView() ?: return fallbackRef
        val paintScaleValue = scrollAndScaleHelper.getPaintScaleValue()
        // Example: a margin of 40 at scale 1.5 gives itemTop=60, and the rect is then offset so
        // its top sits at 60.
        val itemTop = (adapter?.getItemMargin(topItemView) ?: 0) * paintScaleValue
        return RectF(fallbackRef).apply {
            offset(0f, itemTop - fallbackRef.top)
        }
    }

    private fun restoreSkinWindowIfNeeded() {
        // The flag is cleared before posting, so one resume shows the window at most once.
        if (needRestoreSkinWindowOnResume && isAdded && context != null) {
            needRestoreSkinWindowOnResume = false
            content?.post {
                // Checked again inside post because the fragment may detach before the posted
                // block runs.
                if (isAdded && context != null) {
                    if (viewModel.isCreateSkinwindow()) {
                        showSkinWindowForNewNote()
                    } else {
                        showSkinPanel()
                    }
                }
            }
        }
    }

    internal fun proceedWithAIPaint(
        rectF: RectF,
        bitmap: Bitmap,
        bitmapPath: String,
        function: Int
    ) {
        val json = JsonObject().apply {
            addProperty("x", rectF.left)
            addProperty("y", rectF.top)
            addProperty("width", rectF.width())
            addProperty("height", rectF.height())
        }
        val extra = Bundle().apply {
            putInt("subScene", 2)
            putInt("function", function)
        }
        val location = IntArray(2)
        content?.getLocationOnScreen(location)
        startAIExtra(
            bitmap = bitmap,
            rect = json.toString(),
            offsetX = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else location[0],
            offsetY = getAIServiceOffsetY(),
            isNeedDesity = false,
            startType = 4,
            destPath = bitmapPath,
            isNeedStartResult = true,
            extra = extra
        )
    }

    // 保存手绘编辑
    private fun saveAndLoad(
        loadPosition: Int,
        newLoadRect: RectF?,
        isClick: Boolean = false,
        notSave: Boolean = false,
        afterLoadAction: (() -> Unit)? = null
    ) {
        // A detached fragment never starts a save and load, because the callbacks touch the
        // adapter and the views.
        if (!isAdded || isDetached) {
            NoteLoggers.logger.log(3, TAG, "saveAndLoad: skip, fragment not active")
            return
        }
        NoteLoggers.logger.log(3, TAG, "saveAndLoad, loadPosition: $loadPosition")
        // An invalid position yields no item, and then nothing is saved or loaded.
        adapter?.getItem(loadPosition)?.let { loadItem ->
            paintSaver.saveAndLoad(
                lifecycleScope,
                adapter?.getEditItem(),
                {
                    // Invoked when the load parameters are built, just before the load starts.
                    saveAndLoadCallback?.invoke(true)
                    HandPaintNoteSaver.LoadParam(
                        loadItem,
                        newLoadRect,
                        scrollAndScaleHelper.getRunScale()
                    )
                },
                notSave,
                {
                    content?.setPaintEditState(false)
                },
                {
                    exitEditMode()
                },
                {
                    adapter?.prepareLoadItem(loadItem, newLoadRect)
                },
                { result ->
                    when (result) {
                        is HandPaintNoteSaver.LoadResult.Success -> {
                            NoteLoggers.logger.log(
                                3,
                                TAG,
                                "老接口Success: rect=${result.rect}," +
                                        "itemRectf=${result.itemRectf},s=${result.s}"
                            )
                            adapter?.setEditItem(result.item)
                            // The rect is resolved after setEditItem, so getItemRect can see the
                            // newly loaded item.
                            val newItemRect = resolveItemRect(
                                loadPosition,
                                result.itemRectf
                            )
                            // If there is no adapter, -1/-1 is passed on as the old and new
                            // widths.
                            val (totalHeight, maskHeight) = adapter?.refreshItem(
                                holder = getTopItemView()?.tag as? HandPaintNoteBgAdapter.PageViewHolder,
                                position = loadPosition,
                                itemRect = newItemRect,
                                extraEvent = { _, _ ->
                                    adapter?.updateBackgroundBitmap(result.bitmap)
                                }
                            ) ?: -1 to -1
                            performSizeChangeAndRestore(
                                newItemRect,
                                result.s,
                                totalHeight,
                                maskHeight
                            )
                            adapter?.syncContent(isClick)
                            adapter?.updateStatus(HandPaintNoteBgAdapter.ResetStatus.RUNNING)
                        }
                        HandPaintNoteSaver.LoadResult.NothingToDo -> {
                            afterLoadAction?.invoke()
                        }
                        is HandPaintNoteSaver.LoadResult.Failed -> {
                            NoteLoggers.logger.log(
                                6,
                                TAG,
                                "老接口Failed:--- Exception ${result.exception.message}"
                            )
                            result.exception.printStackTrace()
                        }
                    }
                }
            )
        }
    }

    private var insertCallbackId: Int? = null

    private fun registerAttachmentInsertCallback() {
        insertCallbackId = AiPaintAttachmentInsertManager.registerCallback(
            priority = AiPaintAttachmentInsertManager.Priority.PAINT,
            lifecycle = lifecycle,
            key = "NewPaintFragment@${Integer.toHexString(this.hashCode())}",
            function = { event -> handleInsertEvent(event) }
        )
        NoteLoggers.logger.log(
            3,
            TAG,
            "[Register] AiPaintAttachmentInsertManager callback registered, id=$insertCallbackId"
        )
    }

    companion object {
        private const val TAG = "HandPaintNoteFragment"
    }
}
