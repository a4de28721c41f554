/*
 * Turns a downward drag at the top of the list into over-scroll reports, and can stop a settling
 * fling when a touch lands. The listener gets the pull as a negative scrollY while the drag stays
 * past the top, then one 0 when the pull ends or the finger lifts. The overScrolling flag keeps
 * that 0 from repeating. Both touch methods set downY, so every move is measured from the latest
 * down.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The scene card's to-do list: a list that reports a pull past its top to its over-scroll listener
 * (the pull as a negative scrollY, 0 when released) and can hand a touch to its rows while a fling
 * still settles.
 */
class NoteRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIRecyclerView(context, attrs) {

    fun interface OverScrollListener {
        fun onOverScroll(scrollX: Int, scrollY: Int)
    }

    private var overScrollListener: OverScrollListener? = null
    private var dispatchEventWhileScrolling = false
    private var overScrolling = false
    private var downY = 0f

    fun setOnOverScrollListener(listener: OverScrollListener?) {
        overScrollListener = listener
    }

    fun setDispatchEventWhileScrolling(dispatch: Boolean) {
        dispatchEventWhileScrolling = dispatch
    }

    private fun isOverScrolling(): Boolean = overScrolling

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            downY = e.y
            // Only when the flag is set does the settling fling stop, before RecyclerView sees
            // this down.
            if (dispatchEventWhileScrolling && scrollState == SCROLL_STATE_SETTLING) {
                stopScroll()
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = e.y
            MotionEvent.ACTION_MOVE -> {
                // Measured from the down point: down at y=100 and now at y=160 gives a pull of 60,
                // reported as (0, -60) while the list cannot scroll up.
                val pull = (e.y - downY).toInt()
                if (pull > 0 && !canScrollVertically(-1)) {
                    overScrolling = true
                    overScrollListener?.onOverScroll(0, -pull)
                } else if (overScrolling) {
                    overScrolling = false
                    overScrollListener?.onOverScroll(0, 0)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (overScrolling) {
                overScrolling = false
                overScrollListener?.onOverScroll(0, 0)
            }
        }
        return super.onTouchEvent(e)
    }
}
