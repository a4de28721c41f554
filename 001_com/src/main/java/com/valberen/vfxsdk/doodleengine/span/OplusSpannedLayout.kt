/*
 * Hosts spanned text edit views in a transparent frame that clips their drawing and places them at
 * their text rects. A coroutine started at construction collects rects from canvasRendRectManager
 * into clippingBounds and invalidates. dispatchDraw then clips to that rect in render-block mode,
 * or to the manager's screen rect otherwise. Height comes from the callback's text data, and
 * onLayout puts each edit view at its OplusTextData drawRectF; the collection job is cancelled on
 * detach.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.logger.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class OplusSpannedLayout : FrameLayout {

    var canvasRendRectManager: CanvasRendRectManager? = null
    private var isInputTextEnable = false
    /**
     * Holds the latest rect emitted by rectRectState; an empty RectF means no clipping in
     * render-block mode.
     */
    var clippingBounds = RectF()
    private var collectJob: Job? = null // *** Store the collection Job ***
    /**
     * Supplies the text data whose drawRectF height sets this layout's height in onMeasure.
     */
    var spannedLayoutCallback: EntityManager.spannedLayoutCallback? = null


    companion object {
        private const val TAG = "BaseSpannedLayout"
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setBackgroundColor(Color.TRANSPARENT)
        // *** Collect the Flow ***
        collectJob = MainScope().launch {
            canvasRendRectManager?.rectRectState?.collect { clipRect ->
                AppLogger.PAINT.d("SelectViewModel", "New rendRect received: $clipRect")
                // This block executes whenever rectRectState emits a new value
                clippingBounds = clipRect
                invalidate()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the collector, which MainScope would otherwise keep running after the view leaves
        // the window.
        collectJob?.cancel() // *** Cancel the collection Job ***
        collectJob = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (canvasRendRectManager?.isRendBlock() == true) {
            if (clippingBounds.isEmpty) {
                super.dispatchDraw(canvas)
            } else {
                // save and restore keep the clip to the children's drawing, so it does not carry
                // over to later drawing on the same canvas.
                canvas.save()
                canvas.clipRect(clippingBounds)
                super.dispatchDraw(canvas)
                canvas.restore()
            }
        } else {
            canvas.save()
            // 按屏幕可见区域裁剪
            canvasRendRectManager?.getScreenRect()?.let { clipRect ->
                if (!clipRect.isEmpty) {
                    canvas.clipRect(clipRect)
                }
            }


            super.dispatchDraw(canvas) // 调用原生的绘制方法，它会处理子 View 的绘制
            canvas.restore()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        MeasureSpec.getSize(heightMeasureSpec)
        // The text rect height is truncated to Int, so 300.7 becomes 300; it is 0 when there is no
        // callback or no data.
        var maxHeight = spannedLayoutCallback?.getTextData()?.drawRectF?.height()?.toInt() ?: 0

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST caps the text height (300 with a 250 limit gives 250), EXACTLY takes the
        // parent's size, and UNSPECIFIED keeps the text height.
        when (heightMode) {
            MeasureSpec.AT_MOST -> {
                maxHeight = minOf(maxHeight, heightSize)
            }

            MeasureSpec.EXACTLY -> {
                maxHeight = heightSize
            }
        }

        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)

        // Children get the resolved height as an exact spec but keep the parent's width spec; the
        // frame reports the spec's width size whatever its mode.
        measureChildren(widthMeasureSpec, newHeightMeasureSpec)

        // 重要：必须调用 setMeasuredDimension 来确定自己的最终尺寸
        setMeasuredDimension(width, maxHeight)
    }

    /**
     * Spanned edit views tagged with OplusTextData that hold text are placed at their drawRectF,
     * with each edge truncated to Int; an empty one keeps the frame's own placement.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (isSpannedEditView(childView)) {
                if (childView.tag is OplusTextData) {
                    val tag = childView.tag
                    val textData = if (tag is OplusTextData) tag else null
                    val height = childView.height

                    if (textData != null) {
                        AppLogger.PAINT.d(
                            TAG,
                            "SpannedEditViewOnLayout: ${textData.drawRectF}"
                        )
                        val drawRectF = textData.drawRectF
                        val isEmpty = TextUtils.isEmpty(textData.text)
                        if (!isEmpty) {
                            val left = drawRectF.left.toInt()
                            val top = drawRectF.top.toInt()
                            val right = drawRectF.right.toInt()
                            val bottom = drawRectF.bottom.toInt()
                            childView.layout(left, top, right, bottom)
                        } else {
                            AppLogger.PAINT.d(
                                TAG,
                                "SpannedEditViewOnLayout textData.text is empty"
                            )
                            // FrameLayout's layout places every child by its own rules, not just
                            // this one, and runs again for each such child.
                            super.onLayout(changed, l, t, r, b)
                        }


                    } else {
                        super.onLayout(changed, l, t, r, b)
                    }
                }
            } else if (changed) {
                childView?.layout(0, 0, r - l, b - t)
            }
        }
    }

    fun isSpannedEditView(v: View?): Boolean {
        return v is OplusSpannedEditView
    }

    /**
     * Never intercepts, so touches are always dispatched down to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    fun setInputTextMode(enable: Boolean) {
        isInputTextEnable = enable
    }

}
