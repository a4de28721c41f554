/*
 * Draws a drag shadow as a stack: the content card at the content's scale, with up to two smaller
 * cards offset behind it when several items are dragged. updateShadowContent must be called first.
 * It stores the content, caps the item count, computes the wrapper size and shadow paint, and
 * builds the view used for the back cards. measureShadowBg then sizes that view, onMeasure reports
 * the wrapper size plus padding, and onDraw paints the back cards from farthest to nearest before
 * the content card. The whole view is drawn at 85% alpha.
 */
package com.nearme.note.drag.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.math.min
import kotlin.math.pow

/**
 * @see {@link com.nearme.note.drag.shadow.DefaultShadowContent} for example to using
 */
class ShadowWrapperView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        private const val TAG = "ShadowWrapperView"
        private const val SHADOW = 2
        private const val SHADOW_ALPHA = 0.85f
        private const val ITEM_SCALE = 0.9
        private const val MAX_SHADOW = 3
    }

    /**
     * These hold the scaled content size and are valid only after updateShadowContent.
     */
    private var wrapperWidth = -1f
    private var wrapperHeight = -1f
    private var wrapperItemCount = 0
    private var itemMarginTop: Float =
        resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_marginTop).toFloat()
    /**
     * updateShadowContent multiplies this by the content scale when that scale is above 1, on each
     * call.
     */
    private var layoutPadding =
        resources.getDimensionPixelOffset(R.dimen.drag_shadow_item_layout_padding).toFloat()
    private val shadowDy =
        resources.getDimensionPixelOffset(R.dimen.drag_shadow_dy).toFloat()

    private val mShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var shadowContent: ShadowContent? = null
    private var shadowBgView: COUIRoundImageView? = null

    init {
        alpha = SHADOW_ALPHA
    }

    /**
     * Lays out the back-card view at the unscaled content size. drawItem reads its width and
     * height, so this must run before drawing, or the back cards have zero size.
     */
    fun measureShadowBg() {
        val content = shadowContent ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "measureShadowBg")
        shadowBgView?.let {
            it.measure(
                MeasureSpec.makeMeasureSpec(
                    content.contentWidth.toInt(),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    content.contentHeight.toInt(),
                    MeasureSpec.EXACTLY
                )
            )
            it.layout(0, 0, content.contentWidth.toInt(), content.contentHeight.toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (shadowContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // Always reports the wrapper size plus padding on both sides, overriding any super result,
        // e.g. a 100x120 wrapper with 10px padding gives 120x140.
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(
                (wrapperWidth + layoutPadding * 2).toInt(),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                (wrapperHeight + layoutPadding * 2).toInt(),
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        val content = shadowContent
        if (content == null) {
            super.onDraw(canvas)
            return
        }
        canvas.save()
        canvas.translate(layoutPadding, layoutPadding)
        mShadowPaint.color = content.contentBgColor
        // The highest index is drawn first, so nearer, larger cards overlap farther ones; with
        // three items, index 2 is drawn and then index 1.
        for (i in (wrapperItemCount - 1) downTo 1) {
            // skip content-self index 0, use drawContent
            drawItem(canvas, i, content)
        }
        drawContent(canvas, content)
        canvas.restore()
    }

    private fun drawContent(canvas: Canvas, content: ShadowContent) {
        canvas.save()
        canvas.scale(content.scale, content.scale)
        if (!content.isDrawContentBg) {
            mShadowPaint.color = content.context.getColor(R.color.drag_shadow_bg_color)
        }
        canvas.drawRoundRect(
            0f,
            0f,
            content.contentWidth,
            content.contentHeight,
            content.shadowRadius,
            content.shadowRadius,
            mShadowPaint
        )
        content.drawContent(canvas)
        canvas.restore()
    }

    /**
     * Each back card is scaled by 0.9 to the power of its index times the content scale, shifted
     * right by half the lost width, and shifted down by twice the matching height offset plus
     * index times itemMarginTop. For example, index 1, content scale 1, a 200x100 card and a 6px
     * margin give scale 0.9, offsetRatio 0.05, tx 10 and ty 16. Nothing is drawn when shadowBgView
     * is null.
     */
    private fun drawItem(canvas: Canvas?, index: Int, content: ShadowContent) {
        canvas?.run {
            val savedCount = save()
            val scale = ITEM_SCALE.pow(index)
            shadowBgView?.let {
                val offsetRatio = (1 - scale) * content.scale / 2
                val tx = (it.width * offsetRatio).toFloat()
                val ty = (offsetRatio * it.height).toFloat() * 2 + index * itemMarginTop
                translate(tx, ty)
                val itemScale = (content.scale * scale).toFloat()
                this.scale(itemScale, itemScale)
                drawRoundRect(
                    0f,
                    0f,
                    it.width.toFloat(),
                    it.height.toFloat(),
                    content.shadowRadius,
                    content.shadowRadius,
                    mShadowPaint
                )
                it.draw(canvas)
            }
            restoreToCount(savedCount)
        }
    }

    /**
     * Each item after the first adds itemMarginTop, e.g. 3 items with a 6px margin give 12; none
     * or one item gives 0.
     */
    fun getItemsExtraHeight(): Float {
        return if (wrapperItemCount < 1) {
            0f
        } else {
            (wrapperItemCount - 1) * itemMarginTop
        }
    }

    fun updateShadowContent(shadowContent: ShadowContent) {
        this.shadowContent = shadowContent
        // Capped at MAX_SHADOW, so at most two back cards are drawn however many items are
        // dragged; e.g. 5 items become 3.
        wrapperItemCount = min(shadowContent.itemCount, MAX_SHADOW)
        wrapperWidth = shadowContent.contentWidth * shadowContent.scale
        wrapperHeight = shadowContent.contentHeight * shadowContent.scale + getItemsExtraHeight()
        // The shared paint casts the content's shadow downward by shadowDy, for both the content
        // card and the back cards.
        mShadowPaint.setShadowLayer(shadowContent.shadowBlur, 0f, shadowDy, shadowContent.shadowColor)
        if (wrapperItemCount > 1) {
            // The back-card view exists only when more than one item is shown. It uses the grid
            // item drawable, recolored to the card background attribute, with no image.
            shadowBgView =
                COUIRoundImageView(shadowContent.context).apply {
                    measure(
                        MeasureSpec.makeMeasureSpec(
                            shadowContent.contentWidth.toInt(),
                            MeasureSpec.EXACTLY
                        ),
                        MeasureSpec.makeMeasureSpec(
                            shadowContent.contentHeight.toInt(),
                            MeasureSpec.EXACTLY
                        )
                    )
                    this.setType(SHADOW)
                    background = null
                    val gradientDrawable =
                        (ContextCompat.getDrawable(
                            shadowContent.context,
                            R.drawable.bg_grid_item
                        ) as GradientDrawable).apply {
                            setColor(
                                COUIContextUtil.getAttrColor(
                                    shadowContent.context,
                                    R.attr.couiColorCardBackground
                                )
                            )
                        }
                    this.background = gradientDrawable
                    setImageDrawable(null)
                }
        }
        if (shadowContent.scale > 1f) {
            layoutPadding *= shadowContent.scale
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "wrapperWidth=$wrapperWidth wrapperHeight=$wrapperHeight vw=${shadowContent.contentWidth} " +
                    "vh=${shadowContent.contentHeight} eh=${getItemsExtraHeight()} p=$layoutPadding"
        )
        postInvalidate()
    }

    /**
     * contentWidth and contentHeight are unscaled. The wrapper applies scale to the canvas before
     * calling drawContent, so content draws in unscaled coordinates. release does nothing by
     * default.
     */
    interface ShadowContent {
        val scale: Float
        val contentWidth: Float
        val contentHeight: Float
        val context: Context
        val itemCount: Int
        val shadowRadius: Float
        val shadowColor: Int
        val shadowBlur: Float
        val contentBgColor: Int
        val isDrawContentBg: Boolean
        fun drawContent(canvas: Canvas)

        fun release() {}
    }
}
