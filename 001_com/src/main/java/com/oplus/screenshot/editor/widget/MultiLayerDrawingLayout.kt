/*
 * Stacks an image canvas layer and an optional touch paint layer in one FrameLayout and keeps both
 * in step with the editor data in canvasInfo. initCanvas stores the data, resetPaintLayout builds
 * the paint layer over it, and the lifecycle calls are passed on to that layer. Layout changes go
 * through updateCanvasBounds, which recomputes the clip and image rectangles in the shared
 * ImageEditorInfo and posts updateLayout, which refreshes the paint layer and redraws the canvas.
 * Saving draws doodle paths onto a bitmap taken from the source image and hands it, with the
 * callback, to a merge object that the paint canvas triggers.
 */
package com.oplus.screenshot.editor.widget

import app.common.util.bits.BitFlags
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.nearme.note.activity.richedit.h5Share.CallbackDispatcher
import com.nearme.note.setting.privacypolicy.BitmapMergeCallback
import com.oplus.screenshot.common.extend.BitmapHelper
import com.oplus.screenshot.common.util.SystemInsetUtils
import com.oplus.screenshot.common.utils.DeviceUtils
import com.oplus.screenshot.common.utils.UriHelper
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.canvas.MosaicImageCanvas
import com.oplus.screenshot.editor.common.CanvasInfoCalculator
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.toolkit.widget.TouchPaintLayout
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MultiLayerDrawingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "MultiLayerDrawingLayout"
        const val DEFAULT_FLAGS = 0

        /**
         * Posting defers updateLayout to a later turn of the UI thread's message queue, so it runs
         * after the current layout or bounds update has finished rather than inside it.
         */
        @JvmStatic
        fun postUpdateLayout(layout: MultiLayerDrawingLayout, flags: Int) {
            layout.post {
                layout.updateLayout(flags)
            }
        }
    }

    /**
     * Built from the inflated layout in init and never replaced; its imageCanvas holds the same
     * ImageEditorInfo object that initCanvas stores here.
     */
    @get:VisibleForTesting
    val canvasLayout: CanvasLayout

    /**
     * Stays null until resetPaintLayout runs with non-null canvasInfo, and again after release;
     * every lifecycle forwarder below does nothing while it is null.
     */
    var paintLayout: TouchPaintLayout? = null

    @get:VisibleForTesting
    var canvasInfo: ImageEditorInfo? = null

    /**
     * Called from updateCanvasBounds after a non-empty clip rectangle has been turned into the
     * image rectangle.
     */
    var boundBlock: (() -> Unit)? = null
    /**
     * Receives each newly built paint layer, so it fires once for every resetPaintLayout call that
     * creates one.
     */
    var onPaintCreated: ((PaintView) -> Unit)? = null

    init {
        val inflate = inflate(context, R.layout.editor_multilayer, this)
        val canvas = inflate.findViewById<CanvasLayout>(R.id.editor_canvas)
        // Passing null bounds makes updateCanvasBounds keep the clip rectangle from the last
        // layout and only recompute the rest.
        canvas.setBlock { flags ->
            this.updateCanvasBounds(null, flags)
        }
        canvasLayout = canvas
    }

    /**
     * Without forceIfExist an existing paint layer is kept untouched; with it, the old layer is
     * paused, stopped, destroyed and removed before a new one is built.
     */
    // The editor fragment's lifecycle, handed on to the paint layer's engine.
    fun onStart() {
        paintLayout?.onStart()
    }

    fun resume() {
        paintLayout?.onResume()
    }

    fun onPause() {
        paintLayout?.onPause()
    }

    fun stop() {
        paintLayout?.onStop()
    }

    /**
     * After release, paintLayout is null, so a later resetPaintLayout(false) builds a fresh layer.
     */
    fun release() {
        paintLayout?.onDestroy()
        paintLayout = null
    }

    /** Takes new editor data: the canvas layer draws it at once, a paint layer comes with resetPaintLayout. */
    fun initCanvas(info: ImageEditorInfo?) {
        canvasInfo = info
        canvasLayout.imageCanvas.data = info
        canvasLayout.invalidate()
        // requestLayout asks for a new pass, but updateCanvasBounds runs from onLayout only when
        // the bounds actually changed.
        requestLayout()
    }

    fun resetPaintLayout(forceIfExist: Boolean) {
        // run is inline, so the return below leaves resetPaintLayout itself: an existing layer
        // with forceIfExist false stays as it is and nothing else runs.
        paintLayout?.run {
            if (!forceIfExist) {
                return
            }
            DebugLog.logDebug(TAG, "removePaint")
            // Teardown goes pause, stop, destroy, the reverse of how a new layer is brought up
            // below, before the view is detached.
            onPause()
            onStop()
            onDestroy()
            this@MultiLayerDrawingLayout.removeView(this)
        }
        paintLayout = null
        // Without editor data the old layer is still torn down but no new one is built, leaving
        // paintLayout null.
        val info = canvasInfo ?: return
        DebugLog.logDebug(TAG, "createPaint")
        LayoutInflater.from(context)
            .inflate(R.layout.editor_layer_paint_view, this, false)
            .apply { setBackgroundColor(Color.TRANSPARENT) }
            .let {
                it as TouchPaintLayout
            }
            .apply {
                // Index 1 places the paint layer directly after the first child in drawing order.
                this@MultiLayerDrawingLayout.addView(this, 1)
                attachTo(info)
                setAutoPausePostFrameCallback(true)
                initPaint(info)
                // The new engine is started and resumed at once, without checking this layout's
                // own lifecycle state.
                onStart()
                onResume()
                paintLayout = this
                // Whenever the paint layer fires its block, the canvas layer is redrawn so both
                // layers stay in step.
                setBlock {
                    this@MultiLayerDrawingLayout.canvasLayout.invalidate()
                }
                paintLayout?.apply {
                    onPaintCreated?.invoke(this)
                }
            }
    }

    @Suppress("UNUSED")
    fun saveBitmap(func: (Bitmap?) -> Unit) {
        // A new IO-dispatcher scope runs the save off the main thread, so func is called from a
        // background thread on the early-exit paths.
        CoroutineScope(Dispatchers.IO).launch {
            saveBitmapInternal(func)
        }
    }

    /**
     * Picks what to save from the editor state, answering through func with null when there is no
     * data, the source is unusable or there is nothing new to save.
     */
    @VisibleForTesting
    @WorkerThread
    suspend fun saveBitmapInternal(func: (Bitmap?) -> Unit) {
        val info = canvasInfo
        if (info == null) {
            DebugLog.logDebug(TAG, "saveBitmap with null bitmap")
            func(null)
            return
        }
        val bitmap = info.sourceImage.takeIf { b ->
            BitmapHelper.isBitmapValid(b, true)
        }
        if (bitmap == null) {
            DebugLog.logDebug(TAG, "saveBitmap with unAvailable bitmap")
            func(null)
            return
        }
        // An undo step means there are edits, so the edited image is rendered.
        if (info.editRecord.canUndo()) {
            DebugLog.logDebug(TAG, "saveBitmap has undo step")
            savePaintBitmap(bitmap, func)
            return
        }
        // With no undo step: if the source URI still resolves, func gets null; otherwise an
        // existing current node still counts as an edit, and only with no node at all is a mutable
        // copy of the source returned. For example, a capture whose file is gone and that has no
        // edit node yields a copy of sourceImage.
        if (UriHelper.checkBitmapUriAvailable(
                context,
                info.imageInfo.sourceUri
            )
        ) {
            DebugLog.logDebug(TAG, "can't saveBitmap with no undo step")
            func(null)
        } else {
            val firstEditNode = info.editRecord.currentNode
            if (firstEditNode != null) {
                DebugLog.logDebug(TAG, "saveBitmap with no undo step and no originUri")
                savePaintBitmap(bitmap, func)
            } else {
                DebugLog.logDebug(TAG, "saveBitmap with origin")
                func(BitmapHelper.copyMutableBitmap(bitmap))
            }
        }
    }

    fun savePaintBitmap(
        bitmap: Bitmap,
        callback: (Bitmap?) -> Unit
    ) {
        // Everything below is drawn onto the bitmap returned here; if none can be made, callback
        // gets null and nothing else runs.
        val drawBitmap = BitmapHelper.copyMutableBitmap(bitmap)
        if (drawBitmap == null) {
            DebugLog.logDebug(TAG, "savePaint can't create mutable bitmap")
            callback.invoke(null)
            return
        }
        val imageCanvas = canvasLayout.imageCanvas
        // Editor data is read from the image canvas, which initCanvas set to the same object as
        // canvasInfo.
        val info = imageCanvas.getData()
        if (info != null) {
            val editRecord = info.editRecord
            // The canvas pass runs only if there are stored doodle nodes or a path still under the
            // finger; otherwise drawBitmap keeps its copied pixels and only the paint merge
            // follows.
            if (editRecord.getDoodleNodes().isNotEmpty() || imageCanvas.touchTrackCanvas.pathInfo != null) {
                drawBitmap.run {
                    Canvas(this)
                }.also {
                    val defaultPaint =
                        Paint().apply {
                            this.isAntiAlias = true
                            this.style = Paint.Style.STROKE
                            this.isFilterBitmap = false
                            strokeCap = Paint.Cap.ROUND
                            strokeJoin = Paint.Join.ROUND
                        }
                    // The same info object, bounded by imageInfo.boundsF, carries state across
                    // every drawPath call below.
                    val drawPathCanvasInfo = MosaicImageCanvas.DrawPathCanvasInfo(
                        info.imageInfo.boundsF
                    ).apply {
                        layoutId = -1
                        lastType = -1
                    }
                    // Stored doodle nodes are drawn first, in record order, then the unfinished
                    // finger path, so the live stroke lands on top.
                    for (doodleNode in editRecord.getDoodleNodes()) {
                        MosaicImageCanvas.drawPath(
                            it,
                            doodleNode.operationPath,
                            defaultPaint,
                            drawPathCanvasInfo
                        )
                    }
                    imageCanvas.touchTrackCanvas.pathInfo?.let { currentFingerPath ->
                        MosaicImageCanvas.drawPath(
                            it,
                            currentFingerPath,
                            defaultPaint,
                            drawPathCanvasInfo
                        )
                    }
                    // lastType still at -1 after all calls means no restore is done; otherwise the
                    // canvas is restored to the save count held in layoutId.
                    if (drawPathCanvasInfo.lastType != -1) {
                        it.restoreToCount(drawPathCanvasInfo.layoutId)
                    }
                }
            } else {
                DebugLog.logDebug("MosaicImageCanvas", "onSaveBitmap: reject")
            }
        }
        DebugLog.logDebug("MosaicImageCanvas", "onSaveBitmap:save mosaic finish")
        // The callback is not called here: it goes into a merge object with drawBitmap, which runs
        // when the paint canvas fires onBitmapReady after readCanvasData. Without a paint layer
        // the drawn bitmap is dropped and callback gets null.
        paintLayout?.apply {
            DebugLog.logDebug("PaintCanvas", "onSaveBitmap")
            paintCanvas.apply {
                val merge = BitmapMergeCallback(callback, drawBitmap, 1)
                onBitmapReady = { paintBitmap -> merge.invoke(paintBitmap) }
                paintView?.readCanvasData()
            }
        } ?: run {
            DebugLog.logDebug(TAG, "saveInner:paintLayout is null")
            callback.invoke(null)
        }
    }

    /**
     * Refreshes the editor's clip and image rectangles and, unless a pending state holds it back,
     * refits the bitmap and schedules updateLayout; nothing happens until initCanvas has supplied
     * data.
     */
    fun updateCanvasBounds(layoutBound: Rect?, forceFlags: Int) {
        canvasInfo?.let { editorInfo ->
            DebugLog.logDebugLazy(TAG) {
                "requestRect:${layoutBound}"
            }
            // clipBounds is reset from the current system insets on every call, before the clip
            // rectangle is touched.
            context?.let { context ->
                editorInfo.clipBounds.apply {
                    set(SystemInsetUtils.getSystemInsets(context))
                    val orientation = context.resources.configuration.orientation
                    if (com.heytap.service.accountsdk.b.f(top, 0f)
                        && orientation == Configuration.ORIENTATION_LANDSCAPE
                        && DeviceUtils.isPhoneDevice(context)
                    ) {
                        // Only in landscape on a phone device, together with the first check on
                        // top, is the top inset dropped to 0 in clipBounds.
                        top = 0f
                    }
                }
            }
            val clipRect = editorInfo.clipRect
            // With null bounds the previous clipRect stays, so a call from the canvas block reuses
            // the last layout size.
            layoutBound?.let {
                clipRect.set(layoutBound)
            }
            // An empty clip leaves imageRect, dirty and boundBlock alone, but the fitting and
            // posting below still run.
            if (clipRect.isEmpty) {
                DebugLog.logDebugLazy("CanvasInfoCalculator") {
                    "request wrong rect:null"
                }
            } else {
                val imageRect = editorInfo.imageRect
                imageRect.set(clipRect)
                val backupRect = RectF(imageRect)
                // imageRect is clipRect shrunk by displayRect on each side; e.g. clip
                // 0,0,1080,2400 with padding 40,100,40,200 gives 40,100,1040,2200.
                imageRect.apply {
                    val validPaddingInfo = editorInfo.displayRect
                    left += validPaddingInfo.left
                    top += validPaddingInfo.top
                    right -= validPaddingInfo.right
                    bottom -= validPaddingInfo.bottom
                    // fall back to the unpadded bounds when the padding leaves nothing
                    if (isEmpty) {
                        set(backupRect)
                    }
                }
                DebugLog.logDebugLazy("CanvasInfoCalculator") {
                    "fillDisplayRect:$imageRect"
                }
                // dirty marks that the rectangles were recomputed; it is what lets onComplete run
                // at the end.
                editorInfo.dirty = true
                if (!imageRect.isEmpty) {
                    boundBlock?.invoke()
                }
            }
            val pendingData = editorInfo.pendingState
            // While a pending state waits and is not cancelled, fitting and the posted
            // updateLayout are skipped, so the paint layer is not refreshed for these bounds.
            if (!pendingData.waiting || pendingData.cancelled) {
                CanvasInfoCalculator.fitBitmapToClip(editorInfo, null)
                MultiLayerDrawingLayout.postUpdateLayout(this, forceFlags)
            }
            editorInfo.clearMenuAnimStates("onLayout")
            // dirty can also be left true from an earlier call. onComplete is cleared after it
            // runs, so it fires at most once per assignment, even while the pending state still
            // waits.
            if (editorInfo.dirty) {
                pendingData.onComplete?.invoke()
                pendingData.onComplete = null
            }
        }
    }

    /**
     * Runs on the UI thread from postUpdateLayout, after the bounds have been recomputed.
     */
    @VisibleForTesting
    fun updateLayout(flags: Int) {
        val startTime = System.currentTimeMillis()
        DebugLog.logInfo( TAG, "updateLayoutInner:${flags}")
        // The branches are exclusive: when the first flag check holds, zooming runs and
        // updatePaint does not.
        if (BitFlags.hasFlag(flags, 1)){
            paintLayout?.zooming()
        }else if (BitFlags.hasFlag(flags, 2)) {
            paintLayout?.updatePaint()
        }
        // Only the zooming or updatePaint work is timed; anything over 8 ms is logged as an error.
        val costTime = System.currentTimeMillis() - startTime
        if (costTime > 8L) {
            DebugLog.logError(TAG, "updateLayout: wait $costTime ms to update Paint", null)
        }
        canvasInfo?.apply {
            run {
                graphicsInfo.copyFrom(this.graphicsInfo)
            }
        }
        canvasLayout.invalidate()
        // The paint layer is hidden while the editor has an active selection and shown otherwise,
        // on every update.
        paintLayout?.apply {
            visibility = if (this@MultiLayerDrawingLayout.canvasInfo?.selection?.selected == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onLayout coordinates are relative to the parent, so clipRect takes the view's position
        // in its parent, not a rect starting at 0,0.
        val layoutBound = Rect(left, top, right, bottom)
        DebugLog.logDebugLazy(TAG) {
            "onLayout:changed:$changed||bounds:$layoutBound"
        }
        // Unchanged layouts return early, so a requestLayout that keeps the same bounds does not
        // re-run the bounds update.
        if (!changed) {
            return
        }
        // Layout-driven updates always pass flags 6, while calls from the canvas block pass on
        // their own flags.
        updateCanvasBounds(layoutBound, 6)
    }
}
