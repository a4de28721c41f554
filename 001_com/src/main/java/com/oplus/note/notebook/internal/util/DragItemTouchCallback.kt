/*
 * Runs drag-to-reorder for a folder list through ItemTouchHelper, with vertical drags only and no
 * swiping. While an item is dragged, chooseDropTarget picks the row it has moved furthest past.
 * onMove then swaps sortTime and cardType between the two NotebookItems, rebinds both holders,
 * rotates the adapter list and reports the move. onSelectedChanged stores the picked holder in
 * selectedHolder, which later receives the haptic feedback and the drop animation. Long-press drag
 * is off, so a drag starts only when other code calls startDrag.
 */
package com.oplus.note.notebook.internal.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.notebook.internal.FolderListAdapter
import com.oplus.note.notebook.internal.NotebookItem
import java.util.Collections
import kotlin.math.abs

class DragItemTouchCallback(val adapter: FolderListAdapter?) : ItemTouchHelper.Callback() {
    /**
     * Set only when onSelectedChanged reports a non-idle state and never cleared, so on idle the
     * last lifted holder gets onItemDrop.
     */
    var selectedHolder: DragItemViewHolder? = null

    // Picks the target the dragged item has moved furthest past in the direction of the drag.
    override fun chooseDropTarget(
        selected: RecyclerView.ViewHolder,
        dropTargets: List<RecyclerView.ViewHolder>,
        curX: Int,
        curY: Int
    ): RecyclerView.ViewHolder? {
        // Every accepted diff is nonzero, so any qualifying target beats this start value.
        var maxScore = -1
        // The signs of dx and dy give the drag direction relative to where the row is laid out.
        val dx = curX - selected.itemView.left
        val dy = curY - selected.itemView.top
        // selectRight and selectBottom are the dragged view's far edges at its current position.
        val selectRight = selected.itemView.width + curX
        val selectBottom = selected.itemView.height + curY
        var chosenDrop: RecyclerView.ViewHolder? = null
        for (drop in dropTargets) {
            if (dx > 0) {
                // Example: curX 100 and width 250 give selectRight 350; a target with right 300
                // gives diff -50 and score 50, if that target also lies right of the row's
                // laid-out right edge.
                val diff = drop.itemView.right - selectRight
                if (diff < 0 && drop.itemView.right > selected.itemView.right) {
                    val score = abs(diff)
                    if (score > maxScore) {
                        maxScore = score
                        chosenDrop = drop
                    }
                }
            }
            if (dx < 0) {
                val diff = drop.itemView.left - curX
                if (diff > 0 && drop.itemView.left < selected.itemView.left) {
                    val score = abs(diff)
                    if (score > maxScore) {
                        maxScore = score
                        chosenDrop = drop
                    }
                }
            }
            if (dy < 0) {
                // An upward drag qualifies once curY passes above a target's midpoint and that
                // midpoint is above the row's laid-out top. Example: top 200 and height 100 give
                // midpoint 250; curY 220 gives score 30.
                val diff = (drop.itemView.top + drop.itemView.height / 2) - curY
                if (diff > 0 && (drop.itemView.top + drop.itemView.height / 2) < selected.itemView.top) {
                    val score = abs(diff)
                    if (score > maxScore) {
                        maxScore = score
                        chosenDrop = drop
                    }
                }
            }
            // The downward case mirrors the upward one, using the dragged bottom edge and the
            // target's midpoint.
            if (dy > 0) {
                val diff =
                    (drop.itemView.bottom - drop.itemView.height / 2) - selectBottom
                if (diff < 0 && (drop.itemView.bottom - drop.itemView.height / 2) > selected.itemView.bottom) {
                    val score = abs(diff)
                    if (score > maxScore) {
                        maxScore = score
                        chosenDrop = drop
                    }
                }
            }
        }
        // Null when no target qualifies, so no move happens.
        return chosenDrop
    }

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        // Swipe flags are 0, so ItemTouchHelper never swipes and onSwiped stays empty.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        return makeMovementFlags(dragFlags, 0)
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Rows of different view types are never swapped.
        if (source.itemViewType != target.itemViewType) return false
        // A target whose canDrop returns false refuses the swap.
        if (source is DragItemViewHolder && target is DragItemViewHolder && target.canDrop()) {
            selectedHolder?.itemView?.performHapticFeedback(302, 0)
            val adapter = adapter
            if (adapter != null) {
                val fromPosition = source.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                // Records the most recent target position on the adapter.
                adapter.dragToPosition = toPosition

                val mList = adapter.items
                // The casts throw if either slot holds something other than a NotebookItem.
                val fromItem = mList[fromPosition] as NotebookItem
                val toItem = mList[toPosition] as NotebookItem
                // The two items exchange sortTime and cardType before the list is reordered.
                val formSortTime = fromItem.folder?.extra?.sortTime

                fromItem.folder?.extra?.sortTime = toItem.folder?.extra?.sortTime
                toItem.folder?.extra?.sortTime = formSortTime
                val fromCardType = fromItem.cardType
                fromItem.cardType = toItem.cardType
                toItem.cardType = fromCardType

                // Both holders are rebound at their old positions so each shows its swapped
                // cardType.
                adapter.onBindViewHolder(source, fromPosition)
                adapter.onBindViewHolder(target, toPosition)
                // The list is reordered before notifyItemMoved so the adapter data matches the move
                // it reports.
                if (fromPosition < toPosition) {
                    // Example: moving 2 to 4 rotates slots 2..4 left by one, so items 3 and 4
                    // shift up and the dragged item lands at 4.
                    Collections.rotate(mList.subList(fromPosition, toPosition + 1), -1)
                } else {
                    Collections.rotate(mList.subList(toPosition, fromPosition + 1), 1)
                }
                adapter.notifyItemMoved(fromPosition, toPosition)
            }
            // Returns true even when adapter is null, although then nothing moves.
            return true
        }
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is DragItemViewHolder) {
            selectedHolder = viewHolder
            viewHolder.onItemSelected()
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // On idle, the holder remembered from the last lift plays its drop animation.
            selectedHolder?.onItemDrop()
        }
    }
}
