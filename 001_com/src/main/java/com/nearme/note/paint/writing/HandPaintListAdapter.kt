/*
 * Backs a RecyclerView of hand-drawn paints, each a fixed-height row, from a mutable PaintInfo
 * list that callers replace, append to or trim by paintId. Row lifecycle becomes callback events:
 * a row attached to the window asks to load its single paint, a detached row asks to destroy it,
 * and the scroll-stop listener reports the paints on screen once scrolling settles. The
 * RecyclerView kept between attach and detach is what getVisiblePaints and getViewHolderByPaintId
 * read, so while detached they return an empty list and null.
 */
package com.nearme.note.paint.writing

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.notes.webview.container.api.PaintInfo

class HandPaintListAdapter(
    private val itemHeight: Int,
    private val callback: HandPaintListCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "HandPaintListAdapter"
        private const val TYPE_PAINT = 0

        // 定义预加载缓存的 item 个数
        private const val PREFETCH_COUNT = 3
        /**
         * Passed to setItemViewCacheSize, so up to three off-screen holders are kept before going
         * to the recycled pool.
         */
        private const val CACHE_SIZE = 3
    }

    private val paints = mutableListOf<PaintInfo>()
    private var recyclerView: RecyclerView? = null

    private val pullUpAddListener = HandPaintUpAddListener(callback)
    /**
     * A separate instance from pullUpAddListener: this one is added as an item-touch listener, the
     * other as a scroll listener.
     */
    private val pullUpTouchListener = HandPaintUpAddListener(callback)
    /**
     * Gets a reference to getVisiblePaints rather than a snapshot, so each scroll stop reads the
     * list and layout as they are at that moment.
     */
    private val scrollStopListener = HandPaintScrollStopListener(callback, ::getVisiblePaints)


    /**
     * Replaces the whole list and rebinds every row; addPaint and removePaint notify only the one
     * changed position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updatePaints(newPaints: List<PaintInfo>) {
        paints.clear()
        paints.addAll(newPaints)
        notifyDataSetChanged()
    }

    fun addPaint(paint: PaintInfo) {
        paints.add(paint)
        // The paint is appended, so its position is the old size: going from 3 to 4 items notifies
        // position 3.
        notifyItemInserted(paints.size - 1)
    }

    fun removePaint(paintId: String) {
        // An unknown id leaves the list and the RecyclerView untouched.
        val index = findPositionByPaintId(paintId)
        if (index != -1) {
            paints.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    private fun findPositionByPaintId(paintId: String): Int {
        // Linear scan returning the first match, so with duplicate ids only the earliest row is
        // found; -1 means absent.
        for (i in paints.indices) {
            if (paints[i].paintId == paintId) {
                return i
            }
        }
        return -1
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_PAINT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HandPaintListViewHolder.create(parent, itemHeight)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HandPaintListViewHolder) {
            val paint = getPaintAtPosition(position) ?: return
            // All three flags false take the not-visible branch in the holder: background image
            // shown, cover paint view hidden.
            holder.bind(paint, false, false, false)
        }
    }

    override fun getItemCount(): Int = paints.size


    fun getViewHolderByPaintId(paintId: String): HandPaintListViewHolder? {
        val position = findPositionByPaintId(paintId)
        if (position == -1) return null

        // Also null when the row is not currently laid out, since only existing holders are
        // searched.
        return recyclerView?.findViewHolderForAdapterPosition(position)?.let { viewHolder ->
            viewHolder as? HandPaintListViewHolder
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView

        // The prefetch count is set only if a LinearLayoutManager is already attached; another
        // manager, or none yet, leaves it unchanged.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.initialPrefetchItemCount = PREFETCH_COUNT

        recyclerView.setItemViewCacheSize(CACHE_SIZE)

        recyclerView.addOnItemTouchListener(pullUpTouchListener)
        recyclerView.addOnScrollListener(pullUpAddListener)
        recyclerView.addOnScrollListener(scrollStopListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null

        // 移除滚动监听器
        recyclerView.removeOnScrollListener(pullUpAddListener)
        recyclerView.removeOnScrollListener(scrollStopListener)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is HandPaintListViewHolder) {
            val adapterPosition = holder.adapterPosition
            // The holder's position can be NO_POSITION or past the end after the list shrank, so
            // both are rejected; each attach sends a one-item list.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= paints.size) {
                return
            }
            val paint = getPaintAtPosition(adapterPosition) ?: return
            callback.onLoadPaint(listOf(paint))
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HandPaintListViewHolder) {
            val adapterPosition = holder.adapterPosition
            // Same guard as on attach: a row with no valid position sends no destroy event.
            if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= paints.size) {
                return
            }
            val paint = getPaintAtPosition(adapterPosition) ?: return
            callback.onDestroyPaint(listOf(paint))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    private fun getPaintAtPosition(position: Int): PaintInfo? {
        return if (position in paints.indices) paints[position] else null
    }

    fun getVisiblePaints(): List<PaintInfo> {
        val visibleItems = mutableListOf<PaintInfo>()

        // Without an attached RecyclerView or with a non-linear layout manager the result is
        // empty.
        recyclerView?.let { rv ->
            val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return emptyList()

            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

            // An empty list reports -1 for both ends, which the indices check drops; with five
            // paints and rows 2 to 4 on screen, paints 2, 3 and 4 are returned in order.
            for (i in firstVisiblePosition..lastVisiblePosition) {
                if (i in paints.indices) {
                    getPaintAtPosition(i)?.let { visibleItems.add(it) }
                }
            }

        }
        return visibleItems
    }

    fun resetListeners() {
        // Cancels any pending stop check and clears the scroll state in both scroll listeners.
        pullUpAddListener.reset()
        scrollStopListener.reset()
    }

}
