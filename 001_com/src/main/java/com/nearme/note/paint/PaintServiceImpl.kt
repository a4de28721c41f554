/*
 * Adapts a doodle-engine PaintView to the PaintService interface. Most calls are forwarded
 * straight to the view, while pen settings are first turned into engine Paint objects. Engine
 * callbacks arrive through the scroll, zoom and view listeners defined here, which refresh the
 * undo/redo LiveData, show or hide the zoom popup and pass events on to the single optional
 * callbacks set through the setOn… methods. The init block ties all of this to the given lifecycle
 * owner: listeners are registered and the view is created on ON_CREATE, then removed on ON_DESTROY
 * together with all pending main-thread tasks. Load and save status values travel through LiveData
 * observed with that owner.
 */
package com.nearme.note.paint

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.nearme.note.paint.popup.PopupWindowMenu
import com.nearme.note.paint.popup.PopupWindowPaste
import com.nearme.note.paint.popup.PopupWindowZoom
import com.nearme.note.paint.view.BallPen
import com.nearme.note.paint.view.Eraser
import com.nearme.note.paint.view.FountainPen
import com.nearme.note.paint.view.Lasso
import com.nearme.note.paint.view.Marker
import com.nearme.note.paint.view.Pen
import com.nearme.note.paint.view.Pencil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.view.WVScrollbarView
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.CanvasExtendType
import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.data.ScaleData
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.stylusapi.SaveListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ScrollListener
import com.valberen.vfxsdk.doodleengine.stylusapi.ZoomingListener
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PaintServiceImpl(
    lifecycleOwner: LifecycleOwner,
    @JvmField internal val paintView: PaintView
) : PaintService {

    /**
     * Each slot holds at most one listener, so a later setOn… call replaces the earlier one, and
     * an event is dropped while its slot is null.
     */
    internal var onLoadFinishedListener: ((FileCode) -> Unit)? = null
    internal var onSaveFinishedListener: ((FileCode) -> Unit)? = null
    private var onInitializedListener: (() -> Unit)? = null
    private var onLoadedListener: (() -> Unit)? = null
    private var onPaintChangeListener: (() -> Unit)? = null
    private var onAdsorptionListener: (() -> Unit)? = null
    private var onShareExpendListener: (() -> Unit)? = null
    private var onZoomingListener: (() -> Unit)? = null

    /**
     * These start as false, so observers see nothing to undo or redo until the engine reports its
     * first state when the content loads.
     */
    private val undoStatus = MutableLiveData(false)
    private val redoStatus = MutableLiveData(false)
    /**
     * Values are set with postValue from engine callbacks, which coalesces them: if several arrive
     * before the main thread runs, only the latest is delivered.
     */
    private val loadedLiveData = MutableLiveData<FileCode>()
    private val savedLiveData = MutableLiveData<FileCode>()

    /**
     * Holds the zoom factor the popup last showed, as a fraction where 1f is 100%. onZooming
     * compares each new scale against it to decide whether to refresh the popup.
     */
    private var currentZoom = 1f

    /**
     * Built lazily, so the popup is only created when it is first used.
     */
    private val zoomPopup by lazy { PopupWindowZoom(paintView) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted with a 2000 ms delay once zooming settles. onZooming removes it while the zoom keeps
     * changing, and ON_DESTROY clears it along with all other handler messages.
     */
    private val hideZoomTask = Runnable { zoomPopup.dismiss() }

    /**
     * Also lazy, so the first onPause builds these popups only to dismiss them.
     */
    private val menuPopup by lazy { PopupWindowMenu.PopMenuBuilder.init(paintView).builder() }
    private val pastePopup by lazy { PopupWindowPaste.PopPasteBuilder.init(paintView).builder() }

    override fun undo() {
        paintView.undo()
    }

    override fun redo() {
        paintView.redo()
    }

    override fun clear() {
        paintView.clear()
    }

    override fun reset() {
        paintView.reset()
    }

    override fun setStylus(enable: Boolean) {
        paintView.setStylus(enable)
    }

    override fun apply(pen: Pen) {
        // Width and alpha are scaled by 1/100 and each RGB channel to 0..1. For example,
        // strokeWidth 250 gives 2.5, which the stroke pens truncate to 2 while the eraser receives
        // 2.5 unchanged.
        val width = pen.strokeWidth / 100f
        val color = pen.color
        val alpha = pen.alpha / 100f
        val r = Color.red(color) / 255f
        val g = Color.green(color) / 255f
        val b = Color.blue(color) / 255f
        // For Lasso and Eraser, null.apply runs the block for its side effect and yields null.
        // Those tools therefore switch the view's mode without calling setPaint, and unknown pen
        // types change nothing.
        val paint = when (pen) {
            is Pencil -> Paint(Paint.Type.PENCIL, width.toInt(), r, g, b, alpha)
            is Marker -> Paint(Paint.Type.MARK, width.toInt(), r, g, b, alpha)
            is BallPen -> Paint(Paint.Type.BALLPEN, width.toInt(), r, g, b, alpha)
            is FountainPen -> Paint(Paint.Type.PEN, width.toInt(), r, g, b, alpha)
            is Lasso -> null.apply { paintView.setSelector() }
            is Eraser -> null.apply { paintView.setEraser(Paint.EraserType.POINT, width) }
            else -> null
        }
        paint?.let {
            paintView.setPaint(it)
        }
    }

    override fun insertImage(id: String, path: String, callback: InsertImageCallback) {
        paintView.insertImage(id, path, callback)
    }

    override fun load(id: String?, path: String?) {
        // Nothing is loaded when path is null; id may still be null and is passed through as it
        // is.
        path?.let { paintView.load(id, it, path) }
    }

    override fun save(id: String?, path: String?, force: Boolean, changed: Boolean) {
        // The force flag goes to the engine. Nothing is saved when path is null.
        path?.let { paintView.save(SaveParamData(imagePath = id, dataPath = it, mixturePath = "", force = force)) }
    }

    /**
     * Unlike the shorter overload, this one needs both id and path to be non-null, and it also
     * passes size to the engine as maxFileSize.
     */
    override fun save(id: String?, path: String?, mixturePath: String, force: Boolean, size: Long, changed: Boolean) {
        if (id != null && path != null) {
            paintView.save(SaveParamData(imagePath = id, dataPath = path, mixturePath = mixturePath, maxFileSize = size, force = force))
        }
    }

    override fun enableEmergencySave(id: String?, emergency: String?) {
        // The view's emergency save is switched back on; missing values are only logged.
        if (id != null && emergency != null) {
            (paintView as? CoverPaintView)?.recoverEmergencySave()
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "enableEmergencySave error")
        }
    }

    /**
     * Only a CoverPaintView handles emergency save; for any other view this call does nothing.
     */
    override fun disableEmergencySave() {
        (paintView as? CoverPaintView)?.disableEmergencySave()
    }

    override fun setOnInitializedListener(listener: () -> Unit) {
        onInitializedListener = listener
    }

    override fun setOnLoadFinishedListener(listener: (FileCode) -> Unit) {
        onLoadFinishedListener = listener
    }

    override fun setOnSaveFinishedListener(listener: (FileCode) -> Unit) {
        onSaveFinishedListener = listener
    }

    override fun setOnLoadedListener(listener: () -> Unit) {
        onLoadedListener = listener
    }

    override fun setOnPaintChange(listener: () -> Unit) {
        onPaintChangeListener = listener
    }

    override fun setOnShareExpendListener(listener: () -> Unit) {
        onShareExpendListener = listener
    }

    override fun setOnZoomingListener(listener: () -> Unit) {
        onZoomingListener = listener
    }

    override fun saveDrawing(file: String?) {
        paintView.saveDrawings(file)
    }

    override fun setCanvasExtendMax(width: Int) {
        paintView.setCanvasExtendMax(width)
    }

    override fun setRendRect(rect: RectF) {
        paintView.setRendRect(rect)
    }

    override fun setOnAdsorption(listener: () -> Unit) {
        onAdsorptionListener = listener
    }

    override fun isEmpty(): Boolean {
        return paintView.isContentEmpty
    }

    override fun isChanged(): Boolean {
        return paintView.isChanged
    }

    override fun undoLiveData(): LiveData<Boolean> {
        return undoStatus
    }

    override fun redoLiveData(): LiveData<Boolean> {
        return redoStatus
    }

    /**
     * Ignored unless the view is a ScrollBarPaintView.
     */
    override fun setScrollbarView(scrollbarView: WVScrollbarView?) {
        (paintView as? ScrollBarPaintView)?.setScrollbarView(scrollbarView)
    }

    /**
     * Dismisses the menu and paste popups; the zoom popup is left to its own delayed hide task.
     */
    override fun onPause() {
        menuPopup.dismiss()
        pastePopup.dismiss()
    }

    private val scrollListener = object: ScrollListener {
        override fun onLeaped(offset: Float, block: Float, startBlock: Float, startOffset: Float, targetBacklog: Float) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onLeaped")
        }

        override fun onScrollEnd(rendRectF: RectF) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollEnd")
        }

        override fun onScrollRestricted() {
            // GlobalScope with Dispatchers.Main shows the toast on the main thread whatever thread
            // called back, and the job is not bound to any lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtils2.showToastWithRes(paintView.context, 0, R.string.doodle_reach_limit)
            }
        }

        override fun onScrollScale(
            rendRectF: RectF,
            showRectF: RectF?,
            scale: ScaleData,
            maxMoveBlock: (block: Int, offset: Int) -> Unit
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollScale rendRectF: $rendRectF, showRectF: $showRectF , scale: $scale")
            // The scrollable range is the part of the render rect that is taller than the view.
            // When the content fits (0 or less), the method returns without invoking maxMoveBlock.
            val blockHeight = rendRectF.height() - paintView.height
            if (blockHeight <= 0f) {
                return
            }

            val scaleValue = scale.scale
            // Worked example: render height 3000 and view height 1000 give blockHeight 2000. With
            // scale 2 and offsetY -400, offset is -200, blockStart is 200*2 = 400 and blockEnd is
            // (2000-200)*2 = 3600, so maxMoveBlock receives 400 and 3600.
            val offset = scale.offsetY / scaleValue
            val blockStart = (0 - offset) * scaleValue
            val blockEnd = (blockHeight - abs(offset)) * scaleValue
            maxMoveBlock.invoke(floor(blockStart).toInt(), floor(blockEnd).toInt())
        }

        override fun onScrollStart(rendRectF: RectF) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onScrollStart")
        }
    }


    private val zoomingListener = object: ZoomingListener {
        override fun onZoomEnd() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onZoomEnd")
            // The popup is hidden 2000 ms after zooming ends, unless a new zoom step removes the
            // task first.
            mainHandler.postDelayed(hideZoomTask, 2000)
        }

        override fun onZoomStart() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onZoomStart")
        }

        override fun onZooming(xPivot: Float, yPivot: Float, ratio: Float, scale: Int) {
            // The popup work is posted to the main looper, so onZoomingListener below fires before
            // this block runs.
            mainHandler.post{
                val scaleFloat = scale / 100f
                // The popup is refreshed if the change from currentZoom exceeds 0.055, or if it is
                // showing and the change exceeds 0.02, or if it is showing and the scale is
                // exactly 1f or 6f. For example, scale 150 against 1f gives a change of 0.5 and
                // shows "150". Scale 103 with the popup hidden gives 0.03, so no refresh happens
                // and only the hide task is scheduled.
                val visibleOperateDifference = abs(scaleFloat - currentZoom) > 0.055f
                val updatePopupDifference = zoomPopup.isShowing && abs(scaleFloat - currentZoom) > 0.02f
                val percentage = zoomPopup.isShowing && (scaleFloat == 6f || scaleFloat == 1f)
                if (!visibleOperateDifference && !updatePopupDifference && !percentage) {
                    // Small steps can queue several copies of the hide task. They all run the same
                    // dismiss, and removeCallbacks removes every queued copy.
                    mainHandler.postDelayed(hideZoomTask, 2000)
                } else {
                    currentZoom = scaleFloat
                    if (mainHandler.hasCallbacks(hideZoomTask)) {
                        mainHandler.removeCallbacks(hideZoomTask)
                    }
                    // The text uses the integer percentage and is skipped when the view has no
                    // context.
                    paintView.context?.getString(R.string.zoom_content, (scaleFloat * 100).toInt().toString())?.let {
                        zoomPopup.show(it)
                    }
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onZooming : $scale")
            }
            onZoomingListener?.invoke()
        }
    }

    @Suppress("UNUSED")
    private val saveListenerUnused: SaveListener = object : SaveListener {
        override fun onDrawingsSaved(fileCode: FileCode?, paths: ArrayList<String>?) {
            super.onDrawingsSaved(fileCode, paths)
            GlobalScope.launch(Dispatchers.Main) {
                onShareExpendListener?.invoke()
                QuickPaintShareActivity.start(paintView.context, paths)
            }
        }

        override fun onSaved(result: ActionResult) {
            super.onSaved(result)
            savedLiveData.postValue(paintView.loadedStatus)
        }
    }

    /**
     * Each event that changes history reads undo and redo status again from the view, so the
     * LiveData follows the engine after loads, new strokes, undo and redo.
     */
    private val paintViewListener = object : PaintViewListener {
        override fun onLoaded() {
            loadedLiveData.postValue(paintView.loadedStatus)
            undoStatus.postValue(paintView.undoStatus)
            redoStatus.postValue(paintView.redoStatus)
            onLoadedListener?.invoke()
        }

        override fun onAddedNode() {
            undoStatus.postValue(paintView.undoStatus)
            redoStatus.postValue(paintView.redoStatus)
            onPaintChangeListener?.invoke()
        }

        override fun onMenuChanged(
            type: MenuType,
            strokeCount: Int,
            strokeColor: Int?,
            entityCount: Int,
            entityIdArray: Array<String>,
            entityExtraArray: Array<String>,
            entityTypeArray: IntArray,
            entityColorArray: IntArray
        ) {
            // not in use
        }

        override fun onAdsorption() {
            onAdsorptionListener?.invoke()
        }

        override fun onUndid() {
            undoStatus.postValue(paintView.undoStatus)
            redoStatus.postValue(paintView.redoStatus)
            onPaintChangeListener?.invoke()
        }

        override fun onRedone() {
            undoStatus.postValue(paintView.undoStatus)
            redoStatus.postValue(paintView.redoStatus)
            onPaintChangeListener?.invoke()
        }

        override fun initialized() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initialized isFirstSetDefaultPaintColor=${PaintFragment.isFirstSetDefaultPaintColor}")
            // The flag lives on PaintFragment and is shared. The first initialization that sees it
            // set applies the default paint attributes and clears it, so later initializations
            // skip this step.
            if (PaintFragment.isFirstSetDefaultPaintColor) {
                PaintFragment.isFirstSetDefaultPaintColor = false
                ToolKitHelper.setDefaultPaintAttrs(paintView.context)
            }
            onInitializedListener?.invoke()
        }

        override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
        }

        override fun onCanvasExtended(code: CanvasExtendType, dy: Float) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCanvasExtended dy$dy")
        }

    }

    init {
        paintView.apply {
            // The observer is added in the constructor, so addObserver replays events up to the
            // owner's current state; an owner that has already started still gets the ON_CREATE
            // setup.
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,  "event=$event")
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> {
                            addListener(paintViewListener)
                            setScrollListener(scrollListener)
                            setZoomListener(zoomingListener)
                            // The child fragment manager is passed only when the owner is a
                            // Fragment; otherwise null is passed.
                            onCreate(CANVAS_EXTEND_MAX, (source as? Fragment)?.childFragmentManager, false)
                        }
                        // Start, resume, pause and stop are each forwarded to the call of the same
                        // name, with no extra work.
                        Lifecycle.Event.ON_START -> onStart()
                        Lifecycle.Event.ON_RESUME -> onResume()
                        Lifecycle.Event.ON_PAUSE -> onPause()
                        Lifecycle.Event.ON_STOP -> onStop()
                        // Reverses the ON_CREATE registration and drops every pending main-handler
                        // task, including a queued zoom-popup hide.
                        Lifecycle.Event.ON_DESTROY -> {
                            removeListener(paintViewListener)
                            removeScrollListener()
                            removeZoomListener()
                            mainHandler.removeCallbacksAndMessages(null)
                        }
                        else -> {}
                    }
                }
            })
        }
        // The listener fields are read when a value is delivered, so a listener set after
        // construction still receives later values; delivery happens only while the owner is at
        // least started.
        loadedLiveData.observe(lifecycleOwner) { onLoadFinishedListener?.invoke(it) }
        savedLiveData.observe(lifecycleOwner) { onSaveFinishedListener?.invoke(it) }
    }

    companion object {
        private const val TAG = "PaintServiceImpl"
        /**
         * Passed to the view's onCreate when the owner reaches ON_CREATE.
         */
        const val CANVAS_EXTEND_MAX = 8
    }
}
