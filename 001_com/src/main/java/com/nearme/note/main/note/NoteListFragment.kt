package com.nearme.note.main.note

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelStoreOwner
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIActionMenuView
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
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade.Companion.AUTO_SYNC_STATE_ON
import com.ixlalor.note.R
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
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.util.StatisticsUtils
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.note.util.NoteProtocolVersionUtil
import com.oplus.note.repo.note.util.PaintNoteFeatureUtil
import com.oplus.note.utils.NoteStatusProviderUtil
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import com.oplus.cloudkit.util.CloudkitDataStatusHelper
import com.nearme.note.main.MainActivity
import com.nearme.note.main.MainFragment
import com.nearme.note.paint.PaintActivity
import com.nearme.note.util.PrivacyPolicyHelper
import kotlinx.coroutines.delay
import android.graphics.Rect
import android.net.Uri
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.nearme.note.activity.list.ToppedUtil
import com.nearme.note.util.MultiClickFilter
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.richedit.SplitScreenDataSyncManager
import com.nearme.note.logic.MenuExecutor
import com.nearme.note.setting.SettingPresenter
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.view.refresh.BounceHandler
import com.nearme.note.view.refresh.DefaultHeader
import com.oplus.cloudkit.view.CloudSyncStateAdapter
import kotlin.math.abs
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.util.postValueSafe
import com.nearme.note.util.refreshCardAll
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import android.os.Build
import android.widget.AbsListView
import androidx.annotation.RequiresApi
import com.nearme.note.SwitchFunction1
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.activity.list.NoteItemAnimator
import com.nearme.note.activity.richedit.DispatchConsumer1
import com.nearme.note.activity.richedit.RichEditBooleanDispatcher
import com.nearme.note.activity.richedit.RichEditCallbackDispatcher
import com.nearme.note.activity.richedit.RichEditDispatchFunction
import com.nearme.note.activity.richedit.RichEditFunctionDispatcher
import com.nearme.note.activity.richedit.thirdlog.SwitchedLiveDataFunction1
import com.nearme.note.activity.richedit.thirdlog.ThirdLogCallbackRouter
import com.nearme.note.activity.richedit.webview.ListResultFunction
import com.nearme.note.activity.richlist.OnSelectionChangeListener
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.SortRule
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.view.EmptyContentView
import kotlinx.coroutines.withContext
import android.view.Gravity
import android.view.Menu
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.nearme.note.activity.list.QueryChangedListener
import com.nearme.note.util.NavigateUtils
import com.oplus.note.edgeToEdge.BaseInsetsHandler
import com.oplus.note.edgeToEdge.InsetsListener
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import androidx.core.animation.doOnEnd
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.NoteAdapterInterface
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.os.ScreenUtil
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.todo.search.TodoSearchManager
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.oplus.note.search.NoteSearchResultItem
import com.oplus.note.search.NoteSearchManager
import java.util.Locale
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.oplus.epona.e
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.TBLSdkUtils
import com.nearme.note.util.WaterMark
import com.oplus.note.NoteFileProvider
import android.widget.LinearLayout
import android.widget.TextView
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.nearme.note.paint.HandPaintNoteActivity
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.note.os.OsConfigurations
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.DragEvent
import android.view.animation.LinearInterpolator
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.isSummaryNotebook
import com.oplus.note.notebook.NotebookEncryptAgent
import com.oplus.note.scenecard.utils.VibrateUtils
import com.oplus.note.utils.ToastUtils2
import kotlin.collections.minOrNull
import kotlin.collections.maxOrNull
import com.oplus.note.notebook.WindowSecureHelper
import androidx.recyclerview.widget.DiffUtil
import com.nearme.note.activity.list.NoteListUpdateCallback
import com.nearme.note.activity.richlist.RichNoteDiffCallBack
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.thirdlog.AIGCCollectManager
import com.nearme.note.util.refreshCard
import com.oplus.note.databinding.NoteListFragmentBinding
import com.oplus.note.card.note.utils.HighlightSmoothScroller
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.nearme.note.util.DensityHelper
import com.oplus.note.repo.note.entity.NoteSimpleItem
import android.content.IntentFilter
import android.content.res.Configuration
import android.view.KeyEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.util.isCollectionNotebook
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import android.view.LayoutInflater
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.nearme.note.util.Injector
import com.oplus.cloud.utils.PrefUtils
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.note.search.NoteSearchService
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.nearme.note.main.note.NoteListRefreshTask
import com.nearme.note.main.note.NoteListUpdateTask
import android.util.Log.DEBUG
import androidx.annotation.MainThread
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richlist.RichNoteItem.NoteType
import com.nearme.note.drag.NoteListDragHelper
import com.oplus.migrate.backuprestore.NoteXmlParser
import java.util.Objects
import kotlin.Pair
import android.content.BroadcastReceiver
import android.os.SystemClock
import androidx.appcompat.widget.SearchView
import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import com.oplus.note.util.encryptnote.EncryptHelper
import java.lang.ref.WeakReference
import android.view.animation.Interpolator
import androidx.core.view.isGone
import androidx.core.view.updatePadding
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.nearme.note.main.PanelObserverDispatcher

/**
 * 笔记列表页面
 * 当前称谓 -> 便签
 * 笔记列表(泛指列表控件用于显示一组笔记的界面)交互逻辑
 *
 *    |———————————————————|
 *    |       Folder      |
 *    |                   |
 *    |———————————————————|
 *    |       Middle      |
 *    |  (TopicIView List)|
 *    |———————————————————|
 *    |      ToolBar      | <- default no show but hide.
 *    |———————————————————|
 */
@SuppressLint("NotifyDataSetChanged")
@Suppress("DEPRECATION")
class NoteListFragment : BaseFragment(), PanelObserverDispatcher.PanelObserver {

    /**
     * Set in onCreateView. Nearly every read uses a safe call, because posted runnables, observers
     * and animator end callbacks can run after the view is gone; content() is the one reader that
     * asserts it is non-null.
     */
    private var binding: NoteListBaseBinding? = null

    /**
     * Null until syncEnable first delivers a value (handleSyncEnableChanged), or until
     * initSyncGuideManagerWrapper forces it to false. Most readers compare it with true, so null
     * reads as off there; the refresh touch callback tests != false, so null counts as on in that
     * one place.
     */
    var mSyncEnable: Boolean? = null

    /**
     * Created once by initSyncGuideManagerWrapper, which returns at once when it already exists,
     * and released in onDestroyView. The sync-tip paths skip their work or return while it is
     * still null.
     */
    var guideManager: CloudKitSyncGuideFacade? = null

    /**
     * Built once by initInfoNotifyControllerWrapper on the first folder list or note list; its
     * cloud sync card view becomes an adapter header. changeFoldersOfDeleteEncrypt builds it
     * before the guide manager, so the facade receives it rather than null.
     */
    private var infoNotifyController: SyncGuideController? = null

    /**
     * True from onResume until onPause. It decides whether a pressed item defers list updates,
     * whether the loading dialog may show, and whether a failed notebook encryption falls back to
     * the fixed-guid folder.
     */
    private var isOnResume = false

    /**
     * While this is non-null and the fragment is resumed, observeRichNoteItemList parks new list
     * data in pendingRichNoteItemList and posts updateNoteListCallback one second later instead of
     * applying the data now.
     */
    override var clickPressView: PressAnimView? = null

    /**
     * Handed as the container to NoteListDragHelper.startDragNoteItem in tryStartDrag; it may stay
     * null.
     */
    var mAISpaceDragView: View? = null

    /**
     * The window width class last handled. checkIfWindowSizeChanged compares each new class with
     * it, calls onWindowSizeClassChanged on a difference, and only then stores the new class, so
     * the handler still sees the old value here.
     */
    private var preWindowWidthSize: WindowWidthSizeClass? = null

    /**
     * Built by prepareLayoutManager in initiateNoteItemListView. Its span count is 1 in list mode
     * and RichNoteListAdapter.gridSpanCount in grid mode; folder changes and pending notes scroll
     * through it.
     */
    var layoutManager: StaggeredGridLayoutManager? = null

    /**
     * Taken from the app bar's layout params in initBehavior. It stays null if the app bar uses
     * another behavior, so every use is a safe call.
     */
    private var behavior: PrimaryTitleBehavior? = null

    /**
     * True until the first onResume ends. Every later resume refreshes the empty page and sync
     * tips, and the flag is also handed to NoteFeatureUtil.setIsFirstInApp.
     */
    private var isFirstOnResume = true

    /**
     * The 24-hour setting last applied to the rows. resetHourFormat redraws the shown list only
     * when the system setting no longer matches it.
     */
    private var preHourFormat: Boolean = false

    /**
     * Set by the first setNoteItems and never cleared. The title behavior's list-scroll check
     * returns it, so title scaling driven by scrolling waits for the first data.
     */
    private var hasBeenSetData = false

    /**
     * The free-form window state last seen. onConfigurationChanged updates the toolbar and the
     * empty page only when this state flips.
     */
    private var mInZoomWindowState = false

    /**
     * Image helper for the empty page; created in onViewCreated and handed to the lazy empty view
     * and to onConfigurationChanged's image reset.
     */
    private var mEmptyContentPageHelper: ImageHelper? = null

    /**
     * Image helper for the search page; created in onViewCreated and given to the search animator
     * when search opens.
     */
    private var mSearchPageHelper: ImageHelper? = null

    /**
     * Wraps the empty page's ViewStub. Reading emptyContentLazy.value inflates the view, so
     * resetMainEmptyPage and initiateEmptyPageIfNeeded test isInitialized first and inflate only
     * when they mean to.
     */
    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null

    /**
     * True from observeNoteMode starting a list/grid switch animation until onObserverFlagChanged
     * ends it. Meanwhile updateNoteList only records needRefreshList, and switchAdapterSortRule
     * and isSearchViewClick refuse to act.
     */
    private var isSwitchGrideModing = false

    /**
     * Guard against starting a second left label fade while one runs; cleared in the animator's
     * end callback.
     */
    var isInLeftFadingAnimation = false

    /**
     * The same guard for the right label fade; its end callback also restarts the fade when the
     * target alpha moved meanwhile.
     */
    var isInRightFadingAnimation = false

    /**
     * Read from the diff_version_tips preferences in onCreate. When true, the private
     * refreshSyncTips skips the higher-version check and onSyncTipCardChecked keeps the
     * diff-version tips.
     */
    private var isIgnoreDiffVersion = false

    /**
     * Makes the no-result animation play once per run of empty search results; cleared when
     * results come back or search ends.
     */
    private var hasPlayAnimation = false

    /**
     * True while search is open. onQueryTextChange restores the mask and the note list for an
     * empty query only while it is set.
     */
    private var isRestoreFlag = false

    /**
     * The running left label fade, kept so a new fade or onDestroyView can cancel it.
     */
    private var leftFadeAlphaAnimator: ObjectAnimator? = null

    /**
     * The running right label fade, kept so a new fade or onDestroyView can cancel it.
     */
    private var rightFadeAlphaAnimator: ObjectAnimator? = null

    /**
     * Set when a move comes from encrypting notes, by activity result 10002 or through the helper
     * callback. onMoveFolderComplete then shows the encrypt or decrypt tip for the target folder
     * and clears the flag.
     */
    private var mIsEncryptOrDecrypt = false

    /**
     * The selected count from the last selection event. The toolbar animation's end callback and
     * updateTitle rebuild the title from it.
     */
    private var mSelectItemSize = 0

    /**
     * Y of the last down event seen by the refresh callback; a later move more than 50 px away
     * from it marks the shared state as pulling down.
     */
    private var downY: Float = 0f

    /**
     * Y of the last move event seen by the refresh callback.
     */
    private var moveY: Float = 0f

    /**
     * The newest list held back while an item is pressed; set to null whenever a list is applied
     * directly.
     */
    var pendingRichNoteItemList: List<RichNoteItem>? = null

    /**
     * A list that came in while the sort animation ran. updateNoteListWithData uses it instead of
     * the list captured when the animation started, then clears it.
     */
    private var tempNotes: MutableList<RichNoteItem>? = null

    /** Where the search box's text changes go; it holds this fragment only weakly. */
    private val mQueryListener: SearchView.OnQueryTextListener by lazy {
        NoteListQueryTextListener(WeakReference(this))
    }

    /**
     * Set when the user picks a new sort rule. The next updateNoteList plays the sort animation
     * instead of diffing; updateNoteListWithData clears it. isSearchViewClick will not open search
     * while it is set.
     */
    private var changeSort = false


    /**
     * Two-pane flag (list beside detail). setTwoPane sets it and reOpenNoteIfNeed reads it again
     * from resources; openNote, checkAIGCState, the selection refreshes and the broadcast handlers
     * all branch on it.
     */
    private var twoPane = false

    /**
     * Chosen when search opens (true when the title behavior has no primary title) and passed
     * again to the exit animation, so both animations match.
     */
    private var onlyMaskAnim = false

    /**
     * Created together with the bottom bars in initToolNavigationMenu; it shows and hides them,
     * with or without animation.
     */
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null

    /**
     * Created in onCreate by initNoteListHelper; it runs deletion, recovery, moves, topping and
     * encryption and reports back through its callbacks.
     */
    private var mNoteListHelper: NoteListHelper? = null

    /**
     * The primary bottom bar, inflated from edit_menu_stub on first need. Its menu is swapped
     * between the edit menu and the delete-all menu.
     */
    private var mToolNavigationView: COUINavigationView? = null

    /**
     * The secondary bottom bar, inflated with the primary and hidden at first. It carries the edit
     * menu of the recently deleted folder.
     */
    private var mToolNavigationViewSecondary: COUINavigationView? = null

    /**
     * Set only when isToDoDeprecated; a strip below the bars that setOS16BottomMenuBg sizes to the
     * bottom system inset.
     */
    private var mOS16ToolNavigationBg: View? = null

    /**
     * Captured by setupToolbarOverflowMenu each time the overflow popup opens; onGroupSortByClick
     * attaches its submenu listener to it.
     */
    private var mToolbarOverflowPopupWindow: COUIPopupListWindow? = null


    /**
     * Height last given to the list's place holder, also handed to the subtitle height helper.
     */
    private var mPlaceHolderViewHeight = 0

    /**
     * An invisible header row whose height comes from the margin view model; search animations
     * receive it as well.
     */
    private var notePlaceHolderView: View? = null

    /**
     * An invisible row at the top of the search result list, created with height 0.
     */
    private var searchPlaceHolderView: View? = null

    /**
     * The first updateNoteList only resets the empty page; later calls also refresh the sync tips.
     */
    private var mIsFirstLoadNoteList = true

    /**
     * A folder passed in the launching intent; switchToInitFolderIfNeeded opens it once the first
     * folder list arrives and clears it.
     */
    private var initFolder: Folder? = null

    /**
     * Skips the title and toolbar correction on the first current-folder event;
     * observeRecentDeleteFlag clears it as well.
     */
    private var isCurrentFolderFirstInit = true

    /**
     * Lets observeSelectionMode ignore the first value it sees when that value is false; a true
     * value clears it first, so entering is never skipped.
     */
    private var isSelectionModeFirstInit = true

    /**
     * Written over the current folder's name in observeCurrentFolder while the summary or
     * specified-folder flag is set.
     */
    private var initFolderName: String? = null

    /**
     * -1 before any list. updateNoteList stores each list size it processes, so an empty list
     * takes the short path only when the previous size was 0: a first empty list falls through and
     * stores 0, the second empty one takes the short path.
     */
    private var noteListCountPre = -1

    /**
     * Folder guid from the launching intent. It is used when no Folder object came in, and
     * observeCurrentFolder also writes it into the folder info for summary or specified launches.
     */
    private var initFolderGuid: String? = null

    /**
     * Set by the first full updateNoteList; resetMainEmptyPage passes it on so the empty page can
     * tell loading from no data.
     */
    private var loadDataFinished = false

    /**
     * True while the toolbar fade runs; observeSelectedNotes then leaves the title alone, and the
     * fade's end callback sets it from mSelectItemSize.
     */
    private var mIsAnimating = false

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private var localReceiver: LocalReceiver? = null

    /**
     * Runs the list/grid and sort layout animations on the note RecyclerView.
     */
    private var noteModeSwitcher: NoteModeSwitcher? = null

    /**
     * Assigned by initDialogFactory just before the factory is created with it.
     */
    private lateinit var mDialogClickListener: DialogFactory.DialogOnClickListener

    /**
     * Created on first need (initDialogFactory), destroyed in onDestroy; it also rebuilds saved
     * dialogs and follows configuration changes.
     */
    private var mDialogFactory: DialogFactory? = null

    /**
     * Only the dialog shown for tip type 16 is kept here, for correctDialogShow.
     */
    private var mDeleteDialog: Dialog? = null

    /**
     * Rotating progress dialog built once by showLoadingDataDialog and hidden on pause, on view
     * destroy and when loading ends.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Lazy; its isClickEncrypt flag is read and cleared in updateSearchNote.
     */
    val searchMenuHelper by lazy { `getSearchMenuHelper_delegate$lambda$32`(this) }

    /**
     * Scoped to the parent fragment, so other children of that parent share the same instance.
     */
    val noteListViewModel by viewModels<NoteListViewModel>({ requireParentFragment() })

    /**
     * Parent-scoped; holds the note selected for the detail pane and the notifyDetailSaveData
     * channel.
     */
    val noteViewModel by viewModels<NoteViewModel>({ requireParentFragment() })

    /**
     * Parent-scoped; provides the place holder height observed in initiateObservers.
     */
    private val noteMarginViewModel by viewModels<NoteListMarginViewModel>({ requireParentFragment() })

    /**
     * Activity-scoped; holds search, selection mode, grid mode, tab index and AIGC state shared
     * across screens.
     */
    internal val sharedViewModel by viewModels<ActivitySharedViewModel>({ requireActivity() })

    /**
     * Activity-scoped notebook state, such as whether the current folder is encrypted.
     */
    private val noteBookViewModel by activityViewModels<NoteBookViewModel>()

    internal val notebookAgent by NotebookAgentFactory.create(this)

    /**
     * Runs the authentication before encrypted folders or notes open (runEncrypted) and toggles a
     * folder's encryption (handleEncrypt).
     */
    private val notebookEncryptAgent = EncryptedItemHelper(this)

    /**
     * Returned by the guide manager's startSyncProcess; checked again on restart and released in
     * onDestroy.
     */
    private var noteSyncProcess: NoteSyncProcessProxy? = null

    /**
     * Makes initiateSearchView build the search view once.
     */
    private var initiateSearchView = false

    /**
     * Lazy, so the view is looked up only on first access, which initToolNavigationMenu makes
     * after the view exists.
     */
    private val editMenuStub = lazy {
        requireView().findViewById<ViewStub>(R.id.edit_menu_stub)
    }

    /**
     * Lazy lookup of the secondary bar's stub, for the same reason.
     */
    private val editMenuStubSecondary = lazy {
        requireView().findViewById<ViewStub>(
            R.id.edit_menu_stub_secondary
        )
    }

    /**
     * Set when a list arrives during the grid switch. onObserverFlagChanged then flips dataRefresh
     * so the list loads again after the animation.
     */
    private var needRefreshList = false

    /**
     * Cleared when the AIGC interrupt dialog's positive button runs the held action, so that
     * dialog's dismissal does not reopen the kit window; every dismissal sets it back to true.
     */
    private var needShowKit = true

    /**
     * Supplies the key combinations dispatchKeyEvent matches.
     */
    private val keyboardManager by lazy {
        KeyComboFactory
    }

    /**
     * True while the sync guide reports syncing or a finished sync tip; passed to the subtitle
     * height helper.
     */
    private var nowShowSyncTip = false

    /**
     * Set by updateSyncStatus. While it is true, the loading dialog stays hidden and changeMode
     * sends no data-changed broadcast.
     */
    private var isSyncing = false

    /**
     * Note id taken from the launching intent in onActivityCreated. The next updateNoteList
     * scrolls to it and highlights it, and updateNoteListAfterDelay clears it.
     */
    private var localId: String? = null

    /**
     * Lazy callback object built around this fragment.
     */
    internal val seamlessAnimationCallback by lazy {
        SeamlessAnimationCallbackImpl(this)
    }

    /**
     * Posted with a one-second delay by observeRichNoteItemList; removed before each new list, in
     * onDestroy, and by runPendingUpdate before it runs the callback itself.
     */
    internal val updateNoteListCallback by lazy {
        NoteListUpdateRunnable(this)
    }

    /**
     * Read from the intent; like isSummary, it makes observeCurrentFolder rewrite the next folder
     * to initFolderGuid and initFolderName, then both flags are cleared.
     */
    private var isSpecifiedFolder = false

    /**
     * Lazy, so it is first built in initiateNoteItemListView, which runs after the view exists.
     */
    val adapter by lazy { `getAdapter_delegate$lambda$24`(this) }

    /**
     * Lazy; wired to the search animator in initiateSearchViewAdapter.
     */
    val searchAdapter by lazy { `getSearchAdapter_delegate$lambda$34`(this) }

    private val mSubTitleViewHelper by lazy { NoteSubTitleViewHelper() }

    /**
     * Runs the search enter and exit animations and owns the result list, the empty container and
     * the background mask.
     */
    internal val searchViewAnimatorHelper by lazy {
        SearchViewAnimatorHelper()
    }

    /**
     * Runs the alpha cycles on a note's highlight mask.
     */
    private val highLightAnimationHelper by lazy {
        HighLightAnimationHelper()
    }

    /**
     * The mode the adapter currently shows. observeNoteMode compares each incoming mode with it,
     * so the switch animation starts only on a real change.
     */
    private var isGridMode = false

    /**
     * Set when search opens. The next focus gain in two panes with AIGC busy consumes it and skips
     * the AIGC check that one time.
     */
    private var isFromSearchClick = false

    /**
     * Set after a move-to-recycle confirmation; the next updateTitle posts a toolbar update 100 ms
     * later and clears it.
     */
    private var isDeleteOperation = false

    /**
     * Created in onCreate when a context is available; tryStartDrag asserts it is non-null.
     */
    private var sysDragManager: SysDragManager? = null

    /**
     * Intent flag read in onActivityCreated; it is then reset in the intent. The local isSummary
     * in observeCurrentFolder is a different value.
     */
    private var isSummary = false

    /**
     * The action checkAIGCState held back most recently in two panes; the positive button of
     * dialog 32 runs it.
     */
    private var aigcInterruptAction: (() -> Unit)? = null

    /**
     * Set when the AI-ask row writes its query into the search box, so the onQueryTextChange that
     * follows does not hand the same query back to the adapter.
     */
    private var isAiAskQueryChange = false

    /**
     * Set when search ends and cleared when it opens; while set, onQueryTextChange treats any text
     * as empty.
     */
    private var isQueryTextCleared = false

    /**
     * Bottom system-bar inset stored by applyWindowInsets; setOS16BottomMenuBg sizes the strip to
     * it.
     */
    private var windowInsetsBottomValue = 0

    /** Trigger when destroying the WebView */
    private val webViewForceDestroyListener = object : WebViewDestroyListener {
        override fun onWebViewDestroyed() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onWebViewDestroyed")
            // Clears the selected note and the list's check mark.
            resetCheckedInfo()
        }
    }

    /**
     * Inflated only for summary folders in observeCurrentFolder; its views stay null otherwise, so
     * every use is a safe call.
     */
    private val viewStubCreateByAi = ViewStubCreateByAi()

    /**
     * Hides and shows the AIGC kit window around the interrupt dialog.
     */
    private val aigcTextHelper by lazy { NoteViewEditAigcTextHelper() }

    /**
     * Tapping a label switches the list to that folder.
     */
    private val labelAdapter by lazy { `getLabelAdapter_delegate$lambda$30`(this) }

    /**
     * Set by initiateSearchView; correctSearchViewState does nothing until it exists.
     */
    private var searchItem: MenuItem? = null

    /**
     * True while the sort animation runs; a list arriving then is kept in tempNotes instead of
     * starting a second animation.
     */
    private var isSortAnimateRunning = false

    /**
     * Index of the checked time entry in the group_sort_by submenu: 0 for create time, 1 for
     * update time (initiateSort).
     */
    private var mSubCheckedPositionByTime = SUB_UPDATE_TIME_POS

    /**
     * Index of the checked grouping entry in the same submenu: 2 groups by people, 3 does not.
     */
    private var mSubCheckedPositionByGroup = SUB_NOT_GROUP_POS

    /**
     * Focus handler of the search box. Losing focus keeps the search view in its no-content state
     * when the close button shows and destroys it otherwise; gaining focus leaves multi-select and
     * shows the search view.
     */
    private val searchViewFocusChangeListener =
        View.OnFocusChangeListener { v, hasFocus ->
            binding?.also {
                if (!hasFocus) {
                    // Whether the close button is visible decides between keeping and destroying
                    // the search view.
                    if (searchView?.searchView?.findViewById<View>(androidx.appcompat.R.id.search_close_btn)?.isVisible == true) {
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

    /**
     * Last IME visibility seen by applyWindowInsets or the search list's insets handler. A change
     * from shown to hidden in two panes posts a toolbar update.
     */
    private var imeVisible = false

    /**
     * 搜索视图对象
     */
    var searchView: COUISearchViewAnimate? = null

    /**
     * Registered with ThirdLogNoteManager in initCallBack and unregistered in onDestroyView.
     */
    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? =
        null

    /**
     * Shows the note guide tips on bound list items; destroyed in onDestroyView.
     */
    private var todoGuiderHelper: TodoOfflineGuiderHelper? = null

    /**
     * Note long-pressed in the search results; updateSearchNote re-opens it like the search pair's
     * note and then clears it.
     */
    private var searchLongClickNoteId: String? = null


    /**
     * Set by the save-new-note broadcast when the note is not yet in the list.
     * trySelectPendingOpenNote opens it once a later list contains it, and
     * updateNoteListSelectFallback logs it.
     */
    private var pendingOpenNoteId: String? = null

    /**
     * Title margin used in edit mode (updateBehavior), read once in onCreate.
     */
    private var supportTitleMarginStart = 0

    /**
     * Registered in initNoteBookLabel (removed first so repeated setup adds it only once) and
     * removed in onDestroy. A pop marks the notebook list as hidden and sends a data-changed
     * broadcast.
     */
    private val notebookFragmentBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChangeStarted(fragment: Fragment, pop: Boolean) {
            super.onBackStackChangeStarted(fragment, pop)
            val push = !pop
            NoteLoggers.untitledLogger.log(
                3, TAG, "onBackStackChangeStarted:$fragment, $push"
            )
            if (!push) {
                sharedViewModel.isNotebookListShow.value = false
                CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
            }
        }

        // Only the start of a back stack change matters here.
        override fun onBackStackChanged() {}
    }

    /**
     * The tab bar and the edit menu bars share this listener: the to-do tab switches tabs; an edit
     * menu item goes, in two panes with a note open beside the list, to the detail side through the
     * view model (it saves first), else to handleNavigationItemSelected. Returning true for every id
     * still marks the tapped item as selected.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onNavigationItemSelected: id:" + item.itemId)
        when (item.itemId) {
            R.id.to_do_list -> onNavigationTodoTabClick(item)
            else -> if (twoPane && hasTextOrPaintInDetail()) {
                // The detail pane saves first. The SAVE_NOTE_FINISHED broadcast later reads this
                // id back and calls handleNavigationItemSelected with it.
                noteViewModel.notifyDetailSaveData.value = item.itemId
            } else {
                handleNavigationItemSelected(item.itemId)
            }
        }
        true
    }

    /**
     * Runs when a target notebook is chosen in the move dialog. The selected notes come from
     * selectedNotesData, which moveNotes stored before it showed the dialog; runCatching swallows
     * any failure.
     */
    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = { info ->
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "chooseNotebookListener: ${info.newFolder}")
        runCatching {
            val selectedNotes = noteListViewModel.selectedNotesData?.first
            if (selectedNotes != null) {
                // From All notes the chooser has no previous folder (ChosenFolderInfo): the list's current folder is the source.
                val preFolder = info.preFolder?.let { FolderInfo(it) } ?: noteListViewModel.currentFolder.value
                mNoteListHelper?.setChangeFolderCallback(
                    activity,
                    preFolder,
                    selectedNotes,
                    FolderInfo(info.newFolder),
                    isAllNoteSelected()
                )
                // Records the move for the moved ids off the main thread.
                opsStatistic("01010103", selectedNotes.keys)
            }
        }
    }


    /**
     * Search terms used by the last openNote; a different list makes openNote update the selection
     * even for the note already selected.
     */
    private var lastSearchList: List<String>? = null

    /**
     * Returned by setBounceCallBack; dialog 21's positive button starts the refresh through it.
     */
    private var mCallBack: BounceCallBack? = null

    /**
     * Posted 200 ms after search opens, or after the box gains focus with AIGC idle.
     */
    @SuppressLint("RestrictedApi")
    private val showSearchSoftInputRunnable = Runnable {
        if (searchView != null) {
            searchViewAnimatorHelper.showIm(
                requireContext(), searchView!!, this
            )
        }
    }

    /**
     * Whether the shown folder is the recently deleted one, set in observeCurrentFolder. While it
     * is true, switchFolder sets the target folder's encrypted flag from the recent-delete
     * encryption status.
     */
    private var misRecentDeleteFolder = false

    /**
     * Watches the note status URI; registered in onCreate and unregistered in onDestroy.
     */
    private var recentDelNoteObserver: RecentDelNoteObserver? = null

    companion object {
        private const val TAG = "NoteListFragment"
        /**
         * Preference key that setGuideAlreadyClosed writes when the record switch tip is closed.
         */
        private const val KEY_RECORD_GUIDE_CLOSED = "record_switch_guide_closed"

        private const val LOADING_DEBOUNCE_TIME = 1000L
        private const val WECHAT_PACKAGE_NAME = "com.tencent.mm"

        private const val DELAY_TIME = 100L
        private const val NOTE_ANIMATION_DELAY = 1000L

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
         * Id of the last toolbar item tapped. The popup dismiss listener acts on edit or settings
         * only after the popup closes and then resets it to -1. It lives in the companion, so all
         * instances share it.
         */
        private var menuClickId = -1

        /**
         * Shared flag. When set, ensureFabIsVisibleWithDelay shows the paint button one second
         * later and clears it.
         */
        var isHideFloatingButton: Boolean = false

        /**
         * Ends the pull-to-refresh after the given delay in milliseconds (null means at once) and
         * announces the tip text to accessibility at once.
         */
        private fun handleRefreshTips(fragment: NoteListFragment, tipsAndDelay: Pair<String?, Int?>) {
            fragment.binding?.noteEditMenuStubSecondary?.postDelayed(
                { completeBounceRefresh(fragment) },
                tipsAndDelay.second?.toLong() ?: 0L
            )
            AccessibilityUtils.broadcastAccessibilityContent(
                fragment.binding?.noteEditMenuStubSecondary,
                tipsAndDelay.first
            )
        }

        private fun completeBounceRefresh(fragment: NoteListFragment) {
            // Closes the refresh header on the label container.
            fragment.binding?.notebookLabelContainer?.setRefreshCompleted()
        }

        /**
         * Reacts to each change of the shared storage permission state. It refreshes the label
         * container, the subtitle and the recent-delete bar from the current note count, then
         * search and the empty page. For example, a recently deleted folder with 3 notes shows the
         * bottom bar without animation.
         */
        internal fun handleStoragePermissionDenied(fragment: NoteListFragment, permissionDenied: Boolean) {
            fragment.binding?.notebookLabelContainer?.visibility = View.VISIBLE
            val isNotEmpty = fragment.adapter.noteItemCount > 0
            val isRecentDeleteFolder =
                FolderInfo.FOLDER_GUID_RECENT_DELETE == fragment.notebookAgent.getCurrentFolder()?.guid
            // With the cloud kit the subtitle goes through the guide manager; otherwise the plain
            // subtitle view is toggled. INVISIBLE keeps its space in the layout.
            if (ConfigUtils.isUseCloudKit()) {
                fragment.guideManager?.showSyncTipText(
                    if (isNotEmpty) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }, ""
                )
            } else {
                fragment.binding?.parentView?.visibility = if (isNotEmpty) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "NavigationAnimatorHelper storagePermissionDenied.observe: " +
                        "${(isRecentDeleteFolder && isNotEmpty)} , isEditMode() = ${fragment.isEditMode()}"
            )

            if (isRecentDeleteFolder && isNotEmpty) {
                fragment.mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(fragment.isEditMode())
            }

            fragment.correctSearchViewState()
            fragment.resetMainEmptyPage()
        }

        /**
         * Stores the sync flag, then queries the sync switch again. The query callback writes the
         * switch state into notifyDetailSaveData, the same LiveData that carries navigation item
         * ids, and reports the flag as its initial value.
         */
        private fun handleSyncEnableChanged(fragment: NoteListFragment, enable: Boolean) {
            fragment.mSyncEnable = enable
            fragment.guideManager?.let { guildManager ->
                val context = fragment.context
                val callback = object : SyncEnableCallback {
                    override fun onQuerySwitchState(swState: Int) {
                        fragment.noteViewModel.notifyDetailSaveData.value = swState
                    }

                    override fun getInitEnable(): Boolean {
                        return enable
                    }

                }
                // The cloud kit path needs both the guide manager and a context; the other path
                // asks SettingPresenter.
                if (guildManager.useCloudKit) {
                    val syncGuideManager = guildManager.cloudKitGuidManager
                    if (syncGuideManager != null && context != null) {
                        SyncSwitchStateRepository.querySwitchState(
                            context,
                            CloudSyncStateAdapter(callback, syncGuideManager)
                        )
                    }
                } else {
                    SettingPresenter.queryNoteSyncCloudStateTask(context, callback)
                }
            }
        }
        private const val ANIM_LABEL_FADE_OUT_DURATION: Long = 100
        private const val SHOW_SOFT_INPUT_DELAY: Long = 200


        private const val LOADING_DIALOG_DELAY_TIME = 1000L
        /**
         * Flashes the highlight mask on the item at itemIndex. An item off screen has no holder,
         * so nothing happens for it, and nothing happens in two panes.
         */
        private fun updateNoteListHighlight(fragment: NoteListFragment, itemIndex: Int) {
            val viewHolder = fragment.binding?.noteEditMenuStubSecondary?.findViewHolderForAdapterPosition(itemIndex) ?: return
            val contentView = viewHolder.itemView
            if (fragment.twoPane) return

            val highlightMask = contentView.findViewById<View>(R.id.highlight_mask)
            highlightMask?.background = ContextCompat.getDrawable(contentView.context, fragment.adapter.getItemHighLightRes(itemIndex))

            val haHelper = fragment.highLightAnimationHelper
            haHelper.alphaFactor = 0.8f
            highlightMask?.let {
                // The mask starts fully transparent and is then made visible, so the animation
                // starts from alpha 0 and rises toward alphaFactor.
                it.alpha = 0f
                it.visibility = View.VISIBLE
                // The counter is shared by all helpers, so it is reset before each new cycle.
                HighLightAnimationHelper.fadeCount = 0
                haHelper.startAlphaCycle(it)
            }
        }

        @JvmStatic
        fun updateNoteListWithData(fragment: NoteListFragment, richNoteItems: MutableList<RichNoteItem>) {
            // tempNotes holds a list that came in during the animation; it wins over the list
            // captured when the animation started.
            val data = fragment.tempNotes ?: richNoteItems

            // In list mode, insert a view type 9 item right after the topped notes if none exists yet
            if (!fragment.isGridMode && data.none { it.viewType == 9 }) {
                val topJoinedPos = data.filter { it.topTime > 0 }.size
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "changeSort isGridMode count:$topJoinedPos")
                data.add(topJoinedPos, RichNoteItem(9))
            }
            // Passing true makes handleDataToppedStatus also hand the result to setNoteItems,
            // which updates the adapter.
            fragment.handleDataToppedStatus(data, true)
            val hasData = fragment.adapter.noteItemCount != 0
            fragment.correctSearchViewState()
            fragment.initiateEmptyPageIfNeeded(hasData)
            fragment.resetMainEmptyPageAndSyncTips(hasData)
            fragment.changeSort = false
            fragment.isSortAnimateRunning = false
            fragment.tempNotes = null
        }

        private fun updateNoteListSelectFirst(fragment: NoteListFragment) {
            // Selects the first note, as a two-pane folder change asks 100 ms after the list
            // updates.
            fragment.trySelectFirstRichNote()
        }

        /**
         * A state with notes switches the list to the all-notes folder; an empty state leaves the
         * folder as it is.
         */
        internal fun updateRecentDelNoteStatus(fragment: NoteListFragment, isEmpty: Boolean) {
            if (!isEmpty) {
                fragment.switchToAllNoteFolder()
            }
        }

        /**
         * Binds the title behavior to the coordinator, app bar and list again, then replays a list
         * scroll so the title matches the current scroll position. It stops if any of the three
         * views is missing.
         */
        private fun updateNoteListBehavior(fragment: NoteListFragment) {
            fragment.behavior?.let { behavior ->
                val coordinator = fragment.binding?.noteList ?: return
                val appBar = fragment.binding?.appBar ?: return
                val recyclerView = fragment.binding?.noteEditMenuStubSecondary ?: return
                behavior.initBehavior(coordinator, appBar, recyclerView)
            }
            fragment.behavior?.onListScroll()
        }

        @JvmStatic
        fun newInstance() = NoteListFragment()

        /** The title behavior's list drag status, logged. */
        @JvmStatic
        fun onBehaviorChanged(isShow: Boolean) {
            // Logs the title behavior's list drag status.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "listDragStatusListener status isShow $isShow")
        }

        /** Applies a note list that waits for the pressed item now, rather than after its delay. */
        @JvmStatic
        fun runPendingUpdate(fragment: NoteListFragment) {
            // The delayed copy is removed first, so the held list is applied only once.
            fragment.view?.removeCallbacks(fragment.updateNoteListCallback)
            fragment.updateNoteListCallback.run()
        }

        /** A deferred refresh of the list: flipping dataRefresh makes its observers load again. */
        @JvmStatic
        fun refreshNoteList2(fragment: NoteListFragment) {
            // The value flips (null becomes true), so observers of dataRefresh always see a new
            // value and load the list again.
            fragment.noteListViewModel.dataRefresh.value = fragment.noteListViewModel.dataRefresh.value != true
        }

        /** A chosen notebook label: the list switches to that folder. */
        @JvmStatic
        fun onLabelFolderSelected(fragment: NoteListFragment, folder: Folder): Any {
            fragment.switchFolder(folder)
            return Unit
        }

        /** Encrypts or decrypts the current notebook, as a deferred action asks. */
        @JvmStatic
        fun encryptCurrentNotebookAction(fragment: NoteListFragment, isOnResume: Boolean): Any {
            fragment.encryptOrDecryptCurrentNotebook(isOnResume)
            return Unit
        }

        /** Selects the first note when nothing is selected. */
        @JvmStatic
        fun runSelectFallback(fragment: NoteListFragment) {
            fragment.updateNoteListSelectFallback()
        }

        /** A drag event of notes dragged out of the list, as the list's drag listener gets it. */
        @JvmStatic
        fun onTryStartDragEvent(
            canDragOut: Boolean?,
            dragView: View,
            fragment: NoteListFragment,
            dragItems: List<*>,
            listenerView: View,
            event: DragEvent
        ): Boolean = fragment.onDragOutEvent(canDragOut, dragView, dragItems, listenerView, event)

        /** The storage permission state that the refresh and permission observers watch. */
        @JvmStatic
        fun onRefreshAndPermissionChanged(fragment: NoteListFragment, permissionDenied: Boolean) {
            handleStoragePermissionDenied(fragment, permissionDenied)
        }

        /** The shared search state, as the list's search observer sees it. */
        @JvmStatic
        fun onSearchListStateObserved(fragment: NoteListFragment, isSearch: Boolean) {
            fragment.onSearchListState(isSearch)
        }

        /** The notebooks that the search results name. */
        @JvmStatic
        fun onRichNoteListChanged(fragment: NoteListFragment, folders: List<FolderItem>): Any {
            fragment.observeFolders(folders)
            return Unit
        }

        // The entry points of the list's observers (initiateObservers): each hands the observed
        // value to the list's handler of that value.

        /** The notebook chosen as current (the notebook agent's folder events). */
        @JvmStatic
        fun onCurrentFolderObserved(fragment: NoteListFragment, folder: Folder) {
            fragment.observeCurrentNotebook(folder)
        }

        /** The shared tab index. */
        @JvmStatic
        fun onNoteCountObserved(fragment: NoteListFragment, tabIndex: Int?): Any {
            fragment.observeCurrentTabIndex(tabIndex)
            return Unit
        }

        /** The note mode (grid or list): the list switches its layout once per change. */
        @JvmStatic
        fun onSyncStateObserved(fragment: NoteListFragment, isGrid: Boolean): Any {
            fragment.observeNoteMode(isGrid)
            return Unit
        }

        /** The haveNotes answer of correctSearchViewState: whether the search item is enabled. */
        @JvmStatic
        fun updateSearchItemEnabledState(fragment: NoteListFragment, hasNotes: Boolean): Any {
            // A user who has not accepted the user notice cannot start a search.
            val isNotAgreeUserNotice = !PrivacyPolicyHelper.isAgreeUserNotice(fragment.context)
            val isSearch = fragment.sharedViewModel.isSearch.value ?: false
            // Search stays usable while searching, otherwise it needs notes, no edit mode and an accepted notice
            fragment.searchItem?.isEnabled = (hasNotes && !fragment.isEditMode() && !isNotAgreeUserNotice) || isSearch
            return Unit
        }

        /** Posted after the view's first layout (onViewCreated). */
        @JvmStatic
        fun onViewCreatedDeferred(fragment: NoteListFragment) {
            updateNoteListBehavior(fragment)
        }

        /** Posted 100 ms after a configuration change, once the new layout is measured. */
        @JvmStatic
        fun onConfigurationChangedInternal(fragment: NoteListFragment) {
            updateNoteListBehavior(fragment)
        }

        /** Posted 100 ms after a multi-window mode change: the title bar follows the new window. */
        @JvmStatic
        fun onMultiWindowModeChangedInternal(fragment: NoteListFragment) {
            fragment.behavior?.updateToolbar()
        }

        /** The list's window insets (initiateWindowInsets' listener on the coordinator). */
        @JvmStatic
        fun onWindowInsetsApplied(fragment: NoteListFragment, v: View, insets: WindowInsetsCompat): Any {
            fragment.applyWindowInsets(v, insets)
            return Unit
        }

        /** A tool bar item, run once the AIGC state check lets it through. */
        @JvmStatic
        fun onToolbarMenuItemClick(fragment: NoteListFragment, menu: MenuItem): Any {
            fragment.onMenuItemClickListener(menu)
            return Unit
        }

        /** The bottom navigation's item listener. */
        @JvmStatic
        fun onMenuItemSelected(fragment: NoteListFragment, item: MenuItem): Boolean =
            fragment.onItemSelectedListener.onNavigationItemSelected(item)

        /** A notebook chosen in the notebook chooser. */
        @JvmStatic
        fun onNotebookChosen(fragment: NoteListFragment, info: ChosenFolderInfo): Any {
            fragment.chooseNotebookListener(info)
            return Unit
        }

        /** Before the tool bar's overflow menu shows: the chosen sort entries get their check icon. */
        @JvmStatic
        fun setupToolbarOverflowMenu(fragment: NoteListFragment, overflowMenuView: COUIActionMenuView, popupWindow: COUIPopupListWindow) {
            // Kept so onGroupSortByClick can attach its submenu listener to this popup.
            fragment.mToolbarOverflowPopupWindow = popupWindow
            for (item in popupWindow.itemList) {
                when (item.id) {
                    R.id.group_sort_by -> {
                        // Both indices point into the same submenu (0–1 time, 2–3 grouping), so
                        // one time entry and one grouping entry are checked each time the popup
                        // opens.
                        val timeItem = item.subMenuItemList[fragment.mSubCheckedPositionByTime]
                        val groupItem = item.subMenuItemList[fragment.mSubCheckedPositionByGroup]
                        timeItem.isChecked = true
                        timeItem.stateIcon = ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected)
                        groupItem.isChecked = true
                        groupItem.stateIcon = ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected)
                    }
                    // The top-level sort entries only get the icon here;
                    // updateToolbarMenuBySortRule sets their checked state.
                    R.id.sort_create_time -> {
                        if (item.isChecked) {
                            item.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                        }
                    }
                    R.id.sort_update_time -> {
                        if (item.isChecked) {
                            item.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                        }
                    }
                }
            }
        }

        /** A tapped notebook label: the list switches to that folder. */
        @JvmStatic
        fun onLabelFolderClick(fragment: NoteListFragment, position: Int, folder: Folder): Any {
            fragment.switchFolder(folder)
            return Unit
        }

        /** The lazy bodies of [searchMenuHelper], [adapter], [searchAdapter] and [labelAdapter] (NoteListSupplier, ...). */
        @JvmStatic
        fun `getSearchMenuHelper_delegate$lambda$32`(fragment: NoteListFragment) = SearchMenuHelper(fragment)

        @JvmStatic
        fun `getAdapter_delegate$lambda$24`(fragment: NoteListFragment) = RichNoteListAdapter(fragment.requireContext())

        @JvmStatic
        fun `getSearchAdapter_delegate$lambda$34`(fragment: NoteListFragment) = RichNoteSearchAdapter(fragment.requireContext())

        @JvmStatic
        fun `getLabelAdapter_delegate$lambda$30`(fragment: NoteListFragment) =
            NoteBookLabelAdapter { position, folder -> onLabelFolderClick(fragment, position, folder) }

        /** The title behavior's list-scroll check (NoteListStateSupplier 1): only once the list has had data. */
        @JvmStatic
        fun `isBehaviorEnabled$lambda$14`(fragment: NoteListFragment): Boolean = fragment.hasBeenSetData

        /** The result of encrypting or decrypting the current notebook, read against the fragment's own resumed state. */
        @JvmStatic
        fun onNoteEncryptResult(fragment: NoteListFragment, isSuccess: Boolean): Any =
            `encryptOrDecryptCurrentNotebook$lambda$11`(fragment, fragment.isOnResume, isSuccess)

        /** encryptOrDecryptCurrentNotebook's result callback, with the isOnResume that call was given. */
        @JvmStatic
        fun `encryptOrDecryptCurrentNotebook$lambda$11`(fragment: NoteListFragment, isOnResume: Boolean, isSuccess: Boolean): Any {
            // A failure while resumed moves the list to the folder with this fixed guid, the guid
            // observeCurrentFolder gives a folder whose name is the all-notes string. If no folder
            // has it, setCurrentFolder receives null.
            if (!isSuccess && isOnResume) {
                val folder = fragment.notebookAgent.getFolders().firstOrNull {
                    it.guid == "10000000_0000_0000_0000_000000000000"
                }
                fragment.notebookAgent.setCurrentFolder(folder)
            }
            return Unit
        }

        /** The current notebook's new encrypted state (encryptOrDecryptCurrentNotebook). */
        @JvmStatic
        fun onNoteEncryptChanged(fragment: NoteListFragment, encrypted: Boolean): Any {
            // Stores the new state on the current folder object, then hands that folder to
            // removeFolder.
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "callBack encrypted recentdelete: $encrypted")
            val folder = fragment.notebookAgent.getCurrentFolder()
            folder?.encrypted = if (encrypted) 1 else 0
            fragment.notebookAgent.removeFolder(folder)
            return Unit
        }

        /** Whether the item click helper handles a position: header views are left out. */
        @JvmStatic
        fun shouldInterceptItemClick(position: Int, fragment: NoteListFragment): Boolean =
            !fragment.adapter.isHeaderView(position)

        // The end callbacks of the navigation bars' show and dismiss animations
        // (updateNavigationViewMenuWithAnim): the OS16 bottom menu background follows the bar.
        @JvmStatic
        fun updateNavigationViewMenu(fragment: NoteListFragment): Any = fragment.setOS16BottomMenuBg()

        @JvmStatic
        fun updateNavigationMenuWithAnimLater(fragment: NoteListFragment): Any = fragment.setOS16BottomMenuBg()

        @JvmStatic
        fun updateNavigationMenuWithAnimAgain(fragment: NoteListFragment): Any = fragment.setOS16BottomMenuBg()

        /** The encrypted folder's authentication result (switchFolder): on success the folder opens. */
        @JvmStatic
        fun switchFolderInternal(fragment: NoteListFragment, folder: Folder, success: Boolean): Any {
            // The flag makes the next updateNoteList scroll to the top and expand the title.
            if (success) {
                fragment.noteListViewModel.isChangeFolderFromChoiceFolder = true
                fragment.notebookAgent.setCurrentFolder(folder)
            }
            return Unit
        }

        /** The delayed scroll to a pending note's position (NoteListTask kind 0). */
        @JvmStatic
        fun updateNoteListItemAtPosition(position: Int, fragment: NoteListFragment) {
            fragment.updateNoteListAfterDelay(position, fragment)
        }

        /** The follow-up after the scroll to a note's position: the item is highlighted. */
        @JvmStatic
        fun updateNoteListByPosition(position: Int, fragment: NoteListFragment) {
            updateNoteListHighlight(fragment, position)
        }

        /** The search results are to be refreshed (the shared isNeedUpdateSearchRes). */
        @JvmStatic
        fun onSearchListChanged(fragment: NoteListFragment, needUpdate: Boolean): Any {
            // Only in two panes while searching is the current text posted again, so its observer
            // runs the search once more; a null text becomes empty.
            if (needUpdate && fragment.twoPane && fragment.sharedViewModel.isSearch.value == true) {
                fragment.noteListViewModel.searchText.postValueSafe(fragment.noteListViewModel.searchText.value ?: "")
            }
            return Unit
        }

        /** The choice made in the search enhancement dialog (onSearchViewClick); search opens after it. */
        @JvmStatic
        fun onSearchViewClicked(fragment: NoteListFragment, toggle: Boolean): Any {
            // The dialog choice is stored in preferences and in both search managers, the dialog
            // is marked as shown so it will not ask again, and search opens whatever the choice
            // was.
            val context = fragment.context
            val isAgree = toggle.toString()
            context?.let {
                StatisticsUtils.setEventTriggered(it, "2001003", "event_dmp_agree_or_disagree", "is_agree", isAgree)
            }
            PrivacyPolicyHelper.setDmpSearchAgreeStatus(context, toggle)
            PrivacyPolicyHelper.setDmpSearchDialogShowStatus(context, true)
            NoteSearchManager.updatePermissionsAgree(toggle)
            TodoSearchManager.updateDmpSearchAgreeStatus(toggle)
            fragment.isSearchViewClick()
            return Unit
        }

        /** The refresh's end tips and delay (completeRefreshWithTipsAndDelay). */
        @JvmStatic
        fun onRefreshPermissionTips(fragment: NoteListFragment, tipsAndDelay: Pair<String?, Int?>): Any {
            handleRefreshTips(fragment, tipsAndDelay)
            return Unit
        }

        // The initializers of the list's view models' owners and lazy members, as the other packages'
        // suppliers call them.
        @JvmStatic
        fun getSharedViewModelOwner(fragment: NoteListFragment): ViewModelStoreOwner = fragment.requireActivity()

        @JvmStatic
        fun getNoteViewModelStoreOwner(fragment: NoteListFragment): ViewModelStoreOwner = fragment.requireParentFragment()

        @JvmStatic
        fun getNoteMarginViewModelOwner(fragment: NoteListFragment): ViewModelStoreOwner = fragment.requireParentFragment()

        @JvmStatic
        fun getEditMenuStub(fragment: NoteListFragment): ViewStub? =
            fragment.requireView().findViewById<ViewStub>(R.id.edit_menu_stub)

        @JvmStatic
        fun getUpdateNoteListCallback2(fragment: NoteListFragment): Runnable = NoteListUpdateRunnable(fragment)

        @JvmStatic
        fun createSearchHelper(fragment: NoteListFragment): SearchMenuHelper = SearchMenuHelper(fragment)

        @JvmStatic
        fun getSubTitleViewHelper(): NoteSubTitleViewHelper = NoteSubTitleViewHelper()

        @JvmStatic
        fun getSearchViewAnimatorHelper2(): SearchViewAnimatorHelper = SearchViewAnimatorHelper()

        @JvmStatic
        fun getHighLightAnimationHelper3(): HighLightAnimationHelper = HighLightAnimationHelper()

        @JvmStatic
        fun getAigcTextHelper2(): NoteViewEditAigcTextHelper = NoteViewEditAigcTextHelper()

        /** The empty block that tryShowSoftwareInSearchMode hands to checkAIGCState. */
        @JvmStatic
        fun showSoftwareInSearchMode(): Any = Unit

        /** The empty block that the search box's focus handler hands to checkAIGCState (two panes). */
        @JvmStatic
        fun provideDefaultValue(): Any = Unit

        /** The authentication before a tapped encrypted note opens (onNoteItemClick). */
        @JvmStatic
        fun onNoteItemClickInternal(fragment: NoteListFragment, itemLocalId: String, flag: Boolean): Any {
            // A failed authentication leaves the note closed.
            if (flag) {
                fragment.openEncryptedNote(itemLocalId)
            }
            return Unit
        }

        /** A list item's data is bound: the note guide tips may show on it (setOnDataLoadedListener). */
        @JvmStatic
        fun onItemClick(fragment: NoteListFragment, noteViewHolder: NoteViewHolder): Any {
            NoteLoggers.untitledLogger.debug("NoteListFragment", "setOnDataLoadedListener mIsShowHeader=" + fragment.adapter.mIsShowHeader)
            // Shows the note guide tips on the holder whose data was just bound.
            fragment.todoGuiderHelper?.tryShowNoteGuideTips(noteViewHolder)
            return Unit
        }

        /** A tapped note, once the AIGC state check lets the click through (listItemClick). */
        @JvmStatic
        fun onListItemClick(fragment: NoteListFragment, view: View, holder: RecyclerView.ViewHolder, guid: String?): Any {
            // A null guid becomes an empty id.
            fragment.onNoteItemClick(view, holder as NoteViewHolder, guid ?: "")
            return Unit
        }

        /** Posted by initBehavior: the title behavior is set up once the list is laid out. */
        @JvmStatic
        fun onBehaviorStateChanged(fragment: NoteListFragment) {
            // The behavior is bound only when it and all three views exist; otherwise nothing
            // happens.
            val titleBehavior = fragment.behavior ?: return
            val viewBinding = fragment.binding ?: return
            val noteList = viewBinding.noteList ?: return
            val appBarLayout = viewBinding.appBar ?: return
            val recyclerView = viewBinding.noteEditMenuStubSecondary ?: return
            titleBehavior.initBehavior(noteList, appBarLayout, recyclerView)
        }

        /** Posted after the first data load: the sync guide and the TBL core come up. */
        @JvmStatic
        fun onNoteItemListViewReady(fragment: NoteListFragment) {
            // Runs once, after the first data load (setNoteItems' compareAndSet on the shared
            // first-load flag).
            fragment.initSyncGuideManagerWrapper()
            (fragment.activity as? MainActivity)?.observeTbl()
            TBLSdkUtils.coreReadyLiveData.postValueSafe(true)
        }

        /** The secondary bar has finished showing (updateNavigationViewMenuWithAnim). */
        @JvmStatic
        fun onNavigationMenuAnimDone(fragment: NoteListFragment): Any {
            // The secondary bar is now on screen: a saved dialog of type 14 or 17 is rebuilt if a
            // rebuild is pending (checkShowDialog checks isCreateDialog).
            if (fragment.noteListViewModel.dialogType == 14
                || fragment.noteListViewModel.dialogType == 17
            ) {
                fragment.checkShowDialog()
            }
            return Unit
        }

        @JvmStatic
        fun updateNavigationMenuWithAnim(fragment: NoteListFragment): Any = fragment.setOS16BottomMenuBg()

        /** The list's current folder. */
        @JvmStatic
        fun onFolderInfoChanged(fragment: NoteListFragment, folder: FolderInfo): Any {
            fragment.observeCurrentFolder(folder)
            return Unit
        }

        /** The group-by-people flag. */
        @JvmStatic
        fun onEditModeChanged(fragment: NoteListFragment, groupByPeople: Boolean): Any {
            fragment.observeGroupByPeople(groupByPeople)
            return Unit
        }

        /** The list's notes. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun handleObservedNoteList(fragment: NoteListFragment, notes: List<*>?): Any {
            // Unchecked cast from the observer's generic list.
            fragment.observeRichNoteItemList(notes as List<RichNoteItem>?)
            return Unit
        }

        /** The selected notes and whether they are all topped. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onInitiateObserversPair(fragment: NoteListFragment, selected: Pair<*, *>?) {
            (selected as Pair<Map<String, RichNoteItem.NoteType>, Boolean>?)?.let { fragment.observeSelectedNotes(it) }
        }

        /** Whether every note is selected: the tool bar's select state follows. */
        @JvmStatic
        fun onNoteListStateChanged(fragment: NoteListFragment, allSelected: Boolean) {
            fragment.observeToolbarSelect(allSelected)
        }

        /** The height of the list's place holder. */
        @JvmStatic
        fun onPlaceHolderHeightChanged(height: Int, fragment: NoteListFragment): Any {
            fragment.observePlaceHolderHeight(height)
            return Unit
        }

        /** The note selection mode. */
        @JvmStatic
        fun handleObservedFlag(fragment: NoteListFragment, isEnter: Boolean): Any {
            fragment.observeSelectionMode(isEnter)
            return Unit
        }

        /** A request to turn to the all-notes folder. */
        @JvmStatic
        fun onSyncStateChanged(fragment: NoteListFragment, turnToAllNotes: Boolean): Any {
            fragment.observeRecentDeleteFlag(turnToAllNotes)
            return Unit
        }

        /** The page scroll state: the title scales only while the pages are idle. */
        @JvmStatic
        fun onNoteListFlagChanged(fragment: NoteListFragment?, idle: Boolean?) {
            // A null state counts as not idle and turns scaling off.
            fragment?.observeScaleEnable(idle == true)
        }

        @JvmStatic
        fun canScrollVertically(fragment: WeakReference<NoteListFragment>): Boolean {
            // A fragment that has been collected counts as not scrollable.
            return fragment.get()?.canScrollVertically() ?: false
        }

        @JvmStatic
        fun prepareLayoutManager(fragment: NoteListFragment) : NoteStaggeredGridLayoutManager {
            // The layout manager holds the fragment only through a weak reference. It starts with
            // two columns (initiateNoteItemListView then sets the real span count) and refuses to
            // scroll vertically while the refresh header is refreshing.
            val reference = WeakReference(fragment)
            return object : NoteStaggeredGridLayoutManager(2, RecyclerView.VERTICAL) {
                override fun canScrollVertically(): Boolean {
                    return Companion.canScrollVertically(reference)
                }
            }
        }

        @JvmStatic
        fun prepareTextChangeListener(fragment: NoteListFragment) : SearchView.OnQueryTextListener {
            // Forwards to mQueryListener through a weak reference. Once the fragment is gone it
            // returns false, which leaves the search view's default handling in place.
            val reference = WeakReference(fragment)
            return object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return reference.get()?.mQueryListener?.onQueryTextSubmit(query) ?: false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return reference.get()?.mQueryListener?.onQueryTextChange(newText) ?: false
                }
            }
        }

        @JvmStatic
        fun prepareStatusChangedListener(fragment: NoteListFragment) : ThirdLogNoteManager.StatusChangeListener {
            val reference = WeakReference(fragment)
            // The listener holds the fragment weakly, so the manager's registration does not keep
            // it alive.
            return NoteListStatusChangedListener(reference)
        }
    }

    /**
     * True when the list holds content this build may not support: a global protocol-version flag,
     * an unsupported feature list, a list item whose feature list is high-version, or paint data
     * with an unsupported feature. It stops at the first hit.
     */
    private fun calIsHigherVersion(): Boolean {
        if (NoteProtocolVersionUtil.hasNotSupportProtocolVersionFlag()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "calIsHigherVersion: hasNotSupportProtocolVersionFlag")
            return true
        }
        if (NoteProtocolVersionUtil.hasNotSupportFeatureList()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "calIsHigherVersion: hasNotSupportFeatureList")
            return true
        }
        // Iterates a copy of the adapter's real items.
        adapter.mRealNoteItems.toMutableList().forEachIndexed { _, item ->
            if (item.featureList?.let { NoteFeatureUtil.isHighVersion(it) } == true) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "richNote isHighVersion SUPPORT_STRUCT_VERSION:")
                return true
            }
            val paintData = item.paintData
            if (paintData != null && PaintNoteFeatureUtil.hasUnsupportFeature(paintData)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "paintNote isHighVersion SUPPORT_STRUCT_VERSION:")
                return true
            }
        }
        return false
    }

    private fun canScrollVertically(): Boolean {
        // Scrolling is blocked only while the refresh header is refreshing; a missing binding also
        // returns false.
        return binding?.notebookLabelContainer?.isRefreshing == false
    }

    /**
     * Flips grid and list mode: it writes 1 for grid and 0 for list under home_page_mode with a
     * synchronous commit, pushes the new mode into noteMode (observeNoteMode animates the switch)
     * and retitles the item to offer the other mode.
     */
    private fun changeMode(context: Context, menu: MenuItem) {
        val isGridMode = sharedViewModel.isGridMode()
        val newMode = !isGridMode
        if (newMode) {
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
        // No data-changed broadcast while a sync runs.
        if (isSyncing) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "syncing and no need to trigger sync operation")
        } else {
            CloudSyncTrigger.sendDataChangedBroadcast(context)
        }
        // Records the old mode, 1 when leaving grid.
        StatisticsUtils.setEventSwitchNote(context, if (isGridMode) 1 else 0)
    }

    /**
     * Gate for user actions. In a single pane, after runs at once. In two panes the action is
     * first stored in aigcInterruptAction. With checkGuid set and the tapped note already
     * selected, nothing runs. With an AIGC operation not idle, dialog 32 asks and the kit window
     * hides, and the action runs only from the dialog's positive button. Otherwise it runs now.
     */
    fun checkAIGCState(
        tag: String? = null,
        guid: String? = null,
        checkGuid: Boolean = false,
        after: () -> Unit
    ) {
        if (!twoPane) {
            after()
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "checkAIGCState $tag with checkGuid:$checkGuid")
        aigcInterruptAction = after
        if (noteViewModel.isSelectedRichNote(guid) && checkGuid) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "abort open when excute aigc click same item return")
            return
        }
        if (sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "abort open when excute aigc")
            lifecycleScope.launch(Dispatchers.Main) {
                // The factory is created on first use.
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

    /** Once the sync switch is closed, the data's sync status is changed off the main thread. */
    private suspend fun closeCloudSyncChangeResult() {
        withContext(Dispatchers.IO) {
            CloudkitDataStatusHelper.changeDataStatus()
        }
    }

    /** The to-do tab of the list's navigation bar shows the main page's to-do list. */
    @Suppress("UNUSED_PARAMETER")
    private fun onNavigationTodoTabClick(item: MenuItem) {
        (parentFragment as? MainFragment)?.viewPager?.currentItem = MainActivity.TODO_INDEX
    }

    /**
     * Runs when no privacy consent allows cloud sync. It records the revocation event and closes
     * the sync switch; on success the data's sync status is changed on the IO dispatcher.
     */
    private fun closeCloudSyncIfPrivacyNotAgreed() {
        val context = context ?: return
        OplusTrack.onCommon(context, "2001038", "event_revocation_privacy_policy_click", null)
        SyncSwitchStateRepository.closeSyncSwitch(context, viewLifecycleOwner, object : SyncSwitchStateRepository.ChangeSyncSwitchResultListener {
            override fun changeSyncSwitchResult(isSuccess: Boolean, errorMessage: String?) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "NoteListFragment", "sync setting close switch success $isSuccess")
                if (isSuccess) {
                    lifecycleScope.launch {
                        closeCloudSyncChangeResult()
                    }
                }
            }

            // A device without the cloud kit switch has nothing to close.
            override fun noSupportCloudKitSwitch() {
            }
        })
    }

    /**
     * Rebuilds the dialog that onSaveInstanceState recorded (type and extra are kept in the view
     * model) and clears isCreateDialog so the rebuild happens once.
     */
    private fun checkShowDialog() {
        if (noteListViewModel.isCreateDialog) {
            if (this.mDialogFactory == null) {
                initDialogFactory()
            }
            this.mDialogFactory?.rebuildAlertDialog(true, noteListViewModel.dialogType, noteListViewModel.dialogExtra, false)
            noteListViewModel.isCreateDialog = false
        }
    }

    /**
     * While the delete confirmation shows, deleteNoteItems runs again for the current selection
     * with the current all-selected flag; it runs when the all-selected state changes
     * (observeToolbarSelect).
     */
    private fun correctDialogShow() {
        if (this.mDeleteDialog?.isShowing == true) {
            noteListViewModel.selectedNotes.value?.let { map ->
                this.mNoteListHelper?.deleteNoteItems(map.first, isAllNoteSelected(), false)
            }
        }
    }

    /**
     * Compares the current width class with the stored one; with no activity it only logs.
     */
    private fun checkIfWindowSizeChanged() {
        val activity = this.activity
        if (activity != null) {
            val newWindowSize = ResponsiveUiHelper2.getWindowSizeClass(activity, null)
            if (this.preWindowWidthSize != newWindowSize) {
                this.onWindowSizeClassChanged(newWindowSize)
                this.preWindowWidthSize = newWindowSize
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "checkIfWindowSizeChanged activity is null")
        }
    }

    /**
     * The right fade is used only on special device types (isSpecialDeviceType) and never while a
     * right fade already runs.
     */
    private fun checkIfLastItemIsCovered() {
        if (isInRightFadingAnimation) {
            return
        }
        if (isSpecialDeviceType()) {
            rightFadeOfFloat()
        }
    }

    /**
     * Starts the left fade unless one is already running.
     */
    private fun checkIfFirstItemIsCovered() {
        if (isInLeftFadingAnimation) {
            return
        }
        leftFadeOfFloat()
    }

    /**
     * The item offers the opposite of the folder's current state: decrypt for an encrypted folder,
     * encrypt otherwise.
     */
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


    /**
     * Example: 0 selected disables move, delete, recover, encrypt and top, and top offers topping;
     * 3 selected that are all topped enables them and top offers cancelling.
     */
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
                        item.isEnabled = selectCount > 0
                    }
                    R.id.note_encrypted -> {
                        item.isEnabled = selectCount > 0
                        correctEncryptMenuState(item)
                    }
                    R.id.note_topped -> {
                        item.isEnabled = selectCount > 0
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

    /**
     * Handles each new folder list. The filter also updates the current folder when its name or
     * encryption changed and sets the recently deleted folder's encrypted flag from the status
     * provider, and it runs for every folder, even those it drops. Encrypted folders leave the
     * label strip, while the adapter still gets the full list. The launch folder, if any, opens
     * last.
     */
    private fun changeFoldersOfDeleteEncrypt(newFolders: List<Folder>) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "changeFoldersOfDeleteEncrypt")
        val noteListCurrentFolder = noteListViewModel.currentFolder.value?.toFolder()
        val newListFolders = newFolders.filter {
            updateCurrentFolderIfNeed(noteListCurrentFolder, it)
            if (FolderFactory.isRecentDeleteFolder(it)) {
                context?.let { context ->
                    it.encrypted = if (NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(context)) 1 else 0
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "isRecentDeleteFolder")
            }
            !it.isEncrypted
        }
        initInfoNotifyControllerWrapper()
        initSyncGuideManagerWrapper()
        labelAdapter.refresh(newListFolders.toMutableList())
        refreshIsAllSyncSwitchClosedState(newListFolders)
        adapter.setFolderList(newFolders)
        labelAdapter.scrollToCheckedPosition()
        NoteCardWidgetProvider.instance.postUIToCard(false)
        switchToInitFolderIfNeeded()
    }

    /**
     * Tells whether the topped header or the separator moved between two lists. For example, old
     * (0, 3) and new (0, 4) counts as changed. Two lists that both start with a group-by-people
     * item count as unchanged.
     */
    private fun checkTopStateChange(oldList: List<RichNoteItem>, newList: List<RichNoteItem>): Boolean {
        val (oldTopIndex, oldNormalIndex) = findTopOtherPosition(oldList)
        val (newTopIndex, newNormalIndex) = findTopOtherPosition(newList)
        if ((oldTopIndex == newTopIndex && oldNormalIndex == newNormalIndex)
            || (newList.firstOrNull()?.tag == RichNoteItem.TAG.GROUP_BY_PEOPLE && oldList.firstOrNull()?.tag == RichNoteItem.TAG.GROUP_BY_PEOPLE)
        ) {
            return false
        }
        return true
    }


    /**
     * Builds the bars first if needed, then applies the same item states to both.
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
     * Asks the view model, inside the fragment's scope, whether notes exist; the answer sets
     * whether the search item is enabled.
     */
    private fun correctSearchViewState() {
        if (searchItem == null) {
            return
        }
        noteListViewModel.haveNotes(lifecycleScope) { hasNotes -> updateSearchItemEnabledState(this, hasNotes) }
    }

    /**
     * Example: 5 of 5 real notes selected shows the all-selected title; 2 of 5 shows the count
     * title; 0 shows the select prompt. Outside selection mode only the toolbar update is posted.
     */
    private fun correctTitleInfo(selectedSize: Int, isSelectionMode: Boolean) {
        if (isSelectionMode) {
            if (selectedSize == 0) {
                binding?.let {
                    it.headerRoot?.setText(R.string.memo_select_note)
                }
            } else {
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
     * z is true on the entering path from toolbarAnimation's end; it only enables cancel, shows
     * select-all and evens out their padding. Otherwise visibility follows edit mode and folder
     * kind: sort entries for ordinary folders, group_sort_by only for call summary folders. It
     * returns early when any of the eleven items is missing.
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
        if (findItem == null || findItem2 == null || findItem3 == null || findItem4 == null || findItem5 == null || findItem6 == null || findItem7 == null || findItem8 == null || findItem9 == null || findItem10 == null || findItem11 == null) {
            return
        }
        val editMode = isEditMode()
        val haveNotes = hasNotesInCurrentFolder()
        val allNoteSelected = isAllNoteSelected()
        val isSearch = sharedViewModel.isSearch.value ?: false
        val isCallSummaryFolder = FolderFactory.isCallSummaryFolder((noteListViewModel.currentFolder.value as FolderInfo?)?.guid)
        if (z) {
            findItem.isEnabled = true
            findItem2.isVisible = true
            binding?.tabDividerLine?.menuView?.findViewById<View>(
                R.id.cancel
            )?.let { view ->
                val max = maxOf(view.paddingStart, view.paddingEnd)
                // Uses the larger of the two side paddings on both sides.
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
            findItem9.isVisible = !editMode && !isCallSummaryFolder
            findItem10.isVisible = !editMode && !isCallSummaryFolder
            findItem11.isVisible = !editMode && isCallSummaryFolder
            if (!isEditMode()) {
                binding?.tabDividerLine?.setIsTitleCenterStyle(false)
            }

        }
        val cancelMenu = binding?.tabDividerLine?.menuView?.findViewById<View>(R.id.cancel)
        if (findItem.isEnabled) {
            findItem.setTitle(R.string.cancel)
            cancelMenu?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            // An empty title marks cancel as inactive; the menu click handlers test for it and
            // accessibility skips the view.
            findItem.setTitle("")
            cancelMenu?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        findItem2.setTitle(if (allNoteSelected) R.string.deselect_all else R.string.select_all)
        // Title scaling is on only with notes and outside search.
        behavior?.setScaleEnable(haveNotes && !isSearch)
        updateUpdateToolbarWhenTextChange()
    }

    /**
     * Retitles select-all from the all-selected state; the toolbar update is posted only in
     * selection mode.
     */
    internal fun correctToolbarSelect() {
        val menu = binding?.tabDividerLine?.menu
        if (menu == null || menu.size() == 0) {
            return
        }
        val findItem = menu.findItem(R.id.select_all) ?: return
        findItem.setTitle(if (isAllNoteSelected()) R.string.deselect_all else R.string.select_all)
        if (sharedViewModel.noteSelectionMode.value == true) {
            updateUpdateToolbarWhenTextChange()
        }
    }

    private fun correctToppedMenuState(menuItem: MenuItem, topState: Boolean) {
        menuItem.setTitle(if (topState) R.string.option_note_cancel_toped else R.string.option_note_top)
        menuItem.setIcon(
            if (topState) R.drawable.color_menu_ic_un_topped else R.drawable.color_menu_ic_topped
        )
    }

    /**
     * When the current folder is the all-notes folder, the lookup is made again with null, and the
     * new note goes into whatever folder that lookup returns.
     */
    private fun createNewNote(isStylusTouch: Boolean, isPaint: Boolean, fab: View?) {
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

    /**
     * Opens the quick paint screen for the current folder; without a current folder nothing opens.
     */
    private fun createPaintNote() {
        (noteListViewModel.currentFolder.value as FolderInfo?)?.let { folderInfo ->
            PaintActivity.startInternalQuickPaint(activity, folderInfo.guid)
        }
    }

    /**
     * Collects every recycled note in the list; when there are none, nothing happens. The set
     * becomes both the live selection and the saved selection, then deleteMarkNoteItems runs with
     * all-selected set to true, followed by a data-changed broadcast.
     */
    private fun deleteAll() {
        val hashMap = HashMap<String, RichNoteItem.NoteType>()
        noteListViewModel.richNoteItemList.value?.let { list ->
            for (item in list) {
                if (item.isRecycleNote) {
                    item.noteId?.let { hashMap[it] = item.noteType }
                }
            }
            if (hashMap.isEmpty()) {
                return
            }
            val pair = Pair<Map<String, RichNoteItem.NoteType>, Boolean?>(
                hashMap,
                null
            )
            noteListViewModel.selectedNotes.value = pair
            noteListViewModel.selectedNotesData = pair
            mNoteListHelper?.let {
                it.deleteMarkNoteItems(
                    pair.first,
                    true,
                    isNotAllowSyncEncryptNoteToCloud() or isDeleteEncryptNoteWhenNotAllowSyncToCloud(),
                    false
                )
            }
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
        }
    }

    private fun deleteNoteRecover() {
        val value = noteListViewModel.selectedNotes.value
        // The selection is also saved into selectedNotesData, which the dialog and helper
        // callbacks read later.
        noteListViewModel.selectedNotesData = value
        deleteNoteRecover(value?.first, isAllNoteSelected())
    }

    private fun deleteNoteRemoveCompletely() {
        val value = noteListViewModel.selectedNotes.value
        // Saves the selection the same way before the permanent deletion.
        noteListViewModel.selectedNotesData = value
        deleteNoteRemoveCompletely(value?.first, isAllNoteSelected())
    }

    /**
     * Runs only when the shared hide flag is set; one second later the paint button shows if the
     * context is the main activity.
     */
    private fun ensureFabIsVisibleWithDelay() {
        if (!isHideFloatingButton) {
            return
        }
        lifecycleScope.launch {
            delay(1000)
            val fragMain = context as? MainActivity ?: return@launch
            val fabAddPaintNote = fragMain.binding?.fabAddPaintNote ?: return@launch
            fabAddPaintNote.show()
            isHideFloatingButton = false
        }
    }


    /**
     * Encrypts or decrypts the current folder. A failure while resumed moves the list away from
     * it; a change writes the new state onto the folder and removes it from the agent.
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
            { isSuccess -> `encryptOrDecryptCurrentNotebook$lambda$11`(this, isOnResume, isSuccess) }
        ) { encrypted -> onNoteEncryptChanged(this, encrypted) }
    }

    private fun enterEditMode() {
        // Search and multi-select are exclusive, so edit mode does not start during search.
        if (sharedViewModel.isSearch.value == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "onMenuItemClick, in search mode")
            return
        }
        // The animation flag is set before the mode, so the mode's observer reads it.
        sharedViewModel.noteSelectionModeChangeWithAnim = true
        behavior?.setIsEditMode(true)
        sharedViewModel.noteSelectionMode.value = true
    }

    /**
     * withAnim false is used when a folder switch leaves edit mode, so the bar hides without
     * animation.
     */
    fun exitEditMode(withAnim: Boolean = true) {
        sharedViewModel.noteSelectionModeChangeWithAnim = withAnim
        behavior?.setIsEditMode(false)
        sharedViewModel.noteSelectionMode.value = false
    }

    /**
     * Returns the positions of the topped header (view type 8) and of the
     * header that follows the topped notes (view type 9).
     */
    private fun findTopOtherPosition(list: List<RichNoteItem>): Pair<Int, Int> {
        // Example: view types [8, 1, 1, 9, 1] give (0, 3); a list without type 9 gives (topped
        // index or -1, -1).
        var toppedHeaderIndex = -1
        for (index in 0 until list.size) {
            val item = list[index]
            if (item.viewType == 8) {
                toppedHeaderIndex = index
            } else if (item.viewType == 9) {
                return Pair(toppedHeaderIndex, index)
            }
        }
        return Pair(toppedHeaderIndex, -1)
    }

    private fun getAllNoteCounts(): Int {
        // The count updateTitle shows and setSubtitleViewVisibility tests against 0.
        return notebookAgent.getFolderIndex(notebookAgent.getEncryptedFolder())
    }

    /**
     * 1 when the first label is not fully visible (the strip is scrolled away from its start),
     * else 0; any other layout manager gives 0.
     */
    internal fun getLeftFadeAlpha(): Float {
        val layoutManager = binding?.noteEditModeMenuBottomBgOs16?.leftFade?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) 1f else 0f
        } else {
            0f
        }
    }

    private fun getPositionByGuid(guid: String): Int {
        // A guid that is not found gives position 0.
        return adapter.getItemIndexByGuid(guid).coerceAtLeast(0)
    }

    /**
     * 1 while the last label is not fully visible, else 0.
     */
    internal fun getRightFadeAlpha(): Float {
        val layoutManager = binding?.noteEditModeMenuBottomBgOs16?.leftFade?.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
            val totalItem = layoutManager.itemCount
            if (lastVisible != totalItem - 1) 1f else 0f
        } else {
            0f
        }
    }

    /** The list's grid mode as the activity shares it. */
    private fun isGrid(): LiveData<Boolean> = sharedViewModel.noteMode

    /** The folder that the activity's note list shows. */
    private fun FragmentActivity.getSelectFolder(): FolderInfo? = noteListViewModel.currentFolder.value

    /** The sync flag follows the queried cloud state; its observer refreshes the tips. */
    private fun syncStateChanged(canSyncToCloud: Boolean) {
        noteListViewModel.syncEnable.postValue(canSyncToCloud)
    }

    /**
     * When the topped preference is set for this folder and the list is not a grid, topped notes
     * (topTime > 0) are left out of what the adapter shows. Example: 2 topped and 3 other notes
     * give 3 items. With shouldNotifyDataChange the result also goes to setNoteItems.
     */
    private fun handleDataToppedStatus(
        toAdapterList: List<RichNoteItem>,
        shouldNotifyDataChange: Boolean
    ): List<RichNoteItem> {
        val list = ArrayList<RichNoteItem>()
        val context = context
        val folderGuid = (noteListViewModel.currentFolder.value as FolderInfo?)?.guid ?: ""
        if (ToppedUtil.getToppedSharedPreferences(context, folderGuid) && !isGridMode) {
            val unToppedItems = toAdapterList.filter { it.topTime <= 0L }
            list.clear()
            list.addAll(unToppedItems)
        } else {
            list.clear()
            list.addAll(toAdapterList)
        }
        if (shouldNotifyDataChange) {
            setNoteItems(list, true)
        }
        return list
    }

    private fun handleNavigationItemSelected(itemId: Int): Boolean {
        // Taps that come too close together are dropped but still reported as handled.
        if (!MultiClickFilter.isEffectiveShortClick()) {
            return true
        }
        when (itemId) {
            R.id.delete_all -> deleteAll()
            R.id.delete_note_recover -> deleteNoteRecover()
            R.id.delete_note_remove_completely -> deleteNoteRemoveCompletely()
            R.id.note_delete -> noteDelete()
            R.id.note_encrypted -> noteEncrypt()
            R.id.note_move_folder -> moveNotes(false)
            R.id.note_topped -> noteTopped()
            else -> {
            }
        }
        // Resets the save channel, so a later SAVE_NOTE_FINISHED does not repeat the action.
        noteViewModel.notifyDetailSaveData.value = 0
        return true
    }

    private fun hasNotesInCurrentFolder(): Boolean {
        // getFolderIndex of the current folder must be positive; the same value feeds the toolbar
        // and scale decisions.
        return notebookAgent.getFolderIndex(notebookAgent.getCurrentFolder()) > 0
    }

    /**
     * Looks up the detail fragment and its edit or paint child by tag; any exception counts as no
     * content.
     */
    private fun hasTextOrPaintInDetail(): Boolean {
        val hasContent = runCatching {
            val detailFragment = activity?.supportFragmentManager?.findFragmentByTag("NoteDetailFragment")
            val editFragment = detailFragment?.childFragmentManager?.findFragmentByTag("WVNoteViewEditFragment")
            val paintFragment = detailFragment?.childFragmentManager?.findFragmentByTag("HandPaintNoteFragment")
            editFragment != null || paintFragment != null
        }.getOrDefault(false)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "hasTextOrPaintInDetail: $hasContent")
        return hasContent
    }

    internal fun hideLoadingDataDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "hideLoadingDataDialog")
        loadingDialog?.dismiss()
    }

    /**
     * Takes the title behavior from the app bar's params, makes it depend on hasBeenSetData for
     * scroll handling, and binds it to the views once the list has been laid out (posted).
     */
    private fun initBehavior() {
        val params = binding?.appBar?.layoutParams as? CoordinatorLayout.LayoutParams
        behavior = (params?.behavior as? PrimaryTitleBehavior)

        behavior?.needMargin = true
        behavior?.setShouldOnListScroll { `isBehaviorEnabled$lambda$14`(this) }

        behavior?.setIsNoteFragment(true)
        binding?.noteEditMenuStubSecondary?.post { onBehaviorStateChanged(this) }
        behavior?.setLabelHeight(
            resources.getDimensionPixelOffset(R.dimen.toolbar_list_label_height)
        )
        behavior?.listDragStatusListener = { isShow -> onBehaviorChanged(isShow) }
    }

    private fun initCallBack() {
        // The listener holds the fragment weakly.
        val listener = prepareStatusChangedListener(this)
        ThirdLogNoteManager.getInstance().registerStatuesChangeListener(listener)
        thirdLogListener = listener
    }

    /**
     * Builds the dialog factory with one listener for every dialog. The positive buttons of 17, 16
     * and 14 run the matching list edit on selectedNotesData and record statistics; 32 runs the
     * held AIGC action; 21 starts the refresh.
     */
    private fun initDialogFactory() {
        mDialogClickListener = object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickButton(dialogId: Int, button: Int) {
            }

            override fun onDialogClickNegative(undoneIndexType: Int) {
                if (undoneIndexType == 21) {
                    // Cancelling dialog 21 ends the pull refresh.
                    binding?.notebookLabelContainer?.setRefreshCompleted()
                }
            }

            override fun onDialogClickPositive(dialogId: Int) {

                // Without the helper none of the positive actions can run.
                if (mNoteListHelper == null) {
                    return
                }

                val noteIds = noteListViewModel.selectedNotesData?.first

                when (dialogId) {

                    // Runs the action held by checkAIGCState and asks the running rewrite to stop.
                    32 -> {
                        needShowKit = false
                        aigcInterruptAction?.invoke()
                        sharedViewModel.stopAigcRewrite.value = true
                    }

                    21 -> {
                        mCallBack?.startRefresh()
                    }

                    // 确认彻底删除全部选中的内容
                    17 -> {
                        if (noteIds != null) {
                            noteListViewModel.isDeletingOrRecovering = (true)
                            mNoteListHelper?.noteListEdit(
                                17,
                                noteListViewModel.currentFolder.value as FolderInfo?,
                                noteIds,
                                isAllNoteSelected(),
                                true
                            )
                            opsStatistic("01010105", noteIds.keys)
                        }
                    }
                    // 确认移动回收站的内容
                    16 -> {
                        if (noteIds != null) {
                            noteListViewModel.isDeletingOrRecovering = (true)
                            mNoteListHelper?.noteListEdit(
                                1,
                                noteListViewModel.selectedFolder,
                                noteIds,
                                isAllNoteSelected(),
                                true
                            )
                            // A move to the recycle bin asks for a toolbar update in the next
                            // updateTitle and searches again.
                            isDeleteOperation = true
                            noteListViewModel.search(sharedViewModel.isSearch.value)
                            opsStatistic("01010104", noteIds.keys)
                        }
                    }

                    // 复原到指定文件夹
                    14 -> {
                        if (noteIds != null) {
                            noteListViewModel.isDeletingOrRecovering = (true)
                            mNoteListHelper?.noteListEdit(
                                14,
                                noteListViewModel.currentFolder.value as FolderInfo?,
                                noteIds,
                                isAllNoteSelected(),
                                true
                            )
                            opsStatistic("01010106", noteIds.keys)
                        }
                    }
                }
            }

            override fun onDialogDismiss(dialogId: Int) {
                // Dismissing dialog 32 or 37 reopens the kit window unless the positive path
                // cleared needShowKit.
                if (32 == dialogId || 37 == dialogId) {
                    // 通知kit展开
                    if (needShowKit) {
                        aigcTextHelper.showKitWindow()
                    }
                }
                needShowKit = true
            }

        }
        mDialogFactory = DialogFactory(activity, mDialogClickListener)
    }

    private fun initInfoNotifyControllerWrapper() {
        // Runs only once.
        infoNotifyController?.let { return }
        val syncGuideBuilder = SyncGuideController.SyncGuideBuilder()
        syncGuideBuilder.recyclerView = binding?.noteEditMenuStubSecondary
        syncGuideBuilder.fragment = this

        val controller = SyncGuideController(syncGuideBuilder)
        infoNotifyController = controller
        // The card is asserted non-null; its view becomes a header of the note adapter.
        controller.cloudSyncCard!!.cardView?.let {
            adapter.initHeaderViews(it)
        }
    }

    private fun initIsIgnoreDiffVersion() {
        // The user's ignore choice for version-difference tips, also handed to NoteFeatureUtil.
        isIgnoreDiffVersion = MyApplication.appContext.getSharedPreferences(
            "diff_version_tips", Context.MODE_PRIVATE
        ).getBoolean("is_diff_version_ignore", false)
        NoteFeatureUtil.setIsIgnoreDiffVersion(isIgnoreDiffVersion)
    }

    /**
     * Sets up the horizontal label strip, its entrance button and the label fades, and registers
     * the back stack listener.
     */
    private fun initNoteBookLabel() {
        // Base父界面初始化笔记本的Label相关布局
        labelAdapter.entrance = binding?.noteEditModeMenuBottomBgOs16?.entrance
        binding?.noteEditModeMenuBottomBgOs16?.leftFade?.apply {
            val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.layoutManager = manager
            labelAdapter.layoutManager = manager
            this.itemAnimator = null
            this.adapter = labelAdapter
            // Tapping the entrance goes through the AIGC gate before the notebook list opens.
            labelAdapter.entrance?.setOnClickListener {
                context?.let { theContext ->
                    OplusTrack.onCommon(theContext, "2001003", "event_note_panel_click", null)
                }
                checkAIGCState {
                    // 点击Label左侧的笔记本入口时，直接弹出笔记本列表
                    tryShowNotebookList()
                }
            }
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "label onScrollStateChanged $newState"
                    )
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Each scroll re-checks both edge fades.
                    checkIfFirstItemIsCovered()
                    checkIfLastItemIsCovered()
                }
            })
            // Also re-checks after layout, so size changes without scrolling update the fades.
            this.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                checkIfFirstItemIsCovered()
                checkIfLastItemIsCovered()
            }
        }
        // 监听FragmentManager的回退栈变化
        activity?.supportFragmentManager?.let { fm ->
            fm.removeOnBackStackChangedListener(notebookFragmentBackStackListener)
            fm.addOnBackStackChangedListener(notebookFragmentBackStackListener)
        }
    }

    /**
     * Creates the helper that runs list edits, with callbacks for showing dialogs, switching
     * folders or modes and ending refreshes, plus a listener that refreshes the list and syncs the
     * split screen once an action completes.
     */
    private fun initNoteListHelper() {
        val callBack = object : NoteListHelper.CallBack {
            override fun showTips(type: Int, arg: Bundle?) {
                if (mDialogFactory == null) {
                    initDialogFactory()
                }
                val dialog = mDialogFactory?.showDialog(type, arg)
                // Only the dialog of type 16 is kept, for correctDialogShow.
                if (16 == type) {
                    mDeleteDialog = dialog
                }
            }

            override fun turnToAllNoteFolder() {
                switchToAllNoteFolder()
            }

            override fun updateAdapterModeForListAndMenu(isGrid: Boolean) {
                switchAdapterMode(isGrid)
            }

            override fun downloadSkin() {
                noteListViewModel.downloadSkin()
            }

            override fun exitRefreshing(tips: String?, delay: Int) {
                // Setting this LiveData reaches handleRefreshTips through its observer.
                noteListViewModel.completeRefreshWithTipsAndDelay.value =
                    Pair(tips, delay)
            }

            override fun setIsEncryptOrDecrypt(isEncryptOrDecrypt: Boolean) {
                mIsEncryptOrDecrypt = isEncryptOrDecrypt
            }
        }
        mNoteListHelper = NoteListHelper(callBack).also { helper ->
            helper.setMenuExecutorListener(object :
                MenuExecutor.ExecutorProgressListener {

                override fun onExecutorComplete(action: Int, selectedNotes: Map<String, RichNoteItem.NoteType>?) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onExecutorComplete action $action"
                    )

                    // Except for action 2, and except for edits started from the search button,
                    // the list scrolls to the top 200 ms later and the deleting flag is reset.
                    if (action != 2 && !noteListViewModel.isSearchButtonClicked) {
                        //Collapse back to top
                        lifecycleScope.launch {
                            binding?.noteEditMenuStubSecondary?.delayScrollToTop(0, 200L)
                        }
                        //Restore to the state before entering multi-select, all is disabled
                        noteListViewModel.isDeletingOrRecovering = (false)
                    }
                    noteListViewModel.isSearchButtonClicked = false
                    // The search runs again after every action, so open results match the data.
                    noteListViewModel.search(sharedViewModel.isSearch.value)

                    when (action) {
                        // Action 1 also hands the note ids to the shared recycle callback before
                        // the split-screen sync; a null selection hands an empty set.
                        1 -> {
                            // Action 1 also passes the affected note ids to the shared recycle
                            // callback before syncing. A null selection passes no ids.
                            sharedViewModel.noteRecycledBlock?.invoke(selectedNotes?.keys ?: emptySet())
                            //Data split
                            SplitScreenDataSyncManager.deleteOrRestore(selectedNotes)
                        }

                        6, 7 -> {
                            //Data split
                            SplitScreenDataSyncManager.deleteOrRestore(selectedNotes)
                        }

                        3, 4 -> {
                            //Data split
                            SplitScreenDataSyncManager.topped(selectedNotes)
                        }
                    }
                }

                override fun onMoveFolderComplete(
                    currentFolderGuid: String,
                    destFolderGuid: String,
                    selectedNotes: Map<String, RichNoteItem.NoteType>?
                ) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onMoveFolderComplete mIsEncryptOrDecrypt: $mIsEncryptOrDecrypt"
                    )
                    noteListViewModel.search(sharedViewModel.isSearch.value)

                    if (!noteListViewModel.isSearchButtonClicked) {
                        //Collapse back to top
                        lifecycleScope.launch {
                            binding?.noteEditMenuStubSecondary?.delayScrollToTop(0, 200L)
                        }
                    }
                    noteListViewModel.isSearchButtonClicked = false
                    noteListViewModel.isDeletingOrRecovering = (false)
                    // An encryption move shows the tip for the target folder's new state; the
                    // split-screen call differs between the two branches.
                    if (mIsEncryptOrDecrypt) {
                        val targetFolderInfo =
                            notebookAgent.findFolderByName(destFolderGuid)
                        UiHelper.showEncryptOrDecryptTips(
                            context,
                            targetFolderInfo?.encrypted == 1,
                            targetFolderInfo?.name
                        )
                        mIsEncryptOrDecrypt = false
                        //Data split
                        SplitScreenDataSyncManager.moveFolder(selectedNotes)
                    } else {
                        //Data split
                        SplitScreenDataSyncManager.encrypt(selectedNotes)
                    }
                }
            })
        }
        // Loads the helper's data for this activity.
        mNoteListHelper?.initData(activity, true)
    }

    /**
     * Observers for the end of a refresh, the storage permission state and the sync flag, all
     * bound to the view lifecycle.
     */
    private fun initRefreshAndPermissionObserver() {
        noteListViewModel.completeRefreshWithTipsAndDelay.observe(viewLifecycleOwner) {
            handleRefreshTips(this, it)
        }

        sharedViewModel.storagePermissionDenied.observe(viewLifecycleOwner) {
            handleStoragePermissionDenied(this, it)
        }

        noteListViewModel.syncEnable.observe(viewLifecycleOwner) {
            handleSyncEnableChanged(this, it)
        }
    }

    /**
     * Sets up the bounce layout with refresh turned off and derives its offsets. Example: refresh
     * height 60, head top 10, head bottom 12 and title padding 100 give a child top of 170, a
     * container top margin of -182 and a drag threshold of 94; the maximum drag is the configured
     * distance plus 12.
     */
    private fun initRefreshView() {
        binding?.notebookLabelContainer?.let { bounceLayout ->
            val mRefreshHeight: Int
            val mRefreshHeaderPaddingTop: Int
            val mRefreshHeaderPaddingBottom: Int
            val mChildViewPaddingTop: Int
            val mMaxDragLength: Int
            bounceLayout.setRefreshEnable(false)
            bounceLayout.setBounceHandler(BounceHandler(), binding?.noteEditMenuStubSecondary)
            bounceLayout.setEventForwardingHelper(NoteListForwardingHelper())
            val defaultHead = DefaultHeader(bounceLayout.context)
            bounceLayout.setHeaderView(defaultHead, binding?.refreshContainer)
            mCallBack = bounceLayout.setBounceCallBack(object : BounceCallBack {

                override fun refreshCompleted() {}

                override fun startLoadingMore() {}

                override fun startRefresh() {
                    // Starting a refresh writes -1 into the save channel.
                    noteViewModel.notifyDetailSaveData.value = -1
                }

                override fun touchEventCallBack(ev: MotionEvent) {
                    val syncState = folderSyncState
                    // True when the folder's sync state is missing or nonzero and sync is not
                    // known to be off.
                    val isFolderInconsistent =
                        (syncState == null || syncState != 0) && (mSyncEnable != false)
                    // When the layout is in refresh state and the folder is consistent, the list
                    // goes back to the top and the event is not handled further.
                    if (bounceLayout.checkRefresh() && !isFolderInconsistent) {
                        backToTop()
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "touchEventCallBack -> backToTop")
                        return
                    }

                    when (ev.actionMasked) {
                        MotionEvent.ACTION_MOVE -> {
                            moveY = ev.y
                            // A move of more than 50 px from the down point marks pulling; the
                            // shared value is written only when it is not already true.
                            if (abs(moveY - downY) > 50f &&
                                sharedViewModel.isPullingDown.value != true
                            ) {
                                NoteLoggers.untitledLogger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "set isPullingDown true"
                                )
                                sharedViewModel.isPullingDown.value = true
                            }
                        }

                        // Any lift or cancel ends pulling and goes back to the top if refresh
                        // state is set.
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            sharedViewModel.isPullingDown.value = false
                            if (bounceLayout.checkRefresh()) {
                                backToTop()
                            }
                        }

                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_POINTER_DOWN -> {
                            downY = ev.y
                        }
                    }
                }
            })
            mRefreshHeight = bounceLayout.resources
                .getDimensionPixelSize(com.ixlalor.note.R.dimen.default_height)
            mRefreshHeaderPaddingTop = bounceLayout.resources
                .getDimensionPixelOffset(com.ixlalor.note.R.dimen.pull_refresh_head_top_padding)
            mRefreshHeaderPaddingBottom = bounceLayout.resources
                .getDimensionPixelOffset(com.ixlalor.note.R.dimen.pull_refresh_head_bottom_padding)
            val oristricLargeTitleHeaderHeight = bounceLayout.resources.getDimensionPixelOffset(
                com.ixlalor.note.R.dimen.note_list_padding_top
            )
            mMaxDragLength = bounceLayout.resources.getDimensionPixelOffset(
                com.ixlalor.note.R.dimen.pull_refresh_down_fragment_max_drag_distance
            ) + mRefreshHeaderPaddingBottom
            mChildViewPaddingTop =
                mRefreshHeight + mRefreshHeaderPaddingTop + oristricLargeTitleHeaderHeight
            val refreshContainerLayoutParams =
                binding?.refreshContainer?.layoutParams as? CoordinatorLayout.LayoutParams
            refreshContainerLayoutParams?.let {
                // The negative margin hides the header and title padding above the container until
                // it is pulled down.
                it.topMargin = -mChildViewPaddingTop - mRefreshHeaderPaddingBottom
            }
            bounceLayout.setMDragDistanceThreshold(
                mRefreshHeight + mRefreshHeaderPaddingBottom + mRefreshHeaderPaddingTop +
                        mRefreshHeaderPaddingBottom
            )
            bounceLayout.setMMaxDragDistance(mMaxDragLength)
        }
    }

    /** Enters or leaves the search list as the shared search state changes. */
    private fun onSearchListState(it: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "sharedViewModel.isSearch.observe isSearch = $it")
        if (it) {
            isRestoreFlag = true
            isQueryTextCleared = false
            var ref = true
            // The first delivery is skipped because it only repeats the list present when
            // observing began; later ones run the search again while search is on.
            noteListViewModel.observeAllList(viewLifecycleOwner) { list ->
                if (ref) {
                    ref = false
                    return@observeAllList
                }
                if (sharedViewModel.isSearch.value == true) {
                    noteListViewModel.search(true)
                    updateSearchNote(list)
                }
            }
        } else {
            // The exit animation and the state reset run only if the animator is in search mode;
            // the steps after it always run.
            if (searchViewAnimatorHelper?.inSearchMode() == true) {
                hasPlayAnimation = false
                isRestoreFlag = false
                isQueryTextCleared = true
                searchViewAnimatorHelper?.animateSearchOut(onlyMaskAnim, twoPane)
                correctSearchViewState()
                resetMainEmptyPage()
                lastSearchList = ArrayList()
                noteViewModel.mLastSearchList = ArrayList()
                noteViewModel.searchAttachmentId = ""
            }
            searchAdapter.setQueryStringList(ArrayList())
            noteListViewModel.onExitSearchMode()
            noteListViewModel.removeObserveAllList()
            noteListViewModel.searchText.postValueSafe("")
            adapter.updateFooterView()
            binding?.let {
                binding?.noteEditModeMenuBottomBgOs16?.fixedItemContainer?.visibility = View.VISIBLE
                binding?.noteEditMenuStubSecondary?.visibility = View.VISIBLE
            }
        }
        // In the recently deleted folder the primary bar shows only outside search and only with
        // notes; with an empty list both bars hide.
        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            if (noteListViewModel.richNoteItemList.value?.isEmpty() == true) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else {
                mToolNavigationView?.visibility = if (it) View.GONE else View.VISIBLE
            }
            setOS16BottomMenuBgSameToNav()
        }
    }

    /**
     * Observers for the search state, the search text, the permission tips flag and the search
     * results.
     */
    private fun initSearchListObserver() {
        sharedViewModel.isSearch.observe(viewLifecycleOwner) { onSearchListStateObserved(this, it) }
        noteListViewModel.searchText.observe(viewLifecycleOwner) { text ->
            if (!text.isNullOrEmpty() && sharedViewModel.isSearch.value == true) {
                noteListViewModel.search(text)
            } else {
                noteListViewModel.noteItemSearchList.postValueSafe(ArrayList())
            }
        }
        NoteListViewModel.isShowPermissionsTips.observe(viewLifecycleOwner) { permissionsTips ->
            if (permissionsTips) {
                // Permission tips hide the header's note tips outside the recently deleted folder.
                if (FolderInfo.FOLDER_GUID_RECENT_DELETE != (requireActivity().getSelectFolder() as FolderInfo?)?.guid) {
                    adapter.hideHeaderViewNoteTips()
                }
            }
        }

        noteListViewModel.noteItemSearchList.observe(viewLifecycleOwner) { onSearchListUpdated(it) }
    }

    internal fun onSearchListUpdated(noteItemSearchList: List<NoteSearchResultItem>) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "noteListViewModel.noteItemSearchList.observe noteItemSearchList.size = ${noteItemSearchList.size}")
            // The box's text, not the view model's, decides whether results apply; an empty box
            // keeps the current display.
            val searchText = searchView?.searchView?.query
            if (searchText.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "searchText is null or empty");
                return
            }

            if (sharedViewModel.isSearch.value != true) {
                // Outside search mode the empty page stays hidden; the result list shows only when
                // AI ask is supported.
                if (noteListViewModel.isSupportAiAsk()) {
                    //询问ai时，不显示空页面
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                } else {
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.GONE
                }
            } else {
                if (noteItemSearchList.isEmpty()) {
                    if (noteListViewModel.isSupportAiAsk()) {
                        //支持询问ai，展示列表询问ai信息
                        searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                        searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                    } else {
                        // Before the animator has finished setting up, the empty container stays
                        // invisible rather than visible.
                        if (searchViewAnimatorHelper?.initFinished == false) {
                            searchViewAnimatorHelper?.emptyContainer?.visibility = View.INVISIBLE
                        } else {
                            searchViewAnimatorHelper?.emptyContainer?.visibility = View.VISIBLE
                        }
                        searchViewAnimatorHelper?.resultList?.visibility = View.GONE
                        if (!hasPlayAnimation) {
                            searchViewAnimatorHelper?.noSearchResultLottie?.playAnimation()
                            hasPlayAnimation = true
                        }
                    }
                } else {
                    hasPlayAnimation = false
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                }
            }

            //显示结果
            searchAdapter.setQueryStringList(noteListViewModel.searchList)
            searchAdapter.setSearchNoteItems(noteItemSearchList.toMutableList(), noteListViewModel.isSupportAiAsk())
    }

    /**
     * Creates the sync guide facade once, with a finish listener that updates the subtitle and
     * cards, then starts the sync process when consent allows and otherwise turns sync off and
     * closes the switch.
     */
    private fun initSyncGuideManagerWrapper() {
        val isAgreeExtra: Boolean = PrivacyPolicyHelper.isAgreeExtra()
        val isAgreeCloudSync: Boolean = PrivacyPolicyHelper.isAgreeCloudSync()
        // The consent flags are read before this check, but only the first call goes on.
        if (guideManager != null) return;
        guideManager = CloudKitSyncGuideFacade(this, infoNotifyController, true, null, object: CloudKitSyncGuidManager.SyncFinishListener {
            override fun onSyncFinish(syncStatus: CloudKitSyncStatus) {
                nowShowSyncTip = true
                setSubtitleViewVisibility()
                refreshCardAll(context)
            }

            override fun onSyncFinishSubtitleChange() {
                nowShowSyncTip = false
                setSubtitleViewVisibility()
            }

            override fun onSyncing() {
                nowShowSyncTip = true
                setSubtitleViewVisibility()
            }
        })
        updateTitle()
        context?.let {
            if (com.oplus.epona.e.e(requireContext(), "com.heytap.cloud")) {
                noteListViewModel.syncEnable.value = false
            }
        }

        //未同意隐私政策时，不能云同步
        if (isAgreeExtra || isAgreeCloudSync || !ConfigUtils.isUseCloudKit() || ConfigUtils.isExport()) {
            noteSyncProcess = guideManager?.startSyncProcess(activity, this, object : NoteSyncProcess.CloudSyncStateCallback {
                override fun refreshModuleState(isSupport: Boolean) {}

                override fun refreshViewState(syncState: Int) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "refreshViewState canSyncToCloud = $syncState")
                    // With the cloud kit, sync counts as on above closeState; otherwise any
                    // positive state counts as on.
                    val canSyncToCloud = if (ConfigUtils.isUseCloudKit()) {
                        syncState > CloudKitSdkManager.closeState
                    } else {
                        syncState > 0
                    }

                    try {
                        // The state is posted from a background coroutine, so postValue is used.
                        lifecycleScope.launch(Dispatchers.Default) {
                            syncStateChanged(canSyncToCloud)
                        }
                    } catch (t: Throwable) {
                        NoteLoggers.untitledLogger.error("NoteListFragment", "refreshViewState error ${t.message}")
                    }
                }
            })
        } else {
            mSyncEnable = false
            showCloudSyncTipCard(true)
            closeCloudSyncIfPrivacyNotAgreed()
        }

    }

    // 初始化搜索图标
    private fun initToolBarSearchView(search: MenuItem?) {
        // Styles the search view in the toolbar: wider padding in two panes, toolbar padding
        // otherwise, a fixed animation type and background, and a functional button that leaves
        // search after the AIGC gate.
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "initToolBarSearchView ")
        val searchView = search?.actionView
        if (searchView is COUISearchViewAnimate) {
            if (twoPane) {
                searchView.setPaddingRelative(searchView.context.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_16), 0, searchView.context.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_16), 0)
            } else {
                searchView.setPaddingRelative(
                    searchView.context.resources.getDimensionPixelOffset(
                        R.dimen.coui_search_view_padding_start_in_toolbar
                    ),
                    0,
                    searchView.context.resources.getDimensionPixelOffset(
                        R.dimen.coui_search_view_padding_end_in_toolbar
                    ),
                    0
                )
            }
            searchView.setSearchAnimateType(0)
            searchView.setSearchBackgroundColor(
                searchView.resources.getColorStateList(
                    com.ixlalor.note.R.color.coui_color_container8, null
                )
            )

            searchView.functionalButton.setOnClickListener {
                checkAIGCState("functionalButton click", null, false) {
                    sharedViewModel.isSearch.value = false
                }
            }
            searchView.setQueryHint(getString(com.ixlalor.note.R.string.memo_search_hint))
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "initToolBarSearchView end")
        }
    }

    /**
     * Inflates both bars once; both must be null-checked because a ViewStub can be inflated only
     * once. The secondary bar starts hidden, and both share one item listener. The move item is
     * refreshed on every call.
     */
    private fun initToolNavigationMenu() {
        if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
            mToolNavigationView = editMenuStub.value?.inflate() as? COUINavigationView
            mToolNavigationViewSecondary = editMenuStubSecondary.value?.inflate() as? COUINavigationView
            if (ConfigUtils.isToDoDeprecated()) {
                mOS16ToolNavigationBg = binding?.noteEditMenuStub
            }
            mToolNavigationView?.setOnItemSelectedListener(onItemSelectedListener)
            mToolNavigationViewSecondary?.apply {
                setOnItemSelectedListener(onItemSelectedListener)
                visibility = View.GONE
            }
            mNavigationAnimatorHelper = NavigationAnimatorHelper(requireContext())
            // Both bars are asserted non-null once inflated.
            mNavigationAnimatorHelper?.initToolNavigationAnimator(mToolNavigationView!!)
            mNavigationAnimatorHelper?.initToolNavigationAnimatorSecondary(mToolNavigationViewSecondary!!)
        }
        updateMoveMenuState()
    }

    private fun initiateAISpaceDragView() {
        // The feature check runs on the IO dispatcher; visibility and state change back on the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {

            val isRLSupported = context?.let { context ->
                AppFeatureHelper.isFeatureSupported(
                    context,
                    "com.oplus.smartsidebar.space.roulette.support",
                    "com.oplus.smartsidebar.space.roulette.support"
                )
            }

            withContext(Dispatchers.Main) {
                binding?.aiSpaceDragFubView?.isVisible = isRLSupported == true
                applyAISpaceDragViewState(isRLSupported)
            }
        }
    }

    /**
     * Wraps the empty page stub. Switch opens the cloud dialog when that module is available and
     * the cloud settings otherwise.
     */
    private fun initiateEmptyPage() {
        binding?.appBarStub?.viewStub?.let {
            emptyContentViewLazyLoader = EmptyContentViewLazyLoader(
                it,
                object : EmptyContentView.PageClickListener {
                    override fun onSwitch() {
                        if (context != null && EponaModuleChecker.isModuleAvailable(requireContext(), "com.heytap.cloud")) {
                            MbaUtils.showMbaCloudDialog(requireContext())
                        } else {
                            NoteSyncProcess.startCloudSettingActivity(context)
                        }
                    }
                })
        }
        // Reading value here inflates the empty view when an image helper exists.
        mEmptyContentPageHelper?.let { imageHelper ->
            emptyContentViewLazyLoader?.emptyContentLazy?.value?.initImgEmptyContent(imageHelper, "")
        }
    }

    /**
     * With no notes, or without user-notice consent, the empty view is marked as a note page on
     * first creation.
     */
    private fun initiateEmptyPageIfNeeded(hasNotes: Boolean) {
        val userNotice = !(context != null && PrivacyPolicyHelper.isAgreeUserNotice(context))
        if (!hasNotes || userNotice) {
            emptyContentViewLazyLoader?.let {
                // 首次创建时标记为笔记页面
                if (!it.emptyContentLazy.isInitialized()) {
                    it.emptyContentLazy.value.setIsNoteFragment(true)
                }
            }
        }
    }

    /**
     * Builds the note RecyclerView: layout manager and span count from the shared mode, item
     * animator, place holder header, adapter mode (2 grid, 1 list), selection listener, sort rule,
     * item callbacks and the touch helper for clicks and drags.
     */
    private fun initiateNoteItemListView(savedInstanceState: Bundle?) {
        isGridMode = sharedViewModel.isGridMode()
        noteModeSwitcher = NoteModeSwitcher(binding?.noteEditMenuStubSecondary)

        updateRecyclerViewPadding()
        updateToolbarMenuByMode(isGridMode)
        layoutManager = prepareLayoutManager(this)

        val spanCount = if (isGridMode) {
            RichNoteListAdapter.gridSpanCount
        } else {
            1
        }

        layoutManager?.spanCount = spanCount
        binding?.noteEditMenuStubSecondary?.layoutManager = layoutManager
        val itemAnimator = NoteItemAnimator()
        binding?.noteEditMenuStubSecondary?.itemAnimator = itemAnimator
        // When the animator ends, summary lists refresh their footer.
        itemAnimator.setAnimatorListener {
            if (adapter.isSummary) {
                adapter.updateFooterView()
            }
        }
        noteMarginViewModel.refreshPlaceHolderViewHeight(activity)
        var notePlaceHolderHeight = noteMarginViewModel.mNotePlaceHolderViewHeight.value ?: 0
        notePlaceHolderView = View(context)
        notePlaceHolderView?.apply {
            layoutParams = AbsListView.LayoutParams(
                /* width = */AbsListView.LayoutParams.MATCH_PARENT,
                /* height = */notePlaceHolderHeight
            )
            visibility = View.INVISIBLE
        }
        mPlaceHolderViewHeight = notePlaceHolderHeight
        notePlaceHolderView?.run { adapter.initPlaceHolderView(this) }

        adapter.mQuestionViewHelper = null
        adapter.setAdapterMode(
            if (isGridMode) {
                2
            } else {
                1
            }
        )
        adapter.setSelectionChangeListener(object : OnSelectionChangeListener {
            override fun onSelectionChange(count: Int) {
                notifySelectionChange()
            }
        })

        // After recreation in two panes, the selected note is checked again in both adapters.
        if (twoPane) {
            savedInstanceState?.let {
                if (noteViewModel.hasSelectedRichNote()) {
                    val guid = noteViewModel.selectedRichNote?.noteId
                    guid?.let {
                        adapter.checkedGuid = it
                        searchAdapter.setCheckedGuid(it)
                    }
                }
            }
        }
        adapter.sortRule = SortRule.readSortRule()
        binding?.noteEditMenuStubSecondary?.adapter = adapter
        adapter.itemCallback = NoteListItemCallback(this)

        adapter.setOnDataLoadedListener { noteViewHolder -> onItemClick(this, noteViewHolder) }
        // Both flags make the first list behave like a folder change: select the first note and
        // end running animations.
        noteListViewModel.defaultSelectedFromChoiceFolder = true
        noteListViewModel.changeNoteListByInitOrChangeFolder = true

        binding?.noteEditMenuStubSecondary?.addOnItemTouchListener(object :
            ItemClickHelper({ position -> shouldInterceptItemClick(position, this@NoteListFragment) }, false) {
            @RequiresApi(Build.VERSION_CODES.TIRAMISU)
            override fun onDragPress(adp: RecyclerView.Adapter<*>?, view: View, position: Int, vibrate: Boolean) {
                super.onDragPress(adp, view, position, vibrate)
                // Drag starts from the list adapter; the adapter is asserted non-null.
                listItemDrag(adp!!, view, position, vibrate)
            }
        })
    }

    /**
     * Registers the list's observers on the view lifecycle; each hands its value to the matching
     * observe method.
     */
    private fun initiateObservers() {
        notebookAgent.observeFolders(viewLifecycleOwner) { folders ->
            NoteLoggers.untitledLogger.debug("NoteListFragment", "initiateObservers: observeNotebooks")
            changeFoldersOfDeleteEncrypt(folders)
        }
        notebookAgent.observeFolderEvents(viewLifecycleOwner, NoteListFolderObserver(this, 0))
        sharedViewModel.currentTabIndex.observe(
            viewLifecycleOwner,
            Observer { NoteListIntegerHandler(0, this).invoke(it) }
        )
        noteBookViewModel.folders.observe(
            viewLifecycleOwner,
            Observer { ListResultFunction(this, 1).invoke(it) }
        )
        noteListViewModel.currentFolder.observe(
            viewLifecycleOwner,
            Observer { NoteListFolderInfoHandler(0, this).invoke(it) }
        )
        noteListViewModel.sortRule.observe(
            viewLifecycleOwner,
            Observer { NoteListFunctionAdapter(this, 0).invoke(it) }
        )
        noteListViewModel.isGroupByPeople.observe(
            viewLifecycleOwner,
            Observer { RichEditFunctionDispatcher(this, 3).invoke(it) }
        )
        noteListViewModel.richNoteItemList.observe(
            viewLifecycleOwner,
            Observer { RichEditBooleanDispatcher(this, 3).invoke(it) }
        )
        noteListViewModel.selectedNotes.observe(
            viewLifecycleOwner,
            Observer { SwitchFunction1(this, 5).invoke(it) }
        )

        noteListViewModel.isAllNoteSelected.observe(
            viewLifecycleOwner,
            Observer { ThirdLogCallbackRouter(this, 2).invoke(it) }
        )
        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(
            viewLifecycleOwner,
            Observer { SwitchedLiveDataFunction1(this, 2).invoke(it) }
        )
        sharedViewModel.noteSelectionMode.observe(
            viewLifecycleOwner,
            Observer { DispatchConsumer1(this, 2).invoke(it) }
        )
        // A stale true is cleared before observing, so the value left from an earlier screen does
        // not switch folders on subscription.
        if (sharedViewModel.turnToAllNoteFolder.value == true) {
            sharedViewModel.turnToAllNoteFolder.value = false
        }
        sharedViewModel.turnToAllNoteFolder.observe(
            viewLifecycleOwner,
            Observer { RichEditCallbackDispatcher(this, 4).invoke(it) }
        )
        // The save channel starts at 0.
        noteViewModel.notifyDetailSaveData.value = 0
        sharedViewModel.viewPagerScrollStateIdle.observe(
            viewLifecycleOwner,
            Observer { RichEditDispatchFunction(this, 2).invoke(it) }
        )

        lifecycleScope.launch(Dispatchers.IO) {
        }
        // The grid switch: the one registration of noteMode (NoteListBooleanHandler's kind 1 is its
        // entry point as well, through onSyncStateObserved).
        isGrid().observe(this) { isGrid -> observeNoteMode(isGrid) }
    }

    /**
     * The topped and other-item data are adjusted 200 ms later in either case; the layout
     * animation starts only when the mode really changed, and its end calls onObserverFlagChanged.
     */
    private fun observeNoteMode(isGrid: Boolean) {
        NoteLoggers.untitledLogger.log(3,"NoteListFragment", "initiateObservers noteMode = isGridMode : $isGridMode ; isGrid = $isGrid")
        binding?.noteList?.postDelayed({
            if (isGrid){
                adapter.removeOther()
            }else{
                adapter.addOther()
            }
            adapter.switchGrildListToppedDataHandle(isGrid)
        }, 200)

        if (isGridMode != isGrid) {
            isSwitchGrideModing = true
            noteModeSwitcher?.beginSwitchModeDelayedLayoutAnimation(isGrid) { onObserverFlagChanged(isGrid) }
            isGridMode = isGrid
        }
    }

    /**
     * Needs a context, a toolbar with its menu already inflated (initiateToolbar) and the search
     * item, and runs only once.
     */
    private fun initiateSearchView() {
        if (context == null) {
            return
        }
        if (initiateSearchView) {
            return
        }
        if (binding?.tabDividerLine == null) {
            return
        }
        val menu: Menu? = binding?.tabDividerLine?.menu
        if (menu != null && menu.size() != 0) {
            searchItem = menu.findItem(R.id.note_searchView)
            if (searchItem == null) {
                return
            }
            correctSearchViewState()
            context?.let {
                val animate = COUISearchViewAnimate(it)
                searchView = animate
                searchItem?.actionView = animate
            }
            initiateSearchView = true
            initToolBarSearchView(searchItem)
            searchView?.setAtBehindToolBar(binding?.tabDividerLine, Gravity.TOP, searchItem)
            // Cancel is ignored while an animation runs; otherwise the list shows again and search
            // ends.
            searchView?.addOnCancelButtonClickListener {
                if (searchViewAnimatorHelper?.isAnimationRunning() == true) {
                    return@addOnCancelButtonClickListener true
                }
                binding?.noteList?.visibility = View.VISIBLE
                sharedViewModel.isSearch.value = false
                true
            }
            searchViewAnimatorHelper?.setOnClickListener {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "searchViewAnimatorHelper ")
                if (searchViewAnimatorHelper?.isAnimationRunning() == true) {
                    return@setOnClickListener
                }
                sharedViewModel.isSearch.value = false
            }
            // The listener holds the fragment only weakly.
            searchView?.searchView?.setOnQueryTextListener(prepareTextChangeListener(this))
        }
    }

    /**
     * Builds the search result list: place holder, item clicks, layout manager, the AI-ask query
     * listener and an insets handler that keeps the list above the IME.
     */
    private fun initiateSearchViewAdapter() {
        val activity: FragmentActivity = activity ?: return
        // 搜索结果列表的占位视图
        searchPlaceHolderView = View(activity).apply {
            layoutParams =
                AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
            visibility = View.INVISIBLE
        }
        searchAdapter.addPlaceHolderView(searchPlaceHolderView!!)
        searchAdapter.setOnItemClick(SearchItemCallback(searchAdapter, this))
        searchViewAnimatorHelper?.apply {
            adapter = searchAdapter
            layoutManager = LinearLayoutManager(activity)
        }

        searchAdapter.initAiAsk(object : QueryChangedListener {

            override fun onQueryChanged(query: String) {
                isAiAskQueryChange = true
                searchView?.searchView?.searchAutoComplete?.apply {
                    setText(query)
                    setSelection(query.length)
                }
            }
        })

        // 输入法弹出或收起时调整搜索列表的底部边距
        binding?.noteList?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, object : BaseInsetsHandler() {
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    val imeHeight = imeInsets.bottom
                    updateSearchListMargin(imeHeight)
                    imeVisible =  insets.isVisible(WindowInsetsCompat.Type.ime())
                }
            })
        }
    }

    /**
     * Sort rule 0 (update time) checks index 1; any other rule checks index 0. Grouping by people
     * checks 2, otherwise 3.
     */
    private fun initiateSort() {
        mSubCheckedPositionByTime = if (SortRule.readSortRule() != 0) {
            0
        } else {
            1
        }
        mSubCheckedPositionByGroup = if (SortRule.isGroupByPeople()) {
            2
        } else {
            3
        }
    }

    /**
     * Inflates the toolbar menu and wires the popup dismiss action, the initial sort checks, the
     * overflow setup and item clicks.
     */
    private fun initiateToolbar() {
        binding?.tabDividerLine?.inflateMenu(R.menu.menu_note_list)

        binding?.tabDividerLine?.setPopupWindowOnDismissListener {
            // Edit and settings run only after the popup has closed.
            when(menuClickId){
                R.id.edit_note -> {
                    if (activity != null) {
                        enterEditMode()
                        StatisticsUtils.setEventNoteEditModel()
                    }
                }
                R.id.jump_setting -> {
                    activity?.let {
                        if (activity is MainActivity && sharedViewModel.twoPane) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "startSettingsActivity change twoPanelToNewActivity is true")
                            (activity as MainActivity).twoPanelToNewActivity = true
                        }
                        startSettingsActivity(it)
                    }
                }
            }
            menuClickId = -1
        }

        updateToolbarMenuBySortRule(SortRule.readSortRule())
        initiateSort()

        // 溢出菜单展开时，为当前选中的排序项设置选中图标
        binding?.tabDividerLine?.menuView?.let { overflowMenuView ->
            overflowMenuView.setOverflowMenuListener { popupWindow -> setupToolbarOverflowMenu(this, overflowMenuView, popupWindow) }
        }

        // In selection mode, select-all and an active cancel bypass the AIGC gate; every other
        // item goes through checkAIGCState.
        binding?.tabDividerLine?.setOnMenuItemClickListener { menu ->
            if (adapter.inSelectionMode()) {
                if (menu.itemId == R.id.select_all) {
                    onMenuItemClickListener(menu)
                    return@setOnMenuItemClickListener true
                } else if (menu.itemId == R.id.cancel && !menu.title.isNullOrEmpty()) {
                    onMenuItemClickListener(menu)
                    return@setOnMenuItemClickListener true
                }
            }
            checkAIGCState("OnMenuItemClickListener", null, false) {
                onMenuItemClickListener(menu)
            }
            true
        }
    }

    /**
     * Pads the coordinator with the system bars (no right inset in two panes), puts the bars above
     * the bottom inset, and pads the label container unless gesture navigation is in full-screen
     * mode.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat) {
        val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        windowInsetsBottomValue = systemBars.bottom

        val statusBarsIcon = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
        val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        // 双栏模式下输入法收起后，延迟刷新标题栏
        if (twoPane && imeVisible && !isImeVisible){
            binding?.headerRoot?.postDelayed({
                behavior?.updateToolbar()
            }, 100)
        }
        imeVisible = isImeVisible

        val leftInsetsValue = systemBars.left
        val rightInsetsValue = if (twoPane) 0 else systemBars.right

        v.setPadding(
            leftInsetsValue,
            statusBarsIcon.top,
            rightInsetsValue,
            v.paddingBottom
        )
        initToolNavigationMenu()
        setOS16BottomMenuBg()

        mToolNavigationView?.layoutParams =
            (mToolNavigationView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = systemBars.bottom
            }
        mToolNavigationViewSecondary?.layoutParams =
            (mToolNavigationViewSecondary?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = systemBars.bottom
            }

        // 全屏手势导航时，标签栏底部不预留导航栏高度
        if (ConfigUtils.isToDoDeprecated() && NavigateUtils.isFullScreenNavigationGesture(context)) {
            binding?.notebookLabelContainer?.apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    0
                )
            }
        } else {
            binding?.notebookLabelContainer?.apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    systemBars.bottom
                )
            }
        }

        // Start padding of the bars is set after layout (100 ms).
        v.postDelayed({
            mToolNavigationView?.apply {
                setPadding(systemBars.left, paddingTop, 0, paddingBottom)
            }
            mToolNavigationViewSecondary?.apply {
                setPadding(systemBars.left, paddingTop, 0, paddingBottom)
            }
        }, 100)

        behavior?.setSystemBarInsetsTop(systemBars.top)

        // The list is shown once insets are applied.
        binding?.noteList?.visibility = View.VISIBLE
    }

    private fun initiateWindowInsets() {
        val coordinatorLayout = binding?.noteList
        val onApplyWindowInsets: (View, WindowInsetsCompat) -> Unit = { v, insets -> applyWindowInsets(v, insets) }
        // windowInsets 监听设置在 coordinatorLayout 上
        if (coordinatorLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, InsetsListener(onApplyWindowInsets))
        }
    }

    /**
     * Null reads as not all selected.
     */
    private fun isAllNoteSelected() = noteListViewModel.isAllNoteSelected.value ?: false

    /**
     * Special devices are device type 2 or large screens.
     */
    private fun isSpecialDeviceType(): Boolean {
        return CoverScaleRatio.getDeviceType() == 2 || ScreenUtil.isLargeScreen(
            requireActivity(), null
        )
    }

    private fun isInMultiWindowMode(): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    /**
     * Folders with any of these three fixed guids, FOLDER_GUID_ENCRYPTED among them, never offer
     * the encrypt item.
     */
    private fun isDisallowEncryptFolder() = with(getCurrentFolderInfo()?.guid) {
        this == "00000000_0000_0000_0000_000000000000" ||
                this == FolderInfo.FOLDER_GUID_ENCRYPTED ||
                this == "10000000_0000_0000_0000_000000000000"
    }

    private fun isCurrentRecentDeleteNotebook() =
        FolderFactory.isRecentDeleteFolder(notebookAgent.getCurrentFolder())

    /**
     * True only when every selected note is encrypted and the configuration forbids syncing
     * encrypted notes.
     */
    private fun isDeleteEncryptNoteWhenNotAllowSyncToCloud() =
        adapter.isAllSelectedNotesAreEncrypt() &&
                ConfigUtils.isNotAllowSyncEncryptNoteToCloud

    /**
     * True for an encrypted folder when the configuration forbids syncing encrypted notes.
     */
    internal fun isNotAllowSyncEncryptNoteToCloud() =
        adapter.isEncryptedFolder() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud

    /**
     * Opens search: it sets the hint, prepares the animator with the root, place holder and
     * behavior, wires the soft input, watches for result refreshes and, unless an animation, a
     * grid switch or a sort is running, plays the enter animation and shows the IME 200 ms later.
     */
    private fun isSearchViewClick() {
        isFromSearchClick = true
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        setSearchHint()
        searchViewAnimatorHelper?.setSearchView(searchView)
        searchViewAnimatorHelper?.setImageHelper(mSearchPageHelper)
        searchViewAnimatorHelper?.initViewsAndAnimators(
            binding?.root,
            binding?.toolbar?.viewStub,
            notePlaceHolderView,
            behavior,
            layoutManager
        )
        tryShowSoftwareInSearchMode()
        sharedViewModel.isNeedUpdateSearchRes
            .observe(viewLifecycleOwner) { needUpdate -> onSearchListChanged(this, needUpdate) }
        NoteSearchManagerWrapper.notifyDataChange()
        TodoSearchManager.notifyDataChange()
        if (searchViewAnimatorHelper?.isAnimationRunning() == true) {
            return
        }
        if (!isSwitchGrideModing && !changeSort) {
            val scrollY = binding?.noteEditMenuStubSecondary?.scrollY
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isSearchViewClick scrollY = $scrollY")
            // A list resting at the top is stopped so the animation starts from a still list.
            if (scrollY == 0) {
                binding?.noteEditMenuStubSecondary?.stopScroll()
            }
            sharedViewModel.isSearch.value = true
            onlyMaskAnim = !(behavior?.hasPrimaryTitle() == true)
            NoteLoggers.defaultLogger.log(
                Log.DEBUG,
                TAG,
                "onlyMaskAnim=$onlyMaskAnim,hasPrimaryTitle=${behavior?.hasPrimaryTitle()}"
            )
            binding?.noteEditModeMenuBottomBgOs16?.fixedItemContainer?.visibility = View.GONE
            searchViewAnimatorHelper?.animateSearchIn(onlyMaskAnim)
            viewStubCreateByAi.createByAiLl?.visibility = View.GONE
            StatisticsUtils.setEventSearchNote(context)
            searchView?.postDelayed(showSearchSoftInputRunnable, SHOW_SOFT_INPUT_DELAY)
        } else {
            NoteLoggers.defaultLogger.log(
                Log.DEBUG,
                TAG,
                "--RecyclerView is auto scrolling, return--isSwitchGrideModing=$isSwitchGrideModing,changeSort:$changeSort"
            )
        }
    }

    /**
     * Fades the start-side label to the alpha getLeftFadeAlpha gives; in right-to-left layouts the
     * views swap sides. Nothing happens when the alpha already matches.
     */
    private fun leftFadeOfFloat() {
        val targetView: View? = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        }
        if (targetView == null) return
        val leftFadeAlpha = getLeftFadeAlpha()
        if (!isInLeftFadingAnimation && leftFadeAlpha != targetView.alpha) {
            isInLeftFadingAnimation = true
            leftFadeAlphaAnimator?.cancel()
            leftFadeAlphaAnimator = ObjectAnimator.ofFloat(
                targetView, "alpha",
                targetView.alpha, leftFadeAlpha
            ).apply {
                duration = ANIM_LABEL_FADE_OUT_DURATION
                doOnEnd {
                    isInLeftFadingAnimation = false
                }
                start()
            }
        }
    }

    /**
     * Headers, non-note holders and empty guids are ignored. In selection mode a tap toggles the
     * item; otherwise the note opens after the AIGC gate.
     */
    internal fun listItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        StatisticsUtils.setEventNoteListClick()
        if (adapter !is RichNoteListAdapter) return
        if (adapter.isHeaderView(position)) return
        val holder = binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(position)
        if (holder !is NoteViewHolder) {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "Invalid holder, position is$position")
            return
        }
        val guid = adapter.getClickItemGuid(position)
        if (TextUtils.isEmpty(guid)) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "listItemClick guid is empty")
            return
        }
        if (adapter.inSelectionMode()) {
            adapter.onItemClick(position, holder)
            notifySelectionChange()
        } else {
            runCatching {
                NoteLoggers.defaultLogger.log(
                    Log.DEBUG,
                    TAG,
                    "currentNoteAigc ${sharedViewModel.currentNoteAigcState}"
                )
                // In two panes the guid check applies only when the detail shows a text or paint
                // note, so tapping the selected note again does nothing then.
                checkAIGCState("noteList onClick", guid, !twoPane || hasTextOrPaintInDetail()) {
                    onListItemClick(this, view, holder, guid)
                }
            }.onFailure {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "callKit METHOD_HIDE_WINDOW fail  ${it.message}")
            }
        }
    }

    /**
     * Drags the selection in selection mode: an unselected item is selected first, then after a
     * layout pass the item starts a drag, except in the recently deleted folder. Nothing happens
     * during a refresh.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun listItemDrag(
        adapter: RecyclerView.Adapter<*>,
        view: View,
        position: Int,
        vibrate: Boolean
    ) {
        if (adapter !is NoteAdapterInterface<*>) return
        if (binding?.notebookLabelContainer?.isRefreshing == true) {
            return
        }
        if (adapter.inSelectionMode()) {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "SelectionManager is in SelectionMode")
            if (adapter.isHeaderView(position)) return
            val holder =
                binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(position)
            if (holder !is NoteViewHolder) return
            val guid = adapter.getClickItemGuid(position)
            if (TextUtils.isEmpty(guid)) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "listItemDrag guid is empty")
                return
            }
            val selectedMap = noteListViewModel.selectedNotes.value?.first
            if (selectedMap == null || !selectedMap.containsKey(guid)) {
                adapter.onItemClick(position, holder)
                notifySelectionChange()
            }
            view.post {
                if (getCurrentFolderInfo()?.guid != FolderInfo.FOLDER_GUID_RECENT_DELETE) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (vibrate) {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        }
                        holder.itemView.startDragAndDrop(
                            null,
                            View.DragShadowBuilder(holder.itemView),
                            null,
                            0
                        )
                    }
                } else {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "drag in recent delete folder.")
                }
            }
        }
    }

    /**
     * A long press on a note row (view type 1) enters edit mode and selects the item on the next
     * frame; in selection mode it drags instead.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    internal fun listItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        if (adapter !is NoteAdapterInterface<*>) return
        if (binding?.notebookLabelContainer?.isRefreshing == true) {
            return
        }
        if (adapter.getItemViewType(position) == 1) {
            if (adapter.inSelectionMode()) {
                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "SelectionManager is in SelectionMode")
                listItemDrag(adapter, view, position, false)
                return
            }
            if (position > -1) {
                enterEditMode()
                binding?.noteEditMenuStubSecondary?.post {
                    listItemClick(adapter, view, position)
                }
            }
        }
    }

    /**
     * Deletes the live selection of the current folder.
     */
    private fun noteDelete() {
        noteDelete(
            getCurrentFolderInfo(),
            noteListViewModel.selectedNotes.value,
            isAllNoteSelected(),
            isNotAllowSyncEncryptNoteToCloud()
        )
    }

    /**
     * 选中的数据发生变化
     */
    private fun notifySelectionChange(){
        // Example: 4 of 4 real notes selected sets all-selected to true; 0 selected is never
        // all-selected.
        val selectedNotes: MutableMap<String, RichNoteItem.NoteType> = adapter.selectedNotes
        val allTopped = adapter.isAllSelectedNotesAreTopped()
        noteListViewModel.selectedNotes.value = Pair(selectedNotes,allTopped)
        val isAllNoteSelected = selectedNotes.isNotEmpty() && selectedNotes.size == adapter.mRealNoteItems.size
        // The LiveData is written only when the value changes.
        if(isAllNoteSelected != noteListViewModel.isAllNoteSelected.value){
            noteListViewModel.isAllNoteSelected.value = isAllNoteSelected
        }
        adapter.setSelectAll(isAllNoteSelected)
    }

    /**
     * 设置分组排序子菜单的点击监听
     */
    private fun onGroupSortByClick() {
        // Needs the popup captured by setupToolbarOverflowMenu. A tapped sub entry is checked, its
        // group decides which index it updates, and the matching menu item is handled as if
        // tapped.
        mToolbarOverflowPopupWindow?.let { popupWindow ->
            popupWindow.setSubMenuClickListener { _, _, position, _ ->
                for (item in popupWindow.getItemList()) {
                    if (item.id == R.id.group_sort_by) {
                        item.subMenuItemList[position].setChecked(true)
                        when ((item.subMenuItemList[position] as PopupListItem).groupId) {
                            R.id.group_3 -> {
                                mSubCheckedPositionByTime = position
                            }
                            R.id.group_4 -> {
                                mSubCheckedPositionByGroup = position
                            }
                        }
                        binding?.tabDividerLine?.menu?.findItem(R.id.group_sort_by)
                            ?.subMenu?.findItem((item.subMenuItemList[position] as PopupListItem).id)
                            ?.let {
                                onMenuItemClickListener(it)
                        }
                        popupWindow.dismiss()
                        break
                    }
                }
            }
        }
    }

    /**
     * Routes toolbar items. menuClickId is stored first, so the popup dismiss listener knows what
     * was tapped.
     */
    private fun onMenuItemClickListener(menuItem: MenuItem) {
        menuClickId = menuItem.itemId
        val activityNN = activity ?: return
        StatisticsUtils.setEventNoteMore()
        val lastCloudKitStatus = CloudKitSyncGuidManager.lastSyncStatus
        // The folder comes from the arguments; without one the list holds the text "null".
        CloudKitSyncGuidManager.excludedFolderGuids = listOf("${(arguments?.getSerializable(NoteBookFragment.KEY_FOLDER_INFO) as? FolderInfo)?.guid}")
        when (menuItem.itemId) {
            R.id.encrypt -> {
                encryptOrDecryptCurrentNotebook()
                if (noteBookViewModel.currentFolderEncrypted) {
                    StatisticsUtils.setEventCallSummaryListUnPrivate(context)
                } else {
                    StatisticsUtils.setEventCallSummaryListMakePrivate(context)
                }
            }
            R.id.cancel -> {
                // An empty cancel title means cancel is inactive.
                if (!menuItem.title.isNullOrEmpty()) {
                    exitEditMode()
                    StatisticsUtils.setEventNoteEditCancel()
                }
            }
            R.id.mode_note -> changeMode(activityNN, menuItem)
            R.id.select_all -> refreshCheckBox(menuItem.title ?: "")
            R.id.note_searchView -> onSearchViewClick()
            R.id.group_by_people -> saveGroupByPeople(true)
            R.id.group_not_by_people -> saveGroupByPeople(false)
            R.id.sort_create_time,R.id.sort_create_time_1-> switchAdapterSortRule(1)
            R.id.sort_update_time,R.id.sort_update_time_1-> switchAdapterSortRule(0)
            R.id.group_sort_by -> onGroupSortByClick()
        }


    }

    /**
     * Encrypted notes outside an encrypted folder need authentication first. Otherwise, in two
     * panes, the detail's cover fragment is removed unless the note is a cover paint note, and the
     * note opens with the bundle stored on the view.
     */
    private fun onNoteItemClick(view: View,holder: NoteViewHolder,itemLocalId: String) {
        //快速连续点击时，忽略后续点击。
        if(!MultiClickFilter.isEffectiveClick(view))return
        val folderGuid = holder.folderGuid
        val isEncrypted = folderGuid?.let { noteBookViewModel.isEncryptedNote(it) } ?: false
        val currentFolder = notebookAgent.getCurrentFolder()
        val isCurrentFolderEncrypted = currentFolder?.isEncrypted() ?: false
        NoteLoggers.untitledLogger.log(Log.DEBUG,"NoteListFragment","isEncryptedNote: $isEncrypted, isEncryptedFolder: $isCurrentFolderEncrypted")
        if (isEncrypted && !isCurrentFolderEncrypted) {
            notebookEncryptAgent.runEncrypted { flag -> onNoteItemClickInternal(this, itemLocalId, flag) }
        } else {
            val noteWithAttachment = adapter.getRichNoteWithAttachmentsByLocalId(itemLocalId)
            val shouldRemoveCoverFragment =
                noteWithAttachment == null || !com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil.isCoverPaintNotCharCount(noteWithAttachment)
            if (shouldRemoveCoverFragment && twoPane) {
                val detailFragment =
                    (activity?.supportFragmentManager?.findFragmentByTag("NoteDetailFragment")
                            as? NoteDetailFragment)
                detailFragment?.removeCoverFragment()
            }
            openNote(
                itemLocalId, bundle = view.getTag(view.getId()) as? Bundle)
        }
    }

    /**
     * An empty or cleared query restores the mask and note list (only while in search). Other text
     * hides the note list and stores the lower-cased query (root locale) in searchText; the
     * statistic keeps at most the first 500 characters.
     */
    fun onQueryTextChange(newText: String): Boolean {
        if (TextUtils.isEmpty(newText) || isQueryTextCleared) {
            if (isRestoreFlag) {
                searchViewAnimatorHelper?.backgroundMask?.let { maskView ->
                    maskView.visibility = View.VISIBLE
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.VISIBLE
                }
                searchViewAnimatorHelper?.backgroundMask?.let { maskView ->
                    maskView.alpha = 1f
                }
                searchViewAnimatorHelper?.resultList?.let { listView ->
                    listView.visibility = View.GONE
                }
                searchViewAnimatorHelper?.emptyContainer?.let { container ->
                    container.visibility = View.GONE
                }
            }
        } else {
            if (noteListViewModel.isSupportAiAsk) {
                searchViewAnimatorHelper?.backgroundMask?.let { maskView ->
                    maskView.visibility = View.VISIBLE
                }
                searchViewAnimatorHelper?.backgroundMask?.let { maskView ->
                    maskView.alpha = 0f
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.INVISIBLE
                }
                if (isAiAskQueryChange) {
                    isAiAskQueryChange = false
                } else {
                    searchAdapter.setCurrentAskQuery(newText)
                }
            } else {
                searchViewAnimatorHelper?.backgroundMask?.let { maskView ->
                    maskView.visibility = View.GONE
                }
                binding?.noteEditMenuStubSecondary?.let {
                    it.visibility = View.INVISIBLE
                }
            }
            noteListViewModel.searchText.value = newText.lowercase(Locale.ROOT)
            context?.let {
                val content =
                    if (newText.isEmpty()) "" else if (newText.length > 500) newText.substring(
                        0, 500
                    ) else newText
                StatisticsUtils.setEventTriggered(it, "2001003", "event_search_content", "key_content", content)
            }
        }

        return true
    }


    internal fun onSearchViewClick() {
        // The enhancement dialog shows once, before the first search without consent.
        if (!PrivacyPolicyHelper.isAgreeDmpSearch()
            && !PrivacyPolicyHelper.isDmpSearchDialogShow(context)) {
            PrivacyPolicyHelper.showDMPEnhancementDialog(context) { toggle -> onSearchViewClicked(this, toggle) }
        } else {
            isSearchViewClick()
        }

    }

    fun onStatusChanged(noteId: String) {
        // Acts only when the note has finished inserting and is in the adapter.
        if (ThirdLogNoteManager.getInstance().isNoteInserted(noteId)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "$noteId is inserting end")
            adapter.noteItems.firstOrNull { it.noteId == noteId }?.let {
                lifecycleScope.launch(Dispatchers.Main) {
                    logStatusChangedNotify(noteId)
                }
            }

        }

    }

    /**
     * 窗口宽度在 Compact 与其他尺寸之间切换时，重新打开笔记
     */
    private fun onWindowSizeClassChanged(newWindowSizeClass: WindowWidthSizeClass) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment","onWindowSizeChanged: $preWindowWidthSize -- $newWindowSizeClass")
        // A switch into or out of the compact width re-opens the note with force.
        if(preWindowWidthSize == WindowWidthSizeClass.Compact || newWindowSizeClass == WindowWidthSizeClass.Compact){
            reOpenNoteIfNeed(true)
        }


    }

    private fun openEncryptedNote(itemLocalId: String) {


        // An empty id opens nothing.
        if(itemLocalId.isNotEmpty()){
            openNote(itemLocalId)
        }

    }

    /**
     * Statistics run on the IO dispatcher; errors from launching are ignored.
     */
    private fun opsStatistic(opsId:String,localIds: Collection<String>){
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                opsStatisticLoop(localIds, opsId)
            }
        }catch (e:Throwable){

        }
    }

    /**
     * Stopped when the list has no notes and no tip card shows.
     */
    private var allFlipperDotManager: AllFlipperDotManager? = null

    /**
     * Opens the note if the list already holds it (forceUpdate reloads it); otherwise its id waits
     * in pendingOpenNoteId.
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

    /**
     * Reads two-pane again from resources. In two panes with nothing selected and force set, the
     * first note is selected 100 ms later. Otherwise a selected note opens again in two panes (not
     * while recording speech), or only its check marks refresh.
     */
    private fun reOpenNoteIfNeed(force: Boolean = false) {
        twoPane = resources.getBoolean(R.bool.is_two_panel)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "NoteListFragment",
            "reOpenNoteIfNeed force=$force, twoPane=$twoPane, hasSelected=${noteViewModel.hasSelectedRichNote()}"
        )
        if (!noteViewModel.hasSelectedRichNote() && twoPane && force) {
            binding?.root?.postDelayed({
                trySelectFirstRichNote()
            }, 100)
        } else {
            val selectedRichNote = noteViewModel.selectedRichNote
            selectedRichNote?.noteId?.let {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "NoteListFragment",
                    "reOpenNoteIfNeed twoPane = $twoPane , isSpeechRecording = ${sharedViewModel.isSpeechRecording}"
                )
                if (twoPane && !sharedViewModel.isSpeechRecording) {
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
        // The title tells the mode: select-all text selects everything, anything else deselects.
        val selectAllString = getString(R.string.select_all)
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
        // For each note row (view type 1) that is the selected note in two panes: unless the note
        // is being written, its data is reloaded off the main thread and posted to the detail
        // pane; its topped state is updated in the selection. Returns whether the selected note is
        // still in the list.
        var forceUpdateDetail = false
        toAdapterList.forEach { item ->
            if (item.viewType != 1) return@forEach
            val guid = item.noteId
            if (guid.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "refreshDetailFragmentIfNeed guid is empty")
                return@forEach
            }
            if (twoPane && noteViewModel.isSelectedRichNote(guid)) {
                if (!noNeedRefreshList.contains(guid)) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val folder = notebookAgent.findFolderByName(folderId = item.folderId)

                        val note = noteListViewModel.findRichNoteItem(id = guid)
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
        return forceUpdateDetail
    }

    /**
     * 通过文件夹列表刷新文件夹所属所有开关是否关闭刷新
     */
    private fun refreshIsAllSyncSwitchClosedState(folders: List<Folder>) {
        // 更新文件夹所属的所有开关的关闭状态
        CloudKitSyncGuidManager.allSwitchesClosed = (folders.filter {
            // all() over an empty list is true, so without ordinary folders every switch counts as
            // closed.
            !FolderFactory.isAllNotesFolder(it) && !FolderFactory.isRecentDeleteFolder(it)
        }.all { folder -> folder.extra?.getSyncState() != 1 })
    }

    /**
     * 刷新上次选中的详情页
     */
    private fun refreshPreSelectedItem() {
        // Finds the previously selected row and redraws it, through its holder when on screen,
        // otherwise by notify.
        val preSelectedPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            noteViewModel.isPreSelectedRichNote(richNoteItem.noteId)
        }
        if (preSelectedPosition >= 0) {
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

    /**
     * Run on restart: sync off when the module check says so, then the switch state is checked
     * again and queried through the cloud kit.
     */
    private fun refreshResumeCloud() {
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

        val manager = guideManager
        val context = context
        if (manager?.useCloudKit == true && manager.cloudKitGuidManager != null && context != null) {
            SyncSwitchStateRepository.querySwitchState(context, CloudSyncStateAdapter(null, manager.cloudKitGuidManager))
        }
    }

    /**
     * 刷新选中的详情页
     */
    private fun refreshSelectedItem(isSelected: Boolean) {
        // Redraws the selected row unless it is the first note row, the change comes from a folder
        // event (isSelected false) and the folder has no topped preference.
        val selectPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            noteViewModel.isSelectedRichNote(richNoteItem.noteId)
        }
        val needScrollPosition = adapter.adapterNoteItems.indexOfFirst { richNoteItem ->
            richNoteItem.viewType == 1
        }
        val adapterCurrentFolder = adapter.currentFolder
        val currentFolderGuid = adapterCurrentFolder?.guid ?: ""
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
    fun refreshSelectedUiState(force: Boolean = false) {
        // Marks the selected note in both adapters and redraws the old and new rows; outside two
        // panes only with force.
        if (twoPane || force) {
            val selectedGuid = noteViewModel.selectedRichNote?.noteId ?: ""
            adapter.setCheckedGuid(selectedGuid)
            searchAdapter.setCheckedGuid(selectedGuid)
            refreshPreSelectedItem()
            refreshSelectedItem(true)
        }
    }

    /**
     * 搜索列表界面，刷新双页模式ui的选中项状态
     */
    fun refreshSelectedUiStateInSearchMode(force: Boolean = false) {
        // Redraws the previous and current selection in the search results, through holders when
        // on screen; the previous row is notified only at positions above 0.
        if (twoPane || force) {
            var preSelectedPosition = searchAdapter.mSearchItems.indexOfFirst { searchItem ->
                noteViewModel.isPreSelectedRichNote(searchItem.getId())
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
                noteViewModel.isSelectedRichNote(searchItem.getId())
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

    /**
     * isOperation true returns at once. With no context, ignored diff versions or no
     * higher-version content, the tip card flow runs; otherwise the version-difference guide
     * shows.
     */
    private fun refreshSyncTips(hasNotes: Boolean, isOperation: Boolean) {
        if (isOperation) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "resetMainEmptyPageAndSyncTips cloudOperationShow"
            )
            return
        }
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

    /** With no cloud sync tip card shown, the permission guides are checked next. */
    private fun showCheckAndPendingJobs() {
        // Runs the permission guide checks as if no tip card were shown.
        onSyncTipCardChecked(false)
    }

    /** Shows the cloud sync tip card for a list with or without notes; without a guide manager, none shows. */
    internal fun updateCloudSyncTipCard(scope: CoroutineScope, showCallBack: ((Boolean) -> Unit)?, hasNotes: Boolean) {
        // Without a cloud kit guide manager the callback hears false at once.
        val manager = guideManager?.cloudKitGuidManager
        if (manager == null) {
            showCallBack?.invoke(false)
            return
        }
        scope.launch { manager.showCloudSyncTipView(hasNotes, showCallBack) }
    }

    /** Queries the sync switch again for the list's current sync flag. */
    @Suppress("UNUSED_PARAMETER")
    internal fun syncEnableChanged(scope: CoroutineScope) {
        // Queries again with the stored flag (null counts as false).
        handleSyncEnableChanged(this, mSyncEnable == true)
    }

    // Shows the first missing permission guide, unless the cloud sync tip card is already shown
    private fun onSyncTipCardChecked(isCloudSyncTipCardShow: Boolean) {
        // Checks notifications, schedule alarms, screen-on and overlay in that order; only the
        // first one missing shows its guide, and with all granted the guide hides.
        if (isCloudSyncTipCardShow) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips cloudSyncTipCardShow")
            return
        }
        val context = context ?: return
        if (!CheckNextAlarmUtils.getNotificationsEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips Notifications showNotifyGuideView")
            guideManager?.showNotifyGuide(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips showAlarmGuideView")
            guideManager?.showAlarmGuide(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getScreenOnEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips showScreenOnGuideView")
            guideManager?.showScreenOnGuide(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getOverlayEnabled(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips showOverlayGuideView")
            guideManager?.showOverlayGuide(context as Activity, mSyncEnable)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPageAndSyncTips hideSyncGuideView")
            guideManager?.hideSyncGuide()
        }
        // A version-difference tip in the head of the card also hides the guide.
        if (!isIgnoreDiffVersion) {
            guideManager?.let { manager ->
                val cardController = manager.cloudKitGuidManager.cardController
                val isDiffTipsShowing = cardController?.let { controller ->
                    NoteLoggers.untitledLogger.log(Log.INFO, 
                        "CloudKitCardController",
                        "isCurrentDiffTips:${controller.currentTipsInfo().isDiffTips}  isHeadTipsShowing${controller.isHeadTipsShowing}"
                    )
                    controller.currentTipsInfo().isDiffTips && controller.isHeadTipsShowing
                }
                if (isDiffTipsShowing == true) {
                    guideManager?.hideSyncGuide()
                }
            }
        }
    }

    private fun registerChooseNotebookListener() {
        // The listener is registered under this fragment's tag.
        notebookAgent.setFolderCreatedListener("NoteListFragment", chooseNotebookListener)
    }

    private fun registerRecentDelNoteObserver(context: Context?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "registerRecentDelNoteObserver")
        // The observer watches the status URI and all its descendants.
        recentDelNoteObserver = RecentDelNoteObserver(Handler(Looper.getMainLooper()), this)
        context ?: return
        context.contentResolver?.registerContentObserver(
            NoteStatusProviderUtil.statusUri,
            true,
            recentDelNoteObserver!!
        )
    }

    private fun resetHourFormat() {
        // A changed 24-hour setting redraws whichever list shows, search or notes.
        val is24HourFormat = DateFormat.is24HourFormat(context)
        if (preHourFormat != is24HourFormat) {
            preHourFormat = is24HourFormat
            if (sharedViewModel.isSearch.value == true) {
                searchAdapter.notifyDataSetChangedDelegate()
            } else {
                adapter.notifyDataSetChangedDelegate()
            }
        }
    }

    /**
     * Works only once the empty view exists. It sets the image and top padding for the recently
     * deleted folder, then hands the list state to the loader and hides the AI-created footer when
     * there are no notes outside summary folders.
     */
    private fun resetMainEmptyPage() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "resetMainEmptyPage in loader=${emptyContentViewLazyLoader == null}")
        if (emptyContentViewLazyLoader?.emptyContentLazy?.isInitialized() != true) {
            return
        }
        val isRecentDelete = FolderInfo.FOLDER_GUID_RECENT_DELETE == adapter.currentFolder?.guid
        emptyContentViewLazyLoader?.apply {
            val isEmptyExportVersion = isRecentDelete && ConfigUtils.isOplusExportVersion()
            emptyContentLazy.apply {
                if (isInitialized().not()) return@apply
                value.setEmptyImg(isEmptyExportVersion)
            }
        }
        emptyContentViewLazyLoader?.apply {
            emptyContentLazy.apply {
                if (isInitialized().not()) return@apply
                val topPadding = if (isRecentDelete) {
                    value.resources.getDimensionPixelOffset(
                        R.dimen.empty_view_top_padding_recent_delete
                    )
                } else {
                    value.resources.getDimensionPixelOffset(
                        R.dimen.empty_view_top_padding
                    )
                }
                value.setPadding(
                    value.paddingStart,
                    topPadding,
                    value.paddingEnd,
                    value.paddingBottom
                )
            }
        }
        val isMultiWindow = if (activity == null) {
            false
        } else {
            requireActivity().isInMultiWindowMode
        }
        // noteListCountPre above 0 means notes came in; -1 and 0 both count as no data.
        val hasRealData = noteListCountPre > 0
        val isSearchMode = sharedViewModel.isSearch.value ?: false
        val isEncryptNotebook = adapter.isEncryptedFolder()
        emptyContentViewLazyLoader?.resetMainEmptyPage(
            activity,
            isMultiWindow,
            hasRealData,
            loadDataFinished,
            isSearchMode,
            mSyncEnable == true,
            isEncryptNotebook,
            false,
            isRecentDelete
        )
        if (!hasRealData && !FolderFactory.isSummaryFolder(adapter.currentFolder)) {
            viewStubCreateByAi.createByAiLl?.visibility = View.INVISIBLE
        }
        viewStubCreateByAi.createByAiTv?.text = WaterMark.getSpanMarkTextByOS()
    }

    /**
     * Resets the empty page, then shows the notebook's sync tip and refreshes the tips; without a
     * guide manager, controller or context only the empty page is reset.
     */
    internal fun resetMainEmptyPageAndSyncTips(hasNotes: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment",
            "resetMainEmptyPageAndSyncTips cloudSyncTipCardShow $guideManager infoNotifyController$infoNotifyController $context")
        resetMainEmptyPage()
        guideManager ?: return
        infoNotifyController ?: return
        context ?: return
        val guid = noteListViewModel.currentFolder.value?.guid
        guid?.let {
            guideManager?.showNoteBookSyncTip(it, mSyncEnable)
        }
        // The public refreshSyncTips takes a nullable flag; this call passes hasNotes.
        refreshSyncTips(hasNotes)
    }

    /**
     * A notebook dialog already on screen after recreation marks the notebook list as shown.
     */
    private fun restoreNotebookFragmentIfExists() {
        activity?.supportFragmentManager?.let {
            if (notebookAgent.isFolderDialogShowing(it)) {
                sharedViewModel.isNotebookListShow.value = true
            }
        }
    }

    /**
     * Revokes the read and persistable permissions granted on the first selected note's URI to the
     * package named in the call; a failure is only logged.
     */
    @SuppressLint("WrongConstant")
    private fun revokeDragToWeChatPermission(context: Context?) {
        context ?: return
        (noteListViewModel.selectedNotes.value as? Pair<Map<String, RichNoteItem.NoteType>, Boolean>)?.first?.let { map ->
            map.map {
                adapter.getRichNoteWithAttachmentsByLocalId(it.key)
            }.takeIf {
                it.isNotEmpty()
            }?.get(0)?.let { note ->
                val contentUri = NoteFileProvider.createNoteUri(context.applicationContext, RichNoteItem(data = note), useDoc = false)
                contentUri?.let {
                    runCatching {
                        context.revokeUriPermission("com.tencent.mm", it, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.onFailure { e -> NoteLoggers.untitledLogger.error("NoteListFragment", "revokeUriPermission err ${e.message}") }
                }
            }
        }
    }

    //右侧文字透明度改变
    private fun rightFadeOfFloat() {
        // Fades the end-side label. Unlike the left fade, the end callback starts again if the
        // target changed during the 100 ms run.
        val rightLabel = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } ?: return

        val rightFadeAlpha = getRightFadeAlpha()
        if (!isInRightFadingAnimation && rightFadeAlpha != rightLabel.alpha) {
            isInRightFadingAnimation = true
            rightFadeAlphaAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(rightLabel, "alpha", rightLabel.alpha, rightFadeAlpha).apply {
                duration = 100
                doOnEnd {
                    isInRightFadingAnimation = false
                    if (rightLabel.alpha != this@NoteListFragment.getRightFadeAlpha()) {
                        rightFadeOfFloat()
                    }
                }
            }
            animator.start()
            rightFadeAlphaAnimator = animator
        }
    }

    /**
     * The end-side label exists only on special device types.
     */
    private fun rightFadeVisibility() {
        val rightLabel = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } ?: return
        rightLabel.visibility = if (isSpecialDeviceType()) View.VISIBLE else View.GONE
    }

    /**
     * Stored and set only when the value changes.
     */
    private fun saveGroupByPeople(flag: Boolean) {
        if (noteListViewModel.isGroupByPeople.value != flag) {
            SortRule.saveGroupByPeople(flag)
            noteListViewModel.isGroupByPeople.value = flag
            StatisticsUtils.setEventGroupPeopleType(context, flag)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun searchViewFocusChangeListener(view: View, hasFocus: Boolean) {
        NoteLoggers.untitledLogger.log(
            3,
            "NoteListFragment",
            "searchViewFocusChangeListener hasFocus:$hasFocus AigcState:${sharedViewModel.currentNoteAigcState}"
        )
        if (hasFocus) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "searchViewFocusChangeListener OnFocusChangeListener")
            if (sharedViewModel.currentNoteAigcState == AIGCState.STATE_IDLE) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                searchView?.postDelayed(showSearchSoftInputRunnable, 200L)
            } else {
                if (sharedViewModel.twoPane) {
                    if (isFromSearchClick) {
                        isFromSearchClick = false
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "isFromSearchClick return")
                        return
                    }
                    activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    checkAIGCState(
                        "shouldCheckAIGCState change",
                        null,
                        checkGuid = false
                    ) {}
                }
            }
        }
    }

    /**
     * Sends the drag badge broadcast with status 2 while a drag is over a target.
     */
    private fun sendSysDragBroadcast(view: View) {
        val intent = Intent("com.oplus.view.DRAGBADGE")
        intent.putExtra("badge_status", 2)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        view.context.sendBroadcast(intent)
    }

    /**
     * 设置笔记列表，同时修正各处状态.
     *
     * @param noteItems 原始数据
     * @param shouldNotifyDataChange 是否通知数据变化
     */
    private fun setNoteItems(noteItems: List<RichNoteItem>, shouldNotifyDataChange: Boolean) {
        // Marks that data has been set, updates the adapter and turns haptics and vibration on
        // only when real notes exist.
        hasBeenSetData = true
        adapter.setNoteItems(noteItems, shouldNotifyDataChange)
        binding?.noteEditMenuStubSecondary?.apply {
            val newState = this@NoteListFragment.adapter.mRealNoteItems.isNotEmpty()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "setNoteItems adapter.mRealNoteItems.isNotEmpty() = $newState")
            val cacheRealNoteSize = newState
            isHapticFeedbackEnabled = cacheRealNoteSize
            isEnableVibrator = cacheRealNoteSize
        }
        correctSearchViewState()
        // compareAndSet makes the first-load work run once, even across fragments.
        if (RichNoteSummaryManager.isFirstLoadData.compareAndSet(true, false)) {
            view?.post { onNoteItemListViewReady(this) }
            context?.let {
                CloudSyncTrigger.sendDataChangedBroadcast(it)
            }
        }
    }

    /**
     * Only when isToDoDeprecated: the strip is as tall as the bottom inset and shows only while
     * either bar is visible.
     */
    internal fun setOS16BottomMenuBg() {
        if (!ConfigUtils.isToDoDeprecated()) {
            return
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setOS16BottomMenuBg")

        var show = mToolNavigationView?.visibility == View.VISIBLE
        if (!show) {
            show = mToolNavigationViewSecondary?.visibility == View.VISIBLE
        }

        if (!show) {
            mOS16ToolNavigationBg?.visibility = View.GONE
            return
        }

        val params = mOS16ToolNavigationBg?.layoutParams as? ViewGroup.MarginLayoutParams
        params?.height = windowInsetsBottomValue
        mOS16ToolNavigationBg?.layoutParams = params

        mOS16ToolNavigationBg?.visibility = View.VISIBLE
    }

    /**
     * Makes the strip follow the primary bar; the bar is asserted non-null.
     */
    private fun setOS16BottomMenuBgSameToNav() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setOS16BottomMenuBgSameToNav")

        if (!ConfigUtils.isToDoDeprecated()) {
            return
        }

        if (mToolNavigationView?.visibility == View.VISIBLE) {
            setOS16BottomMenuBg()
        }

        mOS16ToolNavigationBg?.visibility = mToolNavigationView!!.visibility
    }

    /**
     * Encrypted folders get a private search hint.
     */
    private fun setSearchHint() {
        val folder = noteListViewModel.currentFolder.value
        if (folder == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSearchHint folder is null")
            return
        }
        val isEncrypted = folder.encrypted == 1
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "setSearchHint isEncrypted:${isEncrypted},${folder.name}",
        )
        val searchHint = if (isEncrypted) {
            getString(R.string.search_private_note)
        } else {
            getString(R.string.memo_search_hint)
        }
        searchView?.setQueryHint(searchHint)
    }

    /**
     * The subtitle view is the cloud kit refresh root or the plain subtitle text view.
     */
    private fun setSubtitleViewVisibility() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSubtitleViewVisibility")
        val scrollView: View? = if (ConfigUtils.isUseCloudKit()) {
            binding?.refresh?.rootView
        } else {
            binding?.parentView as TextView
        }
        mSubTitleViewHelper.updateSubtitleViewHeight(
            scrollView,
            adapter,
            behavior,
            noteListViewModel.refreshEnable,
            getAllNoteCounts() > 0,
            mPlaceHolderViewHeight,
            nowShowSyncTip,
        )
    }

    /**
     * Debounced by 1000 ms, so a loading phase shorter than a second never shows the dialog;
     * collectLatest keeps only the newest value.
     */
    private fun setupLoadingObserver() {
        lifecycleScope.launch(Dispatchers.Main) {
            noteListViewModel
                .isLoading
                .debounce(LOADING_DIALOG_DELAY_TIME)
                .collectLatest { loading ->
                    if (loading) {
                        showLoadingDataDialog()
                    } else {
                        hideLoadingDataDialog()
                    }
                }
        }
    }

    /**
     * Login is checked on IO and install on Default. Privacy mode, a missing cloud app, logged in
     * with sync off, or no cloud kit give false; otherwise checkCloudSyncTip decides. The info
     * controller's guide state is updated in every case.
     */
    private fun showCloudSyncTipCard(hasNotes: Boolean, showCallBack: ((Boolean) -> Unit)? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetMainEmptyPageAndSyncTips sync")
            val loginFlag = withContext(Dispatchers.IO) {
                isUserLoggedIn()
            }
            val appInstallFlag = withContext(Dispatchers.Default) {
                isCloudAppInstalled()
            }
            var notOpenSyncFlag = false
            if (loginFlag) { // 登录了
                if (CloudKitGlobalStateManager.globalState?.isCloudEnabled() != true) { // 没有打开同步
                    notOpenSyncFlag = true
                }
            }
            if (OsConfigurations.isPrivacyEnabled() ||
                (context != null && !appInstallFlag) ||
                notOpenSyncFlag ||
                !ConfigUtils.isUseCloudKit()
            ) {
                showCallBack?.invoke(false)
            } else {
                withContext(Dispatchers.Default) {
                    checkCloudSyncTip(hasNotes, loginFlag, showCallBack)
                }
            }
            infoNotifyController?.updateSyncGuideState(!isEditMode(), mSyncEnable == true)
        }
    }

    /**
     * Hides any dialog, builds it once, and shows it only when not syncing, resumed and isSearch
     * is exactly false.
     */
    internal fun showLoadingDataDialog() {
        hideLoadingDataDialog()
        if (loadingDialog == null && context != null) {
            val message = context?.getString(R.string.loading_huge_data)
            val builder = COUIRotatingDialogBuilder(context, message)
            loadingDialog = builder.show()

            val padding = context?.resources?.getDimensionPixelOffset(R.dimen.dp_8) ?: 0
            builder.messageView.layoutParams =
                (builder.messageView.layoutParams as LinearLayout.LayoutParams).apply {
                    marginStart = padding
                    marginEnd = padding
                }
        }

        if (loadingDialog?.isShowing == false && !isSyncing && isOnResume && sharedViewModel.isSearch.value == false) {
            loadingDialog?.show()
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showLoadingDataDialog isSyncing=$isSyncing")
    }

    /**
     * Paint notes open the hand paint screen and return true; other notes return false.
     */
    private fun startPaintIfNeed(
        note: RichNoteItem?,
        searchedIds: ArrayList<String>?,
        effect: Bundle? = null,
    ): Boolean {
        val paintData = note?.paintData ?: return false
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "start to HandPaintNoteActivity",
        )
        HandPaintNoteActivity.startNewPaint(
            context,
            paintData.id,
            paintData.folderGuid,
            paintData.recycleTime > 0,
            searchedIds,
            effect,
        )
        return true
    }

    /**
     * Starts settings in a coroutine.
     */
    private fun startSettingsActivity(act: Activity) {
        lifecycleScope.launch {
            com.nearme.note.main.note.startSettingsActivity(act)
        }
    }

    /**
     * Paint notes open their own screen; others need data, otherwise only a log entry is written.
     */
    fun startToActivity(
        note: RichNoteItem,
        folderGuid: String?,
        folderName: String?,
        searchedIds: ArrayList<String>?,
        toThirdLogDetail: Boolean = false,
        searchId: String? = "",
        effect: Bundle? = null,
    ) {
        if (!startPaintIfNeed(note, searchedIds, effect)) {
            val data = note.data
            if (data != null) {
                startToActivity(
                    data,
                    folderGuid,
                    folderName,
                    searchedIds,
                    toThirdLogDetail,
                    searchId,
                    effect,
                )
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startToActivity note is null")
            }
        }
    }

    /**
     * 切换列表模型
     *
     * @param gridMode true 网格模式， false 单列模型
     */
    private fun switchAdapterMode(gridMode: Boolean) {
        // The mode change reaches observeNoteMode through noteMode.
        sharedViewModel.noteMode.value = gridMode
        updateToolbarMenuByMode(gridMode)
    }

    /**
     * 切换排序规则
     */
    private fun switchAdapterSortRule(sortRule: Int = 1) {
        // Ignored when detached or during a grid switch. Any rule other than 0 becomes 1; only a
        // real change flags the sort animation, records the event and refreshes the widget.
        if (isAdded.not()) return
        if (isSwitchGrideModing) return

        if (noteListViewModel.sortRule.value != sortRule) {
            val newSortRule = if (sortRule == 0) 0 else 1
            StatisticsUtils.setEventSortRule(
                newSortRule,
                context!!.getSharedPreferences(
                    "note_mode",
                    Context.MODE_PRIVATE,
                ).getInt("home_page_mode", 0) == 1,
            )

            changeSort = true
            noteListViewModel.sortRule.value = newSortRule
            NoteCardWidgetProvider.instance.postUIToCard(false)
        }
    }

    /**
     * Leaves edit mode without animation. An encrypted target needs authentication unless the
     * current folder is encrypted too. The flags make the next list scroll to the top, select the
     * first note and end item animations.
     */
    private fun switchFolder(folder: Folder) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Folder changed, guid:${folder.guid}")
        if (misRecentDeleteFolder) {
            // 将临时对象设置为文件夹加密状态
            folder.encrypted = if (NoteStatusProviderUtil.isRecentDeleteFolderEncryptSync(requireContext())) 1 else 0
        }
        if (isEditMode()) {
            exitEditMode(false)
        }
        // 针对加密文件夹，需要认证通过后才能打开。
        if (folder.isEncrypted()) {
            val notebookFolder = notebookAgent.getCurrentFolder()
            if (notebookFolder == null || !notebookFolder.isEncrypted()) {
                // 先进入认证流程，认证通过后再进入文件夹。
                notebookEncryptAgent.runEncrypted { success -> switchFolderInternal(this, folder, success) }
                return
            }
        }
        noteListViewModel.isChangeFolderFromChoiceFolder = true
        noteListViewModel.defaultSelectedFromChoiceFolder = true
        // 需要界面上重新加载列表
        noteListViewModel.changeNoteListByInitOrChangeFolder = true
        notebookAgent.setCurrentFolder(folder)
    }

    private fun switchToAllNoteFolder() {
        // An exception, from a missing folder among others, is logged instead of thrown.
        try {
            val allNoteFolder = notebookAgent.getEncryptedFolder()
            switchFolder(allNoteFolder!!)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "switch to all note folder error: ${e.message}")
        }
    }

    /**
     * 切换到初始化时传入的文件夹，优先使用 [initFolder]，其次使用 [initFolderGuid]
     */
    private fun switchToInitFolderIfNeeded() {
        // An initFolder wins over a guid; each is used once and cleared.
        if (initFolder != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "switchToInitFolderIfNeeded by initFolder")
            val folder = initFolder!!
            switchFolder(folder)
            initFolder = null
        } else if (initFolderGuid != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "switchToInitFolderIfNeeded by initFolderGuid")
            val folder = notebookAgent.getFolders().find { it.guid == initFolderGuid }
            if (folder != null) {
                switchFolder(folder)
            }
            initFolderGuid = null
        }
    }

    /**
     * [toolbar] 切换多选模式时的切换动画，更改标题，更改menu
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun toolbarAnimation(isSelected: Boolean) {
        // Fades the toolbar out and in (160 ms each, one after the other); at the end of the
        // fade-out the title and menu change while the toolbar is invisible.
        val alphaEndToStartAnimator = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha",
            1.0f, 0.0f)

        val alphaStartToEndAnimator = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha",
            0.0f, 1.0f)

        val animatorSet: AnimatorSet = AnimatorSet().apply {
            duration = 160
            interpolator = LinearInterpolator()
        }

        animatorSet.play(alphaEndToStartAnimator).before(alphaStartToEndAnimator)

        alphaEndToStartAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false
                // Nothing more if the fragment was detached during the fade.
                if (!isAdded) {
                    return
                }
                if (isEditMode()) {
                    // 进行中的回调，需要正确校正，避免UI显示与代码不一致。
                    correctTitleInfo(mSelectItemSize, true)
                }
                updateTitle()
                correctToolbarMenu(isSelected)
                behavior?.also {
                    it.setScaleEnable(adapter.noteItemCount > 0)
                    val isRunning = binding?.noteEditMenuStubSecondary?.itemAnimator?.isRunning
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "toolbarAnimationEnd, noteList itemAnimator isRunning=$isRunning")
                    // While the list's item animator runs, only the title margin is updated.
                    if (isRunning == true) {
                        it.updateTitleMargin()
                    } else {
                        it.updateToolbar()
                    }
                }
            }
        })

        mIsAnimating = true
        behavior?.setScaleEnable(false)

        // Entering hides the normal items before the fade starts; leaving restores them through
        // correctToolbarMenu at the fade-out's end.
        if (isSelected) {
            val menu = binding?.tabDividerLine?.menu
            if (menu == null || menu.size() == 0) {
                return
            }
            val hasNotes = hasNotesInCurrentFolder()
            val isSummaryNotebook = noteListViewModel.currentFolder.value.isSummaryNotebook()
            menu.findItem(R.id.edit_note)?.apply {
                isVisible = !isSelected && hasNotes
            }
            menu.findItem(R.id.mode_note)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.sort_create_time)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.sort_update_time)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.group_sort_by).isVisible = !isSelected && isSummaryNotebook
            menu.findItem(R.id.encrypt).isVisible = !isSelected
            menu.findItem(R.id.jump_setting)?.apply {
                isVisible = !isSelected
            }
            menu.findItem(R.id.note_searchView)?.apply {
                isVisible = !isSelected
            }
        }


        animatorSet.start()
    }

    /**
     * 尝试从 [android.content.Intent] 中解析 [Folder]
     */
    private fun tryParseInitFolderFromInput() {
        // A Folder extra wins over a guid extra; each is removed from the intent once taken.
        activity?.intent?.let {
            val folder: Folder? = IntentParamsUtil.getParcelableExtra(it, "extra_folder")
            if (folder != null) {
                this.initFolder = folder
                it.removeExtra("extra_folder")
            } else {
                val folderGuid: String? = IntentParamsUtil.getStringExtra(it, "note_folder_guid")
                if (TextUtils.isEmpty(initFolderGuid)) {
                    this.initFolderGuid = folderGuid
                    it.removeExtra("note_folder_guid")
                }
            }
        }
    }

    /**
     * 尝试在双列模式下选中第一条便签展示
     */
    private fun trySelectFirstRichNote() {
        // Only in two panes, with no text or paint in the detail pane. A first note in an
        // encrypted folder clears the selection instead; no note also clears it.
        val first = adapter.adapterNoteItems.firstOrNull { it.viewType == 1 }
        if (!twoPane || hasTextOrPaintInDetail()) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateFirstChecked:${first?.noteId}")
        if (first != null) {
            val folder = notebookAgent.getFolders().find { it.guid == first.folderId }
            if (folder != null && folder.isEncrypted()) {
                resetCheckedInfo()
                return
            }
            noteViewModel.forceUpdate = true
            openNote(first.noteId!!, paintSecurityEnterPage = true)
        } else {
            resetCheckedInfo()
        }
    }

    /**
     * 数据刷新后，如果有待打开的笔记，则在双列模式下自动选中并打开该笔记
     */
    private fun trySelectPendingOpenNote(noteItems: List<RichNoteItem>) {
        // Opens the pending note when the new list contains it and scrolls it into view 30 dp from
        // the top; it then stops waiting.
        val pendingNoteId = pendingOpenNoteId
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "trySelectPendingOpenNote pendingNoteId:$pendingNoteId ,twoPane=$twoPane")
        if (!twoPane || pendingNoteId == null) {
            return
        }
        val targetIndex = noteItems.indexOfFirst { it.noteId == pendingNoteId }
        if (targetIndex >= 0) {
            openNote(pendingNoteId, paintSecurityEnterPage = true)
            // 滚动到目标笔记位置
            val context = MyApplication.appContext
            val offset = context.resources.getDimensionPixelOffset(R.dimen.dp_30)
            layoutManager?.scrollToPositionWithOffset(targetIndex, offset)
            pendingOpenNoteId = null
        }
    }

    /**
     * 尝试展开笔记本列表
     */
    private fun tryShowNotebookList() {
        // Not during search; it vibrates, leaves edit mode and marks the notebook list as shown.
        if (sharedViewModel.isSearch.value == true) {
            return
        }
        VibrateUtils.execVibrate(MyApplication.appContext)
        if (isEditMode()) {
            exitEditMode()
        }
        val fragmentManager = activity?.supportFragmentManager ?: return
        sharedViewModel.isNotebookListShow.value = true
        notebookAgent.clearChosenFolder()
        notebookAgent.dismissFolderDialog(fragmentManager)
    }

    /**
     * 进入搜索时，设置搜索框监听并允许弹出软键盘
     */
    private fun tryShowSoftwareInSearchMode() {
        // Sets the focus handler and a click handler on the text box; in two panes with AIGC busy,
        // a click blocks the IME and goes through the gate. The flag is cleared at the end.
        val view = searchView?.searchView?.searchAutoComplete
        if (view != null) {
            view.onFocusChangeListener = searchViewFocusChangeListener
            view.setOnClickListener {
                if (sharedViewModel.twoPane) {
                    if (sharedViewModel.currentNoteAigcState != AIGCState.STATE_IDLE) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "tryShowSoftwareInSearchMode not STATE_IDLE")
                        activity?.window?.addFlags(131072)
                        checkAIGCState("shouldCheckAIGCState change", null, false) {}
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "tryShowSoftwareInSearchMode is STATE_IDLE")
                        activity?.window?.clearFlags(131072)
                    }
                }
            }
        }
        activity?.window?.clearFlags(131072)
    }

    /**
     * 笔记拖出到外部时的拖拽事件处理
     */
    private fun onDragOutEvent(
        canDragOut: Boolean?,
        dragView: View,
        dragItems: List<*>,
        listenerView: View,
        event: DragEvent
    ): Boolean {
        // Handles the drag-out events. Exiting with dragging not allowed cancels the drag. When
        // the drag ends, the visible rows are redrawn, a toast shows if nothing took the notes,
        // and the statistic records it. Entering sends the badge broadcast.
        when (event.action) {
            DragEvent.ACTION_DRAG_EXITED -> {
                if (canDragOut == false) {
                    dragView.cancelDragAndDrop()
                    listenerView.setOnDragListener(null)
                    sysDragManager?.reset()
                    return true
                }
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // The staggered manager reports per-column positions, so the smallest first and
                // largest last span all columns.
                val firstVisible = layoutManager?.findFirstVisibleItemPositions(null)?.minOrNull() ?: 0
                val lastVisible = layoutManager?.findLastVisibleItemPositions(null)?.maxOrNull() ?: 0
                val notConsumed = if (!event.result) {
                    ToastUtils2.showFragmentToastWithDuration(this, R.string.drag_not_consume, 0)
                    1
                } else {
                    0
                }
                adapter.notifyDragStateChanged(false, firstVisible, lastVisible)
                listenerView.setOnDragListener(null)
                StatisticsUtils.setEventNoteDragOut(dragItems.size, notConsumed)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDrag: clear")
                sysDragManager?.reset()
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                sendSysDragBroadcast(listenerView)
            }
        }
        return true
    }

    private fun unRegisterRecentDelNoteObserver(context: Context?) {
        // Errors while unregistering are logged.
        try {
            recentDelNoteObserver?.also {
                context?.contentResolver?.unregisterContentObserver(it)
                recentDelNoteObserver = null
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "unRegisterRecentDelNoteObserver error", e)
        }
    }

    private fun unregisterChooseNotebookListener() {
        notebookAgent.setFolderSelectedListener(TAG, chooseNotebookListener)
    }

    private fun updateBehavior(isEdit: Boolean) {
        // Edit mode uses the support title margin, otherwise none.
        behavior?.setIsEditMode(isEdit)

        if (isEdit) {
            binding?.tabDividerLine?.titleMarginStart = supportTitleMarginStart
        } else {
            binding?.tabDividerLine?.titleMarginStart = 0
        }
    }

    private fun updateCurrentFolderIfNeed(current: Folder?, target: Folder) {
        // Posts a new folder info only when the same folder changed its name or encryption.
        if (current != null && (current.guid == target.guid)) {
            val isNameChange = (current.name != target.name)
            val isEncryptedChange = (current.encrypted != target.encrypted)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCurrentFolder isNameChange:$isNameChange,isEncryptedChange:$isEncryptedChange")

            if (isNameChange || isEncryptedChange) {
                noteListViewModel.currentFolder.postValue(FolderInfo(target))
            }
        }
    }

    /**
     * The encrypt item is hidden for the fixed-guid folders and in edit mode.
     */
    private fun updateEncryptedMenu() {
        val item = binding?.tabDividerLine?.menu?.findItem(R.id.encrypt)
        item?.setTitle(
            if (noteBookViewModel.currentFolderEncrypted) {
                getString(R.string.set_unencrypted_to_folder)
            } else {
                getString(R.string.set_encrypted_to_folder)
            })
        item?.setVisible(!isDisallowEncryptFolder() && !isEditMode())
    }

    private fun updateEncryptedState() {
        val isEncrypted = noteBookViewModel.currentFolderEncrypted
        // Screenshots are blocked while the folder is encrypted.
        WindowSecureHelper.setScreenshotEnabled(activity, !isEncrypted)
        updateEncryptedMenu()
    }

    private fun updateIsGroupByPeople(folder: Folder) {
        // Only call summary folders can group by people; others always reset it to false.
        if (FolderFactory.isCallSummaryFolder(folder)) {
            noteListViewModel.isGroupByPeople.value = SortRule.isGroupByPeople()
        } else {
            noteListViewModel.isGroupByPeople.value = false
        }
    }

    private fun updateMoveMenuState() {
        // Encrypted folders hide the move item in both bars.
        val isEncrypted = noteBookViewModel.currentFolderEncrypted
        mToolNavigationView?.let {
            it.menu.findItem(R.id.note_move_folder)?.isVisible = !isEncrypted
        }
        mToolNavigationViewSecondary?.let {
            it.menu.findItem(R.id.note_move_folder)?.isVisible = !isEncrypted
        }
    }

    /**
     * 更新底部 tool_navigation_view 菜单，带动画
     */
    private fun updateNavigationViewMenuWithAnim(isSelectionMode: Boolean) {
        // The recently deleted folder uses the secondary bar in selection mode and the delete-all
        // menu otherwise; both hide for an empty folder. Other folders show the edit menu in
        // selection mode and hide it when leaving.
        if (FolderFactory.isRecentDeleteFolder(notebookAgent.getCurrentFolder())) {
            if (isSelectionMode) {
                mNavigationAnimatorHelper?.showToolNavigationSecondary(
                    twoPane,
                    { setOS16BottomMenuBg() },
                    { onNavigationMenuAnimDone(this) }
                )
            } else {
                val isEmpty = noteListViewModel.richNoteItemList.value.isNullOrEmpty()
                if (!isEmpty) {
                    mToolNavigationView?.inflateMenu(R.menu.menu_note_all_delete)
                    mNavigationAnimatorHelper?.dismissToolNavigationSecondary(
                        sharedViewModel.noteSelectionModeChangeWithAnim
                    ) { setOS16BottomMenuBg() }
                } else {
                    mToolNavigationViewSecondary?.visibility = View.GONE
                    mToolNavigationView?.visibility = View.GONE
                    setOS16BottomMenuBg()
                }
            }
        } else {
            // 进入编辑态
            if (isSelectionMode) {
                mToolNavigationView?.inflateMenu(R.menu.menu_note_list_edit)
                if (ConfigUtils.isToDoDeprecated()) {
                    mNavigationAnimatorHelper?.showToolNavigationByToDoDeprecated { setOS16BottomMenuBg() }
                } else {
                    if (twoPane) {
                        mNavigationAnimatorHelper?.showToolNavigationTwo({ setOS16BottomMenuBg() }, { checkShowDialog() })
                    } else {
                        mNavigationAnimatorHelper?.showToolNavigation { setOS16BottomMenuBg() }
                        // In a single pane the saved dialog is checked right away instead of after
                        // the animation.
                        checkShowDialog()
                    }
                }
            } else {
                if (ConfigUtils.isToDoDeprecated()) {
                    if (!misRecentDeleteFolder) {
                        mNavigationAnimatorHelper?.dismissToolNavigationByToDoDeprecated { setOS16BottomMenuBg() }
                    }
                } else {
                    if (twoPane) {
                        mNavigationAnimatorHelper?.dismissToolNavigationTwo(
                            sharedViewModel.noteSelectionModeChangeWithAnim
                        ) { setOS16BottomMenuBg() }
                    } else {
                        mNavigationAnimatorHelper?.dismissToolNavigation(
                            withAnim = sharedViewModel.noteSelectionModeChangeWithAnim
                        ) { setOS16BottomMenuBg() }
                    }
                }
            }
        }
    }

    /**
     * Applies a new note list. It is deferred during a grid switch, and a second empty list clears
     * the adapter. Otherwise it keeps the selection consistent, checks the detail's note, sets the
     * recently deleted bar, then plays the sort animation, diffs up to 1000 items, or sets the
     * list outright. Finally it refreshes menus, title, empty page, search and two-pane selection.
     */
    internal fun updateNoteList(noteItems: List<RichNoteItem>, from: String) {
        val logger = NoteLoggers.defaultLogger
        logger.log(Log.DEBUG, TAG, "updateNoteList: size=${noteItems.size}, from=$from")
        if (isSwitchGrideModing) {
            needRefreshList = true
            logger.log(Log.DEBUG, TAG, "switching grid mode, return")
            return
        }
        initInfoNotifyControllerWrapper()
        // Example: a first empty list with noteListCountPre at -1 falls through and stores 0; a
        // second empty list takes this short path.
        if (noteItems.isEmpty() && noteListCountPre == 0) {
            lifecycleScope.launch {
                adapter.refreshInfoBoardAndFolderHeaderAndQuestionnaire(false)
            }
            changeSort = false
            if (isCurrentRecentDeleteNotebook() && !isEditMode()) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
                setOS16BottomMenuBgSameToNav()
            }
            correctSearchViewState()
            val folderInfo = noteListViewModel.currentFolder.value as FolderInfo?
            refreshCard(context, null, folderInfo?.guid, false)
            resetMainEmptyPage()
            setNoteItems(ArrayList(), true)
            return
        }
        if (noteListViewModel.isChangeFolderFromChoiceFolder) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            behavior?.expandPrimaryTitle()
            noteListViewModel.isChangeFolderFromChoiceFolder = false
        }
        noteListCountPre = noteItems.size
        val list = noteItems.toMutableList()
        logger.log(
            3, TAG,
            "richNoteItemList changed noteItems size=${list.size}, changeSort=$changeSort ,folderInitOrChange=" +
                noteListViewModel.changeNoteListByInitOrChangeFolder
        )
        loadDataFinished = true
        // The selection is recalculated against the new list; an empty list ends edit mode.
        if (adapter.inSelectionMode()) {
            adapter.recalculateSelectionInfo(list)
            if (list.size == 0) {
                exitEditMode()
            }
        }
        // Notes still being written by speech or AIGC go to refreshDetailFragmentIfNeed and the
        // diff callback as notes not to refresh.
        val speechInsertingList = noteListViewModel.getSpeechInsertingList()
        speechInsertingList.addAll(AIGCCollectManager.getInstance().getAllExecuteNoteId())
        logger.log(Log.DEBUG, TAG, "richNoteItemList observe noNeedRefreshList=$speechInsertingList")
        // Only real note entries (view type 1) are counted.
        val noteCount = list.count { it.viewType == 1 }
        val isSearch = sharedViewModel.isSearch.value == true
        if (list.isNotEmpty()) {
            val isCheckedItemExist = refreshDetailFragmentIfNeed(list, speechInsertingList)
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isCheckedItemExist=$isCheckedItemExist")
            // In two panes outside search, a selected note missing from the new list clears the
            // selection; an empty list outside search always clears it.
            if (twoPane && !isSearch && noteViewModel.hasSelectedRichNote() && !isCheckedItemExist) {
                resetCheckedInfo()
            }
        } else if (!isSearch) {
            resetCheckedInfo()
        }
        noteViewModel.noteCount.value = noteCount
        val localId = this.localId
        // A note id from the launching intent is scrolled to and highlighted 100 ms later.
        if (localId != null) {
            val positionByGuid = getPositionByGuid(localId)
            binding?.noteList?.postDelayed({ updateNoteListAfterDelay(positionByGuid, this) }, 100L)
        }
        // The recently deleted folder's primary bar hides with no notes and shows outside search.
        if (FolderFactory.isRecentDeleteFolder(notebookAgent.getCurrentFolder()) && !isEditMode()) {
            if (noteCount == 0) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else if (sharedViewModel.isSearch.value != true) {
                mToolNavigationView?.visibility = View.VISIBLE
            }
            setOS16BottomMenuBgSameToNav()
        }
        if (changeSort) {
            // A running sort animation keeps the latest list until it ends.
            if (isSortAnimateRunning) {
                tempNotes = list
                return
            }
            // Only the first list during the animation starts it; the end callback applies
            // tempNotes if a newer one came.
            isSortAnimateRunning = true
            noteModeSwitcher?.beginSwitchSortDelayedLayoutAnimation(
                noteListViewModel.sortRule.value ?: 1
            ) { updateNoteListWithData(this, list) }
            return
        }
        if (!isGridMode) {
            // The list mode inserts a separator item right after the topped notes.
            val toppedCount = list.filter { it.topTime > 0L }.size
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isGridMode count:$toppedCount")
            list.add(toppedCount, RichNoteItem(9))
        }
        // The adapter gets the full list with the separator, before any topped filtering.
        adapter.setRealTotalNotes(list)
        // Only while the first resume's flag is set does the higher-version check decide the flag.
        if (NoteFeatureUtil.getIsFirstInApp()) {
            NoteFeatureUtil.setCurrentFolderHasHighOnlyFirst(calIsHigherVersion())
        } else {
            NoteFeatureUtil.setCurrentFolderHasHighOnlyFirst(false)
        }
        // In folding-screen multi-window the whole list is set at once without a diff.
        if (isInMultiWindowMode() && UIConfigMonitor.isFoldingModeOpen(activity)) {
            if (isGridMode) {
                setNoteItems(list, true)
            } else {
                val toppedList = handleDataToppedStatus(list, false)
                setNoteItems(if (noteListViewModel.isGroupByPeople.value != true) toppedList else list, true)
            }
        } else if (list.size <= 1000 && adapter.noteItemCount <= 1000) {
            // A folder change or first load ends running item animations and tells the animator
            // this is a folder change.
            if (noteListViewModel.changeNoteListByInitOrChangeFolder) {
                val animator = binding?.noteEditMenuStubSecondary?.itemAnimator as? NoteItemAnimator
                animator?.endAnimations()
                animator?.changeFolder = true
                noteListViewModel.changeNoteListByInitOrChangeFolder = false
            }
            // Grid sets the items before dispatching the diff; list mode dispatches first. Both
            // offset the updates by the header count.
            if (isGridMode) {
                val back = RichNoteDiffCallBack(adapter.noteItems, list, speechInsertingList)
                back.setGridMode(true)
                back.setSortRule(adapter.sortRule)
                val result = DiffUtil.calculateDiff(back, true)
                setNoteItems(list, false)
                result.dispatchUpdatesTo(NoteListUpdateCallback(adapter, adapter.headerCount))
            } else {
                val toppedList = handleDataToppedStatus(list, false)
                val newList = if (noteListViewModel.isGroupByPeople.value != true) toppedList else list
                val back = RichNoteDiffCallBack(adapter.noteItems, newList, speechInsertingList)
                back.setGridMode(false)
                back.setSortRule(adapter.sortRule)
                val result = DiffUtil.calculateDiff(back, true)
                result.dispatchUpdatesTo(NoteListUpdateCallback(adapter, adapter.headerCount))
                // The old list is captured before setNoteItems replaces it, so the topped header
                // and separator positions can be compared.
                val adapterNoteItems = adapter.adapterNoteItems
                setNoteItems(newList, true)
                val topStateChanged = checkTopStateChange(adapterNoteItems, adapter.adapterNoteItems)
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "topStateChanged:$topStateChanged isSyncing:$isSyncing")
                if (topStateChanged) {
                    (binding?.noteEditMenuStubSecondary?.itemAnimator as NoteItemAnimator).toppedHeader = true
                }
                // Header and separator rows are rebound whenever they exist.
                if (adapter.getTopHeaderPosition() >= 0) {
                    adapter.notifyItemChanged(adapter.getTopHeaderPosition())
                }
                if (adapter.getOtherPosition() >= 0) {
                    adapter.notifyItemChanged(adapter.getOtherPosition())
                }
            }
        } else {
            handleDataToppedStatus(list, true)
        }
        val hasNotes = adapter.noteItemCount != 0
        correctSearchViewState()
        initiateEmptyPageIfNeeded(hasNotes)
        if (mIsFirstLoadNoteList) {
            mIsFirstLoadNoteList = false
            resetMainEmptyPage()
        } else {
            resetMainEmptyPageAndSyncTips(hasNotes)
        }
        lifecycleScope.launch {
            adapter.refreshInfoBoardAndFolderHeaderAndQuestionnaire(hasNotes)
        }
        if (sharedViewModel.noteSelectionMode.value == true) {
            notifySelectionChange()
        }
        correctToolbarMenu()
        updateTitle()
        if (isSearch) {
            // Re-post the same text so the search result is refreshed.
            noteListViewModel.searchText.value = noteListViewModel.searchText.value
        }
        val folderInfo = noteListViewModel.currentFolder.value as FolderInfo?
        refreshCard(context, null, folderInfo?.guid, false)
        NoteLoggers.defaultLogger.log(
            3, TAG,
            "defaultSelectedFromChoiceFolder:${noteListViewModel.defaultSelectedFromChoiceFolder}"
        )
        // A folder chosen in the chooser selects its first note in two panes, 100 ms later.
        if (twoPane && noteListViewModel.defaultSelectedFromChoiceFolder) {
            binding?.root?.postDelayed({ updateNoteListSelectFirst(this) }, 100L)
            noteListViewModel.defaultSelectedFromChoiceFolder = false
        }
        trySelectPendingOpenNote(noteItems)
        if (twoPane && !noteViewModel.hasSelectedRichNote() && !hasTextOrPaintInDetail()) {
            binding?.root?.postDelayed(com.garberex.appcompat.card.a_2(this, 8), 100L)
        }
    }

    /**
     * Example: headerCount 1 and i2 = 10 give 9 > 2, so the list smooth-scrolls from position 8 to
     * target 9; i2 = 3 gives no scroll. The highlight runs 100 ms later at i2, in two panes the
     * note opens, and localId is cleared.
     */
    private fun updateNoteListAfterDelay(i2: Int, fragment: NoteListFragment) {
        if (i2 - fragment.adapter.headerCount > 2) {
            fragment.binding?.noteList?.post(androidx.room.LifecycleUiRunnable(fragment, 9))
            fragment.binding?.noteEditMenuStubSecondary?.let { recyclerView ->
                val targetPosition = (i2 - 1).coerceAtLeast(0)
                // Scroll to one item above the target so the target ends up visible.
                val startPosition = (targetPosition - 1).coerceAtLeast(0)
                val scroller = HighlightSmoothScroller(
                    recyclerView,
                    startPosition,
                    targetPosition,
                    recyclerView.context
                )
                scroller.targetPosition = startPosition
                recyclerView.layoutManager?.startSmoothScroll(scroller)
            }
        }
        fragment.binding?.noteList?.postDelayed({ updateNoteListHighlight(fragment, i2) }, 100L)
        if (fragment.twoPane) {
            fragment.openNote("${fragment.localId}")
        }
        fragment.localId = null
    }

    /**
     * Only when nothing is selected.
     */
    private fun updateNoteListSelectFallback() {
        if (!noteViewModel.hasSelectedRichNote()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "trySelectFirstRichNote as fallback, pendingOpenNoteId=$pendingOpenNoteId"
            )
            trySelectFirstRichNote()
        }
    }

    /**
     * Re-opens the selected note after search results change, only when it is the search pair's
     * note or the long-pressed one and only in two panes. A note missing from the results,
     * encrypted through the search menu, recycled, or needing a theme update clears the selection;
     * otherwise it is reloaded and opened with force.
     */
    internal fun updateSearchNote(list: List<NoteSimpleItem>) {
        val currentRichNote = noteViewModel.selectedRichNote ?: return
        val guid = currentRichNote.noteId ?: return
        val searchPairId = noteViewModel.searchPair?.first
        val mIsNeedUpdateTheme = noteViewModel.searchPair?.second
        if (guid == searchPairId || guid == searchLongClickNoteId) {
            if (twoPane) {
                this.searchLongClickNoteId = null
                noteViewModel.searchPair = null
                val searchNoteSimple = list.find { it.id == guid } ?: run {
                    adapter.checkedGuid = ""
                    searchAdapter.setCheckedGuid("")
                    noteViewModel.resetSelectedRichNote()
                    return
                }
                if (searchMenuHelper.isClickEncrypt ||
                    searchNoteSimple.recycleTime > 0 ||
                    mIsNeedUpdateTheme == true
                ) {
                    searchMenuHelper.isClickEncrypt = false
                    searchAdapter.setCheckedGuid("")
                    noteViewModel.resetSelectedRichNote()
                    return
                }

                lifecycleScope.launch {
                    val richNoteItem = noteListViewModel.getRichNoteItem(searchNoteSimple)
                    if (richNoteItem != null) {
                        noteViewModel.forceUpdate = true
                        openNote(richNoteItem, isCheckedThisTime = true)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateSearchNote note is null")
                    }
                }
            }
        }
    }

    /**
     * Updates the view model without notifying, then the detail fragment, if present, reacts in
     * its own lifecycle scope.
     */
    private fun updateSelectedRichNote(info: SelectedRichNoteInfo, notify: Boolean) {
        val noteDetailFragment = activity?.supportFragmentManager?.findFragmentByTag(
            "NoteDetailFragment"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "NoteListFragment", "${activity == null},${activity?.supportFragmentManager == null}," +
                "${noteDetailFragment == null},${noteDetailFragment?.lifecycleScope == null}"
        )
        noteViewModel.updateSelectedRichNote(info, false)
        noteDetailFragment?.lifecycleScope?.launch {
            com.nearme.note.main.note.updateSelectedRichNote(noteDetailFragment, notify, this@NoteListFragment)
        }
    }

    /**
     * Example: a count of 3 gives the plural title; outside edit mode the subtitle shows only with
     * a count above 0. With the cloud kit the guide manager shows the text, otherwise the plain
     * view does.
     */
    private fun updateTitle() {
        val noteCount = getAllNoteCounts()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateTitle noteCount=$noteCount")
        context ?: return
        val titleText = resources.getQuantityString(R.plurals.n_note, noteCount, noteCount)
        val titleVisibility: Int
        if (isEditMode()) {
            correctTitleInfo(mSelectItemSize, true)
            titleVisibility = View.INVISIBLE
        } else {
            binding?.headerRoot?.setText(R.string.memo_app_name)
            binding?.tabDividerLine?.setTitle("")
            titleVisibility = if (noteCount > 0) View.VISIBLE else View.INVISIBLE
        }
        if (!ConfigUtils.isUseCloudKit()) {
            binding?.parentView?.text = titleText
            behavior?.let {
                if (it.mHasSubTitleView) {
                    binding?.parentView?.visibility = titleVisibility
                    binding?.refresh?.rootView?.visibility = View.GONE
                }
            }
        } else {
            behavior?.let {
                if (it.mHasSubTitleView) {
                    binding?.parentView?.visibility = View.GONE
                }
            }
            guideManager?.showSyncTipText(titleVisibility, titleText)
        }
        updateEncryptedState()
        behavior?.let {
            if (it.mHasSubTitleView) setSubtitleViewVisibility()
        }
        // A move to the recycle bin posts a toolbar update 100 ms later, once.
        if (isDeleteOperation) {
            isDeleteOperation = false
            binding?.headerRoot?.postDelayed({
                behavior?.updateToolbar()
            }, 100)
        }
    }

    /**
     * The item offers the other mode: list while in grid.
     */
    private fun updateToolbarMenuByMode(isGrid: Boolean) {
        val toolbar = binding?.tabDividerLine ?: return
        val modeItem: MenuItem? = toolbar.menu.findItem(R.id.mode_note)
        modeItem?.setTitle(
            if (isGrid) {
                R.string.note_list_mode
            } else {
                R.string.note_grid_mode
            }
        )
    }

    /**
     * Sort rule 0 checks update time; any other value checks create time, in both the top-level
     * and the grouped submenu.
     */
    private fun updateToolbarMenuBySortRule(sortRule: Int?) {
        val toolbar = binding?.tabDividerLine ?: return

        val isSortByUpdateTime = sortRule == 0
        val createItem: MenuItem? = toolbar.menu.findItem(R.id.sort_create_time)
        createItem?.setChecked(!isSortByUpdateTime)
        val updateItem: MenuItem? = toolbar.menu.findItem(R.id.sort_update_time)
        updateItem?.setChecked(isSortByUpdateTime)

        val groupItem: MenuItem? = toolbar.menu.findItem(R.id.group_sort_by)
        var createItemSub: MenuItem? = groupItem?.subMenu?.findItem(R.id.sort_create_time_1)
        createItemSub?.setChecked(!isSortByUpdateTime)
        val updateItemSub: MenuItem? = groupItem?.subMenu?.findItem(R.id.sort_update_time_1)
        updateItemSub?.setChecked(isSortByUpdateTime)
    }

    /**
     * A folder with this fixed guid uses the speech group title; others use the source title.
     */
    private fun updateToolbarMenuGroupByPeople(isGroup: Boolean, folderGuid: String?) {
        binding?.tabDividerLine?.menu?.let {
            val groupItem: MenuItem? = it.findItem(R.id.group_sort_by)
            val groupByPeopleItem: MenuItem? = groupItem?.subMenu?.findItem(R.id.group_by_people)
            groupByPeopleItem?.title = if (folderGuid == "00000000_0000_0000_0000_000000000002") {
                this.getResources().getString(R.string.speech_group)
            } else {
                this.getResources().getString(R.string.group_by_source)
            }
            groupByPeopleItem?.isChecked = isGroup
            val groupNotByPeopleItem = groupItem?.subMenu?.findItem(R.id.group_not_by_people)
            groupNotByPeopleItem?.isChecked = !isGroup
        }
    }

    private fun updateUpdateToolbarWhenTextChange() {
        // Posted so the toolbar updates after the new title has been laid out.
        view?.post {
            behavior?.updateToolbar()
        }
    }

    /**
     * Horizontal padding from the density config and bottom padding for edit mode; nothing when
     * detached.
     */
    private fun updateRecyclerViewPadding() {
        if (!isAdded()) return
        val paddingHorizontal = DensityHelper.getDefaultConfigDimension(
            R.dimen.grid_item_content_margin_horizontal
        )
        val paddingBottom = resources.getDimensionPixelOffset(
            R.dimen.note_edit_mode_padding_bottom
        )
        binding?.noteEditMenuStubSecondary?.setPadding(
            paddingHorizontal, 0, paddingHorizontal, paddingBottom
        )
    }

    /**
     * Keeps results above the IME. Example: IME 900 px and navigation bar 100 px give a bottom
     * margin of 800; anything below 0 becomes 0.
     */
    private fun updateSearchListMargin(imeHeight: Int) {
        val layoutParams = if (searchViewAnimatorHelper?.resultList?.getLayoutParams() is ViewGroup.MarginLayoutParams) {
            searchViewAnimatorHelper?.resultList?.getLayoutParams() as ViewGroup.MarginLayoutParams
        } else {
            null
        }
        if (layoutParams == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateSearchListMargin layoutParams is null")
            return
        }
        val resetValue = (imeHeight - COUINavigationBarUtil.getNavigationBarHeight(getContext())).coerceAtLeast(0)
        layoutParams.bottomMargin = resetValue
        searchViewAnimatorHelper?.resultList?.setLayoutParams(layoutParams)
    }

    /**
     * Reads the launch flags and a note to highlight from the intent, resets both extras after
     * reading, then parses the folder to open.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { activity ->
            activity.intent?.let {
                IntentParamsUtil.getStringExtra(it, "is_specified_folder")?.let { specifiedFolder ->
                    isSpecifiedFolder = "isTrue" == specifiedFolder
                }
                isSummary = IntentParamsUtil.getBooleanExtra(it, "is_summary", false)
                (IntentParamsUtil.getParcelableExtra(it, "note") as RichNoteWithAttachments?)?.let { note ->
                    localId = note.richNote.localId
                    it.putParcelableArrayListExtra("note", null)
                    it.putExtra("is_summary", false)
                }
            }
        }

        tryParseInitFolderFromInput()
    }

    /**
     * 1001 runs the list edit for the selection after the password check, or resets the deleting
     * flag; 10002 starts the encrypting move for the saved selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1001 -> {
                if (mNoteListHelper != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        val notes = noteListViewModel.selectedNotes.value?.first
                        if (notes != null) {
                            mNoteListHelper?.noteListEdit(1, getCurrentFolderInfo(), notes, isAllNoteSelected(), false)
                        }
                    } else {
                        noteListViewModel.isDeletingOrRecovering = false
                        NoteLoggers.untitledLogger.error("NoteListFragment", "delete all note but verify password failed!")
                    }
                }
            }
            10002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mIsEncryptOrDecrypt = true
                    noteListViewModel.selectedNotesData?.first?.let {
                        opsStatistic("01010101", it.keys)
                        mNoteListHelper?.setEncryptNoteData(getCurrentFolderInfo(), it)
                    }
                    mNoteListHelper?.startMoveExecutor(isAllNoteSelected())
                }
            }
        }
    }

    @Suppress("MagicNumber")
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        when {
            keyboardManager.ctrlCombo(KeyEvent.KEYCODE_F).matches(keyEvent) -> {
                onSearchViewClick()
                return true
            }
        }
        return false
    }

    /**
     * Handles width changes, the end-side label, free-form changes, dialogs and the empty image,
     * then posts the behavior refresh 100 ms later.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "onConfigurationChanged")
        checkIfWindowSizeChanged()
        rightFadeVisibility()
        val inZoomWindowState = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        if (inZoomWindowState != mInZoomWindowState) {
            mInZoomWindowState = inZoomWindowState
            if (sharedViewModel.isSearch.value != true) {
                behavior?.updateToolbar()
            }
            resetMainEmptyPage()

        }
        mDialogFactory?.onConfigurationChanged(newConfig)
        mEmptyContentPageHelper?.let {
            emptyContentViewLazyLoader?.resetImageView(it, twoPane)
        }

        binding?.headerRoot?.postDelayed(
            NoteListRefreshTask(0, this),
            100L
        )
    }

    /**
     * Creates the list helper, receiver, content observer and notebook listener before any view
     * exists; the receiver listens to the save, skin, grant, refresh and alarm actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInZoomWindowState = sharedViewModel.inZoomWindowState
        supportTitleMarginStart = resources.getDimensionPixelOffset(R.dimen.toolbar_support_title_margin_start)

        initNoteListHelper() // 初始化NoteListHelper

        preHourFormat = DateFormat.is24HourFormat(context)
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter("oplus.intent.action.SAVE_NOTE_COMPLETE").apply {
            addAction("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER")
            addAction("oplus.intent.action.SAVE_NOTE_FINISHED")
            addAction("oplus.intent.action.SAVE_PICTURE_COMPLETE")
            addAction("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE")
            addAction("com.oplus.note.intent.action.NOTIFICATION_GRANT")
            addAction("com.oplus.note.intent.action.REFRESH_DATA")
            addAction("SHOW_ALARM_TIPS_ACTION")
            addAction("intent.action_save_new_rich_note")
        }
        localReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, intentFilter)
        }

        registerRecentDelNoteObserver(activity)
        registerChooseNotebookListener()

        initIsIgnoreDiffVersion()

        sysDragManager = context?.let {
            SysDragManager(it, lifecycle)
        }
        todoGuiderHelper = TodoOfflineGuiderHelper(this@NoteListFragment)
    }

    /**
     * Scrolls whichever list is showing back to the top.
     */
    override fun backToTop() {
        if (sharedViewModel.isSearch.value == true) {
            val noteRecyclerView = searchViewAnimatorHelper?.resultList
            noteRecyclerView?.smoothScrollToPosition(0)
        } else {
            binding?.noteEditMenuStubSecondary?.stopScroll()
            binding?.noteEditMenuStubSecondary?.smoothScrollToPosition(0)
        }
    }

    /**
     * Detached counts as empty; otherwise it is empty when the last count was 0 or nothing is
     * selected.
     */
    fun checkNoteListIsEmpty(): Boolean {
        if (!isAdded) return true
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "checkNoteListIsEmpty noteListCountPre:$noteListCountPre")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "hasSelectedRichNote:${noteViewModel.hasSelectedRichNote()}")
        return noteListCountPre == 0 || !noteViewModel.hasSelectedRichNote()
    }

    /**
     * block(true) runs after the note is created, later if the AIGC dialog holds the action and
     * only if the user confirms; summary, collection or missing folders give block(false).
     */
    fun fabMainActionSelected(isStylusTouch: Boolean, fab: View?, block: (Boolean) -> Unit) {
        val currentFolderInfo = getCurrentFolderInfo()
        val notesCanEdit = !noteListViewModel.currentFolder.value.isSummaryNotebook()
        val summaryNotebook = currentFolderInfo?.guid.isCollectionNotebook()
        if (isAdded && getCurrentFolderInfo() != null && notesCanEdit && !summaryNotebook) {
            if (activity == null) {
                block.invoke(false)
                return
            }
            checkAIGCState("fabMainActionSelected", null, false) {
                createNewNote(isStylusTouch, false, fab)
                block.invoke(true)
            }
        } else {
            block.invoke(false)
        }
    }

    /**
     * Paint notes cannot be created in summary or collection folders; in two panes the main
     * activity is told a new activity opens.
     */
    fun goToPaintNote(fab: View?) {
        val notesCanEdit = !getCurrentFolderInfo().isSummaryNotebook()
        val summaryNotebook = getCurrentFolderInfo()?.guid.isCollectionNotebook()
        if (!isAdded || getCurrentFolderInfo() == null || !notesCanEdit || summaryNotebook) {
            return
        } else if (activity == null) {
            return
        }
        createNewNote(false, true, fab)
        if (activity != null && activity is MainActivity && sharedViewModel.twoPane) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "paint fab click change twoPanelToNewActivity is true")
            (activity as MainActivity).setTwoPanelToNewActivity(true)
        }
    }

    /**获取有效的云同步状态*/
    val folderSyncState: Int? get() = noteBookViewModel.currentFolder?.value?.extra?.getSyncState()

    /**
     * Saves the selection, finds the current folder and opens the move dialog (encrypt mode when
     * asked); the chooser listener performs the move.
     */
    fun moveNotes(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, currentFolderGuid: String?, isEncrypt: Boolean) {
        if (data?.first == null) return
        noteListViewModel.selectedNotesData = data

        var chosenFolder: Folder? = null
        for (folder in notebookAgent.getFolders()) {
            if (currentFolderGuid == folder.guid) {
                chosenFolder = folder
                break
            }
        }
        notebookAgent.showMoveFolderDialog(getChildFragmentManager(), chosenFolder, isEncrypt, false, "NoteListFragment")

        StatisticsUtils.setEventNoteMove()
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
    }

    /**
     * Permanently deletes a single note; an empty id does nothing.
     */
    fun noteDeleteCompletely(noteId: String?, noteType: RichNoteItem.NoteType, isAllNoteSelected: Boolean) {
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "noteDeleteCompletely noteId is empty")
            return
        }
        val selectedNotes = hashMapOf(noteId to noteType)
        noteListViewModel.selectedNotesData = Pair(selectedNotes, null)
        deleteNoteRemoveCompletely(selectedNotes, isAllNoteSelected)
    }

    /**
     * With no chosen folder in the agent, or an encrypted current folder, the helper encrypts or
     * decrypts in place; otherwise the move dialog opens in encrypt mode.
     */
    fun noteEncrypt(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, currentFolder: FolderInfo?, isAll: Boolean) {
        if (data == null || data.first == null) {
            return
        }
        val folder = currentFolder ?: return
        if (!notebookAgent.hasChosenFolder() || (folder.encrypted == 1)) {
            mNoteListHelper?.run { encryptOrDecryptAsDefault(this@NoteListFragment, folder, data.first, isAll) }
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
            return
        }
        moveNotes(data, folder.guid, true)
    }

    /**
     * Recovers a single note; an empty id does nothing.
     */
    fun noteRecover(noteId: String?, noteType: RichNoteItem.NoteType, isAllNoteSelected: Boolean) {
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "noteRecover noteId is empty")
            return
        }
        val selectedNotes = hashMapOf(noteId to noteType)
        noteListViewModel.selectedNotesData = Pair(selectedNotes, null)
        deleteNoteRecover(selectedNotes, isAllNoteSelected)
    }

    fun getCurrentFolderInfo(): FolderInfo? {
        return noteListViewModel.currentFolder.value
    }

    /**
     * Null counts as not in edit mode.
     */
    fun isEditMode(): Boolean = sharedViewModel.noteSelectionMode.value == true

    /**
     * The pair's second value, whether all selected notes are topped, goes to the helper; an
     * all-note selection records statistic 3 or 2 depending on it.
     */
    fun noteTopped(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, folder: FolderInfo?) {
        val selectedNotes = data?.first
        if (selectedNotes == null || folder == null) {
            return
        }
        val isTopped = data?.second == true
        opsStatistic("01010102", selectedNotes.keys)
        mNoteListHelper?.toppedNoteItems(selectedNotes, isTopped, folder)
        if (isAllNoteSelected()) {
            if (isTopped) {
                StatisticsUtils.setEventTopped(context, 3)
            } else {
                StatisticsUtils.setEventTopped(context, 2)
            }
        }
        StatisticsUtils.setEventNoteToTop()
    }

    /**
     * Inflates the binding with the margin view model for data binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        this.binding = NoteListBaseBinding.inflate(
            inflater,
            container,
            false
        )
        this.binding?.apply {
            lifecycleOwner = this@NoteListFragment
            viewModel = this@NoteListFragment.noteMarginViewModel
        }
        return this.binding?.root
    }

    /**
     * Releases the dialogs, the helper, the sync process, the receiver, the card, the listeners
     * and the observer; the view is already gone, so most view calls are safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.removeCallbacks(updateNoteListCallback)
        mDialogFactory?.let {
            it.onDestory()
            mDialogFactory = null
        }
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            Injector.injectFactory<WebViewProxyCacheApi>()?.removeDestroyListener(
                webViewForceDestroyListener)
        }
        mNoteListHelper?.onBack()
        mNoteListHelper?.onDestroy()

        noteSyncProcess?.release()

        localReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }

        infoNotifyController?.cloudSyncCard?.also {
            val cardView = it.cardView
            cardView.dialogFactory?.onDestory()
            cardView.dialogFactory = null
            CloudKitCardController.hideCardStatus = null
            it.cardStatus = null
        }
        searchView?.searchView?.setOnQueryTextListener(null)
        binding?.tabDividerLine?.setOnMenuItemClickListener(null)

        binding?.tabDividerLine?.hideOverflowMenu();

        unregisterChooseNotebookListener()
        unRegisterRecentDelNoteObserver(activity)
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(
            notebookFragmentBackStackListener)
    }

    /**
     * The dismiss listener is removed before the view goes; the animators are cancelled and the
     * drag permission is revoked.
     */
    override fun onDestroyView() {
        binding?.tabDividerLine?.setPopupWindowOnDismissListener(null)
        super.onDestroyView()
        hideLoadingDataDialog()
        revokeDragToWeChatPermission(context)
        todoGuiderHelper?.onDestroy()
        guideManager?.release()
        binding?.noteEditMenuStubSecondary?.layoutManager = null
        mCallBack = null
        leftFadeAlphaAnimator?.cancel()
        leftFadeAlphaAnimator = null
        rightFadeAlphaAnimator?.cancel()
        rightFadeAlphaAnimator = null
        ThirdLogNoteManager.getInstance().unRegisterStatuesChangeListener(thirdLogListener)
        adapter.mQuestionViewHelper
        searchAdapter.release()
    }

    /**
     * Posts the behavior refresh 100 ms later and resets the empty page.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "folder onMultiWindowModeChanged")
        binding?.headerRoot?.postDelayed(NoteListRefreshTask(1, this@NoteListFragment), 100)
        resetMainEmptyPage()
    }

    override fun onPause() {
        isOnResume = false
        super.onPause()
        hideLoadingDataDialog()
    }

    /**
     * Detached fragments skip it; otherwise the cloud state is refreshed.
     */
    fun onRestart() {
        if (!isAdded) return
        refreshResumeCloud()
        val isInFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onRestart isZoomWindowState=$isInFreeform, mInZoomWindowState=$mInZoomWindowState")
    }

    /**
     * The recently deleted folder's bar shows outside search unless the list is known empty. Every
     * resume but the first refreshes the empty page and tips.
     */
    override fun onResume() {
        isOnResume = true
        super.onResume()
        mNoteListHelper?.onResume()
        resetHourFormat()
        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            val list = noteListViewModel.richNoteItemList.value
            // A null list still shows the bar.
            if (list == null || list.isNotEmpty()) {
                mToolNavigationView?.visibility =
                    if (sharedViewModel.isSearch.value != true) View.VISIBLE else View.GONE
            } else {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            }
            setOS16BottomMenuBgSameToNav()
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onResume")
        if (sharedViewModel.isSearch.value == true) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        }

        if (!isFirstOnResume) {
            var dataIsNotNull: Boolean = adapter.noteItemCount != 0
            NoteFeatureUtil.setIsFirstInApp(isFirstOnResume)
            resetMainEmptyPageAndSyncTips(dataIsNotNull)
        }
        NoteFeatureUtil.setIsFirstInApp(isFirstOnResume)
        isFirstOnResume = false
        ensureFabIsVisibleWithDelay()
    }

    /**
     * A showing dialog's type and extra go to the view model, which survives recreation, and a tag
     * goes to the bundle; onViewCreated copies the tag into isCreateDialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mDialogFactory?.lastDialog?.isShowing == true && mDialogFactory != null) {
            outState.putBoolean("dialog_rebuild_tag", true)
            noteListViewModel.dialogType = mDialogFactory!!.dialogType
            noteListViewModel.dialogExtra = mDialogFactory?.dialogExtra
        } else {
            noteListViewModel.isCreateDialog = false
            noteListViewModel.dialogType = 0
            noteListViewModel.dialogExtra = null
        }
    }

    /**
     * The WebView destroy listener is active only while stopped: onStop adds it (not for
     * configuration changes) and onStart removes it.
     */
    override fun onStart() {
        super.onStart()
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            Injector.injectFactory<WebViewProxyCacheApi>()
                ?.removeDestroyListener(webViewForceDestroyListener)
        }
    }

    override fun onStop() {
        super.onStop()
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onStop")
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled && !requireActivity().isChangingConfigurations) {
            Injector.injectFactory<WebViewProxyCacheApi>()
                ?.addDestroyListener(webViewForceDestroyListener)
        }
    }

    /**
     * Runs the setup in order: insets, toolbar before search view, label strip, list before
     * behavior, then search adapter, refresh view, empty page and observers. The first list load
     * comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initiateWindowInsets()
        //rebuild dialog
        if (savedInstanceState != null) {
            noteListViewModel.isCreateDialog = savedInstanceState.getBoolean("dialog_rebuild_tag", false)
        }

        mSearchPageHelper = ImageHelper(requireActivity())
        mEmptyContentPageHelper = ImageHelper(requireActivity())
        initiateToolbar()
        initiateSearchView()
        initNoteBookLabel()
        initiateAISpaceDragView()
        initiateNoteItemListView(savedInstanceState)
        initBehavior()
        initiateSearchViewAdapter()
        binding?.root?.post(NoteListUpdateTask(0, this@NoteListFragment))
        initRefreshView()
        initiateEmptyPage()
        initiateObservers()
        initSearchListObserver()
        initRefreshAndPermissionObserver()
        initCallBack()
        var huInputChangeListener = AiKitUpperScreenScrollHandler(1)
        // hand the speech log info provider to the registered searcher, if any
        (NoteSearchManager.noteSearchers[0] as NoteSearchService?)?.setCallback(
            huInputChangeListener)
        setupLoadingObserver()

        preWindowWidthSize = activity?.let { activity ->
            ResponsiveUiHelper2.getWindowSizeClass(activity, null)
        }

        restoreNotebookFragmentIfExists()
        noteListViewModel.initRichNoteItemListObserve(viewLifecycleOwner)
    }

    /**
     * Search is never restored from saved state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onViewStateRestored")
        //dont recover search state from fragment
        sharedViewModel.isSearch.value = false
    }



    /**
     * Looks the note up (in search results when isSearch) and opens it in a coroutine; a note on
     * the to-do id list also records a view.
     */
    fun openNote(
        guid: String, isSearch: Boolean, toThirdLogDetail: Boolean, attachmentId: String,
        force: Boolean = false, animationEffects: Bundle? = null
    ) {
        lifecycleScope.launch {
            val targetItem =
                noteListViewModel.findRichNoteItem(guid, isSearch)

            if (targetItem != null) {
                val todoFolder = PrefUtils.getStringSet(
                    context, "todo_note_id_list"
                )
                if (todoFolder != null && todoFolder.contains(guid)) {
                    StatisticsUtils.setTodoListNoteView(context)
                }
                openNote(
                    targetItem,
                    toThirdLogDetail,
                    attachmentId,
                    force,
                    animationEffects
                )
            } else {
                NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
                    "no matched result")
            }

        }
    }

    /**
     * Refreshes the empty page and tips from the adapter count.
     */
    fun refreshNoteListTips(){
        var dataIsNotNull: Boolean = adapter.noteItemCount != 0
        resetMainEmptyPageAndSyncTips(dataIsNotNull)
    }

    /**
     * null means taken from the adapter count. Only with privacy agreed and auto sync on: with
     * notes the record switch tip hides, and without notes it shows with close and turn-on
     * handlers.
     */
    fun refreshSyncTips(hasNote: Boolean?) {
        val noteNumber = hasNote ?: (adapter.noteItemCount != 0)
        if (guideManager != null) {
            CloudKitSyncGuideFacade.checkPrivacyAgreed(context, lifecycleScope) { privacyAgreed ->
                if (privacyAgreed) {
                    if (guideManager?.getSyncSwitchState() == AUTO_SYNC_STATE_ON) {
                        if (noteNumber) {
                            binding?.layoutRecordSwitchTip?.setVisibility(View.GONE)
                        } else {
                            binding?.layoutRecordSwitchTip?.setVisibility(View.VISIBLE)
                            binding?.imgRecordActivateClose?.setOnClickListener(View.OnClickListener {
                                binding?.layoutRecordSwitchTip?.setVisibility(
                                    View.GONE
                                )
                                setGuideAlreadyClosed()
                            })
                            binding?.btnTurnOnRecord?.setOnClickListener(View.OnClickListener {
                                JumpTurnOnRecord.turnOnRecord(
                                    context,
                                    JumpTurnOnRecord.REASON_ACTIVATE_GUIDE_NOTE
                                )
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the selection in the view model and both adapters, then redraws the old row if it is
     * still listed.
     */
    fun resetCheckedInfo() {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "resetCheckedInfo")

        // 清空保留的笔记信息
        val oldRichNoteItem = noteViewModel.selectedRichNote
        val oldNoteGUID = oldRichNoteItem?.noteId ?: ""
        noteViewModel.resetSelectedRichNote()
        adapter.setCheckedGuid("")
        searchAdapter.setCheckedGuid("")

        // 重绘上个选中的item
        if (oldNoteGUID.isNotEmpty()) {
            val index = adapter.getItemIndexByGuid(oldNoteGUID)
            if (index >= 0) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun getBinding() = binding

    fun setBinding(binding: NoteListBaseBinding?) {
        this.binding = binding
    }

    fun setSearchLongClickNoteId(searchLongClickNoteId: String?) {
        this.searchLongClickNoteId = searchLongClickNoteId
    }

    fun setTwoPane(twoPane: Boolean) {
        this.twoPane = twoPane
    }

    fun getTwoPane(): Boolean = twoPane

    /**
     * convert string to list
     */
    fun stringToList(input: String): List<String> {
        // Example: "[a, b]" gives [a, b]; "[]" or "null" gives an empty list; "a,b" gives [a, b].
        return if (input == "null") {
            emptyList()
        } else {
            val trimmed = input.trim('[', ']')
            if (trimmed.isEmpty()) {
                emptyList()
            } else {
                trimmed.split(",").map { it.trim() }
            }
        }
    }

    /**
     * Drags every selected note. Ids without a note drop out of the drag itself, while the drag
     * listener gets the list before that. A missing exporter gives a null permission, which
     * onDragOutEvent treats as allowed.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @MainThread
    suspend fun tryStartDrag(
        view: View,
        vibrate: Boolean,
        viewHolder: NoteViewHolder,
    ) {
        val selectedNotesPair: Pair<Map<String, NoteType>?, Boolean?> = noteListViewModel.selectedNotes.value ?: return
        val selectedNotes = selectedNotesPair.first ?: return

        // 拖拽 view 的处理
        val dragRichNoteItems = selectedNotes.map {
            adapter.getRichNoteWithAttachmentsByLocalId(it.key)
        }
        val activity = this@NoteListFragment.activity ?: return

        val handlePermission = NoteXmlParser.docExporter?.checkPermission(activity)

        view.setOnDragListener { draggedView: View, event: DragEvent ->
            onTryStartDragEvent(
                handlePermission,
                view,
                this@NoteListFragment,
                dragRichNoteItems,
                draggedView,
                event
            )
        }
        NoteListDragHelper.startDragNoteItem(
            context = activity,
            notes = dragRichNoteItems.filterNotNull().map { RichNoteItem(data = it) }.toMutableList(),
            container = mAISpaceDragView,
            viewHolder = viewHolder,
            dragView = view,
            sysDragManager = sysDragManager!!,
            dragResultCallback = NoteListDragResultCallback(this, vibrate, view)
        )
    }

    /**
     * Rebuilds the label folders and posts the current folder again. A true state for the recently
     * deleted folder from outside asks for authentication; its callback ignores the result and
     * passes false, which while resumed moves to the fixed-guid folder.
     */
    fun updateRecentDelNoteStatus(state: Boolean, isFromInternal: Boolean) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateRecentDelNoteStatus: $state, $isFromInternal")
        changeFoldersOfDeleteEncrypt(notebookAgent.getFolders())
        notebookAgent.getCurrentFolder()?.let {
            noteListViewModel.currentFolder.value = FolderInfo(it)
        }
        val folder = notebookAgent.getCurrentFolder()
        if (state && FolderFactory.isRecentDeleteFolder(folder) && !isFromInternal) {
            notebookEncryptAgent.runEncrypted { onEncryptedFolderUpdated(false) }
        }
    }

    /** The recently deleted folder's encryption changed while it shows: [isSuccess] false leaves it as a failed check does. */
    private fun onEncryptedFolderUpdated(isSuccess: Boolean) = onNoteEncryptResult(this, isSuccess)

    /** The record switch tip was closed by hand: the choice is kept in the settings. */
    private fun setGuideAlreadyClosed() {
        context?.let { PrefUtils.putBoolean(it, KEY_RECORD_GUIDE_CLOSED, true) }
    }

    fun updateSyncStatus(isSyncing: Boolean) {
        // Stored only; read by changeMode and the loading dialog.
        this.isSyncing = isSyncing
    }

    /**
     * The forms the list's other paths open a note in: by id (with the opening animation's
     * bundle) or by item, reloading the note when [isUseCache] is set.
     */
    fun openNote(
        richNoteItemGuid: String,
        bundle: Bundle? = null,
        paintSecurityEnterPage: Boolean = false,
        isUseCache: Boolean = paintSecurityEnterPage
    ) = openNote(richNoteItemGuid, false, false, "", isUseCache, bundle)

    /**
     * Either flag forces the update.
     */
    private fun openNote(richNoteItem: RichNoteItem, isUseCache: Boolean = false, isCheckedThisTime: Boolean = false) =
        openNote(richNoteItem, force = isUseCache || isCheckedThisTime)

    /**
     * In two panes (not third-party log detail), a new note or changed search terms updates the
     * selection, and an already selected note updates only with force. Otherwise an activity
     * starts, tried off the main thread first and again on main if that fails.
     */
    private fun openNote(
        note: RichNoteItem,
        toThirdLogDetail: Boolean = false,
        attachmentId: String? = "",
        force: Boolean = false,
        animationEffects: Bundle? = null,
    ) {
        val noteId = note.noteId
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "openNote:$noteId , twoPane:$twoPane, flag:$toThirdLogDetail"
        )
        var searchList = ArrayList(noteListViewModel.searchList)
        // Outside search no search terms are passed.
        if (sharedViewModel.isSearch.value == false) {
            searchList = ArrayList()
        }
        val folder = notebookAgent.findFolderByName(note.folderId)
        val isNewRichNote = !noteViewModel.isSelectedRichNote(noteId)
        if ((isNewRichNote || !Objects.equals(searchList, lastSearchList)) && twoPane && !toThirdLogDetail) {
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "localId: $noteId")
            noteViewModel.searchAttachmentId = attachmentId ?: ""
            updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
        } else if (twoPane && !toThirdLogDetail) {
            if (force) {
                updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
            }
        } else {
            if (!toThirdLogDetail) {
                updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
            }
            lifecycleScope.launch(Dispatchers.Default) {
                runCatching {
                    startToActivity(
                        note = note,
                        folderGuid = folder?.guid,
                        folderName = folder?.name,
                        searchedIds = searchList,
                        toThirdLogDetail = toThirdLogDetail,
                        searchId = attachmentId,
                        effect = animationEffects
                    )
                }.onFailure { ex ->
                    NoteLoggers.untitledLogger.error(TAG, "startToActivity in thread failed ${ex.message}")
                    withContext(Dispatchers.Main) {
                        startToActivity(
                            note = note,
                            folderGuid = folder?.guid,
                            folderName = folder?.name,
                            searchedIds = searchList,
                            toThirdLogDetail = toThirdLogDetail,
                            searchId = attachmentId,
                            effect = animationEffects
                        )
                    }
                }
            }
        }
        // Stored after every call, so the next call compares against it.
        lastSearchList = searchList
    }

    /**
     * Recovers the notes and records the event even when none are given.
     */
    private fun deleteNoteRecover(
        selectedNotes: Map<String, NoteType>?,
        selectAllNotes: Boolean
    ) {
        if (selectedNotes != null) {
            mNoteListHelper?.recoverNoteItems(selectedNotes, selectAllNotes)
        }
        StatisticsUtils.setEventRecoverNote(context, 0)
    }

    /**
     * Permanently deletes the notes, keeping encrypted ones out of sync when configured.
     */
    private fun deleteNoteRemoveCompletely(
        selectedNotes: Map<String, NoteType>?,
        selectAllNotes: Boolean
    ) {
        if (selectedNotes != null) {
            mNoteListHelper?.deleteMarkNoteItems(
                selectedNotes,
                selectAllNotes,
                isNotAllowSyncEncryptNoteToCloud() or isDeleteEncryptNoteWhenNotAllowSyncToCloud(),
                true
            )
        }
    }

    /**
     * A third-party log detail receives the note through a binder with attachment and speech types
     * (6 becomes 5, 12 becomes 11, no attachment -1); other notes open in the rich editor with the
     * search terms.
     */
    private fun startToActivity(
        richNote: RichNoteWithAttachments,
        folderGuid: String?,
        folderName: String?,
        searchList: ArrayList<String>?,
        toThirdLogDetail: Boolean = false,
        searchAttachmentId: String? = "",
        animationEffects: Bundle? = null,
    ) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "startToActivity searchList: $searchList, richNote.flag: $toThirdLogDetail")

        if (activity == null) return

        if (toThirdLogDetail) {

            val intent = Intent(context, ThirdLogDetailActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    putBinder("richNoteWithAttachments", NoteBinder(richNote))
                })
                putExtra("search_attachment_id", searchAttachmentId)
                (if (searchAttachmentId != null) richNote.getAttachment(
                    searchAttachmentId
                ) else richNote.getAttachment("")).apply {
                    val type = this?.type ?: -1
                    putExtra(
                        "search_attachment_type",
                        type
                    )

                    val speechType = when (type) {
                        6 -> 5
                        12 -> 11
                        else -> type
                    }
                    putExtra(
                        "speech_attachment_type",
                        speechType
                    )
                }
                putExtra("folder_guid", folderGuid)
                putExtra(
                    "content_speech_type",
                    richNote.speechLogInfo?.speechType ?: 0
                )
                putExtra("local_id", richNote.richNote.localId)
                this.putStringArrayListExtra("search_text", searchList)
            }
            startActivity(intent)
        } else {
            val intent = NoteViewRichEditActivity.createIntent(
                context = requireContext(),
                note = richNote,
                folderGuid = folderGuid ?: "",
                folderName = folderName ?: ""
            )
            intent.putExtra("search_text", searchList)
            intent.putExtra("search_attachment_id", searchAttachmentId)
            startActivity(intent, animationEffects)
        }
    }

    // 按多选菜单模式刷新屏幕上可见item的勾选状态
    fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode) {
        // 获取屏幕上最小可见位置和最大可见位置的区间，只处理区间内的item，区间外的item通过notify刷新
        val layoutManager = binding?.noteEditMenuStubSecondary?.layoutManager as StaggeredGridLayoutManager
        // Sorted so index 0 is the smallest first position and the last index is the largest last
        // position.
        val visibleItemFirst = layoutManager.findFirstVisibleItemPositions(null)
        val visibleLastFirst = layoutManager.findLastVisibleItemPositions(null)
        visibleItemFirst.sort()
        visibleLastFirst.sort()

        // 首个可见index和header数量中较大的一个
        val start = visibleItemFirst[0].coerceAtLeast(adapter.headerCount)
        // 尾行可见index中最大的一个
        val end = visibleLastFirst[visibleLastFirst.size - 1]
        NoteLoggers.untitledLogger.debug(TAG, "refreshCheckBox  start=$start,  end=$end")

        // Only rows between start and end with a holder are changed here.
        for (i in start..end) {
            val viewHolder = binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(i) as? NoteViewHolder
            // 如果不在界面上不需要处理
            if (viewHolder != null) {
                // adapterMode 为 1 时是列表模式
                val check = if (adapter.getAdapterMode() == 1) viewHolder.mListCheckbox else viewHolder.mGridCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        val animator = adapter.craeteAnimation(viewHolder, true)
                        animator?.start()
                        viewHolder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        viewHolder.mIsEditMode = false
                        check.isChecked = false
                        val animator = adapter.craeteAnimation(viewHolder, false)
                        animator?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> {
                        check.isChecked = true
                    }
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> {
                        check.isChecked = false
                    }
                }
            }
        }
        // Rows before start and from end on are rebound with payload 1. Example: headerCount 1,
        // rows 3 to 10 visible and 30 items rebind 0–2 and 10–29.
        adapter.notifyItemRangeChanged(0, start, 1)
        adapter.notifyItemRangeChanged(end, adapter.itemCount - end, 1)
    }

    /**
     * Moves the live selection out of the current folder.
     */
    private fun moveNotes(isEncryptNote:Boolean) {
        val data = noteListViewModel.selectedNotes.value
        val currentFolder = noteListViewModel.currentFolder.value
        val currentFolderGuid = currentFolder?.guid ?: ""
        moveNotes(data, currentFolderGuid, isEncryptNote)
    }

    /**
     * After the encryption request, the notes move in encrypt mode.
     */
    private fun noteEncrypt() {
        context?.let {
            EncryptHelper.requestEncrypt(it, this) { moveNotes(true) }
        }
    }

    /**
     * Tops or untops the live selection in the current folder.
     */
    private fun noteTopped() {
        noteTopped(noteListViewModel.selectedNotes.value, noteListViewModel.currentFolder.value)
    }

    /**
     * Saves folder and selection for the dialogs, starts the deletion, records statistics and
     * broadcasts a change; a null selection or folder does nothing.
     */
    fun noteDelete(
        folder: FolderInfo?, data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, isAll: Boolean, isNotSync: Boolean
    ) {
        if (data?.first != null && folder != null) {
            noteListViewModel.selectedFolder = folder
            noteListViewModel.selectedNotesData = data
            mNoteListHelper?.deleteNoteItems(data.first, isAll, isNotSync)
            StatisticsUtils.setEventNoteEditDelete(isAllNoteSelected())
            StatisticsUtils.setEventNoteLongClickDelete()
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
        }
    }

    /**
     * Stays registered while the view is gone, so every branch first checks that the fragment is
     * attached.
     */
    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (!this@NoteListFragment.isAdded) return
                // Hands the bitmap carried in the binder to the view model under its key; the
                // elapsed time is logged.
                if ("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER" == intent.action) {
                    val logKey = intent.getStringExtra("logKey")
                    val startTime = intent.getLongExtra("startTime", 0)
                    val bundle = intent.extras
                    val bitmap = (bundle?.getBinder("note") as? NoteBinder)?.getBitMap()
                    NoteLoggers.untitledLogger.debug(TAG, logKey + " onReceive consumed time " + (SystemClock.elapsedRealtime() - startTime))
                    if (null != bitmap && null != logKey) {
                        noteListViewModel.refreshDataWhenSaveCompleted(logKey, bitmap)
                    }
                } else if ("oplus.intent.action.SAVE_NOTE_COMPLETE" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    // Only two panes react. A position above 0 rebinds everything, the item's
                    // feature list is updated, and a save from the editor with no higher-version
                    // content hides the guide and ignores version differences.
                    if (!twoPane) return
                    if (noteId!!.isEmpty()) {
                        return
                    } else {
                        val featureListString = IntentParamsUtil.getStringExtra(intent, "SAVE_NOTE_FEATURE_LIST", "")
                        val isFromEdit = IntentParamsUtil.getBooleanExtra(intent, "is_from_edit", false)
                        val pos = getPositionByGuid(noteId)
                        val featureList = stringToList(featureListString!!)
                        NoteLoggers.untitledLogger.debug(TAG, "onReceive folderid:$noteId, position=$pos featureList$featureList")
                        if (pos > 0) {
                            lifecycleScope.launch {
                                adapter.notifyDataSetChanged()
                            }
                        }
                        for (i in 0 until adapter.mRealNoteItems.size) {
                            if ((adapter.mRealNoteItems[i] as RichNoteItem).noteId == noteId) {
                                (adapter.mRealNoteItems[i] as RichNoteItem).setFeatureList(featureList)
                                break
                            }
                        }
                        if (isFromEdit) {
                            val isHighVersion = calIsHigherVersion()
                            NoteLoggers.untitledLogger.debug(TAG, "isFromEdit$isFromEdit isHighVersion$isHighVersion")
                            if (!isHighVersion) {
                                guideManager?.hideSyncGuide()
                                NoteFeatureUtil.setIsIgnoreDiffVersion(true)
                            }
                        }
                    }
                } else if ("oplus.intent.action.SAVE_NOTE_FINISHED" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive itemId:${noteViewModel.notifyDetailSaveData.value}")
                    if (!twoPane) return
                    // Runs the navigation action held in the save channel once saving finished, in
                    // selection mode or the recently deleted folder.
                    if (sharedViewModel.noteSelectionMode.value == true || sharedViewModel.isRecentDeleteFolder.value == true) {
                        handleNavigationItemSelected(noteViewModel.notifyDetailSaveData.value ?: 0)
                    }
                } else if ("oplus.intent.action.SAVE_PICTURE_COMPLETE" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    if (noteId!!.isEmpty()) return
                    val pos = getPositionByGuid(noteId)
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_SAVE_PICTURE_COMPLETE folderid:$noteId, position=$pos")
                    // Position 0 is also the not-found value, so only positions above 0 redraw.
                    if (pos > 0) {
                        adapter.notifyItemChanged(pos)
                    }
                } else if ("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_DOWNLOAD_SKIN_COMPLETE")
                    adapter.notifyDataSetChanged()
                } else if (intent.action == "com.oplus.note.intent.action.NOTIFICATION_GRANT") {
                    adapter?.let {
                        resetMainEmptyPageAndSyncTips(adapter.noteItemCount != 0)
                    }
                } else if ("com.oplus.note.intent.action.REFRESH_DATA" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_REFRESH_DATA_ON_AIGC_DELETE")
                    val oriValue = noteListViewModel.dataRefresh.value
                    // Flips the refresh flag so the list loads again.
                    noteListViewModel.dataRefresh.value = oriValue != true
                } else if ("SHOW_ALARM_TIPS_ACTION" == intent.action) {
                    // Only the schedule-alarm permission message refreshes the tips, and only on
                    // tab index 0. Clearing the alarm tip's ignored flag lets the card controller
                    // show the alarm tip again.
                    if (intent.getIntExtra("dialogMessage",0) == R.string.schedule_alarm_permission_dialog_msg) {
                        sharedViewModel.currentTabIndex.value?.let {
                            if (it == 0) {
                                NoteLoggers.untitledLogger.debug(TAG, "SHOW_ALARM_TIPS_ACTION")
                                CloudKitCardController.isAlarmIgnored = false
                                refreshNoteListTips()
                            }
                        }
                    }
                } else if ("intent.action_save_new_rich_note" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "extra_note_id", null)
                    // Two panes only; the note opens now or waits as pending.
                    if (!twoPane || noteId == null) return

                    val forceUpdate = IntentParamsUtil.getBooleanExtra(intent, "extra_force_update", false)
                    pendingOpenNote(noteId, forceUpdate)
                }
            }
        }
    }

    /**
     * Idle pages allow scaling with notes and outside search; on tab 0 a behavior without a
     * primary title also updates the toolbar.
     */
    internal fun observeScaleEnable(b: Boolean) {
        if (b) {
            val hasNote = hasNotesInCurrentFolder()
            val isSearch = sharedViewModel.isSearch.value ?: false
            behavior?.setScaleEnable(hasNote && !isSearch)
            val currentTabIndex = sharedViewModel.currentTabIndex.value
            if (currentTabIndex != null && currentTabIndex == 0 && behavior?.getScaleEnable() == true) {
                if (behavior?.hasPrimaryTitle() == false) {
                    behavior?.updateToolbar()
                }
            }
        } else {
            behavior?.setScaleEnable(false)
        }
    }

    /**
     * A folder event redraws the selected row; a new folder not chosen in the chooser still
     * selects the first note and counts as a folder change.
     */
    private fun observeCurrentNotebook(folder: Folder) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initiateObservers: observeCurrentNotebook")
        refreshSelectedItem(false)
        val info = noteListViewModel.currentFolder.value as FolderInfo?
        if (info?.guid != folder.guid && !noteListViewModel.defaultSelectedFromChoiceFolder) {
            noteListViewModel.defaultSelectedFromChoiceFolder = true
            noteListViewModel.changeNoteListByInitOrChangeFolder = true
        }
        noteListViewModel.currentFolder.value = FolderInfo(folder)
        // Grouping follows the folder kind.
        updateIsGroupByPeople(folder)
    }

    private fun observeFolders(list: List<FolderItem>) {
        searchAdapter.setFolderList(list)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folder  observe noteListViewModel.folders")
    }

    /**
     * Applies a new current folder: launch rewrites, title and menu, label strip, summary footer,
     * shared folder flags, the recently deleted bars, scrolling and the encryption observer.
     */
    private fun observeCurrentFolder(newFolder: FolderInfo) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folder  observe noteListViewModel.currentFolder")
        if (isSummary || isSpecifiedFolder) {
            newFolder.guid = initFolderGuid
            newFolder.name = initFolderName
            isSummary = false
            isSpecifiedFolder = false
        }
        /*
         * ToolbarMenu
         */
        if (!isCurrentFolderFirstInit) {
            updateTitle() // note book name
            correctToolbarMenu()
        }
        // A folder named as all notes always gets this fixed guid and sync 1.
        if (newFolder.name == context?.resources?.getString(R.string.memo_all_notes)) {
            newFolder.guid = "10000000_0000_0000_0000_000000000000"
            newFolder.extra.setSync(1)
        }

        val recyclerView = binding?.noteEditMenuStubSecondary
        // The list scrolls to the top for every folder event.
        recyclerView?.layoutManager?.scrollToPosition(0)

        labelAdapter.setCurrentFolder(newFolder.toFolder())
        labelAdapter.scrollToCheckedPosition()

        CloudKitSyncGuidManager.excludedFolderGuids = listOf(newFolder.guid)

        isCurrentFolderFirstInit = false

        val currentFolder = adapter.currentFolder
        misRecentDeleteFolder = FolderFactory.isRecentDeleteFolder(newFolder.guid)

        // Example: same guid and name but a sync state changed from 0 to 1 in a folder that is not
        // all notes counts as changed, so the selection resets and the sort positions are read
        // again.
        val isFolderGuidChanges = !(currentFolder != null && newFolder.guid == currentFolder.guid)
        val isFolderNameChanges = !(currentFolder != null && newFolder.name == currentFolder.name)
        val isFolderSyncChanges = !FolderFactory.isAllNotesFolder(newFolder.guid)
            && !(currentFolder != null &&
                newFolder.extra?.getSyncState() == currentFolder.extra?.getSyncState()
            )
        val isSummary = FolderFactory.isSummaryFolder(newFolder.guid)
        val isCollection = FolderFactory.isCollectionFolder(newFolder.guid)
        adapter.isSummary = isSummary
        if (adapter.isSummary) {
            viewStubCreateByAi.inflate(binding?.titleContainer?.viewStub)
            adapter.setFixedFooterView(viewStubCreateByAi.createByAiLl)
        }
        adapter.setFooterCount(if (isSummary) 1 else 0)
        if (!isSummary) {
            viewStubCreateByAi.createByAiLl?.isGone = true
        }
        sharedViewModel.isSummaryFolder.value = isSummary
        sharedViewModel.isCollectionFolder.value = isCollection
        sharedViewModel.isPaintFolder.value = FolderFactory.isPaintFolder(newFolder.toFolder())
        if (isFolderGuidChanges || isFolderNameChanges || isFolderSyncChanges) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "folder has changed.")
            adapter.currentFolder = newFolder.toFolder()
            resetCheckedInfo()
            // -------------folder change--------------
            initiateSort()
        }

        // The recently deleted folder inflates its two menus; a saved dialog 14 or 17 is rebuilt
        // after the delete-all view is laid out.
        if (misRecentDeleteFolder) {
            // middle
            adapter.currentFolder = newFolder.toFolder()
            initToolNavigationMenu()
            mToolNavigationView!!.inflateMenu(R.menu.menu_note_all_delete)
            mToolNavigationViewSecondary!!.inflateMenu(R.menu.menu_note_delete_list_edit)
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "NavigationAnimatorHelper currentFolder.observe: ${isEditMode()}")
            mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode())
            sharedViewModel.isRecentDeleteFolder.value = true
            val deleteAllView: View? = mToolNavigationView?.findViewById(R.id.delete_all)
            if ((noteListViewModel.dialogType == 14 ||
                    noteListViewModel.dialogType == 17) &&
                deleteAllView != null) {
                deleteAllView.post { checkShowDialog() }
            }

        } else {
            sharedViewModel.isRecentDeleteFolder.value = false
            if (!isEditMode()) {
                mNavigationAnimatorHelper?.hideToolNavigationWithoutAnim()
            }
        }

        setOS16BottomMenuBgSameToNav()

        // 当选择文件夹bottomsheet页切换时，自动跳回置顶状态
        if (noteListViewModel.isChangeFolderFromChoiceFolder) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            behavior?.expandPrimaryTitle()
            noteListViewModel.isChangeFolderFromChoiceFolder = false
        }

        noteBookViewModel.updateCurrentFolderAndObserver(
            viewLifecycleOwner,
            newFolder
        ) {
            updateEncryptedState()
        }
    }

    /** End of the list/grid switch animation for the grid flag the observer got. */
    internal fun onObserverFlagChanged(isGrid: Boolean) {
        // Ends the grid switch: padding and toolbar follow the new mode, a list held back
        // meanwhile reloads by flipping dataRefresh (null becomes false), and both flags clear.
        updateRecyclerViewPadding()
        if (isGrid) {
            behavior?.updateToolbar()
        }
        if (needRefreshList) {
            NoteLoggers.untitledLogger.log(3,"NoteListFragment", "refresh list when animate ended.")
            noteListViewModel.dataRefresh.value =
                noteListViewModel.dataRefresh.value?.not() ?: false
        }
        isSwitchGrideModing = false
        needRefreshList = false
    }

    private fun observeCurrentTabIndex(integer: Int?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initiateObservers: currentTabIndex $integer")
        // A tab change resets the list's touch flag.
        binding?.noteEditMenuStubSecondary?.scrollTouchEventFlag = 0
    }

    /**
     * In two panes inside the recently deleted folder only the selection clears; otherwise the
     * list goes to all notes.
     */
    private fun observeRecentDeleteFlag(b: Boolean?) {
        if (b == true) {
            isCurrentFolderFirstInit = false
            if (twoPane && sharedViewModel.isRecentDeleteFolder.value == true) {
                resetCheckedInfo()
                adapter.notifyDataSetChanged()
            } else {
                switchToAllNoteFolder()
            }
        }
    }

    /** A search in progress shows its results in the new order too. */
    private fun sortRuleRefresh() {
        noteListViewModel.search(sharedViewModel.isSearch.value)
    }

    /**
     * Tells the detail about the new rule, rechecks the menu, searches again in the background and
     * refreshes the widget cards.
     */
    internal fun observeSortRule(integer: Int?) {
        noteViewModel.sortRuleChanged.value = integer
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "sortRule.observe( sortRule : $integer )")
        updateToolbarMenuBySortRule(integer)
        lifecycleScope.launch(Dispatchers.IO) {
            sortRuleRefresh()
        }
        // 修改排序后需要刷新掉APP工具涂侧的卡片
        refreshCard(context, null,
            (noteListViewModel.currentFolder.value as FolderInfo?)?.guid, false)
    }

    /**
     * Both adapters and the menu follow the flag.
     */
    private fun observeGroupByPeople(groupByPeople: Boolean) {
        adapter.setIsGroupByPeople(groupByPeople)
        searchAdapter.setIsGroupByPeople(groupByPeople)
        updateToolbarMenuGroupByPeople(groupByPeople, (noteListViewModel.currentFolder.value as FolderInfo?)?.guid)
    }

    /**
     * A new list cancels any pending one. While an item is pressed it waits a second, otherwise it
     * applies now; summaries of older notes are generated on every delivery.
     */
    private fun observeRichNoteItemList(richNoteItemList: List<RichNoteItem>?) {
        richNoteItemList?.let {
            view?.removeCallbacks(updateNoteListCallback)

            if (clickPressView != null && isOnResume) {
                // 点击RV时来更新数据容易出现闪烁，先不更新数据，等item取消PressAnimView显示之后再更新
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "richNoteItemListObserve, pending refresh data")
                pendingRichNoteItemList = richNoteItemList
                view?.postDelayed(updateNoteListCallback, 1000)
            } else {
                pendingRichNoteItemList = null
                updateNoteList(richNoteItemList, "liveDataObserve")
            }
        }
        noteListViewModel.generateSummaryForHistoricalData()
    }

    private fun observeSelectedNotes(pair: Pair<Map<String, RichNoteItem.NoteType>, Boolean>) {
        val selectedNoteItemMap = pair.first
        val isSelectable = pair.second
        // The pair arrives through an unchecked cast, so null parts are checked.
        if (selectedNoteItemMap == null || isSelectable == null) {
            return
        }

        mSelectItemSize = selectedNoteItemMap.size
        // During the toolbar fade or a delete/recover the title waits.
        if (!mIsAnimating && !noteListViewModel.isDeletingOrRecovering) {
            correctTitleInfo(mSelectItemSize, isEditMode())
        }
        correctNavigationViewMenuState(mSelectItemSize, isSelectable)
    }

    /**
     * Select-all and a showing delete dialog follow the all-selected state.
     */
    private fun observeToolbarSelect(result: Boolean?) {
        correctToolbarSelect()
        correctDialogShow()
    }

    /**
     * The list header, the search place holder and the subtitle height all use the new height.
     */
    private fun observePlaceHolderHeight(height: Int) {
        adapter.updatePlaceHolderViewHeight(height)
        searchViewAnimatorHelper.setNotePlaceHolderViewHeight(height)
        mPlaceHolderViewHeight = height
    }

    /**
     * Entering disables the labels, shows the edit bar, animates the toolbar and check boxes;
     * leaving reverses it. The first false value is ignored.
     */
    private fun observeSelectionMode(isEnter: Boolean) {
        if (isEnter) {
            isSelectionModeFirstInit = false
        }
        // First enter, do nothing.
        if (isSelectionModeFirstInit) {
            isSelectionModeFirstInit = false
            return
        }
        // folder interaction.
        labelAdapter.canClick(!isEnter)
        // middle interaction.
        initToolNavigationMenu()
        updateNavigationViewMenuWithAnim(isEnter)
        updateBehavior(isEnter)
        toolbarAnimation(isEnter)
        infoNotifyController?.updateSyncGuideState(!isEnter, if (mSyncEnable == true) true else false)
        when (isEnter) {
            true -> {
                binding?.tabDividerLine?.setIsTitleCenterStyle(true)
                adapter.enterSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.ENTER)
                if (noteListViewModel.selectedNotes.value?.first != null) {
                    notifySelectionChange()
                }
                binding?.noteList?.setFadingEdgeLength(
                    resources
                        .getDimensionPixelOffset(R.dimen.color_navigation_list_fading_edge_length)
                )
            }
            false -> {
                adapter.exitSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.LEAVE)
                binding?.noteList?.setFadingEdgeLength(0)
                correctSearchViewState()
            }
        }
    }

    /**
     * Writes a scroll flag and interpolator through fields looked up by name; a failure is only
     * logged.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> AppBarLayout.LayoutParams.setScrollLayoutParam(
        scrollFlag: Int,
        scrollInterpolator: Interpolator?
    ) {
        try {
            val fieldFlag = AppBarLayout.LayoutParams::class.java
                .getField("FIELD_SCROLL_FLAG")
            fieldFlag[T::class.java] = scrollFlag
            val fieldInterpolator = AppBarLayout.LayoutParams::class.java
                .getField("FIELD_SCROLL_INTERPOLATOR")
            fieldInterpolator[T::class.java] = scrollInterpolator
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "setScrollLayoutParam $e")
        }

    }

    /**
     * Asserts the binding; call only while the view exists.
     */
    override fun content(): View? {
        return binding!!.root
    }

    override fun setTitle(title: Int) {}

    override fun hasCheckedNoteType(type: RichNoteItem.NoteType?): Boolean {
        // Every note type counts as checked here.
        return true
    }

    override fun checkFooterViewVisible(): Boolean {
        return false
    }

    override fun doOnPanelClose() {
    }

    override fun updateCreateNoteBtn() {
        // Redraws the footer, where the create button sits.
        adapter.notifyFooterItemChanged()
    }

    /**
     * Maps the folder list to the encrypted value of the folder matching the current guid, or
     * null. The guid is read when the list changes, so only folder list changes emit.
     */
    override fun getObservableCurrentFolderType(): LiveData<Int?>? {
        return noteBookViewModel.folders.map { folders ->
            folders.firstOrNull { folder ->
                folder.guid == noteListViewModel.currentFolder.value?.guid
            }?.encrypted
        }
    }

    override fun isGTDModel() = false

    override fun updateLabel(folderName: String?) {
        // Adds a label for the new folder name.
        labelAdapter.addFolder(folderName)
    }
}


/**
 * Same value as the companion's TAG.
 */
private const val TAG: String = "NoteListFragment"
