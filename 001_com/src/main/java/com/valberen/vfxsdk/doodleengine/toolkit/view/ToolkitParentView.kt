/*
 * Decides when a gesture inside this LinearLayout becomes a drag of the container and takes it
 * away from its children. dispatchTouchEvent records the down point. On each move, until a drag
 * starts, it compares the travel against thresholds that depend on the subclass hooks isScrolling,
 * canChildScrollingX and canChildScrollingY. Once dragging, it sends the children a CANCEL copy
 * and passes later moves only to the stored touch listener. Listeners are kept in fields rather
 * than handed to View. Setting interceptTouch makes the view ignore all touches.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.valberen.vfxsdk.doodleengine.R
import kotlin.math.abs
import kotlin.math.sqrt

open class ToolkitParentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var touchListener: OnTouchListener? = null

    private var clickListener: OnClickListener? = null

    private val touchSlop: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.de_toolkit_touch_slop)
    }

    private val touchLimit: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp_8)
    }

    private var internalDownX = 0f
    private var internalDownY = 0f

    /**
     * This is set at most once per gesture and cleared on the next down or at the end of a dragged
     * gesture.
     */
    private var isDragging = false

    var interceptTouch = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (interceptTouch) {
            // Returning false consumes nothing, so no child receives the event.
            return false
        }
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                internalDownX = ev.x
                internalDownY = ev.y
                // The down event goes to the listener and also continues on to the children.
                touchListener?.onTouch(this, ev)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val deltaX = ev.x - internalDownX
                    val deltaY = ev.y - internalDownY
                    // While a subclass reports scrolling, no drag starts and moves keep going to
                    // the children.
                    if (!isScrolling()) {
                        if (canChildScrollingX()) {
                            // With a horizontally scrolling child, a mostly horizontal move (dx
                            // more than twice dy) never starts a drag. Example with touchLimit and
                            // touchSlop both 8 px: dx 10 and dy 6 fail that test, 6 is not above
                            // 16, and the distance of about 11.7 is not above 12, so there is no
                            // drag yet.
                            if (!(abs(deltaX) > 2 * abs(deltaY))) {
                                if (abs(deltaY) > touchLimit * 2) {
                                    isDragging = true
                                } else {
                                    val distance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
                                    if (distance > touchSlop * 1.5) {
                                        isDragging = true
                                    }
                                }
                            }
                        } else if (canChildScrollingY() && abs(deltaX) > touchLimit) {
                            isDragging = true
                        } else {
                            // With no scrolling child, any travel beyond touchSlop starts a drag.
                            val distance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
                            if (distance > touchSlop) {
                                isDragging = true
                            }
                        }
                    }
                    if (isDragging) {
                        // A copy marked CANCEL goes through the normal dispatch once, so the
                        // children end the gesture they had started.
                        val motionEvent = MotionEvent.obtain(ev)
                        motionEvent.action = MotionEvent.ACTION_CANCEL
                        super.dispatchTouchEvent(motionEvent)
                    }
                }
                if (isDragging) {
                    touchListener?.onTouch(this, ev)
                    // Consuming the move here keeps it away from the children for the rest of the
                    // drag.
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                // The end of a gesture always reaches the listener. After a drag the children do
                // not get it, since they already received CANCEL.
                touchListener?.onTouch(this, ev)
                if (isDragging) {
                    isDragging = false
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        touchListener = l
    }

    open fun isScrolling(): Boolean {
        return false
    }

    open fun canChildScrollingX(): Boolean {
        return false
    }

    open fun canChildScrollingY(): Boolean {
        return false
    }


}
