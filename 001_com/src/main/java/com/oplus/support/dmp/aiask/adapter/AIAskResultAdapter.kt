/*
 * Turns two partitions of references, history at key 0 and results at key 1, into an ordered map
 * of sections keyed by reference class name, and shows them in a RecyclerView. updateItems builds
 * the new map and adds marker entries keyed by CutoutSprite, MenuItem2 or PaintItemFactory,
 * depending on the flags. It then diffs the old and new lists, flattened with header rows, before
 * swapping in the data. getSectionViewType and getSpanType map each section key to a number, and a
 * grid span lookup makes type 7 rows one cell wide. The base class's sectionIndices, itemIndices
 * and isTitle drive position lookups and spacing.
 */
package com.oplus.support.dmp.aiask.adapter

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.dmp.sdk.aiask.data.MemoryReference
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.dmp.sdk.aiask.data.ThirdFileReference
import com.oplus.dmp.sdk.aiask.data.TodoReference
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel

class AIAskResultAdapter(
    val mViewModel: AIAskViewModel,
    var allItems: SparseArray<Map<String, List<Reference>>>,
    val showHeaders: Boolean
) : BasePanelResultAdapter<TextViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Chooses which of the two start-of-search layouts updateItems builds.
     */
    var isSettingsFirst = false
    var isPanelMode = false
    /**
     * Held only while attached: set in onAttachedToRecyclerView and cleared in
     * onDetachedFromRecyclerView.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Set by updateItems when a search starts. flattenWithHeaders reads it to decide whether the
     * first section gets a header row.
     */
    var isEmptyState = false
    // 分组数据：key为数据类型，value为该类型下的数据列表
    var currentItems: LinkedHashMap<String, List<Reference>> = LinkedHashMap()

    /**
     * 获取段类型（式样）
     * @param position 段位置
     */
    override fun getSectionViewType(position: Int): Int {
        // Positions past the last section give -4, and so does any key not listed below.
        if (position >= currentItems.size) {
            return -4
        }
        val keys = currentItems.keys.toTypedArray()
        return when (keys[position]) {
            SettingsReference::class.java.name -> 3
            NoteReference::class.java.name,
            TodoReference::class.java.name -> 4
            MemoryReference::class.java.name -> 8
            CalendarReference::class.java.name -> 5
            FileReference::class.java.name,
            ThirdFileReference::class.java.name -> 6
            GalleryReference::class.java.name -> 7
            CutoutSprite::class.java.name -> 2
            MenuItem2::class.java.name -> 1
            PaintItemFactory::class.java.name -> 0
            else -> -4
        }
    }

    /**
     * 获取子视图类型
     * @param position 段位置
     */
    fun getSpanType(position: Int): Int {
        // Position here is an adapter row, not a section. sectionIndices maps it to a section
        // index and must already be built, because !! throws NullPointerException when it is null.
        // Gallery sections give -7, the three marker sections give -6, and every other section
        // gives -5.
        val keys = currentItems.keys.toTypedArray()
        val index = sectionIndices!![position]
        return when (keys[index]) {
            GalleryReference::class.java.name -> -7
            CutoutSprite::class.java.name,
            MenuItem2::class.java.name,
            PaintItemFactory::class.java.name-> -6
            else -> -5
        }
    }

    /**
     * 更新数据并刷新视图
     */
    fun updateItems(newItems: SparseArray<Map<String, List<Reference>>>, isStartSearch: Boolean) {
        // 分组后的新数据
        val groupedData1: LinkedHashMap<String, MutableList<Reference>> = LinkedHashMap()
        // Saved before the branches below change isEmptyState, so the old list is flattened with
        // the header rule it was displayed with.
        val wasEmptyState = isEmptyState
        // When isStartSearch is false, only partition 1 is used and isEmptyState keeps its
        // previous value.
        if (isStartSearch) {
          if (isSettingsFirst) {
              // 历史数据
              newItems[0]?.forEach { (key, value) ->
                  val list = groupedData1.getOrPut(key) { mutableListOf() }
                  list.addAll(value)
              }
              // 1、有历史数据
              if (groupedData1.isNotEmpty()) {
                  isEmptyState = false
                  // In this layout partition 1 only decides whether the CutoutSprite entry is
                  // added; its references are not merged when history exists.
                  if (newItems[1]?.isNotEmpty() == true) {
                      val list = groupedData1.getOrPut(CutoutSprite::class.java.name) { mutableListOf() }
                      list.addAll(listOf(CutoutSprite()))
                  }
              } else {
                  // 2、无历史数据时，添加占位项
                  isEmptyState = true

                  // With empty history, insertion order puts the PaintItemFactory and MenuItem2
                  // sections first, followed by partition 1's sections.
                  val list = groupedData1.getOrPut(
                      PaintItemFactory::class.java.name
                  ) { mutableListOf() }
                  list.addAll(listOf(PaintItemFactory()))

                  val list0 = groupedData1.getOrPut(MenuItem2::class.java.name) { mutableListOf() }
                  list0.addAll(listOf(MenuItem2()))

                  newItems[1]?.forEach { (key, value) ->
                      val list01 = groupedData1.getOrPut(key) { mutableListOf() }
                      list01.addAll(value)
                  }
              }
          } else {
              // 历史数据
              newItems[0]?.forEach { (key, value) ->
                  val list = groupedData1.getOrPut(key) { mutableListOf() }
                  list.addAll(value)
              }

              // 无历史数据时添加占位项
              if (groupedData1.isEmpty()) {
                  isEmptyState = true

                  val list = groupedData1.getOrPut(
                      PaintItemFactory::class.java.name
                  ) { mutableListOf() }
                  list.addAll(listOf(PaintItemFactory()))
              } else {
                  isEmptyState = false
              }

              // MenuItem2 is added in both cases. For empty history and results {NoteReference:
              // [a]}, the keys become [PaintItemFactory, MenuItem2, NoteReference] with
              // isEmptyState true.
              val list0 = groupedData1.getOrPut(MenuItem2::class.java.name) { mutableListOf() }
              list0.addAll(listOf(MenuItem2()))


              // 3、结果
              newItems[1]?.forEach { (key, value) ->
                  val list = groupedData1.getOrPut(key) { mutableListOf() }
                  list.addAll(value)
              }
          }
        } else {
            // 搜索结果
            newItems[1]?.forEach { (key, value) ->
                val list = groupedData1.getOrPut(key) { mutableListOf() }
                list.addAll(value)
            }
        }

        // Reached empty only when isStartSearch is false, since both start layouts always add an
        // entry. PaintItemFactory is added only if no partition, history included, holds a
        // non-empty list, and isEmptyState is left unchanged.
        if (groupedData1.isEmpty()) {
            val countAll = (0 until newItems.size())
                .map { newItems.valueAt(it) } // 每个分区是一个 Map<String, List<Reference>>
                .any { it.values.any { it.isNotEmpty() } } // 是否存在非空列表

            if (countAll == false) {
                val list0 = groupedData1.getOrPut(
                    PaintItemFactory::class.java.name
                ) { mutableListOf() }
                list0.addAll(listOf(PaintItemFactory()))
            }

        }

        // Both lists mix section-key Strings, as header rows, with references. Headers match only
        // on equal keys, while references match by docID and count as unchanged only when equal.
        val oldFlat = flattenWithHeaders(currentItems, wasEmptyState)
        val newFlat = flattenWithHeaders(groupedData1, isEmptyState)
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // 返回旧列表的大小
            override fun getOldListSize(): Int = oldFlat.size

            // 返回新列表的大小
            override fun getNewListSize(): Int = newFlat.size

            // 判断是否是同一个 item
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Positions index the flattened lists, header rows included. An index outside them gives false.
                val oldItem =
                    oldFlat.getOrNull(oldItemPosition) ?: return false
                val newItem =
                    newFlat.getOrNull(newItemPosition) ?: return false
                return if (oldItem is Reference && newItem is Reference) oldItem.docID == newItem.docID else oldItem == newItem
            }

            // 判断 item 内容是否相同
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem =
                    oldFlat.getOrNull(oldItemPosition) ?: return false
                val newItem =
                    newFlat.getOrNull(newItemPosition) ?: return false
                return oldItem == newItem
            }
        })

        // The data is swapped in before dispatchUpdatesTo, so the adapter's counts and lookups
        // already reflect the new map when notifications arrive; rebuildItems then runs against
        // it.
        this.currentItems = LinkedHashMap(groupedData1)
        this.allItems = newItems
        diffResult.dispatchUpdatesTo(this)
        rebuildItems()
    }

    /**
     * 设置网格跨度：图片项占一列，其余项占满整行
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The span lookup is installed only if the layout manager is already a GridLayoutManager
        // at attach time.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Type 7 rows take one cell and every other row takes spanCount, a full row.
                    // With spanCount 3, three consecutive type-7 rows share a line.
                    val viewType = getItemViewType(position)
                    return when (viewType) {
                        7 -> 1
                        else -> {
                            val count = layoutManager.spanCount
                            count
                        }
                    }
                }
            }
        }
    }


    /**
     * 分段首项且该段没有标题行时需要额外间距
     */
    fun needSpacing(position: Int): Boolean {
        // Without the base class's index arrays, no row gets spacing.
        val sections = sectionIndices ?: return false
        val items = itemIndices ?: return false
        // Out-of-range positions are rejected first. After that, only a non-title row that is item
        // 0 of its section qualifies.
        if (position !in sections.indices || isTitle(position) || items[position] != 0) return false
        // Row 0, or a first item after a non-title row, has no header above it. A first item right
        // after its header row returns false.
        return position == 0 || !isTitle(position - 1)
    }

    // Each section gives its items plus one header row. Section 1, and section 0 in the empty
    // state, add no header. For example, with sections A(2) and B(3) and no empty state, the
    // list has 3 + 3 = 6 rows.
    private fun flattenWithHeaders(items: Map<String, List<Reference>>, emptyState: Boolean): List<Any> {
        val result = mutableListOf<Any>()
        // The skip rule applies only when showHeaders is true; with showHeaders false, every
        // section key becomes a header row. Example: showHeaders and emptyState true with sections
        // A(1), B(2), C(1) give A's item, B's two items, "C", and C's item, so 5 rows.
        items.entries.forEachIndexed { i, entry ->
            if (!(showHeaders && (i == 1 || i == 0 && emptyState))) result.add(entry.key)
            result.addAll(entry.value)
        }
        return result
    }

    /**
     * Each factory builds a handler from this adapter, the bound item and its position, and adapts
     * it to View.OnClickListener. A new listener is created on every call.
     */
    fun settingsItemClickListener(item: SettingsReference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder1_1(this, item, position))

    fun noteItemClickListener(item: Reference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder2_1(this, item, position))

    fun memoryItemClickListener(item: MemoryReference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder3_1(this, item, position))

    fun calendarItemClickListener(item: Reference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder4_1(this, item, position))

    fun fileItemClickListener(item: Reference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder5_1(this, item, position))

    fun galleryItemClickListener(item: GalleryReference, position: Int) =
        View.OnClickListener(PanelResultAdapterOnBindItemViewHolder6_1(this, item, position))

    /**
     * Unlike the item factories, this handler receives only the adapter.
     */
    fun moreResultClickListener() = View.OnClickListener(PanelResultAdapterOnBindItemViewHolder7(this))

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Pairs with onAttachedToRecyclerView, so the adapter keeps no view after detachment.
        this.recyclerView = null
    }

}
