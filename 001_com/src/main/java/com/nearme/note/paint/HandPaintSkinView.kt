package com.nearme.note.paint

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.nearme.note.activity.richedit.PaintViewSkinDrawHelperFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.skin.PaperSkin

class HandPaintSkinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "HandPaintSkinView"

        private const val LIGHT_BG_COLOR = -1 // #FFFFFF
        private const val DARK_BG_COLOR = -13421773 // #333333

        private fun isDarkSkinType(skinType: String?): Boolean = when (skinType) {
            "blackboard",
            "grid-dark",
            "horizontal-lines-dark",
            "dot-matrix-dark" -> true
            else -> false
        }
    }

    private var paintEditBgType: String = "grid"
    // 是否处于无限画布模式
    private var isInfiniteCanvas = false

    private var paintEditBgDrawHelper: Pair<String, PaperSkin>? = null
    private var mSkinContentBgColor = LIGHT_BG_COLOR

    private var skinScale = 1f

    // Canvas transform parameters
    private var canvasScale = 1f
    private var canvasOffsetY: Float = 0f
    // Canvas height, used to determine the skin pattern height
    private var canvasHeight: Float = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (width <= 0 || height <= 0) return

        // Recomputed on every draw, so the background always follows the current type even without
        // a rebuilt helper.
        mSkinContentBgColor = if (isDarkSkinType(paintEditBgType)) DARK_BG_COLOR else LIGHT_BG_COLOR

        canvas.drawColor(mSkinContentBgColor)

        // Skin pattern height: the larger of canvas height and view height
        val skinHeight = if (canvasHeight > 0) {
            // The pattern covers at least the view height so a short canvas never leaves unpainted
            // space at the bottom.
            canvasHeight.coerceAtLeast(height.toFloat())
        } else {
            // Fallback to viewport height if canvasHeight not yet set
            height.toFloat()
        }
        val contentBounds = RectF(0f, 0f, width.toFloat(), skinHeight)

        // The helper is cached together with the type it was built for, and rebuilt only when that
        // type changes or the cache is cleared; a null result from the factory leaves only the
        // plain background color.
        if (paintEditBgDrawHelper?.first != paintEditBgType) {
            paintEditBgDrawHelper = null
            PaintViewSkinDrawHelperFactory.getSkinDrawHelper(
                context,
                paintEditBgType,
                mSkinContentBgColor,
                skinScale
            )?.let { helper ->
                helper.scaleEnabled = isInfiniteCanvas
                paintEditBgDrawHelper = Pair(paintEditBgType, helper)
            }
        }

        paintEditBgDrawHelper?.second?.let { helper ->
            helper.setBackgroundColor(mSkinContentBgColor, paintEditBgType)
            helper.updatePattern(null, canvasOffsetY, contentBounds.width().toInt(), contentBounds.height().toInt(), true, 0, false)
            // The helper may change the canvas transform while drawing; save and restore in
            // finally keep that from reaching later drawing even if it throws.
            canvas.save()
            try {
                helper.drawBounds(contentBounds, canvasScale, 0f, canvasOffsetY, canvas)
            } finally {
                canvas.restore()
            }
        }
    }

    fun refreshSkinHelper() {
        paintEditBgDrawHelper = null
        invalidate()
    }

    /**
     * Set current skin type
     * @param skinType skin ID; null is treated as "empty"
     * @param isInfiniteCanvas 是否为无限画布模式
     */
    fun setSkinType(skinType: String?, isInfiniteCanvas: Boolean = false) {
        // The mode is stored on every call, but a redraw is requested only when the type changes.
        this.isInfiniteCanvas = isInfiniteCanvas
        val currentType = skinType ?: "empty"
        if (paintEditBgType != currentType) {
            paintEditBgType = currentType
            paintEditBgDrawHelper = null
            invalidate()
        }
    }

    /**
     * Update transform parameters.
     * @param scale Current canvas scale
     * @param offsetX Current canvas horizontal offset
     * @param offsetY Current canvas vertical offset
     * @param height Current canvas height; ignored when not greater than 0
     */
    fun updateCanvasTransform(scale: Float, offsetX: Float, offsetY: Float, height: Float = 0f) {
        // a_2.d: logs the message with the value at debug level
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCanvasTransform, height" + height)
        var needsInvalidate = false

        // Track previous values to detect changes
        val previousScale = canvasScale
        val previousOffsetY = canvasOffsetY

        val scaleChanged = previousScale != scale
        val offsetChanged = previousOffsetY != offsetY

        // Horizontal offset is accepted but never stored, so a horizontal-only pan does not
        // trigger a redraw.
        if (scaleChanged || offsetChanged) {
            canvasScale = scale
            canvasOffsetY = offsetY
            needsInvalidate = true
        }

        // Update canvas height and trigger invalidate if changed
        if (height > 0 && this.canvasHeight != height) {
            this.canvasHeight = height
            needsInvalidate = true
        }

        // Only trigger invalidate if values actually changed
        if (needsInvalidate) {
            invalidate()
        }
    }

}
