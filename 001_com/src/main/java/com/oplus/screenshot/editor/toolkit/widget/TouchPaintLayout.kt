/*
 * Hosts a doodle engine view over the edited image and routes touches through a PaintCanvas. The
 * engine starts in the constructor and is sized to the image in initPaint. attachTo stores the
 * editor data, and the engine then follows the image's matrix: zooming pushes it on every call,
 * and updateDisplayRect pushes it only when the data is dirty.
 */
package com.oplus.screenshot.editor.toolkit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import com.oplus.note.export.doc.ExportInitializer
import com.oplus.screenshot.common.utils.ReflectUtils
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.toolkit.canvas.PaintCanvas
import com.valberen.vfxsdk.doodleengine.PaintView

class TouchPaintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PaintView(context, attrs, defStyleAttr) {

    /**
     * Created with the view; attachTo gives it the data and this view, and setBlock gives it its
     * listener.
     */
    val paintCanvas = PaintCanvas(context)
    /**
     * Set only by attachTo; while it is null, zooming and updateDisplayRect do nothing.
     */
    var editorInfo: ImageEditorInfo? = null

    init {
        doInitialize("oplus")
    }

    fun initPaint(info: ImageEditorInfo) {
        // The screen rect comes from ReflectUtils.call under the name DisplayUtils#getDisplayRect
        // and feeds only the logged values below.
        val screenRectF = ReflectUtils.call<Rect>(
            "DisplayUtils#getDisplayRect",
            ExportInitializer(
                context,
                1
            )
        )
        val imageInfo = info.imageInfo
        // The engine canvas is sized to the image's own bounds, not to the view.
        onCreate(imageInfo.bounds.width(), imageInfo.bounds.height())
        enableVibration()
        setMinScale(0.1f)
        setMaxScale(30.0f)

        val minScale = 0.1f

        // Example: a screen rect 1080 wide centred at (540, 1200) gives width 54, durationMs 486
        // and durationMs2 1146; both subtract the same width-based value.
        var width = screenRectF.width() * minScale / 2
        var durationMs = screenRectF.centerX() - width
        var durationMs2 = screenRectF.centerY() - width

        // The matrix array is cloned, so the engine holds its own copy, not the editor's live
        // values.
        initCanvas(info.graphicsInfo.matrixValues.clone())
        setPreviewStatus(false)

        DebugLog.logError("TouchPaintView", "initPaint:$durationMs;$durationMs2", null)
    }

    /** Binds the layer and its canvas to the editor data; the canvas draws through this view and hears its engine. */
    fun attachTo(info: ImageEditorInfo) {
        editorInfo = info
        paintCanvas.data = info
        paintCanvas.paintView = this
        addListener(paintCanvas)
    }

    /** While the image zooms, the engine canvas follows its matrix at once, dirty or not. */
    fun zooming() {
        editorInfo?.let { updateCanvas(it.graphicsInfo.matrixValues.clone()) }
    }

    fun updatePaint() = updateDisplayRect()

    fun updateDisplayRect() {
        editorInfo?.takeIf { it.dirty }?.let {
            val matrixValues = it.graphicsInfo
            val string = matrixValues.matrixValues.contentToString()
            DebugLog.logDebug("TouchPaintView", "updateDisplayRect: $string")
            updateCanvas(matrixValues.matrixValues.clone())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        DebugLog.logDebug(
            "TouchPaintView",
            "onTouchEvent() called with: event = $event"
        )
        val previewStatus = getPreviewStatus()
        if (previewStatus) {
            DebugLog.logDebug(
                "TouchPaintView",
                "onTouchEvent() previewStatus"
            )
            return false
        }
        val canvasTouch = paintCanvas.handleTouch(event)
        if (canvasTouch) {
            DebugLog.logDebug(
                "TouchPaintView",
                "onTouchEvent() paintCanvas"
            )
        }

        // The && short-circuits, so the engine's handling runs only when the canvas took the
        // event. A touch the canvas refuses returns false, and the engine never sees it.
        return canvasTouch && super.onTouchEvent(event)
    }

    fun setBlock(block: (Int) -> Unit) {
        paintCanvas.listener = block
    }

}
