/*
 * Measures text with StaticLayout and places span rectangles inside a render area. Every layout
 * here uses the same settings: a 1.55 line-spacing multiplier, included font padding, a text
 * direction taken from the default locale, inter-word justification and fallback line spacing. All
 * measuring methods share one lazily created TextPaint and set its textSize just before building,
 * so the paint keeps whatever the last call left on it. The positioning methods work on copies of
 * rectangles, except adjustHorizontalInBounds, which changes both of its arguments.
 */
package com.valberen.vfxsdk.doodleengine.span.data

import android.content.Context
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.LocaleList
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger
import java.util.Locale
import kotlin.math.ceil

object SpanRectUtils {

    /**
     * Passed as spacingMult to every builder, so each line's height is scaled by 1.55; a 40px line
     * becomes about 62px before include-pad is added.
     */
    const val SPACEMULTI = 1.55f

    /**
     * 计算初始 Span Rect（不含 padding）
     */
    @JvmStatic
    fun calculateInitRectNoPadding(
        context: Context,
        text: String = context.resources.getString(R.string.canvas_input_text_hint)
    ): IntArray {
        // This sets textSize on the shared paint. isElegantTextHeight is not reset here, so it
        // keeps the value from the last calculateInitRectWithPadding call.
        val textPaint = textPaintWrapper
        val textSize = context.resources?.getDimension(R.dimen.input_text_size) ?: 0f
        textPaint.textSize = textSize

        // The 2000px width keeps short hint text on one line. Text wider than that still wraps,
        // and the result width then stays at or below about 2000.
        val builder = StaticLayout.Builder.obtain(
            /* source = */ text,
            /* start = */ 0,
            /* end = */ text.length,
            /* paint = */ textPaint,
            /* width = */ 2000   //固定一个足够大的宽度值
        )
            .setLineSpacing(/* spacingAdd = */ 0f, /* spacingMult= */ SPACEMULTI)
            .setIncludePad(/* includePad= */ true)
            .setTextDirection(textDirectionHeuristic)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)

        // With fallback line spacing, a line grows to fit the ascent and descent of any fallback
        // font it uses, so glyphs outside the main typeface can make lines taller.
        builder.setUseLineSpacingFromFallbacks(true)
        val staticLayout = builder.build()
        // 宽度取各行最大宽度（向上取整），高度取布局高度
        return intArrayOf(
            ceil((0 until staticLayout.lineCount).map {
                val lineWidth = staticLayout.getLineWidth(it)
                lineWidth
            }.maxOrNull() ?: 0f).toInt(),
            staticLayout.height
        )
    }

    /**
     * 计算初始 Span Rect（含水平 padding）
     */
    @JvmStatic
    fun calculateInitRectWithPadding(
        context: Context,
        text: String = context.resources.getString(R.string.canvas_input_text_hint)
    ): IntArray {
        val textPaint = this.textPaintWrapper
        val textSize = context.resources?.getDimension(R.dimen.input_text_size) ?: 0f
        textPaint.textSize = textSize

        val isLayoutRtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Elegant text height is turned on only for RTL layouts. The setting stays on the shared
        // paint and changes later measurements made by the other methods.
        textPaint.isElegantTextHeight = isLayoutRtl

        val builder = StaticLayout.Builder.obtain(
            /* source = */ text,
            /* start = */ 0,
            /* end = */ text.length,
            /* paint = */ textPaint,
            /* width = */ 2000   // 固定一个足够大的宽度值
        )
            .setLineSpacing(/* spacingAdd = */ 0f, /* spacingMult= */ SPACEMULTI)
            .setIncludePad(/* includePad= */ true)
            .setTextDirection(textDirectionHeuristic)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)

        builder.setUseLineSpacingFromFallbacks(true)

        val staticLayout = builder.build()

        val fontMetrics = textPaint.fontMetrics

        // This is a diagnostic log only and does not affect the returned size.
        AppLogger.BASIC.d(
            "SpanRectUtils", """
      === StaticLayout Debug ===
      textSize: $textSize
      height: ${staticLayout.height}
      lineCount: ${staticLayout.lineCount}
      typeface: ${textPaint.typeface}
      isElegantTextHeight: ${textPaint.isElegantTextHeight}
      letterSpacing: ${textPaint.letterSpacing}
      fontMetrics: top=${fontMetrics.top}, ascent=${fontMetrics.ascent}, descent=${fontMetrics.descent}, bottom=${fontMetrics.bottom}, leading=${fontMetrics.leading}
      lineHeight(0): ${if (staticLayout.lineCount > 0) staticLayout.getLineBottom(0) - staticLayout.getLineTop(0) else 0}
  """
        )

        val maxLineWidth = (0 until staticLayout.lineCount).map {
            staticLayout.getLineWidth(it)
        }.maxOrNull() ?: 0f

        // 计算最终的边界大小
        val horizontalPadding = context.resources?.getDimension(R.dimen.span_horizontal_padding) ?: 0f
        val verticalPadding = context.resources?.getDimension(R.dimen.span_vertical_padding) ?: 0f

        // Padding is added on both sides. The width is rounded up, but the height is truncated by
        // toInt. For example, maxLineWidth 100.3 with padding 8 gives ceil(116.3) = 117, and
        // height 62 with vertical padding 4.5 gives 71.
        val width = ceil(maxLineWidth + horizontalPadding * 2).toInt()
        val height = (staticLayout.height + verticalPadding * 2).toInt()

        return intArrayOf(
            width,
            height
        )
    }

    /**
     * 根据指定的文本、文字大小和最大宽度，返回考虑换行后的文本宽度和高度。
     * 
     * @param text 要渲染的文本。
     * @param textSize 文字大小。
     * @param width 文本的最大宽度。
     * @return 一个包含宽度和高度的 int 数组，第一个元素是宽度，第二个元素是高度。
     */
    @JvmStatic
    fun calculateRectNoPadding(
        text: String,
        textSize: Float,
        width: Int
    ): IntArray {
        val textPaint = this.textPaintWrapper
        textPaint.textSize = textSize

        // The caller's width is the wrap width, so long text breaks into several lines. Only this
        // builder uses the high-quality break strategy.
        val builder = StaticLayout.Builder.obtain(
            /* source = */ text,
            /* start = */ 0,
            /* end = */ text.length,
            /* paint = */ textPaint,
            /* width = */ width
        )
            .setLineSpacing(/* spacingAdd = */ 0f, /* spacingMult= */ SPACEMULTI)
            .setIncludePad(/* includePad= */ true)
            .setTextDirection(textDirectionHeuristic)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)
            .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)

        builder.setUseLineSpacingFromFallbacks(true)
        val staticLayout = builder.build()
        // The width can be smaller than the width argument when no line fills it. The height
        // covers all wrapped lines.
        return intArrayOf(
            ceil((0 until staticLayout.lineCount).map {
                val lineWidth = staticLayout.getLineWidth(it)
                lineWidth
            }.maxOrNull() ?: 0f).toInt(),
            staticLayout.height
        )
    }

    /**
     * 修正文本位置，使其在指定的渲染矩形内。
     *
     * @param context 上下文对象，用于获取资源
     * @param textLocation 原始文本位置的矩形，不会被修改。
     * @param mRendRect 要限制修正的渲染范围矩形。
     * @return 修正后的新矩形；无法修正时返回传入的 textLocation。
     */
    @JvmStatic
    fun fixTextLocationInRendRect(context: Context?, textLocation: RectF, mRendRect: RectF): RectF {
        // RectF.isEmpty is true when left >= right or top >= bottom. This early return, and the
        // others before the copy, hand back the caller's own instance rather than a new one.
        if (mRendRect.isEmpty || textLocation.isEmpty) return textLocation

        context ?: return textLocation // 上下文为空，直接返回
        
        // 获取边距尺寸
        val rotateHandleRadius = context.resources.getDimension(R.dimen.lasso_rotate_handle_out_radius)
        val horizontalPadding = TextTools.getDefaultSpanPadding(context).first.toFloat()
        val verticalPadding = TextTools.getDefaultSpanPadding(context).second.toFloat()
        
        // 外边距规则：
        // 1. 左右边距：旋转手柄半径 + 1 + 默认水平 padding * 2
        // 2. 上下边距：默认垂直 padding * 2
        val expandRadius = 1F
        // The margin applies to each side. For example, a handle radius of 20 and a default
        // horizontal padding of 8 give 8*2 + 20 + 1 = 37.
        val horizontalMargin = horizontalPadding * 2 + (rotateHandleRadius + expandRadius)
        val verticalMargin = verticalPadding * 2
        
        // 检查内缩后的 mRendRect 是否有效
        val innerRendRect = RectF(
            mRendRect.left + horizontalMargin,
            mRendRect.top + verticalMargin,
            mRendRect.right - horizontalMargin,
            mRendRect.bottom - verticalMargin
        )
        
        // 如果内缩后的矩形无效，则直接返回原始矩形
        if (innerRendRect.width() <= 0f || innerRendRect.height() <= 0f) {
            return textLocation
        }

        // 创建一个新的 RectF 用于结果，避免直接修改原始对象
        val result = RectF(textLocation)

        // 复用原始 textLocation 的宽高，避免重复计算
        val rectWidth = textLocation.width()
        val rectHeight = textLocation.height()

        // 水平方向调整
        if (result.right > innerRendRect.right) {
            result.right = innerRendRect.right
            result.left = result.right - rectWidth
            // 再次检查，如果调整后左侧越界，直接对齐左侧边界
            if (result.left < innerRendRect.left) {
                result.left = innerRendRect.left
                result.right = result.left + rectWidth
            }
        } else if (result.left < innerRendRect.left) {
            result.left = innerRendRect.left
            result.right = result.left + rectWidth
            // 再次检查，如果调整后右侧越界，直接对齐右侧边界
            if (result.right > innerRendRect.right) {
                result.right = innerRendRect.right
                result.left = result.right - rectWidth
            }
        }

        // 垂直方向调整
        if (result.bottom > innerRendRect.bottom) {
            result.bottom = innerRendRect.bottom
            result.top = result.bottom - rectHeight
            // 再次检查，如果调整后顶部越界，直接对齐顶部边界
            if (result.top < innerRendRect.top) {
                result.top = innerRendRect.top
                result.bottom = result.top + rectHeight
            }
        } else if (result.top < innerRendRect.top) {
            result.top = innerRendRect.top
            result.bottom = result.top + rectHeight
            // 再次检查，如果调整后底部越界，直接对齐底部边界
            if (result.bottom > innerRendRect.bottom) {
                result.bottom = innerRendRect.bottom
                result.top = result.bottom - rectHeight
            }
        }

        // Width and height always equal those of textLocation; only the position moves.
        return result
    }

    /**
     * bounds.inset shrinks the caller's RectF in place by twice the padding on each side (padding
     * 8 trims 16 from the left and 16 from the right). Only one edge is checked, so a rect wider
     * than bounds gets its left edge aligned and overflows on the right.
     */
    private fun adjustHorizontalInBounds(rect: RectF, context: Context, bounds: RectF) {
        val paddingHorizontal = (context.resources?.getDimension(R.dimen.span_horizontal_padding) ?: 0f) * 2
        bounds.inset(paddingHorizontal, 0f)
        val width = rect.width()
        if (rect.left < bounds.left) {
            rect.left = bounds.left
            rect.right = rect.left + width
        } else if (rect.right > bounds.right) {
            rect.right = bounds.right
            rect.left = rect.right - width
        }
    }

    /**
     * 获取结合填入文字后的矩形
     */
    fun calculateSpanRect(
        context: Context,
        canvasRendRectManager: CanvasRendRectManager?,
        visibleWidth: Int,
        visibleHeight: Int,
        text: String,
        pointF: PointF
    ): RectF {
        // 计算边距总和
        val horizontalPadding = (context.resources?.getDimension(R.dimen.span_horizontal_padding) ?: 0f) * 2
        val verticalPadding = context.resources?.getDimension(R.dimen.span_vertical_padding)

        val defaultSpanPadding: Pair<Float, Float> =
            TextTools.getDefaultSpanPadding(context)
        // Twice the default span padding is subtracted from the available width on top of twice
        // the resource padding. For example, 1080 - 16 - 20 = 1044.
        val padding = defaultSpanPadding.first.toFloat() * 2
        // 处理可用宽度
        var rendRect = canvasRendRectManager?.rendRect
        // When there is no render rect, or it is empty, the visible view size stands in as the
        // bounds.
        if (null == rendRect || rendRect.isEmpty) {
            // 默认最大宽度
            rendRect = RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat())
        }

        var availableWidth = rendRect.run {
            if (isEmpty) visibleWidth.toFloat() else width()
        }.minus(horizontalPadding).minus(padding)

        val textSize = context.resources?.getDimension(R.dimen.input_text_size) ?: 0f

        AppLogger.PAINT.d("SpanRectUtils", "calculateSpanRect: $visibleWidth ${rendRect.width()}")

        // Empty text is replaced by the hint inside obtainBuilderDefaultInsert, so an empty span
        // is sized for the hint.
        val layout = obtainBuilderDefaultInsert(context, text, textSize, availableWidth)?.build()
        // A single line uses its real width. Wrapped text uses the layout width, which equals
        // availableWidth truncated, so multi-line spans fill the whole available width.
        val textWidth = if (null != layout && layout.lineCount == 1) {
            layout.getLineWidth(0).toInt()
        } else {
            layout?.width ?: 0
        }
        val textHeight = layout?.height ?: 0

        // The rect is centred on pointF using the measured size.
        val defaultRect = RectF(
            pointF.x - textWidth / 2f,
            pointF.y - textHeight / 2f,
            pointF.x + textWidth / 2f,
            pointF.y + textHeight / 2f
        )
        // Only horizontal placement is corrected. The vertical position stays centred on pointF
        // even if it lies outside the bounds.
        adjustHorizontalInBounds(
            defaultRect,
            context,
            if (rendRect.isEmpty) RectF(0f, 0f, visibleWidth.toFloat(), visibleHeight.toFloat()) else rendRect
        )
        return defaultRect

    }

    /**
     * @param layoutDirection rtl或者ltr
     */
    fun RectF.getHorizontallyPaddedRectF(
        bounds: RectF,
        context: Context,
        layoutDirection: Int
    ): RectF {
        // The margin on each side is ceil(padding*2). For example, a default padding of 8 gives 16
        // on the left and 16 on the right.
        val horizontalPadding: Int = ceil(TextTools.getDefaultSpanPadding(context).first
            .toFloat() * 2).toInt()
        val rect = RectF(this)
        // A rect wider than the space between the margins is resized to fill exactly that space.
        // Its height is unchanged.
        if (rect.width() > (bounds.width() - horizontalPadding * 2)) {
            rect.left = bounds.left + horizontalPadding
            rect.right = bounds.right - horizontalPadding
            return rect
        }
        // Because the rect now fits, at most one side can overflow, so the RTL and LTR orders give
        // the same shift.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            val maxRight = bounds.right - horizontalPadding
            if (rect.right > maxRight) {
                val dx = -(rect.right - maxRight)
                if (dx < 0) {
                    rect.offset(dx, 0f)
                }
            } else {
                val minLeft = bounds.left + horizontalPadding
                if (rect.left < minLeft) {
                    val dx = minLeft - rect.left
                    if (dx > 0) {
                        rect.offset(dx, 0f)
                    }
                }
            }
        } else {
            val minLeft = bounds.left + horizontalPadding
            if (rect.left < minLeft) {
                val dx = minLeft - rect.left
                if (dx > 0) {
                    rect.offset(dx, 0f)
                }
            } else {
                val maxRight = bounds.right - horizontalPadding
                if (rect.right > maxRight) {
                    val dx = -(rect.right - maxRight)
                    if (dx < 0) {
                        rect.offset(dx, 0f)
                    }
                }
            }
        }
        return rect
    }

    /**
     * This is read on each access from Locale.getDefault(), not from any view's layout direction.
     * RTL locales give the RTL heuristic and every other locale gives LTR.
     */
    val textDirectionHeuristic: TextDirectionHeuristic
        get() {
            val locale = Locale.getDefault()
            return when (TextUtils.getLayoutDirectionFromLocale(locale)) {
                View.LAYOUT_DIRECTION_RTL -> TextDirectionHeuristics.RTL
                else -> TextDirectionHeuristics.LTR
            }
        }

    fun obtainBuilderDefaultInsert(
        context: Context,
        insertText: String,
        textSize: Float,
        availableWidth: Float
    ): StaticLayout.Builder? {
        // Both null and empty input fall back to the hint string.
        val textWrapper = if (TextUtils.isEmpty(insertText)) context.resources.getString(R.string.canvas_input_text_hint) else insertText
        val textPaint = textPaintWrapper
        textPaint.textSize = textSize
        val builder = StaticLayout.Builder.obtain(
            /* source = */ textWrapper,
            /* start = */ 0,
            /* end = */ textWrapper.length,
            /* paint = */  textPaint,
            /* width = */  availableWidth.toInt()
        )
            .setLineSpacing(/* spacingAdd = */ 0f, /* spacingMult= */ SPACEMULTI)
            .setIncludePad(/* includePad= */ true)
            .setTextDirection(textDirectionHeuristic)
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)

        builder.setUseLineSpacingFromFallbacks(true)
        // The builder is returned unbuilt so the caller can change it before build. The shown code
        // always returns a non-null builder.
        return builder
    }

    /**
     * If this is assigned from outside, the getter below uses that paint as it is, without
     * applying its setup.
     */
    var textPaint: TextPaint? = null
    val textPaintWrapper: TextPaint
        get() {
            if (textPaint == null) {
                // The paint is created on first access and cached; later calls reuse it along with
                // any textSize or elegant-height changes.
                val paint = TextPaint()
                textPaint = paint
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.textAlign = Paint.Align.LEFT
                paint.isAntiAlias = true
                // 开启subpixel文本
                paint.isSubpixelText = true
                paint.hinting = Paint.HINTING_ON
                // Text locales are read once, when the paint is created, so later changes to the
                // default locale list do not reach this paint.
                textPaint?.textLocales = LocaleList.getDefault()
            }
            // This is non-null here because the branch above assigns it whenever it was null.
            return textPaint!!
        }
}
