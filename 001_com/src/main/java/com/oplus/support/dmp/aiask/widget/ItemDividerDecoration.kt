/*
 * Draws a thin horizontal divider under RecyclerView rows, optionally only for registered view
 * types and not after the last row of a group. The first pass collects a rectangle below each
 * qualifying child. The second pass paints a card-colored strip and then the divider line over it.
 */
package com.oplus.support.dmp.aiask.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.support.appcompat.R

class ItemDividerDecoration(context: Context, private val startInset: Float, private val endInset: Float) :
    RecyclerView.ItemDecoration() {

    /**
     * Colors are read from theme attributes once, when the decoration is built. strokeWidth is
     * used only as the height of a filled rectangle.
     */
    private val dividerPaint: Paint = Paint().apply {
        color = COUIContextUtil.getAttrColor(context, R.attr.couiColorDivider)
        strokeWidth = AIAskUtils.dipToPx(0.33f)
        isAntiAlias = false
    }

    private val cardPaint: Paint = Paint().apply {
        color = COUIContextUtil.getAttrColor(context, R.attr.couiColorCard)
        strokeWidth = AIAskUtils.dipToPx(0.33f)
        isAntiAlias = false
    }
    val itemViewTypes = ArrayList<Int>()

    fun addItemTypes(types: List<Int>) {
        itemViewTypes.addAll(types)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val lastItemRect = ArrayList<RectF>()
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i) ?: continue

            val adapterPosition = parent.getChildAdapterPosition(child)
            // -4: 没有适配器时的类型
            val currentType =
                parent.adapter?.getItemViewType(adapterPosition) ?: -4
            // With an empty list every child gets a divider. Otherwise a child is skipped if its
            // type is not registered, or if the next adapter position has a different type, which
            // is why the last row of a group has no line.
            if (itemViewTypes.isNotEmpty()) {
                if (itemViewTypes.contains(currentType).not()) {
                    // 越过对应的分组
                    continue
                }
                // 如果下一个View不是当前分组的item,则当前View是分组最后一个item
                val currentViewNextViewType =
                    parent.adapter?.getItemViewType(adapterPosition) ?: -4
                val nextViewType =
                    parent.adapter?.getItemViewType(adapterPosition + 1) ?: -4
                if (currentViewNextViewType == -4
                    || nextViewType == -4
                    || (currentViewNextViewType != nextViewType)
                ) continue
            }

            val dividerRect = RectF()
            val lastItemRect1 = child.layoutParams as RecyclerView.LayoutParams

            val isRTL = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // In RTL the insets swap sides. With width 1080, startInset 48 and endInset 0, LTR
            // spans 48..1080 and RTL spans 0..1032.
            val dividerLeft = if (isRTL) endInset else startInset
            val dividerRight = if (isRTL) parent.width - startInset else parent.width - endInset

            // The line starts below the child's bottom margin and is 0.33 dp tall, about 1 px at
            // density 3.
            val dividerTop = child.bottom + lastItemRect1.bottomMargin.toFloat()
            val dividerBottom = dividerTop + dividerPaint.strokeWidth

            dividerRect.set(dividerLeft, dividerTop, dividerRight, dividerBottom)
            lastItemRect.add(dividerRect)
        }

        for (rect in lastItemRect) {
            // The strip spans half of each inset and ignores RTL. It is drawn first, so the
            // divider lies on top of it. With startInset 48, card color shows from 24 to 48.
            canvas.drawRect(startInset / 2, rect.top, parent.width - endInset / 2, rect.top + cardPaint.strokeWidth, cardPaint)
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, dividerPaint)
        }
    }
}
