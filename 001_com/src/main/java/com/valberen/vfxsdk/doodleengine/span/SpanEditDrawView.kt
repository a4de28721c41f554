/*
 * Draws a selection frame around a text span, with a round handle at the middle of its left and
 * right edges, and turns horizontal handle drags into resized rectangles. A caller passes the span
 * bounds to onSpannedEditDraw and uses the isDownOn* hit tests on touch down. It then calls
 * startSizeChange, repeats doSizeChange while the finger moves, and calls endSizeChanged when the
 * drag ends. Drawing is clipped to a rectangle from canvasRendRectManager: the render rectangle
 * while rendering is blocked, otherwise the screen rectangle. A main-scope collector keeps
 * rendRect in step with the manager's flow, and every state change ends in refreshView.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SpanEditDrawView : View {
    /**
     * Selected style border color
     */
    private val spannedEditBorderColor: Int

    /**
     * The color that is drawn when selected
     */
    private val selectedDrawColor: Int
    /**
     * Black at 10% alpha, used as the drop shadow under the handle circles.
     */
    private val handleShadowColor: Int
    private val rotateHandleOutRadius: Float
    private val selectedRotatePointRadius: Float
    /**
     * Half-width and half-height of the touch box around each handle: 20dp and 14.5dp give a box
     * 40dp wide and 29dp tall centred on the edge midpoint.
     */
    private val spannedEditHandleHorizontalHotZone: Float
    private val spannedEditHandleVerticalHotZone: Float
    var canvasRendRectManager: CanvasRendRectManager? = null
    private val drawRectF = RectF()
    private val spanEditPaint = Paint()
    private val spanEditCornerPaint = Paint()
    /**
     * Snapshot of the frame taken when a resize starts; doSizeChange always offsets from this
     * snapshot, not from its last result, so each move is measured from the drag start.
     */
    private val spannedSizeRectF: RectF
    /**
     * Touch position recorded by startSizeChange; it is the anchor that drag deltas are measured
     * from.
     */
    private var startSizeX = 0f
    private var startSizeY = 0f
    /**
     * Clip rectangle used by onDraw while rendering is blocked; the collector below keeps it
     * updated.
     */
    private val rendRect: RectF

    companion object {
        private const val TAG = "SpanEditDrawView"
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        spannedEditBorderColor = COUIContextUtil.getAttrColor(context,
                com.support.appcompat.R.attr.couiColorLabelTheme)
        selectedDrawColor = COUIContextUtil.getAttrColor(context,
                com.support.appcompat.R.attr.couiColorContainerTheme)
        handleShadowColor=Color.argb(0.1f, 0f, 0f, 0f)
        rotateHandleOutRadius= context.resources.getDimension(R.dimen.lasso_rotate_handle_out_radius)
        selectedRotatePointRadius= context.resources.getDimension(R.dimen.lasso_rotate_handle_radius)
        spannedEditHandleHorizontalHotZone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            20F,
            context.resources.displayMetrics)
        spannedEditHandleVerticalHotZone = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            14.5f,
            context.resources.displayMetrics)
        rendRect = RectF()

        setBackgroundColor(Color.TRANSPARENT)
        spanEditPaint.color = spannedEditBorderColor
        spanEditPaint.style = Paint.Style.STROKE
        spanEditPaint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            1f,
            context.resources.displayMetrics)
        spanEditCornerPaint.color = spannedEditBorderColor
        spanEditCornerPaint.isAntiAlias = true
        spanEditCornerPaint.style = Paint.Style.FILL
        canvasRendRectManager?.getRendRect()?.let { rect ->
            rendRect.set(rect)
        }

        // Each emission leads to a redraw. While blocked, rendRect follows the emitted rectangle.
        // Otherwise the emitted value is ignored and the manager's screen rectangle is copied
        // instead, and rendRect keeps its old value if that is null.
        MainScope().launch {
            // Monitoring Rectangular Change Events
            canvasRendRectManager?.rectRectState?.collect { rectF ->
                AppLogger.PAINT.d(TAG , "New rendRect received: $rectF")

                // While rendering is blocked, follow the received rectangle;
                // otherwise fall back to the screen rectangle.
                if (canvasRendRectManager?.isRendBlock() == true) {
                    rendRect.set(rectF)
                    refreshView()
                    return@collect
                } else {
                    canvasRendRectManager?.getScreenRect()?.let { screenRect ->
                        rendRect.set(screenRect)
                    }
                }
                refreshView()
            }
        }
        spannedSizeRectF = RectF()
    }

    /**
     * Can be called from any thread: on the main looper it invalidates directly, and elsewhere it
     * posts the invalidation to the UI thread.
     */
    fun refreshView() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this@SpanEditDrawView.invalidate()
        } else {
            this@SpanEditDrawView.postInvalidate()
        }
    }

    /**
     * Type 2 moves the left edge and type 3 the right edge; types 1 and below are ignored, and any
     * other type passes the snapshot through unchanged. The new edge is the snapshot edge plus x -
     * startSizeX. For example, a snapshot with left 100 and right 300, a drag started at x 120 and
     * now at 150, gives left 130. The result goes to block, or nothing is sent when the width
     * limit is hit.
     */
    fun doSizeChange(type: Int, x: Float, y: Float, block: ((RectF) -> Unit)?) {
        //adjust spanned edit container's size, left or right
        if (type <= 1) {
            return
        }
        val textSize = context?.resources?.getDimension(R.dimen.input_text_size)
        // Width of one character at the input text size; the frame may not get narrower than this.
        // With no context, the text size falls back to 0.
        val wordSize = TextTools.getSingleWordWidth(context, textSize ?: 0f)
        val spannedSizeRectF = this.spannedSizeRectF
        // currentRect is edited, while rawRect keeps the drag-start snapshot to send back when the
        // edit leaves the allowed range.
        val currentRect = RectF(spannedSizeRectF)
        val rawRect = RectF(spannedSizeRectF)
//对应左
        if (type == 2) {
            // Keep at least one character's width between the left and right edges.
            if (x - this.startSizeX + currentRect.left + wordSize >= currentRect.right) {
                // Returning here sends nothing, so the caller keeps its last accepted rectangle.
                // For example, with right 300 and a character width of 20, the left edge may not
                // reach 280.
                return
            }
            currentRect.set(x - this.startSizeX + currentRect.left,
                currentRect.top,
                currentRect.right,
                spannedSizeRectF.bottom)
        }

//对应右
        else if (type == 3) {
            // Keep at least one character's width between the left and right edges.
            if (currentRect.left + wordSize >= x - this.startSizeX + currentRect.right) {
                return
            }
            currentRect.set(currentRect.left,
                currentRect.top,
                x - this.startSizeX + currentRect.right,
                spannedSizeRectF.bottom)
        }

        // With no limit rectangle, or an empty one, the edited frame is accepted without a bounds
        // check.
        val rendRect = canvasRendRectManager?.getRendRect()
        //If the maximum range is not set, processing is performed normally.

        if(rendRect==null || rendRect.isEmpty){
            block?.invoke(currentRect)
            return
        }
        // Side code 1 checks the left side for a left drag and 2 the right side; the handle's
        // outer radius is passed along with the rectangle.
        val isOver= canvasRendRectManager?.isHorizontallyOutOfBounds(if(type==2) 1 else 2, currentRect,rotateHandleOutRadius)
        if(isOver==true){//If it exceeds the boundary of the maximum allowed editing range, roll back the event.
            AppLogger.PAINT.d(TAG,"doSizeChange: exceed rendRect")
            // An out-of-bounds result sends the drag-start rectangle, which undoes the whole drag
            // instead of clamping at the edge. A null answer counts as in bounds.
            block?.invoke(rawRect)
            return
        }
        block?.invoke(currentRect)
    }

    //The resizing operation was completed.
    fun endSizeChanged() {
        // Clearing the snapshot means a doSizeChange without a new startSizeChange works from an
        // empty rectangle.
        this.startSizeX = 0f
        this.startSizeY = 0f
        this.spannedSizeRectF.setEmpty()
    }

    /**
     * Must come before doSizeChange. A null rectangle keeps the previous snapshot, but the anchor
     * is still replaced.
     */
    fun startSizeChange(x: Float, y: Float, drawRectF: RectF?) {
        this.startSizeX = x
        this.startSizeY = y
        drawRectF?.let {
            this.spannedSizeRectF.set(drawRectF)
        }
    }

    /**
     * Includes the left and top edges but not the right and bottom, and is always false while the
     * frame is empty.
     */
    fun isDownOnSpannedInner(x: Float, y: Float) = drawRectF.contains(x, y)

    /**
     * The hit box reaches one hot-zone width to each side of the left edge and one hot-zone height
     * above and below the frame's vertical centre.
     */
    fun isDownOnSpannedLeft(x: Float, y: Float): Boolean {
        val leftRectF = RectF()
        leftRectF.left = drawRectF.left - spannedEditHandleHorizontalHotZone
        leftRectF.top = drawRectF.centerY() - spannedEditHandleVerticalHotZone
        leftRectF.right = drawRectF.left + spannedEditHandleHorizontalHotZone
        leftRectF.bottom = drawRectF.centerY() + spannedEditHandleVerticalHotZone
        return leftRectF.contains(x, y)
    }

    /**
     * Same box as the left handle, centred on the right edge.
     */
    fun isDownOnSpannedRight(x: Float, y: Float): Boolean {
        val rightRectF = RectF()
        rightRectF.left = drawRectF.right - spannedEditHandleHorizontalHotZone
        rightRectF.top = drawRectF.centerY() - spannedEditHandleVerticalHotZone
        rightRectF.right = drawRectF.right + spannedEditHandleHorizontalHotZone
        rightRectF.bottom = drawRectF.centerY() + spannedEditHandleVerticalHotZone
        return rightRectF.contains(x, y)
    }

    /**
     * Nothing is drawn when rendering is blocked and no render rectangle has arrived yet. Nothing
     * is drawn either when rendering is not blocked and the screen rectangle is missing or empty.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Verify that the display range is configured
        if (rendRect.isEmpty()) {
            if (canvasRendRectManager?.isRendBlock() == true) {
                return
            }
        }
        val screenRect = canvasRendRectManager?.getScreenRect()
        if(canvasRendRectManager?.isRendBlock()==true || (screenRect != null && !screenRect.isEmpty)) {
            // The clip is undone in finally, so the early return for an empty frame still restores
            // the canvas.
            val layer = canvas.save()
            try {
                // Keep the same as the cropping range! ! !
                if(canvasRendRectManager?.isRendBlock() ==true){
                    if(!rendRect.isEmpty){
                        canvas.clipRect(rendRect)
                    }
                }
                // Display according to the mask range; if the mask is empty, do not filter.
                else if(screenRect!=null && !screenRect.isEmpty){
                    canvas.clipRect(screenRect)
                }
                if (drawRectF.isEmpty) {
                    return
                }
                //绘制外层框
                canvas.drawRect(drawRectF.left,
                    drawRectF.top,
                    drawRectF.right,
                    drawRectF.bottom,
                    spanEditPaint)
                //画白圈
                spanEditCornerPaint.setShadowLayer(4f,0f,2f,handleShadowColor)
                // Handles are drawn in layers: discs at the outer radius with a soft shadow, white
                // discs at the same radius on top, then smaller dots in selectedDrawColor. The
                // shadow layer stays set on the paint for every later circle.
                canvas.drawCircle(drawRectF.left, drawRectF.centerY(),
                    rotateHandleOutRadius,
                    spanEditCornerPaint)
                canvas.drawCircle(drawRectF.right, drawRectF.centerY(),
                    rotateHandleOutRadius, spanEditCornerPaint)
                spanEditCornerPaint.setColor(context.getColor(android.R.color.white))
                canvas.drawCircle(drawRectF.left, drawRectF.centerY(),
                    rotateHandleOutRadius,
                    spanEditCornerPaint)
                canvas.drawCircle(drawRectF.right, drawRectF.centerY(),
                    rotateHandleOutRadius, spanEditCornerPaint)
                //画蓝心
                spanEditCornerPaint.setColor(selectedDrawColor)
                canvas.drawCircle(drawRectF.left, drawRectF.centerY(),
                    selectedRotatePointRadius,
                    spanEditCornerPaint)
                canvas.drawCircle(drawRectF.right, drawRectF.centerY(),
                    selectedRotatePointRadius,
                    spanEditCornerPaint)
            } finally {
                canvas.restoreToCount(layer)
            }
        }
    }

    /**
     * 编辑框回调
     */
    fun onSpannedEditDraw(rectF: RectF, tag: String) {
        AppLogger.PAINT.d(TAG, "onSpannedEditDraw: $tag  $rectF")
        //实体外接矩形框区域
        drawRectF.left = rectF.left
        drawRectF.right = rectF.right
        drawRectF.top = rectF.top
        drawRectF.bottom = rectF.bottom
        refreshView()
    }

    /**
     * Empties the frame, which makes onDraw stop before drawing and isDownOnSpannedInner return
     * false.
     */
    fun reset() {
        drawRectF.setEmpty()
        refreshView()
    }


}
