package com.nearme.note.main.note

import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.PaintActivity
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null
    private val notebookEncryptAgent: EncryptedItemHelper<NoteListFragment> = EncryptedItemHelper(this)
    private var mNoteListHelper: NoteListHelper? = null
    private var behavior: PrimaryTitleBehavior? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var searchItem: MenuItem? = null

    private val editMenuStub: ViewStub? by lazy { binding?.editMenuStub?.viewStub }
    private val editMenuStubSecondary: ViewStub? by lazy { binding?.editMenuStubSecondary?.viewStub }

    /**
     * Sets up the tool menus first, then gives both the primary and secondary bars the same state;
     * either bar may be absent.
     */
    private fun correctNavigationViewMenuState(selectedCount: Int, topped: Boolean) {
        initToolNavigationMenu()
        mToolNavigationView?.let { navigationView ->
            correctNavigationStateByMenu(
                selectedCount,
                topped,
                navigationView
            )
        }
        mToolNavigationViewSecondary?.let { navigationView ->
            correctNavigationStateByMenu(
                selectedCount,
                topped,
                navigationView
            )
        }
    }

    /**
     * Skips when the search item is not set up yet; the enabled state is set later from the async
     * haveNotes callback.
     */
    private fun correctSearchViewState() {
        if (searchItem == null) {
            return
        }
        noteListViewModel.haveNotes(lifecycleScope) { hasNotes ->
            val isNotAgreeUserNotice = !PrivacyPolicyHelper.isAgreeUserNotice(context)
            val isSearch = sharedViewModel.isSearch().value ?: false
            // Search stays usable while searching, otherwise it needs notes, no edit mode and an accepted notice
            searchItem?.isEnabled = (hasNotes && !isEditMode && !isNotAgreeUserNotice) || isSearch
        }
    }

    /**
     * The header text changes only in selection mode; the toolbar is refreshed in every case.
     */
    private fun correctTitleInfo(selectedSize: Int, isSelectionMode: Boolean) {
        if (isSelectionMode) {
            if (selectedSize == 0) {
                binding?.let {
                    it.headerRoot?.setText(R.string.memo_select_note)
                }
            } else {
                // Counts as select-all when the selected count equals the number of real note
                // items, not all list rows.
                val z2 = selectedSize == adapter.mRealNoteItems.size
                binding?.let {
                    it.headerRoot?.text =
                        if (z2) getString(R.string.memo_note_select_all) else getString(
                            R.string.memo_note_select_num, selectedSize.toString()
                        )
                }
            }
        }
        updateUpdateToolbarWhenTextChange()
    }

    /**
     * With z true only cancel and select-all are touched, for the selection layout; otherwise
     * visibility follows edit mode, notes present and whether the folder is the call-summary
     * folder.
     */
    private fun correctToolbarMenu(z: Boolean = false) {
        val menu = binding?.tabDividerLine?.menu
        if (menu == null || menu.size() == 0) {
            return
        }
        val findItem = menu.findItem(R.id.cancel)
        val findItem2 = menu.findItem(R.id.select_all)
        val findItem3 = menu.findItem(R.id.note_searchView)
        val findItem4 = menu.findItem(R.id.edit_note)
        val findItem5 = menu.findItem(R.id.mode_note)
        val findItem6 = menu.findItem(R.id.toggle_finished_todo)
        val findItem7 = menu.findItem(R.id.jump_setting)
        val findItem8 = menu.findItem(R.id.encrypt)
        val findItem9 = menu.findItem(R.id.sort_create_time)
        val findItem10 = menu.findItem(R.id.sort_update_time)
        val findItem11 = menu.findItem(R.id.group_sort_by)
        // If any expected item is missing from the menu, nothing is changed.
        if (findItem == null || findItem2 == null || findItem3 == null || findItem4 == null || findItem5 == null || findItem6 == null || findItem7 == null || findItem8 == null || findItem9 == null || findItem10 == null || findItem11 == null) {
            return
        }
        val editMode = isEditMode
        val haveNotes = hasNotesInCurrentFolder()
        val allNoteSelected = isAllNoteSelected
        val isSearch = sharedViewModel.isSearch().value ?: false
        val isCallSummaryFolder = FolderFactory.isCallSummaryFolder((androidx.appsearch.app.c.a(this) as FolderInfo?)?.guid)
        if (z) {
            findItem.isEnabled = true
            findItem2.isVisible = true
            binding?.tabDividerLine?.menuView?.findViewById<View>(
                R.id.cancel
            )?.let { view ->
                val max = maxOf(view.paddingStart, view.paddingEnd)
                view.setPadding(max, view.paddingTop, max, view.paddingBottom)
            }
            binding?.tabDividerLine?.menuView?.findViewById<View>(
                R.id.select_all
            )?.let { view ->
                val max = maxOf(view.paddingStart, view.paddingEnd)
                view.setPadding(max, view.paddingTop, max, view.paddingBottom)
            }
        } else {
            findItem.isEnabled = editMode
            findItem2.isVisible = editMode
            findItem4.isVisible = !editMode && haveNotes
            findItem5.isVisible = !editMode
            findItem6.isVisible = false
            findItem7.isVisible = !editMode
            findItem3.isVisible = !editMode
            // Call-summary folders show the group-sort entry instead of the two time-sort entries.
            findItem9.isVisible = !editMode && !isCallSummaryFolder
            findItem10.isVisible = !editMode && !isCallSummaryFolder
            findItem11.isVisible = !editMode && isCallSummaryFolder
            if (!isEditMode) {
                binding?.tabDividerLine?.setIsTitleCenterStyle(false)
            }

        }
        // A disabled cancel item gets an empty title and is hidden from accessibility services, so
        // it is neither seen nor announced.
        val cancelMenu = binding?.tabDividerLine?.menuView?.findViewById<View>(R.id.cancel)
        if (findItem.isEnabled) {
            findItem.setTitle(R.string.cancel)
            cancelMenu?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            findItem.setTitle("")
            cancelMenu?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        findItem2.setTitle(if (allNoteSelected) R.string.deselect_all else R.string.select_all)
        // The title scale behavior is only enabled with notes present and outside search.
        behavior?.setScaleEnable(haveNotes && !isSearch)
        updateUpdateToolbarWhenTextChange()
    }

    /**
     * Shows the refreshed title only while selection mode is on.
     */
    private fun correctToolbarSelect() {
        val menu = binding?.tabDividerLine?.menu
        if (menu == null || menu.size() == 0) {
            return
        }
        val findItem = menu.findItem(R.id.select_all) ?: return
        findItem.setTitle(if (isAllNoteSelected) R.string.deselect_all else R.string.select_all)
        if (sharedViewModel.noteSelectionMode.value == true) {
            updateUpdateToolbarWhenTextChange()
        }
    }

    /**
     * Topped notes offer "cancel top" with the un-topped icon, and the reverse otherwise.
     */
    private fun correctToppedMenuState(menuItem: MenuItem, topState: Boolean) {
        menuItem.setTitle(if (topState) R.string.option_note_cancel_toped else R.string.option_note_top)
        menuItem.setIcon(
            if (topState) R.drawable.color_menu_ic_un_topped else R.drawable.color_menu_ic_topped
        )
    }

    /**
     * When the current folder is the all-notes folder, the note goes to the folder found by a null
     * name.
     */
    private fun createNewNote(isStylusTouch: Boolean, isPaint: Boolean, fab: View) {
        val currentFolder = notebookAgent.getCurrentFolder()
        val findFolderByName = notebookAgent.findFolderByName(
            currentFolder?.guid
        )
        val findFolderByName2 = if (FolderFactory.isAllNotesFolder(findFolderByName)) notebookAgent.findFolderByName(
            null
        ) else findFolderByName
        val noteListHelper = mNoteListHelper
        noteListHelper?.createNewNote(activity, findFolderByName2, isStylusTouch, isPaint, fab)
    }

    private fun createPaintNote() {
        (androidx.appsearch.app.c.a(this) as FolderInfo?)?.let { folderInfo ->
            PaintActivity.startInternalQuickPaint(activity, folderInfo.guid)
        }
    }

    /**
     * Collects every recycle-bin note, keyed by noteId; with none there is nothing to delete and
     * no broadcast is sent.
     */
    private fun deleteAll() {
        val hashMap = HashMap<String, RichNoteItem.NoteType>()
        noteListViewModel.richNoteItemList.value?.let { list ->
            for (item in list) {
                if (item.isRecycleNote) {
                    hashMap[item.noteId] = item.noteType
                }
            }
            if (hashMap.isEmpty()) {
                return
            }
            // A null second value in the pair leaves the all-selected flag unset for this bulk
            // delete.
            val pair = Pair<Map<String, RichNoteItem.NoteType>, Boolean?>(
                hashMap,
                null
            )
            // The selection is written both to the LiveData and through setSelectedNotesData
            // before the delete runs.
            noteListViewModel.selectedNotes.value = pair
            noteListViewModel.setSelectedNotesData(pair)
            mNoteListHelper?.let {
                it.deleteMarkNoteItems(
                    pair.first,
                    true,
                    isNotAllowSyncEncryptNoteToCloud() or isDeleteEncryptNoteWhenNotAllowSyncToCloud(),
                    false
                )
            }
            // Sync is told the data changed once, after the whole batch is marked.
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
        }
    }

    /**
     * Hands over whatever selection is current; a null selectedNotes value is passed through as a
     * null id map.
     */
    private fun deleteNoteRecover() {
        val value = noteListViewModel.selectedNotes.value
        noteListViewModel.setSelectedNotesData(value)
        deleteNoteRecover(value?.first, isAllNoteSelected)
    }

    private fun deleteNoteRemoveCompletely() {
        val value = noteListViewModel.selectedNotes.value
        noteListViewModel.setSelectedNotesData(value)
        deleteNoteRemoveCompletely(value?.first, isAllNoteSelected)
    }

    /**
     * Only acts after the add-paint FAB was hidden; it is shown again one second later and the
     * shared flag is cleared.
     */
    private fun ensureFabIsVisibleWithDelay() {
        if (!isHideFloatingButton) {
            return
        }
        lifecycleScope.launch {
            delay(1000)
            // The context may not be a MainActivity, or the binding may be gone by the time the
            // delay ends; either case drops the show.
            val fragMain = context as? MainActivity ?: return@launch
            val fabAddPaintNote = fragMain.binding?.fabAddPaintNote ?: return@launch
            fabAddPaintNote.show()
            isHideFloatingButton = false
        }
    }


    /**
     * When isOnResume is true and encryption fails, the list falls back to the folder with the
     * fixed guid below instead of staying on the current one.
     */
    private fun encryptOrDecryptCurrentNotebook(isOnResume: Boolean = false) {
        val currentFolder = notebookAgent.getCurrentFolder()
        if (currentFolder == null) {
            NoteLoggers.untitledLogger
                .e("NoteListFragment", "encryptOrDecryptCurrentNotebook error: current folder is null.")
            return
        }

        notebookEncryptAgent.handleEncrypt(
            currentFolder,
            { isSuccess ->
                if (!isSuccess && isOnResume) {
                    // firstOrNull yields null when no folder has this guid, and that null is
                    // passed to setCurrentFolder as is.
                    val folder = notebookAgent.getFolders().firstOrNull {
                        it.guid == "10000000_0000_0000_0000_000000000000"
                    }
                    notebookAgent.setCurrentFolder(folder)
                }
            }
        ) { encrypted ->
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "callBack encrypted recentdelete: $encrypted")
            // The current folder is read again inside the callback rather than reusing
            // currentFolder, and its encrypted flag is stored as 1 or 0.
            val folder = notebookAgent.getCurrentFolder()
            folder?.encrypted = if (encrypted) 1 else 0
            notebookAgent.updateFolder(folder)
        }
    }

    /**
     * Edit mode cannot start during search.
     */
    private fun enterEditMode() {
        if (sharedViewModel.isSearch().value == true) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "onMenuItemClick, in search mode")
            return
        }
        // The animation flag is set before noteSelectionMode changes so observers see it when they
        // react.
        sharedViewModel.noteSelectionModeChangeWithAnim = true
        behavior?.setIsEditMode(true)
        sharedViewModel.noteSelectionMode.value = true
    }

    /**
     * By default leaving edit mode animates; pass false to switch without animation.
     */
    private fun exitEditMode(withAnim: Boolean = true) {
        sharedViewModel.noteSelectionModeChangeWithAnim = withAnim
        behavior?.setIsEditMode(false)
        sharedViewModel.noteSelectionMode.value = false
    }

    companion object {
        @JvmField
        var isHideFloatingButton = false
    }

}
