/*
 * Shows a non-negative integer whose digits roll vertically when it changes. Style attributes set
 * up a shared Paint, and TextManager turns each new value into one DigitColumn per digit.
 * setNumber either starts those columns' animators with staggered delays or moves them straight to
 * their end state. Every animation frame requests layout and a redraw, so onMeasure adds up the
 * columns' changing widths and onDraw paints the columns from left to right.
 */
package com.oplus.note.scenecard.todo.ui.animation.rolltext

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.oplus.note.scenecard.R

class RollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val ZERO = 0
    }

    private var textColor = 0xFF000000.toInt()
        set(value) {
            if (field == value) return
            field = value
            paint.color = value
            invalidate()
        }

    private var textStyle = Typeface.NORMAL

    private var typeface: Typeface?
        get() = paint.typeface
        set(value) {
            // Applies textStyle on top of the given family, and other styles use the family as it
            // is; metrics are refreshed because glyph sizes may change.
            val refTypeface = when (textStyle) {
                Typeface.BOLD -> Typeface.create(value, Typeface.BOLD)
                Typeface.ITALIC -> Typeface.create(value, Typeface.ITALIC)
                Typeface.BOLD_ITALIC -> Typeface.create(value, Typeface.BOLD_ITALIC)
                else -> value
            }
            paint.typeface = refTypeface
            textManager.updateMetrics()
            requestLayout()
            invalidate()
        }

    private val paint = Paint()

    private val textManager = TextManager(paint)

    init {
        val defaultTextSize = context.resources.getDimension(R.dimen.todo_count_text_size)
        var text = ""
        var textSize = defaultTextSize
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.RollingTextView,
            defStyleAttr,
            0
        )

        run {
            text = a.getString(R.styleable.RollingTextView_android_text) ?: ""
            textColor = a.getColor(R.styleable.RollingTextView_android_textColor, textColor)
            textSize = a.getDimension(R.styleable.RollingTextView_android_textSize, textSize)
            textStyle =
                a.getInt(R.styleable.RollingTextView_android_textStyle, textStyle)
        }

        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 2f
        paint.isAntiAlias = true

        // Assigning the typeface to itself runs its setter, so the bold or italic from textStyle
        // takes effect.
        if (textStyle != Typeface.NORMAL) {
            typeface = typeface
        }

        // With COMPLEX_UNIT_PX the value comes back unchanged, because getDimension already
        // returns pixels.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            textSize,
            (this.context?.resources ?: Resources.getSystem()).displayMetrics
        )
        paint.textSize = textSize
        textManager.updateMetrics()
        requestLayout()
        invalidate()
        // Text that is not an integer becomes 0; because currentNumber starts at 0, a value of 0
        // returns early and leaves no columns.
        setNumber(text.runCatching { toInt() }.getOrDefault(0), false)
        a.recycle()
    }

    /**
     * Multiplies the widest digit width by the digit count and adds horizontal padding; for 125,
     * that is three digit widths plus padding.
     */
    fun getTextWidth(textCount: Int): Float {
        return textManager.measureMaxDigitWidth(paint) * textCount.toString().length + paddingStart + paddingEnd
    }

    val text: Int
        get() {
            return textManager.currentNumber
        }

    fun setNumber(value: Int, animate: Boolean) {
        // The equality check runs before negative values are clamped to 0.
        if (text == value) return
        val targetNumber = value.coerceAtLeast(0)

        if (animate) {
            textManager.setNumber(targetNumber)

            val updateListener = object : DigitColumn.UpdateListener {
                override fun onUpdate() {
                    // Layout is requested on every frame because column widths change as blank
                    // slots appear or disappear.
                    requestLayout()
                    invalidate()
                }
            }

            /* set updateListener */
            textManager.columns.forEach {
                it.updateListener = updateListener
            }

            textManager.columns.forEachIndexed { index, column ->

                val startDelay = ((textManager.columns.size - 1 - index) * 50L) //ms
                val duration = 500L - startDelay
                column.animator.run {
                    if (isRunning) {
                        cancel()
                    }
                    this.duration = duration
                    this.startDelay = startDelay
                    start()
                }
            }
        } else {
            textManager.setNumber(targetNumber)
            // Without animation, each column jumps to its final entry with no offset.
            textManager.columns.forEach {
                it.currentDigit = it.digits.lastOrNull() ?: DigitColumn.BLANK
                it.offset = 0.0
            }
            requestLayout()
            invalidate()
        }
        contentDescription = "%d".format(text)
    }

    /**
     * Places the baseline so that the glyph box from ascent to descent sits centred in a line of
     * lineHeight.
     */
    override fun getBaseline(): Int {
        val metrics: Paint.FontMetrics = paint.fontMetrics
        val lineHeight = textManager.lineHeight
        return ((metrics.descent - metrics.ascent) / 2 - metrics.descent + lineHeight / 2).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Shifts down by the font's top so that entries drawn at dy 0 fit inside the line.
        canvas.translate(0f, textManager.baselineOffset)
        textManager.columns.forEach { column ->

            val saveCount = canvas.save()

            // Clipping to currentWidth hides a zero-width column and keeps its entries from
            // spilling into the next column.
            val clipBounds: Rect = canvas.clipBounds
            canvas.clipRect(0, clipBounds.top, column.currentWidth.toInt(), clipBounds.bottom)

            // Draws the entries after, at and before index, one line height apart and shifted by
            // the roll offset; direction decides which entry lies above.
            DigitColumn.drawDigit(column, canvas, column.index + 1, column.offset.toFloat() - textManager.lineHeight * column.direction)
            DigitColumn.drawDigit(column, canvas, column.index, column.offset.toFloat())
            DigitColumn.drawDigit(column, canvas, column.index - 1, column.offset.toFloat() + textManager.lineHeight * column.direction)

            canvas.restoreToCount(saveCount)
            canvas.translate(column.currentWidth, 0f)
        }
        canvas.restore()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the columns' current widths, so it changes during a roll; height is one
        // line plus padding.
        val textWidth = textManager.columns.map { it.currentWidth }.sum()

        val measuredTextWidth = resolveSize(
            paddingLeft + textWidth.toInt() + paddingRight,
            widthMeasureSpec
        )
        val measuredTextHeight = resolveSize(
            paddingTop + textManager.lineHeight.toInt() + paddingBottom,
            heightMeasureSpec
        )
        setMeasuredDimension(measuredTextWidth, measuredTextHeight)
        minimumWidth = measuredTextWidth
    }
}
