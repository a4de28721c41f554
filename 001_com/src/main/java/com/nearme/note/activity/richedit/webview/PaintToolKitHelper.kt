/*
 * Wraps a doodle-engine ToolkitPopupWindow that floats over a PaintView. initToolkit builds the
 * window, fills it with pen, eraser, ruler, lasso and laser-pointer views, and passes in the
 * stored touch listener and screenshot invoker. showToolkit then places it, either over rootView
 * with computed bounds or at the popup's own default position, and reapplies single-style layout
 * and exclusion padding. Two-pane, multi-window, free-form and pad checks drive the sizing and
 * padding. The window is dismissed when the lifecycle owner is destroyed, and release drops
 * pending recovery posts, listeners and the screenshot receiver. Every call that touches the
 * window does nothing until initToolkit has run.
 */
package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.PaintFragment
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.ToolkitRevisionConstants.ToolkitFunction
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LaserPointerOperationView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoOperationView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.RulerView
import helper.shared.fragment.edit.EditOverlayHelper

class PaintToolKitHelper(
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    val mPaintView: PaintView? = null,
    val mRichEditor: RichEditor? = null,
    val rootView: View? = null,
    val callback: (() -> Unit)? = null,
    val screenOfNote: Boolean = false,
) {
    /**
     * Null until initToolkit and again after release. Every access uses safe calls, so calls made
     * before init or after release are silently ignored.
     */
    var mToolkitWindow: ToolkitPopupWindow? = null
    private var isShowing = false
    /**
     * The runnable last posted by scheduleRecoverShow is kept here so that a newer schedule or
     * release can remove it from mPaintView's message queue.
     */
    private var pendingRecoverRunnable: Runnable? = null
    /**
     * Kept so that initToolkit can hand it to a window created after
     * setToolkitDispatchTouchEventListener was already called.
     */
    var dispatchTouchEventListener: ((MotionEvent?) -> Unit)? = null
    /**
     * Screenshot invoker handed to the toolkit only in initToolkit. Changes made after that are
     * not forwarded to an existing window.
     */
    var listener: ((((ScreenshotParams) -> Unit)) -> Unit)? = null
    val screenShotHelper: ScreenShotHelper = ScreenShotHelper()
    /**
     * Null until onScreenshotStart runs. It then becomes true only when the host activity is a
     * QuickNoteViewRichEditActivity.
     */
    var toolkitScreenshotFromQuick: Boolean? = null
    var toolkitMode = ToolkitFunction.PEN
    var currentMode: ToolkitFunction = ToolkitFunction.PEN

    init {
        // Registered once at construction, so the window is dismissed on the owner's onDestroy
        // even if the host never calls dismiss.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                NoteLoggers.common.log(Log.DEBUG, TAG, "onDestroy onDestroy =\$${mToolkitWindow?.isShowing}")
                dismiss()
            }
        })
    }

    /**
     * Updates both the stored field and the live window, so the listener takes effect whether it
     * is set before or after initToolkit.
     */
    fun setToolkitDispatchTouchEventListener(listener: ((MotionEvent?) -> Unit)?) {
        this.dispatchTouchEventListener = listener
        mToolkitWindow?.setToolkitDispatchTouchEventListener(listener)
    }

    private fun setLassoGuidEnable(toolKit: Toolkit?) {
        // The lasso guide is enabled only when AI paint is supported, the helper is not in
        // screen-of-note mode, and both chart and style names are non-null. Otherwise the toolkit
        // is left unchanged.
        if (AiPaintManager.isPaintSupported() && !screenOfNote) {
            val chartName = AiPaintManager.chartName ?: return
            val styleName = AiPaintManager.styleName ?: return
            toolKit?.setLassoGuidEnable(true, chartName, styleName)
        }
    }

    private fun setToolkitSingleStyle() {
        NoteLoggers.common.log(
            3,
            TAG,
            "setToolkitSingleStyle isTwoPane =${isTwoPane()}  isInMultiWindowMode = $isInMultiWindowMode"
        )
        // Two-pane or multi-window selects the single out-control layout. This is re-evaluated on
        // every show, so window changes made after init are picked up.
        mToolkitWindow?.toolkit?.setOutControlSingle(isTwoPane() || isInMultiWindowMode)
    }

    private fun isTwoPane(): Boolean {
        // Only the two edit-fragment owner types can report two-pane. Any other owner counts as
        // single-pane.
        return when (lifecycleOwner) {
            is WVNoteViewEditFragment -> lifecycleOwner.twoPane
            is WVNoteViewEditFragmentCoverPaint -> lifecycleOwner.twoPane
            else -> false
        }
    }

    fun isShowing(): Boolean {
        return mToolkitWindow?.isShowing ?: false
    }

    fun showToolkit() {
        val isImeVisible = checkImeVisible()
        // The rich-editor toolbar is hidden only in overlay mode, with the keyboard hidden, and
        // when the editor is narrower than the medium-width threshold.
        if (!isImeVisible && !isToolbarVisibleWhenInOverlayMode() && isOverlayMode()) {
            mRichEditor?.mToolbar?.hideToolbar()
        }
        NoteLoggers.common.log(
            3,
            TAG,
            "showToolkit ${mToolkitWindow == null},isShowing=${isShowing()} isImeVisible:$isImeVisible"
        )
        mToolkitWindow?.run {
            // An already showing window is left alone and is not repositioned. Use
            // showOrUpdatePopWindow with update = true to move it.
            if (!isShowing()) {
                // INPUT_METHOD_NEEDED together with SOFT_INPUT_ADJUST_NOTHING lets the popup sit
                // alongside the keyboard without the window being resized.
                inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                if (rootView != null) {
                    showOrUpdatePopWindow(rootView, false)
                } else {
                    show()
                }
                setToolkitSingleStyle()
                updateToolkitPadding()
            }
        }
    }

    private fun checkImeVisible() = try {
        // This is false when mPaintView is null or has no root insets yet. Any exception while
        // reading the insets is also treated as the keyboard being hidden.
        mPaintView?.let { ViewCompat.getRootWindowInsets(it)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false } ?: false
    } catch (throwable: Throwable) {
        false
    }

    /**
     * 是否是悬浮模式
     * 1.涂情便签
     */
    private fun isOverlayMode(): Boolean = when (lifecycleOwner) {
        is PaintFragment, is NewPaintFragment, is HandPaintNoteFragment -> true
        is WVNoteViewEditFragment -> EditOverlayHelper.isOverlayMode(lifecycleOwner)
        is WVNoteViewEditFragmentCoverPaint -> lifecycleOwner.mViewModel.mCurrentUiMode.isOverlayMode
        else -> false
    }

    /**
     * 便签详情涂情便签模式下 工具条什么时候需要显示
     */
    private fun isToolbarVisibleWhenInOverlayMode(): Boolean {
        // A missing editor gives width 0, which counts as narrow, so the toolbar is then hidden in
        // overlay mode.
        val widthDp = UiHelper.px2dp(mRichEditor?.width ?: 0)
        return ToolbarShowHelper.isMediumScreenWidth(widthDp)
    }

    fun initToolkit() {
        val paintView = mPaintView ?: return
        NoteLoggers.common.log(Log.DEBUG, TAG, "mPaintView =${paintView.width}x${paintView.height}")
        // Dragging is allowed only if the paint view reaches the boundary dimension in both width
        // and height, and touch exploration is off.
        val isMinMargin = paintView.width >= activity.resources.getDimension(R.dimen.paint_width_move_boundary) &&
                paintView.height >= activity.resources.getDimension(R.dimen.paint_width_move_boundary)
        val isEnableMove = isMinMargin && !isTalkBackEnabled(activity)
        // Each call builds a new window and replaces the reference held in mToolkitWindow.
        mToolkitWindow = ToolkitPopupWindow(paintView, 0, isEnableMove)
        mToolkitWindow?.toolkit?.apply {
            if (isTwoPane() || isInMultiWindowMode) {
                setOutControlSingle(true)
            }
            if (screenOfNote) {
                // In screen-of-note mode the screenshot and text-box entries are turned off.
                needShowScreenShotAndTextBox(false, true)
            }
            fillPenViews(this)
        }
        mToolkitWindow?.setToolkitDispatchTouchEventListener(dispatchTouchEventListener)
        val toolKit = mToolkitWindow?.toolkit
        NoteLoggers.common.log(Log.DEBUG, TAG, "onCreate in light mode")
        setLassoGuidEnable(toolKit)
        initToolkitScreenshot(toolKit)
    }

    private fun isTalkBackEnabled(context: Context): Boolean {
        val a11yManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Both accessibility and touch exploration must be on for this to count as TalkBack being
        // active.
        return a11yManager.isEnabled && a11yManager.isTouchExplorationEnabled
    }

    private fun initToolkitScreenshot(toolKit: Toolkit?) {
        toolKit?.setScreenshotInvoker(listener)
    }

    fun setSettingWindowDismissCallback(callback: (() -> Unit)) {
        mToolkitWindow?.toolkit?.setSettingWindowDismissCallback(callback)
    }

    private fun fillPenViews(toolKit: Toolkit) {
        // Default paint attributes are applied before any pen view is created.
        ToolKitHelper.setDefaultPaintAttrs(toolKit.context)
        /* add available pen type here */
        val ballPenView = BallPenView(toolKit.context, null)
        // Tools appear in the order they are added: ball pen, pen, pencil, marker, eraser, ruler,
        // a divider, lasso, then laser pointer.
        mToolkitWindow?.addPenView(ballPenView)
        val penView = PenView(toolKit.context, null)
        mToolkitWindow?.addPenView(penView)
        val pencilView = PencilView(toolKit.context, null)
        mToolkitWindow?.addPenView(pencilView)
        val markView = MarkView(toolKit.context, null)
        mToolkitWindow?.addPenView(markView)

        // Add eraser View
        val eraserView = EraserView(toolKit.context, null)
        mToolkitWindow?.addPenView(eraserView)

        val rulerView = RulerView(toolKit.context, null)
        mToolkitWindow?.addPenView(rulerView)

        // Add Divider
        mToolkitWindow?.addDividerLine()

        // Add Lasso View
        val lassoOperationView = LassoOperationView(toolKit.context, null)
        mToolkitWindow?.addLassoOperationView(lassoOperationView)

        // Add Laser Pointer View
        val laserPointerOperationView = LaserPointerOperationView(toolKit.context, null)
        mToolkitWindow?.addLaserPointerOperationView(laserPointerOperationView, true)
    }

    fun updateToolkitPadding() {
        val toolKit: Toolkit
        val toolkitWindow = mToolkitWindow ?: return
        toolKit = toolkitWindow.toolkit ?: return
        var bottomPadding = toolkitBottomPadding
        // The bottom-padding getter returns 0 only on a pad that shows the top toolbar. In that
        // case a 12dp bottom exclusion is used instead.
        if (bottomPadding == 0) {
            bottomPadding =
                activity.resources.getDimension(R.dimen.dp_12).toInt()
        }
        val topPadding = toolkitTopPadding
        // The exclusion rect keeps left and right at 0, with the 52dp top padding and the chosen
        // bottom padding.
        toolKit.setExclusionRect(Rect(0, topPadding, 0, bottomPadding))
    }

    fun dismiss() {
        NoteLoggers.common.log(Log.DEBUG, TAG, " dismiss ${mToolkitWindow?.isShowing}")
        dismissToolkit()
    }

    fun release() {
        NoteLoggers.common.log(Log.DEBUG, TAG, "release mToolkitWindow=${mToolkitWindow?.isShowing}")
        mToolkitWindow?.run {
            // The window is dismissed only when it is actually showing.
            if (isShowing) {
                this@PaintToolKitHelper.dismiss()
            }
        }
        // Removes any queued recovery post so that it cannot show the toolkit after release.
        pendingRecoverRunnable?.let { mPaintView?.removeCallbacks(it) }
        pendingRecoverRunnable = null
        // The invoker is unhooked from the toolkit before the window reference is dropped.
        mToolkitWindow?.toolkit?.setScreenshotInvoker(null)
        listener = null
        dispatchTouchEventListener = null
        mToolkitWindow = null
        screenShotHelper.unregisterReceiver(activity)
    }

    private fun dismissToolkit() {
        mToolkitWindow?.dismiss()
    }

    fun setExtraPopState(state: Boolean) {
        mToolkitWindow?.apply {
            // Passing true also calls popupWindowDismiss. Passing false only records the state.
            setExtraPopState(state)
            if (state) {
                popupWindowDismiss()
            }
        }
    }

    fun onScreenshotStart(): ScreenshotParams {
        // Builds a content-scheme URI whose authority is the note screenshot provider, with no
        // path.
        val resultSchemeUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.ixlalor.note.screenshotProvider").build().toString()
        val screenshotParams = ScreenshotParams(resultSchemeUri, "AreaCropEditorScreenshot_note")
        // Recorded so that later screenshot handling can tell whether the quick-note activity
        // started the capture.
        toolkitScreenshotFromQuick = activity is QuickNoteViewRichEditActivity

        NoteLoggers.common.log(
            3,
            TAG,
            "onScreenshotStart params=$screenshotParams toolkitScreenshotFromQuick=$toolkitScreenshotFromQuick"
        )
        return screenshotParams
    }

    fun showOrUpdatePopWindow(rootView: View, update: Boolean) {
        val mToolkitWindow = mToolkitWindow ?: return
        val location = IntArray(2)
        // Free-form windows use window-relative coordinates. Otherwise the coordinates are
        // absolute screen coordinates.
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
            rootView.getLocationInWindow(location)
        } else {
            rootView.getLocationOnScreen(location)
        }
        var extraMarginTop = NOMAL_MARGIN
        val keyBoardHeight = 0
        // Margin and keyboard height are both 0 here, so computeY is just the top of rootView.
        val computeY = location[1] + extraMarginTop + keyBoardHeight
        val topPadding = toolkitTopPadding
        // Adds the top and bottom padding to the adjusted height. For example, 2000 px plus 156
        // plus 156 (52dp each at density 3) gives 2312 px.
        val height = adjustContainerHeight(rootView.height) + topPadding + toolkitBottomPadding
        val toShowX = location[0]
        // Shifts up by the top padding so the padded area lines up above rootView. For example, a
        // top of 100 px minus 156 gives -56, which is clamped to 0.
        var ajustY = computeY - topPadding
        if (ajustY < 0) {
            ajustY = 0
        }
        if (update) {
            mToolkitWindow.updateWindowPosition(
                rootView.width,
                height,
                toShowX,
                ajustY
            )
        } else {
            mToolkitWindow.show(rootView.width, height, toShowX, ajustY)
        }
    }

    fun adjustContainerHeight(orginHeight: Int): Int {
        var adjustHeight = orginHeight
        // Only on a pad in full-screen mode (not multi-window, not free-form) with gesture
        // navigation is the bottom system-bar inset removed. For example, 1600 minus a 48 px bar
        // gives 1552. The insets are read from the rootView field, not from the argument.
        if (isDevicePad && !isInMultiWindowMode && !isInFreeFormMode) {
            rootView?.let { rootView ->
                val rootInset = ViewCompat.getRootWindowInsets(rootView)
                rootInset?.apply {
                    val systemBars =
                        getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
                    if (NavigateUtils.isFullScreenNavigationGesture(activity)) {
                        adjustHeight -= systemBars.bottom
                    }
                }
            }
        }
        return adjustHeight
    }

    val isDevicePad: Boolean
        get() = OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()
    val isInFreeFormMode: Boolean
        get() = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
    val isInMultiWindowMode: Boolean
        get() = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
    val toolkitTopPadding: Int
        get() = activity.resources.getDimension(R.dimen.dp_52).toInt()
    val toolkitBottomPadding: Int
        get() = when {
            !isDevicePad -> activity.resources.getDimension(R.dimen.dp_52).toInt()
            shouldShowTopToolbar() -> 0
            else -> activity.resources.getDimension(R.dimen.dp_52).toInt()
        }

    private fun shouldShowTopToolbar(): Boolean {
        // Uses the full display width, not the current window width.
        val screenWidth = activity.resources.displayMetrics.widthPixels
        return ToolbarShowHelper.shouldShowTopToolbar(activity, false, screenWidth)
    }

    fun getToolKitMainViewRect(): Rect {
        val rect = Rect()
        // Returns an all-zero rect when there is no window or the main view is not found.
        mToolkitWindow?.toolkit?.findViewById<View>(R.id.main_view)?.getGlobalVisibleRect(rect)
        return rect
    }

    fun getToolKitZone(): Int {
        // Returns 0 when no window exists.
        return mToolkitWindow?.toolkit?.getToolKitZone() ?: 0
    }

    fun scheduleRecoverShow() {
        // Each call cancels the previous post and restarts the 100 ms delay, so bursts of calls
        // lead to a single recovery attempt.
        pendingRecoverRunnable?.let { mPaintView?.removeCallbacks(it) }
        // Show the toolkit again if it is not showing when the delay ends
        val runnable = Runnable { runRecoverShow(this) }
        pendingRecoverRunnable = runnable
        mPaintView?.postDelayed(runnable, DELAY_TIME_MILLS_100)
    }

    companion object {
        const val TAG = "PaintToolKitHelper"

        /** The delayed step of [scheduleRecoverShow]. */
        @JvmStatic
        fun runRecoverShow(helper: PaintToolKitHelper) {
            val popup = helper.mToolkitWindow
            if (popup == null) {
                NoteLoggers.common.log(Log.WARN, TAG, "scheduleRecoverShow popup null")
                return
            }
            if (popup.isShowing) {
                return
            }
            NoteLoggers.common.log(Log.DEBUG, TAG, "scheduleRecoverShow execute")
            helper.showToolkit()
        }
        const val NOMAL_MARGIN = 0
        const val DELAY_TIME_MILLS_100 = 100L
    }
}
