package com.nearme.note.activity.richedit

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.MenuExecutor
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.setting.SettingPresenter
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.view.PressAnimView

class QuickNoteListFragment : BaseFragment() {

    private var behavior: PrimaryTitleBehavior? = null

    private var mIsEncryptOrDecrypt = false

    private var mDialogFactory: DialogFactory? = null

    private var mDialogClickListener: DialogFactory.DialogOnClickListener? = null

    lateinit var guideManager: CloudKitSyncGuideFacade

    var mSyncEnable: Boolean = false
        private set

    private val noteMarginViewModel: QuickNoteListMarginViewModel
        get() = noteMarginViewModelDelegate.value
    private val noteViewModel: QuickNoteViewModel
        get() = noteViewModelDelegate.value

    private var guidHashMap: HashMap<String, Int>? = null
    private var mCallBack: BounceCallBack? = null
    private var mDeleteDialog: Dialog? = null
    private var mNoteListHelper: NoteListHelper? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null

    var binding: QuickNoteListBinding? = null
        private set

    /**
     * The flag is always recorded, but the cloud sync state is queried only once guideManager has
     * been assigned, so early changes update mSyncEnable alone.
     */
    private fun onSyncEnableChanged(syncEnable: Boolean) {
        mSyncEnable = syncEnable
        if (::guideManager.isInitialized
        ) {
            SettingPresenter.queryNoteSyncCloudStateTask(
                getContext(),
                SyncStateCallback(this, syncEnable)
            )
        }
    }

    private fun onRefreshCompleted() {
        binding?.noteEditMenuStubSecondary?.setRefreshCompleted()
    }

    private fun onStoragePermissionDenied(visible: Boolean) {
        binding?.noteEditMenuStubSecondary?.apply {
            this.visibility = View.VISIBLE
        }

        val hasNote = adapter.noteItemCount > 0
        val isRecentDeleted = FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.getValue()?.guid

        // INVISIBLE rather than GONE keeps the search page's layout space when the list is empty.
        binding?.searchPage?.visibility = if (hasNote) View.VISIBLE else View.INVISIBLE
        NoteLoggers.log(
            3,
            "QuickNoteListFragment",
            "NavigationAnimatorHelper storagePermissionDenied.observe: " + (isRecentDeleted && hasNote) + " , isEditMode() = " + isEditMode()
        )
        // The tool navigation is shown without animation only in the recent-delete folder and only
        // when it still holds notes.
        if (isRecentDeleted && hasNote) {
            mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode())
        }
        correctSearchViewState()
        resetMainEmptyPage()
    }

    /**
     * A null delay is treated as 0 ms. The accessibility text is announced at once, while
     * completing the refresh waits for the delay.
     */
    private fun onTipsAndDelayChanged(tipsAndDelay: Pair<String, Int?>) {
        binding?.noteEditMenuStub?.apply {
            // The callback is posted only if noteEditMenuStub exists; a null binding skips
            // completion but the announcement call still runs.
            this.postDelayed({
                onRefreshCompleted()
            }, (tipsAndDelay.second ?: 0).toLong())
        }
        AccessibilityUtils.broadcastAccessibilityContent(binding?.noteEditMenuStub, tipsAndDelay.first)
    }

    /**
     * Searches only direct children of noteEditMenuStub and matches the guid stored under
     * tag_note_guid. Returns null when there is no binding or no match.
     */
    private fun findItemImageViewByGuid(guid: String?): PressAnimView? {
        val container = binding?.noteEditMenuStub ?: return null
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)?.findViewById<PressAnimView>(R.id.item_press_view_grid)
            if (view != null && view.getTag(R.id.tag_note_guid) == guid) {
                return view
            }
        }
        return null
    }

    /**
     * Returns 0 both when the guid is null or missing from guidHashMap and when it truly maps to
     * 0, so callers cannot tell "not found" from the first position.
     */
    private fun getPositionByGuid(guid: String?): Int {
        var position = 0
        if (guid != null) {
            // The also block copies the mapped value into position only when it exists; the
            // non-null check then decides whether that value is returned.
            if ((guidHashMap?.get(guid)).also {
                    if (it != null) {
                        position = it
                    }
                } != null) {
                return position
            }
        }
        return 0
    }

    private val searchAdapter: RichNoteSearchAdapter
        get() = searchAdapterDelegate.value
    private val sharedViewModel: ActivitySharedViewModel
        get() = sharedViewModelDelegate.value
    private val noteListViewModel: QuickNoteListViewModel
        get() = noteListViewModelDelegate.value

    /**
     * These delegates must be assigned before any of the getters above are used; reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var searchAdapterDelegate: Lazy<RichNoteSearchAdapter>
    private lateinit var sharedViewModelDelegate: Lazy<ActivitySharedViewModel>
    private lateinit var noteListViewModelDelegate: Lazy<QuickNoteListViewModel>
    private lateinit var noteViewModelDelegate: Lazy<QuickNoteViewModel>
    private lateinit var noteMarginViewModelDelegate: Lazy<QuickNoteListMarginViewModel>

    private fun initBehavior() {
        // Both casts are safe casts, so behavior stays null unless the app bar uses a
        // PrimaryTitleBehavior.
        behavior = (binding?.appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? PrimaryTitleBehavior
        behavior?.setIsNoteFragment(true)
    }

    private fun handleNavigationItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.note_delete -> {
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                currentNotes?.let {
                    // Every selected guid is tagged as TEXT, whatever the item's real type. The
                    // same mapping is built in each branch below.
                    val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                    mNoteListHelper?.deleteNoteItems(
                        guidToNoteType, isAllNoteSelected(), isNotAllowSyncEncryptNoteToCloud()
                    )
                }
            }
            R.id.delete_note_recover -> {
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                currentNotes?.let {
                    val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                    mNoteListHelper?.recoverNoteItems(
                        guidToNoteType, isAllNoteSelected()
                    )
                }
                StatisticsUtils.setEventRecoverNote(context, 0)
            }
            R.id.delete_note_remove_completely -> {
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                currentNotes?.let {
                    val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                    mNoteListHelper?.deleteMarkNoteItems(
                        guidToNoteType, isAllNoteSelected(), (isNotAllowSyncEncryptNoteToCloud()
                                or isDeleteEncryptNoteWhenNotAllowSyncToCloud()), false
                    )
                }
            }
            // Unlike the other actions, this one builds the selection itself from the whole list
            // instead of using the current selection.
            R.id.delete_all -> {
                val guidList = HashSet<String>()
                // Only items with viewType 1 that pass isValidData are collected. A null list
                // returns false before anything is touched.
                noteListViewModel.richNoteItemList.getValue()?.let { list ->
                    list.forEach { richNoteItem ->
                        if (richNoteItem.viewType == 1 && richNoteItem.isValidData()) {
                            guidList.add(richNoteItem.noteId)
                        }
                    }
                } ?: return false
                // With nothing to delete, false is returned and the selection is left unchanged.
                if (guidList.isEmpty()) {
                    return false
                }
                // The selection is replaced with every collected guid before deletion, so later
                // steps that read selectedNotes see the full set. The second element is left null.
                noteListViewModel.selectedNotes.value = Pair(guidList, null)
                val guidToNoteType = guidList.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                // isAllNoteSelected() is not consulted here; true is passed because every valid
                // note was gathered above.
                mNoteListHelper?.deleteMarkNoteItems(
                    guidToNoteType, true, (isNotAllowSyncEncryptNoteToCloud()
                            or isDeleteEncryptNoteWhenNotAllowSyncToCloud()), false
                )
            }
            R.id.note_move_folder -> NoteLoggers.log(3, "QuickNoteListFragment", "unsupported ops. note_move_folder")
            R.id.note_encrypted -> {
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                currentNotes?.let {
                    val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                    mNoteListHelper?.encryptOrDecryptAsDefault(
                        this, noteListViewModel.currentFolder.value, guidToNoteType, false
                    )
                }
            }
            R.id.note_topped -> {
                val currentNotes = noteListViewModel.selectedNotes.value
                currentNotes?.first?.let { notes ->
                    val toTopped = if (currentNotes.second != null) currentNotes.second!! else false
                    val guidToNoteType = notes.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                    mNoteListHelper?.toppedNoteItems(
                        guidToNoteType, toTopped, noteListViewModel.currentFolder.getValue()
                    )
                    // The statistics event is recorded only when every note is selected; the
                    // argument differs between topping and untopping.
                    if (isAllNoteSelected()) {
                        if (toTopped) {
                            StatisticsUtils.setEventTopped(context, 3)
                        } else {
                            StatisticsUtils.setEventTopped(context, 2)
                        }
                    }
                } ?: return true
            }
        }
        return true
    }

    private fun initDialogFactory() {
        mDialogClickListener = object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickButton(type: Int, index: Int) {}

            override fun onDialogClickNegative(type: Int) {
                // Cancelling a type 21 dialog ends the refresh indicator; confirming it starts a
                // refresh through mCallBack instead.
                if (type == 21) {
                    binding?.noteEditMenuStubSecondary?.setRefreshCompleted()
                }
            }

            override fun onDialogClickPositive(type: Int) {
                // Without a helper no positive action can run, so the click is ignored.
                if (mNoteListHelper == null) return
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                when (type) {
                    14 -> {
                        currentNotes?.let {
                            val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                            // The deleting or recovering flag is raised before the edit starts. It
                            // is cleared in onExecutorComplete for every action except 2.
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                14,
                                noteListViewModel.currentFolder.value,
                                guidToNoteType,
                                isAllNoteSelected(), true
                            )
                        }
                    }

                    21 -> {
                        mCallBack?.startRefresh()
                    }

                    // Dialog type 16 is forwarded to noteListEdit as 1, while types 14 and 17 are
                    // passed through unchanged.
                    16 -> {
                        currentNotes?.let {
                            val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                1,
                                noteListViewModel.currentFolder.value,
                                guidToNoteType,
                                isAllNoteSelected(), true
                            )
                        }
                    }

                    17 -> {
                        currentNotes?.let {
                            val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                            noteListViewModel.setDeletingOrRecovering(true)
                            mNoteListHelper?.noteListEdit(
                                17,
                                noteListViewModel.currentFolder.value,
                                guidToNoteType,
                                isAllNoteSelected(), true
                            )
                        }
                    }
                }
            }

            override fun onDialogDismiss(type: Int) {}
        }
        mDialogFactory = DialogFactory(activity, mDialogClickListener)

    }

    private fun initNoteListHelper() {
        mNoteListHelper = NoteListHelper(object : NoteListHelper.CallBack {
            override fun updateAdapterModeForListAndMenu(isGrid: Boolean) {
                switchAdapterMode(isGrid)
            }

            override fun setIsEncryptOrDecrypt(isEncryptOrDecrypt: Boolean) {
                mIsEncryptOrDecrypt = isEncryptOrDecrypt
            }

            override fun exitRefreshing(tips: String, delay: Int) {
                noteListViewModel.completeRefreshWithTipsAndDelay.value = Pair(tips, delay)
            }

            // The dialog factory is built lazily on the first tip, so showTips works even if
            // initDialogFactory was never called directly.
            override fun showTips(type: Int, arg: Bundle?) {
                if (mDialogFactory == null) {
                    initDialogFactory()
                }
                val dialog = mDialogFactory?.showDialog(type, arg)
                // Only the type 16 dialog is kept in mDeleteDialog. The non-null assertion means
                // showDialog must return a dialog for that type.
                if (16 == type) {
                    mDeleteDialog = dialog!!
                }
            }

            override fun turnToAllNoteFolder() {
                switchToAllNoteFolder()
            }

            override fun downloadSkin() {
                noteListViewModel.downloadSkin()
            }
        })

        // The non-null assertion holds because mNoteListHelper was assigned on the line above.
        mNoteListHelper!!.setMenuExecutorListener(object :
            MenuExecutor.ExecutorProgressListener {
            override fun onMoveFolderComplete(
                currentFolderGuid: String,
                destFolderGuid: String,
                selectedNotes: Map<String, RichNoteItem.NoteType>
            ) {
            }

            override fun onExecutorComplete(action: Int, selectedNotes: Map<String, RichNoteItem.NoteType>) {
                // Action 2 keeps selection mode and the deleting flag as they are; every other
                // completed action leaves selection mode and clears the flag.
                if (action != 2) {
                    sharedViewModel.noteSelectionMode.value = false
                    noteListViewModel.setDeletingOrRecovering(false)
                }
            }
        })
        mNoteListHelper?.initData(activity, true)
    }

    /**
     * Uses viewLifecycleOwner, so this must run after the view is created; observers stop when the
     * view is destroyed, not the fragment.
     */
    private fun initRefreshAndPermissionObserver() {
        noteListViewModel.completeRefreshWithTipsAndDelay.observe(viewLifecycleOwner, Observer { tipsAndDelay: Pair<String, Int?> -> onTipsAndDelayChanged(tipsAndDelay) })
        sharedViewModel.storagePermissionDenied.observe(viewLifecycleOwner, Observer { b: Boolean -> onStoragePermissionDenied(b) })
        noteListViewModel.syncEnable.observe(
            viewLifecycleOwner,
            Observer { asChangedSyncState: Boolean -> onSyncEnableChanged(asChangedSyncState) })
    }
}
