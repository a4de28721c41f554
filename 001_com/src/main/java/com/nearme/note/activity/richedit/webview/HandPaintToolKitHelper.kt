/*
 * Builds and runs the handwriting toolkit popup that floats over a PaintView. initToolkit creates
 * the ToolkitPopupWindow and fills it with the pen, eraser, ruler, lasso and laser-pointer views.
 * showToolkit, showOrUpdatePopWindow and refreshJob then place it against an anchor view. Most
 * methods reach the window through safe calls, so they do nothing before initToolkit runs or after
 * release clears it. A lifecycle observer added in init registers the global-layout listener while
 * the fragment is resumed and dismisses the window on destroy. The companion's static functions
 * take the helper explicitly and route picture-menu events back into the fragment and the toolkit.
 */
package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.widget.PopupWindow
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.PaintPicturePopupOnPad
import com.nearme.note.paint.ToolKitHelper
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DebounceHelper
import com.nearme.note.util.ToolkitRevisionConstants
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.logger.NoteLoggers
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
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 手写画笔面板(笔和颜色)
 */
class HandPaintToolKitHelper(
    val activity: Activity,
    val fragment: HandPaintNoteFragment,
    val mPaintView: PaintView? = null,
    val mRichEditor: RichEditor? = null,
    val rootView: View? = null,
    val callback: (() -> Unit)? = null,
    val screenOfNote: Boolean = false
) : ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        const val TAG = "HandPaintToolKitHelper"

        /** An item of the pad's picture menu (SwitchingTextFunction kind 0): the album or the camera opens. */
        @JvmStatic
        fun onPictureSourceSelected(helper: HandPaintToolKitHelper, id: String): Any {
            // Any other id does nothing. Unit is returned on every path so the function fits a
            // caller that expects Any.
            if (id == "album") {
                helper.fragment.doPickPhoto()
            } else if (id == "take_photo") {
                helper.fragment.doTakePhoto()
            }
            return Unit
        }

        const val DELAY_100 = 100L

        /**
         * This is the debounce window for showToolkit: repeated show requests within 200 ms
         * collapse into one.
         */
        const val DELAY_TIME_MILLS_100 = 200L

        const val DELAY_150 = 150L

        const val NOMAL_MARGIN = 0
        const val BACKGROUND_DARK_CORER = Color.BLACK

        /**
         * The picture menu closed (FragmentActionSupplier 5): the toolkit is told its extra popup is
         * gone, so its own state stays in step.
         */
        @JvmStatic
        fun onToolkitAction(helper: HandPaintToolKitHelper): Any {
            // Both calls are skipped when the window or its toolkit is null, for example after
            // release has cleared mToolkitWindow.
            helper.mToolkitWindow?.toolkit?.let {
                it.setExtraPopState(false)
                it.extraWindowDismiss()
            }
            return Unit
        }

        /**
         * The two-finger guide (SwitchArgSupplier 2): the tree has no animation for it, so it shows
         * the toolkit's own two-finger tip, as the toolkit settings do when finger drawing is enabled.
         */
        @JvmStatic
        fun showTwoFingerAnimation(helper: HandPaintToolKitHelper): Any {
            // Uses the helper's activity as the context for a short toast.
            android.widget.Toast.makeText(helper.activity, R.string.finger_doodle_two_finger_swipe, android.widget.Toast.LENGTH_SHORT).show()
            return Unit
        }
    }

    /**
     * initToolkit creates this and release sets it back to null. A null value turns most public
     * methods into no-ops.
     */
    var mToolkitWindow: ToolkitPopupWindow? = null
    /**
     * Created on the first picture-item click and reused afterwards, so its menu and dismiss
     * listeners are attached only once.
     */
    private var pictureWindow: PaintPicturePopupOnPad? = null
    /**
     * Null until onScreenshotStart runs. After that it is true only when the host activity is a
     * QuickNoteViewRichEditActivity.
     */
    var toolkitScreenshotFromQuick: Boolean? = null
    /**
     * Kept so that refreshJob can cancel a refresh that is still pending before it starts a new
     * one.
     */
    private var refreshToolkitJob: Job? = null
    private var isShowing = false

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * The scope runs on the main dispatcher, so the debounced block in showToolkit touches views
     * on the UI thread.
     */
    private var helper = DebounceHelper(DELAY_TIME_MILLS_100, coroutineScope)
    /**
     * Passed to the toolkit as its screenshot invoker only inside initToolkit. Setting it later
     * does not reach an existing toolkit.
     */
    var listener: (((ScreenshotParams) -> Unit) -> Unit)? = null
    val screenShotHelper: ScreenShotHelper = ScreenShotHelper()
    /**
     * initToolkit copies this into the window. setToolkitDispatchTouchEventListener keeps the
     * field and the window in step afterwards.
     */
    var dispatchTouchEventListener: ((MotionEvent) -> Unit)? = null

    private var mNeedChangeMargin: Boolean = true

    var toolkitMode = ToolkitRevisionConstants.ToolkitFunction.PEN
    var currentMode: ToolkitRevisionConstants.ToolkitFunction = toolkitMode

    private var mIsMultiMode = false

    /**
     * onDestroy only dismisses the window. The screenshot invoker, the listeners and the window
     * reference are cleared only by release.
     */
    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onStart")
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // This registration is paired with the removal in onPause, so the layout listener
                // is attached only while the fragment is resumed.
                mPaintView?.viewTreeObserver?.addOnGlobalLayoutListener(this@HandPaintToolKitHelper)
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onResume ${this@HandPaintToolKitHelper.isShowing()} ")
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                mPaintView?.viewTreeObserver?.removeOnGlobalLayoutListener(this@HandPaintToolKitHelper)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onStop ${mToolkitWindow?.isShowing}")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onDestroy onDestroy =\$${mToolkitWindow?.isShowing}")
                dismiss()
            }
        })
    }

    /**
     * Whether the keyboard is open, failures count as not visible
     */
    private fun checkImeVisible(): Boolean {
        // Returns false when there is no paint view, when the view is detached and has no root
        // insets, or when reading the insets throws. Both onFailure and getOrElse return false
        // from the whole function.
        return mPaintView?.let { mPaintView ->
            kotlin.runCatching {
                ViewCompat.getRootWindowInsets(mPaintView)?.isVisible(WindowInsetsCompat.Type.ime())
                    ?: false
            }.onFailure {
                return false
            }.getOrElse {
                return false
            }
        } ?: false
    }

    private fun dismissToolkit() {
        mToolkitWindow?.dismiss()
    }

    /**
     * 依次添加各类笔、分割线、套索与激光笔
     */
    private fun fillPenViews(toolKit: Toolkit) {
        // Default paint attributes are set before any tool view is built. The views are added in
        // this order: six tools, a divider, then the lasso and the laser pointer.
        ToolKitHelper.setDefaultPaintAttrs(toolKit.context)
        val ballPenView = BallPenView(toolKit.context, null)
        mToolkitWindow?.addPenView(ballPenView)

        val penView = PenView(toolKit.context, null)
        mToolkitWindow?.addPenView(penView)

        val pencilView = PencilView(toolKit.context, null)
        mToolkitWindow?.addPenView(pencilView)

        val markView = MarkView(toolKit.context, null)
        mToolkitWindow?.addPenView(markView)

        val eraserView = EraserView(toolKit.context, null)
        mToolkitWindow?.addPenView(eraserView)

        val rulerView = RulerView(toolKit.context, null)
        mToolkitWindow?.addPenView(rulerView)

        mToolkitWindow?.addDividerLine()

        val lassoView = LassoOperationView(toolKit.context, null)
        mToolkitWindow?.addLassoOperationView(lassoView)

        val cleanView = LaserPointerOperationView(toolKit.context, null)
        mToolkitWindow?.addLaserPointerOperationView(cleanView, true)
    }

    private fun initToolkitScreenshot(toolKit: Toolkit?) {
        // A null listener clears the invoker, which is how release detaches it.
        toolKit?.setScreenshotInvoker(listener)
    }

    /**
     * 截屏开始时提供截屏参数
     */
    fun onScreenshotStart(): ScreenshotParams {
        // The result is a content-scheme URI string with only the fixed authority and no path,
        // paired with a fixed key, so each screenshot uses the same provider and key.
        val screenshotKey = "AreaCropEditorScreenshot_note"
        val authority = "com.ixlalor.note.screenshotProvider"
        val params = ScreenshotParams(Uri.Builder().scheme("content")
            .authority(authority)
            .build().toString(),
            screenshotKey)

        // Recomputed on every start, so it reflects the host of the most recent screenshot.
        toolkitScreenshotFromQuick = activity is QuickNoteViewRichEditActivity
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "onScreenshotStart params=$params " + "toolkitScreenshotFromQuick=$toolkitScreenshotFromQuick")
        return params
    }

    fun isInFreeFormMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
    }

    private fun setToolkitSingleStyle() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setToolkitSingleStyle isTwoPane =${isTwoPane()}  isInMultiWindowMode = ${isInMultiWindowMode()}")
        // The single style is enabled when the fragment is two-pane or the activity is in
        // multi-window mode; otherwise it is disabled.
        mToolkitWindow?.toolkit?.setOutControlSingle(isTwoPane() || isInMultiWindowMode())
    }

    private fun showPictureWindow(rect: Rect) {
        if (pictureWindow == null) {
            // Without a fragment context the function returns early, and nothing is created or
            // shown.
            val paintPicturePopupOnPad = PaintPicturePopupOnPad(fragment.context ?: return, true)
            @Suppress("UNCHECKED_CAST")
            paintPicturePopupOnPad.setOnMenuClickListener(SwitchingTextFunction(this, 0) as (String) -> Unit)
            @Suppress("UNCHECKED_CAST")
            paintPicturePopupOnPad.setDismissListener(FragmentActionSupplier(this, 5) as () -> Unit)
            pictureWindow = paintPicturePopupOnPad
        }
        // With no rootView the popup is still built and cached, but it is not shown.
        rootView?.let { pictureWindow?.show(rect, it) }
    }

    fun dismiss() {
        // The state is read only for the log. Dismissal runs whether or not the window is showing.
        val isShowing = mToolkitWindow?.isShowing
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " dismiss $isShowing")
        dismissToolkit()
    }

    fun dismissPictureWindow() {
        pictureWindow?.dismiss()
    }

    /**
     * Follows the same path as dismiss and starts no animation itself.
     */
    fun dismissWithAnimator() {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "dismissWithAnimator")
        dismissToolkit()
    }

    fun getToolKitMainViewRect(): Rect {
        val rect = Rect()
        // The rect stays empty when the window, the toolkit or main_view is missing.
        mToolkitWindow?.toolkit?.findViewById<View>(R.id.main_view)?.getGlobalVisibleRect(rect)
        return rect
    }

    fun getToolKitZone(): Int {
        // Returns 0 when no window exists.
        return mToolkitWindow?.toolkit?.getToolKitZone() ?: 0
    }

    fun getWindowHeight(): Int {
        // Returns 0 when no window exists.
        return mToolkitWindow?.height ?: 0
    }

    fun initPictureItemClick() {
        // Replaces any earlier listener. Each click passes the item's on-screen rect to
        // showPictureWindow, which anchors the picture popup there.
        mToolkitWindow?.toolkit?.setPictureItemClickListener(object : Toolkit.PictureItemClickListener {
            override fun onClick(rect: Rect) {
                showPictureWindow(rect)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initToolkit() {
        // Without a paint view no window is made, and later calls stay no-ops.
        val paintView = mPaintView ?: return
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "mPaintView =${paintView.width}x${paintView.height}")
        val dimension = activity.resources.getDimension(R.dimen.paint_width_move_boundary)
        // Solo mode needs both sides of the paint view at least as large as the boundary
        // dimension, with TalkBack off. For example, with a 600 px boundary, a 1200x500 view is
        // not solo because its height is below 600.
        val isSoloMode = paintView.width >= dimension &&
            paintView.height >= dimension &&
            !isTalkBackEnabled(activity)
        mToolkitWindow = ToolkitPopupWindow(paintView, 0, isSoloMode, null, false)

        mToolkitWindow?.toolkit?.let {
            // The show animation, moving and the touch listener are switched off, so the toolkit
            // stays where showOrUpdatePopWindow places it.
            it.setEnableShowAnim(false)
            it.setEnableMove(false)
            it.setOnTouchListener(null)
            // The background is picked once, when the window is built. updatePenColorForSkin
            // changes only paint colours, not this background.
            if (DarkModeUtil.isDarkMode(it.context)) {
                it.setFixedBackground(BACKGROUND_DARK_CORER)
            } else {
                it.setFixedBackground(COUIContextUtil.getAttrColor(it.context, R.attr.couiColorBackground))
            }
            // Applied only for the note-screen variant. Other hosts keep the toolkit's own
            // setting.
            if (screenOfNote) {
                it.needShowScreenShotAndTextBox(false, true)
            }
            fillPenViews(it)
        }
        // Forwards a listener set before initToolkit ran.
        mToolkitWindow?.setToolkitDispatchTouchEventListener(dispatchTouchEventListener)

        val toolKit = mToolkitWindow?.toolkit
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate in light mode")
        // Enabled only when AI paint is supported and both the chart and style names are present;
        // otherwise it is left untouched.
        setLassoGuidEnable(toolKit)

        initToolkitScreenshot(toolKit)

        initPictureItemClick()
    }

    fun isDevicePad(): Boolean {
        return OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()
    }

    fun isInMultiWindowMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
    }

    fun isShowing(): Boolean {
        // Returns false when no window exists.
        return mToolkitWindow?.isShowing == true
    }

    /**
     * Only logs. The lifecycle observer adds and removes this listener.
     */
    override fun onGlobalLayout() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onGlobalLayout isShowing = ${isShowing()}")
    }

    fun refreshJob(fragment: HandPaintNoteFragment, toolkitContainer: View?, afterAction: (() -> Unit)?) {
        val popupWindow = mToolkitWindow ?: return
        // The content is made invisible first so the move is not seen. It becomes visible again
        // 100 ms after the 150 ms delay, about 250 ms in total, once the job passes the checks.
        popupWindow.contentView.alpha = 0f

        // Cancelling the earlier job ensures that only the latest request repositions the window.
        // A cancelled job only logs, leaving alpha to the job that replaced it.
        refreshToolkitJob?.cancel()
        refreshToolkitJob = fragment.lifecycleScope.launch {
            try {
                delay(DELAY_150)
                // The fragment may have been detached during the delay, so the job stops before
                // touching its views.
                if (this.isActive.not() || fragment.isAdded.not()) {
                    return@launch
                }
                // Repositions only when an anchor is given and the window is already showing.
                // update=true moves the existing window rather than showing it again, and
                // afterAction runs only in this branch.
                if (toolkitContainer != null && mToolkitWindow?.isShowing == true) {
                    showOrUpdatePopWindow(toolkitContainer, true)
                    updateToolkitPadding()
                    afterAction?.invoke()
                }
                popupWindow.contentView.postDelayed({
                    popupWindow.contentView.alpha = 1f
                }, DELAY_100)
            } catch (e: CancellationException) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshToolkit cancelled message ${e.message}")
            }
        }
    }

    /**
     * Runs in this order: dismiss if showing, detach the screenshot invoker, drop both listeners
     * and the window, then unregister the screenshot receiver. initToolkit must run again before
     * the toolkit can be used.
     */
    fun release() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "release mToolkitWindow=${mToolkitWindow?.isShowing}")
        if (mToolkitWindow?.isShowing == true) {
            dismiss()
        }
        mToolkitWindow?.toolkit?.setScreenshotInvoker(null)

        listener = null
        dispatchTouchEventListener = null
        mToolkitWindow = null
        screenShotHelper.unregisterReceiver(activity)
    }

    /**
     * true marks an extra popup as open and dismisses the window's own popup. false only clears
     * the flag.
     */
    fun setExtraPopState(state: Boolean) {
        mToolkitWindow?.setExtraPopState(state)
        if (state) {
            mToolkitWindow?.popupWindowDismiss()
        }
    }

    fun setMaskOverlayWindow(visible: Boolean) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "setMaskOverlayWindow $visible")
        // Both checks come before the visibility branch, so even hiding the mask needs rootView.
        val anchorView = rootView ?: return
        val toolkitPopupWindow = mToolkitWindow ?: return
        if (!visible) {
            toolkitPopupWindow.setMaskOverlayVisible(false)
            return
        }
        var location = IntArray(2)
        // Free-form windows are not full screen, so window coordinates are used there and screen
        // coordinates elsewhere, as in showOrUpdatePopWindow.
        if (isInFreeFormMode()) {
            anchorView.getLocationInWindow(location)
        } else {
            anchorView.getLocationOnScreen(location)
        }
        val anchorHeight: Int = anchorView.height
        val anchorLocationX: Int = location[0]
        val anchorLocationY: Int = location[1]
        // Tapping the mask goes back only when the host is MainActivity. For other hosts the tap
        // is only logged.
        toolkitPopupWindow.setOnMaskDismissListener {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " dismiss OnMaskOverlayClick")
            (activity as? MainActivity)?.onBackPressed()
        }
        toolkitPopupWindow.setMaskOverlayVisible(true, anchorView.width, anchorHeight, anchorLocationX, anchorLocationY)
    }

    fun setSettingWindowDismissCallback(callback: () -> Unit) {
        mToolkitWindow?.toolkit?.setSettingWindowDismissCallback(callback)
    }

    fun setToolkitDispatchTouchEventListener(listener: ((MotionEvent) -> Unit)?) {
        this.dispatchTouchEventListener = listener
        mToolkitWindow?.setToolkitDispatchTouchEventListener(listener)
    }

    /**
     * For an anchor at (0, 300) inside a window placed at (100, 200) on screen, free-form mode
     * passes (0, 300) and other modes pass (100, 500).
     */
    fun showOrUpdatePopWindow(rootView: View, update: Boolean) {
        val toolkitPopupWindow = mToolkitWindow ?: return
        val location = IntArray(2)
        if (isInFreeFormMode()) {
            rootView.getLocationInWindow(location)
        } else {
            rootView.getLocationOnScreen(location)
        }
        activity.resources.getDimension(R.dimen.dp_4)
        val anchorHeight: Int = rootView.height
        val anchorLocationX: Int = location[0]
        val anchorLocationY: Int = location[1]
        // update moves an already-shown window and also passes the two-pane flag. Otherwise the
        // window is shown fresh at the anchor.
        if (update) {
            toolkitPopupWindow.updateWindowPosition(rootView.width, anchorHeight, anchorLocationX, anchorLocationY, isTwoPane())
        } else {
            toolkitPopupWindow.show(rootView.width, anchorHeight, anchorLocationX, anchorLocationY)
        }
    }

    fun showToolkit() {
        // Padding is applied at once, while showing is debounced. The IME state is computed only
        // for the log.
        updateToolkitPadding()
        helper.debounce {
            val isImeVisible = checkImeVisible()
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "showToolkit ${mToolkitWindow == null},isShowing=${isShowing()} isImeVisible:$isImeVisible")
            mToolkitWindow?.let {
                // Leaves a window that is already showing as it is.
                if (it.isShowing) return@debounce
                // INPUT_METHOD_NEEDED lets the popup sit alongside the keyboard, and
                // ADJUST_NOTHING keeps the window from resizing for it.
                it.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING

                rootView?.apply {
                    // Anchors to rootView when present; otherwise it falls back to the window's
                    // own show.
                    showOrUpdatePopWindow(this, false)
                } ?: it.show()
            }
        }
    }

    fun updateLocation(offsetHeight: Int, isSelected: Boolean? = false) {
    }

    /**
     * 根据皮肤更新颜色
     */
    fun updatePenColorForSkin(isDarkSkin: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updatePenColorForSkin isDarkSkin:$isDarkSkin")
        // The dark and light branches pass different first colours, rule values (1 and 0) and
        // third colours to the same toolkit call.
        if (isDarkSkin) {
            mToolkitWindow?.toolkit?.setAllPaintsColorWithRule(Color.WHITE, 1, 0xFF323232.toInt())
        } else {
            mToolkitWindow?.toolkit?.setAllPaintsColorWithRule(Color.BLACK, 0, 0xFFFAFAFA.toInt())
        }
    }

    /**
     * Menu panel gap
     */
    fun updateToolkitPadding() {
        mToolkitWindow?.toolkit?.let {
            // Only the top edge gets a margin: dp_4 truncated to whole pixels, so for example 10.5
            // becomes 10. The other three sides are 0.
            val margin = activity.resources.getDimension(R.dimen.dp_4).toInt()
            it.setExclusionRectWithoutUpdate(Rect(
                0,
                margin,
                0,
                0)
            )
        }
    }

    private fun isTalkBackEnabled(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager;
        // True only when accessibility is enabled and touch exploration is on.
        if (am.isEnabled && am.isTouchExplorationEnabled) {
            return true
        } else {
            return false
        }
    }

    /**
     * 按编辑器宽度判断覆盖模式下工具栏是否可见
     */
    private fun isToolbarVisibleWhenInOverlayMode(): Boolean {
        // The editor width is converted from px to dp first. A missing editor counts as width 0.
        return ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))
    }

    private fun isTwoPane(): Boolean {
        // Read from the fragment on each call, so it follows the fragment's current layout.
        return fragment.twoPane
    }

    private fun setLassoGuidEnable(toolKit: Toolkit?) {
        // Returns without touching the toolkit unless AI paint is supported and both names are
        // non-null.
        if (!AiPaintManager.isPaintSupported()) return
        val chartName = AiPaintManager.chartName ?: return
        val styleName = AiPaintManager.styleName ?: return
        toolKit?.setLassoGuidEnable(true, chartName, styleName)
    }
}
