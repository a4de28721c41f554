package com.nearme.note.activity.richedit

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteListUpdateCallback
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.richlist.RichNoteDiffCallBack
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OsdkFlagProxy
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.view.EmptyContentViewLazyLoader
import com.ixlalor.note.R
import kotlinx.coroutines.launch

class QuickNoteListFragment : BaseFragment(TAG) {

    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null

    var mSyncEnable = false
    private var preHourFormat: Boolean = false
    private var noteModeSwitcher: NoteModeSwitcher? = null
    private var changeSort = false
    private var twoPane = false
    private var loadDataFinished = false
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var guidHashMap: HashMap<String, Int>? = null
    private var noteListCountPre = 0
    private var mIsFirstLoadNoteList = true

    /**
     * Rebuilds adapter contents from a new list. Null input is logged and ignored, and the adapter
     * keeps its current rows.
     */
    private fun refreshData(noteItems: List<RichNoteItem>?) {
        if (noteItems == null) {
            NoteLoggers.untitledLogger.error(TAG, "noteItems is null")
            return
        }
        // Empty input is dropped only while the previous list was also empty. A list that has just
        // become empty still runs the full update below, so the rows and empty page are cleared.
        if (noteItems.isEmpty() && noteListCountPre == 0) {
            //列表为空的，安卓底部栏的UI不可以出现
            lifecycleScope.launch {
                adapter.refreshInfoBoardAndFolderHeaderAndQuestionnaire(false)
            }
            changeSort = false
            if (FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.value?.guid && !isEditMode) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            }
            return
        }
        // Stored before any further check, so the next call can tell a list that has just become
        // empty from one that was already empty.
        noteListCountPre = noteItems.size
        val toAdapterList = noteItems.toMutableList()
        NoteLoggers.untitledLogger.log(
            3, TAG,
            "richNoteItemList changed noteItems size=${toAdapterList.size}, changeSort=$changeSort toAdapterList:${toAdapterList.size}"
        )
        loadDataFinished = true
        var noteCount = 0
        var isCheckedItemExist = false
        if (toAdapterList.isNotEmpty()) {
            // Only viewType 1 entries are notes. Their adapter position is headerCount plus the
            // index in the list, e.g. with 2 headers the note at index 3 maps to position 5.
            toAdapterList.forEachIndexed { index, richNoteItem ->
                if (richNoteItem.viewType == 1) {
                    noteCount++
                    guidHashMap?.put(
                        richNoteItem.noteId,
                        adapter.headerCount + index
                    )

                    // In two-pane mode the note still checked in this list is reloaded into the
                    // detail pane when its data or folder differs from what the pane shows.
                    if (twoPane && richNoteItem.noteId == noteListViewModel.checkedGuid) {
                        isCheckedItemExist = true
                        val currentCheckedNote =
                            noteViewModel.selectedNoteWithFolder.value?.first
                        val currentCheckedFolder =
                            noteViewModel.selectedNoteWithFolder.value?.second
                        // In the encrypted folder the note is reloaded by id under the current
                        // folder, with fallbacks for a missing guid and name, instead of searching
                        // for the folder by the note's folderId.
                        if (FolderInfo.FOLDER_GUID_ENCRYPTED == noteListViewModel.currentFolder.value?.guid) {
                            if (richNoteItem.noteId != currentCheckedNote?.richNote?.localId) {
                                val folderGuid = FolderItem().apply {
                                    guid =
                                        noteListViewModel.currentFolder.value?.guid
                                            ?: "00000000_0000_0000_0000_000000000000"
                                    name = noteListViewModel.currentFolder.value?.name
                                        ?: MyApplication.getAppContext()
                                            .resources.getString(R.string.memo_all_notes)
                                }
                                updateNoteData(richNoteItem.noteId, folderGuid)
                            }
                        } else {
                            val currentFolder =
                                noteListViewModel.folders.value?.find { it.guid == richNoteItem.folderId }
                            // Skipped when the note's folder is not in the loaded folders list.
                            if (currentFolder != null
                                && (richNoteItem.noteId != currentCheckedNote?.richNote?.localId
                                        || currentFolder != currentCheckedFolder)
                            ) {
                                lifecycleScope.launch {
                                    noteListViewModel.findRichNoteWithAttachments(richNoteItem.noteId)
                                        ?.let { noteWithAttachments ->
                                            if (richNoteItem.skinId != currentCheckedNote?.richNote?.skinId) {
                                                // 主题更新了
                                                if (noteWithAttachments.richNote.isSameRichNoteExcludeSkinId(
                                                        currentCheckedNote?.richNote
                                                    )
                                                ) {
                                                    // Only the skin changed and the rest of the note
                                                    // matches the displayed one, so the detail pane is
                                                    // not reloaded.
                                                    return@launch
                                                }
                                            }
                                            updateNoteData(
                                                noteWithAttachments,
                                                currentFolder
                                            )
                                        }
                                }
                            }
                        }
                        noteListViewModel.selectionManager.updateTopped(
                            richNoteItem.noteId,
                            RichNoteItem.NoteType.TEXT,
                            richNoteItem.topTime
                        )
                    }
                }
            }
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "isCheckedItemExist=$isCheckedItemExist,checkedGuid=${noteListViewModel.checkedGuid}"
            )
            // The checked note is no longer in the list, so the checked state is reset so the
            // detail pane doesn't keep pointing at a missing note.
            if (twoPane && noteListViewModel.checkedGuid.isNotEmpty()) {
                if (!isCheckedItemExist) {
                    resetCheckedInfo()
                }
            }
        } else {
            resetCheckedInfo()
        }
        noteViewModel.noteCount.value = noteCount
        // In the recently deleted folder outside edit mode, the bottom toolbar is shown only when
        // it holds notes and search is not active.
        if (FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.value?.guid && !isEditMode) {
            if (noteCount == 0) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else if (sharedViewModel.isSearch().value != true) {
                mToolNavigationView?.visibility = View.VISIBLE
            }
        }
        // A sort change swaps the whole list inside the sort switch animation. Post-load work runs
        // in the callback and changeSort is cleared there, so this path returns early and skips
        // the selection, toolbar and title refresh below.
        if (changeSort) {
            noteModeSwitcher?.beginSwitchSortDelayedLayoutAnimation(noteListViewModel.sortRule.value ?: 1) {
                adapter.setNoteItems(toAdapterList, true)
                val hasItem = adapter.noteItemCount != 0
                correctSearchViewState()
                initiateEmptyPageIfNeeded(hasItem)
                resetMainEmptyPage()
                changeSort = false
            }
            return
        } else {
            // In a multi-window folding-open layout the list is replaced fully with no diff
            // animation.
            if (isInMultiWindowMode && UIConfigMonitor.isFoldingModeOpen(activity)) {
                adapter.setNoteItems(toAdapterList, true)
            } else if (toAdapterList.size <= 1000 && adapter.noteItemCount <= 1000) {
                // The diff must be computed against the old items before setNoteItems replaces
                // them.
                val diffCallBack = RichNoteDiffCallBack(adapter.noteItems, noteItems)
                val diffResult = DiffUtil.calculateDiff(diffCallBack, true)
                adapter.setNoteItems(toAdapterList, false)
                // Diff positions are list indices, so the callback shifts them by headerCount to
                // match adapter positions.
                diffResult.dispatchUpdatesTo(
                    NoteListUpdateCallback(
                        adapter,
                        adapter.headerCount
                    )
                )
            } else {
                adapter.setNoteItems(toAdapterList, true)
            }
            val hasItem = adapter.noteItemCount != 0
            correctSearchViewState()
            initiateEmptyPageIfNeeded(hasItem)
            if (mIsFirstLoadNoteList){
                mIsFirstLoadNoteList = false
                resetMainEmptyPage()
            } else{
                resetMainEmptyPage()
            }
            lifecycleScope.launch {
                adapter.refreshInfoBoardAndFolderHeaderAndQuestionnaire(hasItem)
            }
        }
        if (sharedViewModel.noteSelectionMode.value == true) {
            notifySelectionChange()
        }
        correctToolbarMenu()
        updateTitle()

        // Writing the search text back to itself makes observers run the search again on the new
        // data.
        if (sharedViewModel.isSearch().value == true) {
            noteListViewModel.searchText.value = noteListViewModel.searchText.value
        }
    }



    /**
     * Redraws the visible list only when the 12/24-hour setting has changed since the last check,
     * so item timestamps are formatted again.
     */
    private fun resetHourFormat() {
        val hourFormat = DateFormat.is24HourFormat(context)
        if (preHourFormat != hourFormat) {
            preHourFormat = hourFormat
            if (sharedViewModel.isSearch().value == true) {
                searchAdapter.notifyDataSetChangedDelegate()
            } else {
                adapter.notifyDataSetChangedDelegate()
            }
        }
    }

    /**
     * Does nothing until the empty view has been created, so it is never inflated just to update
     * its state.
     */
    fun resetMainEmptyPage() {
        if (emptyContentViewLazyLoader?.emptyContentLazy?.isInitialized() != true) {
            return
        }
        val folder = adapter.currentFolder
        val isRecentDeleteFolder =
            FolderInfo.FOLDER_GUID_RECENT_DELETE == folder?.guid
        emptyContentViewLazyLoader?.apply {
            if (emptyContentLazy.isInitialized()) {
                emptyContentLazy.value.setEmptyImg(isRecentDeleteFolder && ConfigUtils.isOplusExportVersion())
            }
            // Foldable devices ask the flexible window manager for multi-window state. Other
            // devices use the activity, and false when it is detached.
            resetMainEmptyPage(
                activity,
                if (OsdkFlagProxy.IS_FOLDABLE_DEVICE) OplusFlexibleWindowManagerProxy.isInMultiWindowMode(
                    activity
                ) else activity?.isInMultiWindowMode ?: false,
                noteItemCount = adapter.noteItemCount > 0,
                hasLoadDataFinished = loadDataFinished,
                isSearchModel = sharedViewModel.isSearch().value ?: false,
                syncEnable = mSyncEnable,
                isEncryptedFolder = adapter.isEncryptedFolder,
                isFromFolders = true,
                hasRecentDeleteNoteItem = isRecentDeleteFolder
            )
        }
    }

    companion object {
        private const val TAG = "QuickNoteListFragment"

        /**
         * The folder guid and name go into the arguments so the fragment can read them again after
         * it is recreated.
         */
        fun newInstance(folderName: String, folderGuid: String): QuickNoteListFragment {
            val arg = Bundle().apply {
                putString("note_folder_guid", folderGuid)
                putString("note_folder", folderName)
            }
            return QuickNoteListFragment().apply {
                arguments = arg
            }
        }

        /**
         * Builds the adapter that shows search results.
         */
        fun QuickNoteListFragment.getSearchAdapterOf(): RichNoteSearchAdapter =
            RichNoteSearchAdapter(requireContext())

    }
}
