package com.nearme.note.main.note

import android.util.Log
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.list.ToppedUtil
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.BaseFragment
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.ixlalor.note.R
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.cloudkit.view.CloudSyncStateAdapter
import com.oplus.epona.e
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var pendingOpenNoteId : String? = null
    private var twoPane: Boolean = false

    private var binding: NoteListBaseBinding? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var isIgnoreDiffVersion: Boolean = false //app版本号大的问题业务,当前应用是否忽略
    private var guideManager: CloudKitSyncGuideFacade? = null

    private var allFlipperDotManager: AllFlipperDotManager? = null

    /**
     * Opens the note now if it is already in the list. Otherwise its id is kept in
     * pendingOpenNoteId so it can be opened later.
     */
    private fun pendingOpenNote(noteId : String, forceUpdate: Boolean) {
        val item =
            noteListViewModel.richNoteItemList.value?.firstOrNull { richNoteItem -> (richNoteItem.noteId == noteId) }
        item?.apply {
            noteViewModel.forceUpdate = forceUpdate
            openNote(
                richNoteItem = item,
                isUseCache = forceUpdate
            )
        }?:run {
            pendingOpenNoteId = noteId
        }
    }

    private fun reOpenNoteIfNeed(force: Boolean = false) {
        twoPane = resources.getBoolean(R.bool.is_two_panel)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "NoteListFragment",
            "reOpenNoteIfNeed force=$force, twoPane=$twoPane, hasSelected=${noteViewModel.hasSelectedRichNote()}"
        )
        // In two-pane mode, a forced reopen with nothing selected picks the first note. The call
        // is posted to the root view with a 100 ms delay so it runs after the current work on the
        // main thread.
        if (!noteViewModel.hasSelectedRichNote() && twoPane && force) {
            binding?.root?.postDelayed({
                trySelectFirstRichNote()
            }, 100)
        } else {
            val selectedRichNote = noteViewModel.getSelectedRichNote()
            selectedRichNote?.noteId?.let {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "NoteListFragment",
                    "reOpenNoteIfNeed twoPane = $twoPane , isSpeechRecording = ${sharedViewModel.isSpeechRecording()}"
                )
                // The detail pane is not reopened while speech is recording, and not in
                // single-pane mode. In those cases only the list highlights are refreshed.
                if (twoPane && !sharedViewModel.isSpeechRecording()) {
                    noteViewModel.forceUpdate = force
                    openNote(
                        richNoteItemGuid = it,
                        isUseCache = force
                    )
                } else {
                    refreshSelectedUiState(true)
                    refreshSelectedUiStateInSearchMode(true)
                }
            }
        }
    }

    private fun refreshCheckBox(title: CharSequence) {
        val selectAllString = getString(R.string.select_all)
        // The menu title sets the direction. The "select all" text selects every item, and any
        // other title clears the selection.
        if (selectAllString.contentEquals(title)) {
            adapter.selectAll()
            refreshCheckBox(MenuMultiSelectHelper.MenuMode.SELECT_ALL)
        } else {
            adapter.deSelectAll()
            refreshCheckBox(MenuMultiSelectHelper.MenuMode.DE_SELECT_AL)
        }
    }

    /**
     * 便签数据更新，判断是否需要刷新详情页面
     * @param toAdapterList 当前刷新的数据（包含置顶便签）
     * @param noNeedRefreshList 无需刷新的便签guid集合
     */
    private fun refreshDetailFragmentIfNeed(toAdapterList: List<RichNoteItem>, noNeedRefreshList: List<String?>): Boolean {
        var forceUpdateDetail = false
        toAdapterList.forEach { item ->
            if (item.viewType != 1) return@forEach
            val guid = item.noteId
            if (guid.isEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "refreshDetailFragmentIfNeed guid is empty")
                return@forEach
            }
            // Work is done only in two-pane mode and only for the note currently shown in the
            // detail pane.
            if (twoPane && noteViewModel.isSelectedRichNote(guid)) {
                // Guids in noNeedRefreshList skip the data push but still get their topped state
                // updated below.
                if (!noNeedRefreshList.contains(guid)) {
                    // The folder and note lookups run on the IO dispatcher. postValue hands the
                    // pair to observers on the main thread.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val folder = notebookAgent.findFolderByName(folderId = item.folderId)

                        val note = noteListViewModel.findRichNoteItem(guid = guid)
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "refreshNoteDataChanged note is null:${note == null}")

                        note?.let {
                            noteViewModel.noteDataChanged.postValue(Pair(it, folder))
                        }
                    }
                }
                val topped = item.topTime
                val type = item.noteType
                noteListViewModel.selectionManager.updateTopped(guid, type, topped)
                forceUpdateDetail = true
            }
        }
        // This is true when the selected note was among the refreshed rows, even if its data push
        // was skipped.
        return forceUpdateDetail
    }

    /**
     * 通过文件夹列表刷新文件夹所属所有开关是否关闭刷新
     */
    private fun refreshIsAllSyncSwitchClosedState(folders: List<Folder>) {
        // 更新文件夹所属的所有开关的关闭状态
        CloudKitSyncGuidManager.setAllSwitchClosed(folders.filter {
            // The all-notes and recently-deleted folders are left out of the check. The flag is
            // true when no remaining folder has syncState 1, and also when none remain, because
            // all() is true on an empty list.
            !FolderFactory.isAllNotesFolder(it) && !FolderFactory.isRecentDeleteFolder(it)
        }.all { folder -> folder.extra?.syncState != 1 })
    }

    /**
     * 刷新上次选中的详情页
     */
    private fun refreshPreSelectedItem() {
        val preSelectedPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            noteViewModel.isPreSelectedRichNote(richNoteItem.noteId)
        }
        if (preSelectedPosition >= 0) {
            // A visible holder is updated in place. Otherwise notifyItemChanged rebinds the row
            // when it is next bound.
            val preHolder = binding?.noteEditMenuStubSecondary?.findViewHolderForAdapterPosition(preSelectedPosition) as? NoteViewHolder
            val preItem = adapter.adapterNoteItems.getOrNull(preSelectedPosition)
            if (preHolder != null && preItem != null) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "NoteListFragment",
                    "refreshPreSelectedItem preSelectedPosition = $preSelectedPosition"
                )
                adapter.refreshSelectState(preHolder)
            } else {
                adapter.notifyItemChanged(preSelectedPosition)
            }
        }
    }

    private fun refreshResumeCloud() {
        // This guard is needed because requireContext throws once the fragment is detached.
        if (!isAdded) {
            return
        }
        if (context != null && e.e(requireContext(), "com.heytap.cloud")) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "notelist resume mba disable")
            noteListViewModel.syncEnable.value = false
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "notelist resume mba enable")
        }

        noteSyncProcess?.checkSyncSwitchStateTask()

        // These are copied to locals so the null checks below smart-cast.
        val manager = guideManager
        val context = context
        if (manager?.isUseCloudKit == true && manager.cloudKitGuidManager != null && context != null) {
            SyncSwitchStateRepository.querySwitchState(context, CloudSyncStateAdapter(null, manager.cloudKitGuidManager))
        }
    }

    /**
     * 刷新选中的详情页
     */
    private fun refreshSelectedItem(isSelected: Boolean) {
        val selectPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            noteViewModel.isSelectedRichNote(richNoteItem.noteId)
        }
        val needScrollPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            richNoteItem.viewType == 1
        }
        val adapterCurrentFolder = adapter.getCurrentFolder()
        // The guid is an empty string when the adapter has no current folder.
        val currentFolderGuid = adapterCurrentFolder?.guid ?: ""
        // The refresh is skipped only when the selected row is the first note row, isSelected is
        // false and the topped preference for this folder is off. When no row is selected,
        // selectPosition is -1 and nothing is rebound.
        if (selectPosition != needScrollPosition || isSelected || ToppedUtil.getToppedSharedPreferences(context, currentFolderGuid)) {
            if (selectPosition >= 0) {
                val selectHolder = binding?.noteEditMenuStubSecondary?.findViewHolderForAdapterPosition(selectPosition) as? NoteViewHolder
                val selectItem = adapter.adapterNoteItems.getOrNull(selectPosition)
                if (selectHolder != null && selectItem != null) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "NoteListFragment",
                        "refreshSelectedItem selectedPosition = $selectPosition"
                    )
                    adapter.refreshSelectState(selectHolder)
                } else {
                    adapter.notifyItemChanged(selectPosition)
                }
            }
        }
    }

    /**
     * 普通列表界面，刷新双页模式ui的选中项状态
     */
    private fun refreshSelectedUiState(force: Boolean = false) {
        if (twoPane || force) {
            // An empty guid clears the checked row in both adapters.
            val selectedGuid = noteViewModel.getSelectedRichNote()?.noteId ?: ""
            adapter.setCheckedGuid(selectedGuid)
            searchAdapter.setCheckedGuid(selectedGuid)
            refreshPreSelectedItem()
            refreshSelectedItem(true)
        }
    }

    /**
     * 搜索列表界面，刷新双页模式ui的选中项状态
     */
    private fun refreshSelectedUiStateInSearchMode(force: Boolean = false) {
        if (twoPane || force) {
            // The previous selection is reset first, and then the new one is drawn.
            var preSelectedPosition = searchAdapter.mSearchItems.indexOfFirst { searchItem ->
                noteViewModel.isPreSelectedRichNote(searchItem.id)
            }
            val preView = (searchViewAnimatorHelper.resultList?.findViewHolderForAdapterPosition(
                preSelectedPosition
            ) as? NoteViewHolder)?.getItemPressAnimView(false)
            if (preView != null) {
                searchAdapter.setItemBackground(preView, false)
            } else if (preSelectedPosition > 0) {
                searchAdapter.notifyItemChanged(preSelectedPosition)
            }
            var selectedPosition = searchAdapter.mSearchItems.indexOfFirst { searchItem ->
                noteViewModel.isSelectedRichNote(searchItem.id)
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "updateSelectedUiStateInSearchMode preSelectedPosition=$preSelectedPosition" +
                        ", selectedPosition=$selectedPosition"
            )
            val selectedView = (searchViewAnimatorHelper.resultList?.findViewHolderForAdapterPosition(
                selectedPosition
            ) as? NoteViewHolder)?.getItemPressAnimView(false)
            if (selectedView != null) {
                searchAdapter.setItemBackground(selectedView, true)
            } else {
                searchAdapter.notifyItemChanged(selectedPosition)
            }
        }
    }

    private fun refreshSyncTips(hasNotes: Boolean, isOperation: Boolean) {
        // While the cloud operation card is showing, no sync tip is handled here.
        if (isOperation) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "resetMainEmptyPageAndSyncTips cloudOperationShow"
            )
            return
        }
        // The diff-version guide is shown only with a context, when the difference is not ignored
        // and calIsHigherVersion() is true. In every other case the normal sync tip card is used.
        if (context == null || isIgnoreDiffVersion || !calIsHigherVersion()) {
            showCloudSyncTipCard(hasNotes) { show ->
                if (!show) {
                    val context = context
                    if (CloudKitSyncGuidManager.isClosedSyncNotShowCloudTips(context) || LogicUtil.isApkIngenius
                    ) {
                        binding?.syncLayout?.isVisible = false
                        binding?.llSyncRecoverTip?.syncRecoverTips?.isVisible = false
                        binding?.llSyncRecoverTip?.syncRecoverRootView?.isVisible = false
                    }

                    if (show || hasNotes) {
                        showCheckAndPendingJobs()
                    } else {
                        allFlipperDotManager?.stopFlipper()
                    }
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "resetMainEmptyPageAndSyncTips isHigherVersion"
            )
            guideManager?.showDiffVersionGuide()
        }
    }
}
