package com.nearme.note.main.note

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteBookLabelAdapter
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.control.list.SearchMenuHelper
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.NoteSubTitleViewHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.TodoOfflineGuiderHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.R
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.notebook.NotebookAgentFactory
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.scenecard.todo.ui.animation.HighLightAnimationHelper
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.PressAnimView
import com.oplus.note.view.EmptyContentViewLazyLoader
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.cache.api.WebViewDestroyListener

@Suppress("DEPRECATION")
class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null

    var mSyncEnable: Boolean? = null
    var guideManager: CloudKitSyncGuideFacade? = null
    private var infoNotifyController: SyncGuideController? = null
    private var isOnResume = false

    var clickPressView: PressAnimView? = null
    var mAISpaceDragView: View? = null
    private var preWindowWidthSize: WindowWidthSizeClass? = null
    var layoutManager: StaggeredGridLayoutManager? = null

    private var behavior: PrimaryTitleBehavior? = null

    private var isFirstOnResume = true
    private var preHourFormat: Boolean = false
    private var hasBeenSetData = false

    private var mInZoomWindowState = false
    private var mEmptyContentPageHelper: ImageHelper? = null
    private var mSearchPageHelper: ImageHelper? = null
    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null
    private var isSwitchGrideModing = false
    var isInLeftFadingAnimation = false
    var isInRightFadingAnimation = false
    private var isIgnoreDiffVersion = false
    private var hasPlayAnimation = false
    private var isRestoreFlag = false
    private var leftFadeAlphaAnimator: ObjectAnimator? = null
    private var rightFadeAlphaAnimator: ObjectAnimator? = null

    private var mIsEncryptOrDecrypt = false
    private var mSelectItemSize = 0
    private var downY: Float = 0f
    private var moveY: Float = 0f
    var pendingRichNoteItemList: List<RichNoteItem>? = null
    private var tempNotes: List<RichNoteItem>? = null
    private var changeSort = false


    private var twoPane = false
    private var onlyMaskAnim = false

    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var mNoteListHelper: NoteListHelper? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mOS16ToolNavigationBg: View? = null
    private var mToolbarOverflowPopupWindow: COUIPopupListWindow? = null


    private var mPlaceHolderViewHeight = 0
    private var notePlaceHolderView: View? = null
    private var searchPlaceHolderView: View? = null

    private var mIsFirstLoadNoteList = true
    private var initFolder: Folder? = null
    private var isCurrentFolderFirstInit = true
    private var isSelectionModeFirstInit = true
    private var initFolderName: String? = null
    /**
     * -1 marks that no list count has been recorded yet, so the first real count, even 0, always
     * differs from it.
     */
    private var noteListCountPre = -1
    private var initFolderGuid: String? = null
    private var loadDataFinished = false

    private var mIsAnimating = false

    private var localReceiver: LocalReceiver? = null

    private var noteModeSwitcher: NoteModeSwitcher? = null

    private lateinit var mDialogClickListener: DialogFactory.DialogOnClickListener
    private lateinit var mDialogFactory: DialogFactory
    private var mDeleteDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private val searchMenuHelper by lazy {
        SearchMenuHelper(requireActivity(), this)
    }

    /**
     * Shared with the parent fragment, so sibling fragments under the same parent see the same
     * list state; requireParentFragment() throws if this fragment is not nested.
     */
    private val noteListViewModel by viewModels<NoteListViewModel>({ requireParentFragment() })
    private val noteViewModel by viewModels<NoteViewModel>({ requireParentFragment() })
    private val noteMarginViewModel by viewModels<NoteListMarginViewModel>({ requireParentFragment() })
    /**
     * Scoped to the activity, so the notebook-list visibility written by the back-stack listener
     * reaches every fragment of the activity.
     */
    private val sharedViewModel by viewModels<ActivitySharedViewModel>({ requireActivity() })
    /**
     * Same activity scope as sharedViewModel, reached through activityViewModels instead of an
     * explicit owner lambda.
     */
    private val noteBookViewModel by activityViewModels<NoteBookViewModel>()
    private val notebookAgent by NotebookAgentFactory.create(this)
    private val notebookEncryptAgent = EncryptedItemHelper(this)

    private var noteSyncProcess: NoteSyncProcessProxy? = null

    private var initiateSearchView = false

    /**
     * Kept as a Lazy rather than a delegated property, so callers can test isInitialized() before
     * inflating. requireView() throws if first read before onCreateView or after the view is
     * destroyed.
     */
    private val editMenuStub = lazy {
        requireView().findViewById<ViewStub>(R.id.edit_menu_stub)
    }

    private val editMenuStubSecondary = lazy {
        requireView().findViewById<ViewStub>(
            R.id.edit_menu_stub_secondary
        )
    }

    private var needRefreshList = false
    private var needShowKit = true
    private val keyboardManager by lazy {
        KeyboardManager()
    }

    private var nowShowSyncTip = false
    private var isSyncing = false

    private var localId: String? = null

    private val seamlessAnimationCallback by lazy {
        SeamlessAnimationCallback(this)
    }

    private val updateNoteListCallback by lazy {
        UpdateNoteListCallback(this)
    }

    private var isSpecifiedFolder = false

    /**
     * Built on first use, because requireContext() throws before the fragment is attached.
     */
    private val adapter by lazy {
        RichNoteListAdapter(requireContext())
    }
    private val searchAdapter by lazy {
        RichNoteSearchAdapter(requireContext())
    }
    private val mSubTitleViewHelper by lazy { NoteSubTitleViewHelper() }

    private val searchViewAnimatorHelper by lazy {
        SearchViewAnimatorHelper()
    }
    private val highLightAnimationHelper by lazy {
        HighLightAnimationHelper()
    }

    private var isGridMode = false
    private var isFromSearchClick = false
    private var isDeleteOperation = false

    private var sysDragManager: SysDragManager? = null

    private var isSummary = false

    private var aigcInterruptAction: (() -> Unit)? = null

    private var isAiAskQueryChange = false

    private var isQueryTextCleared = false

    private var windowInsetsBottomValue = 0

    /** Trigger when destroying the WebView */
    private val webViewForceDestroyListener = object : WebViewDestroyListener {
        override fun onWebViewDestroyed() {
            NoteLoggers.logger.log(3, TAG, "onWebViewDestroyed")
            resetCheckedInfo()
        }
    }
    private val viewStubCreateByAi = ViewStubCreateByAi()
    private val aigcTextHelper by lazy { AigcListGuidTextHelper() }

    /**
     * Uses the application context, so the adapter does not hold the activity. Tapping a label
     * switches the list to that folder.
     */
    private val labelAdapter by lazy {
        NoteBookLabelAdapter(requireActivity().applicationContext) { _, folder ->
            switchFolder(folder)
        }
    }

    private var searchItem: MenuItem? = null
    private var isSortAnimateRunning = false
    /**
     * Default sort is by update time and default grouping is none; both are index positions into
     * the sort submenu.
     */
    private var mSubCheckedPositionByTime = SUB_UPDATE_TIME_POS
    private var mSubCheckedPositionByGroup = SUB_NOT_GROUP_POS

    /**
     * On focus loss the search view stays visible when the delete icon shows, since the query
     * still has text. Otherwise the search view is torn down.
     */
    private val searchViewFocusChangeListener =
        View.OnFocusChangeListener { v, hasFocus ->
            binding?.also {
                if (!hasFocus) {
                    if (it.searchBar.ivActionDelete.isVisible) {
                        searchViewAnimatorHelper.updateSearchViewVisible(
                            SearchViewType.SHOW_SEARCH_VIEW_NO_CONTENT, this
                        )
                    } else {
                        searchViewAnimatorHelper.updateSearchViewVisible(
                            SearchViewType.DESTROY_SEARCH_VIEW, this
                        )
                    }
                } else {
                    // 进入搜索状态，取消选中状态
                    if (noteModeSwitcher != null) {
                        noteModeSwitcher?.onSwitchMode(AppModeEnum.DEFAULT_MODE)
                    }
                    searchViewAnimatorHelper.updateSearchViewVisible(
                        SearchViewType.SHOW_SEARCH_VIEW_NO_CONTENT, this
                    )
                }
            }
        }

    private var imeVisible = false

    /**
     * 搜索视图对象
     */
    var searchView: COUISearchViewAnimate? = null

    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? =
        null
    private var todoGuiderHelper: TodoOfflineGuiderHelper? = null

    private var searchLongClickNoteId: String? = null


    private var pendingOpenNoteId: String? = null
    private var supportTitleMarginStart = 0

    /**
     * Reacts only to pops, meaning the notebook list is closing. It clears the shown flag and
     * sends a data-changed broadcast so cloud sync sees any notebook edits.
     */
    private val notebookFragmentBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
            super.onBackStackChangeStarted(fragment, pop)
            // pop is inverted so the branch below reads as "not a push".
            val push = !pop
            NoteLoggers.logger.log(
                3, TAG, "onBackStackChangeStarted:$fragment, $push"
            )
            if (!push) {
                sharedViewModel.isNotebookListShow.value = false
                CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
            }
        }

        // All handling is done in onBackStackChangeStarted, so the completed-change callback is
        // left empty.
        override fun onBackStackChanged() {}
    }
    /**
     * Only the to-do tab has an action. Returning true for every id still marks the tapped item as
     * selected.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        NoteLoggers.logger.log(3, TAG, "onNavigationItemSelected: id:" + item.itemId)
        when (item.itemId) {
            R.id.to_do_list -> onNavigationTodoTabClick(item)
        }
        true
    }

    /**
     * Maps the picker result to a Folder through the notebook view model, then switches to it just
     * like a label tap.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { param ->
        val targetFolder = noteBookViewModel.getChosenFolder(param)
        switchFolder(targetFolder)
    }


    private var lastSearchList: List<String>? = null

    private var mCallBack: BounceCallBack? = null
    /**
     * Checks for null before showIm, because the runnable can be posted before the search view
     * exists. requireContext() still throws if it runs after detach.
     */
    @SuppressLint("RestrictedApi")
    private val showSearchSoftInputRunnable = Runnable {
        if (searchView != null) {
            searchViewAnimatorHelper.showIm(
                requireContext(), searchView!!, this
            )
        }
    }

    private var misRecentDeleteFolder = false

    private var recentDelNoteObserver: RecentDelNoteObserver? = null

    companion object {
        private const val TAG = "NoteListFragment"

        private const val LOADING_DEBOUNCE_TIME = 1000L
        private const val WECHAT_PACKAGE_NAME = "com.tencent.mm"

        private const val DELAY_TIME = 100L
        private const val NOTE_ANIMATION_DELAY = 1000L

        /**
         * 60 * 1000 ms is one minute, despite the name.
         */
        private const val HOUR_TIME = 60 * 1000L
        private const val FADE_AND_SHOW_TIME = 100L

        const val DELETE_ANIMATION_TRANSITION = 1000
        private const val SUB_CREATE_TIME_POS = 0
        private const val SUB_UPDATE_TIME_POS = 1
        private const val SUB_GROUP_PEOPLE_POS = 2
        private const val SUB_NOT_GROUP_POS = 3

        private const val ALPHA_DURATION = 160L
        private const val DELAY_200 = 200L

        /**
         * Held in the companion object, so one value is shared by all instances and outlives any
         * single fragment. -1 means no menu item has been recorded.
         */
        private var menuClickId = -1

        /**
         * Process-wide flag, shared by every instance of this fragment.
         */
        var isHideFloatingButton: Boolean = false
    }
}
