/*
 * Shows a folder list plus one trailing footer in a RecyclerView, each folder row with its name, a
 * count from the controller and a sync switch. The activity fills the list through setData, which
 * also updates CloudKitSyncGuidManager's all-closed flag. Tapping a row flips its switch, bumps
 * the shared open/close counters and writes the new state for that folder's guid on an IO
 * coroutine in the given lifecycle scope.
 */
package com.nearme.note.setting

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.couiswitch.COUISwitch
import com.nearme.note.db.FolderSyncSwitchManager
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.repo.note.entity.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotebookSyncSwitchAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val agent: FolderDialogController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds folders only; the footer has no entry, so a folder's adapter position equals its index
     * here.
     */
    private val data: MutableList<Folder> = ArrayList()

    fun getData() = data

    // The last item is the footer.
    override fun getItemCount(): Int {
        // Three folders give four items: positions 0 to 2 are folders and 3 is the footer.
        return data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) ITEM_VIEW_TYPE_FOOTER else ITEM_VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_VIEW_TYPE_NORMAL -> {
                val bindHolder = holder as NoteBookSyncSwitchViewHolder
                val folder = data[position]
                val count = this@NotebookSyncSwitchAdapter.itemCount
                COUICardListHelper.setItemCardBackground(
                    bindHolder.itemView,
                    COUICardListHelper.getPositionInGroup(count - 1, position)
                )
                // itemCount - 2 is the last folder row; with three folders, row 2 hides its
                // divider.
                bindHolder.divider.isVisible = position != itemCount - 2
                bindHolder.summaryView.isVisible = !folder.isEncrypted
                bindHolder.titleView.text = folder.name
                // The getFolderIndex value is both the quantity that picks the plural form and the
                // number shown.
                val noteCount = agent.getFolderIndex(folder)
                bindHolder.summaryView.text =
                    bindHolder.itemView.context.resources.getQuantityString(
                        R.plurals.n_note,
                        noteCount,
                        noteCount
                    )
                // Only state 1 counts as on; 0, other values or a missing extra leave the switch
                // off.
                val isSyncOpen = folder.extra?.getSyncState() == 1
                bindHolder.syncSwitch.isChecked = isSyncOpen
            }

            ITEM_VIEW_TYPE_FOOTER -> {
                val bindHolder = holder as FooterViewHolder
                bindHolder.titleView.isVisible = false
                bindHolder.summaryView.text =
                    bindHolder.itemView.context.getString(R.string.notebook_sync_switch_tips)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ITEM_VIEW_TYPE_NORMAL -> {
            val layoutView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_note_book_sync_switch,
                parent, false
            )
            NoteBookSyncSwitchViewHolder(layoutView)
        }

        ITEM_VIEW_TYPE_FOOTER -> {
            val layoutView = LayoutInflater.from(parent.context).inflate(
                R.layout.coui_pager_footer_preference, parent, false
            )
            FooterViewHolder(layoutView)
        }

        else -> {
            // getItemViewType yields only the two known types, so any other value is rejected
            // here.
            throw IllegalArgumentException("supported note boot sync switch item type.")
        }
    }

    /**
     * Refills the existing list in place, since the activity keeps a reference to it from getData;
     * states [0, null, 1] leave the all-closed flag false, [0, null] set it true.
     */
    fun setData(folders: List<Folder>) {
        data.clear()
        data.addAll(folders)
        // True when no folder has sync turned on.
        CloudKitSyncGuidManager.allSwitchesClosed = folders.none { it.extra?.getSyncState() == 1 }
    }

    inner class NoteBookSyncSwitchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(androidx.media.R.id.title)
        val summaryView: TextView = itemView.findViewById(R.id.summary)
        val syncSwitch: COUISwitch = itemView.findViewById(R.id.sync)
        val divider: View = itemView.findViewById(R.id.item_divider)

        init {
            itemView.setOnClickListener {
                // The whole row acts as the toggle, and the switch's state after toggling decides
                // the value stored.
                syncSwitch.toggle()
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "folder sync changed: ${syncSwitch.isChecked} $bindingAdapterPosition"
                )
                val isOpen = syncSwitch.isChecked
                if (isOpen) {
                    switchOpenNUmber++
                } else {
                    switchCloseNUmber++
                }
                // The guid is read on the main thread before launching, so the IO coroutine never
                // reads the shared list.
                val guid = data[bindingAdapterPosition].guid
                lifecycleScope.launch(Dispatchers.IO) {
                    // Writes 1 for on and 0 for off, the same value onBindViewHolder treats as on.
                    FolderSyncSwitchManager.setFolderSyncSwitch(
                        guid!!,
                        if (isOpen) 1 else 0
                    )
                }
            }
            syncSwitch.setTactileFeedbackEnabled(true)
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(android.R.id.title)
        val summaryView: TextView = itemView.findViewById(android.R.id.summary)
    }

    companion object {
        private const val ITEM_VIEW_TYPE_NORMAL = 0
        private const val ITEM_VIEW_TYPE_FOOTER = 1
    }
}
