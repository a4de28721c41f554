/*
 * Builds a StaticLayout.Builder for one SimpleTextData. If the text is empty, it uses the hint
 * string. It applies size, colour, underline and bold/italic flags to the paint objects from the
 * base class, and sets the text direction from a value stored earlier through setLayoutDirection.
 * Each build also recomputes ratio from the draw rectangle width, so ratio reflects the last text
 * built. Call setLayoutDirection before obtainBuilder for the direction to take effect.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.view.View
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.BaseTextStaticLayoutModel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.data.TextStyle
import kotlin.math.ceil

class TextStaticLayoutModel : BaseTextStaticLayoutModel<SimpleTextData>() {

    /**
     * Its default 0 is not LAYOUT_DIRECTION_RTL, so text is laid out left to right until a
     * direction is set.
     */
    private var viewLayoutDirection = 0

    /**
     * ratio 文本绘制宽度与1000的比值
     */
    var ratio: Float = 1f
        private set

    fun setLayoutDirection(direction: Int) {
        viewLayoutDirection = direction
    }

    /**
     * 根据文本数据构建[StaticLayout.Builder]
     */
    override fun obtainBuilder(
        context: Context,
        textData: SimpleTextData,
        availableWidth: Float
    ): StaticLayout.Builder {
        var viewText = textData.text
        // Null or empty text falls back to the hint string, so an empty text box still gets a
        // layout with visible content.
        if (TextUtils.isEmpty(viewText)) {
            viewText = context.resources?.getString(R.string.canvas_input_text_hint)
        }
        AppLogger.PAINT.d(
            TAG,
            "obtainBuilder: textW:${textData.drawRectF.width()} available:$availableWidth"
        )
        // The width is rounded up before dividing, so a width of 499.2 gives 500 / 1000 = 0.5.
        ratio = ceil(textData.drawRectF.width()) / 1000
        // Rounding up means a width of 120.3 becomes 121, so the layout is never narrower than the
        // available space.
        val viewWidth = ceil(availableWidth).toInt()
        val viewTextPaint = getTextPaintWrapper()
        viewTextPaint.textSize = textData.textSize
        viewTextPaint.color = textData.textColor

        textPaint?.apply {
            // Each style is one bit in textStyle, and masking tests that bit alone, so underline,
            // bold and italic can be combined.
            isUnderlineText = (textData.textStyle and TextStyle.UNDERLINE.value) == TextStyle.UNDERLINE.value
        }

        var isBold = false
        if ((textData.textStyle and TextStyle.BOLD.value) == TextStyle.BOLD.value) {
            isBold = true
            textPaint?.apply {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }

        if ((textData.textStyle and TextStyle.ITALIC.value) == TextStyle.ITALIC.value) {
            textPaint?.apply {
                // Italic is checked after bold, so when both bits are set the result is
                // BOLD_ITALIC and italic does not replace bold.
                typeface = if (isBold) {
                    Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                } else {
                    Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
                }
            }
        }
        // With neither bold nor italic set the typeface is reset to normal, because the paint may
        // still carry a bold or italic face from earlier text.
        if (!isBold && (textData.textStyle and TextStyle.ITALIC.value) != TextStyle.ITALIC.value) {
            textPaint?.apply {
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
        }
        // Only an exact LAYOUT_DIRECTION_RTL selects RTL; any other stored value lays the text out
        // left to right.
        val textDirectionHeuristic = if (viewLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
            TextDirectionHeuristics.RTL
        } else {
            TextDirectionHeuristics.LTR
        }
        AppLogger.PAINT.d(
            TAG,
            "obtainBuilder: isRtl： ${viewLayoutDirection == View.LAYOUT_DIRECTION_RTL}"
        )

        val staticLayoutBuilder = StaticLayout.Builder.obtain(
            viewText!!,
            0,
            viewText.length,
            viewTextPaint,
            viewWidth
        )
            .setLineSpacing(0f, spacingMult)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(true)
            .setTextDirection(textDirectionHeuristic)
        // Fallback fonts with taller ascent or descent may raise the line height, so their glyphs
        // are not clipped by the primary font's metrics.
        staticLayoutBuilder.setUseLineSpacingFromFallbacks(true)
        return staticLayoutBuilder
    }

    companion object {
        const val TAG = "GalnoliaTextStaticLayoutModel"
    }
}
