/*
 * Lays out the toolkit row horizontally, allows horizontal scrolling only under set conditions,
 * and slides paint views down as they pass the start edge. A scroll is applied only when
 * enableHorizontalScroll is set and a drag has begun. onScrollStateChanged sets isScrolling on
 * DRAGGING and clears it on IDLE. Once the layout is attached, a scroll-change listener on the
 * RecyclerView passes the reported x to updatePos. updatePos sets each paint view's translationY
 * from how far it has moved past the edge, clamped between its resting offset and viewHeight.
 * resetAllPosition moves attached children back to their resting offset.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPaintView
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.logger.AppLogger

class ToolkitLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {
    companion object {
        private const val TAG = "ToolkitLayoutManager"
    }

    /**
     * Read through canScrollHorizontally, so it gates both scroll consumption and the updates made
     * by updatePos.
     */
    var enableHorizontalScroll: Boolean = false
    var isScrolling: Boolean = false

    private val viewHeight = context.resources.getDimension(R.dimen.de_toolkit_height_full)
    private var isOverScroll: Boolean = false

    private var animView: View? = null

    private val isRtl: Boolean = isRtl()

    /**
     * When true, minTranslation ignores the checked state, so every paint view uses its unchecked
     * resting offset.
     */
    var isFold = false

    /**
     * Extra distance past the edge a paint view must travel before it starts to move down.
     */
    private val extendMargin: Float = context.resources.getDimension(R.dimen.dp_14)

    override fun canScrollHorizontally(): Boolean {
        return enableHorizontalScroll
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    private var addListener = false

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        if (!addListener) {
            // View holds a single scroll-change listener, so this replaces any listener already
            // set on the RecyclerView.
            view?.setOnScrollChangeListener { _, x, _, _, _ ->
                if (canScrollHorizontally()) {
                    updatePos(x)
                }
            }
        }
    }

    /**
     * A paint view supplies its own resting offset, asked for the checked variant only when
     * unfolded and checked. Any other view rests at 0.
     */
    private fun minTranslation(view: View): Float {
        return if (view is AbsPaintView) {
            view.getTranslationOffset(!isFold && view.isChecked)
        } else {
            0f
        }
    }

    private fun updatePos(x: Int) {
        val counts = childCount
        repeat(counts) {
            val child = getChildAt(it)
            if (child is AbsPaintView) {
                val min = minTranslation(child)
                // In LTR the ratio is how far the left edge, less extendMargin, has moved past x,
                // as a fraction of the child's width. Example: left 10, extendMargin 14, x 0 and
                // width 40 give abscissa -4 and ratio 0.1. RTL mirrors this using the right edge
                // against the layout width.
                val ratio = if (!isRtl) {
                    val abscissa = child.left - extendMargin - x
                    if (abscissa < 0) {
                        (-abscissa) / child.width
                    } else {
                        0f
                    }
                } else {
                    val abscissa = child.right + extendMargin - width - x
                    if (abscissa > 0) {
                        abscissa / child.width
                    } else {
                        0f
                    }
                }
                // Example: viewHeight 100, min 20 and ratio 0.1 give y 8, which is raised to 20. A
                // ratio above 1 can push y past viewHeight, so it is capped.
                val y = ratio * (viewHeight - min)
                child.translationY = if (y > viewHeight) {
                    viewHeight
                } else {
                    if (y < min) {
                        min
                    } else {
                        y
                    }
                }
                animView = child
            }
        }
    }

    /**
     * SETTLING leaves isScrolling unchanged, so a fling keeps scrolling until the state becomes
     * IDLE.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        AppLogger.PAINT.d(TAG, "onScrollStateChanged: $state")
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                if (canScrollHorizontally()) {
                    isScrolling = true
                }
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                isScrolling = false
            }
        }
    }

    fun resetAllPosition() {
        // This is the child count and not a position. Each attached child is reset by its index.
        val firstVisiblePosition = childCount
        AppLogger.PAINT.d(TAG, "resetScrollPosition firstVisiblePosition: $firstVisiblePosition")
        repeat(firstVisiblePosition) {
            val child = getChildAt(it)
            if (child != null) {
                // Only children attached at this moment are reset.
                child.translationY = minTranslation(child)
            }
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int, recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Returning 0 tells RecyclerView that nothing was consumed, so the content stays put.
        if (!canScrollHorizontally() || !isScrolling) {
            return 0
        }
        val scrollHorizontallyBy = super.scrollHorizontallyBy(dx, recycler, state)
        // A partial consumption means the scroll hit an end of the content.
        isOverScroll = scrollHorizontallyBy != dx
        return scrollHorizontallyBy
    }

}
