/*
 * Draws one of two crop handles: a horizontal divider with a short grip bar, at the top or bottom
 * of the view. Drags on the grip become callbacks on a DragListener. The handleType styleable
 * attribute, read once in init, picks the hit area in onLayout, the drawing edge in onDraw, the
 * drag behaviour in onTouchEvent and the translation formulas. updateHandlePosition places the
 * view by setting translationY from a visible Rect and keeps that Rect so onDraw can size the
 * divider, and updateDragRange sets the translationY limits used while the bottom handle is
 * dragged. The pressed flag is shared by touch handling and drawing, and only the ACTION_DOWN
 * branch and releaseDrag change it.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.utils.CropUtil
import com.support.appcompat.R as AppCompatR
import unnamed.TouchStateHelper

/**
 * 画笔手柄类
 */
class PaintHandleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * 手柄类型：0 为上把手，1 为下把手
     */
    private val handleType: Int

    /**
     * 把手是否被按下了
     */
    private var pressed = false

    /**
     * Compared with measuredWidth in the getDividerWidth fallback to choose the margin dimension
     * used on larger screens.
     */
    private val mediumLargeScreenWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.medium_large_screen_width)

    /**
     * Upper cap on the fallback divider width; it does not limit the width taken from visibleRect.
     */
    private val maxDividerWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.paint_divider_max_width)

    /**
     * Receives start, move, pause and release callbacks; every call is null-safe, so drags still
     * work but report nothing until setOnHandleDragListener is called.
     */
    private var dragListener: DragListener? = null
    /**
     * Used only by the top handle: set once the offset leaves the touch-slop band and cleared when
     * it comes back inside, so onDragPaused fires once per return rather than on every move.
     */
    private var dragging: Boolean = false
    /**
     * Called with the new pressed value each time it flips, from ACTION_DOWN and from releaseDrag.
     */
    private var handStateListener: ((Boolean) -> Unit)? = null
    /**
     * While its isSomebodyTouched is true, a new press is refused and a press already held is
     * released on the next move.
     */
    private var touchStateHelper: TouchStateHelper? = null

    // 保存可视区域的 Rect，用于获取可视区域宽度
    private var visibleRect: Rect? = null

    var contentInfo: String? = null

    /**
     * onMeasure forces the view to exactly this height, whatever the parent asks.
     */
    private val handleViewHeight: Int =
        context.resources.getDimensionPixelSize(R.dimen.paint_handle_view_height)

    /**
     * Colour of both the divider line and the grip bar.
     */
    private val dividerColor: Int = COUIContextUtil.getAttrColor(
        context,
        AppCompatR.attr.couiColorContainerTheme
    )

    /**
     * Colour of the wider bar drawn behind the grip, only while pressed.
     */
    private val dividerHeightColor: Int = COUIContextUtil.getAttrColor(
        context,
        AppCompatR.attr.couiColorContainerThemeHalftone
    )

    /**
     * Stroke width of the divider; updateHandlePosition and updateDragRange also add or subtract
     * it when turning visible-rectangle edges into translationY.
     */
    private val dividerHeight = RichUiHelper.dpToPxFloat(1.6f)

    private val handleLength = RichUiHelper.dpToPxFloat(36f)

    private val dividerStrokeWidth = RichUiHelper.dpToPxFloat(3f)

    /**
     * Length of the highlight bar drawn behind the grip while pressed; it is longer than
     * handleLength so it shows on both sides of the grip.
     */
    private val longHandleLength = RichUiHelper.dpToPxFloat(68f)

    private val highlightStrokeWidth = RichUiHelper.dpToPxFloat(11f)

    /**
     * Width of the touch target built in onLayout; the target's height is handleBottomInset.
     */
    private val handleWidth = RichUiHelper.dpToPxFloat(60f)

    private val handleBottomInset = RichUiHelper.dpToPxFloat(12f)

    /**
     * Gap in onDraw between the view edge and the grip's stroke.
     */
    private val handleOffset = RichUiHelper.dpToPxFloat(8f)

    /**
     * Lazy, so ViewConfiguration is read on first use by the top-handle drag logic, not at
     * construction.
     */
    private val touchSlopLazy = lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Hit area for ACTION_DOWN, rebuilt in onLayout; it stays empty until the first layout, so
     * earlier presses miss it.
     */
    private val handleRect = RectF()

    // 记录按下时的 Y 坐标
    private var downRawY: Float = -1f

    // 记录每次事件的位置
    private var lastRawY = -1f

    // 拖动范围
    private var minTranslateY = Float.NEGATIVE_INFINITY
    /**
     * Infinite by default, so the bottom handle is not clamped until updateDragRange is called.
     */
    private var maxTranslateY = Float.POSITIVE_INFINITY

    /**
     * 画笔缩放比例（1.0f 表示100%，0.5f 表示50%，1.5f 表示150%）
     */
    private var paintScale = 1.0f

    /**
     * With a round cap, the divider extends half its stroke width past the computed endpoints on
     * each side.
     */
    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = dividerHeight
        color = dividerColor
        strokeCap = Paint.Cap.ROUND
    }

    private val handlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = dividerStrokeWidth
        color = dividerColor
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Drawn before the grip in onDraw, so the grip stays on top of it.
     */
    private val highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = highlightStrokeWidth
        color = dividerHeightColor
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * 获取分割线宽度（可视区域宽度乘以缩放比例）
     * @return 分割线宽度（已应用缩放）
     */
    private fun getDividerWidth(): Int {
        // The width comes from the stored visible rectangle once updateHandlePosition has supplied
        // one. Otherwise it is the view's measured width minus margin and padding on both sides,
        // capped by maxDividerWidth. Either result is multiplied by paintScale and truncated.
        // Fallback example: measuredWidth 1080, margin 24 and padding 16 give 1080 - 48 - 32 =
        // 1000; that value is kept if it is under the cap, and a scale of 0.5 yields 500.
        val widthDp = if (visibleRect != null) {
            // 使用 visibleRect 的实际可视宽度（原始宽度）
            val rectWidth = visibleRect!!.right - visibleRect!!.left
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "getDividerWidth: 使用 visibleRect 宽度 = $rectWidth, paintScale = $paintScale"
            )
            rectWidth.toFloat()
        } else {
            // 降级方案：根据屏幕尺寸计算（原始宽度）
            val marginDp = if (measuredWidth >= mediumLargeScreenWidth) {
                context.resources.getDimensionPixelSize(
                    R.dimen.paint_divider_margin_start_end_in_medium_large_screen
                )
            } else {
                context.resources.getDimensionPixelSize(
                    R.dimen.paint_divider_margin_start_end
                )
            }
            val paddingDp =
                context.resources.getDimensionPixelSize(R.dimen.paint_divider_padding_start_end)
            val calculatedWidth = measuredWidth - marginDp * 2 - paddingDp * 2
            val fallbackWidth = if (calculatedWidth > maxDividerWidth) {
                maxDividerWidth
            } else {
                calculatedWidth
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "getDividerWidth: 使用降级方案，计算宽度 = $fallbackWidth, paintScale = $paintScale"
            )
            fallbackWidth.toFloat()
        }

        // 应用缩放比例
        val scaledWidth = widthDp * paintScale
        // toInt truncates toward zero, so 999.6 becomes 999.
        return scaledWidth.toInt()
    }

    private val touchSlop: Int
        get() = (touchSlopLazy.value as Int).toInt()

    /**
     * Reads handleType from the layout attributes, falling back to HANDLE_TYPE_TOP when the
     * attribute is absent; the TypedArray is recycled right after reading.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaintHandleView)
        handleType = typedArray.getInt(R.styleable.PaintHandleView_handleType, DEFAULT_HANDLE_TYPE)
        typedArray.recycle()
    }

    /**
     * Returns false for every event while CropUtil.isNeedShowHandle(context) is false, so the view
     * then takes no part in the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 只在 CropActivity 中响应手势
        if (!CropUtil.isNeedShowHandle(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "sf_tag 非CropActivity场景，把手不响应触摸事件")
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 检测是否触摸了把手区域
                val x = event.x
                val y = event.y
                val handleRect = handleRect

                // Only a press inside handleRect starts a drag. Returning false anywhere else lets
                // the down event go to views underneath, and this view then receives no further
                // events of that gesture.
                if (x in handleRect.left..handleRect.right && y in handleRect.top..handleRect.bottom) {
                    // A press is refused while the shared touch state reports another toucher.
                    if (touchStateHelper?.isSomebodyTouched == true) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "paintViewInTouch return")
                        return false
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ACTION_DOWN touch in handle area")
                    pressed = true
                    handStateListener?.invoke(pressed)
                    postInvalidate()
                    // Both downRawY and lastRawY start at the raw screen Y. Raw coordinates are
                    // used because translationY changes during the drag, which would shift
                    // event.y.
                    lastRawY = event.rawY
                    downRawY = lastRawY
                    val translateY = translationY
                    dragListener?.onDragStateChanged(handleType, DRAG_STATE_START)

                    // 禁止父视图拦截触摸事件
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // Releases even in mid-drag, which sends onDragReleased, then returns false for
                // this move.
                if (touchStateHelper?.isSomebodyTouched == true) {
                    // 自己被按着但是别人占用优先级更高，释放自己按下状态
                    releaseDrag()
                    return false
                }
                // 检测是否正在拖动把手区域
                if (pressed) {
                    /**
                     * 这里区分上把手和下把手
                     * 上把手只上报相对按下位置的偏移，不移动自身。
                     * 下把手按每次事件的差值移动自身，并限制在拖动范围内。
                     */
                    if (handleType == HANDLE_TYPE_TOP) {
                        // For the top handle the offset is measured from the down point, not from
                        // the last event, and onDragMoved gets that total; the view itself does
                        // not move here. Example: with touchSlop 8 and downRawY 500, rawY 510
                        // reports 10. A later rawY of 505 falls inside the ±8 band, so
                        // onDragPaused fires once and dragging is cleared.
                        val offsetX = event.rawY - downRawY
                        if (offsetX >= touchSlop) {
                            dragging = true
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "crop_paint_tag 上把手向下滑动: deltaY=$offsetX >= touchSlop=$touchSlop"
                            )
                            dragListener?.onDragMoved(offsetX, HANDLE_TYPE_TOP)
                        } else if (offsetX <= -touchSlop) {
                            dragging = true
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "crop_paint_tag 上把手向上滑动: deltaY=$offsetX <= -touchSlop=${-touchSlop}"
                            )
                            dragListener?.onDragMoved(offsetX, HANDLE_TYPE_TOP)
                        } else if (dragging) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "crop_paint_tag 上把手滑动暂停: deltaY=$offsetX, 在阈值范围内"
                            )
                            dragListener?.onDragPaused()
                            dragging = false
                        }
                        return true
                    } else {
                        // The bottom handle reports DRAG_STATE_MOVE on every move event, before
                        // any clamping.
                        dragListener?.onDragStateChanged(handleType, DRAG_STATE_MOVE)
                        // 通过 rawY 差值更新 translationY
                        var deltaY = event.rawY - lastRawY
                        val currentY = translationY
                        val nextY = currentY + deltaY

                        if (nextY >= maxTranslateY) {
                            deltaY = maxTranslateY - currentY
                        } else if (nextY <= minTranslateY) {
                            deltaY = minTranslateY - currentY
                        }

                        // At a limit the clamped step is 0, so the view does not move and
                        // onDragMoved does not fire.
                        if (deltaY != 0f) {
                            translationY += deltaY
                            val type = if (handleType == HANDLE_TYPE_TOP) {
                                HANDLE_TYPE_TOP
                            } else {
                                HANDLE_TYPE_BOTTOM
                            }
                            dragListener?.onDragMoved(deltaY, type)
                        }
                        // Updated even when the step was clamped, so moving back from beyond a
                        // limit moves the handle at once instead of first making up the overshoot.
                        lastRawY = event.rawY
                    }
                    return true
                }
            }

            // Up and cancel end the drag the same way; if the handle is not pressed, the event
            // goes to the default View handling.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // 如果正在拖动把手，处理拖动结束
                if (pressed) {
                    releaseDrag()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centres a target handleWidth wide. Example: width 1080 and handleWidth 180 give centerX
        // 450 and a target from 450 to 630. The top handle's target is the top strip of the view,
        // handleBottomInset tall; the bottom handle's is the bottom strip of the same height.
        val centerX = (right - left - handleWidth) / 2
        handleRect.apply {
            if (handleType == HANDLE_TYPE_TOP) {
                set(centerX, 0f, centerX + handleWidth, 0 + handleBottomInset)
            } else {
                set(
                    centerX,
                    height.toFloat() - handleBottomInset,
                    centerX + handleWidth,
                    height.toFloat()
                )
            }
        }
    }

    /**
     * Width follows the parent's spec, while height is always exactly handleViewHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(handleViewHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 只在 CropActivity 中绘制把手
        if (!CropUtil.isNeedShowHandle(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "sf_tag 非CropActivity场景，不绘制把手")
            return
        }
        // Recomputed on every draw, so a new paintScale or stored visible rectangle shows on the
        // next invalidate.
        val showWidth = getDividerWidth()
        // 绘制分割线
        val startX = width
        val defHandlePaint = handlePaint
        val defHandleLength = handleLength
        val defHighLightPaint = highlightPaint
        val defLongHandleLength = longHandleLength
        val defStrokeWidth = dividerStrokeWidth
        val defOffset = handleOffset
        val defDividerPaint = dividerPaint
        // Both branches centre three lines on the view width. First comes the divider, showWidth
        // long, on the handle's outer edge (y 0 for top, y height for bottom). Then the highlight
        // is drawn if pressed, then the grip, each set handleOffset plus half the grip stroke in
        // from that edge.
        if (handleType == HANDLE_TYPE_TOP) {
            val startLineX = (startX - showWidth) / 2f
            canvas.drawLine(
                startLineX,
                0f,
                startLineX + showWidth,
                0f,
                defDividerPaint
            )
            // 把手与分割线保持一定间距
            val handleY = 0f + defStrokeWidth / 2 + defOffset
            val longHandleX = (startX - defLongHandleLength) / 2f
            if (pressed) {
                canvas.drawLine(
                    longHandleX,
                    handleY,
                    longHandleX + defLongHandleLength,
                    handleY,
                    defHighLightPaint
                )
            }
            val handleX = (startX - defHandleLength) / 2f
            canvas.drawLine(handleX, handleY, handleX + defHandleLength, handleY, defHandlePaint)
        } else if (handleType == HANDLE_TYPE_BOTTOM) {
            // 底部高度
            val toolHeight = height
            val halfStartX = (startX - showWidth) / 2f
            canvas.drawLine(
                halfStartX,
                toolHeight.toFloat(),
                halfStartX + showWidth,
                toolHeight.toFloat(),
                defDividerPaint
            )
            // 把手与分割线保持一定间距
            val handleY =
                height.toFloat() - defOffset - defStrokeWidth / 2
            val longHandleX = (startX - defLongHandleLength) / 2f
            if(pressed) {
                canvas.drawLine(
                    longHandleX,
                    handleY,
                    longHandleX + defLongHandleLength,
                    handleY,
                    defHighLightPaint
                )
            }
            val handleX = (startX - defHandleLength) / 2f
            canvas.drawLine(handleX, handleY, handleX + defHandleLength, handleY, defHandlePaint)
        }
    }


    /**
     * Does nothing unless pressed, so calls after the first have no effect. Otherwise it clears
     * pressed, notifies the hand-state listener, redraws without the highlight, resets the drag
     * tracking and lets the parent intercept again. Last, it calls onDragReleased with this
     * handle's type.
     */
    fun releaseDrag() {
        if (pressed) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseEvent")
            pressed = false
            handStateListener?.invoke(pressed)
            postInvalidate()
            dragging = false
            lastRawY = -1f
            parent?.requestDisallowInterceptTouchEvent(false)
            dragListener?.onDragReleased(handleType)
        }
    }

    /**
     * 设置拖动边界
     */
    fun updateDragRange(minY: Float, maxY: Float) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "setDragRange minY=$minY maxY=$maxY handleType=$handleType, translateY:$translationY"
        )
        // Turns limits given as visible-rectangle edges into translationY limits, using the same
        // formula as updateHandlePosition, so a drag stops where that edge would place the handle.
        // Bottom example: measuredHeight 40, dividerHeight 4 and maxY 900 give maxTranslateY 864.
        // If the view is not yet measured, measuredHeight 0 is used.
        if (handleType == HANDLE_TYPE_TOP) {
            minTranslateY = minY - dividerHeight
            maxTranslateY = maxY - dividerHeight
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "crop_paint_tag 上把手setDragRange: minTranslateY=$minTranslateY, maxTranslateY=$maxTranslateY"
            )
        } else {
            minTranslateY = minY - measuredHeight + dividerHeight
            maxTranslateY = maxY - measuredHeight + dividerHeight
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "crop_paint_tag 下把手setDragRange: minTranslateY=$minTranslateY, maxTranslateY=$maxTranslateY"
            )
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * 根据可视区域更新把手位置
     */
    fun updateHandlePosition(visibleRect: Rect?) {
        // A null rectangle is ignored, keeping the previous position and divider width.
        if (visibleRect != null) {
            // 保存可视区域，用于计算分割线宽度
            this.visibleRect = Rect(visibleRect)

            // 尚未测量时先测量
            if (measuredHeight == 0) {
                // The bottom translation uses measuredHeight, so the view is measured first if
                // needed; onMeasure forces the height to handleViewHeight, so the value is then
                // nonzero.
                measure(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.UNSPECIFIED)
                )
            }
            val oldY = translationY
            // Top handle: translationY is dividerHeight above visibleRect.top. Bottom handle:
            // visibleRect.bottom minus measuredHeight plus dividerHeight; for example, bottom 900,
            // measuredHeight 40 and dividerHeight 4 give 864.
            translationY = if (handleType == HANDLE_TYPE_TOP) {
                visibleRect.top.toFloat() - dividerHeight
            } else {
                visibleRect.bottom.toFloat() - measuredHeight + dividerHeight
            }
            val handleName = if (handleType == HANDLE_TYPE_TOP) "上把手" else "下把手"
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "jump_tag updateHandleViewPosition $handleName: visibleRect=$visibleRect"
            )
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "jump_tag $handleName 位置变化: $oldY -> $translationY"
            )
            if (handleType == HANDLE_TYPE_TOP) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "jump_tag $handleName 计算: measuredHeight=$measuredHeight, dividerHeight=$dividerHeight"
                )
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "jump_tag $handleName 计算: measuredHeight=$measuredHeight, dividerHeight=$dividerHeight"
                )
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "jump_tag $handleName 保存 visibleRect 宽度: ${visibleRect.right - visibleRect.left}"
            )
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnHandleDragListener(listener: DragListener) {
        this.dragListener = listener
    }

    fun setOnHandleViewHandStateChangeListener(listener: ((Boolean) -> Unit)?) {
        this.handStateListener = listener
    }

    /**
     * 设置画笔缩放比例，用于动态调整分割线宽度
     * @param scale 缩放比例，1.0f 表示100%，0.5f 表示50%，1.5f 表示150%
     */
    fun setPaintScale(scale: Float) {
        // Affects only the divider width, applied on the next draw; the hit area and grip size
        // stay the same.
        paintScale = scale
        postInvalidate()
    }

    fun setTouchStateHelper(helper: TouchStateHelper) {
        this.touchStateHelper = helper
    }


    /**
     * onDragStateChanged gets DRAG_STATE_START on a press of either handle, and DRAG_STATE_MOVE on
     * each move of the bottom handle. onDragPaused fires only for the top handle. onDragMoved gets
     * the total offset from the press for the top handle and the clamped step for the bottom one.
     * onDragReleased fires once per press, from releaseDrag.
     */
    interface DragListener {
        fun onDragStateChanged(handType: Int, state: Int)
        fun onDragPaused()
        fun onDragMoved(offsetY: Float, handType: Int)
        fun onDragReleased(handType: Int)
    }

    companion object {
        private const val TAG = "PaintHandleView"
        const val HANDLE_TYPE_TOP = 0
        const val HANDLE_TYPE_BOTTOM = 1
        const val DEFAULT_MODE = 0
        /**
         * State values sent through onDragStateChanged; this view sends only these two.
         */
        private const val DRAG_STATE_START = 0
        private const val DRAG_STATE_MOVE = 2
        private const val DEFAULT_HANDLE_TYPE = HANDLE_TYPE_TOP
    }
}
