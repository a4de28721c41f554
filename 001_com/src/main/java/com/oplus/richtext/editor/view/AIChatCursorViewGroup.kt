/*
 * Lays out a text view as child 0 and a blinking cursor view as child 1, placing the cursor just
 * after the last character of the text. After inflation the group registers itself as the
 * RichEditText's cursorViewGroup, which lets that view drive onStartAnimation and onEndAnimation.
 * onMeasure measures both children and caches the top and right edge of the last text line in
 * public fields. It then sizes the group for three cases: the cursor fits beside the text, fits
 * after the last line, or needs an extra row. onLayout positions the cursor from the text view's
 * own Layout.
 */
package com.oplus.richtext.editor.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import kotlin.math.max

class AIChatCursorViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ViewGroup(context, attrs), CursorAnimationListener {
    private companion object {
        private const val TAG = "AIChatCursorViewGroup"
    }

    /**
     * Top y of the last text line, in pixels, taken from the StaticLayout built in onMeasure. It
     * is refreshed only on passes that reach that point, meaning two children with a TextView
     * first.
     */
    @JvmField
    var lastLineTop = 0
    /**
     * Right edge x of the last text line from the same StaticLayout, compared against the width
     * limit in onMeasure.
     */
    @JvmField
    var lastLineRight = 0F
    /**
     * If child 0 is not a RichEditText, the safe cast yields null, no registration happens, and
     * the animation callbacks are never wired.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        (getChildAt(0) as? RichEditText)?.cursorViewGroup = this
    }

    override fun onStartAnimation() {
        Log.i("AIChatCursorViewGroup", "onStartAnimation ")
        (getChildAt(1) as? AIChatCursorView)?.let { view ->
            view.visibility = View.VISIBLE
            // The animator is stored on the cursor view, so repeated starts reuse it instead of
            // stacking new ones.
            val animator = view.cursorAnimator
            if (animator == null) {
                // 首次启动时创建往复循环的动画
                view.cursorAnimator = ValueAnimator.ofFloat(0F, 1F)
                view.cursorAnimator?.duration = 250L
                view.cursorAnimator?.repeatCount = ValueAnimator.INFINITE
                view.cursorAnimator?.repeatMode = ValueAnimator.REVERSE
                // With REVERSE and INFINITE repeats, alpha runs 0 to 1 over 250 ms and back again,
                // a 500 ms blink that continues until stopped.
                view.cursorAnimator?.addUpdateListener { view.alpha = it.animatedValue as Float }
            } else {
                // A reused animator is cancelled before the shared start call below, so each start
                // begins a fresh cycle.
                animator.cancel()
            }
            view.cursorAnimator?.start()
        }
    }

    override fun onEndAnimation() {
        Log.i("AIChatCursorViewGroup", "onEndAnimation ")
        // Child 1 is looked up when the delayed task runs, 1200 ms later, so a missing cursor view
        // is skipped. Each call posts its own task.
        postDelayed({ (getChildAt(1) as? AIChatCursorView)?.endAnimation() }, 1200L)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        val maxViewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Any other child count falls back to the default ViewGroup measuring without measuring
        // the children.
        if (childCount != 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "CustomLayout child count must is 2")
            return
        }

        if (getChildAt(0) !is TextView) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "CustomLayout first child view not a TextView")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 缓存最后一行的top值&最后一个字符的left值
        val firstView = getChildAt(0) as TextView
        // Built from firstView.measuredWidth after measureChildren runs, so it reflects the width
        // of the current measure pass.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val staticLayout = StaticLayout(
            firstView.text,
            firstView.paint,
            firstView.measuredWidth,
            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        // A StaticLayout has at least one line even for empty text, so this index is not negative.
        val lastLineIndex = staticLayout.lineCount - 1
        lastLineTop = staticLayout.getLineTop(lastLineIndex)
        lastLineRight = staticLayout.getLineRight(lastLineIndex)

        val secondView = getChildAt(1)
        // Example: limit 1000, text 600 wide, cursor 40 wide gives 640 ≤ 1000, so the group is 640
        // wide and as tall as the taller child.
        if (firstView.measuredWidth + secondView.measuredWidth <= maxViewWidth) {
            setMeasuredDimension(
                firstView.measuredWidth + secondView.measuredWidth,
                max(firstView.measuredHeight, secondView.measuredHeight)
            )
        } else {
            if (getChildAt(0) !is TextView) {
                return
            }
            val cursorLeftPadding = resources.getDimensionPixelOffset(R.dimen.cursor_padding)
            // Example with padding 8 and cursor 40 under a 1000 limit: lastLineRight 980 gives
            // 1028, so the cursor's height is added as a new row. With lastLineRight 500 the sum
            // is 548, so the height is max(text height, lastLineTop + cursor height).
            if (lastLineRight + cursorLeftPadding + secondView.measuredWidth > maxViewWidth) {
                setMeasuredDimension(firstView.measuredWidth, firstView.measuredHeight + secondView.measuredHeight)
            } else {
                val height = max(firstView.measuredHeight, secondView.measuredHeight + lastLineTop)
                setMeasuredDimension(firstView.measuredWidth, height)
            }
        }
    }

    /**
     * Any failure here, such as a missing child, a failed cast or an absent text Layout, is caught
     * and logged, leaving children where they were.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            val firstView = getChildAt(0) as TextView
            val secondView = getChildAt(1)

            firstView.layout(0, 0, firstView.measuredWidth, firstView.measuredHeight)
            // 最后一行index
            val lastLineIndex = firstView.layout.lineCount - 1
            // 最后一个字符的index
            val lastCharIndex = firstView.layout.getLineEnd(lastLineIndex)
            // 最后一个字符的baseline的y值
            val lastCharYBaseline = firstView.layout.getLineBaseline(lastLineIndex) + firstView.paddingTop
            // 最后一个字符的marginLeft
            val leftPadding = resources.getDimensionPixelOffset(R.dimen.dp_20)
            // The offset at the line end gives the x just after the last character, and the
            // cursor's top is then placed on that baseline.
            val lastCharRight = firstView.layout.getPrimaryHorizontal(lastCharIndex)
            // 最后一个字符的left值
            val xLeft = lastCharRight.toInt() + leftPadding
            // 发光点的bottom值
            val yBottom = lastCharYBaseline + secondView.measuredHeight
            // 发光点的left值
            val cursorLeftPadding = resources.getDimensionPixelOffset(R.dimen.cursor_padding)
            // Both edges add cursorLeftPadding, so the cursor's laid-out width equals its measured
            // width, and dp_20 is added on top of the glyph's end offset once.
            secondView.layout(
                xLeft + cursorLeftPadding,
                lastCharYBaseline,
                xLeft + cursorLeftPadding + secondView.measuredWidth,
                yBottom
            )
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "onLayout fail $e")
        }
    }

}
