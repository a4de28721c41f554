/*
 * Hosts a layered drawing canvas over a background view, with a top menu, and connects it to the
 * activity's EditorViewModel. Each infoLiveData update re-initialises the canvas and refreshes the
 * menu. Each indexLiveData value is read as action bit flags (mode change, save, exit) and then
 * reset to 0. Saving asks the drawing layout for a bitmap, then routes through saveAndFinish,
 * which keeps the saving state on screen long enough before it closes. Transitions run through
 * TransitionAnimator and mark the editor info's pendingState and menu animation states, while one
 * main-thread Handler carries all delayed work.
 */
package com.oplus.screenshot.editor.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.annotation.VisibleForTesting
import androidx.core.util.TypedValueCompat
import androidx.lifecycle.ViewModelProvider

import com.nearme.note.util.MultiClickFilter
import com.oplus.note.logger.NoteLoggers
import com.oplus.screenshot.common.utils.NavigationBarUtils
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.anim.TransitionAnimator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.viewmodel.EditorViewModel
import com.oplus.screenshot.editor.widget.EditorMenuLayout
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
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

/**
 * Lifecycle callbacks are forwarded to the drawing layout, and the toolkit popup is built once the
 * layout reports its PaintView.
 */
class EditCanvasFragment : EditorBaseFragment() {

    companion object {
        private const val TAG = "EditCanvasFragment"

        /**
         * The three flags are separate bits of one Int, so several can arrive together: 3 means
         * mode change plus save, and 1025 means mode change plus exit.
         */
        const val ACTION_FLAG_MODE_CHANGE = 1
        const val ACTION_FLAG_SAVE = 2
        const val ACTION_FLAG_EXIT = 1 shl 10
        /** The names that the Java dispatchers read the companion under. */
        const val DEFAULT_FLAG = 0
        const val canvasState = DEFAULT_FLAG

        /** The animations' (Int) -> Unit (updateDrawingInfo): lay the drawing out in that mode. */
        @JvmStatic
        fun onColorChanged(fragment: EditCanvasFragment, mode: Int): Any = fragment.updateDrawingLayout(mode = mode)

        /** A layout update with fixed arguments: [isPost] 0 runs it now, else it is posted. */
        @JvmStatic
        fun refreshCanvas(fragment: EditCanvasFragment, isPost: Int, mode: Int) = fragment.updateDrawingLayout(isPost != 0, mode)
    }

    /**
     * Assigned only at the end of startObserve, so it stays null if the fragment had no activity
     * then.
     */
    @JvmField
    internal var viewModel: EditorViewModel? = null
    /**
     * Holds the last info passed to updateCanvasInfo; the animation listeners and updateSafeArea
     * act on it.
     */
    @JvmField
    internal var editorInfo: ImageEditorInfo? = null

    var bgView: View? = null
    private var drawingLayout: MultiLayerDrawingLayout? = null
    var menuLayout: EditorMenuLayout? = null
    val animController = TransitionAnimator()
    /**
     * Every delayed step goes through this handler: the quick-jump fallback, the "ROTA" token and
     * SaveFinishRunnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Uptime at which the saving state became visible, set 500 ms after a save starts; 0 means it
     * never appeared.
     */
    @JvmField
    var saveTimestamp: Long = 0
    var animatingFlag = false
    var isSaving = false
    private var toolkitWindow: ToolkitPopupWindow? = null

    /**
     * When not finishing and the editor info is not yet dirty, the call waits instead of
     * animating, then replays itself with isFinish true.
     */
    fun playQuickJumpAnim(isFinish: Boolean) {
        // A null token removes every pending callback, including the fallback below, a pending
        // "ROTA" timestamp and a queued SaveFinishRunnable.
        mainHandler.removeCallbacksAndMessages(null)
        if (!isFinish) {
            val info = editorInfo
            if (info != null && !info.dirty) {
                DebugLog.logDebug(TAG, "playQuickJumpAnim: not init ,await")
                // Whichever fires first wins: onComplete reruns with true, and that rerun's
                // removeCallbacksAndMessages cancels the 500 ms fallback, while the fallback
                // clears onComplete so it cannot run a second time.
                info.pendingState?.onComplete = {
                    playQuickJumpAnim(true)
                }
                val runnable: Runnable = object : Runnable {
                    override fun run() {
                        editorInfo?.pendingState?.onComplete = null
                        playQuickJumpAnim(true)
                    }
                }
                mainHandler.postDelayed(runnable, 500)
                return
            }
        }
        DebugLog.logDebug(TAG, "playQuickJumpAnim")
        // The running animation on bgView is stopped before a new alpha animator is added for
        // bgView and, when present, the drawing layout.
        animController.stopAnim(bgView)
        animController.addAlphaAnimator(bgView, *listOfNotNull<View>(drawingLayout).toTypedArray())
        animController.startAnim(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                editorInfo?.addMenuAnimState("playQuickJumpAnim")
                editorInfo?.pendingState?.waiting = true
            }

            override fun onAnimationEnd(animation: Animator) {
                val info = editorInfo
                if (info != null) {
                    info.finishMenuAnim("playQuickJumpAnim")
                    info.pendingState?.cancelled = true
                }
                // After the fade, the paint layout is reset and a posted layout update runs with
                // the default mode 6.
                drawingLayout?.resetPaintLayout(true)
                updateDrawingLayout()
            }
        })
    }

    /**
     * Switches without animation: it restores the menu and background, marks any pendingState as
     * both waiting and cancelled, and resets the paint layout with false only when a pendingState
     * exists.
     */
    fun playNoAnimChange() {
        val info = editorInfo
        DebugLog.logDebug(TAG, "playNoAnimChange")
        animController.stopAnimAndRestore(menuLayout, bgView)
        if (info != null) {
            info.pendingState?.let {
                it.waiting = true
                it.cancelled = true
                drawingLayout?.resetPaintLayout(false)
            }
        }
        updateDrawingLayout()
        updatePopupLayout()
    }

    fun playFloatToActivityAnim() {
        DebugLog.logDebug(TAG, "playFloatToActivityAnim")
        val context = context
        // Read once before the animation, so the end listener uses the navigation bar state from
        // when the animation started.
        val navigationBarVisible = context != null && NavigationBarUtils.isNavigationBarVisible(context)
        animController.stopAnim(bgView)
        animController.addAlphaAnimator(bgView)
        val info = viewModel?.infoLiveData?.value
        // Each mode the rect animation reports becomes a posted layout update.
        val updateDrawingInfo =
            { it: Int -> updateDrawingLayout(mode = it) }
        animController.addRectAnim(info, updateDrawingInfo)
        animController.startAnim(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                editorInfo?.addMenuAnimState("playStartAnim")
                editorInfo?.pendingState?.waiting = true
            }

            override fun onAnimationEnd(animation: Animator) {
                val info = editorInfo
                if (info != null) {
                    info.finishMenuAnim("playStartAnim")
                    info.pendingState?.cancelled = true
                }
                drawingLayout?.resetPaintLayout(true)
                // Only when the navigation bar is hidden are the canvas bounds updated and the
                // layout redone with mode 2.
                if (!navigationBarVisible) {
                    drawingLayout?.updateCanvasBounds(null, 2)
                    updateDrawingLayout(mode = 2)
                }
            }
        })
    }

    internal fun saveAndFinish(isFinish: Boolean, onSaveComplete: (() -> Unit)?) {
        // If a save completes within 500 ms, the pending timestamp post is cancelled here, so
        // saveTimestamp stays 0 and the editor finishes immediately.
        mainHandler.removeCallbacksAndMessages("ROTA")
        editorInfo?.clearMenuAnimStates("afterSave")
        // Keep the saving state visible for at least 800ms once it has been shown
        val remain = (saveTimestamp + 800) - SystemClock.uptimeMillis()
        DebugLog.logDebugLazy(TAG) { "afterSave animLen:$remain save:$saveTimestamp" }
        // Example: saveTimestamp 1000 and uptime 1300 give remain 500, so completion is posted 500
        // ms later; at uptime 1900, remain is -100 and it runs now.
        if (saveTimestamp > 0L && remain > 0L) {
            mainHandler.postDelayed(SaveFinishRunnable(this, isFinish, onSaveComplete), remain)
        } else {
            onSaveComplete?.invoke()
            viewModel?.dialogState?.dismiss()
            if (isFinish) {
                activity?.let { activity ->
                    animController.startFinishAnim(activity, editorInfo, bgView, menuLayout) { it: Int ->
                        updateDrawingLayout(mode = it)
                    }
                } ?: NoteLoggers.untitledLogger.error(TAG, "afterSave error, activity is null.")
            }
        }
        // Cleared in both branches, so the next save again starts from "not shown".
        saveTimestamp = 0L
    }

    private fun saveBitmapToNote(bitmap: Bitmap) {
        // Posting runs saveAndFinish on the main looper whatever thread delivers the bitmap.
        mainHandler.post {
            saveAndFinish(true) { viewModel?.saveBitmap(bitmap) }
        }
    }

    override fun startObserve() {
        // The layout listener is registered before the activity check, so it is attached even when
        // observation is abandoned.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(CanvasLayoutListener(this))
        val activity = activity
        if (activity == null) {
            DebugLog.logError(TAG, "startObserve without act", null)
            return
        }
        val viewModel = ViewModelProvider(activity).get(EditorViewModel::class.java)
        menuLayout?.setBlock { anyTouched(it) }
        val info = viewModel.infoLiveData.value
        // The current value is applied at once; the observer then handles later changes.
        updateCanvasInfo(info)
        menuLayout?.updateInfo(info)
        viewModel.infoLiveData.observe(this) {
            updateCanvasInfo(it)
            menuLayout?.updateInfo(it)
        }
        // Because handleAction writes 0 back, this observer is notified again with 0 and returns
        // early.
        viewModel.indexLiveData.observe(this) { handleAction(it) }
        this.viewModel = viewModel
    }

    /** A tap on the top menu hands its action bits (save 2, exit 1024) on to handleAction. */
    private fun anyTouched(action: Int) {
        viewModel?.indexLiveData?.value = action
    }

    /**
     * Each call adds a one-shot listener: on the drawing layout's next global layout it posts one
     * popup update and removes itself, and it does nothing until both the popup and the layout
     * exist.
     */
    fun updatePopupLayout() {
        val window = toolkitWindow ?: return
        val co = drawingLayout ?: return
        co.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                co.post { window.updatePopupLayout() }
                co.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun updateCanvasInfo(info: ImageEditorInfo?) {
        DebugLog.logDebug(TAG, "updateCanvasInfo:start only update")
        drawingLayout?.let {
            // The canvas is rebuilt only when the new info is not equal to the one it already
            // holds, but editorInfo is replaced in every case, even when there is no drawing
            // layout.
            if (info != it.canvasInfo) {
                it.initCanvas(info)
            } else {
                DebugLog.logDebug("MultiLayerDrawingLayout", "initCanvas:same info can't should update")
            }
        }
        editorInfo = info
    }

    override fun initView(view: View) {
        bgView = view.findViewById(R.id.layer_bg)
        drawingLayout = view.findViewById(R.id.multi_layer)
        menuLayout = view.findViewById(R.id.menu_layout)
        // Wires the layout's bounds callback to a top-menu check and its paint-view callback to
        // toolkit setup.
        drawingLayout?.apply {
            boundBlock = this@EditCanvasFragment::onGetBounds
            onPaintCreated = this@EditCanvasFragment::onPaintViewCreated
        }
    }

    private fun onGetBounds() {
        DebugLog.logDebug(TAG, "onGetBounds")
        menuLayout?.checkTopMenu()
    }

    /**
     * Builds the toolkit popup for the newly created PaintView, registers the default paints and
     * pen views, and keeps the window for later layout updates.
     */
    private fun onPaintViewCreated(paintView: PaintView) {
        val window = ToolkitPopupWindow(paintView, 0, false, null, false)
        window.toolkit?.let { toolkit ->
            toolkit.setOutControlSingle(false)
            val context = toolkit.context
            // Default paint attributes; a non-empty type forces that paint as the current one
            val checkPaintType = ""
            val stroke = Paint.Stroke.TYPE3.ordinal
            val defaultType = Paint.Type.BALLPEN
            val paints = arrayListOf(
                Paint(defaultType, stroke, 0.10196F, 0.10196F, 0.10196F, 1.0F),
                Paint(Paint.Type.PEN, stroke, 0.10196F, 0.10196F, 0.10196F, 1.0F),
                Paint(Paint.Type.PENCIL, stroke, 0.10196F, 0.10196F, 0.10196F, 1.0F),
                Paint(Paint.Type.MARK, stroke, 0.9686F, 0.7765F, 0.0F, 0.4F),
                Paint(Paint.Type.GEOMETRY, stroke, 0.10196F, 0.10196F, 0.10196F, 1.0F, Paint.GeometryType.LINE),
                Paint(Paint.Type.LASERPOINTER, stroke, 0.8352941F, 0.2862745F, 0.2F, 1.0F, Paint.GeometryType.LINE)
            )
            // "BALLPEN", "PEN" and "PENCIL" select entries 0 to 2, and any other value falls back
            // to entry 0; with the empty checkPaintType, the force-set below is skipped.
            val paint = when {
                TextUtils.equals(checkPaintType, "BALLPEN") -> paints[0]
                TextUtils.equals(checkPaintType, "PEN") -> paints[1]
                TextUtils.equals(checkPaintType, "PENCIL") -> paints[2]
                else -> paints[0]
            }
            Toolkit.setDefaultPaintAttrs(context, paints, defaultType)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolKitHelper", "checkPaintType: defaultType = $defaultType")
            if (!TextUtils.isEmpty(checkPaintType)) {
                Toolkit.setCurrentPaintByForce(context, paint)
            }
            toolkit.needShowScreenShotAndTextBox(false, false)
            // Pen views are added in this order, followed by a divider, lasso and laser pointer.
            toolkit.addPenView(BallPenView(toolkit.context, null))
            toolkit.addPenView(PenView(toolkit.context, null))
            toolkit.addPenView(PencilView(toolkit.context, null))
            toolkit.addPenView(MarkView(toolkit.context, null))
            toolkit.addPenView(EraserView(toolkit.context, null))
            toolkit.addPenView(RulerView(toolkit.context, null))
            toolkit.addDividerLine()
            toolkit.addLassoOperationView(LassoOperationView(toolkit.context, null))
            toolkit.addLaserPointerOperationView(LaserPointerOperationView(toolkit.context, null), true)
            val metrics = toolkit.context.resources.displayMetrics
            // dp values become pixels at the display density; at density 3, top is 120 and bottom
            // is 276, with left and right 0.
            val top = TypedValueCompat.dpToPx(40.0F, metrics).toInt()
            val bottom = TypedValueCompat.dpToPx(92.0F, metrics).toInt()
            toolkit.setExclusionRect(Rect(0, top, 0, bottom))
        }
        // Stored before updatePopupLayout, which returns early while the window is null.
        toolkitWindow = window
        updatePopupLayout()
    }

    fun handleAction(action: Int?) {
        // Null and 0 are ignored, and 0 is the reset value written at the end.
        action ?: return
        if (action == 0) return
        DebugLog.logDebugLazy(TAG) { "handleAction $action" }
        if (action.and(ACTION_FLAG_MODE_CHANGE) != 0) {
            updateDrawingLayout()
        }
        // Save and exit are exclusive through else-if: 1026 (save plus exit) saves and then
        // finishes through saveAndFinish, without a back press.
        if (action.and(ACTION_FLAG_SAVE) != 0) {
            // A click the filter rejects is only logged; the flags are still reset below.
            if (!MultiClickFilter.isEffectiveClick()) {
                NoteLoggers.untitledLogger.error(TAG, "actionStartSave too frequently")
            } else {
                val onBitmapSaved: (Bitmap) -> Unit = ::saveBitmapToNote
                val onSaveStart = { DebugLog.logDebug(TAG, "actionStartSave") }
                // Marks the save as a menu animation state and, after 500 ms, records when the
                // saving state became visible; the "ROTA" token lets saveAndFinish cancel that
                // post.
                editorInfo?.addMenuAnimState("ROTA")
                mainHandler.postDelayed({
                    saveTimestamp = SystemClock.uptimeMillis()
                }, "ROTA", 500)
                drawingLayout?.apply {
                    onSaveStart()
                    // Null: nothing new to save (no edit, or the source file holds it), so the editor just closes.
                    saveBitmap { bitmap -> if (bitmap != null) onBitmapSaved(bitmap) else mainHandler.post { saveAndFinish(true, null) } }
                }
            }
        } else if (action.and(ACTION_FLAG_EXIT) != 0) {
            activity?.onBackPressed()
        }
        // Resetting to 0 lets the same action value trigger the observer again later.
        viewModel?.indexLiveData?.value = 0
    }

    /**
     * Posting by default defers the layout until the drawing layout's next message-queue turn;
     * mode defaults to 6.
     */
    internal fun updateDrawingLayout(isPost: Boolean = true, mode: Int = 6) {
        val view = drawingLayout ?: return
        if (isPost) {
            view.post { view.updateLayout(mode) }
        } else {
            view.updateLayout(mode)
        }
    }

    @VisibleForTesting
    fun dismissDeleteDialog() {
        val viewModel = viewModel
        val showing = viewModel?.dialogState?.mainDialogIsShowing() == true
        if ("Delete" == null && showing) {
            DebugLog.logDebug(TAG, "updateDialog")
            viewModel?.dialogState?.mainDialog?.dismiss()
        }
    }

    fun updateSafeArea() {
        DebugLog.logDebugLazy(TAG) {
            "updateSafeArea $editorInfo"
        }
        // Returns without a context, so a detached fragment leaves the display rect unchanged.
        val context = context ?: return
        editorInfo?.updateDisplayRect(context)
    }

    /**
     * On a configuration change, the display rect is refreshed first, and the popup is then
     * re-laid out after the next layout pass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateSafeArea()
        updatePopupLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These global Toolkit settings are applied again on every onResume.
        Toolkit.setFixedMode(false)
        Toolkit.setOtherPenSpEnable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.editor_act_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The popup is dismissed before the drawing layout is released.
        toolkitWindow?.dismiss()
        drawingLayout?.release()
    }

    override fun onPause() {
        super.onPause()
        drawingLayout?.onPause()
    }

    override fun onResume() {
        super.onResume()
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)
        DebugLog.logDebug(TAG, "onResume")
        drawingLayout?.resume()
    }

    override fun onStart() {
        super.onStart()
        drawingLayout?.onStart()
    }

    override fun onStop() {
        super.onStop()
        DebugLog.logDebug(TAG, "onStop")
        drawingLayout?.stop()
    }
}
