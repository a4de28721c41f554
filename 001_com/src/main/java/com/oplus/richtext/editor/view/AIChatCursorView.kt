/*
 * Draws a blinking horizontal bar after the last line of text in a rich edit text, acting as a
 * typing cursor. After inflation the view registers itself as its own cursor animation callback.
 * onStartAnimation builds one endless 500 ms animator, whose repeats toggle cursorVisible, and
 * onEndAnimation later cancels it. onDraw reads that flag and the text layout's last line to place
 * the bar, dropping it into the reserved bottom row when it would overflow the width.
 */
package com.oplus.richtext.editor.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.animation.doOnRepeat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.support.appcompat.R.attr

class AIChatCursorView(
    context: Context,
    attrs: AttributeSet?
) : RichEditText(context, attrs), CursorAnimationCallback {
    /**
     * Created on the first onStartAnimation call and then reused; cancel does not clear it, so
     * later starts restart the same instance.
     */
    var animator: ValueAnimator? = null

    val cursorMarginStart = resources.getDimensionPixelOffset(R.dimen.dp_30)
    val cursorWidth = resources.getDimensionPixelOffset(R.dimen.cursor_width)
    val cursorHeight = resources.getDimension(R.dimen.cursor_height)
    /**
     * Only onDraw reads this flag; the animator's repeats toggle it and onEndAnimation resets it
     * to false.
     */
    var cursorVisible = false
    lateinit var cursorPaint: Paint

    init {
        cursorPaint = Paint().apply {
            style = Paint.Style.STROKE
            // A horizontal line stroked this wide shows as a bar cursorHeight tall, centred
            // vertically on the startY passed to drawLine.
            strokeWidth = cursorHeight
            color = COUIContextUtil.getAttrColor(context, attr.couiColorPrimaryNeutral)
        }
        // Reserve one extra text line at the bottom so the cursor can wrap below the text
        val lineSpace = paint.descent() - paint.ascent() + lineSpacingExtra
        setPadding(0, 0, 0, lineSpace.toInt())
    }

    override fun onEndAnimation() {
        NoteLoggers.untitledLogger.log(4, "AIChatCursorViewGroup", "onEndAnimation")
        // The bar stays visible until 1.2 s after the end call, then the blink stops and it is hidden.
        postDelayed(
            { animator?.cancel(); cursorVisible = false; invalidate() },
            1200L
        )
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        cursorAnimationCallback = this
    }

    override fun onStartAnimation() {
        NoteLoggers.untitledLogger.log(4, "AIChatCursorViewGroup", "onStartAnimation ")
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500L
                repeatCount = ValueAnimator.INFINITE
                // Each repeat of the 500 ms animation flips visibility and redraws, so the bar
                // blinks at a steady rhythm.
                doOnRepeat { cursorVisible = !cursorVisible; invalidate() }
            }
        }
        animator?.let {
            // The isStarted check means repeated start calls do not restart the blink cycle
            // midway.
            if (!it.isStarted) {
                it.start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!cursorVisible) {
            return
        }
        // Any exception, such as having no layout yet, is logged, and only the bar is skipped for
        // this frame.
        try {
            var startX: Float; var startY: Float
            val lineCount = layout.lineCount
            val baseline = layout.getLineBaseline(lineCount - 1)
            val lineRight = layout.getLineRight(lineCount - 1)
            // Example: width 300, lineRight 250, margin 30 and cursorWidth 30 give 310 > 300, so
            // the bar moves to x = 0 in the bottom padding row.
            if (lineRight + cursorMarginStart + cursorWidth > width) {
                startX = 0f
                startY = height - cursorHeight
            } else {
                startX = lineRight + cursorMarginStart
                startY = baseline - cursorHeight
            }
            canvas.drawLine(startX, startY, startX + cursorWidth, startY, cursorPaint)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("AIChatCursorViewGroup", "onDraw fail ", e)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
