/*
 * Plays a press-scale feedback on the whole frame when a touch goes down and releases it on up or
 * cancel. The feedback is skipped when the down lands on a visible child whose tag is listed in
 * the exclude_view_tags attribute. Excluded touches are still dispatched normally to the children.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.scenecard.R

open class ClickScaledView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily on the first press through getFeedbackHelperNotNull.
     */
    private var feedbackHelper: COUIPressFeedbackHelper? = null

    private var pressed = false

    /**
     * Holds the comma-separated tags from the attribute; an empty or missing attribute leaves it
     * null, so no child is excluded.
     */
    private var excludeViewTags: List<String>? = null

    private fun getFeedbackHelperNotNull(): COUIPressFeedbackHelper {
        if (feedbackHelper == null) {
            feedbackHelper = COUIPressFeedbackHelper(this, 0)
        }
        return feedbackHelper!!
    }

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ClickScaleStyle
        ).apply {
            getString(R.styleable.ClickScaleStyle_exclude_view_tags)?.takeIf { it.isNotEmpty() }?.run {
                excludeViewTags = split(",")
            }
            recycle()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ev != null) {
                    excludeViewTags?.forEach {
                        val excludeChild = findViewWithTag<View>(it)
                        if (excludeChild != null && excludeChild.visibility == VISIBLE) {
                            // Screen position of the excluded child, compared with the raw screen
                            // coordinates of the event.
                            val (paddingStartX, paddingStartY) = intArrayOf(0, 0).apply {
                                excludeChild.getLocationOnScreen(this)
                            }
                            // Touch area of the excluded child, widened by its padding
                            val left = (paddingStartX - excludeChild.paddingLeft).toFloat()
                            val top = (paddingStartY - excludeChild.paddingTop).toFloat()
                            // Example: a child at screen (100, 200), measured 50 by 40, with
                            // padding 10 on each side spans x 90..150 and y 190..240.
                            val right = excludeChild.measuredWidth + left + excludeChild.paddingRight
                            val bottom = excludeChild.measuredHeight + top + excludeChild.paddingBottom
                            if (ev.rawY in top..bottom && ev.rawX in left..right) {
                                return super.dispatchTouchEvent(ev)
                            }
                        }
                    }
                }
                pressed = true
                getFeedbackHelperNotNull().executeFeedbackAnimator(true)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Skipped until some down has set pressed; a down on an excluded child returns
                // early without setting it.
                if (pressed) getFeedbackHelperNotNull().executeFeedbackAnimator(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
