/*
 * Draws the captured bitmap into the editor's image rect and passes touches to a
 * MosaicImageCanvas, which supplies the data, the paint and the listener. onDraw reads that data
 * on every frame, so the view draws nothing until the data exists and is no longer waiting.
 */
package com.oplus.screenshot.editor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.oplus.screenshot.common.extend.BitmapHelper
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.debug.log.AbstractLogger
import com.oplus.screenshot.editor.canvas.MosaicImageCanvas

class CanvasLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val imageCanvas = MosaicImageCanvas(context)

    init {
        // Keeps the view's will-not-draw flag off, so onDraw is called.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        DebugLog.logDebug( imageCanvas.tag, "draw")
        val info = imageCanvas.getData()?.takeIf { !it.pendingState.waiting }
        val bitmap = info?.sourceImage?.takeIf {
            BitmapHelper.isBitmapValid(
                it,
                true
            )
        }
        if (info != null && bitmap != null) {
            val pendingState = info.selection
            val paint = imageCanvas.paint
            // When the selection is selected, alpha 0 hides the image. The alpha stays on the
            // shared paint until the next draw sets it again.
            if (pendingState.selected) {
                paint.alpha = 0
            } else {
                paint.alpha = 255
            }
            if (paint.alpha > 0) {
                // The source rect is the whole image bounds, scaled into graphicsInfo.imageRect.
                canvas.drawBitmap(
                    bitmap,
                    info.imageInfo.bounds,
                    info.graphicsInfo.imageRect,
                    paint
                )
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        DebugLog.logDebug(
            "CanvasLayout",
            "onTouchEvent() called with: event = $event"
        )
        val result = imageCanvas.handleTouch(event)
        if (result) {
            imageCanvas.onStep(2, "onTouchEvent:IMG")
        }
        if (result) {
            DebugLog.logDebug(
                "CanvasLayout",
                "onTouchEvent() imageCanvas"
            )
        }
        // A handled touch returns true and skips View's own handling; otherwise View decides.
        return result || super.onTouchEvent(event)
    }

    fun setBlock(block: (Int) -> Unit) {
        imageCanvas.listener = block
    }

}
