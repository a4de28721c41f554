/*
 * Reports scroll metrics for a list of paint background items from one item height instead of only
 * the laid-out children, so the scrollbar spans the whole note. cachedBaseVisibleHeightRef[0] is
 * the shared base visible height. It feeds the extent, the extra layout space, the scaled height
 * and the item-height fallback. The ratio of scrollAndScaleHelper's defaultScale to runScale,
 * capped at 2, enlarges that height. setIsHigherVersion switches getHeight into its scaled,
 * tips-offset mode.
 */
package com.nearme.note.paint

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.PaintView

class HandPaintNoteLayoutManager(
    context: Context,
    private val recyclerView: RecyclerView,
    private val cachedBaseVisibleHeightRef: IntArray,
    private val scrollAndScaleHelper: HandPaintScrollAndScaleHelper,
    private val paintView: PaintView?
) : LinearLayoutManager(context) {
    companion object {
        const val TAG = "HandPaintNoteLayoutManager"
    }

    private var isHigherVersion: Boolean = false
    private var tipsOffsetHeight: Int = 0

    fun setIsHigherVersion(higherVision: Boolean, diffTipsHeight: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "higherVision:$higherVision,diffTipsHeight:$diffTipsHeight"
        )
        isHigherVersion = higherVision
        tipsOffsetHeight = diffTipsHeight
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        // The extent is always the base visible height, whatever children are laid out.
        return cachedBaseVisibleHeightRef[0]
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val count = childCount
        if (count == 0) return super.computeVerticalScrollOffset(state)

        val firstChild = findFirstItemChild() ?: return super.computeVerticalScrollOffset(state)
        val pos = getPosition(firstChild)
        val itemHeight = getItemHeight()
        if (itemHeight <= 0) return super.computeVerticalScrollOffset(state)

        val top = getDecoratedTop(firstChild)
        // Example: the first data item at position 2, with height 1000 and top -300, gives
        // 2*1000+300 = 2300.
        var offset = pos * itemHeight - top
        val range = computeVerticalScrollRange(state)
        if (range > 0) {
            // A positive range caps the offset, and the next line floors it at 0.
            offset = offset.coerceAtMost(range)
        }
        return offset.coerceAtLeast(0)
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        if (state.itemCount == 0) return 0
        val itemHeight = getItemHeight()
        if (itemHeight <= 0) return super.computeVerticalScrollRange(state)

        val adapter = recyclerView.adapter as? HandPaintNoteBgAdapter
        val bottomExtra = adapter?.getBottomPadding() ?: 0
        // Without a HandPaintNoteBgAdapter, the state's item count is used and the bottom padding
        // is 0.
        val count = adapter?.getDataSize() ?: state.itemCount

        val keyboardHeight =
            recyclerView.context.resources.getDimensionPixelSize(R.dimen.dp_108)
        // Example: 3 items of 1000 px give 3000 + dp_108 size + bottom padding.
        return itemHeight * count + keyboardHeight + bottomExtra
    }

    /**
     * 按默认缩放与当前缩放之比（最多 2 倍）扩大额外布局空间。
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        val height = cachedBaseVisibleHeightRef[0]
        // Example: defaultScale 1 and runScale 0.4 give 2.5, capped to 2, so a base height of 1000
        // yields 2000.
        val scale = if (scrollAndScaleHelper.runScale > 0f && scrollAndScaleHelper.defaultScale > 0f) {
            (scrollAndScaleHelper.defaultScale / scrollAndScaleHelper.runScale).coerceAtMost(2f)
        } else 1f
        return (height * scale).toInt()
    }

    override fun getHeight(): Int {
        if (isHigherVersion) {
            val superHeight = super.getHeight()
            val baseHeight = cachedBaseVisibleHeightRef[0]
            val finalHeight = if (scrollAndScaleHelper.runScale > 0 && scrollAndScaleHelper.defaultScale > 0) {
                (baseHeight * (scrollAndScaleHelper.defaultScale / scrollAndScaleHelper.runScale).coerceAtMost(2f)).toInt()
                    .coerceAtMost(superHeight)
            } else {
                baseHeight
            }
            // Returns the smaller of superHeight and finalHeight, minus tipsOffsetHeight. Example:
            // super 2400, base 1000, ratio 1.5 gives 1500 - tipsOffsetHeight.
            return if (superHeight > finalHeight) finalHeight - tipsOffsetHeight
            else superHeight - tipsOffsetHeight
        }
        return super.getHeight()
    }

    private fun getItemHeight(): Int {
        // Uses the first data child's decorated height, then the paint view height, then the base
        // visible height.
        val first = findFirstItemChild()
        if (first != null) return getDecoratedMeasuredHeight(first)
        return paintView?.height ?: cachedBaseVisibleHeightRef[0]
    }

    private fun findFirstItemChild(): View? {
        val count = childCount
        // Skips children whose position is outside 0 until getDataSize. Without a
        // HandPaintNoteBgAdapter, no child matches and null is returned.
        for (i in 0 until count) {
            val child = getChildAt(i) ?: continue
            val pos = getPosition(child)
            val adapter = recyclerView.adapter as? HandPaintNoteBgAdapter
            adapter?.let {
                if (pos in 0 until it.getDataSize()) return child
            }
        }
        return null
    }
}
