/*
 * Displays notebooks in a RecyclerView with three row kinds: notebook rows, group title rows with
 * a new-notebook button, and empty rows, chosen by each item's viewType. setItems replaces the
 * backing list, can carry the highlighted notebook across by folder guid, and redraws everything.
 * onBindViewHolder styles each row from its card type and from editMode, which switches rows
 * between browsing (highlight, next arrow) and editing (checkbox, drag handle). During a drag,
 * NormalViewHolder records the start position on pick-up and on drop passes the span of items
 * between start and end to onItemsMoved, while drawDivider hides dividers around the drag target.
 */
package com.oplus.note.notebook.internal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.COUIRecyclerView.ICOUIDividerDecorationInterface
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.state.COUIStateEffectDrawable
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.nearme.note.paint.popup.ClickRouter
import com.nearme.note.util.ResourceUtils
import com.oplus.note.baseres.R.dimen
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.util.DragItemViewHolder
import com.oplus.note.notebook.internal.util.DragTouchListener
import com.oplus.note.notebook.R
import com.oplus.note.repo.note.entity.FolderFactory
import kotlin.math.max
import kotlin.math.min

/**
 * 笔记本列表适配器
 *
 * @property onItemsMoved  拖拽列表回调, 参数是位置发生改变的item
 * @property onDragStateChanged 拖拽状态变化, true 放下, false 拾起
 */
class FolderListAdapter(
    context: Context,
    val onItemClick: ((NotebookItem?, navigate: () -> Unit) -> Unit)?,
    private val onSelectionChanged: (() -> Unit)?,
    private val onDragStateChanged: ((drop: Boolean) -> Unit)?,
    private val newItemClickListener: View.OnClickListener?,
    private val onItemsMoved: ((List<NotebookItem>) -> Unit)?,
    val onItemLongPress: (() -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val NORMAL_VIEW_TYPE = 0

        @JvmStatic
        fun toggleSelected(adapter: FolderListAdapter, position: Int) {
            val item = adapter.items.getOrNull(position) ?: return
            if (!FolderFactory.isUnEncryptFolder(item.folder)) {
                item.checked = !item.checked
                adapter.onSelectionChanged?.invoke()
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * 编辑模式
     */
    var editMode: Boolean = false

    /**
     * Index of the first item whose selected flag is set, recomputed by setItems; it is -1, which
     * equals NO_POSITION, when no item is selected.
     */
    @JvmField
    var selectedPosition: Int = RecyclerView.NO_POSITION

    @JvmField
    var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Position where the current drag began; null when no drag is in progress. It is set in
     * onItemSelected and cleared in onItemDrop.
     */
    private var dragFromPosition: Int? = null

    /**
     * Set to the pick-up position together with dragFromPosition; drawDivider suppresses the
     * divider on this row and on the row just above it.
     */
    internal var dragToPosition: Int? = null

    internal val items = ArrayList<NotebookItem>()

    /** Whether the list has been given its notebooks. */
    val isDataReady: Boolean
        get() = items.isNotEmpty()

    private val groupBottomMargin = context.resources.getDimensionPixelSize(dimen.dp_16)

    /**
     * With saveSelectable, the guids of the folders of currently selected items are gathered
     * before the list is replaced. For example, if the selected notebook's folder now sits at
     * index 3 of newItems, index 3 becomes selected and selectedPosition becomes 3.
     */
    fun setItems(newItems: List<NotebookItem>, saveSelectable: Boolean) {
        if (saveSelectable) { // 保持选择状态
            val checkedItems = items.filter { it.selected }.mapNotNull { it.folder }.map { it.guid }

            items.clear()
            items.addAll(newItems)

            // When nothing was selected before, the new items keep their own selected flags;
            // otherwise every new item's flag is overwritten, so only guid matches stay selected.
            if (checkedItems.isNotEmpty()) {
                items.forEach { it.selected = checkedItems.contains(it.folder?.guid) }
            }
        } else {
            items.clear()
            items.addAll(newItems)
        }

        selectedPosition = items.indexOfFirst { it.selected }
        // A full refresh is used because the whole list was replaced.
        notifyDataSetChanged()

        NoteLoggers.untitledLogger.debug(
            "NotebookRecyclerAdapter",
            "refresh NotebookRecyclerAdapter hashcode = ${hashCode()}"
        )
    }

    override fun getItemViewType(position: Int): Int {
        // The item decides the row kind; onCreateViewHolder accepts only 0, 1 and 2 and throws for
        // any other value.
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NormalViewHolder -> {
                val item = items[position]
                val itemView = holder.itemView
                val cardType = item.cardType
                // The card background is chosen from cardType before the margin, so the card shape
                // and the group gap follow the same value.
                COUICardListHelper.setItemCardBackground(itemView, cardType)
                // card types 3 and 4 close a group and get a bottom gap
                val bottom = if (cardType == 3 || cardType == 4) {
                    groupBottomMargin
                } else {
                    // Zero is set explicitly so that a recycled holder which previously closed a
                    // group loses its gap.
                    0
                }
                (itemView.layoutParams as? RecyclerView.LayoutParams)?.let {
                    it.setMargins(it.leftMargin, it.topMargin, it.rightMargin, bottom)
                }

                // Outside edit mode every row is enabled; in edit mode enablement follows
                // enableInChecked. The same rule is repeated for each child view below.
                itemView.isEnabled = if (!editMode) true else item.enableInChecked

                val folder = item.folder
                // Built-in folders get fixed covers. The checks run in order and the first match
                // wins.
                when {
                    FolderFactory.isAllNotesFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.notebook_cover_all_notes)
                    }

                    FolderFactory.isUncategorizedFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.notebook_cover_uncategorized)
                    }

                    FolderFactory.isDefaultEncryptedFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.notebook_cover_default_encrypted)
                    }

                    FolderFactory.isRecentDeleteFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.notebook_cover_recent_delete)
                    }

                    FolderFactory.isQuickNoteFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.img_cover_yellow)
                    }

                    FolderFactory.isCollectionFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.img_cover_orange)
                    }

                    FolderFactory.isSummaryFolder(folder) -> {
                        holder.coverView.setImageResource(R.drawable.notebook_cover_summary)
                    }

                    else -> {
                        // Other folders look up their cover drawable by resource name, using the
                        // yellow cover's name when the folder, its extra or its cover is null. A
                        // result of zero or less means the name was not found, so the yellow
                        // drawable is used instead.
                        val resId = ResourceUtils.getResIdByResName(
                            holder.itemView.context,
                            folder?.extra?.getRealCover() ?: "img_cover_yellow",
                        )

                        holder.coverView.setImageResource(
                            if (resId > 0) resId else R.drawable.img_cover_yellow,
                        )
                    }
                }
                holder.coverView.isEnabled = if (!editMode) true else item.enableInChecked

                holder.nameView.text = folder?.name
                holder.nameView.isEnabled = if (!editMode) true else item.enableInChecked

                holder.countView.text = item.noteCount.toString()
                // Encrypted notebooks hide their note count and show the encrypt icon in its
                // place.
                holder.countView.isVisible = !item.encrypted
                holder.countView.isEnabled = if (!editMode) true else item.enableInChecked

                holder.encryptIcon.isVisible = item.encrypted
                holder.encryptIcon.isEnabled = if (!editMode) true else item.enableInChecked

                val showSelectBtn = editMode && item.enableInChecked
                holder.selectCheckBox.isVisible = showSelectBtn

                // The checked state is written even when the checkbox is hidden, so a recycled row
                // never carries a stale check.
                holder.selectCheckBox.isChecked = item.checked

                if (itemView is COUICardListSelectedItemLayout && itemView.background is COUIStateEffectDrawable) {
                    // The selected highlight appears only outside edit mode, and only for rows
                    // whose view and background are the COUI card types checked above.
                    itemView.setIsSelected(!editMode && item.selected)
                }

                holder.dragIcon.isVisible = editMode && !FolderFactory.isEmbedFolder(folder)
                // The next arrow needs both browsing mode and a selection callback.
                holder.nextIcon.isVisible = !editMode && onSelectionChanged != null
            }

            is GroupTitleViewHolder -> {
                // INVISIBLE rather than GONE keeps the title row's height unchanged in edit mode.
                holder.newItemView.visibility = if (!editMode) View.VISIBLE else View.INVISIBLE
            }
        }

        if (holder is DragItemViewHolder) {
            val touchHelper = itemTouchHelper
            // The listener captures itemTouchHelper as it is at bind time, so a helper assigned
            // later reaches only rows bound afterwards. Rows that cannot be dropped get their
            // touch listener removed.
            if (holder.canDrop()) {
                holder.getDragView()?.setOnTouchListener(DragTouchListener(touchHelper, holder))
            } else {
                holder.getDragView()?.setOnTouchListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NORMAL_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.notebook_fragment_note_book_item_normal, parent, false)
                NormalViewHolder(view)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.notebook_fragment_note_book_item_group_title, parent, false)
                GroupTitleViewHolder(view)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.notebook_fragment_note_book_item_none, parent, false)
                NoneViewHolder(view)
            }

            else -> {
                throw IllegalArgumentException("Unsupported view type. $viewType")
            }
        }
    }

    inner class NormalViewHolder(itemView: View) : DragItemViewHolder(itemView),
        ICOUIDividerDecorationInterface {
        val coverView: ImageView = itemView.findViewById(R.id.notebook_item_icon)
        val nameView: TextView = itemView.findViewById(R.id.notebook_item_name)
        val countView: TextView = itemView.findViewById(R.id.notebook_item_count)
        val selectCheckBox: CheckBox = itemView.findViewById(R.id.notebook_item_select)
        val encryptIcon: ImageView = itemView.findViewById(R.id.notebook_item_encrypt)
        val nextIcon: ImageView = itemView.findViewById(R.id.notebook_item_next)
        val endView: View = itemView.findViewById(R.id.notebook_item_end)

        val dragIcon: ImageView = itemView.findViewById(R.id.notebook_item_drag)

        init {
            itemView.setOnClickListener(ClickRouter(this@FolderListAdapter, this, 3))

            // The long-press listener is installed only when onItemLongPress was supplied.
            if (onItemLongPress != null) {
                this.itemView.setOnLongClickListener(ItemLongClickListener(this@FolderListAdapter, this))
            }
        }

        /**
         * Pick-up: reports drop=false and records the current position as both the start and the
         * target.
         */
        override fun onItemSelected() {
            super.onItemSelected()
            onDragStateChanged?.invoke(false)
            val position = bindingAdapterPosition
            dragFromPosition = position
            dragToPosition = position
        }

        /**
         * Drop: reports drop=true. If the row ended somewhere other than where it started, every
         * item in the inclusive range between the two positions is passed on in its current order.
         * For example, a drag from 2 to 5, or from 5 to 2, reports the items at 2, 3, 4 and 5. An
         * unmoved drop reports nothing.
         */
        override fun onItemDrop() {
            super.onItemDrop()
            onDragStateChanged?.invoke(true)
            val position = bindingAdapterPosition
            val from = dragFromPosition
            if (from != null && from != position) {
                val fromPos = min(from, position)
                val toPos = max(from, position)
                val list = ArrayList<NotebookItem>()
                for (index in fromPos..toPos) {
                    // bindingAdapterPosition can be -1 when the holder is unbound, so indices
                    // outside the list are skipped rather than read.
                    if (index >= 0 && index < items.size) {
                        list.add(items[index])
                    }
                }
                onItemsMoved?.invoke(list)
            }
            dragFromPosition = null
            dragToPosition = null
        }

        override fun getDragView(): View {
            return dragIcon
        }

        override fun canDrop(): Boolean {
            // Drag is refused for embed folders.
            return !FolderFactory.isEmbedFolder(items.getOrNull(bindingAdapterPosition)?.folder)
        }

        override fun getDividerStartAlignView(): View {
            return nameView
        }

        override fun getDividerEndAlignView(): View {
            return endView
        }

        /**
         * Returns true only for card types 1 and 2 on COUI card rows. No divider is drawn on the
         * drag target or the row above it; when no drag is active, only an unbound holder at -1
         * matches that test.
         */
        override fun drawDivider(): Boolean {
            var isHide = false
            val pos = bindingAdapterPosition
            if (pos == dragToPosition || pos == (dragToPosition ?: 0) - 1) {
                return false
            }
            val itemView = itemView
            if (itemView !is COUICardListSelectedItemLayout) {
                return false
            }
            val cardType = items.getOrNull(bindingAdapterPosition)?.cardType
            // && binds tighter than ||, so this is true exactly when cardType is 1 or 2; a null or
            // any other card type draws no divider.
            if ((cardType != null) && cardType == 1 || (cardType != null) && cardType == 2) {
                isHide = true
            }
            return isHide
        }
    }

    inner class GroupTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        ICOUIDividerDecorationInterface {
        val newItemView: TextView = itemView.findViewById(R.id.notebook_item_new)

        init {
            COUITextViewCompatUtil.setPressRippleDrawable(newItemView)
            // The new-notebook button forwards clicks to the listener given to the adapter.
            newItemView.setOnClickListener(newItemClickListener)
        }

        override fun drawDivider(): Boolean {
            // Group title rows never draw a divider.
            return false
        }
    }

    inner class NoneViewHolder(view: View) : RecyclerView.ViewHolder(view),
        ICOUIDividerDecorationInterface {

        override fun drawDivider(): Boolean {
            // Empty rows never draw a divider.
            return false
        }
    }
}
