package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.valberen.vfxsdk.doodleengine.DelayDialogRunner
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.Operation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.data.ImageData
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.stylus.StylusManager
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.StylusInterface
import com.valberen.vfxsdk.doodleengine.stylusapi.TextOperationCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.ink.InkFunc
import com.valberen.vfxsdk.doodleengine.galnolia.view.InkView
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.KeyBoardHelper
import com.valberen.vfxsdk.doodleengine.view.PaintEditBgView
import com.valberen.vfxsdk.doodleengine.view.PaintSurfaceView
import com.valberen.vfxsdk.doodleengine.view.PaintTextureView
import com.valberen.vfxsdk.doodleengine.view.TextConversionPanel
import com.valberen.vfxsdk.logger.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// This file holds one section of the GalnoliaStylusImplement class: its stylus interface overrides and
// lasso callbacks, covering canvas setup, insertion, state queries, loading, preview and redo. The
// members it uses that are declared in other sections are:
// private fun getCanvasOffset(): Float
// private fun initInkView(context: Context)
// private fun handleDownloadComplete(success: Boolean, implement: GalnoliaStylusImplement, fontMode: Int)
// private fun registerKeyboard(container: FrameLayout)
// internal fun setRend(rect: RectF?)
class GalnoliaStylusImplement(val context: Context?) : StylusInterface {

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }

    private var inLockScreen = false

    private val mPaintViewListener = mutableListOf<PaintViewListener>()
    private val mLoadListener = mutableListOf<LoadListener>()
    private var mRendRect: RectF? = null
    private var inkView: InkView? = null
    private var mStylusManager: StylusManager? = null
    private var inkFunc: InkFunc? = null

    private val handler = Handler()
    private var mCurrentStatus: Operation? = null
    private var mTouching = false
    private var surfaceCreated = false
    private var inkViewInitialized = false
    private var canvasRendRectManager: CanvasRendRectManager? = null
    private var keyboardHeightListener: KeyBoardHelper.KeyboardHeightListener? = null
    private var mPreLoadScale = -1f
    private var mPreLoadCenter: PointF? = null
    private var mPreRectTop = -1f
    private var runner: DelayDialogRunner? = null
    private var fragmentManager: FragmentManager? = null
    private var mBottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null
    private var textConversionPanel: TextConversionPanel? = null
    private var paintViewWidth = 0
    private var paintViewHeight = 0
    internal var visibleWidth = 0
    private var keyBoardHelper: KeyBoardHelper? = null
    private var onSurfaceAdded: ((PaintSurfaceView, PaintTextureView, PaintEditBgView) -> Unit)? =
        null
    private var previewJob: Job? = null


    override fun initContent(x: Float, y: Float, scale: Float) {

    }

    override fun initCanvas(values: FloatArray) {

    }

    override fun initSurface(
        viewType: Int,
        container: FrameLayout,
        isFloatWindow: Boolean,
        enableOverlay: Boolean,
        onSurfaceAdded: (PaintSurfaceView, PaintTextureView, PaintEditBgView) -> Unit
    ) {
        AppLogger.PAINT.d(
            TAG, "initSurface called, context: $context, container: $container" +
                " thread:${Thread.currentThread().name}"
        )

        // Without a context nothing is added or registered, and isInit stays false.
        if (context == null) {
            AppLogger.PAINT.e(TAG, "initSurface: context is null, returning")
            return
        }

        // The container size is captured when this is called. A container that has not been laid
        // out yet gives 0 for both.
        paintViewWidth = container.width
        paintViewHeight = container.height

        // If inkView does not exist yet, the method returns before storing onSurfaceAdded,
        // registering the keyboard or calling initInkView. Only the container size has been
        // recorded by then.
        inkView?.let { view ->
            view.bindStylus(this)
            view.setBackgroundColor(Color.TRANSPARENT)
            container.addView(view, ViewGroup.LayoutParams(-1, -1))
        } ?: run {
            AppLogger.PAINT.w(TAG, "initSurface: inkView is null, skip addView")
            return
        }

        this.onSurfaceAdded = onSurfaceAdded
        registerKeyboard(container)
        initInkView(context)
    }

    override fun initRender(supportP3: Boolean) {
        AppLogger.PAINT.d(TAG, "initRender: ")
    }

    override fun insertImage(id: String, path: String, callback: InsertImageCallback) {
        AppLogger.PAINT.d(TAG, "insertImage pics size: ${path.isEmpty()}")
        val lifecycleOwner = context as? LifecycleOwner
        // The image is added off the main thread. Nothing runs when context is not a
        // LifecycleOwner, and the callback is then never invoked.
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            inkFunc?.addBitmap(context, path, callback)
        }
    }

    override fun insertImageList(imageList: List<ImageData>, callback: InsertImageCallback) {
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            inkFunc?.addBitmapList(context, imageList, callback)
        }
    }

    override fun preLoadSetScale(scale: Float, center: PointF, rectF: RectF) {
        AppLogger.PAINT.d(TAG, "pre load galnolia: setPreload: $scale, $center, $rectF")
        // These values are only stored here. A scale of -1 means no preload scale has been set.
        mPreLoadScale = scale
        mPreLoadCenter = center
        mPreRectTop = rectF.top
    }

    override fun lockScale(lock: Boolean) {
        inkFunc?.lockScale(lock)
    }

    override fun initTrack(trackEngine: TrackEngineCallback?) {
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun initStylusManager(manager: StylusManager?) {
        mStylusManager = manager
        inkView?.bindStylusManager(manager)
    }

    //======================================接口实现============================
    override fun readCanvasData() {
    }

    override fun insertEmptyTextBoxAt(x: Float, y: Float) {
        inkFunc?.insertEmptyTextBoxAt(x, y)
    }

    override fun insertTextToPaintView(
        content: String,
        rectF: RectF,
        callback: TextOperationCallback
    ) {
        // Spanned editing is switched on before the text is added, so the inserted text enters the
        // edit state.
        inkView?.setSpannedEditing(true)
        inkFunc?.addText(content, rectF, callback, mCurrentStatus)
    }

    override fun invalidate() {

    }

    override fun redo() {
        var tag: Any? = null
        val model = inkFunc?.getTag()
        model?.let {
            tag = it
        }
        // The tag is passed to both calls, so mixture-writing mode is turned on only for the span
        // of the redo and turned off again with the same tag. The tag stays null when inkFunc is
        // absent, and both calls still run.
        RecognizeManager.getInstance().setWritingForMixture(tag, true)
        inkFunc?.redo()
        RecognizeManager.getInstance().setWritingForMixture(tag, false)
    }

    fun onSelectorCut() {
        AppLogger.PAINT.d(TAG, "onSelectorCut,  mPaintViewListener.size(): ${mPaintViewListener.size}")
        // Listeners are iterated under the instance lock that guards the listener lists elsewhere
        // in this class, so the list is not changed mid-iteration.
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Cut, 0)
            }
        }
    }

    fun onSelectorCopied() {
        AppLogger.PAINT.d(TAG, "onSelectorCopied,  mPaintViewListener.size(): ${mPaintViewListener.size}")
        synchronized(this) {
            for (i in mPaintViewListener.indices) {
                mPaintViewListener[i].onLassoOperationEnd(LassoOperation.Copy, 0)
            }
        }
    }

    override fun isTouching(): Boolean {
        return mTouching
    }

    override fun isInit(): Boolean {
        // Both flags must be set; either one alone means the canvas is not ready.
        return inkViewInitialized && surfaceCreated
    }

    override fun isContentEmpty(): Boolean {
        // A missing inkFunc reports the content as not empty, which is the conservative answer.
        return inkFunc?.isContentEmpty ?: false
    }

    override fun isSpanEditing(): Boolean {
        return inkView?.isSpannedEditing() ?: false
    }

    override fun isSpanEditingEmpty(): Boolean {
        val isEmpty = inkView?.isSpannedEditingEmpty ?: false
        AppLogger.PAINT.d(TAG, "isSpanEditingEmpty: $isEmpty")
        return isEmpty
    }

    override fun load(
        imagePath: String?,
        dataPath: String,
        mixturePath: String,
        listener: LoadListener?
    ): FileCode {
        // The render rect is cleared and handed to the view before loading, so a load starts from
        // no render rect rather than the previous document's one. Web scroll limits and any
        // running scroll are reset for the same reason.
        setRend(null)
        inkView?.changeRendRect(mRendRect)
        inkFunc?.setWebScrollMax(-1, -1)
        inkFunc?.stopScroll()

        // Without a context there is no lifecycle scope to load in, so every listener is told
        // Unknown at once. Preload scale is reset to -1, which marks it as unset.
        if (context == null) {
            mPreLoadScale = -1f
            listener?.loaded(imagePath, dataPath, FileCode.Unknown)
            synchronized(this) {
                for (i in mLoadListener.indices) {
                    mLoadListener[i].loaded(imagePath, dataPath, FileCode.Unknown)
                }
            }
            synchronized(this) {
                for (i in mPaintViewListener.indices) {
                    mPaintViewListener[i].onLoaded()
                }
            }
            return FileCode.Unknown
        }
        AppLogger.PAINT.d(
            TAG,
            "load_save load canvasOffset: ${getCanvasOffset()} lifecycle:${context as? LifecycleOwner} scope:${(context as? LifecycleOwner)?.lifecycleScope}"
        )
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.IO) {
            GalnoliaDataUtils.getGalnoliaLoadPath(
                context, dataPath, visibleWidth
            ) { loadPath ->
                val code = inkFunc?.load(loadPath, mixturePath) ?: FileCode.Unknown
                listener?.loaded(imagePath, dataPath, code)
            }
        }
        // Success here only means the load was started. The real result reaches the caller later
        // through listener.loaded on the IO coroutine. If context is not a LifecycleOwner, nothing
        // is launched and the listener is never called, yet Success is still returned.
        return FileCode.Success
    }

    override fun onDownloadComplete(fontMode: Int, success: Boolean) {
        AppLogger.PAINT.d(TAG, "是否下载成功 fontMode = $fontMode, success = $success")
        // The download result is posted to the handler's thread before handling. Handler() with no
        // argument binds to the looper of the thread that constructed this object.
        handler.post { handleDownloadComplete(success, this@GalnoliaStylusImplement, fontMode) }
    }

    override fun moveBy(x: Float, y: Float) {

    }

    override fun preLoadScrollCanvas(scrollY: Float) {
        // The scroll is applied and ended right away as one complete web-driven scroll step.
        inkFunc?.doScrollFromWeb(scrollY)
        inkFunc?.endScrollFromWeb()
    }

    override fun previewHandwriting(paint: Paint, width: Int, height: Int, call: ((Bitmap) -> Unit)?) {
        if (inkFunc != null && call != null) {
            // Only the latest preview request may deliver a bitmap. The earlier job is cancelled
            // first so that a slow earlier request cannot call back after a newer one.
            previewJob?.cancel()

            val lifecycleOwner = context as? LifecycleOwner
            if (lifecycleOwner != null) {
                // This runs on the lifecycle scope's default dispatcher, not IO, so call receives
                // the bitmap there. A null preview result skips the callback.
                previewJob = lifecycleOwner.lifecycleScope.launch {
                    inkFunc?.previewHandwriting(paint, width, height)?.let { call(it) }
                }
            }
        }
    }

    override fun isFingerTouchValidElement(x: Float, y: Float): Boolean {
        // The raw coordinates are wrapped in a point. Without inkFunc, no element is treated as
        // valid.
        val point = PointF(x, y)
        return inkFunc?.isFingerTouchValidElement(point) ?: false
    }

    override fun refreshScreen() {

    }

    override fun isChanged(): Boolean {
        val isChange = inkFunc?.isChange ?: false
        val hasSpannedEdit = inkView?.hasTextEntered() ?: false
        AppLogger.PAINT.d(TAG, "isChanged: isChange = $isChange, hasSpannedEdit = $hasSpannedEdit")
        // Text entered in the spanned editor counts as a change even when the ink content itself
        // is unchanged.
        return isChange || hasSpannedEdit
    }

    override fun isRendBlock(): Boolean {
        return canvasRendRectManager?.isRendBlock() ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Dialogs and panels are dismissed and dropped on a configuration change. References to
        // them would otherwise point at views built for the old configuration.
        runner?.dismiss(true)
        runner = null

        mBottomSheetDialogFragment?.dismiss()
        mBottomSheetDialogFragment = null
        textConversionPanel = null
        // The keyboard height listener is re-registered so that it measures against the new
        // configuration. It is only re-added if one was stored.
        keyBoardHelper?.unregisterKeyboardHeightListener()
        keyboardHeightListener?.let {
            keyBoardHelper?.registerKeyboardHeightListener(it)
        }
    }

    override fun initFragmentManager(fragmentManager: FragmentManager?, inLockScreen: Boolean) {
        // A null manager leaves both the stored manager and the lock-screen flag unchanged.
        fragmentManager?.let {
            this.fragmentManager = it
            this.inLockScreen = inLockScreen
            ToolkitModel.setInLockScreen(inLockScreen)
        }
    }

}
