package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContentLogFormatter
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.main.BaseFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.launch

class QuickNoteListFragment : BaseFragment() {

    var twoPane = false

    private var mLastSearchText: String? = null

    private fun openNote(
        guid: String,
        viewHolder: NoteViewHolder
    ) {
        NoteLoggers.log(3, "QuickNoteListFragment", "openNote:$guid , twoPane:$twoPane")
        lifecycleScope.launch {
            // A guid with no matching note does nothing: no navigation, no search text update and
            // no event.
            noteListViewModel.findRichNoteWithAttachments(guid)?.let { richNoteWithAttachments ->
                val searchText = if (sharedViewModel.isSearch.value == false) {
                    ""
                } else {
                    noteListViewModel.searchText.value
                }
                val folder = noteListViewModel.folders.value?.firstOrNull {
                    it.guid == richNoteWithAttachments.richNote.folderGuid
                }
                var targetFolder = folder
                // Fall back to the first folder when the note's folder is not in the list
                if (richNoteWithAttachments.richNote.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED && folder == null) {
                    noteListViewModel.folders.value?.let { folderList ->
                        if (folderList.isNotEmpty()) {
                            targetFolder = folderList[0]
                        }
                    }
                }

                targetFolder?.let {
                    if (twoPane) {
                        val searchTextLog = searchText?.length
                        NoteLoggers.log(
                            3,
                            "QuickNoteListFragment",
                            "openNote searchText.length: $searchTextLog searchText: $searchText"
                        )
                        val localId = noteViewModel.selectedNoteWithFolder.value?.first?.richNote?.localId
                        // Skips re-posting when the same note is already shown with the same
                        // search text, so the detail pane is not reloaded needlessly; a changed
                        // search text alone still re-posts so highlights update.
                        if (localId != richNoteWithAttachments.richNote.localId || searchText != mLastSearchText) {
                            // 设置 viewmodel 中的数据给详情界面使用
                            noteViewModel.selectedNoteWithFolder.value =
                                Triple(richNoteWithAttachments, it, searchText)
                        }
                    } else {
                        val intent = QuickNoteViewRichEditActivity.createIntent(
                            requireContext(),
                            richNoteWithAttachments,
                            it.guid,
                            it.name
                        )
                        val searchTextLog2 = searchText?.length
                        NoteLoggers.log(
                            3,
                            "QuickNoteListFragment",
                            "openNote searchText.length: $searchTextLog2 searchText: $searchText"
                        )
                        intent.putExtra("search_text", searchText)
                        intent.putExtra("open_note", true)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Together with NEW_TASK this starts the editor in a fresh task, clearing
                        // any activities already in that task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                }

                // Recorded even when no target folder was found, so the next comparison uses the
                // latest search text.
                mLastSearchText = searchText

                // open note
                ContentLogFormatter.logEvent(
                    MyApplication.Companion,
                    "context",
                    "2001032",
                    "event_quick_note_open_note",
                    null
                )
            }
        }
    }


    companion object {

        /**
         * Either argument may be null; the bundle simply stores null under that key.
         */
        fun newInstance(folderName: String?, folderGuid: String?): QuickNoteListFragment {
            val args = Bundle()
            args.putString("note_folder_guid", folderGuid)
            args.putString("note_folder", folderName)
            val fragment = QuickNoteListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
