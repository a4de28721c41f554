package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.view.EmptyContentViewLazyLoader

class QuickNoteListFragment : BaseFragment() {
    companion object {
        const val TAG = "QuickNoteListFragment"
        private const val DURATION_250 = 250L
        private const val ALPHA_DURATION = 160L
        private const val DELAY_TIME = 100L

        const val DELETE_ANIMATION_TRANSITION = 1000

        /**
         * 通过文件夹创建不同fragment
         * @param folderName 文件夹的名称
         * @param folderGuid fragment所属文件夹
         * @return QuickNoteListFragment
         */
        fun newInstance(folderName: String, folderGuid: String) =
            QuickNoteListFragment().also {
                // Keys read back to restore the folder this fragment belongs to. The guid and name
                // must be stored under these exact keys.
                it.arguments = Bundle().apply {
                    putString("note_folder_guid", folderGuid)
                    putString("note_folder", folderName)
                }
            }
    }

    /**
     * All view models are scoped to the activity, so this fragment shares their state with other
     * fragments of the same activity and keeps it across fragment recreation.
     */
    internal val noteListViewModel by viewModels<QuickNoteListViewModel>(
        ownerProducer = { requireActivity() }
    )
    private val noteViewModel by viewModels<QuickNoteViewModel>(
        ownerProducer = { requireActivity() }
    )
    private val noteMarginViewModel by viewModels<QuickNoteListMarginViewModel>(
        ownerProducer = { requireActivity() }
    )
    private val sharedViewModel by viewModels<ActivitySharedViewModel>(
        ownerProducer = { requireActivity() }
    )
    private var behavior: PrimaryTitleBehavior? = null
    private var changeSort = false
    internal var currentEncrypGuid: String? = null
    private var downY = 0f
    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null
    private var guidHashMap: HashMap<String, Int>? = null
    internal var guideManager: CloudKitSyncGuideFacade? = null
    private var isGridMode = false
    private var isQueryTextCleared = false
    private var isRestoreFlag = false
    private var isSwitchGrideModing = false
    private var localReceiver: LocalReceiver? = null
    private var mEmptyContentPageHelper: ImageHelper? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var mNoteListHelper: NoteListHelper? = null
    internal var mSyncEnable = false
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var moveY = 0f
    private var noteModeSwitcher: NoteModeSwitcher? = null
    private var notePlaceHolderView: View? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var onlyMaskAnim = false
    private var preHourFormat = false
    private var refreshRunnable: Runnable? = null
    private var searchItem: MenuItem? = null
    private var searchPlaceHolderView: View? = null
    private var supportTitleMarginStart = 0
    private var loadDataFinished = false
    private var hasPlayAnimation = false
    private var isReCreated = false
    internal var binding: QuickNoteListBinding? = null

    private var mDeleteDialog: Dialog? = null
    private var mDialogClickListener: DialogFactory.DialogOnClickListener? = null
    private var mDialogFactory: DialogFactory? = null

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var mLastSearchText = ""
    private var mSelectItemSize = 0
    private var mIsAnimating = false
    private var mCallBack: BounceCallBack? = null
    private var mIsEncryptOrDecrypt = false
    private var twoPane = false
    private var mInZoomWindowState = false

    /**
     * Created on first access with the folder current at that moment. Later folder changes do not
     * rebuild this adapter.
     */
    val adapter by lazy {
        RichNoteListAdapter(
            requireContext(),
            noteListViewModel.currentFolder.value?.toFolder(),
            noteListViewModel.selectionManager
        )
    }
    /**
     * The search adapter has no folder, so results are not tied to the current folder. It shares
     * the selection manager with the main list.
     */
    private val searchAdapter by lazy {
        RichNoteListAdapter(requireContext(), null, noteListViewModel.selectionManager)
    }
    /**
     * -1 marks that no count has been recorded yet, as distinct from an empty list.
     */
    private var noteListCountPre = -1

    // 判断当前文件夹是否是第一次进入
    private var isCurrentFolderFirstInit = true
    private var isSelectionModeFirstInit = true
    private var preCheckedGuid: String = ""
    private var cloudSyncState = -1
    private var mIsFirstLoadNoteList = true
    private val editMenuStub = lazy {
        binding?.root?.findViewById<ViewStub>(R.id.note_edit_menu_stub)
    }
    private val editMenuStubSecondary = lazy {
        binding?.root?.findViewById<ViewStub>(R.id.note_edit_menu_stub_secondary)
    }
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener { true }

    private fun changeMode(context: Context, menu: MenuItem) {
        // The new mode is the inverse of the current shared mode. The preference write, the
        // LiveData value, the menu title and the statistics all use this flipped value.
        val isGridMode = !sharedViewModel.isGridMode()
        if (isGridMode) {
            // commit() writes synchronously before the data-changed broadcast below. The stored
            // values are 1 for grid and 0 for list.
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .edit().apply {
                    putInt("home_page_mode", 1)
                    commit()
                }
        } else {
            context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
                .edit().apply {
                    putInt("home_page_mode", 0)
                    commit()
                }
        }
        sharedViewModel.noteMode.value = isGridMode
        menu.setTitle(if (isGridMode) R.string.note_list_mode else R.string.note_grid_mode)
        CloudSyncTrigger.sendDataChangedBroadcast(context)
        // 上报切换前的模式
        StatisticsUtils.setEventSwitchNote(context, if (isGridMode) 0 else 1)
    }

    /**
     * 删除对话框正在显示时，用当前选中的笔记重新调用删除流程
     */
    private fun correctDialogShow() {
        // Only acts while the delete dialog is open. Each selected note is mapped to the TEXT
        // type, so the delete flow is rerun with the current selection and all-selected state. If
        // no selection list exists, nothing is deleted.
        if (mDeleteDialog?.isShowing == true) {
            noteListViewModel.selectedNotes.value?.first
                ?.map { item ->
                    item to RichNoteItem.NoteType.TEXT
                }?.toMap(HashMap())?.apply {
                    mNoteListHelper?.deleteNoteItems(this, isAllNoteSelected(), false)
                }
        }
    }

    private fun correctEncryptMenuState(menuItem: MenuItem) {
        currentFolderInfo?.also {
            // The label shows the opposite action. Inside the encrypted folder the item offers
            // decryption, and everywhere else it offers encryption. If there is no current folder,
            // the item is left unchanged.
            if (TextUtils.equals(it.guid, FolderInfo.FOLDER_GUID_ENCRYPTED)) {
                menuItem.setTitle(R.string.set_unencrypted_to_folder)
                menuItem.setIcon(R.drawable.note_ic_decrypt)
            } else {
                menuItem.setTitle(R.string.set_encrypted_to_folder)
                menuItem.setIcon(R.drawable.note_ic_encrypt)
            }
        }
    }

    private fun correctNavigationStateByMenu(
        selectedCount: Int,
        hasSelectedTopped: Boolean,
        navView: COUINavigationView
    ) {
        // Both the primary and secondary navigation views share this logic, so their enabled
        // states never diverge. Every action item needs at least one selected note.
        for (index in 0 until navView.menu.size()) {
            val item = navView.menu.getItem(index)
            when (item.itemId) {
                R.id.delete_note_recover,
                R.id.delete_note_remove_completely,
                R.id.note_delete,
                R.id.note_move_folder,
                -> {
                    item.isEnabled = selectedCount > 0
                }

                R.id.note_encrypted -> {
                    item.isEnabled = selectedCount > 0
                    correctEncryptMenuState(item)
                }

                R.id.note_topped -> {
                    item.isEnabled = selectedCount > 0
                    // With no selection the topped item always shows the "top" title and icon,
                    // whatever hasSelectedTopped says, so a stale flag cannot show "cancel top" on
                    // a disabled item.
                    if (selectedCount > 0) {
                        correctToppedMenuState(item, hasSelectedTopped)
                    } else {
                        correctToppedMenuState(item, false)
                    }
                }
            }
        }
    }

    private fun correctNavigationViewMenuState(selectedCount: Int, hasSelectedTopped: Boolean) {
        // The menus are built lazily on first use. If either navigation view is missing, both are
        // initialized before their item states are corrected.
        if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
            initToolNavigationMenu()
        }
        mToolNavigationView?.also { navView ->
            correctNavigationStateByMenu(selectedCount, hasSelectedTopped, navView)
        }
        mToolNavigationViewSecondary?.also { navView ->
            correctNavigationStateByMenu(selectedCount, hasSelectedTopped, navView)
        }
    }

    private fun correctSearchViewState() {
        val searchViewItem = searchItem ?: return
        val isEditMode = isEditMode()
        // 设置搜索菜单是否可用
        val isAgreeUserNotice =
            PrivacyPolicyHelper.isAgreeUserNotice(context)
        val hasData = adapter.getNoteItemCount() > 0
        val isSearchMode = sharedViewModel.isSearch().value ?: false
        // Search stays enabled while search mode is on, even in edit mode, with no data or without
        // the user notice agreed. That way the user can still leave or edit the search that is in
        // progress. Outside search mode, any one of those three conditions disables it.
        val hideSearchMode = (isEditMode || !hasData || !isAgreeUserNotice) && !isSearchMode
        searchViewItem.isEnabled = !hideSearchMode
    }

    /**
     * 纠正了标题的显示类型
     */
    private fun correctTitleInfo(
        noteSelected: Int,
        showSelectMode: Boolean
    ) {
        // The title is only rewritten in selection mode. Outside it the existing header text is
        // kept.
        if (!showSelectMode) return
        // 设置正确的标题显示
        if (noteSelected == 0) {
            binding?.headerRoot?.setText(R.string.memo_select_note)
        } else {
            val isAllNoteSelected =
                noteSelected == adapter.getNoteItemCount()
            if (isAllNoteSelected) {
                binding?.headerRoot?.text = getString(R.string.memo_note_select_all)
            } else {
                binding?.headerRoot?.text = getString(
                    R.string.memo_note_select_num,
                    noteSelected.toString()
                )
            }
        }
    }

    private fun correctToolbarMenu() {
        binding?.tabDividerLine?.menu?.apply {
            // An empty menu means the toolbar menu is not inflated yet, so there is nothing to
            // update.
            if (this.size() == 0) {
                return
            }
            val cancelPosition = findItem(R.id.cancel)
            val selectAllPosition = findItem(R.id.select_all)
            val searchViewItem = findItem(R.id.note_searchView)
            val editNotePosition = findItem(R.id.edit_note)
            val modeNotePosition = findItem(R.id.mode_note)
            val sortRulePosition = findItem(R.id.sort_rule)
            val toggleFinishedTodoPosition = findItem(R.id.toggle_finished_todo)
            val jumpSettingPosition = findItem(R.id.jump_setting)
            val emptyPosition = findItem(R.id.empty)
            // The correction is skipped entirely if any required item is missing from the inflated
            // menu. sortRule and empty are not checked here, yet they are still hidden below.
            if (!(cancelPosition != null && selectAllPosition != null && searchViewItem != null && editNotePosition != null &&
                        modeNotePosition != null && toggleFinishedTodoPosition != null && jumpSettingPosition != null)
            ) {
                return
            }
            val isEditMode = isEditMode()
            // A missing folder or a null count is treated as zero notes.
            val hasNote = (noteListViewModel.currentFolder.value?.notesCount ?: 0) != 0
            val isAllNoteSelected = isAllNoteSelected()
            val isSearchMode = sharedViewModel.isSearch().value ?: false

            // Every item is hidden first. In this state the toolbar shows none of these entries,
            // and only the select-all title and icon are prepared.
            cancelPosition.isVisible = false
            selectAllPosition.isVisible = false
            editNotePosition.isVisible = false
            modeNotePosition.isVisible = false
            sortRulePosition.isVisible = false
            searchViewItem.isVisible = false
            searchViewItem.setTitle(R.string.memo_search_hint)
            toggleFinishedTodoPosition.isVisible = false
            jumpSettingPosition.isVisible = false
            emptyPosition.isVisible = false

            selectAllPosition.setTitle(
                if (isAllNoteSelected)
                    R.string.unselect_all
                else
                    R.string.select_all
            )
            selectAllPosition.setIcon(
                if (isAllNoteSelected)
                    R.drawable.coui_btn_check_on_normal
                else
                    R.drawable.coui_btn_check_off_normal
            )
            // Title scaling is allowed only when the folder has notes and search is not active.
            behavior?.setScaleEnable(hasNote && !isSearchMode)
        }
    }

    /**
     * This is a lighter version of correctToolbarMenu. It only refreshes the select-all label and
     * icon, for selection changes that do not affect the other items' visibility.
     */
    private fun correctToolbarSelect() {
        binding?.tabDividerLine?.menu?.apply {
            if (this.size() == 0) {
                return
            }
            val selectAllItem = findItem(R.id.select_all) ?: return
            val isAllNoteSelected = isAllNoteSelected()

            selectAllItem.setTitle(
                if (isAllNoteSelected) {
                    R.string.unselect_all
                } else {
                    R.string.select_all
                }
            )
            selectAllItem.setIcon(
                if (isAllNoteSelected) {
                    R.drawable.coui_btn_check_on_normal
                } else {
                    R.drawable.coui_btn_check_off_normal
                }
            )
        }
    }

    private fun correctToppedMenuState(menuItem: MenuItem, topState: Boolean) {
        menuItem.setTitle(
            if (topState) {
                R.string.option_note_cancel_toped
            } else {
                R.string.option_note_top
            }
        )
        menuItem.setIcon(
            if (topState) {
                R.drawable.color_menu_ic_un_topped
            } else {
                R.drawable.color_menu_ic_topped
            }
        )
    }
}
