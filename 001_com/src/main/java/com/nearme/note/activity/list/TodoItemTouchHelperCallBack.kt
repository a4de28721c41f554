package com.nearme.note.activity.list

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import kotlin.math.absoluteValue

class TodoItemTouchHelperCallBack(private val itemTouchHelper: TodoAdapter): ItemTouchHelper.Callback() {
    companion object {
        private const val TAG = "TodoItemTouchHelperCallBack"

        const val DIFF = 1

        // invalid value for source/target position
        const val INVALID = -1

        // start and end values of Z
        const val SELN = 0f
        const val TELN = 4f
    }

    /**
     * Holder last picked up for dragging; it is kept after the drop and replaced when the next
     * drag starts.
     */
    private var todoViewHolder: TodoAdapter.TodoViewHolder? = null

    /**
     * Last accepted move pair, used to reject a repeated onMove for the same positions.
     */
    private var sourceIndex: Int = INVALID
    private var targetIndex: Int = INVALID

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        NoteLoggers.defaultLogger.d(
            TAG,
            "__clearView__"
        )

        // reset drag state
        itemTouchHelper.setDragging(false)

        // Resets the elevation of the stored holder, which may differ from the viewHolder being
        // cleared.
        todoViewHolder?.mBinding?.item?.elevation = SELN

        // RecyclerView throws if adapter changes are made during a layout pass, so clearing is
        // deferred to a posted task; if layout is still running when that task runs, the clear is
        // skipped.
        if (!recyclerView.isComputingLayout()) {
            itemTouchHelper.onItemClear(viewHolder)
        } else {
            // clear the item once the layout pass has finished
            recyclerView.post {
                if (!recyclerView.isComputingLayout()) {
                    itemTouchHelper.onItemClear(viewHolder)
                }
            }
        }

        sourceIndex = INVALID
        targetIndex = INVALID
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Specify the directions of dragging
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = 0 // No swipe support
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Do not support longPress drag
        return false
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        NoteLoggers.defaultLogger.d(
            TAG,
            "__onMove__ source: ${source.bindingAdapterPosition}   target: ${target.bindingAdapterPosition}"
        )
        // Do nothing if target is not a movable item type
        if (target.itemViewType != 1 && target.itemViewType != 0) {
            return false
        }

        // same view holder do nothing.
        if (sourceIndex == source.bindingAdapterPosition && targetIndex == target.bindingAdapterPosition) {
            return false
        }

        // only move between adjacent items
        if ((source.bindingAdapterPosition - target.bindingAdapterPosition).absoluteValue != 1) {
            return false
        }

        sourceIndex = source.bindingAdapterPosition
        targetIndex = target.bindingAdapterPosition

        NoteLoggers.defaultLogger.d(
            TAG,
            "__onMove__ source.itemViewType: ${source.itemViewType}"
        )
        NoteLoggers.defaultLogger.d(
            TAG,
            "__onMove__ target.itemViewType: ${target.itemViewType}"
        )

        // trigger haptic feedback
        todoViewHolder?.itemView?.performHapticFeedback(302, 0)

        // Returning true after this tells ItemTouchHelper that the adapter moved the item.
        itemTouchHelper.onItemMove(source, target)

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // not support do nothing
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        NoteLoggers.defaultLogger.d(
            TAG,
            "__onSelectedChanged__ actionState: $actionState"
        )
        // In the idle state the holder argument may be null; the drop callback goes to the holder
        // stored when the drag began.
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_IDLE ->{
                itemTouchHelper.onItemMoveEnd(viewHolder)
                todoViewHolder?.onItemDrop()
            }
            else -> {
                if (viewHolder is TodoAdapter.TodoViewHolder ){
                    todoViewHolder = viewHolder
                    viewHolder.mBinding?.item?.elevation = TELN
                    todoViewHolder?.onItemSelected()
                    itemTouchHelper.onItemMoveStart(viewHolder)
                }
            }
        }
    }
}
