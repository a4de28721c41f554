/*
 * Builds StaticLayout text layouts for text data, replacing empty text with the hint string so an
 * empty entry is measured and shown by its hint. A single TextPaint is created lazily and kept in
 * the inherited textPaint field. The override of obtainBuilder changes that paint's text size on
 * every call, so the size set for one layout carries over to the next. The second obtainBuilder
 * overload lays text out with the edit view's own paint and returns a finished layout rather than
 * a builder.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.content.Context
import android.graphics.Paint
import android.os.LocaleList
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.valberen.vfxsdk.doodleengine.R

import java.util.Locale

class TextStaticLayoutModel : BaseTextStaticLayoutModel<OplusTextData>() {

    /**
     * Lazily creates the text paint.
     */
    override fun getTextPaintWrapper(): TextPaint {
        // The paint's settings are fixed on the first call: the default locale, the right-to-left
        // check for elegant text height and textLocales are not read again later.
        if (textPaint == null) {
            textPaint = TextPaint().apply {
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                textAlign = Paint.Align.LEFT
                isAntiAlias = true
                //字亚像素渲染，不会对亚像素边缘再做额外处理
                isSubpixelText = true
                //优化字体渲染
                hinting = Paint.HINTING_ON
                // Elegant text height only for right-to-left locales
                isElegantTextHeight = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
            }
            textPaint?.textLocales = LocaleList.getDefault()
        }
        return textPaint!!
    }

    /**
     * 创建StaticLayout Builder
     *
     * @param context
     * @param textData
     * @param availableWidth
     * @return
     */
    override fun obtainBuilder(context: Context, textData: OplusTextData, availableWidth: Float): StaticLayout.Builder {
        //文本
        val rawText = textData.text
        val text: String = if (TextUtils.isEmpty(rawText)) context.resources.getString(
            R.string.canvas_input_text_hint
        ) else rawText
        //画笔
        val textPaint = getTextPaintWrapper().apply {
            // Changes the shared cached paint, so every later user of getTextPaintWrapper sees
            // this text size until the next call.
            textSize = textData.textSize
        }
        //builder
        val builder: StaticLayout.Builder = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            textPaint,
            availableWidth.toInt()
        )
            .setLineSpacing(0f, spacingMult)
            .setIncludePad(true)
            .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
            .setTextDirection(getTextDirectionHeuristic())
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)

        // Line height also takes the ascent and descent of fallback fonts into account, so glyphs
        // from fallback scripts are not clipped between lines.
        builder.setUseLineSpacingFromFallbacks(true)
        return builder
    }


    /**
     * Differs from the override: it uses the edit view's paint as is, a fixed 1.55 line-spacing
     * multiplier, high-quality line breaking and explicit normal alignment, and it returns the
     * built layout.
     */
    fun obtainBuilder(context: Context, textData: OplusTextData, et: OplusSpannedEditView, availableWidth: Int): StaticLayout {
        //文本
        val text =textData.text
        // Same hint substitution as the override, so when the text is empty the built layout takes
        // the hint's size.
        val initText: String = if (TextUtils.isEmpty((text))) context.resources.getString(
            R.string.canvas_input_text_hint
        ) else text
        //画笔
        val paint = et.getPaint()
        //builder
        val builder: StaticLayout.Builder = StaticLayout.Builder.obtain(
            initText,
            0,
            initText.length,
            paint,
            availableWidth
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1.55f)
            .setIncludePad(true)
            .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
            .setTextDirection(getTextDirectionHeuristic())
            .setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)

        builder.setUseLineSpacingFromFallbacks(true)
        return builder.build()
    }
}
