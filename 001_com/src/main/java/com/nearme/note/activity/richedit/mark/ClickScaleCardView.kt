/*
 * A ConstraintLayout that plays a press-scale feedback animation on touch, unless the press lands
 * on a visible child whose tag appears in the exclude_tag_lists attribute. The tag list is read
 * once at construction. dispatchTouchEvent checks it on ACTION_DOWN, and the release animation
 * runs on UP or CANCEL only once a down animation has been allowed. Every event is still passed to
 * the normal dispatch.
 */
package com.nearme.note.activity.richedit.mark

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R

open class ClickScaleCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        const val TAG = "ClickScaleCardView"
    }

    /**
     * Set true on an ACTION_DOWN outside the excluded views and never reset here. After one such
     * press, every later UP or CANCEL plays the release animation.
     */
    private var canUpAnimate: Boolean = false

    private var feedbackHelper: COUIPressFeedbackHelper? = null

    private var excludeTagLists: List<String>? = null

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ClickScaleStyle
        ).apply {
            getString(R.styleable.ClickScaleStyle_exclude_tag_lists).also { excludeTags ->
                if (!excludeTags.isNullOrEmpty()) {
                    // The value is split on commas without trimming, so "a,b" gives tags "a" and
                    // "b", while "a, b" gives "a" and " b".
                    excludeTagLists =  excludeTags.split(",")
                }
            }
            recycle()
        }
    }

    /**
     * The helper is created on the first touch that needs it and reused afterwards.
     */
    private fun getFeedbackHelperNotNull(): COUIPressFeedbackHelper {
        if (feedbackHelper == null) {
            feedbackHelper = COUIPressFeedbackHelper(this, 0)
        }
        return feedbackHelper!!
    }

    /**
     * Compares raw screen coordinates with the view's box, edges inclusive. For example, a view at
     * screen (100,200) with padding 10 and measured size 50x40 covers x from 90 to 150 and y from
     * 190 to 240. The left and top edges move out by the padding.
     */
    private fun isTouchPointView(view: View, x: Float, y: Float): Boolean {
        val location = IntArray(2) { 0 }
        //获取view在整个屏幕中的位置
        view.getLocationOnScreen(location)
        // 获得控件左上角和右下角的坐标点
        val leftX = location[0].toFloat() - view.paddingLeft
        val topY = location[1].toFloat() - view.paddingTop
        val rightX = leftX + view.measuredWidth + view.paddingRight
        val bottomY = topY + view.measuredHeight + view.paddingBottom

        NoteLoggers.untitledLogger.d(TAG,
            "event is ($x, $y), location is (${location[0]}, ${location[1]}), " +
                    "view is ($leftX, $topY,$rightX,$bottomY)"
        )

        // 判断这个触点坐标是否在可点击view内部
        return topY <= y && y <= bottomY && leftX <= x && x <= rightX
    }

    /**
     * Gives true if the event lands on any visible excluded view. Tags with no matching view are
     * skipped, and a null event or a null tag list gives false.
     */
    private fun touchOnClickableView(ev: MotionEvent?): Boolean {
        ev ?: return false
        excludeTagLists?.forEach { tag ->
            val v = findViewWithTag<View?>(tag)
            NoteLoggers.untitledLogger.d(TAG, "touchOnClickableView, tag is $tag")
            if (v != null && v.visibility == VISIBLE && isTouchPointView(v, ev.rawX, ev.rawY)) {
                return true
            }
        }
        return false
    }

    @Suppress("ComplexMethod")
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NoteLoggers.untitledLogger.d(TAG, "dispatchTouchEvent: event is ${event?.action}")

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Presses on an excluded view get no scale animation.
                if (!touchOnClickableView(event)) {
                    canUpAnimate = true
                    getFeedbackHelperNotNull().executeFeedbackAnimator(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (canUpAnimate) {
                    getFeedbackHelperNotNull().executeFeedbackAnimator(false)
                }
            }
            else -> {}
        }
        // The feedback never consumes the event, so the return value comes from normal dispatch.
        return super.dispatchTouchEvent(event)
    }
}
