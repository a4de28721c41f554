/*
 * Draws a checkbox icon in the leading margin of a to-do paragraph, makes the last line tall
 * enough for the icon, fades the text when checked, and flips the checked flag on click. The live
 * flag is kept in state, not in the constructor's checked value, and getDrawable, chooseHeight,
 * updateDrawState and clone all read state.checked. drawLeadingMargin recomputes iconBounds and
 * touchBounds on every first-line draw, and onTouchAt tests touches against touchBounds. A touch
 * can therefore only hit once the span has been drawn at least once.
 */
package com.oplus.richtext.core.spans.checkbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.util.Log
import android.widget.EditText
import androidx.annotation.RequiresApi
import com.heytap.baselib.database.AppInfoUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.R
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.spans.AttributedSpan
import com.oplus.richtext.core.spans.LeadingSpan
import com.oplus.richtext.core.spans.TaggedSpan
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.core.utils.TodoStatusReporter

/**
 * Checkbox drawn in the leading margin of a to-do line.
 */
class CheckBoxSpan(
    val drawables: Array<Drawable?>? = null,
    val checked: Boolean = false,
    override val tag: String = "input",
    override val attributes: HtmlAttributes = HtmlAttributes()
) : CharacterStyle(), LeadingSpan, LeadingMarginSpan, LineHeightSpan, CheckboxTouchTarget {

    val context: Context? = null

    private val iconBounds = Rect()
    /**
     * Span offsets recorded during drawing and used only in the click log.
     */
    private var start = 0
    private var end = 0
    private var pressed = false

    /**
     * 具有可点击功能的触摸区域
     */
    private val touchBounds: Rect = Rect()

    /**
     * The checked attribute is written only when the span starts checked, and later toggles do not
     * update it.
     */
    init {
        attributes["type"] = "checkbox"
        if (checked) {
            attributes["checked"] = "checked"
        }
    }

    private val checkedDrawable by lazy {
        RichUiHelper.checkboxChecked
    }
    private val uncheckedDrawable by lazy {
        RichUiHelper.checkboxUnchecked
    }
    /**
     * Falls back to 0 when no application context is available, so the margin then takes no width.
     */
    private val leadingMargin = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.number_span_leading_margin) ?: 0

    /**
     * Extra width added to both sides of the icon to make the horizontal hit area larger.
     */
    private val clickOffset = RichUiHelper.appContext?.resources?.getDimensionPixelOffset(R.dimen.checkbox_click_offset) ?: 0

    val state = CheckboxState().apply { this.checked = checked }

    override fun onTouchAt(editText: EditText, xWithPaddings: Int, yWithPaddings: Int): Boolean {
        // Converts view coordinates to layout coordinates, the space touchBounds is drawn in. For
        // example, a touch at y=300 with scrollY=500 and top padding 20 maps to 780.
        val x = xWithPaddings - editText.compoundPaddingLeft
        val y = yWithPaddings + editText.scrollY - editText.compoundPaddingTop
        return touchBounds.contains(x, y)
    }

    override fun getLeadingMargin(first: Boolean) = leadingMargin

    override fun applyInlineStyleAttributes(output: Editable, start: Int, end: Int) {
        AttributedSpan.AttributedSpanHelper.applyAlignment(start, end, (output as TextNode), this)
    }

    /**
     * Index 0 holds the checked icon and index 1 the unchecked icon. A null array or a null entry
     * falls back to the shared RichUiHelper drawable.
     */
    fun getDrawable(checked: Boolean): Drawable {
        return if (drawables != null) {
            drawables[if (checked) 0 else 1] ?: if (checked) {
                checkedDrawable
            } else {
                uncheckedDrawable
            }
        } else {
            if (checked) {
                checkedDrawable
            } else {
                uncheckedDrawable
            }
        }
    }

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        // Only the line that ends at the span's end is grown, so the extra height falls below the
        // paragraph's last line.
        if (end == (text as Spanned).getSpanEnd(this)) {
            // check if we need to expand line height but also compensate for lineExtra
            val height: Int = getDrawable(state.checked).intrinsicHeight
            // For example, an icon 60 high, with v and spanstartv at 0 and descent minus ascent at
            // 50, gives dDescent 10, and the descent grows by 10.
            val dDescent = height - (v + fm.descent - fm.ascent - spanstartv)
            if (dDescent > 0) {
                // Update the descent, to make the line expanded below
                fm.descent += dDescent
            }
            val dBottom = height - (v + fm.bottom - fm.top - spanstartv)
            if (dBottom > 0) {
                // Update the bottom, to make the line expanded below
                fm.bottom += dBottom
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Alpha 76 is about 30% opacity, which dims the text of a checked item.
        ds.alpha = if (state.checked) 76 else 255
    }

    override fun onClick() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CheckBoxSpan", "click checkbox span[$start, $end]")
        // The reported code is 0 when the item becomes checked and 1 when it becomes unchecked.
        state.checked = !state.checked
        if (state.checked) {
            (context ?: RichUiHelper.appContext)?.let { TodoStatusReporter.reportTodoStatus(it, 0) }
        } else {
            (context ?: RichUiHelper.appContext)?.let { TodoStatusReporter.reportTodoStatus(it, 1) }
        }
    }

    override fun clone(): Any {
        // The copy keeps the current checked state but gets a new default tag and attributes.
        return CheckBoxSpan(drawables, state.checked)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun drawLeadingMargin(
        canvas: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        // The start is refreshed on every line, while the end and the bounds are updated only on
        // the first line.
        this.start = (text as Spanned).getSpanStart(this)
        if (first) {
            this.end = text.getSpanEnd(this)
            // The top is taken from the span start, so the icon lines up with the paragraph's
            // first line.
            val line = layout.getLineForOffset(this.start)
            val lineTop = layout.getLineTop(line)
            val drawable: Drawable = getDrawable(state.checked)
            val textSize = p.textSize
            // 对checkbox进行字体大小的缩放
            p.setTextSize(textSize * AppInfoUtil.getScale(text, start, end))
            // For example, a text height of 50 and an icon height of 40 give an offset of 5. If
            // the icon is taller than the text, the offset is negative and is clamped to 0.
            val offset =
                ((p.fontMetrics.descent - p.fontMetrics.ascent - drawable.intrinsicHeight) / 2).toInt()
            val drawableTop = lineTop + if (offset < 0) 0 else offset
            iconBounds.apply {
                this.top = drawableTop
                this.bottom = drawableTop + drawable.intrinsicHeight
            }
            // In right-to-left text, x is the margin's right edge, so the icon extends leftward
            // from it.
            if (dir < 0) {
                iconBounds.right = x
                iconBounds.left = x - drawable.intrinsicWidth
            } else {
                iconBounds.left = x
                iconBounds.right = x + drawable.intrinsicWidth
            }
            touchBounds.apply {
                this.top = iconBounds.top
                this.bottom = iconBounds.bottom
                left = iconBounds.left - clickOffset
                right = iconBounds.right + clickOffset
            }
            drawable.bounds = iconBounds
            drawable.draw(canvas)
            p.setTextSize(textSize)
        }
    }

    override val startTag: String
        get() = TaggedSpan.TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    override fun setPressed(pressed: Boolean) {
        if (this.pressed != pressed) {
            this.pressed = pressed
        }
    }
}
