/*
 * Keeps a floating drawing toolkit popup in step with a PaintView, building, showing, resizing and
 * dismissing it as the hosting lifecycle owner and the view's layout change. onResume registers
 * this object as a global layout listener on the paint view and onPause removes it. Each layout
 * pass then runs onGlobalLayout, which builds or refreshes the window through initToolKitIfNeed in
 * PEN mode, or otherwise dismisses it. Every show request goes through a 100 ms debounce into
 * showToolkitAction. That action defers by setting needShow when there is no window yet, it is
 * already showing or the IME is up, and a later layout pass reads needShow again. Dismissal always
 * clears needShow.
 */
package com.nearme.note.activity.richedit.webview

import helper.shared.fragment.edit.EditOverlayHelper
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityManager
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
import com.nearme.note.util.DebounceHelper
import com.nearme.note.util.ToolkitRevisionConstants
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.BallPenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.EraserView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LaserPointerView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.LassoView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.MarkView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PenView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.PencilView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.RulerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Only the paint view is required for anything to appear. The toolkit view is bound only to
 * movable windows. rootView supplies the size and position used to show the window. screenOfNote
 * makes each newly built toolkit call needShowScreenShotAndTextBox(false, true).
 */
class WVToolKitPopupWindow(
    val activity: Activity,
    val lifecycleOwner: LifecycleOwner,
    val toolkitView: ToolkitView? = null,
    val mPaintView: PaintView? = null,
    val mRichEditor: RichEditor? = null,
    val rootView: View? = null,
    val callback: (() -> Unit)? = null,
    val screenOfNote: Boolean = false
    ) : ViewTreeObserver.OnGlobalLayoutListener
{

    companion object {
        /** Shows the tool kit, debounced, as the window's own triggers do. */
        @JvmStatic
        fun invokeShowToolkit(window: WVToolKitPopupWindow): Any {
            window.showToolkit()
            return Unit
        }

        const val TAG = "WVToolKitPopupWindow"
        const val DELAY_TIME_MILLS_100 = 100L
        const val NOMAL_MARGIN = 0F
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    // Show requests pass through this helper with a 100 ms delay, on a scope bound to the main
    // dispatcher.
    private var helper = DebounceHelper(DELAY_TIME_MILLS_100, coroutineScope)
    private var mToolkitView : ToolkitView? = null
    var mToolkitWindow: ToolkitPopupWindow? = null
    // Set by show(orientation, ...), and read after every successful show to decide whether the
    // exclusion rect is applied, so a false value also holds for later shows.
    private var mNeedChangeMargin: Boolean = true
    // Set when a show could not happen and cleared only by dismissToolkit, so the next layout pass
    // retries the show even outside overlay mode.
    private var needShow = false
    private var mIsMultiMode = false
    // Handed to each newly built window in initToolKitIfNeed; setToolkitDispatchTouchEventListener
    // also pushes it to the current window.
    var dispatchTouchEventListener: ((MotionEvent) -> Unit)? = null
    // Passed to the toolkit as its screenshot invoker only when a window is built, so it has to be
    // set before the first layout pass to take effect.
    var listener : (((ScreenshotParams) -> Unit ) -> Unit)?= null
    val screenShotHelper: ScreenShotHelper = ScreenShotHelper()
    var toolkitScreenshotFromQuick:Boolean? = null
    var settingDismissCallback: (() -> Unit)? = null
    // Any value other than PEN makes the next layout pass dismiss a showing toolkit instead of
    // building one.
    var toolkitMode = ToolkitRevisionConstants.ToolkitFunction.PEN
    val mPaintTool = PaintTool()
    private var isShowingFlag = false

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onStart")
                // Re-shows the toolkit after onStop dismissed it, but only for overlay hosts.
                if (isOverlayMode()) {
                    if (!isShowing()) {
                        showToolkit()
                    }
                }
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Paired with the removal in onPause, so layout-driven rebuilds happen only while
                // the host is resumed.
                mPaintView?.viewTreeObserver?.addOnGlobalLayoutListener(this@WVToolKitPopupWindow)
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onResume ${isShowing()} $needShow")
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                mPaintView?.viewTreeObserver?.removeOnGlobalLayoutListener(this@WVToolKitPopupWindow)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                NoteLoggers.DEFAULT
                    .log(Log.DEBUG, TAG, "onStop ${mToolkitWindow?.isShowing()}")
                // Dismissal also clears needShow, so a pending show is not revived by a later
                // layout pass.
                if (isShowing()) {
                    dismiss()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                NoteLoggers.DEFAULT
                    .log(Log.DEBUG, TAG, "onDestroy onDestroy =\$${mToolkitWindow?.isShowing()}")
                // Runs even when nothing is showing; dismissToolkit tolerates a null window.
                dismiss()
            }
        })
    }

    fun dismiss() {
        NoteLoggers.DEFAULT
            .log(Log.DEBUG, TAG, " dismiss ${mToolkitWindow?.isShowing()}")
        dismissToolkit()
    }

    // Takes the same path as dismiss; no animation step is run here.
    fun dismissWithAnimator() {
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "dismissWithAnimator")
        dismissToolkit()
    }

    fun dismissTips() {
        // No tips to dismiss.
    }

    // While an extra popup is shown, the toolkit's own popup is closed.
    fun setExtraPopState(state: Boolean) {
        mToolkitWindow?.setExtraPopState(state)
        if (state) {
            mToolkitWindow?.popupWindowDismiss()
        }
    }

    // Default paint attributes are set before any view is created, then eight tool views are added
    // in this fixed order. Only the laser pointer passes true as the second argument.
    private fun fillPenViews(mToolkit: Toolkit) {
        val toolkitContext = mToolkit.context
        ToolKitHelper.setDefaultPaintAttrs(toolkitContext)
        val sumiView = BallPenView(toolkitContext, null)
        mToolkitWindow?.addPenView(sumiView)

        val pentView = PenView(toolkitContext, null)
        mToolkitWindow?.addPenView(pentView)

        val pencilView = PencilView(toolkitContext, null)
        mToolkitWindow?.addPenView(pencilView)

        val markerView = MarkView(toolkitContext, null)
        mToolkitWindow?.addPenView(markerView)

        val lassoView = LassoView(toolkitContext, null)
        mToolkitWindow?.addPenView(lassoView)

        val eraserView = EraserView(toolkitContext, null)
        mToolkitWindow?.addPenView(eraserView)

        val rulerView = RulerView(toolkitContext, null)
        mToolkitWindow?.addPenView(rulerView)

        val laserPointerView = LaserPointerView(toolkitContext, null)
        mToolkitWindow?.addPenView(laserPointerView, true)
    }

    private fun getToolkitBottomMargin(): Int {
        // Only in two-pane, multi-window or freeform mode with a visible toolbar:
        // 32dp for two-pane/freeform, otherwise 24dp, plus 12dp for multi-window/freeform.
        var finalMargin = 0F

        val twoPaneMode = isTwoPane()
        val multiWindow = isInMultiWindowMode()
        val freeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        val toolbarVisible = isToolbarVisibleWhenInOverlayMode()
        val value12 = activity.resources.getDimension(R.dimen.dp_12)
        val value24 = activity.resources.getDimension(R.dimen.dp_24)
        val value32 = activity.resources.getDimension(R.dimen.dp_32)

        // Worked values: freeform with the toolbar visible gives 32 + 12 = 44dp, two-pane alone
        // gives 32 + 0 = 32dp and multi-window alone gives 24 + 12 = 36dp. In any of these modes a
        // hidden toolbar leaves 0, and toInt truncates the pixel value.
        val multiWindowToolbarMargin = if (twoPaneMode || freeFormMode) value32 else value24
        val multiWindowToolbarMoreMargin = if (multiWindow || freeFormMode) value12 else 0F
        if (!(twoPaneMode || multiWindow || freeFormMode)) {
            finalMargin = 0F
        } else if (toolbarVisible) {
            finalMargin = multiWindowToolbarMargin + multiWindowToolbarMoreMargin
        }
        return finalMargin.toInt()
    }

    // Picks the window's movable state, then either keeps and refreshes the current window or
    // replaces it. A null window never equals a Boolean, so the first call builds one, unless span
    // editing is on, in which case nothing is built.
    private fun initToolKitIfNeed() {
        // Without a paint view no window is ever built, so show requests only set needShow.
        val paintView = mPaintView ?: return
        val width = paintView.width
        val height = paintView.height
        val moveableWindowSize = activity.resources.getDimension(R.dimen.paint_width_move_boundary)
        // Movable needs both paint view sides to reach the boundary dimension, with touch
        // exploration off. For example, with a 600px boundary a 1000x400 view stays fixed.
        val toolMovable =
            (width >= moveableWindowSize && height >= moveableWindowSize) && !isTalkBackEnabled(
                activity
            )
        val isSpanEditing = paintView.isSpanEditing()

        NoteLoggers.DEFAULT
            .log(
                3,
                TAG,
                "toolMovable = $toolMovable mToolkitWindow?.movable = ${mToolkitWindow?.movable} width: $width, height: $height"
            )

        // Span editing keeps the current window even when the movable state changed.
        if (mToolkitWindow?.movable == toolMovable || isSpanEditing) {
            // A movable window outside multi-window is never resized here; it is only shown if it
            // is hidden in overlay mode.
            if (toolMovable && !isInMultiWindowMode()) {
                if (isOverlayMode() && !isShowing()) {
                    showToolkit()
                }
                return
            }
            mToolkitWindow?.apply {
                if (isShowing) {
                    // A showing fixed window follows the paint view's width and keeps its own
                    // height.
                    update(paintView.width, this.height)
                } else {
                    if (isOverlayMode()) {
                        showToolkit()
                    }else{
                        NoteLoggers.DEFAULT
                            .log(Log.DEBUG, TAG, "initToolKitIfNeed: isOverlayMode:${isOverlayMode()}")
                    }
                }
            }
            return
        }
        // The movable state changed, so the old window is closed before a new one is built;
        // needShow is kept, since the check at the end reads it again.
        mToolkitWindow?.dismiss()
        NoteLoggers.DEFAULT
            .log(
                3,
                TAG,
                "movable: $toolMovable toolkitView:$toolkitView needShow=$needShow" +
                        ",mPaintView =${paintView.width}x${paintView.height},needShow =$needShow"
            )
        // A movable window binds the external toolkit view. A fixed one instead gets single
        // out-control in two-pane or multi-window mode.
        if (toolMovable) {
            mToolkitWindow = ToolkitPopupWindow(paintView, 0, true, null, false)
            val toolkit = mToolkitWindow?.toolkit
            toolkit?.apply {
                if(screenOfNote){
                    needShowScreenShotAndTextBox(false, true)
                }
                fillPenViews(this)
            }
            mToolkitWindow ?: return
            val mToolkit = mToolkitWindow?.toolkit ?: return
            mToolkitView = toolkitView
            mToolkitView?.initData(mToolkit)
        } else {
            mToolkitWindow = ToolkitPopupWindow(paintView, 0, false, null, false)
            val toolkit = mToolkitWindow?.toolkit
            toolkit?.apply {
                if (isTwoPane() || isInMultiWindowMode()) {
                    setOutControlSingle(true)
                }
                if(screenOfNote){
                    needShowScreenShotAndTextBox(false, true)
                }
                fillPenViews(this)
            }
        }

        // Both branches end here, so every new window gets the touch listener, the
        // settings-dismiss callback, the lasso guide and the screenshot invoker.
        mToolkitWindow?.setToolkitDispatchTouchEventListener(dispatchTouchEventListener)
        val toolkit = mToolkitWindow?.toolkit
        settingDismissCallback?.let { toolkit?.setSettingWindowDismissCallback(it) }

        NoteLoggers.DEFAULT
            .log(Log.DEBUG, TAG, "onCreate in light mode")
        setLassoGuidEnable(toolkit)
        initToolkitScreenshot(toolkit)

        // Uses needShow from before the rebuild, so a deferred request is honoured on the new
        // window.
        if (isOverlayMode() || needShow) {
            showToolkit()
        }
    }

    private fun initToolkitScreenshot(toolkit: Toolkit?) {
        toolkit?.setScreenshotInvoker(listener)
    }

    override fun onGlobalLayout() {
        NoteLoggers.DEFAULT
            .log(Log.DEBUG, TAG, "onGlobalLayout needShow = $needShow isOverlayMode() = ${isOverlayMode()},isShowing = ${isShowing()}")
        // Only PEN mode in overlay mode, or with a pending show, builds or refreshes the window;
        // any other case dismisses a showing toolkit.
        if (toolkitMode == ToolkitRevisionConstants.ToolkitFunction.PEN && (isOverlayMode() || needShow)) {
            initToolKitIfNeed()
        } else if (isShowing()) {
            dismiss()
        }
    }

    private fun showToolkit() {
        helper.debounce(::showToolkitAction)
    }

    private fun showToolkitAction() {
        // With the IME hidden in overlay mode, the rich editor toolbar is hidden when its width is
        // below the medium-screen threshold.
        val isImeVisible = checkImeVisible()
        if (!isImeVisible) {
            if (!isToolbarVisibleWhenInOverlayMode() && isOverlayMode()) mRichEditor?.mToolbar?.hideToolbar();
        }
        NoteLoggers.DEFAULT
            .log(
                3,
                TAG,
                "showToolkit ${mToolkitWindow == null},isShowing=${isShowing()},needShow=$needShow isImeVisible:$isImeVisible"
            )
        // Deferral keeps needShow true, so the next layout pass retries once the window exists or
        // the IME closes.
        if (mToolkitWindow == null || isShowing() || isImeVisible) {
            needShow = true
            return
        }
        mToolkitWindow?.apply {
            rootView?.apply {
                var location = IntArray(2);
                // In freeform mode the root view's position is taken in window coordinates,
                // otherwise in screen coordinates. Without a root view the window's own show() is
                // used.
                if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) {
                    getLocationInWindow(location) ;
                } else {
                    getLocationOnScreen(location);
                }
                show(
                    width,
                    height,
                    location[0],
                    location[1]
                )
            }
            ?: show()
            // Single out-control is set again on each show, since two-pane and multi-window state
            // can change between shows.
            setToolkitSingleStyle()
            if (mNeedChangeMargin) {
                updateToolkitMargin()
            }
        }
    }

    private fun setToolkitSingleStyle() {
        NoteLoggers.DEFAULT.log(3,TAG, "setToolkitSingleStyle isTwoPane =${isTwoPane()}  isInMultiWindowMode = ${isInMultiWindowMode()}")
        mToolkitWindow?.toolkit?.setOutControlSingle(isTwoPane() || isInMultiWindowMode())
    }

    private fun updateToolkitMargin() {
        mToolkitWindow?.apply {
            toolkit?.apply {
                // Top exclusion is 12dp except in freeform mode.
                val freeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
                val exclusionTop = if (!freeFormMode) {
                    activity.resources.getDimension(R.dimen.dp_12).toInt()
                } else {
                    0
                }
                val exclusionBottom = getToolkitBottomMargin()
                // Only top and bottom are set. For example, in non-freeform two-pane mode with the
                // toolbar visible this gives Rect(0, 12dp, 0, 32dp).
                this.setExclusionRect(Rect(0, exclusionTop, 0, exclusionBottom))
            }
        }
    }

    private fun setLassoGuidEnable(toolKit: Toolkit?) {
        // The lasso guide is enabled only when AI paint is supported and both the chart name and
        // the style name are non-null.
        if (!AiPaintManager.isPaintSupported()) {
            return
        }
        val appName = AiPaintManager.chartName ?: return
        val styleName = AiPaintManager.styleName ?: return
        toolKit?.setLassoGuidEnable(true, appName, styleName)
    }

    private fun isOverlayMode(): Boolean {
        // The paint fragments always count as overlay hosts, and the two edit fragments report
        // their own mode. Any other owner is never treated as overlay.
        return when (lifecycleOwner) {
            is PaintFragment -> true
            is NewPaintFragment -> true
            is HandPaintNoteFragment -> true
            is WVNoteViewEditFragment -> EditOverlayHelper.isOverlayMode(lifecycleOwner)
            is WVNoteViewEditFragmentCoverPaint -> lifecycleOwner.mViewModel.mCurrentUiMode.isOverlayMode
            else -> return false
        }
    }

    private fun isTwoPane(): Boolean {
        return when (lifecycleOwner) {
            is WVNoteViewEditFragment -> lifecycleOwner.twoPane
            is WVNoteViewEditFragmentCoverPaint -> lifecycleOwner.twoPane
            else -> return false
        }
    }

    private fun isToolbarVisibleWhenInOverlayMode(): Boolean {
        // A missing rich editor counts as 0dp wide, which is passed to the medium-screen width
        // check.
        return ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))
    }

    private fun checkImeVisible(): Boolean {
        // A missing paint view, missing insets or any thrown error counts as no IME, so the show
        // goes ahead.
        val paintView = mPaintView ?: return false
        return try {
            val insets = ViewCompat.getRootWindowInsets(paintView)
            insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())
        } catch (t: Throwable) {
            false
        }
    }

    private fun dismissToolkit() {
        mToolkitWindow?.dismiss()
        needShow = false
    }


    fun updateLocation(offsetHeight: Int, isSelected: Boolean? = false) {
        // Nothing need to do
    }

    fun show(offsetHeight: Int, isSelected: Boolean? = false, orientation: Int) {
        NoteLoggers.DEFAULT
            .log(Log.DEBUG, TAG, "show offsetHeight=$offsetHeight,isSelected =$isSelected orientation =$orientation")
        showToolkit()
    }

    fun show() {
        showToolkit()
    }

    fun getToolKitZone(): Int {
        // Returns 0 when there is no window or toolkit.
        return mToolkitWindow?.toolkit?.getToolKitZone() ?: 0
    }

    fun getToolKitMainViewRect(): Rect {
        // The rect stays empty when there is no window or the main view is not found.
        val rect = Rect()
        mToolkitWindow?.toolkit?.findViewById<View>(R.id.main_view)
            ?.getGlobalVisibleRect(rect)
        return rect
    }

    fun getWindowHeight(): Int {
        return mToolkitWindow?.getHeight() ?: 0
    }

    fun isShowing(): Boolean {
        return mToolkitWindow?.isShowing ?: false
    }

    // The margin flag is stored before the show, so it applies to this show and every later one
    // until it is changed.
    fun show(orientation: Int, isMultiMode: Boolean = false, isCallDetailEffectiveInWV: Boolean = false, needChangeMargin: Boolean = true) {
        NoteLoggers.DEFAULT.log(3,TAG, "show orientation=$orientation,isMultiMode=$isMultiMode" +
                ",isCallDetailEffectiveInWV=$isCallDetailEffectiveInWV" +
                ",mNeedChangeMargin=$mNeedChangeMargin")
        mIsMultiMode = isMultiMode
        mNeedChangeMargin = needChangeMargin
        showToolkit()
    }

    fun setSettingWindowDismissCallback(callback: () -> Unit) {
        settingDismissCallback = callback
    }

    fun isInMultiWindowMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
    }

    private fun isTalkBackEnabled(context: Context): Boolean {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // True only when accessibility and touch exploration are both enabled, which keeps the
        // toolkit in its fixed form.
        return (accessibilityManager.isEnabled
                && accessibilityManager.isTouchExplorationEnabled)
    }

    fun setToolkitDispatchTouchEventListener(listener: ((MotionEvent) -> Unit)?) {
        // Stored for windows built later and pushed to the current window, if any.
        dispatchTouchEventListener = listener
        mToolkitWindow?.setToolkitDispatchTouchEventListener(listener)
    }

    fun onScreenshotStart(): ScreenshotParams {
        // Builds a content URI with a fixed authority and records whether the quick-note activity
        // started the screenshot.
        val builder: Uri.Builder = Uri.Builder().scheme("content")
        val uriStr = builder.authority("com.ixlalor.note.screenshotProvider").build().toString()
        val param = ScreenshotParams(uriStr, "AreaCropEditorScreenshot_note")
        toolkitScreenshotFromQuick = activity is QuickNoteViewRichEditActivity
        NoteLoggers.DEFAULT.log(3,TAG, "onScreenshotStart params=$param toolkitScreenshotFromQuick=$toolkitScreenshotFromQuick")
        return param
    }

    fun release(){
        NoteLoggers.DEFAULT.log(3,TAG, "release mToolkitWindow=${mToolkitWindow?.isShowing()}")
        // Dismisses only a showing window, then unregisters the screenshot receiver from the
        // activity.
        if (mToolkitWindow?.isShowing()?:false) {
            dismiss()
        }
        screenShotHelper.unregisterReceiver(activity)
    }
}
