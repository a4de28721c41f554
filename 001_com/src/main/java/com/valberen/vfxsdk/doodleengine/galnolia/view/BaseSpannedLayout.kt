/*
 * Hosts the text edit view of the doodle canvas and keeps its drawing inside the visible area.
 * init must run first: it builds the SpannedEditModel and starts a collector that copies each rect
 * from CanvasRendRectManager into clippingBounds and redraws. onMeasure sizes the layout from the
 * model's content height, and onLayout places an edit view with empty text from its SimpleTextData
 * tag. Drag callbacks from the edit view become moves of the model's content rect, which are
 * dropped when they cross the move boundary.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valberen.vfxsdk.doodleengine.galnolia.span.ISpannedEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedEditModel
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.doodleengine.view.BaseSpannedEditView
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.SimpleTextData
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class BaseSpannedLayout : FrameLayout, BaseSpannedEditView.OnPositionChangeListener {

    private var collectJob: Job? = null

    /**
     * The outset that onLayout applies: first widens drawRectF on the left and right, and second
     * grows it on the top and bottom.
     */
    private val spanPadding: Pair<Float, Float> = TextTools.getDefaultSpanPadding(context)

    //用于编辑的数据模型
    internal var spannedEditModel: SpannedEditModel? = null

    //当前可视范围
    private var clippingBounds = RectF()

    //获得编辑数据模型
    fun getSpannedEditModel(): ISpannedEditModel? {
        return spannedEditModel
    }

    private fun isSpannedEditView(view: View): Boolean {
        return view is GalnoliaSpannedEditView
    }

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    private var canvasRendRectManager: CanvasRendRectManager? = null

    /**
     * Each clip sits between save and restore, so it lasts only for this draw pass. In
     * render-block mode the clip is the last collected rect; otherwise it is the manager's screen
     * rect. An empty or missing rect leaves the children unclipped.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (canvasRendRectManager?.isRendBlock() == true) {
            // 如果存在裁剪区域，则只在该区域内绘制文字视图
            if (!clippingBounds.isEmpty) {
                canvas.save()
                canvas.clipRect(clippingBounds) // 应用裁剪
                super.dispatchDraw(canvas)
                canvas.restore()
            } else {
                // 默认绘制全部内容
                super.dispatchDraw(canvas)
            }
        } else {
            canvas.save()
            // 限制文本编辑视图的最大绘制区域，不能超出画布上面底部区域
            canvasRendRectManager?.getScreenRect()?.apply {
                if (!isEmpty) {
                    canvas.clipRect(this)
                }
            }
            super.dispatchDraw(canvas)
            canvas.restore()
        }
    }

    /**
     * Each layout pass reuses this rect, and getDrawRectF hands out this same instance, so callers
     * see later layout values and any edits they make change it.
     */
    private val drawRectF = RectF()

    fun getDrawRectF(): RectF {
        return drawRectF
    }

    //初始化
    fun init(
        spannedLayout: BaseSpannedLayout,
        canvasRendRectManager: CanvasRendRectManager? = null
    ) {
        this.canvasRendRectManager = canvasRendRectManager
        // Each call replaces the model and starts a new collector. With a null manager, collect is
        // never reached, so the job ends at once and clippingBounds stays empty.
        spannedEditModel = SpannedEditModel(context, spannedLayout, canvasRendRectManager)

        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = true
        collectJob = MainScope().launch {
            canvasRendRectManager?.rectRectState?.collect { rect ->
                // 存储接收到的rendRect
                AppLogger.PAINT.d("SelectViewModel", "New rendRect received: $rect")
                // MainScope runs on the main thread, so this write and invalidate happen on the
                // thread where dispatchDraw reads the rect.
                clippingBounds = rect

                invalidate()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.PAINT.d(TAG, "onDetachedFromWindow")
        // This stops the collector, and it does not start again on reattach unless init runs
        // again.
        collectJob?.cancel()
        collectJob = null
    }

    /**
     * Only edit views tagged with SimpleTextData that have empty text are placed by hand: the
     * tag's drawRectF is outset by spanPadding, so (100,50,300,80) with padding (8,4) becomes
     * (92,46,308,84). Non-empty text falls back to FrameLayout layout, and edit views without that
     * tag get no layout call here. Other children fill the layout only when its bounds changed.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (isSpannedEditView(child)) {
                if (child.tag is SimpleTextData) {
                    val textData = child.tag as? SimpleTextData
                    val height = child.height
                    textData?.let {
                        AppLogger.PAINT.d(
                            TAG,
                            "SpannedEditViewOnLayout: l = $l, textData.text = ${textData.text.length}${textData.drawRectF}, ${textData.contentRectF}"
                        )
                        drawRectF.set(textData.drawRectF)
                        drawRectF.inset(-spanPadding.first, -spanPadding.second)
                        if (TextUtils.isEmpty(textData.text)) {
                            child.layout(
                                drawRectF.left.toInt(),
                                drawRectF.top.toInt(),
                                drawRectF.right.toInt(),
                                drawRectF.bottom.toInt()
                            )
                        } else {
                            AppLogger.PAINT.d(TAG, "SpannedEditViewOnLayout textData.text is not empty")
                            super.onLayout(changed, l, t, r, b)
                        }
                    } ?: run {
                        super.onLayout(changed, l, t, r, b)
                    }
                }
            } else if (changed) {
                child?.layout(0, 0, r - l, b - t)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // The height comes from the model's content and is 0 before init. Under AT_MOST and
        // EXACTLY it is capped by the spec size, so content 1200 with AT_MOST 800 gives 800, while
        // UNSPECIFIED keeps 1200. The width is the spec size in every mode.
        height = spannedEditModel?.getContentHeight() ?: 0

        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                height =
                    Math.min(height, MeasureSpec.getSize(heightMeasureSpec))
            }

            MeasureSpec.EXACTLY -> {
                height =
                    Math.min(height, MeasureSpec.getSize(heightMeasureSpec))
            }

            MeasureSpec.UNSPECIFIED -> {
            }
        }

        val exactlyHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)

        // Children are measured with the final height as EXACTLY.
        measureChildren(widthMeasureSpec, exactlyHeightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onPositionChanged(view: View, x: Float, y: Float) {
        AppLogger.PAINT.d(TAG, "onPositionChanged: $x, $y")
        val contentRectF = spannedEditModel?.getTextData()?.contentRectF
        // x and y are an offset from the model's content rect, and working on a copy leaves the
        // model's rect untouched; for example, (10,10,110,60) moved by (5,-3) gives (15,7,115,57).
        val targetRectF = RectF(contentRectF)
        targetRectF.offset(x, y)
        // 超出移动边界时不更新位置
        val isOverBorder =
            canvasRendRectManager?.validateMoveBoundary(targetRectF, context) ?: false
        if (isOverBorder) {
            return
        }
        spannedEditModel?.offsetToRect(targetRectF)
    }

    override fun onPositionChangedEnd() {
        // Start and end bracket a drag in the model; the start coordinates are not used.
        spannedEditModel?.endEditRectAction()
    }

    override fun onPositionChangedStart(x: Float, y: Float) {
        spannedEditModel?.startEditRectAction()
    }

    companion object {
        private const val TAG = "BaseSpannedLayout"
    }

    /**
     * This does nothing before init, because the model is still null.
     */
    fun setVisibleSize(width: Float, height: Float) {
        spannedEditModel?.setVisibleSize(width, height)
    }
}
