/*
 * Shows the quick-note list: it inflates QuickNoteListBinding and sets up a toolbar, a
 * pull-to-refresh container, a staggered-grid list on RichNoteListAdapter, a search list and a
 * bottom navigation bar, all driven by view models kept by the activity. New lists from
 * noteListViewModel.richNoteItemList are spaced out by observeNoteList and applied by refreshData,
 * which also rebuilds guidHashMap and the two-pane checked note. Adapter selection flows through
 * notifySelectionChange into selectedNotes and isAllNoteSelected, whose observers update title,
 * toolbar and navigation items. Navigation actions, dialog confirmations and activity results pass
 * the selected guids to NoteListHelper. onViewCreated builds the views before it registers the
 * observers that read them.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.oplus.statistics.OplusTrack
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.ixlalor.note.R
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.activity.list.NoteItemAnimator
import com.nearme.note.activity.list.NoteListUpdateCallback
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.NoteSearchAdapterInterface
import com.nearme.note.activity.richlist.OnSelectionChangeListener
import com.nearme.note.activity.richlist.RichNoteDiffCallBack
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.MenuExecutor
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.setting.SettingPresenter
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.refresh.BounceHandler
import com.nearme.note.view.refresh.DefaultHeader
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.view.EmptyContentView
import com.oplus.note.view.EmptyContentViewLazyLoader
import com.oplus.note.view.PressAnimView
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * UI state lives in plain fields. The binding is assigned in onCreateView and read through safe
 * calls, so most view updates simply do nothing while it is null. The view models are looked up
 * with the activity as owner, so their values survive view recreation and are shared with other
 * fragments of that activity.
 */
class QuickNoteListFragment : BaseFragment() {

    companion object {
        const val TAG = "QuickNoteListFragment"

        /** The tool bar's navigation click (StatementClickListener 2): [initiateToolbarBackClick]. */
        @JvmStatic
        fun onToolbarClick(fragment: QuickNoteListFragment, view: View?) = fragment.initiateToolbarBackClick(view)

        private const val DURATION_250 = 250L

        private const val ALPHA_DURATION = 160L

        private const val DELAY_TIME = 100L

        const val DELETE_ANIMATION_TRANSITION = 1000

        /**
         * The note list's observer ([ArgDispatchFunction12] kind 0): the refresh is posted, at least
         * 250 ms after the last one ran ([mStartTime]); a refresh still waiting is dropped.
         */
        @JvmStatic
        fun observeNoteList(fragment: QuickNoteListFragment, mStartTime: Ref.LongRef, it: List<*>?): Any {
            // The list view's message queue carries the refresh. When the binding is gone, the
            // emission is only logged and dropped.
            fragment.binding?.noteEditMenuStub?.apply {
                // Removing the earlier task means only the newest list is applied when several
                // arrive inside one 250 ms window.
                fragment.refreshRunnable?.let { removeCallbacks(it) }
                val task = ArgDispatchRunnable(mStartTime, 0, fragment, it)
                fragment.refreshRunnable = task
                // The interval is 250 ms minus the time since the last applied refresh. If the
                // last refresh ran at 1000 ms and it is now 1100 ms, timeInterval is 150 and the
                // task is posted 150 ms later. At 1300 ms the value is -50, so the task is posted
                // at once.
                val timeInterval = 250L - (SystemClock.elapsedRealtime() - mStartTime.element)
                NoteLoggers.logger.log(
                    3,
                    "QuickNoteListFragment",
                    "noteListViewModel.richNoteItemList.observe delay = $timeInterval"
                )
                if (timeInterval > 0L) {
                    postDelayed(task, timeInterval)
                } else {
                    post(task)
                }
            } ?: NoteLoggers.logger.log(
                3,
                "QuickNoteListFragment",
                "noteListViewModel.richNoteItemList.observe binding?.noteList == null"
            )
            // Unit is returned as Any so the function matches an observer form that expects a
            // value.
            return Unit
        }

        /** The posted refresh of [observeNoteList] ([ArgDispatchRunnable] kind 0). */
        @JvmStatic
        fun forwardNoteListUpdate(fragment: QuickNoteListFragment, mStartTime: Ref.LongRef, list: List<*>?) {
            NoteLoggers.logger.log(
                3,
                "QuickNoteListFragment",
                "noteListViewModel.richNoteItemList.observe refreshData start"

            )

            // The timer restarts when a refresh actually runs, not when the list was observed, so
            // the 250 ms gap is measured between applied refreshes.
            mStartTime.element = SystemClock.elapsedRealtime()

            // The untyped list is cast to RichNoteItem. A null list goes on to refreshData, which
            // logs it and returns.
            fragment.refreshData(list as List<RichNoteItem>?)
        }

        /** The root's insets listener in the form [RichEditBiDispatcher] (kind 0) calls. */
        @JvmStatic
        fun applyWindowInsets(fragment: QuickNoteListFragment, v: View, insets: WindowInsetsCompat) =
            fragment.applyWindowInsets(v, insets)

        /**
         * 通过文件夹创建不同fragment
         * @param folderName 文件夹的名称
         * @param folderGuid fragment所属文件夹
         * @return QuickNoteListFragment
         */
        fun newInstance(folderName: String?, folderGuid: String?) =
            QuickNoteListFragment().also {
                // These keys equal ARG_FOLDER_GUID and ARG_FOLDER_NAME, which onAttach reads back.
                it.arguments = Bundle().apply {
                    putString("note_folder_guid", folderGuid)
                    putString("note_folder", folderName)
                }
            }

        /**
         * Same key as ARG_FOLDER_NAME. Both name the folder-name argument written by newInstance.
         */
        private const val ARG_FOLDER = "note_folder"

        internal const val ARG_FOLDER_GUID = "note_folder_guid"

        /**
         * The view models are shared with the host activity.
         */
        private fun noteListViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        private fun noteViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        /**
         * Passed as ownerProducer for noteMarginViewModel, so the margin values are scoped to the
         * activity rather than to this fragment.
         */
        @JvmStatic
        fun noteMarginViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        /**
         * Owner for sharedViewModel. Selection mode, search state and grid mode read through it
         * are the activity-wide values.
         */
        @JvmStatic
        fun getSharedViewModelOwner(fragment: QuickNoteListFragment): ViewModelStoreOwner {
            return fragment.requireActivity()
        }

        /** The lazy body of the list's adapter: built with the folder current at that moment. */
        @JvmStatic
        fun createListAdapter(fragment: QuickNoteListFragment): RichNoteListAdapter = RichNoteListAdapter(
            fragment.requireContext(),
            fragment.noteListViewModel.currentFolder.value?.toFolder(),
            fragment.noteListViewModel.selectionManager
        )

        /** The search result list's layout manager. */
        @JvmStatic
        fun createLayoutManager(fragment: QuickNoteListFragment): LinearLayoutManager =
            LinearLayoutManager(fragment.context)

        /** The list that the edit menu stub holds. */
        @JvmStatic
        fun getEditMenuStub(fragment: QuickNoteListFragment) = fragment.binding?.noteEditMenuStub

        /** The observers of the list's view models, in the form the dispatchers call them. */
        @JvmStatic
        fun onNotePairChanged(fragment: QuickNoteListFragment, tipsAndDelay: Pair<String, Int?>): Any {
            // Forwards the tip text and delay pair from completeRefreshWithTipsAndDelay.
            fragment.onTipsAndDelayChanged(tipsAndDelay)
            return Unit
        }

        @JvmStatic
        fun onRefreshPermissionChanged(fragment: QuickNoteListFragment, denied: Boolean): Any {
            // The Boolean is passed on, but onStoragePermissionDenied decides visibility from the
            // adapter's note count and the current folder.
            fragment.onStoragePermissionDenied(denied)
            return Unit
        }

        @JvmStatic
        fun onFlagChanged(fragment: QuickNoteListFragment, syncEnable: Boolean) {
            // Stores the flag and may query the cloud state. See onSyncEnableChanged.
            fragment.onSyncEnableChanged(syncEnable)
        }

        @JvmStatic
        fun handleObservedFlag(fragment: QuickNoteListFragment, allSelected: Boolean): Any {
            // The observed flag is not used directly. correctToolbarSelect re-reads
            // isAllNoteSelected from the view model. correctDialogShow re-runs the delete flow
            // only while the delete dialog is showing.
            fragment.correctToolbarSelect()
            fragment.correctDialogShow()
            return Unit
        }

        @JvmStatic
        fun onSelectedNotesChanged(fragment: QuickNoteListFragment, selected: Pair<Set<String>?, Boolean?>): Any {
            // Both halves of the pair must be set. A pair with a null set or a null topped flag
            // changes nothing.
            if (selected.first != null && selected.second != null) {
                fragment.mSelectItemSize = selected.first!!.size
                // The title is left alone while the toolbar fade runs or a delete or recover is in
                // progress. The fade's end listener calls correctTitleInfo with mSelectItemSize,
                // so the latest count still appears once the fade-out half ends.
                if (!fragment.mIsAnimating && !fragment.noteListViewModel.isDeletingOrRecovering) {
                    fragment.correctTitleInfo(fragment.mSelectItemSize, fragment.isEditMode)
                }
                val selectSize = selected.first!!.size

                // The second half comes from notifySelectionChange as the adapter's all-topped
                // answer, or is false when delete_all replaces the selection. It decides the
                // top/untop label.
                fragment.correctNavigationViewMenuState(selectSize, selected.second!!)
            }
            return Unit
        }

        /**
         * Builds the adapter that shows search results.
         */
        fun QuickNoteListFragment.getSearchAdapterOf(): RichNoteSearchAdapter =
            RichNoteSearchAdapter(requireContext())

        /**
         * Request codes checked in onActivityResult. Each result there acts on
         * noteListViewModel.selectedNotes or currentGuid at the moment the result arrives.
         */
        internal const val REQUEST_CODE_CHECK_LOCK_DELETE = 10002

        internal const val REQUEST_CODE_CHECK_MULTI_DELETE = 1001

        internal const val REQUEST_CODE_CHECK_ENCRYPT_NOTE = 10001

        internal const val ARG_FOLDER_NAME = "note_folder"

        internal const val EXCLUDE_NOTE_GUID = "exclude_note_guid"

        /**
         * These four actions are registered with LocalBroadcastManager in onCreate and dispatched
         * by LocalReceiver.
         */
        private const val ACTION_SAVE_NOTE_COMPLETE = "oplus.intent.action.SAVE_NOTE_COMPLETE"

        private const val ACTION_SAVE_NOTE_FINISHED = "oplus.intent.action.SAVE_NOTE_FINISHED"

        private const val ACTION_SAVE_PICTURE_COMPLETE = "oplus.intent.action.SAVE_PICTURE_COMPLETE"

        private const val ACTION_DOWNLOAD_SKIN_COMPLETE = "oplus.intent.action.DOWNLOAD_SKIN_COMPLETE"
    }

    /**
     * Because the owner is the activity, the list, current folder, sort rule and selection survive
     * this fragment's view being rebuilt.
     */
    internal val noteListViewModel by viewModels<QuickNoteListViewModel>(
        ownerProducer = { requireActivity() }
    )

    /**
     * Carries data to the detail side: selectedNoteWithFolder, notifyDetailSaveData,
     * noteDataChanged, noteCount and sortRuleChanged are all written from this fragment.
     */
    internal val noteViewModel by viewModels<QuickNoteViewModel>(
        ownerProducer = { requireActivity() }
    )

    /**
     * Supplies the placeholder height the adapter observes and receives the app bar height. It is
     * also bound into the layout as marginViewModel in onCreateView.
     */
    internal val noteMarginViewModel by viewModels<QuickNoteListMarginViewModel>(
        ownerProducer = { noteMarginViewModelOwner(this) }
    )

    private val sharedViewModel by viewModels<ActivitySharedViewModel>(
        ownerProducer = { getSharedViewModelOwner(this) }
    )

    // Toolbar
    private var behavior: PrimaryTitleBehavior? = null

    /**
     * Set by switchAdapterSortRule just before the sort rule changes, so the next refreshData
     * applies the list inside the sort animation. It is cleared in that animation's callback, or
     * when an empty list arrives after another empty one.
     */
    private var changeSort = false

    /**
     * 记录当前操作的笔记的guid
     */
    internal var currentEncrypGuid: String? = null

    /**
     * Y position of the last down event in the refresh container. A move more than 50 px away from
     * it marks the pull as started.
     */
    private var downY = 0f

    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null

    /**
     * Maps a note guid to its adapter position (header count plus index in the item list).
     * refreshData only adds or overwrites entries. It is created in onCreate, so lookups before
     * that return nothing.
     */
    private var guidHashMap: HashMap<String, Int>? = null

    /**
     * Created only when CloudKit is in use, in initRefreshView. While it is null,
     * onSyncEnableChanged skips the cloud-state query.
     */
    internal var guideManager: CloudKitSyncGuideFacade? = null

    // State
    private var isGridMode = false

    private var isQueryTextCleared = false

    private var isRestoreFlag = false

    /**
     * True while the grid/list switch animation runs. Sort clicks are ignored during that time.
     */
    private var isSwitchGrideModing = false

    /** 接收编辑页面保存的通知 */
    private var localReceiver: LocalReceiver? = null

    private var mEmptyContentPageHelper: ImageHelper? = null

    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null

    private var mNoteListHelper: NoteListHelper? = null

    /**
     * Last sync-enable value seen. resetMainEmptyPage passes it to the empty page.
     */
    var mSyncEnable = false

    private var mToolNavigationView: COUINavigationView? = null

    private var mToolNavigationViewSecondary: COUINavigationView? = null

    private var moveY = 0f

    private var noteModeSwitcher: NoteModeSwitcher? = null

    private var notePlaceHolderView: View? = null

    private var noteSyncProcess: NoteSyncProcessProxy? = null

    private var onlyMaskAnim = false

    private var preHourFormat: Boolean = false

    /**
     * The refresh task posted by observeNoteList. It is kept so a newer list can cancel it and
     * onDestroyView can remove it.
     */
    var refreshRunnable: Runnable? = null

    private var searchItem: MenuItem? = null

    private var searchPlaceHolderView: View? = null

    private var supportTitleMarginStart = 0

    /**
     * Becomes true on the first list that passes refreshData's empty-list check. It is passed to
     * the empty page as isMainPage.
     */
    private var loadDataFinished = false

    private var hasPlayAnimation = false

    private var isReCreated: Boolean = false

    // Views
    var binding: QuickNoteListBinding? = null

    private var mDeleteDialog: Dialog? = null

    private var mDialogClickListener: DialogFactory.DialogOnClickListener? = null

    private var mDialogFactory: DialogFactory? = null

    private var layoutManager: StaggeredGridLayoutManager? = null

    private var mLastSearchText = ""

    /**
     * Size of the last selection. It lets the toolbar fade's end listener redraw the select-mode
     * title with the current count.
     */
    private var mSelectItemSize = 0

    /**
     * True from the start of toolbarAnimation until its fade-out half ends. While true,
     * onSelectedNotesChanged does not touch the title.
     */
    private var mIsAnimating = false

    private var mCallBack: BounceCallBack? = null

    internal var mIsEncryptOrDecrypt: Boolean = false

    /**
     * When true, opening a note fills noteViewModel.selectedNoteWithFolder instead of starting an
     * activity. The checked note is tracked, highlighted and reloaded on list changes. Navigation
     * actions are deferred while a note is shown.
     */
    @JvmField
    var twoPane = false

    /**
     * Last known free-form state. onConfigurationChanged updates the toolbar only when this
     * changes.
     */
    private var mInZoomWindowState: Boolean = false

    /**
     * Lazy, so the adapter is built on first use with whatever folder is current then.
     * onFolderChanged later replaces adapter.currentFolder.
     */
    val adapter by lazy { createListAdapter(this) }

    /**
     * A list adapter with no folder that shares selectionManager with the main adapter. It is
     * placed in the search list and refreshed by resetHourFormat.
     */
    private val searchAdapter by lazy {
        RichNoteListAdapter(requireContext(), null, noteListViewModel.selectionManager)
    }

    /**
     * Size of the last applied list, -1 before any. refreshData skips an empty list only when the
     * previous one was also empty. A first empty list passes (pre is -1) and sets it to 0, and the
     * next empty list returns early.
     */
    private var noteListCountPre = -1

    // 判断当前文件夹是否是第一次进入
    private var isCurrentFolderFirstInit = true

    /**
     * Lets the selection-mode observer ignore its first emission when that emission is false, so
     * no exit animation plays on startup.
     */
    private var isSelectionModeFirstInit = true

    /**
     * Guid whose item was last highlighted. updateCheckedInfo clears its background before it
     * highlights the new one. An empty string means none.
     */
    private var preCheckedGuid: String = ""

    /**
     * Starts at -1, so the first refreshViewState call with any other value counts as a change and
     * turns syncEnable off.
     */
    private var cloudSyncState = -1

    private var mIsFirstLoadNoteList = true

    /**
     * The ViewStub is looked up once, on first use. initToolNavigationMenu inflates it into the
     * primary navigation view.
     */
    private val editMenuStub = lazy {
        binding?.root?.findViewById<ViewStub>(R.id.note_edit_menu_stub)
    }

    private val editMenuStubSecondary = lazy {
        binding?.root?.findViewById<ViewStub>(R.id.note_edit_menu_stub_secondary)
    }

    /**
     * A single listener is shared by both navigation views. It routes through onItemSelected,
     * which may defer the action in two-pane mode.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener { onItemSelected(it) }

    /**
     * Toggles the mode read from sharedViewModel. Setting noteMode triggers the observer that
     * animates the switch. For example, from list mode isGridMode becomes true, 1 is committed
     * under home_page_mode and the item title becomes the list-mode label.
     */
    private fun changeMode(context: Context, menu: MenuItem) {
        val isGridMode = !sharedViewModel.isGridMode()
        if (isGridMode) {
            // commit writes synchronously, so switchAdapterSortRule reads the new mode from the
            // same preferences right away.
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
        if (mDeleteDialog?.isShowing == true) {
            // Every selected guid is mapped to TEXT, the same mapping the navigation actions
            // build. The third argument is false here rather than the sync-restriction flag.
            noteListViewModel.selectedNotes.value?.first
                ?.map { item ->
                    item to RichNoteItem.NoteType.TEXT
                }?.toMap(HashMap())?.apply {
                    mNoteListHelper?.deleteNoteItems(this, isAllNoteSelected(), false)
                }
        }
    }

    private fun correctEncryptMenuState(menuItem: MenuItem) {
        // With no current folder the item keeps its title and icon. The encrypted folder gets the
        // decrypt label, any other folder the encrypt label.
        currentFolderInfo?.also {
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
        // Items whose ids are not listed here keep their state. The four delete, recover and move
        // items only depend on there being a selection.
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
                    // With nothing selected the item always shows the top label, whatever the flag
                    // says.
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
        // The navigation views are inflated on first need. Both must exist before the menus can be
        // corrected.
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
        val isEditMode = isEditMode
        // 设置搜索菜单是否可用
        val isAgreeUserNotice =
            PrivacyPolicyHelper.isAgreeUserNotice(context)
        val hasData = adapter.noteItemCount > 0
        val isSearchMode = sharedViewModel.isSearch.value ?: false
        // Search is disabled when in edit mode, with no notes, or without user notice agreement,
        // unless search mode is already on. For example, in edit mode with 5 notes the item is
        // disabled, but if isSearch is true it stays enabled.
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
        // Outside select mode the title is left to updateTitle.
        if (!showSelectMode) return
        // 设置正确的标题显示
        if (noteSelected == 0) {
            binding?.headerRoot?.setText(R.string.memo_select_note)
        } else {
            // Compares the count with the adapter's note count. For example, 5 of 5 selected shows
            // the select-all text, and 3 of 5 shows the count text filled with "3".
            val isAllNoteSelected =
                noteSelected == adapter.noteItemCount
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
            // An empty menu means the toolbar menu is not inflated yet. That, or a missing item,
            // leaves every item unchanged.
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
            if (!(cancelPosition != null && selectAllPosition != null && searchViewItem != null && editNotePosition != null &&
                        modeNotePosition != null && toggleFinishedTodoPosition != null && jumpSettingPosition != null)
            ) {
                return
            }
            val isEditMode = isEditMode
            // Uses the folder's stored note count, while the edit item below uses the adapter's
            // count.
            val hasNote = (noteListViewModel.currentFolder.value?.notesCount ?: 0) != 0
            val isAllNoteSelected = isAllNoteSelected()
            val isSearchMode = sharedViewModel.isSearch.value ?: false

            // In edit mode only cancel and select-all show; otherwise edit, search, sort and
            // settings show. The mode, todo and empty entries stay hidden.
            cancelPosition.isVisible = isEditMode
            selectAllPosition.isVisible = isEditMode
            editNotePosition.isVisible = !isEditMode && adapter.noteItemCount > 0
            modeNotePosition.isVisible = false
            sortRulePosition.isVisible = !isEditMode
            searchViewItem.isVisible = !isEditMode
            searchViewItem.setTitle(R.string.memo_search_hint)
            toggleFinishedTodoPosition.isVisible = false
            jumpSettingPosition.isVisible = !isEditMode
            emptyPosition.isVisible = false

            // Title and icon come from isAllNoteSelected. The select_all click handler decides its
            // action by comparing against this title, so it also acts as the state.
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
            // The collapsing title scales only when the folder has notes and no search is active.
            behavior?.setScaleEnable(hasNote && !isSearchMode)
        }
    }

    /**
     * Updates only the select-all item, for changes of the all-selected flag that need no other
     * menu change.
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
        // topState true gives the cancel-top label with the un-topped icon. False gives the top
        // label with the topped icon.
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

    /**
     * Stores the flag for the empty page. The cloud query runs only when guideManager exists.
     * QuickNoteListSyncStateCallback gets the fragment and the flag.
     */
    internal fun onSyncEnableChanged(syncEnable: Boolean) {
        mSyncEnable = syncEnable
        if (guideManager != null) {
            SettingPresenter.queryNoteSyncCloudStateTask(
                getContext(),
                QuickNoteListSyncStateCallback(this, syncEnable)
            )
        }
    }

    private fun onRefreshCompleted() {
        // Ends the pull refresh on the binding's refresh container. Called after the delay given
        // in completeRefreshWithTipsAndDelay.
        binding?.noteEditMenuStubSecondary?.setRefreshCompleted()
    }

    private fun onStoragePermissionDenied(visible: Boolean) {
        binding?.noteEditMenuStubSecondary?.apply {
            this.visibility = View.VISIBLE
        }

        // Uses the adapter's count, so the count text is visible only when the list shows notes.
        val hasNote = adapter.noteItemCount > 0
        val isRecentDeleted = FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.getValue()?.guid

        binding?.searchPage?.visibility = if (hasNote) View.VISIBLE else View.INVISIBLE
        NoteLoggers.log(
            3,
            "QuickNoteListFragment",
            "NavigationAnimatorHelper storagePermissionDenied.observe: " + (isRecentDeleted && hasNote) + " , isEditMode() = " + isEditMode
        )
        // The navigation bar is shown without animation only in the recently deleted folder with
        // notes, matching edit mode.
        if (isRecentDeleted && hasNote) {
            mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode)
        }
        correctSearchViewState()
        resetMainEmptyPage()
    }

    private fun onTipsAndDelayChanged(tipsAndDelay: Pair<String, Int?>) {
        binding?.noteEditMenuStub?.apply {
            // The delay is the pair's second value, with null as 0. For example, ("" to 300) from
            // the sync finish listener ends the refresh 300 ms later. The tip text is announced
            // for accessibility at once.
            this.postDelayed({
                onRefreshCompleted()
            }, (tipsAndDelay.second ?: 0).toLong())
        }
        AccessibilityUtils.broadcastAccessibilityContent(binding?.noteEditMenuStub, tipsAndDelay.first)
    }

    private fun findItemImageViewByGuid(guid: String?): PressAnimView? {
        // Only children attached to the list are checked, so an off-screen note returns null.
        // Callers then fall back to notifyItemChanged.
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
     * Returns the stored position, or 0 when the guid is null or not mapped. Callers guard with
     * position > 0, so 0 means no position. For example, a guid mapped to 3 returns 3, and an
     * unknown guid returns 0.
     */
    private fun getPositionByGuid(guid: String?): Int {
        var position = 0
        if (guid != null) {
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

    private lateinit var searchAdapterDelegate: Lazy<RichNoteSearchAdapter>

    private lateinit var sharedViewModelDelegate: Lazy<ActivitySharedViewModel>

    private lateinit var noteListViewModelDelegate: Lazy<QuickNoteListViewModel>

    private lateinit var noteViewModelDelegate: Lazy<QuickNoteViewModel>

    private lateinit var noteMarginViewModelDelegate: Lazy<QuickNoteListMarginViewModel>

    /**
     * Needs the inflated binding. It marks the behavior as belonging to a note fragment.
     */
    private fun initBehavior() {
        behavior = (binding?.appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? PrimaryTitleBehavior
        behavior?.setIsNoteFragment(true)
    }

    private fun handleNavigationItemSelected(itemId: Int): Boolean {
        // Each action turns the selected guid set into a guid-to-TEXT map for NoteListHelper. With
        // no selection the action is skipped and true is returned.
        when (itemId) {
            R.id.note_delete -> {
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                currentNotes?.let {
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
                    // The third argument is true when the folder is encrypted, or when all
                    // selected notes are encrypted, and encrypted notes may not sync to the cloud.
                    mNoteListHelper?.deleteMarkNoteItems(
                        guidToNoteType, isAllNoteSelected(), (isNotAllowSyncEncryptNoteToCloud()
                                or isDeleteEncryptNoteWhenNotAllowSyncToCloud()), false
                    )
                }
            }
            R.id.delete_all -> {
                val guidList = HashSet<String>()
                // Only rows with viewType 1 that hold valid data and a non-null noteId are
                // collected. No list, or no such rows, returns false and deletes nothing.
                noteListViewModel.richNoteItemList.getValue()?.let { list ->
                    list.forEach { richNoteItem ->
                        if (richNoteItem.viewType == 1 && richNoteItem.isValidData) {
                            guidList.add(richNoteItem.noteId ?: return@forEach)
                        }
                    }
                } ?: return false
                if (guidList.isEmpty()) {
                    return false
                }
                // The selection is replaced with every collected guid before deletion, so later
                // steps that read selectedNotes see the full set. None of them counts as topped.
                noteListViewModel.selectedNotes.value = Pair(guidList, false)
                val guidToNoteType = guidList.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                // The second argument is true because every valid note in the list is included,
                // whatever isAllNoteSelected says.
                mNoteListHelper?.deleteMarkNoteItems(
                    guidToNoteType, true, (isNotAllowSyncEncryptNoteToCloud()
                            or isDeleteEncryptNoteWhenNotAllowSyncToCloud()), false
                )
            }
            R.id.note_move_folder -> NoteLoggers.log(Log.DEBUG, "QuickNoteListFragment", "unsupported ops. note_move_folder")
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
                    // Statistics are recorded only when every note is selected: 3 when topping, 2
                    // when untopping.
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
        // Positive clicks for types 14, 16 and 17 each send the selection to noteListEdit with
        // actions 14, 1 and 17. isDeletingOrRecovering is set first, so the title is not updated
        // mid-operation. onExecutorComplete clears it. Type 21 starts or ends the refresh.
        mDialogClickListener = object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickButton(type: Int, index: Int) {}

            override fun onDialogClickNegative(type: Int) {
                if (type == 21) {
                    binding?.noteEditMenuStubSecondary?.setRefreshCompleted()
                }
            }

            override fun onDialogClickPositive(type: Int) {
                // Without a helper the confirmation does nothing, and the dialog flag is not set.
                if (mNoteListHelper == null) return
                val currentNotes = noteListViewModel.selectedNotes.value?.first
                when (type) {
                    14 -> {
                        currentNotes?.let {
                            val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                            noteListViewModel.isDeletingOrRecovering = true
                            mNoteListHelper?.noteListEdit(
                                14,
                                noteListViewModel.currentFolder.value,
                                guidToNoteType,
                                isAllNoteSelected(), true
                            )
                        }
                    }

                    21 -> {
                        // mCallBack holds what setBounceCallBack returned in initRefreshView.
                        mCallBack?.startRefresh()
                    }

                    16 -> {
                        currentNotes?.let {
                            val guidToNoteType = it.associateWith { RichNoteItem.NoteType.TEXT }.toMutableMap()
                            noteListViewModel.isDeletingOrRecovering = true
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
                            noteListViewModel.isDeletingOrRecovering = true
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
        // Built lazily the first time showTips needs a dialog. onConfigurationChanged and
        // onDestroy forward to it when present.
        mDialogFactory = DialogFactory(activity, mDialogClickListener)

    }

    /**
     * Runs in onCreate, before any view exists. The callbacks reach views only through safe calls
     * and view models. Tip results go through completeRefreshWithTipsAndDelay, whose observer ends
     * the refresh.
     */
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

            override fun showTips(type: Int, arg: Bundle?) {
                if (mDialogFactory == null) {
                    initDialogFactory()
                }
                val dialog = mDialogFactory?.showDialog(type, arg)
                // Only the type 16 dialog is kept, so correctDialogShow can tell whether it is
                // still showing when the selection changes.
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

        mNoteListHelper!!.setMenuExecutorListener(object :
            MenuExecutor.ExecutorProgressListener {
            override fun onMoveFolderComplete(
                currentFolderGuid: String,
                destFolderGuid: String,
                selectedNotes: Map<String, RichNoteItem.NoteType>
            ) {
            }

            // Action 2 keeps selection mode. Any other completed action leaves selection mode and
            // clears isDeletingOrRecovering.
            override fun onExecutorComplete(action: Int, selectedNotes: Map<String, RichNoteItem.NoteType>) {
                if (action != 2) {
                    sharedViewModel.noteSelectionMode.value = false
                    noteListViewModel.isDeletingOrRecovering = false
                }
            }
        })
        mNoteListHelper?.initData(activity, true)
    }

    /**
     * All three observers use viewLifecycleOwner, so they are dropped with the view and added
     * again when it is recreated.
     */
    private fun initRefreshAndPermissionObserver() {
        noteListViewModel.completeRefreshWithTipsAndDelay.observe(viewLifecycleOwner, Observer { tipsAndDelay: Pair<String, Int?> -> onTipsAndDelayChanged(tipsAndDelay) })
        sharedViewModel.storagePermissionDenied.observe(viewLifecycleOwner, Observer { b: Boolean -> onStoragePermissionDenied(b) })
        noteListViewModel.syncEnable.observe(
            viewLifecycleOwner,
            Observer { asChangedSyncState: Boolean -> onSyncEnableChanged(asChangedSyncState) })
    }

    private fun initRefreshView() {
        var syncListener: CloudKitSyncGuidManager.SyncFinishListener? = null
        binding?.apply {
            folderNotePullRefreshView?.apply {
                // Refresh is switched off for the container, but the bounce handler, header and
                // callback are still installed. The touch callback still reports pulls through
                // isPullingDown.
                setRefreshEnable(false)
                setBounceHandler(BounceHandler(), getChildAt(0))
                setEventForwardingHelper(RefreshEventForwardingHelper())
                setHeaderView(DefaultHeader(context), binding?.folderRotateView)
                mCallBack = setBounceCallBack(object : BounceCallBack {
                    override fun touchEventCallBack(motionEvent: MotionEvent) {
                        when (motionEvent.actionMasked) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                                downY = motionEvent.y
                            }

                            MotionEvent.ACTION_MOVE -> {
                                moveY = motionEvent.y
                                // A move of more than 50 px from the down point sets isPullingDown
                                // once. Up, pointer up or cancel clear it.
                                if (abs(moveY - downY) > 50.0f && sharedViewModel.isPullingDown.value != true) {
                                    NoteLoggers.logger.log(
                                        3,
                                        "QuickNoteListFragment",
                                        "set isPullingDown true"
                                    )
                                    sharedViewModel.isPullingDown.setValue(true)
                                }
                            }

                            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                                sharedViewModel.isPullingDown.setValue(false)
                            }
                        }
                    }

                    override fun refreshCompleted() {
                        correctSearchViewState()
                    }

                    override fun startRefresh() {
                        // Starting a refresh only writes -1 to notifyDetailSaveData for the detail
                        // side.
                        noteViewModel.notifyDetailSaveData.setValue(-1)
                    }

                    override fun startLoadingMore() {
                    }
                })
                val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.default_height)
                val dimensionPixelOffset =
                    resources.getDimensionPixelOffset(R.dimen.pull_refresh_head_top_padding)
                val dimensionPixelOffset2 =
                    resources.getDimensionPixelOffset(R.dimen.pull_refresh_head_bottom_padding)
                val dimensionPixelOffset3 =
                    resources.getDimensionPixelOffset(R.dimen.note_list_padding_top)
                val dimensionPixelOffset4 = resources.getDimensionPixelOffset(
                    R.dimen.pull_refresh_down_fragment_max_drag_distance
                ) + dimensionPixelOffset2

                // Example with default_height 60, top padding 10, list padding 8 and bottom
                // padding 12: totalHeight is 78, the header's topMargin is -90, the drag threshold
                // is 60+12+10+12 = 94, and the maximum drag is the max-drag dimension plus 12.
                val totalHeight = dimensionPixelSize +
                        dimensionPixelOffset +
                        dimensionPixelOffset3

                (binding?.folderRotateView?.layoutParams as FrameLayout.LayoutParams?)?.apply {
                    topMargin = -totalHeight - dimensionPixelOffset2
                }

                val dragDistanceThreshold =
                    dimensionPixelSize + dimensionPixelOffset2 + dimensionPixelOffset + dimensionPixelOffset2

                setMDragDistanceThreshold(dragDistanceThreshold)
                setMMaxDragDistance(dimensionPixelOffset4)
            }
        }
        // Only with CloudKit is a guide manager built. Its sync finish posts an empty tip with a
        // 300 ms delay, which ends the refresh through onTipsAndDelayChanged.
        if (ConfigUtils.isUseCloudKit()) {
            syncListener =
                object : CloudKitSyncGuidManager.SyncFinishListener {
                    override fun onSyncFinish(cloudKitSyncStatus: CloudKitSyncStatus) {
                        noteListViewModel.completeRefreshWithTipsAndDelay
                            .setValue("" to 300)
                    }

                    override fun onSyncFinishSubtitleChange() {
                    }

                    override fun onSyncing() {
                    }
                }
        }
        syncListener?.let { listener ->
            guideManager =
                CloudKitSyncGuideFacade(this@QuickNoteListFragment, null, true, null, listener)
        }
        // A disabled cloud package turns sync off from the start.
        if (context != null && EponaModuleChecker.isPackageDisabled(
                requireContext(),
                "com.heytap.cloud"
            )
        ) {
            noteListViewModel.syncEnable.value = false
        }
        noteSyncProcess =
            NoteSyncProcessProxy(
                NoteSyncProcess(
                    activity,
                    object : NoteSyncProcess.CloudSyncStateCallback {
                        override fun refreshModuleState(isSupport: Boolean) {
                        }

                        override fun refreshViewState(canSyncToCloud: Int) {
                            NoteLoggers.logger.log(
                                3,
                                "QuickNoteListFragment",
                                "refreshViewState canSyncToCloud = $canSyncToCloud"
                            )
                            // Sync is turned off when the cloud package is disabled or not
                            // installed, or when the reported state differs from the last one. For
                            // example, a first call with 1 differs from -1 and disables sync, and
                            // a second call with 1 changes nothing. requireContext throws when
                            // detached, and the catch drops that callback.
                            try {
                                if (EponaModuleChecker.isPackageDisabled(
                                        requireContext(),
                                        "com.heytap.cloud"
                                    ) || !DeviceInfoUtils.isAppInstalled(
                                        requireContext(),
                                        "com.heytap.cloud"
                                    )
                                ) {
                                    noteListViewModel.syncEnable.value = false
                                } else if (cloudSyncState != canSyncToCloud) {
                                    noteListViewModel.syncEnable.value = false
                                }
                                cloudSyncState = canSyncToCloud
                            } catch (e: Exception) {
                                // Ignore
                            }
                        }
                    }
                )
            )
        // Checks the switch state once, then listens for changes. release in onDestroy ends it.
        noteSyncProcess?.checkSyncSwitchStateTask()
        noteSyncProcess?.registerStateReceiver()
    }

    private fun initToolNavigationMenu() {
        // A ViewStub can only be inflated once. Callers call this only while a navigation view is
        // still null. The secondary view starts hidden.
        mToolNavigationView = editMenuStub.value?.inflate() as? COUINavigationView
        mToolNavigationViewSecondary =
            editMenuStubSecondary.value?.inflate() as? COUINavigationView
        mToolNavigationView?.setOnItemSelectedListener(onItemSelectedListener)
        mToolNavigationViewSecondary?.let {
            it.setOnItemSelectedListener(onItemSelectedListener)
            it.visibility = View.GONE
        }
        val navigationAnimatorHelper = NavigationAnimatorHelper(requireContext())
        mNavigationAnimatorHelper = navigationAnimatorHelper
        // The animator helper needs both views. The !! assumes both stubs were found and inflated
        // as navigation views.
        navigationAnimatorHelper.initToolNavigationAnimator(mToolNavigationView!!)
        mNavigationAnimatorHelper?.initToolNavigationAnimatorSecondary(mToolNavigationViewSecondary!!)
    }

    private fun initiateEmptyPage() {
        mEmptyContentPageHelper = ImageHelper(requireActivity())
        binding?.backgroundMaskContainer?.viewStub?.let {
            emptyContentViewLazyLoader =
                EmptyContentViewLazyLoader(it, object : EmptyContentView.PageClickListener {
                    // With the cloud package disabled a dialog is shown, otherwise the cloud
                    // settings screen opens.
                    override fun onSwitch() {
                        if (context != null && EponaModuleChecker.isPackageDisabled(
                                requireContext(),
                                "com.heytap.cloud"
                            )
                        ) {
                            MbaUtils.showMbaCloudDialog(requireContext())
                        } else {
                            NoteSyncProcess.startCloudSettingActivity(context)
                        }
                    }
                })
        }
        mEmptyContentPageHelper?.let {
            // Reading value creates the empty view now, so the isInitialized checks in
            // resetMainEmptyPage pass from here on.
            emptyContentViewLazyLoader?.emptyContentLazy?.value?.initImgEmptyContent(it, "")
        }
    }

    private fun initiateEmptyPageIfNeeded(hasNotes: Boolean) {
        // The empty page is wanted when there are no notes or the user notice is not agreed.
        // setIsNoteFragment runs only if the lazy view has not been created yet.
        val shouldShow = !hasNotes ||
                context?.let { PrivacyPolicyHelper.isAgreeUserNotice(it) } != true
        if (shouldShow) {
            emptyContentViewLazyLoader?.emptyContentLazy?.let { lazy ->
                if (!lazy.isInitialized()) {
                    lazy.value.setIsNoteFragment(true)
                }
            }
        }
    }

    private fun initiateNoteItemListView(savedInstanceState: Bundle?) {
        isGridMode = false
        noteModeSwitcher = NoteModeSwitcher(binding?.noteEditMenuStub)
        updateRecyclerViewPadding()
        updateToolbarMenuByMode(isGridMode)
        // Vertical scroll is blocked while the pull refresh runs.
        layoutManager = object : NoteStaggeredGridLayoutManager(1, 1) {
            override fun canScrollVertically(): Boolean {
                return binding?.folderNotePullRefreshView?.isRefreshing == false && super.canScrollVertically()
            }
        }
        // isGridMode was just set to false, so the layout starts with one span.
        layoutManager?.spanCount = if (isGridMode) {
            RichNoteListAdapter.gridSpanCount
        } else {
            1
        }
        binding?.noteEditMenuStub?.layoutManager = layoutManager
        val noteItemAnimator = NoteItemAnimator()
        binding?.noteEditMenuStub?.itemAnimator = noteItemAnimator

        // After item animations, the toolbar is updated when scaling is on or the list is empty.
        noteItemAnimator.setAnimatorListener {
            val hasNotes = adapter.noteItemCount > 0
            if (behavior?.mScaleEnable == true || !hasNotes) {
                behavior?.updateToolbar()
            }
        }
        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(viewLifecycleOwner) {
            adapter.updatePlaceHolderViewHeight(it)
        }
        binding?.appBarLayout?.let {
            // Posted so the app bar's measured height is read after layout.
            it.post {
                noteMarginViewModel.setFolderHeaderHeight(it.height)
            }
        }
        // The placeholder at the top of the list is as tall as the default top margin plus the
        // list's top padding. Later height changes arrive through mNotePlaceHolderViewHeight.
        val notePlaceHolderViewHeight = noteMarginViewModel.mMarginTopDefault +
                resources.getDimensionPixelOffset(R.dimen.note_list_padding_top)
        notePlaceHolderView = View(context).also {
            it.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                notePlaceHolderViewHeight
            )
            it.visibility = View.INVISIBLE
        }
        adapter.let {
            it.initPlaceHolderView(notePlaceHolderView!!)
            it.setQuickNote(true)
            // Mode 1 is list mode. refreshCheckBox compares the adapter mode with
            // RecyclerView.VERTICAL, which is also 1, to choose the list checkbox.
            it.setAdapterMode(if (isGridMode) 2 else 1)
            it.setSelectionChangeListener(object : OnSelectionChangeListener {
                override fun onSelectionChange(count: Int) {
                    notifySelectionChange()
                }
            })
            // The checked note is restored only in two-pane mode on recreation, with a guid kept
            // in the view model.
            if (twoPane && savedInstanceState != null && noteListViewModel.checkedGuid.isNotEmpty()) {
                it.setCheckedGuid(noteListViewModel.checkedGuid)
                preCheckedGuid = noteListViewModel.checkedGuid
            }
            it.setSortRule(SortRule.readSortRule())
        }
        binding?.noteEditMenuStub?.adapter = adapter
        // The predicate rejects header positions, so only note rows react to clicks.
        binding?.noteEditMenuStub?.addOnItemTouchListener(
            QuickNoteItemClickHelper(this) { position ->
                !adapter.isHeaderView(position)
            }
        )
    }

    internal fun onFolderChanged(it: FolderInfo) {
            NoteLoggers.logger.log(Log.DEBUG, "QuickNoteListFragment", "folder  observe noteListViewModel.currentFolder")
            // The first call skips the title and toolbar refresh, which refreshData and
            // toolbarAnimation do later.
            if (!isCurrentFolderFirstInit) {
                updateTitle()
                correctToolbarMenu()
            }

            isCurrentFolderFirstInit = false
            val lastFolder = adapter.currentFolder
            val newFolder = it
            var isRecentFolder = false
            if (FolderInfo.FOLDER_GUID_RECENT_DELETE == newFolder.guid) {
                isRecentFolder = true
            }

            // A change of guid or name, or no folder yet, updates the adapter's folder and clears
            // the two-pane selection.
            if (lastFolder == null || newFolder.guid != lastFolder.guid || newFolder.name != lastFolder.name) {
                NoteLoggers.logger.log(Log.INFO, "QuickNoteListFragment", "folder has changed.")

                adapter.currentFolder = newFolder.toFolder()
                resetCheckedInfo()
            }

            // The recently deleted folder gets its own navigation menus, and the bar is shown at
            // once. Other folders hide it unless edit mode is on.
            if (isRecentFolder) {
                adapter.currentFolder = newFolder.toFolder()
                if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
                    initToolNavigationMenu()
                }
                mToolNavigationView!!.inflateMenu(R.menu.menu_note_all_delete)
                mToolNavigationViewSecondary!!.inflateMenu(R.menu.menu_note_delete_list_edit)
                NoteLoggers.logger.log(
                    4,
                    "QuickNoteListFragment",
                    "NavigationAnimatorHelper currentFolder.observe: ${isEditMode}"
                )

                mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode)
                sharedViewModel.isRecentDeleteFolder.value = true
            } else {
                sharedViewModel.isRecentDeleteFolder.value = false
                if (!isEditMode) {
                    mNavigationAnimatorHelper?.hideToolNavigationWithoutAnim()
                }
            }
            // Every folder emission scrolls the list back to the top.
            layoutManager?.scrollToPositionWithOffset(0, 0)
            resetMainEmptyPage()
    }

    internal fun onSortRuleChanged(it: Int?) {
            // The sort rule is forwarded to noteViewModel for other observers, and the sort item's
            // title is updated.
            noteViewModel.sortRuleChanged.value = it
            NoteLoggers.logger.log(Log.DEBUG, "QuickNoteListFragment", "sortRule.observe( sortRule : $it )")
            updateToolbarMenuBySortRule(it)
    }

    private fun initiateObservers() {
        // 监听文件夹变化
        noteListViewModel.folders.observe(viewLifecycleOwner, Observer {
            NoteLoggers.logger.log(Log.DEBUG, "QuickNoteListFragment", "folder  observe noteListViewModel.folders")

            // When folders arrive and none is current, the first folder becomes current. That
            // emission in turn reaches onFolderChanged.
            if (it.isNotEmpty() && noteListViewModel.currentFolder.value == null) {
                val newFolder = it[0]
                val folderInfo = newFolder.parseToFolderInfo(context, newFolder)
                noteListViewModel.currentFolder.value = folderInfo
            }
        })

        noteListViewModel.currentFolder.observe(viewLifecycleOwner, Observer { onFolderChanged(it) })

        noteListViewModel.sortRule.observe(viewLifecycleOwner, Observer { onSortRuleChanged(it) })

        // Refreshes are spaced at least 250 ms apart; a pending refresh is replaced by the newest list.
        val mStartTime = Ref.LongRef().apply { element = SystemClock.elapsedRealtime() }
        noteListViewModel.richNoteItemList.observe(viewLifecycleOwner, Observer { observeNoteList(this, mStartTime, it) })
        noteListViewModel.initRichNoteItemListObserve(viewLifecycleOwner)
        noteListViewModel.selectedNotes.observe(viewLifecycleOwner, Observer { onSelectedNotesChanged(this, it) })

        noteListViewModel.isAllNoteSelected.observe(viewLifecycleOwner, Observer { handleObservedFlag(this, it) })

        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(viewLifecycleOwner) {
            adapter.updatePlaceHolderViewHeight(it)
        }

        sharedViewModel.noteSelectionMode.observe(viewLifecycleOwner, Observer {
            // The flag clears on any true value. If it is still set, the first emission was false
            // and is skipped. Later false values run the exit path.
            if (it) {
                isSelectionModeFirstInit = false
            }
            if (isSelectionModeFirstInit) {
                isSelectionModeFirstInit = false
                return@Observer
            }
            if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
                initToolNavigationMenu()
            }
            // Order: navigation bar, title margin, toolbar and title fades, then adapter mode and
            // checkbox animations for visible rows.
            updateNavigationViewMenuWithAnim(it)
            updateBehavior(it)
            toolbarAnimation()
            titleAnimation()
            if (it) {
                adapter.enterSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.ENTER)
                // Re-publishes the selection when entering with one already present, so counts and
                // menus match the adapter.
                if (noteListViewModel.selectedNotes.value?.first != null) {
                    notifySelectionChange()
                }
                binding?.noteEditMenuStub?.setFadingEdgeLength(
                    resources.getDimensionPixelOffset(
                        R.dimen.color_navigation_list_fading_edge_length
                    )
                )
            } else {
                adapter.exitSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.LEAVE)
                binding?.noteEditMenuStub?.setFadingEdgeLength(0)
                correctSearchViewState()
            }
        })

        // Reset to 0 before observers run, so a value left from earlier (such as a deferred item
        // id) is not acted on.
        noteViewModel.notifyDetailSaveData.value = 0
        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner, Observer { idle ->

            val isNotEmpty = (noteListViewModel.currentFolder.value?.notesCount ?: 0) > 0
            val isSearch = sharedViewModel.isSearch.value ?: false
            // Scaling is allowed only while the pager is idle, the folder has notes and no search
            // runs. The toolbar is refreshed only on tab 0 when the behavior has no primary title
            // yet.
            if (idle) {
                behavior?.mScaleEnable = isNotEmpty && !isSearch
                if (sharedViewModel.currentTabIndex.value == 0) {
                    if (behavior?.mScaleEnable == true && behavior?.hasPrimaryTitle() == false) {
                        behavior?.updateToolbar()
                    }
                }
            } else {
                behavior?.mScaleEnable = false
            }
        })

        sharedViewModel.noteMode.observe(viewLifecycleOwner, Observer { isGrid ->
            NoteLoggers.logger.log(
                3,
                "QuickNoteListFragment",
                "initiateObservers noteMode = isGridMode : $isGridMode ; isGrid = $isGrid"
            )
            // isGridMode changes at once, before the switch animation ends. Padding and, for grid,
            // the toolbar are updated in the animation's end callback.
            if (isGridMode != isGrid) {
                isSwitchGrideModing = true

                noteModeSwitcher?.beginSwitchModeDelayedLayoutAnimation(isGrid) {
                    updateRecyclerViewPadding()
                    if (isGrid) {
                        behavior?.updateToolbar()
                    }
                    isSwitchGrideModing = false
                }
                isGridMode = isGrid
            }
        })
    }

    private fun initiateSearchViewAdapter() {
        // A zero-height placeholder keeps the search list's header slot.
        searchPlaceHolderView = View(context)
            .apply {
                layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
                visibility = View.INVISIBLE
            }

        searchAdapter.addPlaceHolderView(searchPlaceHolderView!!)

        binding?.noteList?.noSearchResultLottie?.apply {
            adapter = this@QuickNoteListFragment.searchAdapter
            layoutManager = createLayoutManager(this@QuickNoteListFragment)
            addOnItemTouchListener(object : ItemClickHelper() {
                override fun onItemClick(
                    adapter: RecyclerView.Adapter<*>?,
                    view: View,
                    position: Int
                ) {
                    // Only search adapters are handled. Header rows and positions without a
                    // NoteViewHolder are ignored, the latter with a log.
                    if (adapter !is NoteSearchAdapterInterface<*>) {
                        return
                    }
                    val searchAdapter =
                        adapter as NoteSearchAdapterInterface<*>
                    if (searchAdapter.isHeaderView(position)) {
                        return
                    }
                    val noteViewHolder: NoteViewHolder = binding?.noteList?.noSearchResultLottie?.findViewHolderForLayoutPosition(position) as? NoteViewHolder
                    ?: run{
                        NoteLoggers.logger.log(Log.ERROR, "QuickNoteListFragment", "Invalid holder, position is$position")
                        return
                    }
                    val clickItemGuid = searchAdapter.getClickItemGuid(position)

                    // Repeated taps filtered by MultiClickFilter and empty guids are dropped.
                    // Otherwise the two-pane highlight is updated, then the note opens.
                    if (!MultiClickFilter.isEffectiveClick(view) || TextUtils.isEmpty(clickItemGuid)) {
                        return
                    }
                    updateCheckedInfo(clickItemGuid, getPositionByGuid(clickItemGuid))
                    openNote(clickItemGuid, null)
                }
            })
        }

        binding?.noteList?.emptyContainer?.setAnimation(R.raw.no_search_results)
    }

    private fun initiateToolbar() {
        binding?.tabDividerLine?.inflateMenu(R.menu.quick_menu_note_list)
        binding?.tabDividerLine?.setIsTitleCenterStyle(false)
        binding?.tabDividerLine?.title = getString(R.string.quick_note)

        updateToolbarMenuBySortRule(SortRule.readSortRule())

        binding?.tabDividerLine?.setOnMenuItemClickListener(this::initiateToolbarItemClick)

        // Icons are tinted black in light mode and white in dark mode.
        val iconColor = if (!DarkModeUtil.isDarkMode(context)) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        binding?.tabDividerLine?.setNavigationOnClickListener(this::initiateToolbarBackClick)

        val navigationIconDrawable = AppCompatResources.getDrawable(requireContext(),
                R.drawable.coui_menu_ic_cancel)
        navigationIconDrawable?.apply {
            // Auto-mirroring with the current layout direction flips the cancel icon for
            // right-to-left layouts.
            isAutoMirrored = true
            setTint(iconColor)
            setLayoutDirection(resources.configuration.layoutDirection)
            binding?.tabDividerLine?.navigationIcon = this
        }

        val addItem = binding?.tabDividerLine?.menu?.findItem(R.id.menu_add_quick)
        addItem?.let {
            val addItemDrawable = VectorDrawableCompat.create(resources, R.drawable.note_ic_add_normal, activity?.theme)
            addItemDrawable?.let {
                it.setTint(iconColor)
                addItem.icon = it
            }
        }
    }

    private fun initiateToolbarItemClick(menu: MenuItem): Boolean {
        // Every branch returns true except edit_note during search, which returns false.
        when (menu.itemId) {

            R.id.note_searchView -> {
                onSearchViewClick()
            }

            R.id.edit_note -> {
                if (sharedViewModel.isSearch.value == true) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "QuickNoteListFragment", "onMenuItemClick, in search mode")
                    return false
                }
                sharedViewModel.noteSelectionMode.value = true
            }

            R.id.menu_add_quick -> {
                // New-task and clear-task flags start the editor in a fresh task. The folder guid
                // is a fixed string.
                val intent = Intent(activity, QuickNoteViewRichEditActivity::class.java).apply {
                    putExtra("note_folder", resources.getString(R.string.quick_note))
                    putExtra("note_folder_guid", "00000000_0000_0000_0000_000000000001")
                    putExtra("create_new_note", true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                activity?.startActivity(intent)
            }

            R.id.jump_setting -> {
                context?.let {
                    // Settings opens only when that activity component is enabled.
                    if (EnvirStateUtils.getComponentState(it, SettingsActivity::class.java)) {
                        val intent = Intent(it, SettingsActivity::class.java)
                        intent.putExtra("activity_title", getString(R.string.setting))
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
                        StatisticsUtils.setEventSettingOpenCount(it)
                    }
                }
            }

            R.id.select_all -> {
                // The current title decides the action. correctToolbarMenu and
                // correctToolbarSelect set it from isAllNoteSelected.
                if (getString(R.string.select_all).contentEquals(menu.title)) {
                    adapter.selectAll()
                    refreshCheckBox(MenuMultiSelectHelper.MenuMode.SELECT_ALL)
                } else {
                    adapter.deSelectAll()
                    refreshCheckBox(MenuMultiSelectHelper.MenuMode.DE_SELECT_AL)
                }
            }

            R.id.cancel -> {
                sharedViewModel.noteSelectionMode.value = false
            }

            R.id.sort_rule -> {
                // Sort clicks during the grid/list switch animation are ignored.
                if (!isSwitchGrideModing) {
                    switchAdapterSortRule()
                }
            }
            R.id.mode_note -> {
                context?.let {
                    changeMode(it, menu)
                }
            }
        }
        return true
    }

    private fun onSearchViewClick() {
    }

    private fun initiateToolbarBackClick(view: View?) {
        activity?.let {
            // Closes the activity with no exit transition.
            it.finish()
            it.overridePendingTransition(0, 0)
        }
    }

    private fun initiateWindowInsets() {
        binding?.root?.let { root ->
            ViewCompat.setOnApplyWindowInsetsListener(root, this::applyWindowInsets)
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        insets.getInsets(WindowInsetsCompat.Type.systemBars()).let {
            // The status bar height ignores visibility, so the top padding stays the same when the
            // bar is hidden.
            val statusBarHeight = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top
            // In two-pane mode the right inset is not applied.
            v.setPadding(it.left, statusBarHeight, if (twoPane) 0 else it.right, it.bottom)
            behavior?.setSystemBarInsetsTop(statusBarHeight)

            binding?.root?.visibility = View.VISIBLE
            // Shift the view above the content by the status bar height and size it to match
            binding?.refresh?.let {
                val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
                layoutParams.topMargin = -statusBarHeight
                layoutParams.height = statusBarHeight
                it.layoutParams = layoutParams
            }
        }
        return insets
    }

    /**
     * Called after the encrypted-note check returns OK. An empty guid opens nothing.
     */
    private fun openEncryptedNote() {
        currentEncrypGuid?.let {
            if (currentEncrypGuid!!.isNotEmpty()) {
                val position = getPositionByGuid(currentEncrypGuid!!)
                updateCheckedInfo(currentEncrypGuid!!, position)
                openNote(currentEncrypGuid!!, null)
            }
        }
    }

    /**
     * An unset selection mode counts as not editing.
     */
    private val isEditMode: Boolean
        get() = sharedViewModel.noteSelectionMode.value ?: false

    private fun isAllNoteSelected(): Boolean = noteListViewModel.isAllNoteSelected.value ?: false

    /**
     * True when every selected note is encrypted and encrypted notes may not sync to the cloud.
     */
    private fun isDeleteEncryptNoteWhenNotAllowSyncToCloud(): Boolean {
        return adapter.isAllSelectedNotesAreEncrypt() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud
    }

    /**
     * True when the adapter shows the encrypted folder and encrypted notes may not sync.
     */
    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        return adapter.isEncryptedFolder() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud
    }

    private fun isInMultiWindowMode(): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    private fun onItemSelected(item: MenuItem): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "QuickNoteListFragment", "onNavigationItemSelected twoPane=$twoPane,itemId=${item.itemId}")
        // In two-pane mode with a note open, only the item id is written to notifyDetailSaveData.
        // LocalReceiver runs it on ACTION_SAVE_NOTE_FINISHED.
        return if (twoPane && noteViewModel.selectedNoteWithFolder.value != null) {
            noteViewModel.notifyDetailSaveData.value = item.itemId
            true
        } else {
            handleNavigationItemSelected(item.itemId)
        }
    }

    internal fun notifySelectionChange() {
        // Publishes the guids with the all-topped flag. For example, 3 selected of 3 notes sets
        // isAllNoteSelected true, while 0 of 0 gives false because the set must be non-empty.
        val notes = adapter.selectedNotes
        val isSelectedPined = adapter.isAllSelectedNotesAreTopped()

        noteListViewModel.selectedNotes.value = notes.keys to isSelectedPined
        val isAllSelect = notes.isNotEmpty() && (notes.size == adapter.noteItemCount)

        // Written only on change, so the all-selected observer does not fire again for an equal
        // value.
        if (isAllSelect != noteListViewModel.isAllNoteSelected.value) {
            noteListViewModel.isAllNoteSelected.value = isAllSelect
        }

    }

    private fun onMultiWindowModeChangedBehavior(fragment: QuickNoteListFragment) {
        fragment.behavior?.updateToolbar()
    }

    internal fun openNote(
        guid: String,
        viewHolder: NoteViewHolder?
    ) {
        NoteLoggers.log(Log.DEBUG, "QuickNoteListFragment", "openNote:$guid , twoPane:$twoPane")
        // Runs in lifecycleScope because the lookup suspends. An unknown guid does nothing.
        lifecycleScope.launch {
            noteListViewModel.findRichNoteWithAttachments(guid)?.let { richNoteWithAttachments ->
                val searchText = if (sharedViewModel.isSearch.value == false) {
                    ""
                } else {
                    noteListViewModel.searchText.value ?: ""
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
                        // The detail is replaced only when another note is shown or the search
                        // text changed, so reopening the same note keeps the detail as it is.
                        if (localId != richNoteWithAttachments.richNote.localId || searchText != mLastSearchText) {
                            // 设置 viewmodel 中的数据给详情界面使用
                            noteViewModel.selectedNoteWithFolder.value =
                                Triple(richNoteWithAttachments, it, searchText)
                        }
                    } else {
                        // Without two panes the editor starts in a fresh task, with the search
                        // text to highlight.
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                }

                // Kept for the two-pane comparison on the next open.
                mLastSearchText = searchText

                // open note
                OplusTrack.onCommon(
                    MyApplication.appContext,
                    "2001032",
                    "event_quick_note_open_note",
                    null
                )
            }
        }
    }

    private fun refreshData(noteItems: List<RichNoteItem>?) {
        if (noteItems == null) {
            NoteLoggers.untitledLogger.error(TAG, "noteItems is null")
            return
        }
        // A second empty list in a row only resets the board and the sort flag, and hides the
        // recently-deleted bar outside edit mode.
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
        // The size counts every row, not only notes.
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
            // Rows with viewType 1 are notes. Each is mapped to headerCount plus its index. For
            // example, with 1 header the note at index 4 maps to 5.
            toAdapterList.forEachIndexed { index, richNoteItem ->
                if (richNoteItem.viewType == 1) {
                    noteCount++
                    guidHashMap?.put(
                        richNoteItem.noteId ?: "",
                        adapter.headerCount + index
                    )

                    // In two-pane mode, the checked note's detail is reloaded when it changed.
                    if (twoPane && richNoteItem.noteId == noteListViewModel.checkedGuid) {
                        isCheckedItemExist = true
                        val currentCheckedNote =
                            noteViewModel.selectedNoteWithFolder.value?.first
                        val currentCheckedFolder =
                            noteViewModel.selectedNoteWithFolder.value?.second
                        // In the encrypted folder the reload happens only when another note is
                        // shown. The folder item is built from the current folder, or a fixed guid
                        // and the all-notes name when none.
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
                                updateNoteData(richNoteItem.noteId ?: "", folderGuid)
                            }
                        } else {
                            val currentFolder =
                                noteListViewModel.folders.value?.find { it.guid == richNoteItem.folderId }
                            // Elsewhere the detail is reloaded when the note or its folder
                            // differs. If only the skin changed and the content is the same,
                            // nothing is posted.
                            if (currentFolder != null
                                && (richNoteItem.noteId != currentCheckedNote?.richNote?.localId
                                        || currentFolder != currentCheckedFolder)
                            ) {
                                lifecycleScope.launch {
                                    noteListViewModel.findRichNoteWithAttachments(richNoteItem.noteId ?: "")
                                        ?.let { noteWithAttachments ->
                                            if (richNoteItem.skinId != currentCheckedNote?.richNote?.skinId) {
                                                // 主题更新了
                                                if (noteWithAttachments.richNote.isSameRichNoteExcludeSkinId(
                                                        currentCheckedNote?.richNote
                                                    )
                                                ) {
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
                        // The selection manager gets the checked note's current top time.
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
            // A checked note that is no longer in the list clears the two-pane selection.
            if (twoPane && noteListViewModel.checkedGuid.isNotEmpty()) {
                if (!isCheckedItemExist) {
                    resetCheckedInfo()
                }
            }
        } else {
            resetCheckedInfo()
        }
        noteViewModel.noteCount.value = noteCount
        if (FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.value?.guid && !isEditMode) {
            if (noteCount == 0) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else if (sharedViewModel.isSearch.value != true) {
                mToolNavigationView?.visibility = View.VISIBLE
            }
        }
        // On a sort change the items are set inside the sort animation. The return skips the
        // selection, toolbar, title and search refresh below.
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
            // Multi-window with a folding screen open gets a full reset.
            if (isInMultiWindowMode() && UIConfigMonitor.isFoldingModeOpen(activity)) {
                adapter.setNoteItems(toAdapterList, true)
            } else if (toAdapterList.size <= 1000 && adapter.noteItemCount <= 1000) {
                val diffCallBack = RichNoteDiffCallBack(adapter.noteItems, noteItems)
                val diffResult = DiffUtil.calculateDiff(diffCallBack, true)
                adapter.setNoteItems(toAdapterList, false)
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
            // Both branches reset the empty page. Only the first-load flag differs.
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
        // In selection mode, the selection is republished after the list changes.
        if (sharedViewModel.noteSelectionMode.value == true) {
            notifySelectionChange()
        }
        correctToolbarMenu()
        updateTitle()

        if (sharedViewModel.isSearch.value == true) {
            // Setting the same search text again notifies its observers, so search results are
            // rebuilt for the new list.
            noteListViewModel.searchText.value = noteListViewModel.searchText.value
        }
    }

    private fun resetHourFormat() {
        val hourFormat = DateFormat.is24HourFormat(context)
        // Rows are rebound only when the 24-hour setting changed, in whichever adapter is visible.
        if (preHourFormat != hourFormat) {
            preHourFormat = hourFormat
            if (sharedViewModel.isSearch.value == true) {
                searchAdapter.notifyDataSetChangedDelegate()
            } else {
                adapter.notifyDataSetChangedDelegate()
            }
        }
    }

    fun resetMainEmptyPage() {
        // Returns until the empty content view has been created.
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
            // Fold devices use the flexible-window check for multi-window mode. isNotesLoad gets
            // the search flag.
            resetMainEmptyPage(
                activity,
                if (UiHelper.isDeviceFold()) OplusFlexibleWindowManagerProxy.isInMultiWindowMode(
                    activity
                ) else activity?.isInMultiWindowMode ?: false,
                hasNotes = adapter.noteItemCount > 0,
                isMainPage = loadDataFinished,
                isNotesLoad = sharedViewModel.isSearch.value ?: false,
                isTurnOnSyncOowEnable = mSyncEnable,
                isShowEnctypt = adapter.isEncryptedFolder(),
                isChangeConfig = true,
                isRecentlyDeleted = isRecentDeleteFolder
            )
        }
    }

    private fun setItemBackground(itemImage: PressAnimView, isPressed: Boolean) {
        val activity = activity ?: return
        // A drawable is loaded on every call and colored from the theme's press or card color.
        val drawable =
            ContextCompat.getDrawable(activity, R.drawable.bg_grid_item) as GradientDrawable
        if (isPressed) {
            var color = COUIContextUtil.getAttrColor(activity, R.attr.couiColorPressBackground)
            drawable.setColor(color)
        } else {
            var color = COUIContextUtil.getAttrColor(activity, R.attr.couiColorCardBackground)
            drawable.setColor(color)
        }
        itemImage.background = drawable

    }

    private fun switchAdapterMode(isGrid: Boolean) {
        // Updates noteMode, whose observer runs the switch, and the mode item's title.
        sharedViewModel.noteMode.value = isGrid
        updateToolbarMenuByMode(isGrid)
    }

    private fun switchAdapterSortRule() {
        if (!isAdded) {
            return
        }
        var sortRule =
            noteListViewModel.sortRule.value ?: SortRule.readSortRule()
        // Toggles between 0 and 1, with any value other than 0 becoming 0. A null rule falls back
        // to the stored one. For example, 0 gives 1 and 1 gives 0.
        sortRule = if (sortRule == 0) {
            1
        } else {
            0
        }
        val isGridMode =
            context!!.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode", 0) == 1
        StatisticsUtils.setEventSortRule(sortRule, isGridMode)
        // changeSort is set before the rule changes, so the resulting list refresh runs through
        // the sort animation.
        changeSort = true
        noteListViewModel.sortRule.value = sortRule
    }

    private fun switchToAllNoteFolder() {
        try {
            // Switches to the first folder. An empty list throws inside the try, and the exception
            // is dropped.
            val list = noteListViewModel.folders.value ?: return
            val folderItem = list[0]
            val folderInfo = folderItem.parseToFolderInfo(context, folderItem)
            noteListViewModel.currentFolder.value = folderInfo
        }catch (e: Exception) {}
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun titleAnimation() {
        val titleAnimation1 = ObjectAnimator.ofFloat(binding?.subTitle, "alpha", 1f, 0f)
        val titleAnimation2 = ObjectAnimator.ofFloat(binding?.subTitle, "alpha", 0f, 1f)
        // The set's duration applies to each child, so the subtitle fades out for 160 ms and back
        // in for 160 ms.
        val titleAnimSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            duration = 160
            play(titleAnimation1).before(titleAnimation2)
        }
        titleAnimSet.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun toolbarAnimation() {
        val toolbarOpenAnimation1 = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha", 1f, 0f)
        val toolbarOpenAnimation2 = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha", 0f, 1f)
        val toolbarOpenAnimSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            duration = 160
            play(toolbarOpenAnimation1).before(toolbarOpenAnimation2)
        }

        // The listener sits on the fade-out half. Title, menu and scale are swapped while the
        // toolbar is invisible, before it fades back in.
        toolbarOpenAnimation1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false

                if (!isAdded) {
                    return
                }
                if (isEditMode) {
                    correctTitleInfo(mSelectItemSize,true)
                }
                updateTitle()
                correctToolbarMenu()
                behavior?.let { behavior ->
                    behavior.setScaleEnable(adapter.noteItemCount > 0)
                    val itemAnimatorRunning: Boolean? = binding?.noteEditMenuStub?.itemAnimator?.isRunning()
                    NoteLoggers.untitledLogger.log(
                        3,
                        "QuickNoteListFragment",
                        "toolbarAnimationEnd, noteList itemAnimator isRunning=$itemAnimatorRunning"
                    )
                    // While list item animations run, only the title margin is updated. Otherwise
                    // the whole toolbar is updated.
                    if (itemAnimatorRunning == true) {
                        behavior.updateTitleMargin()
                    } else {
                        behavior.updateToolbar()
                    }
                }
            }
        })
        // Set before start. The end listener clears the flag and enables scaling again when notes
        // exist.
        mIsAnimating = true
        behavior?.setScaleEnable(false)
        toolbarOpenAnimSet.start()
    }

    internal fun updateBehavior(isEditMode: Boolean) {
        behavior?.setIsEditMode(isEditMode)
        // The title is indented only in edit mode.
        var titleMarginStart = if (isEditMode) supportTitleMarginStart else 0
        binding?.tabDividerLine?.setTitleMarginStart(titleMarginStart)
    }

    /**
     * Two-pane only. The old highlight is cleared directly when its grid item is attached,
     * otherwise through notifyItemChanged when its position is above 0. The new item is
     * highlighted the same way, falling back to notifying the passed position.
     */
    internal fun updateCheckedInfo(guid: String,position: Int) {
        if (!twoPane) {
            return
        }
        noteListViewModel.checkedGuid = guid
        adapter.setCheckedGuid(guid)
        val preCheckedPosition = getPositionByGuid(preCheckedGuid)
        NoteLoggers.untitledLogger.log(
            3,
            "QuickNoteListFragment",
            "onItemClick preCheckedPosition=$preCheckedPosition, position=$position"
        )
        var itemImageView = findItemImageViewByGuid(preCheckedGuid)
        if (itemImageView != null) {
            setItemBackground(itemImageView, false)
        } else if (preCheckedPosition > 0) {
            adapter.notifyItemChanged(preCheckedPosition)
        }
        preCheckedGuid = guid
        itemImageView = findItemImageViewByGuid(guid)
        if (itemImageView != null) {
            setItemBackground(itemImageView, true)
        } else {
            adapter.notifyItemChanged(position)
        }
    }

    private fun updateNavigationViewMenuWithAnim(isSelectionMode: Boolean) {
        // In the recently deleted folder, entering shows the secondary bar. Leaving with rows
        // inflates the bulk-delete menu, and leaving with no rows hides both bars.
        if (FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.value?.guid) {
            if (isSelectionMode) {
                mNavigationAnimatorHelper?.showToolNavigationSecondary(twoPane)
            }else{
                val data = noteListViewModel.richNoteItemList.value
                if (data.isNullOrEmpty()) {
                    mToolNavigationViewSecondary?.visibility = View.GONE
                    mToolNavigationView?.visibility = View.GONE

                }else{

                    // 显示批量清空
                    mToolNavigationView?.inflateMenu(R.menu.menu_note_all_delete)
                    mNavigationAnimatorHelper?.dismissToolNavigationSecondary()
                }
            }
            return
        }

        // Elsewhere the edit menu is inflated on entry, and the two-pane variants of show and
        // dismiss are used when two panes are shown.
        if (isSelectionMode) {
            mToolNavigationView?.inflateMenu(R.menu.menu_note_list_edit)
            if (twoPane) {
                mNavigationAnimatorHelper?.showToolNavigationTwo()
            } else {
                mNavigationAnimatorHelper?.showToolNavigation()
            }
        } else {
            if (twoPane) {
                mNavigationAnimatorHelper?.dismissToolNavigationTwo()
            } else {
                mNavigationAnimatorHelper?.dismissToolNavigation()
            }
        }

    }

    private fun updateNoteData(noteId: String, folderItem: FolderItem) {
        // Loads the note off the caller and posts it with the folder. An unknown id posts nothing.
        lifecycleScope.launch {
            var data = noteListViewModel.findRichNoteWithAttachments(noteId)
            data?.let {
                noteViewModel.noteDataChanged.postValueSafe(Pair(it, folderItem))
            }

        }
    }

    private fun updateRecyclerViewPadding() {
        if (!isAdded) {
            return
        }
        var margin = DensityHelper.getDefaultConfigDimension(R.dimen.quick_list_item_margin_horizontal)
        val paddingBottom = resources.getDimensionPixelOffset(R.dimen.note_edit_mode_padding_bottom)
        // Horizontal margins come from the default configuration dimension. The bottom padding
        // leaves room for the edit-mode bar.
        binding?.noteEditMenuStub?.setPadding(margin, 0, margin, paddingBottom)
    }

    private fun updateTitle() {
        val folderInfo = noteListViewModel.currentFolder.value
        var noteCount = folderInfo?.notesCount ?: 0
        // The count text uses the folder's stored note count with a plural string.
        val searchPageNum =
            context?.resources?.getQuantityString(R.plurals.n_note, noteCount, noteCount) ?: ""
        binding?.searchPage?.text = searchPageNum
        // In edit mode the count and the emptyContentStub view are hidden. Otherwise the folder
        // name is shown, with the all-notes name when there is no folder.
        if (isEditMode) {
            binding?.searchPage?.visibility = View.INVISIBLE
            binding?.emptyContentStub?.visibility = View.GONE
        } else {
            if (folderInfo == null) {
                val folderName = context?.resources?.getString(R.string.memo_all_notes)?:""
                binding?.headerRoot?.text = folderName
                binding?.emptyContentStub?.contentDescription = folderName
            } else {
                val folderName =
                    FolderInfo.formatFolderName(context, folderInfo.guid, folderInfo.name)
                binding?.headerRoot?.text = folderName
                binding?.emptyContentStub?.contentDescription = folderName
            }
            if (noteCount > 0) {
                binding?.searchPage?.visibility = View.VISIBLE
            } else {
                binding?.searchPage?.visibility = View.INVISIBLE
            }
            binding?.emptyContentStub?.visibility = View.VISIBLE
        }
    }

    private fun updateToolbarMenuByMode(isGrid: Boolean) {
        val modeItem = binding?.tabDividerLine?.menu?.findItem(R.id.mode_note)
        // The grid-mode label is shown in list mode and the reverse.
        modeItem?.setTitle(
            if (isGrid)
                R.string.note_list_mode
            else
                R.string.note_grid_mode
        )
    }

    private fun updateToolbarMenuBySortRule(sortRule: Int?) {
        val sortItem = binding?.tabDividerLine?.menu?.findItem(R.id.sort_rule)
        sortItem?.setTitle(
            if (sortRule != 0) {
                R.string.sort_rule_by_update_time
            } else {
                R.string.sort_rule_by_create_time
            }
        )
    }

    override fun backToTop() {
        // Scrolls whichever list is visible. The main list's fling is stopped first.
        if (sharedViewModel.isSearch.value == true){
            binding?.noteList?.noSearchResultLottie?.smoothScrollToPosition(0)
        }else {
            binding?.noteEditMenuStub?.stopScroll()
            binding?.noteEditMenuStub?.smoothScrollToPosition(0)
        }
    }

    val currentFolderInfo: FolderInfo? get() =
        noteListViewModel.currentFolder.value as? FolderInfo

    /**
     * Used by LocalReceiver. It reads the same field as twoPane.
     */
    fun getTwoPane() : Boolean {
        return twoPane
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CHECK_MULTI_DELETE -> {
                if (mNoteListHelper != null) {
                    // On OK the selection goes to noteListEdit with action 1 and false as the last
                    // argument. Otherwise the in-progress flag set before the check is cleared.
                    if (resultCode == Activity.RESULT_OK) {
                        val selectedNotes = noteListViewModel.selectedNotes.value?.first
                        if (selectedNotes != null) {
                            val noteList = mutableMapOf<String, RichNoteItem.NoteType>().apply {
                                selectedNotes.forEach { put(it, RichNoteItem.NoteType.TEXT) }
                            }

                            mNoteListHelper?.noteListEdit(
                                1,
                                noteListViewModel.currentFolder.value as FolderInfo?,
                                noteList,
                                isAllNoteSelected(), false
                            )
                        }
                    } else {
                        noteListViewModel.isDeletingOrRecovering = false
                        NoteLoggers.untitledLogger.error(
                            TAG,
                            "delete all note but verify password failed!"
                        )
                    }
                }
            }
            REQUEST_CODE_CHECK_ENCRYPT_NOTE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The guid to open comes from the view model's currentGuid at the time of the
                    // result.
                    currentEncrypGuid = noteListViewModel.currentGuid
                    openEncryptedNote()
                }
            }
            REQUEST_CODE_CHECK_LOCK_DELETE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The move executor starts even when there is no selection to set.
                    mIsEncryptOrDecrypt = true
                    val encryptionNotes = noteListViewModel.selectedNotes.value?.first
                    if (encryptionNotes != null) {
                        val encryptionNoteData = mutableMapOf<String, RichNoteItem.NoteType>().apply {
                            encryptionNotes.forEach { put(it, RichNoteItem.NoteType.TEXT) }
                        }
                        // 设置数据
                        mNoteListHelper?.setEncryptNoteData(
                            noteListViewModel.currentFolder.value as? FolderInfo, encryptionNoteData
                        )
                    }
                    mNoteListHelper?.startMoveExecutor(isAllNoteSelected())
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            val guid = args.getString(ARG_FOLDER_GUID, null)
            val item = args.getString(ARG_FOLDER_NAME, null)
            // The arguments only rename a folder that is already current. With no current folder
            // they are ignored.
            noteListViewModel.currentFolder.value?.apply {
                setGuid(guid)
                setName(item)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onConfigurationChanged----")
        // Padding is updated before super, using the new configuration's dimensions.
        updateRecyclerViewPadding()
        super.onConfigurationChanged(newConfig)
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // The toolbar is refreshed on free-form changes, except during search.
        if (isInFreeFormMode != mInZoomWindowState) {
            mInZoomWindowState = isInFreeFormMode
            if (sharedViewModel.isSearch.value != true) {
                behavior?.updateToolbar()
            }
        }
        if (mDialogFactory != null) {
            mDialogFactory?.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the zoom-window state already kept in the shared view model.
        mInZoomWindowState = sharedViewModel.inZoomWindowState
        supportTitleMarginStart = resources.getDimensionPixelOffset(R.dimen.toolbar_support_title_margin_start)
        initNoteListHelper()
        // Baseline for resetHourFormat, which rebinds rows when the 24-hour setting differs on
        // resume.
        preHourFormat = DateFormat.is24HourFormat(context)
        guidHashMap = hashMapOf()

        // The receiver is registered only when a context is available. onDestroy unregisters it.
        localReceiver = LocalReceiver().apply {
            val filter = IntentFilter()
            filter.addAction(ACTION_SAVE_NOTE_COMPLETE)
            filter.addAction(ACTION_SAVE_NOTE_FINISHED)
            filter.addAction(ACTION_SAVE_PICTURE_COMPLETE)
            filter.addAction(ACTION_DOWNLOAD_SKIN_COMPLETE)
            context?.let {
                LocalBroadcastManager.getInstance(it)
                    .registerReceiver(this, filter)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = QuickNoteListBinding.inflate(inflater, container, false)
        // The binding follows the fragment's lifecycle, not the view's.
        binding?.lifecycleOwner = this
        binding?.marginViewModel = noteMarginViewModel
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onDestroy----")
        if (mDialogFactory != null) {
            mDialogFactory?.onDestory()
            mDialogFactory = null
        }

        // The helper gets onBack before onDestroy.
        if (mNoteListHelper != null) {
            mNoteListHelper?.onBack()
            mNoteListHelper?.onDestroy()
        }
        noteSyncProcess?.release()

        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        guideManager?.release()
        // Removes a pending list refresh so it does not run after the view is gone.
        binding?.noteEditMenuStub?.let {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroyView removeCallbacks refreshRunnable")
            it.removeCallbacks(refreshRunnable)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folder onMultiWindowModeChanged")
        // The reset runs now and again 100 ms later from the header's queue.
        binding?.headerRoot?.postDelayed({
           resetMainEmptyPage()
        }, 100)
        resetMainEmptyPage()
    }

    override fun onResume() {
        super.onResume()
        if (mNoteListHelper != null) {
            mNoteListHelper?.onResume()
        }
        resetHourFormat()
        // In the recently deleted folder the bar is hidden for an empty list, and for a non-empty
        // list it is shown only outside search.
        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            if (noteListViewModel.richNoteItemList.value?.isEmpty() == true) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else {
                mToolNavigationView?.visibility =
                    if (sharedViewModel.isSearch.value == true) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onViewCreated----")
        initiateWindowInsets()
        // Records that the view is being restored from saved state.
        if (savedInstanceState !== null) {
            isReCreated = true
        }
        // The excluded guid comes from the activity intent, with an empty string when absent.
        val excludeGuid = activity?.intent?.getStringExtra(EXCLUDE_NOTE_GUID) ?: ""
        noteListViewModel.excludeNoteGuid = excludeGuid
        // Order: toolbar, list and adapter, behavior, search list, refresh, empty page, then
        // observers, which read all of these.
        initiateToolbar()
        initiateNoteItemListView(savedInstanceState)
        initBehavior()
        initiateSearchViewAdapter()
        initRefreshView()
        initiateEmptyPage()
        initiateObservers()
        initRefreshAndPermissionObserver()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Each view restore leaves search mode.
        sharedViewModel.isSearch.value = false
    }

    private fun updateNoteData(note: RichNoteWithAttachments?, folderItem: FolderItem?) {
        if (note != null && folderItem != null) {
            noteViewModel.apply {
                // postValueSafe allows this to be called from any thread. A null note or folder is ignored.
                this.noteDataChanged.postValueSafe(Pair(note, folderItem))
            }
        }
    }

    fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode) {
        val noteEditMenuStub = binding?.noteEditMenuStub
        // Works on the visible range: start is the smallest first-visible position but at least
        // headerCount, and end is the largest last-visible position. Holders in range get checkbox
        // state and animations directly. The rest get payload 1 notifications.
        val layoutManager = noteEditMenuStub?.layoutManager as StaggeredGridLayoutManager
        val firstVisibleItemPositions: IntArray =
            layoutManager.findFirstVisibleItemPositions(null)
        val lastVisibleItemPositions: IntArray =
            layoutManager.findLastVisibleItemPositions(null)
        firstVisibleItemPositions.sort()
        lastVisibleItemPositions.sort()
        val start = max(firstVisibleItemPositions[0], adapter.headerCount)
        val end = lastVisibleItemPositions[lastVisibleItemPositions.size - 1]

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "refreshCheckBox  start=" + start + ",  end=" + end,
        )

        for (position in start..end) {
            val holder: NoteViewHolder = binding?.noteEditMenuStub?.findViewHolderForLayoutPosition(
                position
            ) as? NoteViewHolder ?: continue
            if (adapter.getAdapterMode() == RecyclerView.VERTICAL) {
                val listCheckbox: CompoundButton = holder.mListCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        adapter.craeteAnimation(holder, true)?.start()
                        holder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        holder.mIsEditMode = false
                        listCheckbox.isChecked = false
                        adapter.craeteAnimation(holder, false)?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> listCheckbox.isChecked = true
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> listCheckbox.isChecked = false
                }
            } else {
                val gridCheckbox: CompoundButton = holder.mGridCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        adapter.craeteAnimation(holder,true)?.start()
                        holder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        holder.mIsEditMode = false
                        gridCheckbox.isChecked = false
                        adapter.craeteAnimation(holder,false)?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> gridCheckbox.isChecked = true
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> gridCheckbox.isChecked = false
                }
            }
        }
        // For example, with 1 header, visible 0 to 6 and 20 items, rows 1 to 6 are set directly,
        // then range 0 with count 1 and range 6 with count 14 are notified.
        adapter.notifyItemRangeChanged(0, start, 1)
        adapter.notifyItemRangeChanged(
            end,
            adapter.itemCount - end,
            1
        )
    }

    /**
     * Clears the checked guid everywhere it is held and closes the two-pane detail. It returns the
     * guid that was checked.
     */
    fun resetCheckedInfo(): String? {
        val checkedGuid = noteListViewModel.checkedGuid
        noteListViewModel.checkedGuid = ""
        adapter.setCheckedGuid("")
        preCheckedGuid = ""
        noteViewModel.selectedNoteWithFolder.value = null
        return checkedGuid
    }

    fun setTwoPane(twoPane: Boolean) {
        this.twoPane = twoPane
    }

    /**
     * Handles the four save and skin actions while the fragment is added.
     */
    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || !isAdded) {
                return
            }
            if (ACTION_SAVE_NOTE_COMPLETE == intent.action) {
                val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                // In two-pane mode a saved note's row is redrawn when its position is above 0.
                if (getTwoPane()) {
                    if (noteGuid!!.isNotEmpty()) {
                        val position = getPositionByGuid(noteGuid)
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "onReceive guid:$noteGuid, position=$position",
                        )
                        if (position > 0) {
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }else if (ACTION_SAVE_NOTE_FINISHED == intent.action) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive itemId:${noteViewModel.notifyDetailSaveData.value}")
                if (getTwoPane()) {
                    // Runs the navigation action stored by onItemSelected, but only in selection
                    // mode or in the recently deleted folder.
                    if (sharedViewModel.noteSelectionMode.value == true  || sharedViewModel.isRecentDeleteFolder.value == true) {
                        handleNavigationItemSelected(noteViewModel.notifyDetailSaveData.value!!)
                    }
                }
            } else if (ACTION_SAVE_PICTURE_COMPLETE == intent.action) {
                val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                // A saved picture redraws its note's row whether or not two panes are shown.
                if (noteGuid!!.isNotEmpty()) {
                    val position = getPositionByGuid(noteGuid)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onReceive ACTION_SAVE_PICTURE_COMPLETE guid:$noteGuid, position=$position",
                    )
                    if (position > 0) {
                        adapter.notifyItemChanged(position)
                    }
                }
            } else if (ACTION_DOWNLOAD_SKIN_COMPLETE == intent.action) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive ACTION_DOWNLOAD_SKIN_COMPLETE")
                // A downloaded skin rebinds every row.
                adapter.notifyDataSetChanged()
            }
        }

    }
}
