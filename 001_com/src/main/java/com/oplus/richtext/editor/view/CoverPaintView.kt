package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.WVScrollbarView
import com.oplus.richtext.editor.view.skin.PaperSkin
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.TouchStateHelper

/**
 * The paint layer that lies over the rich-text editor: the doodle engine's view with the state that
 * the editor keeps about the paint block being edited. It knows the block's visible rect in the
 * editor, the content above and below it (shown on its two handles), the skin drawn under the
 * strokes, how far the canvas may grow, and whether a save is running. Engine calls go through
 * [PaintView].
 */
open class CoverPaintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PaintView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CoverPaintView"

        /** The flag and mode a cover paint starts with. */
        const val DEFAULT_FLAG = 0
        const val DEFAULT_MODE = 0

        @JvmField
        val defaultMode = DEFAULT_MODE

        /** 1 while a finger or stylus is down on a cover paint view, else 0. */
        @JvmField
        var touchState = 0

        /** Canvas heights, in view widths, that a split paint is cut into by default. */
        private const val SPLIT_MIN_PAGES = 2
        private const val SPLIT_MAX_PAGES = 8

        /** Runs the task that [post] queued for the view, if it still waits. */
        @JvmStatic
        fun runPostedTask(view: CoverPaintView) {
            view.pendingTask?.run()
            view.pendingTask = null
        }

        /** The handle drawn at the top edge of the paint block. */
        @JvmStatic
        fun createPaintHelper(view: CoverPaintView): PaintHandleView =
            PaintHandleView(view.context).apply { setTouchStateHelper(view.touchStateHelper) }

        /** The border drawn around the paint block while it is edited. */
        @JvmStatic
        fun createRenderer(view: CoverPaintView): PaintBorderView = PaintBorderView(view.context)

        /** The handle drawn at the bottom edge of the paint block. */
        @JvmStatic
        fun createDrawHelper(view: CoverPaintView): PaintHandleView =
            PaintHandleView(view.context).apply { setTouchStateHelper(view.touchStateHelper) }

        /** The listener that reports each layout pass of the view. */
        @JvmStatic
        fun createViewDeferredValue(view: CoverPaintView): ViewTreeObserver.OnGlobalLayoutListener = view.Callback()

        /** The part of the view that is on screen, in its own coordinates. */
        @JvmStatic
        fun initLazyValue(view: CoverPaintView): RectF {
            val rect = Rect()
            view.getLocalVisibleRect(rect)
            return RectF(rect)
        }

        /** Touch state shared by the view and its two handles. */
        @JvmStatic
        fun createLazyValue(view: CoverPaintView): TouchStateHelper = TouchStateHelper()

        /** The fragment manager that the engine's dialogs use for the screen that owns the view. */
        @JvmStatic
        fun fromLifecycleOwner(owner: LifecycleOwner): FragmentManager? = when (owner) {
            is Fragment -> owner.childFragmentManager
            is FragmentActivity -> owner.supportFragmentManager
            else -> null
        }
    }

    /** What the top-extend callback of a crop screen does once the canvas has grown upward. */
    interface PaintHandleCallback {
        fun applyTopExtend(extended: Boolean)
    }

    /** The raw data of the paint that is loaded: its stroke data file and its background. */
    class RawData(val strokeInfos: List<String>, val bgFilePath: String?)

    /** Where the loaded paint came from. */
    class Router(val rawData: RawData)

    /** The skin of the loaded paint. */
    class PaletteData(val id: String?)

    private var pendingTask: Runnable? = null
    private var onGlobalListener: (() -> Unit)? = null
    private var onPaperClickListener: (() -> Unit)? = null
    private var webViewClickTrigger: ((MotionEvent, MotionEvent, Boolean?) -> Unit)? = null
    private var screenTouchListener: ((MotionEvent) -> Unit)? = null
    private var downEvent: MotionEvent? = null
    /** Told the block rect, whether it is a curve page, whether the paint is embedded, and the scale. */
    var onCanvasSizeChangeListener: ((Rect, Boolean, Boolean?, Float) -> Unit)? = null

    /** While set, the block does not follow the engine's scroll and scale. */
    var isScrollScaleDisabled = false
    private var dragStateChangeListener: ((Rect, Int) -> Unit)? = null
    private var verticalRemainScrollProvider: (() -> Int)? = null
    private var scrollbarView: WVScrollbarView? = null
    private var engineName: String? = null
    private var mInitialized = false
    private var savingPaint = false
    private var inSplitMode = false
    private var inQuickScreen = false
    private var autoDestroy = true
    private var darkTheme = false
    private var handlesEditable = false
    private var paintInputEnabled = true
    private var emergencySaveEnabled = true
    private var scrollRectEnabled = false
    private var paintScale = 1f
    private var maxCanvasHeight = 0
    private var splitMinPages = SPLIT_MIN_PAGES
    private var splitMaxPages = SPLIT_MAX_PAGES
    private var bottomMargin = 0
    private var loadedDataPath: String? = null
    private var loadedImagePath: String? = null

    private val touchStateHelper: TouchStateHelper by lazy { createLazyValue(this) }
    private val globalLayoutListener by lazy { createViewDeferredValue(this) }

    val paintHandleTop: PaintHandleView by lazy { createPaintHelper(this) }
    val paintHandleBottom: PaintHandleView by lazy { createDrawHelper(this) }
    val paintBorderView: PaintBorderView by lazy { createRenderer(this) }
    val localVisibleRect: RectF by lazy { initLazyValue(this) }

    /** The skin type of the paint being edited, such as "grid", "empty" or "whiteboard". */
    var paintEditBgType: String? = null

    /** The skin id and its drawing helper, kept while the skin stays the same. */
    var paintEditBgDrawHelper: Pair<String?, PaperSkin>? = null

    /** Where the edited paint block lies in the editor, in view pixels. */
    var paintVisibleRect: Rect? = null

    /** The block rect that the editor last laid the paint into. */
    var paintRect: Rect? = null

    /** A bitmap kept for the crop screen between its passes, and the scale it was drawn at. */
    var cropActivityCache: Bitmap? = null
    var cropActivityCacheScale: Float = 1f

    val initialized: Boolean
        get() = mInitialized

    val router: Router?
        get() = loadedDataPath?.let { path ->
            val strokes = if (File(path).length() > 0L && !isContentEmpty()) listOf(path) else emptyList()
            Router(RawData(strokes, loadedImagePath))
        }

    val paletteData: PaletteData?
        get() = paintEditBgDrawHelper?.let { PaletteData(it.first) }

    /** The tallest canvas the paint may grow to: set from the block width, else the view height. */
    val maxPaintHeight: Int
        get() = if (maxCanvasHeight > 0) maxCanvasHeight else height

    /** The height of the paint content, at least one screen of the view. */
    val paintHeight: Int
        get() = max(canvasHeight, displayHeight)

    init {
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    fun setEngine(engine: String) {
        if (engineName == null) {
            engineName = engine
            doInitialize(engine)
        }
    }

    fun setPaintDefaultBrush(engine: String) = setEngine(engine)

    fun setInitialized(value: Boolean) {
        mInitialized = value
    }

    fun setInSplitMode(splitMode: Boolean) {
        inSplitMode = splitMode
    }

    fun setInQuickScreen(quickScreen: Boolean) {
        inQuickScreen = quickScreen
    }

    fun setAutoDestroy(destroy: Boolean) {
        autoDestroy = destroy
    }

    fun setScrollbarView(view: WVScrollbarView?) {
        scrollbarView = view
    }

    fun setDarkTheme(isDark: Boolean) {
        darkTheme = isDark
        setTextBackgroundMode(isDark)
    }

    fun setPreview(preview: Boolean) {
        setPreviewStatus(preview)
    }

    fun setSavingPaint(saving: Boolean) {
        savingPaint = saving
    }

    fun setHandlesEditable(editable: Boolean) {
        handlesEditable = editable
        paintHandleTop.isEnabled = editable
        paintHandleBottom.isEnabled = editable
    }

    fun setPaintInputEnabled(enabled: Boolean) {
        paintInputEnabled = enabled
    }

    fun setScroRect(enabled: Boolean) {
        scrollRectEnabled = enabled
    }

    /** The editor scrolls the paint block (set by setScroRect until the scroll stops). */
    val isScrolling: Boolean
        get() = scrollRectEnabled

    /** Whether [rect] lies wholly inside the area the paint renders. */
    fun isRectVisible(rect: Rect): Boolean = rendRect.contains(RectF(rect))

    fun setOnGlobalListener(listener: (() -> Unit)?) {
        onGlobalListener = listener
    }

    fun setOnPaperClickListener(listener: (() -> Unit)?) {
        onPaperClickListener = listener
    }

    fun setCanvasSizeChangeListener(listener: ((Rect, Boolean, Boolean?, Float) -> Unit)?) {
        onCanvasSizeChangeListener = listener
    }

    fun setDragStateChangeListener(listener: ((Rect, Int) -> Unit)?) {
        dragStateChangeListener = listener
        paintHandleBottom.setOnHandleDragListener(PaintCallback())
    }

    /** Reports each layout pass of the view to its global listener. */
    inner class Callback : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            onGlobalListener?.invoke()
        }
    }

    /** The bottom handle's drag listener: a new drag state goes to the drag-state listener with the paint rect. */
    inner class PaintCallback : PaintHandleView.DragListener {
        override fun onDragStateChanged(handType: Int, state: Int) {
            paintRect?.let { dragStateChangeListener?.invoke(Rect(it), state) }
        }

        override fun onDragPaused() {
        }

        override fun onDragMoved(offsetY: Float, handType: Int) {
        }

        override fun onDragReleased(handType: Int) {
        }
    }

    fun setVerticalRemainScrollProvider(provider: (() -> Int)?) {
        verticalRemainScrollProvider = provider
    }

    fun setOnPaintEditBgDrawCallback(callback: com.valberen.vfxsdk.doodleengine.view.PaintEditBgView.OnPaintEditBgDrawCallback?) {
        editBgDrawingCallback = callback
    }

    fun removeSaveListener() {
        setSaveListener(null)
    }

    override fun post(action: Runnable): Boolean {
        pendingTask = action
        return super.post { if (pendingTask === action) runPostedTask(this) else action.run() }
    }

    fun onCreate(pages: Int, inLockScreen: Boolean, fragmentManager: FragmentManager?) {
        onCreate(pages, fragmentManager, inLockScreen)
        mInitialized = true
    }

    fun release() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        onGlobalListener = null
        onPaperClickListener = null
        onCanvasSizeChangeListener = null
        dragStateChangeListener = null
        verticalRemainScrollProvider = null
        cropActivityCache = null
        if (autoDestroy) {
            onDestroy()
        }
        mInitialized = false
    }

    fun disableEmergencySave() {
        emergencySaveEnabled = false
    }

    fun recoverEmergencySave() {
        emergencySaveEnabled = true
    }

    fun disableBackGestureArea() {
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    fun enableBackGestureArea() {
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    /** Ends a lasso or text edit that the engine still holds, as the editor does on a mode change. */
    fun onCorrectMode() {
        finishSelect()
    }

    fun prepareUndo() {
        finishSelect()
    }

    /** Redraws after a stroke was added from outside the engine, so undo shows as available. */
    fun notifyUndoAvailable() {
        invalidate()
    }

    fun debugLog(message: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, message)
    }

    override fun showCanvasBounds(show: Boolean) {
        super.showCanvasBounds(show)
        paintBorderView.visibility = if (show) VISIBLE else INVISIBLE
    }

    fun updateBottomMargin(margin: Int) {
        bottomMargin = margin
        scrollbarView?.updateBottomMargin(margin)
    }

    fun setPaintScale(scale: Float) {
        paintScale = scale
        paintHandleTop.setPaintScale(scale)
        paintHandleBottom.setPaintScale(scale)
    }

    fun getPaintScale(): Float = paintScale

    /** The widest zoom at which the crop screen still shows the whole block. */
    fun getCropActivityOptimalScale(): Float {
        val rect = paintVisibleRect ?: return 1f
        return if (rect.width() > 0 && width > 0) width.toFloat() / rect.width() else 1f
    }

    /** The canvas may grow to [ratio] times the block width, as the editor's blocks allow. */
    fun setMaxCanvasHeightByBlockWidth(blockWidth: Float) {
        maxCanvasHeight = (blockWidth * splitMaxPages).roundToInt()
        setCanvasExtendMax(maxCanvasHeight)
    }

    fun getMaxCanvasHeight(): Int = maxPaintHeight

    /** Paints taller than [maxPages] view widths are cut into pieces of [minPages] widths. */
    fun setSplitHeight(minPages: Int, maxPages: Int) {
        splitMinPages = minPages
        splitMaxPages = maxPages
    }

    /**
     * How many pieces the paint image at [imagePath] is cut into and whether it is cut at all, or
     * null when the image cannot be read.
     */
    fun getSplitCount(imagePath: String): Pair<Int, Boolean>? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null
        }
        val pages = options.outHeight.toFloat() / options.outWidth
        if (pages <= splitMaxPages) {
            return Pair(1, false)
        }
        return Pair(ceil(pages / splitMinPages).toInt(), true)
    }

    /** Grows the canvas by [height] pixels; [notify] tells the size listener. */
    fun extendCanvas(height: Float, notify: Boolean = true) {
        rolling(height, true)
        if (notify) {
            onCanvasSizeChangeListener?.invoke(Rect().also { getRendRect().roundOut(it) }, false, false, contentScale)
        }
    }

    /** Moves the canvas content by (dx, dy) without growing it. */
    fun moveBy(dx: Float, dy: Float) {
        rollStart()
        rolling(dy, false)
        rollEnd()
    }

    fun forceScroll(dy: Float) {
        scrollFromGesture(dy.roundToInt(), false)
        scrollFromGestureEnd()
    }

    /** Scrolls the paint with the editor: x and y are the block's offset, scale its zoom. */
    fun updateContent(x: Float, y: Float, scale: Float) {
        setPaintScale(scale)
        val rect = RectF(x, y, x + width * scale, y + max(canvasHeight, height) * scale)
        setRendRectOnly(rect)
    }

    /** Lays the paint into [rect], optionally zooming the engine to fit it. */
    fun applyRect(
        visibleRect: Rect?,
        maxScale: Float? = null,
        minScale: Float? = null,
        finishSelect: Boolean = false,
        updateScale: Boolean = false
    ) {
        val rect = RectF(visibleRect ?: return)
        maxScale?.let { setMaxScale(it) }
        minScale?.let { setMinScale(it) }
        if (updateScale && width > 0) {
            setRendRectWitScale(rect, rect.centerX(), rect.top, rect.width() / width, finishSelect)
        } else {
            setRendRectOnly(rect)
        }
        paintVisibleRect = Rect(visibleRect)
    }

    fun updatePaintRectAndScale(rect: Rect?, maxScale: Float, minScale: Float, currentScale: Float, finishSelect: Boolean) {
        setPaintScale(currentScale)
        applyRect(rect, maxScale, minScale, finishSelect, false)
    }

    fun configureScale(scaling: Float, maxScale: Float, minScale: Float, center: PointF, rect: RectF) {
        setMaxScale(maxScale)
        setMinScale(minScale)
        preLoadSetScale(scaling, center, rect)
    }

    /** Preloads the paint zoomed in to [maxScale] when [zoomIn], else at [minScale]. */
    fun callPaintPreload(zoomIn: Boolean, maxScale: Float, minScale: Float, center: PointF, rect: RectF) {
        configureScale(if (zoomIn) maxScale else minScale, maxScale, minScale, center, rect)
    }

    /** Lays the block out again; a null rect keeps the current one. */
    fun refreshPaintLayout(rect: RectF?, x: Float, y: Float, scale: Float, finishSelect: Boolean) {
        if (finishSelect) {
            finishSelect()
        }
        if (scale > 0f) {
            setPaintScale(scale)
        }
        (rect ?: paintVisibleRect?.let { RectF(it) })?.let {
            val moved = Rect()
            RectF(it).apply { offset(x, y) }.roundOut(moved)
            applyRect(moved)
        }
    }

    /** Redraws the paint in [rect]; a redraw while the editor scrolls keeps the zoom. */
    fun redraw(visibleRect: Rect?, fromScroll: Boolean = false) {
        val rect = RectF(visibleRect ?: return)
        if (fromScroll) {
            setRendRectOnly(rect)
        } else {
            setRendRect(rect)
        }
        invalidate()
    }

    /** The engine reports whether a finger or pen is on the canvas; the handles keep still meanwhile. */
    fun notifyTouchCanvas(touching: Boolean) {
        touchStateHelper.isSomebodyTouched = touching
    }

    fun updateRendRect(rect: RectF) {
        setRendRectOnly(rect)
    }

    /** The bottom edge of the paint content as drawn over the editor, in view pixels. */
    val contentBottomInScreen: Float
        get() = getRendRect().bottom

    /** Puts the paint back on [paintRect] after its canvas grew. */
    fun reset(paintRect: Rect) = updateHotRect(paintRect)

    fun updateHotRect(hotRect: Rect, isAnimating: Boolean = false) {
        paintRect = Rect(hotRect)
        if (!isAnimating) {
            paintVisibleRect = Rect(hotRect)
        }
    }

    /** Shows the block at [rect] with the content above and below it on the handles. */
    fun initPaintContent(rect: Rect?, topContentInfo: String?, bottomContentInfo: String?, isNewInserted: Boolean? = false) {
        updatePaintContent(rect, topContentInfo, bottomContentInfo, isNewInserted)
    }

    fun updatePaintContent(rect: Rect?, topContentInfo: String?, bottomContentInfo: String?, isNewInserted: Boolean? = false) {
        paintRect = rect
        rect?.let { paintVisibleRect = Rect(it) }
        paintHandleTop.contentInfo = topContentInfo
        paintHandleBottom.contentInfo = bottomContentInfo
        if (isNewInserted == true) {
            paintHandleTop.updateHandlePosition(rect)
            paintHandleBottom.updateHandlePosition(rect)
        }
    }

    /**
     * Drops the loaded paint and puts the view back for the next one; the given rect, scale and
     * skin replace the current ones where set.
     */
    fun resetPaint(
        rect: RectF? = null,
        scale: Float? = null,
        bgType: String? = null,
        topContentInfo: String? = null,
        bottomContentInfo: String? = null
    ) {
        finishSelect()
        resetData()
        loadedDataPath = null
        loadedImagePath = null
        paintVisibleRect = rect?.let { Rect().apply { it.roundOut(this) } }
        scale?.let { setPaintScale(it) }
        paintEditBgType = bgType ?: paintEditBgType
        paintHandleTop.contentInfo = topContentInfo
        paintHandleBottom.contentInfo = bottomContentInfo
    }

    /**
     * The edges of the paint content in canvas pixels, the rect that the crop screen grows or
     * shrinks the canvas around.
     */
    fun startExpandShrinkCanvas(): RectF {
        finishSelect()
        return getRendRect()
    }

    fun refresh(reason: String) {
        if (reason == "clearCropActivityCache") {
            cropActivityCache = null
            cropActivityCacheScale = 1f
        }
        invalidate()
    }

    fun useFontFamily(fontMode: Int, apply: Boolean) {
        if (apply) {
            triggerDownload(fontMode)
        }
    }

    fun onDownloadComplete(fontMode: Int, success: Boolean) {
        getFontDownLoadListener()?.onDownloadComplete(fontMode, success)
    }

    fun load(imagePath: String?, dataPath: String): FileCode {
        loadedImagePath = imagePath
        loadedDataPath = dataPath
        return super.load(imagePath, dataPath, "", null)
    }

    fun load(imagePath: String?, dataPath: String, mixturePath: String): FileCode {
        loadedImagePath = imagePath
        loadedDataPath = dataPath
        return super.load(imagePath, dataPath, mixturePath, null)
    }

    /**
     * Saves the strokes to [dataPath], their image to [imagePath] and the editable data to
     * [mixturePath], with the engine's save parameters.
     */
    fun save(
        imagePath: String?,
        dataPath: String,
        mixturePath: String,
        type: Int = 0,
        maxFileSize: Long = 40L * 1024L * 1024L,
        force: Boolean = false,
        reco: Boolean = true,
        taskId: String? = null,
        isLockScreenAutoSave: Boolean = false
    ): FileCode {
        if (isLockScreenAutoSave && !emergencySaveEnabled) {
            return FileCode.NoChange
        }
        return save(SaveParamData(imagePath, dataPath, mixturePath, type, maxFileSize, force, reco, taskId, isLockScreenAutoSave))
    }

    /**
     * Writes the paint at [dataPath] as an image to [imagePath]; the engine draws it at the size
     * of its canvas, so width and height only say what the caller expects.
     */
    fun exportBitmapFromPaint(dataPath: String, imagePath: String, width: Int, height: Int, listener: ((Boolean) -> Unit)?) {
        val code = load(null, dataPath)
        val saved = code == FileCode.Success && save(imagePath, dataPath, "", force = true) == FileCode.Success
        listener?.invoke(saved)
    }

    /**
     * [listener] gets each touch on the paint as its down and up events, and whether the stylus
     * button was held, so the editor under it can take the touch or grow the canvas.
     */
    fun setOnWebViewClickTrigger(listener: ((MotionEvent, MotionEvent, Boolean?) -> Unit)?) {
        webViewClickTrigger = listener
    }

    /** [listener] hears every touch on the paint, so a window over it can close on a tap. */
    fun setSkinWindowInterceptTouchEvent(listener: ((MotionEvent) -> Unit)?) {
        screenTouchListener = listener
    }

    /** [listener] hears when either size handle is pressed (true) or let go (false). */
    fun setOnHandleViewHandStateChangeListener(listener: ((Boolean) -> Unit)?) {
        paintHandleTop.setOnHandleViewHandStateChangeListener(listener)
        paintHandleBottom.setOnHandleViewHandStateChangeListener(listener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        screenTouchListener?.invoke(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchState = 1
                touchStateHelper.isSomebodyTouched = true
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchState = 0
                touchStateHelper.isSomebodyTouched = false
                if (!paintInputEnabled && event.actionMasked == MotionEvent.ACTION_UP) {
                    onPaperClickListener?.invoke()
                }
                downEvent?.let { down ->
                    val stylusKey = event.buttonState and MotionEvent.BUTTON_STYLUS_PRIMARY != 0
                    webViewClickTrigger?.invoke(down, MotionEvent.obtain(event), stylusKey)
                }
                downEvent = null
            }
        }
        if (!paintInputEnabled) {
            return true
        }
        return super.onTouchEvent(event)
    }

    private var onSizeChangeCallback: (() -> Unit)? = null

    fun setOnSizeChangeCallback(callback: (() -> Unit)?) {
        onSizeChangeCallback = callback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChangeCallback?.invoke()
        if (oldw > 0 && w != oldw) {
            onCanvasSizeChangeListener?.invoke(Rect(0, 0, w, h), false, inSplitMode, contentScale)
        }
    }

    /** How much the editor can still scroll below the paint, as its provider says. */
    fun verticalRemainScroll(): Int = verticalRemainScrollProvider?.invoke() ?: 0
}
