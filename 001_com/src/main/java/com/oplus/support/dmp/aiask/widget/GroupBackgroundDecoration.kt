/*
 * Paints one rounded background behind the visible rows of each registered view type and adds
 * spacing above or below certain rows. getItemOffsets asks the AIAskResultAdapter for a row's span
 * type and needSpacing, and looks at the previous row's view type. Under a GridLayoutManager,
 * onDraw merges the bounds of on-screen children per registered type and paints a GradientDrawable
 * over each merged area. Types must be added through addItemTypes before anything is drawn.
 * Because onDraw runs before the children are drawn, the backgrounds sit beneath the rows.
 */
package com.oplus.support.dmp.aiask.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.support.dmp.aiask.adapter.AIAskResultAdapter
import com.oplus.support.dmp.aiask.utils.AIAskUtils

class GroupBackgroundDecoration(backgroundColor: Int) : RecyclerView.ItemDecoration() {
    /**
     * Overwritten in init by the constructor argument, so GRAY is never used for drawing.
     */
    private var backgroundColor: Int = Color.GRAY
    /**
     * View types that get a group background; duplicates do no harm because only contains is used.
     */
    val groupViewTypes = ArrayList<Int>()

    fun addItemTypes(types: List<Int>) {
        groupViewTypes.addAll(types)
    }
    /**
     * GradientDrawable reads these in the order top-left, top-right, bottom-right, bottom-left, so
     * entries 0 to 3 cover the top corners and 4 to 7 the bottom ones.
     */
    private val cornerRadii = FloatArray(8) // 8个值：4个角的水平/垂直半径
    private val cornerRadius = AIAskUtils.dipToPx(12f)
    private val verticalPadding = AIAskUtils.dipToPxInt(16)
    private val rightMargin: Int = AIAskUtils.dipToPxInt(16)
    private val leftMargin: Int = AIAskUtils.dipToPxInt(16)

    init {
        AIAskUtils.dipToPxInt(16)
        this.backgroundColor = backgroundColor
    }

    /**
     * Copies four radii into the top half (index 0) or the bottom half (index shape.size, that is
     * 4). For example, isTop false with isRounded true fills entries 4 to 7 with cornerRadius and
     * rounds both bottom corners.
     */
    private fun updateCornerRadii(isTop: Boolean, isRounded: Boolean) {
        val shape = if (isRounded) floatArrayOf(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius
        ) else floatArrayOf(0f, 0f, 0f, 0f)
        val fromIndex = if (isTop) 0 else shape.size
        System.arraycopy(shape, 0, cornerRadii, fromIndex, shape.size)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The cast fails unless the RecyclerView holds an AIAskResultAdapter.
        val adapter = parent.adapter as AIAskResultAdapter
        val type = adapter.getSpanType(position)
        // For the first row only 14 dp is added below. Other rows get 16 dp above and 14 dp below.
        if (type == -7 && adapter.needSpacing(position)) {
            if (position == 0) {
                outRect.set(
                    0,
                    0,
                    0,
                    AIAskUtils.dipToPxInt(14)
                )
            } else {
                outRect.set(
                    0,
                    AIAskUtils.dipToPxInt(16),
                    0,
                    AIAskUtils.dipToPxInt(14)
                )
            }
            return
        } else if (type == -5) {
            // The first row gets no offset. needSpacing adds 16 dp on top, and if the previous row
            // has view type 7, the second set call replaces that with 30 dp.
            val refPosition = position - 1
            if (refPosition < 0) {
                return
            }
            if (adapter.needSpacing(position)) {
                outRect.set(0, AIAskUtils.dipToPxInt(16), 0, 0)
            }
            if (adapter.getItemViewType(refPosition) == 7) {
                outRect.set(0, AIAskUtils.dipToPxInt(30), 0, 0)
            }
            return
        } else if (type == -6) {
            // Gets 16 dp on top only when the row just before it has view type 7.
            val morePosition = position - 1
            if (morePosition < 0) {
                return
            }
            if (adapter.getItemViewType(morePosition) == 7) {
                outRect.set(0, AIAskUtils.dipToPxInt(16), 0, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Only attached children are counted, so each background covers just the on-screen
            // part of its group.
            val childCount = layoutManager.childCount
            val groupRectMap = HashMap<Int, Rect>()
            for (i in 0 until childCount) {
                val view = layoutManager.getChildAt(i) ?: continue
                val position = parent.getChildAdapterPosition(view)
                // -4 stands in when there is no adapter, so the row is drawn only if -4 is
                // registered.
                val currentType = parent.adapter?.getItemViewType(position) ?: -4
                if (groupViewTypes.contains(currentType)) {
                    var rect: Rect? = groupRectMap[currentType]
                    if (rect == null) {
                        rect = Rect()
                        // Top starts at Int.MAX_VALUE and bottom at 0, so the first child sets
                        // both directly. Children with tops 100 and 220 and bottoms 200 and 320
                        // merge into 100..320, even if they are not adjacent. Left and right come
                        // from the parent edges minus the margins, not from the children.
                        rect.top = Int.MAX_VALUE
                        rect.left = parent.left + leftMargin
                        rect.right = parent.right - rightMargin
                        rect.bottom = 0
                        groupRectMap[currentType] = rect
                    }
                    rect.top = rect.top.coerceAtMost(view.top)
                    rect.bottom = rect.bottom.coerceAtLeast(view.bottom)
                }
            }
            for (rect in groupRectMap) {
                val viewType = rect.key
                // A new drawable is made for each group on every frame, and all of them share one
                // cornerRadii array.
                val drawable = GradientDrawable()
                // Both calls round, so all four corners get cornerRadius.
                updateCornerRadii(true, true)
                updateCornerRadii(false, true)

                drawable.cornerRadii = cornerRadii
                drawable.setColor(backgroundColor)
                drawable.cornerRadii = cornerRadii
                drawable.setColor(backgroundColor)
                // 类型 7 的分组上下各留出额外间距
                if (viewType == 7) {
                    // verticalPadding is 16 dp. At density 3 it is 48 px, so a merged area of
                    // 100..320 is painted from 52 to 368.
                    drawable.setBounds(
                        rect.value.left,
                        rect.value.top - verticalPadding,
                        rect.value.right,
                        rect.value.bottom + verticalPadding
                    )
                } else {
                    drawable.setBounds(
                        rect.value.left,
                        rect.value.top,
                        rect.value.right,
                        rect.value.bottom
                    )
                }
                drawable.draw(c)
            }
        }
    }
}
