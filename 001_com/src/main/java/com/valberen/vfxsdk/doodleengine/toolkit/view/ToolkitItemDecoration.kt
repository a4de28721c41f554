/*
 * Sets the horizontal spacing around each toolkit item in a horizontal RecyclerView and records
 * how much width each item takes up. getItemOffsets picks the left and right offsets from the fold
 * state, the adapter position, the layout direction and the view type. When the toolkit is
 * unfolded and the view has been measured, it stores margin plus width plus margin in
 * itemWidthList at that position. initCachedItemWidth seeds the list with a default width per view
 * type. Later getItemOffsets calls then overwrite those entries with measured widths, so positions
 * are expected to be seeded in order.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitZoneControl
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsOperationView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPaintView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPenView
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.logger.AppLogger

class ToolkitItemDecoration(
    private val zoneControl: ToolkitZoneControl?,
    private val context: Context,
) : RecyclerView.ItemDecoration() {

    /**
     * The layout direction is read once at construction, so a later direction change is not seen
     * by this decoration.
     */
    private val isRtl = isRtl()

    private val marginStart: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp_12) // 边距
    }

    private val marginStartWhenFold: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp_8) // 边距
    }

    private val marginMid: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp_2)
    }

    /**
     * No margin is added here, which matches paint views getting zero side offsets after position
     * 0.
     */
    private val defaultPenWidth by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dp_40)// 默认笔宽度
    }

    /**
     * The divider default is the resource size plus marginMid on both sides, the same offsets
     * getItemOffsets gives a non-paint item after the first.
     */
    private val defaultDividerWidth by lazy {
        val dimension = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        dimension + marginMid * 2
    }

    private val defaultOperationWidth by lazy {
        val dimension = context.resources.getDimensionPixelSize(R.dimen.dp_40)
        dimension + marginMid * 2
    }
    /**
     * Total occupied width per adapter position, in pixels, holding either a seeded default or a
     * measured value.
     */
    private val itemWidthList by lazy { arrayListOf<Int>() }

    /**
     * An existing entry is replaced and a position at or past the end is appended. Widths of zero
     * or less are ignored, so an unmeasured view never wipes a cached value. Example: with size 3,
     * position 3 and width 60 appends index 3, while position 1 with width 0 leaves index 1
     * untouched.
     */
    private fun cachedItemWidth(position: Int, width: Int) {
        if (position >= this.itemWidthList.size) {
            if (width > 0) {
                this.itemWidthList.add(width)
            }
        } else {
            if (width > 0) {
                this.itemWidthList[position] = width
            }
        }
    }


    companion object {
        private const val TAG = "ToolkitItemDecoration"
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildLayoutPosition(view)
        // When folded, only the checked and visible pen view gets margins, on both sides. Every
        // other item sits flush.
        if (zoneControl != null && zoneControl.isToolkitFold()) {
            if (view is AbsPenView && view.isChecked && view.visibility == View.VISIBLE) {
                AppLogger.PAINT.i(
                    TAG, "getItemOffsets: $marginStartWhenFold"
                )
                outRect.left = marginStartWhenFold
                outRect.right = marginStartWhenFold
            } else {
                outRect.left = 0
                outRect.right = 0
            }
        } else {
            // The first item gets marginStart on one side only.
            if (position == 0) {
                // For zone value 5 the margin goes on the opposite side from the default case:
                // right in LTR and left in RTL.
                if (zoneControl != null && zoneControl.zone == 5) {
                    if (isRtl) {
                        outRect.right = 0
                        outRect.left = marginStart
                    } else {
                        outRect.right = marginStart
                        outRect.left = 0
                    }
                } else {
                    if (isRtl) {
                        outRect.right = marginStart
                        outRect.left = 0
                    } else {
                        outRect.left = marginStart
                        outRect.right = 0
                    }
                }
            } else {
                // Non-paint items after the first are spaced by marginMid on each side, while
                // paint views sit edge to edge.
                if (view !is AbsPaintView) {
                    outRect.left = marginMid
                    outRect.right = marginMid
                } else {
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        }
        // Example: offsets of 2 px each around a 40 px view store 44. Folded layouts are not
        // cached, so their narrower offsets never replace the unfolded widths.
        if (view.width != 0) {
            if (zoneControl == null || !zoneControl.isToolkitFold()) {
                cachedItemWidth(position, outRect.left + view.width + outRect.right)
            }
        }
    }

    /**
     * This only fills positions the list does not cover yet, so measured widths already stored are
     * kept.
     */
    fun initCachedItemWidth(position: Int, view: View) {
        if (position >= this.itemWidthList.size) {
            val width = when (view) {
                is AbsPaintView -> defaultPenWidth
                is AbsOperationView -> defaultOperationWidth
                else -> defaultDividerWidth
            }
            this.itemWidthList.add(width)
        }
    }

}
