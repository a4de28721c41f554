package com.nearme.note.paint

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.activity.richedit.webview.AiPaintMenuHelper
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.paint.handAction.HandPaintActionHelper
import com.nearme.note.paint.popup.NewHandPaintLongPressPopupWindow
import com.nearme.note.paint.share.ShareHandPaintHelper
import com.nearme.note.paint.view.HandPaintNoteFrameLayout
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.utils.SingleRunner
import com.oplus.note.utils.ToastUtils2
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

class HandPaintNoteFragment : Fragment() {
    companion object {
        const val TAG = "HandPaintNoteFragment"
        const val KEY_ID_NOTE = "noteId"
        const val KEY_INDEX_EDIT = "editIndex"
        const val EXTRA_SCROLL_POSITION = "extra_scroll_position"
        const val EXTRA_TWOPANE = "extra_twopane"
        const val KEY_FROM_QUICK_INPUT = "key_from_quick_input"

        const val KEY_CURRENT_PEN = "key_current_pen"

        const val REQ_WIDTH_MAX = 4096

        //动画时长
        private const val DURATION_ANIMATION = 250L

        private const val DELAY_20 = 20L

        //延迟弹出换肤背景弹窗400ms
        private const val DELAY_TIME_SHOW_SKIN_WINDOW = 400L
        const val ADD_LIMIT = 30
        /**
         * Height to width ratio of a canvas page, e.g. a width of 1440 gives a height of about
         * 2038.
         */
        const val CANVAS_HW_RATIO = 1.4152777f

        //延迟隐藏页面弹窗
        const val DELAY_TIME_HIDE_PAGE = 2000L

        const val OFFSET_VALUE = 0.01f

        const val DELAY_TIME_MILLS_150 = 150L
        const val LARGE_MIN_SCALE_VALUE = 0.5f
        const val START_TYPE_1 = 1
        const val START_TYPE_2 = 2
        const val START_TYPE_3 = 3
        const val START_TYPE_4 = 4

        const val RATIO_40 = 0.4f
        private const val EXTRA_IS_CREATE_NOTE = "extra_hand_paint_is_create_note"
        const val UUID_LENGTH = 36

        //恢复保存 状态
        private const val STATE_SAVED_NOTE_ID = "state_hand_paint_note_id"
        private const val STATE_SAVED_IS_CREATE_NOTE = "state_hand_paint_is_create_note"
        private const val TOTAL_PAGE = 8
        private const val MAX_COUNT_ITEM = 2000
        private const val EMPTY_IMG_NAME = ".png"
        private const val PEN_PRESSURE_TOUCH = 0.5f
        private const val PEN_PRESSURE_DEFAULT = 0.5f
    }

    private var mPaintRectF: RectF? = null
    private var savedDarkMode = false
    private var isSkinWindowShow = false
    private var noteId: String = java.util.UUID.randomUUID().toString()
    private var folderId = "00000000_0000_0000_0000_000000000000"
    private var root: View? = null
    private var content: HandPaintNoteFrameLayout? = null
    private var toolbarContainer: View? = null
    var toolbarManager: HandPaintNoteToolbarManager? = null
    private var twoPane = false
    var paintView: PaintView? = null
    var recyclerView: RecyclerView? = null
    var adapter: HandPaintNoteBgAdapter? = null
    private val paintFingerTouchListener by lazy {
        // The listener is created lazily so the function reference is made only when first used.
        this::dispatchPaintFingerTouch
    }
    var skinWindow: HandPaintSkinPopupWindow? = null
    private var isHigherVersion = false
    private var paintPagePopupWindow: NewHandPaintLongPressPopupWindow? = null

    private val viewModel: HandPaintNoteViewModel by viewModels()

    var searchList = ArrayList<String>()
    private var hasSaved = false
    private var locateAttachmentId = -1

    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null

    // 标识是否多窗口
    private var isMultiWindowMode = false

    private var popToolKit: HandPaintToolKitHelper? = null

    private var screenShotHelper: ScreenShotHelper? = null
    var mAiPaintTempFilePath: String? = null
    private var shareHandPaintHelper: ShareHandPaintHelper? = null
    private val sharedViewModel: ActivitySharedViewModel by viewModels({ requireActivity() })
    private val notebookHelper: HandPaintNotebookHelper = HandPaintNotebookHelper(
        this,
        { viewModel },
        { attachment: PaintAttachment -> addImagesAttachment(attachment) }
    )
    private val recycleAndRecoverHelper: HandPaintNoteRecycleAndRecoverHelper =
        HandPaintNoteRecycleAndRecoverHelper(this) { viewModel }

    private val dragHelper by lazy {
        HandPaintDragHelper(this, { paintView }, { toolbarContainer })
    }

    private val mUiHelper by lazy {
        PaintUiHelper()
    }
    private val hidePageRun by lazy {
        Runnable { pageNumPopup?.dismiss() }
    }

    private val paintSaver by lazy {
        HandPaintNoteSaver(this)
    }

    private val scrollAndScaleHelper by lazy {
        HandPaintScrollAndScaleHelper(this)
    }
    private lateinit var pageNumTv: COUITextView
    private lateinit var pageNumPopupContentView: View
    private var pageNumPopup: PopupWindow? = null
    private var pageNumAnchor: View? = null
    private val scaleIndicator by lazy {
        NewPaintScaleIndicator(this)
    }
    /**
     * Keeps the page number popup pinned just below the anchor's bottom edge whenever the anchor
     * moves or resizes; nothing is updated until the content view has been attached to a parent.
     */
    private val pageNumPopupLayoutListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        (pageNumPopupContentView.parent as? ViewGroup)?.let {
            val location = IntArray(2)
            v.getLocationInWindow(location)
            // Window y of the anchor's bottom edge, e.g. top at 120 with height 600 gives 720.
            val bottom = location[1] + v.height
            pageNumPopup?.update(location[0], bottom,
                pageNumPopupContentView.measuredWidth, pageNumPopupContentView.measuredHeight)
        }
    }
    /**
     * Atomic because the bottom padding may be written and read from different threads.
     */
    private val bottomPadding = AtomicInteger(0)

    private val savingDialog by lazy {
        val builder = COUIAlertDialogBuilder(requireContext(), R.style.Dialog)
        builder.setView(R.layout.detail_saving_dialog)
            .setCancelable(false)
        builder.create()
    }

    /**
     * Runs save work through a single runner so overlapping save requests do not interleave.
     */
    private val savePaintAndPaintNoteRunner = SingleRunner()

    private var transLateAnimation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
    private var needRestoreSkinWindowOnResume = false

    private var cachedBaseVisibleHeightRef: IntArray? = null

    private var isBackPressing = false

    private var autoSaveJob: Job? = null
    private var handPaintActionHelper: HandPaintActionHelper? = null
    private var pasteMenuLastDismissTime = 0L
    private var toolkitContainer: FrameLayout? = null
    private var toolkitView: ToolkitView? = null
    private var scrollPosition: Pair<String, Int>? = null

    private var saveAndLoadCallback: ((Boolean) -> Unit)? = null
    private var recyclerCallback: ((String, Boolean) -> Unit)? = null
    private var insertCallbackId: Int? = null

    private fun activatePageByPosition(position: Int, afterLoaded: () -> Unit) {
        if (isAdded && !isDetached) {
            val activity = activity
            // A null activity still proceeds; only an activity that is finishing skips activation.
            if (activity == null || !activity.isFinishing) {
                val itemRect = getItemRect(position)
                // An empty rect means the item is not currently laid out, so nothing is saved or
                // loaded and afterLoaded is never called.
                if (itemRect.isEmpty) {
                    return
                }
                saveAndLoad(position, itemRect, true, false, afterLoaded)
            }
        }
    }

    fun addImagesAttachment(attachment: PaintAttachment) {
        adapter?.editItem?.putImages(listOf(attachment))
    }

    private fun addItemIfClickOnButton(position: Int, pointF: PointF) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? HandPaintNoteBgAdapter.LoadMoreHolder
        // Only a LoadMoreHolder at this position carries the add button; any other holder, or
        // none, ends the check.
        val fab = holder?.fab ?: return
        val rect = Rect()
        fab.getDrawingRect(rect)
        recyclerView?.offsetDescendantRectToMyCoords(fab, rect)
        val rectF = RectF(rect)
        // The fab rect is first mapped into recycler view coordinates, then through the view's
        // animation matrix, so a scaled or translated list still hit-tests against where the
        // button is drawn.
        recyclerView?.animationMatrix?.mapRect(rectF)
        if (rectF.contains(pointF.x, pointF.y)) {
            val adapter = adapter
            // Adding stops once the adapter holds MAX_COUNT_ITEM (2000) items; a toast explains
            // why and no item is inserted.
            if (adapter != null && adapter.dataSize >= MAX_COUNT_ITEM) {
                context?.let {
                    ToastUtils2.showToast(it, 0, R.string.hand_paint_note_reach_limit_page)
                }
                return
            }
            insertItemToLast()
        }
    }

    private fun addMenuListener() {
        NoteLoggers.logger.log(3, TAG, "addMenuListener")
        val list = AiPaintMenuHelper.createPrimaryAiMenuItems(resources)
        // Primary menu items are added synchronously; the secondary AI items follow later and may
        // never arrive.
        paintView?.addCustomBitmapMenu(list, createBitmapMenuCallback())
        AiPaintMenuHelper.createSecondaryAiMenuItems(requireContext()) { aiMenuItems ->
            activity?.runOnUiThread {
                if (aiMenuItems.isNotEmpty()) {
                    paintView?.addAiMenuItems(aiMenuItems, createAiMenuCallback())
                    NoteLoggers.logger.log(3, TAG, "AI menu items added: ${aiMenuItems.size}")
                }
            }
        }
    }

    private fun applyRendRect(dataPath: String, position: Int, rectF: RectF, click: Boolean = true) {
        // An empty data path means the page has nothing to load, so the render rect is applied at
        // once instead of waiting for a load.
        if (dataPath.isEmpty()) {
            scrollAndScaleHelper.setRendRectDirectly(position, rectF, click)
        } else {
            scrollAndScaleHelper.setRendRectAfterLoad(position, rectF, click)
        }
    }

    private fun attachPageNumTvToPopup() {
        if (!isAdded) {
            return
        }
        val popupContentView = pageNumPopupContentView
        // The content layout is preferred as anchor; without it the root is used, and with neither
        // no popup is shown.
        val anchor: View = content ?: root ?: return
        pageNumAnchor = anchor
        // Measuring unconstrained gives the text's natural size, which is then raised to at least
        // the dp_80 by dp_36 minimum.
        popupContentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = popupContentView.measuredWidth
            .coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_80))
        val height = popupContentView.measuredHeight
            .coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_36))
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = location[0]
        val bottom = location[1] + anchor.height
        val window = PopupWindow(popupContentView, width, height)
        // Not focusable and not touchable, so the page number overlay never takes input away from
        // the canvas beneath it.
        window.isFocusable = false
        window.isTouchable = false
        window.setBackgroundDrawable(null)
        window.showAtLocation(anchor, Gravity.TOP or Gravity.START, x, bottom)
        pageNumPopup = window
        // Registered after the window is shown so later layout changes of the anchor reposition
        // this same popup.
        anchor.addOnLayoutChangeListener(pageNumPopupLayoutListener)
    }

    // Reads the item's rect on the recycler view's next frame; an empty rect when there is no recycler view.
    private suspend fun awaitItemRect(position: Int): RectF = suspendCancellableCoroutine { continuation ->
        val view = recyclerView
        if (view == null) {
            continuation.resume(RectF())
        } else {
            val runnable = object : Runnable {
                override fun run() {
                    // A cancelled continuation must not be resumed, so the rect is only read and
                    // delivered while the coroutine is still waiting.
                    if (continuation.isActive) {
                        continuation.resume(getItemRect(position))
                    }
                }
            }
            // Posting defers the read until after the recycler view's pending layout pass, so the
            // rect reflects positions as they will be laid out rather than stale ones.
            view.post(runnable)
            // Removing the posted runnable on cancellation keeps it from running after the caller
            // has gone; the isActive check above covers the case where it already ran.
            continuation.invokeOnCancellation { view.removeCallbacks(runnable) }
        }
    }
}

private fun HandPaintNoteFragment.dispatchPaintFingerTouch(event: MotionEvent): Boolean? {
    return false
}
