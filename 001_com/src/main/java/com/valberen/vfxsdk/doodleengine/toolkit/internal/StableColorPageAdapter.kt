/*
 * Shows a palette of colour swatches across ViewPager2 pages of a fixed size, each page a
 * ConstraintLayout whose Flow helper lays out item views inflated at bind time. Every item view's
 * tag holds its index in the shared colors list, and click, long-press, add and remove all locate
 * views and move the selection through that tag. A transparent last entry acts as an add-new
 * placeholder. addColor and removeColor edit the list and then either patch the visible page in
 * place or, when that is impractical or throws, fall back to notifyDataSetChanged.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.toast
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.DeleteColorWrapper
import kotlin.math.ceil
import kotlin.math.min

/**
 * 颜色页的adapter
 */
internal class StableColorPageAdapter(
    private val pager: ViewPager2,
    private val paintView: PaintView,
    private val colors: MutableList<Int>,
    selectedIndex: Int = -1
) :
    RecyclerView.Adapter<StableColorPageAdapter.TheViewHolder>() {
    /**
     * Index into colors of the checked swatch; -1 selects nothing.
     */
    var selectedIndex = selectedIndex
    /**
     * Checked view currently on screen, kept so it can be unchecked without rebinding the page.
     */
    private var selectedOne: DeToolkitCheckedImageView? = null
    private var callback: ((Int) -> Unit)? = null
    private var onColorRemovedListener: (() -> Unit)? = null
    /**
     * 一页有多少个颜色项
     */
    private var colorCount = 10
    private var deleteDialog: DeleteColorWrapper? = null

    /**
     * 索引小于 stableColorCount - 1 的颜色项不可长按删除
     */
    private val stableColorCount = 10

    /**
     * A tap on the placeholder leaves the selection unchanged but still reports its index to the
     * callback; a tap on the already selected index is ignored.
     */
    private val clickListener = View.OnClickListener {
        if (it !is DeToolkitCheckedImageView) return@OnClickListener
        val index = it.tag as Int
        if (index == this.selectedIndex) return@OnClickListener
        if (!isFakeLastOneStableColorItem(index)) {
            this.selectedIndex = index
            selectedOne?.isChecked = false
            selectedOne = it
            it.isChecked = true
        }
        callback?.invoke(index)
    }

    private val longClickListener = View.OnLongClickListener {
        if (it is DeToolkitCheckedImageView) {
            val index = it.tag as Int
            showDeletePopupWindow(it, index)
        }
        // Always consumes the long press, so no click follows it.
        return@OnLongClickListener true
    }

    override fun getItemCount(): Int {
        // Rounds up so a partial page still counts, e.g. 23 colours at 10 per page gives 3 pages.
        return ceil(colors.size.toFloat() / colorCount).toInt()
    }

    fun setOnStableColorSelectionChangedListener(listener: (Int) -> Unit) {
        callback = listener
    }

    fun setOnColorRemovedListener(listener: () -> Unit) {
        onColorRemovedListener = listener
    }

    /**
     * True only for a transparent entry in the last slot, so a transparent colour elsewhere is
     * treated as an ordinary swatch.
     */
    fun isFakeLastOneStableColorItem(index: Int) =
        index == colors.size - 1 && colors[index] == Color.TRANSPARENT

    override fun onBindViewHolder(holder: TheViewHolder, position: Int) {
        val frame = holder.itemView as ConstraintLayout
        frame.layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Keeps the first child and drops item views left by an earlier bind of this recycled
        // frame.
        frame.removeViews(1, frame.childCount - 1)
        val inflater = LayoutInflater.from(frame.context)
        val ids = mutableListOf<Int>()

        // Page 1 with 10 per page and 15 colours binds indices 10 to 14.
        val end = min((position + 1) * colorCount, colors.size)
        for (i in colorCount * position until end) {
            ids.add(addColorItem(inflater, frame, i))
        }

        // Flow places views in the order of these ids, which follows colour index.
        holder.flow.referencedIds = ids.toIntArray()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TheViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.de_toolkit_color_picker_stable_colors_page, parent,
                false
            )
        val flow = view.findViewById<Flow>(R.id.flow)
        // Wraps at half a page, e.g. two rows of 5 for 10 colours.
        flow.setMaxElementsWrap(colorCount / 2)
        return TheViewHolder(view)
    }

    /**
     *
     * @param index 作为item view的tag
     * @return 返回新添加 view 的 id
     */
    private fun addColorItem(inflater: LayoutInflater, parent: ViewGroup, index: Int): Int {
        val view =
            inflater.inflate(
                R.layout.de_toolkit_color_picker_stable_colors_item,
                parent,
                false
            ) as DeToolkitCheckedImageView
        // Flow references views by id, so each inflated swatch needs a unique one.
        view.id = View.generateViewId()
        view.isChecked = index == selectedIndex
        view.tag = index
        view.setOnClickListener(clickListener)
        view.setOnLongClickListener(longClickListener)
        view.contentDescription = parent.context.getString(R.string.de_toolkit_switch_color)
        if (view.isChecked) selectedOne = view
        if (isFakeLastOneStableColorItem(index)) {
            view.setImageResource(R.drawable.de_toolkit_color_picker_stable_color_add)
            view.background = null
            view.contentDescription = parent.context.getString(R.string.de_toolkit_add_new_color)

        } else view.setImageColor(colors[index])

        // With stableColorCount 10, only index 9 and above can be long-pressed for deletion, and
        // never the placeholder.
        if (index < stableColorCount - 1 || isFakeLastOneStableColorItem(index)) view.setOnLongClickListener(
            null
        )

        parent.addView(view)
        return view.id
    }

    inner class TheViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flow: Flow = itemView.findViewById(R.id.flow)
    }

    private fun showDeletePopupWindow(anchor: View, index: Int) {
        // Created once and reused, so later anchors share the first anchor's context.
        if (deleteDialog == null) deleteDialog = DeleteColorWrapper(anchor.context, paintView)

        deleteDialog?.apply {
            // The click handler is set again on every long press so it removes the index pressed
            // last.
            setClick {
                deleteDialog?.popupWindowDismiss()
                removeColor(index)
                onColorRemovedListener?.invoke()
            }?.showPopupWindow(anchor)
        }
    }

    fun hideDeletePopupWindow() {
        deleteDialog?.popupWindowDismiss()
    }

    /**
     * 设置一页有多少个颜色项
     */
    fun setColorCountPerPage(count: Int) {
        // Only stores the value; no refresh is issued, and holders already created keep the wrap
        // count from the old value.
        colorCount = count
    }

    // 添加颜色
    fun addColor(color: Int) {
        // 色板总容量超限
        if (colors.size == MAX_STABLE_COLOR_SIZE) {
            toast(pager.context, R.string.de_toolkit_stable_color_limit)
            // 删除最后一个颜色, 把新颜色添到 placeholder 位置
            colors.removeAt(colors.size - 1)
            colors.add(color)
            // The new colour took the placeholder slot, so it is the last entry and becomes
            // selected.
            selectedIndex = colors.size - 1
            notifyDataSetChanged()
            return
        }

        // Looked up before insertion; a colour already present leaves the selection where it was.
        val index = colors.indexOf(color)

        // 总容量未超限, 新颜色插入到 placeholder 之前
        colors.add(colors.size - 1, color)
        if (index == -1) selectedIndex = colors.size - 2
        if (index == -1) selectedOne?.isChecked = false
        // After insertion a remainder of 1 means the placeholder spilled onto a new page, e.g. 10
        // per page and 11 entries, so the page count changed.
        if (colors.size % colorCount == 1) {
            // 颜色数量正好满一页时
            notifyDataSetChanged()
            return
        }

        // 未满一页时优化刷新方案
        try {
            val position = itemCount - 1
            // ViewPager2's first child is its internal RecyclerView; the cast fails if the last
            // page has no attached holder, which lands in the catch.
            val holder = pager.getChildAt(0).let { it as RecyclerView }
                .findViewHolderForAdapterPosition(position).let { it as TheViewHolder }
            val flow = holder.itemView as ViewGroup
            // 占位 view 的 tag 后移一位, 新颜色 view 使用它原来的 tag
            flow.findViewWithTag<View>(colors.size - 2).tag = colors.size - 1
            val id = addColorItem(LayoutInflater.from(pager.context), flow, colors.size - 2)

            val ids = holder.flow.referencedIds.toMutableList()
            // Inserting before the last id keeps the placeholder displayed after the new swatch.
            ids.add(ids.size - 1, id)
            holder.flow.referencedIds = ids.toIntArray()
        } catch (t: Throwable) {
            t.printStackTrace()
            notifyDataSetChanged()
        }
    }

    fun removeColor(index: Int) {
        try {
            val atFullCapacity = colors.size == MAX_STABLE_COLOR_SIZE
            val lastIsFake = atFullCapacity && colors.last() == Color.TRANSPARENT
            // Full list with a real colour in the last slot: removal must append a new placeholder
            // to restore the add button.
            val atFullCapacityNeedFillFake = atFullCapacity && !lastIsFake

            // 删除这种情况: 满容量, 删除之后补充一个fake
            if (atFullCapacityNeedFillFake) {
                // 如果删除项在已选择项之前, 则 position - 1
                // 如果删除选择项 + 满容量， 则new selectedIndex 应该为 删除项原来位置的颜色索引
                val oldColor = colors.removeAt(index)
                // If the removed colour also appears elsewhere, that copy becomes selected,
                // otherwise -1.
                if (selectedIndex == index) selectedIndex = colors.indexOf(oldColor)
                if (index < selectedIndex) selectedIndex--
                colors.add(Color.TRANSPARENT)
                notifyDataSetChanged()
                return
            }

            // 非容量限制情况, 删除之间position不变
            val page = index / colorCount
            // Page count captured before removal so a page that disappears can be detected.
            val itemCount = itemCount

            var start = colorCount * page
            var end = min(colorCount * (page + 1), colors.size)

            val oldColor = colors.removeAt(index)
            // 删除的是选中项, 全部刷新
            if (index == selectedIndex) {
                selectedIndex = colors.indexOf(oldColor)
                notifyDataSetChanged()
                return
            }

            if (index < selectedIndex) selectedIndex--

            val holder = pager.getChildAt(0).let { it as RecyclerView }
                .findViewHolderForAdapterPosition(page).let { it as TheViewHolder }
            val flow = holder.itemView as ViewGroup
            // Walks the old tags of this page: the removed view leaves both the frame and Flow's
            // references, and later views shift down one.
            while (start < end) {
                val element = flow.findViewWithTag<View>(start)
                if (start == index) {
                    flow.removeView(element)
                    holder.flow.removeView(element)
                } else if (start > index) {
                    // 删除项之后的颜色项 tag 前移一位
                    element.tag = start - 1
                }
                start++
            }
            // On any page but the last, the first swatch of the next page moves up to fill the
            // gap.
            if (page != itemCount - 1) {
                // After removal, e.g. 25 to 24 entries at 10 per page with page 0, this rebinds
                // index 9, formerly index 10.
                val id = addColorItem(
                    LayoutInflater.from(flow.context),
                    flow, min(colorCount * (page + 1), colors.size) - 1
                )
                val ids = holder.flow.referencedIds.toMutableList()
                ids.add(id)
                holder.flow.referencedIds = ids.toIntArray()
                // Every later page shifts by one entry, so all of them rebind.
                notifyItemRangeChanged(page + 1, itemCount - page - 1)
                // E.g. 21 to 20 entries at 10 per page drops from 3 pages to 2, removing page 2.
                if (itemCount != this.itemCount) notifyItemRemoved(itemCount - 1)
            }

        } catch (t: Throwable) {
            notifyDataSetChanged()

        }
    }

    companion object {
        /**
         * The total includes the placeholder slot.
         */
        private const val MAX_STABLE_COLOR_SIZE = 60
    }
}
