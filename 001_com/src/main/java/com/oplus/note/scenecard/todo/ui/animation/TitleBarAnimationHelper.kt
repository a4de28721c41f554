/*
 * Shrinks and fades the title bar inside a NoteAppbarLayout as the app bar collapses, and can snap
 * it back. The init block sets the bar's scale pivot once it is laid out and installs
 * TitleScrollEffect. On each offset change, TitleScrollEffect records collapseRatio and
 * scrollOffset and sets the bar's scale and alpha. restoreTitleBar reads scrollOffset to decide
 * whether to reset the header offset and the bar's scale and alpha.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.NoteRecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.view.NoteAppbarLayout
import java.util.Locale
import kotlin.math.abs

class TitleBarAnimationHelper(appbar: NoteAppbarLayout, recyclerView: NoteRecyclerView) {
    val appbarLayout = appbar
    var collapseRatio = 1f
    var scrollOffset = 0f
    val titleBar: ConstraintLayout = appbar.findViewById(R.id.title_bar)

    init {
        titleBar.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Removed on the first callback, so the pivot is set only once, after
                    // measuring gives real sizes.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                        View.LAYOUT_DIRECTION_RTL
                    // The pivot sits at the start edge for the locale's direction and at the
                    // bottom, so scaling keeps the bar anchored to its bottom-start corner.
                    pivotX = if (isRtl) { measuredWidth.toFloat() } else {0f}
                    pivotY = measuredHeight.toFloat()
                }
            })
        }
        val layoutParams = titleBar.layoutParams as AppBarLayout.LayoutParams
        val defaultTitleBarEffect = TitleScrollEffect()
        layoutParams.scrollEffect = defaultTitleBarEffect
    }

    fun restoreTitleBar() {
        // Acts only when the collapse has reached the full scroll range. For example, with a range
        // of 120, an offset of -120 or beyond qualifies.
        if (-scrollOffset >= appbarLayout.totalScrollRange) {
            val offset = appbarLayout.totalScrollRange
            val behavior = appbarLayout.noteAppbarBehavior
            behavior?.calSetHeaderTopBottomOffset(
                appbarLayout.parent as? CoordinatorLayout,
                appbarLayout,
                offset
            )
            // The view is reset directly because TitleScrollEffect only changes it on the next
            // offset change.
            titleBar.scaleX = 1F
            titleBar.scaleY = 1F
            titleBar.alpha = 1F
        }
    }

    inner class TitleScrollEffect : AppBarLayout.ChildScrollEffect() {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, child: View, verticalOffset: Float) {
            val scrollRange = appbarLayout.totalScrollRange
            // A zero range would divide by zero, so the bar is treated as fully expanded.
            collapseRatio = if (scrollRange == 0) {
                1f
            } else {
                (scrollRange - abs(verticalOffset)) / scrollRange.toFloat()
            }
            // Scale falls linearly from 1 at full expansion to 0.75 at ratio 0.4 and stays there
            // below that. Ratio 1 gives 12/12, ratio 0.7 gives 10.5/12 = 0.875, and ratio 0.4
            // gives 9/12 = 0.75.
            val scaleRatio = when {
                collapseRatio <= 0.4f -> {
                    0.75f
                }
                collapseRatio <= 1f -> {
                    (7 + collapseRatio * 5) / 12
                }
                else -> {
                    1f
                }
            }
            // Alpha follows the ratio directly, clamped to the range 0 to 1.
            val alphaRatio = collapseRatio.coerceAtLeast(0f).coerceAtMost(1f)
            child.scaleX = scaleRatio
            child.scaleY = scaleRatio
            child.alpha = alphaRatio
            scrollOffset = verticalOffset
        }
    }
}
