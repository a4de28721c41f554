/*
 * Handles taps on rows of the quick-note list after the base click handling has run. Header rows
 * and taps without a NoteViewHolder or guid are dropped. In selection mode a tap toggles the row
 * and the fragment is told. Otherwise a filtered tap either starts the privacy-password check for
 * an encrypted note, or records the checked row and opens the note through the fragment.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.startPrivacyPassword
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.util.encryptnote.EncryptHelper

class QuickNoteItemClickHelper(
    private val fragment: QuickNoteListFragment, callback: (Int) -> Boolean
) : ItemClickHelper(callback) {

    companion object {
        /**
         * Starts the privacy-password screen with request code 10001. isEnable is the flag that
         * EncryptHelper.hasSettingsPassword passes back in onItemClick.
         */
        fun openPrivacyPassword(activity: FragmentActivity, isEnable: Boolean) = startPrivacyPassword(
            activity,
            10001,
            isEnable
        )
    }

    override fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        if (adapter !is RichNoteListAdapter) return
        if (adapter.isHeaderView(position)) return
        // The holder is looked up by layout position in the binding's noteEditMenuStub list. A
        // null binding yields null, which ends in the invalid-holder log.
        val holder =
            fragment.binding?.noteEditMenuStub?.findViewHolderForLayoutPosition(position)
        if (holder !is NoteViewHolder) {
            NoteLoggers.untitledLogger.h(
                3,
                "QuickNoteListFragment",
                "Invalid holder, position is$position"
            )
        } else {
            val guid = adapter.getClickItemGuid(position)
            if (guid.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.h(Log.DEBUG, "QuickNoteListFragment", "onItemClick guid is empty")
                return
            }
            if (adapter.inSelectionMode()) {
                adapter.onItemClick(position, holder)
                fragment.notifySelectionChange()
            } else {
                if (MultiClickFilter.isEffectiveClick(view)) {
                    // True when the tapped note belongs to the encrypted folder.
                    val enterOnFolder = FolderInfo.FOLDER_GUID_ENCRYPTED ==
                            (holder as com.nearme.note.activity.list.NoteViewHolder).folderGuid
                    // True when the list is showing the encrypted folder; a null current folder
                    // counts as false.
                    val leaveOnFolder =
                        FolderInfo.FOLDER_GUID_ENCRYPTED == adapter.currentFolder
                            .let { it?.guid }
                    // An encrypted note tapped while another folder is shown takes this branch,
                    // and its guid is stored before the password check. The same note tapped
                    // inside the encrypted folder opens directly.
                    if (enterOnFolder && !leaveOnFolder) {
                        fragment.currentEncrypGuid = guid
                        fragment.noteListViewModel.currentGuid = guid
                        val activity = fragment.activity
                        if (activity != null) {
                            EncryptHelper.hasSettingsPassword(activity, fragment.viewLifecycleOwner) {
                                openPrivacyPassword(
                                    activity,
                                    it
                                )
                            }
                        }
                    } else {
                        val mGuid = holder.mGuid
                        // The holder's own guid must be non-null here, or the !! throws.
                        fragment.updateCheckedInfo(mGuid!!, position)
                        fragment.openNote(
                            guid,
                            holder as com.nearme.note.activity.list.NoteViewHolder
                        )
                    }
                }
            }
        }
    }

}
