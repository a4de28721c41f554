package com.nearme.note.main.note

import android.app.Dialog
import android.content.Context
import android.view.MenuItem
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import com.oplus.note.repo.note.util.PaintNoteFeatureUtil
import com.oplus.note.utils.NoteStatusProviderUtil
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {
    private var aigcInterruptAction: (() -> Unit)? = null
    private var isSyncing = false
    private var binding: NoteListBaseBinding? = null
    private var isInLeftFadingAnimation = false
    private var isInRightFadingAnimation = false
    private var mDeleteDialog: Dialog? = null
    private var mNoteListHelper: NoteListHelper? = null
    private var mDialogFactory: DialogFactory? = null
    private var preWindowWidthSize: WindowWidthSizeClass? = null

    private var twoPane = false

    /**
     * Created on first use and needs the fragment attached, because requireContext() throws
     * otherwise.
     */
    val adapter: RichNoteListAdapter by lazy {
        RichNoteListAdapter(
            requireContext(),
            notebookAgent.getCurrentFolder(),
            noteListViewModel.selectionManager
        ).apply {
            onItemClick = this@NoteListFragment::onNoteItemClick
        }
    }

    val aigcTextHelper: NoteViewEditAigcTextHelper by lazy {
        NoteViewEditAigcTextHelper()
    }

    /**
     * Errors from the folder move are swallowed by runCatching, so a failed move never crashes the
     * picker callback.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { info ->
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "chooseNotebookListener: ${info.newFolder}")
        runCatching {
            // With no selection the chosen folder is only logged and nothing is moved.
            val selectedNotes = noteListViewModel.selectedNotesData?.first
            if (selectedNotes != null) {
                val preFolder = FolderInfo(info.preFolder)
                mNoteListHelper?.setChangeFolderCallback(
                    activity,
                    preFolder,
                    selectedNotes,
                    FolderInfo(info.newFolder),
                    isAllNoteSelected()
                )
                opsStatistic("01010103", selectedNotes.keys)
            }
        }
    }

    private fun calIsHigherVersion(): Boolean {
        // Either protocol flag alone marks a higher version, without looking at any note.
        if (NoteProtocolVersionUtil.hasNotSupportProtocolVersionFlag()) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "calIsHigherVersion: hasNotSupportProtocolVersionFlag")
            return true
        }
        if (NoteProtocolVersionUtil.hasNotSupportFeatureList()) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "calIsHigherVersion: hasNotSupportFeatureList")
            return true
        }
        // A match on any real item, rich-note feature list or paint data, ends the scan at once
        // with true; an empty list gives false once the two protocol flags are clear.
        adapter.mRealNoteItems.toMutableList().forEachIndexed { _, item ->
            if (item.featureList?.let { NoteFeatureUtil.isHighVersion(it) } == true) {
                NoteLoggers.untitledLogger.log(3, "NoteListFragment", "richNote isHighVersion SUPPORT_STRUCT_VERSION:")
                return true
            }
            val paintData = item.paintData
            if (paintData != null && PaintNoteFeatureUtil.hasUnsupportFeature(paintData)) {
                NoteLoggers.untitledLogger.log(3, "NoteListFragment", "paintNote isHighVersion SUPPORT_STRUCT_VERSION:")
                return true
            }
        }
        return false
    }

    private fun canScrollVertically(): Boolean {
        // A null binding gives false, so scrolling is refused until the view exists.
        return binding?.bounceLayout?.isRefreshing == false
    }

    private fun changeMode(context: Context, menu: MenuItem) {
        val isGridMode = sharedViewModel.isGridMode()
        val newMode = !isGridMode
        if (newMode) {
            // commit = true writes the mode synchronously, so it is on disk before the mode
            // LiveData and the sync broadcast below fire.
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit(commit = true) {
                putInt("home_page_mode", 1)
            }
        } else {
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE).edit(commit = true) {
                putInt("home_page_mode", 0)
            }
        }
        sharedViewModel.noteMode.value = newMode
        menu.setTitle(if (newMode) R.string.note_list_mode else R.string.note_grid_mode)
        // A sync already in progress will pick up the change, so no second broadcast is sent.
        if (isSyncing) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "syncing and no need to trigger sync operation")
        } else {
            CloudSyncTrigger.sendDataChangedBroadcast(context)
        }
        // isGridMode holds the mode before the switch, so this records the old mode, not the new
        // one.
        StatisticsUtils.setEventSwitchNote(context, if (isGridMode) 1 else 0)
    }

    private fun checkAIGCState(
        tag: String? = null,
        guid: String? = null,
        checkGuid: Boolean = false,
        after: () -> Unit
    ) {
        // In single-pane mode there is no detail pane to interrupt, so the action runs right away.
        if (!twoPane) {
            after()
            return
        }
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "checkAIGCState $tag with checkGuid:$checkGuid")
        aigcInterruptAction = after
        // Clicking the note already open while checkGuid is set stores the action and returns, so
        // nothing reopens and no dialog appears.
        if (noteViewModel.isSelectedRichNote(guid) && checkGuid) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "abort open when excute aigc click same item return")
            return
        }
        // While an AIGC task runs in two-pane mode, the action is held in aigcInterruptAction
        // instead of running, and a dialog is shown over the detail pane.
        if (sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "abort open when excute aigc")
            lifecycleScope.launch(Dispatchers.Main) {
                // The factory is built lazily, so it may still be null when the first dialog is
                // needed.
                if(mDialogFactory == null) {
                    initDialogFactory()
                }
                mDialogFactory?.showDialog(32, null)
                aigcTextHelper.hideKitWindow()
            }
        } else {
            after()
        }
    }

    private fun closeCloudSyncIfPrivacyNotAgreed() {
        val context = context ?: return
        OplusTrack.onCommon(context, "2001038", "event_revocation_privacy_policy_click", null)
        SyncSwitchStateRepository.closeSyncSwitch(context, viewLifecycleOwner, object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
            override fun changeSyncSwitchResult(isSuccess: Boolean, errorMessage: String?) {
                NoteLoggers.cloudLogger.log(3, "NoteListFragment", "sync setting close switch success $isSuccess")
                if (isSuccess) {
                    // Only a successful switch change updates the UI; a failure is only logged.
                    lifecycleScope.launch {
                        closeCloudSyncChangeResult()
                    }
                }
            }

            // Nothing is done when the device has no CloudKit switch.
            override fun noSupportCloudKitSwitch() {
            }
        })
    }

    private fun checkShowDialog() {
        if (noteListViewModel.isCreateDialog) {
            if (this.mDialogFactory == null) {
                initDialogFactory()
            }
            // The dialog was marked for rebuild earlier, for example across recreation; the flag
            // is cleared so it is rebuilt only once.
            this.mDialogFactory?.rebuildAlertDialog(true, noteListViewModel.dialogType, noteListViewModel.dialogExtra, false)
            noteListViewModel.isCreateDialog = false
        }
    }

    private fun correctDialogShow() {
        // Re-runs the delete flow for the current selection while the old delete dialog is
        // showing, so the dialog matches the selection.
        if (this.mDeleteDialog?.isShowing == true) {
            noteListViewModel.selectedNotes.value?.let { map ->
                this.mNoteListHelper?.deleteNoteItems(map.first, isAllNoteSelected(), false)
            }
        }
    }

    private fun checkIfWindowSizeChanged() {
        val activity = this.activity
        if (activity != null) {
            val newWindowSize = ResponsiveUiHelper2.getWindowSizeClass(activity, null)
            // The stored size class is updated only after the callback, so inside
            // onWindowSizeClassChanged preWindowWidthSize still holds the old value.
            if (this.preWindowWidthSize != newWindowSize) {
                this.onWindowSizeClassChanged(newWindowSize)
                this.preWindowWidthSize = newWindowSize
            }
        } else {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "checkIfWindowSizeChanged activity is null")
        }
    }

    private fun checkIfLastItemIsCovered() {
        // A fade already running is not restarted; the right fade only applies to special device
        // types.
        if (isInRightFadingAnimation) {
            return
        }
        if (isSpecialDeviceType()) {
            rightFadeOfFloat()
        }
    }

    private fun checkIfFirstItemIsCovered() {
        if (isInLeftFadingAnimation) {
            return
        }
        leftFadeOfFloat()
    }

    private fun correctEncryptMenuState(item: MenuItem) {
        if (noteBookViewModel.currentFolderEncrypted == true) {
            item.setTitle(R.string.set_unencrypted_to_folder)
            item.contentDescription = resources.getString(R.string.set_unencrypted_to_folder)
            item.setIcon(R.drawable.note_ic_decrypt)
        } else {
            item.setTitle(R.string.set_encrypted_to_folder)
            item.contentDescription = resources.getString(R.string.set_encrypted_to_folder)
            item.setIcon(R.drawable.note_ic_encrypt)
        }
    }


    private fun correctNavigationStateByMenu(
        selectCount: Int,
        allTopState: Boolean,
        mToolNavigationView: COUINavigationView
    ) {
        mToolNavigationView.menu.let {
            val size = it.size()
            for (i in 0 until size) {
                val item = it.getItem(i)
                when (item.itemId) {
                    R.id.note_move_folder, R.id.note_delete,
                    R.id.delete_note_remove_completely, R.id.delete_note_recover -> {
                        // Actions on notes need at least one selected note.
                        item.isEnabled = selectCount > 0
                    }
                    R.id.note_encrypted -> {
                        item.isEnabled = selectCount > 0
                        correctEncryptMenuState(item)
                    }
                    R.id.note_topped -> {
                        item.isEnabled = selectCount > 0
                        // With nothing selected the topped item shows its not-all-topped state,
                        // whatever allTopState says.
                        if (selectCount > 0) {
                            correctToppedMenuState(item, allTopState)
                        } else {
                            correctToppedMenuState(item, false)
                        }
                    }
                }

            }
        }
    }

    private fun changeFoldersOfDeleteEncrypt(newFolders: List<Folder>) {
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "changeFoldersOfDeleteEncrypt")
        val noteListCurrentFolder = noteListViewModel.currentFolder.value?.toFolder()
        // The filter also has side effects: every folder, kept or not, goes through
        // updateCurrentFolderIfNeed, and the recent-delete folder gets its encrypted flag from the
        // status provider before the check below reads it.
        val newListFolders = newFolders.filter {
            updateCurrentFolderIfNeed(noteListCurrentFolder, it)
            if (FolderFactory.isRecentDeleteFolder(it)) {
                context?.let { context ->
                    it.encrypted = if (NoteStatusProviderUtil.isRecentDeleteFolderEncrypt(context)) 1 else 0
                }
                NoteLoggers.untitledLogger.log(3, "NoteListFragment", "isRecentDeleteFolder")
            }
            // Encrypted folders are left out of the label list, but the adapter below still gets
            // the full list, encrypted folders included.
            !it.isEncrypted
        }
        initInfoNotifyControllerWrapper()
        initSyncGuideManagerWrapper()
        labelAdapter.refresh(newListFolders.toMutableList())
        refreshIsAllSyncSwitchClosedState(newListFolders)
        // adapter takes newFolders, not newListFolders, so it still sees the encrypted folders.
        adapter.setFolderList(newFolders)
        labelAdapter.scrollToCheckedPosition()
        NoteCardWidgetProvider.getInstance().postUIToCard(false)
        switchToInitFolderIfNeeded()
    }

    private fun checkTopStateChange(oldList: List<RichNoteItem>, newList: List<RichNoteItem>): Boolean {
        val (oldTopIndex, oldNormalIndex) = findTopOtherPosition(oldList)
        val (newTopIndex, newNormalIndex) = findTopOtherPosition(newList)
        // Two lists whose first item is a group-by-people header count as unchanged even when the
        // top and normal positions differ.
        if ((oldTopIndex == newTopIndex && oldNormalIndex == newNormalIndex)
            || (newList.firstOrNull()?.tag == RichNoteItem.TAG.GROUP_BY_PEOPLE && oldList.firstOrNull()?.tag == RichNoteItem.TAG.GROUP_BY_PEOPLE)
        ) {
            return false
        }
        return true
    }

}
