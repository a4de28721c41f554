/*
 * Renders the header row above a folder's topped notes and folds or unfolds those notes inside a
 * RichNoteListAdapter. handleTopped must run first: it stores the topped count, folder id and item
 * list, and copies the items with a positive topTime into cloneableNotes. An arrow click flips a
 * per-folder flag kept through ToppedUtil and reassigns each clone's background position type. It
 * then either inserts the clones at the front of the adapter's mRealNoteItems or removes them by
 * noteId, rebuilds the adapter rows and dispatches a DiffUtil result so only changed rows animate.
 * handleOther separately shows or collapses the section below the topped notes.
 */
package com.nearme.note.activity.list

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.rotateview.COUIRotateView
import com.nearme.note.activity.richlist.RichNoteDiffCallBack
import com.nearme.note.activity.richlist.RichNoteGroupHelper
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class NoteToppedViewHolder(itemView: View, adapter: RichNoteListAdapter, val recyclerView: RecyclerView): RecyclerView.ViewHolder(itemView) {

    companion object {
        private const val TAG = "NoteToppedViewHolder"
        private const val TOP_COLLAPSE = 1
        private const val TOP_EXPAND = 0

        /**
         * Returns the fully qualified class name, so every call yields the same payload value.
         */
        fun getPermanentPayload(): String {
            return NoteToppedViewHolder::class.java.name
        }
    }

    /**
     * Set only by handleTopped; while it is zero or below, the arrow ignores clicks.
     */
    private var toppedCount = 0
    /**
     * Refilled by getCollapseNotes; these same objects are inserted into and removed from the
     * adapter list on each toggle.
     */
    private var cloneableNotes: MutableList<RichNoteItem>? = mutableListOf()
    private var mRealToppedNoteItems: List<RichNoteItem> = listOf()
    var folderId = ""

    var title: TextView? = null
    var arrow: COUIRotateView? = null
    private var otherTitle: TextView? = null
    private var otherParent: LinearLayout? = null

    var adapter: RichNoteListAdapter? = adapter

    init {
        title = itemView.findViewById(R.id.content_top_title)
        arrow = itemView.findViewById(R.id.content_top_arrow)

        otherTitle = itemView.findViewById(R.id.content_other_title)
        otherParent = itemView.findViewById(R.id.content_other_parent)

        initOnclick()
    }

    private fun initOnclick() {
        arrow?.setOnClickListener {
            // no response when there are no topped notes
            if (toppedCount <= 0) {
                return@setOnClickListener
            }

            // Clicks are dropped while an item animation runs, so a second toggle cannot start
            // before the previous diff has finished animating.
            val animator = recyclerView.itemAnimator as NoteItemAnimator
            if (animator.isRunning) {
                return@setOnClickListener
            }

            // The stored flag is written back inverted before any list change, so the branch below
            // acts on the value from before this click: true leads to insertion, false to removal.
            val isExpand = ToppedUtil.getToppedSharedPreferences(itemView.context, folderId)
            val isSwitchExpand = !isExpand
            ToppedUtil.setToppedSharedPreferences(itemView.context, folderId, isSwitchExpand)
            animator.setToppedPending(true)
            // Background types are recomputed before the clones enter the list, so inserted rows
            // already carry their final position types.
            updateCloneableNotes(cloneableNotes, isExpand)

            if (isExpand) {
                StatisticsUtils.topStateChanged(TOP_EXPAND)
                arrow?.setExpanded(true)
                animator.setToppedExpanded(true)

                cloneableNotes?.let { cloneableNotes ->
                    val oldItems = mutableListOf<RichNoteItem>().also {
                        adapter?.noteItems?.let { list ->
                            it.addAll(list)
                        }
                    }
                    // The sublist spans the whole list, so every clone goes to the front in its
                    // stored order, ahead of the other notes.
                    adapter?.mRealNoteItems?.addAll(0, cloneableNotes.subList(0, cloneableNotes.size))
                    adapter?.rebuildItems()
                    RichNoteDiffCallBack(oldItems, adapter?.noteItems).apply {
                        setGridMode(false)
                        setSortRule(adapter?.sortRule ?: 1)
                        setChangePositionInTopped(1)
                    }.let {
                        // Move detection is on, so rows that only shift position are reported as
                        // moves rather than as a removal plus an insertion.
                        DiffUtil.calculateDiff(it, true).dispatchUpdatesTo(
                            NoteListUpdateCallback(
                                adapter as RecyclerView.Adapter<*>,
                                adapter?.headerCount ?: 0
                            )
                        )
                    }
                }
            } else {
                StatisticsUtils.topStateChanged(TOP_COLLAPSE)
                arrow?.setExpanded(false)
                animator.setToppedExpanded(false)

                // remove topped items from list
                cloneableNotes?.let { cloneableNotes ->
                    val oldItems = mutableListOf<RichNoteItem>().also {
                        adapter?.noteItems?.let { list ->
                            it.addAll(list)
                        }
                    }

                    // Matching is by noteId rather than by object, so every row sharing an id with
                    // a clone is removed, including duplicates.
                    val removeIds = cloneableNotes.subList(0, cloneableNotes.size).map { it.noteId }
                    adapter?.mRealNoteItems?.removeAll {
                        removeIds.contains(it.noteId)
                    }
                    adapter?.rebuildItems()
                    RichNoteDiffCallBack(oldItems, adapter?.noteItems).apply {
                        setGridMode(false)
                        setSortRule(adapter?.sortRule ?: 1)
                        setChangePositionInTopped(1)
                    }.let {
                        DiffUtil.calculateDiff(it, true).dispatchUpdatesTo(
                            NoteListUpdateCallback(
                                adapter as RecyclerView.Adapter<*>,
                                adapter?.headerCount ?: 0
                            )
                        )
                    }
                }

                NoteLoggers.intervalLogger.d(TAG, "onArrowClick, mRealToppedNoteItems.size= ${mRealToppedNoteItems.size}")
            }
        }
    }

    private fun getCollapseNotes() {
        // Cleared first so that repeated handleTopped calls do not pile up copies.
        cloneableNotes?.clear()
        NoteLoggers.intervalLogger.d(TAG, "getCollapseNotes, mRealToppedNoteItems.size=${mRealToppedNoteItems.size}")

        mRealToppedNoteItems.forEach {
            // Items with a topTime of 0 or below are skipped; for example, topTimes 5, 0 and 9
            // give two clones.
            if (it.topTime > 0) {
                cloneableNotes?.add(it)
            }
        }

        NoteLoggers.intervalLogger.d(TAG, "getCollapseNotes, cloneableNotes.size=${cloneableNotes?.size}")
    }

    private fun updateCloneableNotes(cloneableNotes: MutableList<RichNoteItem>?, isExpand: Boolean) {
        NoteLoggers.intervalLogger.d(TAG, "updateCollapseNotes, isExpand= $isExpand")
        cloneableNotes?: return
        // Only items with a positive topTime get a type: 4 when RichNoteGroupHelper reports the
        // item as both start and end of the topped run, 1 when only start, 3 when only end, and 2
        // otherwise. Three topped items in a row would give 1, 2, 3. The end check also receives
        // isExpand.
        cloneableNotes.withIndex()
            .filter { it.value.topTime > 0 }
            .forEach { (index, richNoteItem) ->
                val nextUnTop = RichNoteGroupHelper.isToppedEndItem(cloneableNotes, index, isExpand)
                val prevUnTop = RichNoteGroupHelper.isToppedStartItem(cloneableNotes, index)
                val bgPosType = when {
                    nextUnTop && prevUnTop -> 4
                    prevUnTop -> 1
                    nextUnTop -> 3
                    else -> 2
                }
                // Written only when the type differs, and through getOrNull on the same index, so
                // items that already have the right type are left untouched.
                if (richNoteItem.bgPositionType != bgPosType) {
                    cloneableNotes.getOrNull(index)?.bgPositionType = bgPosType
                }
            }
    }

    /**
     * The toppedCount argument is used only here and does not update the field read by the arrow
     * click.
     */
    fun handleOther(isNeedShowOther: Boolean = true, toppedCount: Int) {
        NoteLoggers.intervalLogger.d(TAG, "handleOther, otherTitle=${otherTitle.toString()}")
        val otherLp = otherParent?.layoutParams as? ViewGroup.MarginLayoutParams
        // The section is shown with wrapped height and the dp_8 top margin only when both
        // conditions hold; otherwise it is collapsed to zero height and margin rather than
        // removed.
        if (isNeedShowOther && toppedCount > 0) {
            otherTitle?.visibility = View.VISIBLE
            otherLp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            otherLp?.topMargin = otherParent?.context?.resources?.getDimensionPixelSize(R.dimen.dp_8) ?:0

        } else {
            otherTitle?.visibility = View.GONE
            otherLp?.height = 0
            otherLp?.topMargin = 0
        }

        // Assigning the params back makes the view request a new layout, so the changed height and
        // margin take effect.
        otherParent?.layoutParams = otherLp
    }

    /**
     * Must run before the arrow is used, because it supplies the count, folder and items that the
     * click handler reads.
     */
    fun handleTopped(toppedCount:Int, mRealToppedNoteItems: List<RichNoteItem>, folderId: String) {
        NoteLoggers.intervalLogger.d(TAG, "handleTopped")
        this.toppedCount = toppedCount
        this.mRealToppedNoteItems = mRealToppedNoteItems
        this.folderId = folderId
        getCollapseNotes()

        if (toppedCount > 0) {
            arrow?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the header.
            arrow?.visibility = View.INVISIBLE
        }

        // The arrow shows the inverse of the stored flag, which is the same state the click
        // handler leaves it in after flipping the flag.
        val isExpand = ToppedUtil.getToppedSharedPreferences(itemView.context, folderId)
        if (isExpand){
            arrow?.setExpanded(false)

        }
        else{
            arrow?.setExpanded(true)
        }
    }
}
