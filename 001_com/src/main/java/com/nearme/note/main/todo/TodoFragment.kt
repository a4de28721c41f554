/*
 * Drives the to-do list screen. It inflates a data-bound layout with a recycler view, a
 * pull-to-refresh bounce layout and a collapsing title behavior, then fills the list from view
 * models. Those view models merge expired, today, undated, tomorrow, later and finished to-dos
 * into one list, with two header rows at its front. Observers registered in initObservers react to
 * changes in the list, selection mode, drag sort, sync flag and storage permission. They update
 * the adapter, toolbar menu, title, empty page and permission or sync guides to match. Editing
 * runs in a modal dialog, and its permission prompts go through a dialog factory whose numeric
 * types select button actions. Intent extras left by app cards and lock-screen notifications are
 * read in onCreate and onResume and removed once handled.
 */
package com.nearme.note.main.todo

import com.oplus.note.logger.NoteLoggers
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.CustomItemAnimator
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.list.TodoItemAnimator
import com.nearme.note.activity.list.TodoItemTouchHelperCallBack
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.main.MainActivity
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.todowidget.TodoSettingViewModel
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.NoteSubTitleViewHelper
import com.nearme.note.main.RefreshTipsCallback
import com.nearme.note.main.RootViewPersistentInsetsCallback
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.setting.SettingsActivity
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.EnvirStateUtils
import com.nearme.note.util.FlexibleWindowUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.isPackageDisabled
import com.nearme.note.view.ColorEditTextWrapper
import com.nearme.note.view.DialogUseMode
import com.nearme.note.view.PullRefreshTipsHelper
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.refresh.BounceHandler
import com.nearme.note.view.refresh.DefaultHeader
import com.nearme.note.view.refresh.EventForwardingHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.nearme.note.viewmodel.ToDoViewModel
import com.nearme.note.viewmodel.TodoSharedViewModel
import com.ixlalor.note.R
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.cloudkit.view.SyncTipsLayout
import com.oplus.note.databinding.TodoListLayoutBinding
import com.oplus.note.os.OsFeatureConfig
import com.oplus.note.utils.SysDragManager
import com.oplus.note.permission.PermissionManager
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.view.EmptyContentView
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.abs

class TodoFragment : com.nearme.note.main.BaseFragment() {

    companion object {
        /**
         * Duration of the root view's fade from alpha 0 to 1, started at the end of onViewCreated.
         */
        const val FRAGMENT_ALPHA_TIME = 500L

        private const val DELAY_TIME = 100L
        /**
         * AnimatorSet applies this duration to each child, so the toolbar and title fade out for
         * 160 ms and then back in for another 160 ms, about 320 ms in all.
         */
        private const val ALPHA_DURATION = 160L
        private const val DELAY_REMOVE_ONGLOBAL_LAYOUT = 300L
        /**
         * The zipped list always gets a placeholder row and a header row at indexes 0 and 1. Any
         * external item index therefore has 2 added before scrolling, and every emptiness check in
         * this class treats a size of 2 or less as no to-dos.
         */
        private const val HEADEAR_COUNT = 2
        private const val TAG = "TodoFragment"
        private const val DURATION_SNACK_BAR = 2000

        private const val ITEM_BACKGROUND_STAY_DURATION = 550
        private const val ITEM_BACKGROUND_CHANGE_DURATION = 400
        /**
         * Broadcast action registered in initReceiver next to the system time, date and timezone
         * actions, so it triggers the same current-date refresh.
         */
        const val ACTION_UPDATE_ITEM_EXPIRED = "action_update_item_expired"
        /**
         * Pixels of vertical finger travel in handleTouchEventCallBack before the shared view
         * model is told a pull-down is in progress.
         */
        private const val PULLINGDOWN_THRESHOLD = 50f

        // The entry points of the fragment's outlined lambdas, as the package's Java dispatchers call them.

        /** The root view's window insets (initiateWindowInsets). */
        @JvmStatic
        fun onApplyWindowInsets(fragment: TodoFragment, view: View, insets: WindowInsetsCompat): Any {
            // The insets are consumed here by padding the views, and the Unit return only
            // satisfies the Any signature the callers expect.
            fragment.applyWindowInsets(view, insets)
            return Unit
        }

        /** The tool bar's overflow menu closed: the chosen item's action runs now. */
        @JvmStatic
        fun onPopupWindowDismiss(fragment: TodoFragment) {
            fragment.onToolbarPopupDismiss()
        }

        /** The finished to-dos (observeGetFinished): the list's finished items and the menu follow. */
        @JvmStatic
        fun updateList(fragment: TodoFragment, todos: List<ToDo>): Any {
            NoteLoggers.defaultLogger.debug(TAG, "getFinished: ${todos.size}")
            // Every finished to-do is wrapped with the same two extra arguments, so the finished
            // list has one item per entity and no header rows.
            val finishedToDoItems = todos.map { todo ->
                ToDoItem(todo, false, 1)
            }
            fragment.todoListViewModel.setFinishedToDoItems(finishedToDoItems)
            // The toolbar menu is refreshed because correctToolbarMenu asks hasFinishedTodos when
            // the main list holds only its two headers. The toggle item can therefore appear or
            // disappear as soon as finished items change.
            fragment.correctToolbarMenu()
            return Unit
        }

        /** The shared storage permission state (ObserverDispatcher kind 2, as the note list's kind 1). */
        @JvmStatic
        fun onStateChanged(fragment: TodoFragment, permissionDenied: Boolean): Any {
            fragment.onStoragePermissionDenied(permissionDenied)
            return Unit
        }

        /** The answer to the notification permission request. */
        @JvmStatic
        fun q(fragment: TodoFragment, isGranted: Boolean) {
            if (isGranted) {
                NoteLoggers.defaultLogger.debug(TAG, "request notification permission,grant:$isGranted ")
            } else {
                NoteLoggers.defaultLogger.debug(TAG, "request notification permission,grant:$isGranted ")
                // A refusal opens dialog type 102, whose positive button leads to the notification
                // settings through toNotificationSetting.
                fragment.showNotificationPermissionDialog()
            }
        }

        /** The list's adapter (the adapter's lazy initializer). */
        @JvmStatic
        fun createLazyValue(fragment: TodoFragment): TodoAdapter =
            TodoAdapter(fragment.viewLifecycleOwner, fragment.todoListViewModel)

        /** The sub-title helper (its lazy initializer). */
        @JvmStatic
        fun createDeferredValue(fragment: TodoFragment): NoteSubTitleViewHelper = NoteSubTitleViewHelper()

        /** The list's to-do items, as the item observer hands them on. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onTodoListChanged(fragment: TodoFragment, items: List<*>): Any {
            fragment.onTodoListChanged(items as List<ToDoItem>)
            return Unit
        }

        /** The list's sync flag (mSyncEnable): the guide hears it before the fragment keeps it. */
        @JvmStatic
        fun onSyncStateChanged(fragment: TodoFragment, syncEnabled: Boolean?): Any {
            // The new flag is stored only inside the guide's callback. While guideManager is still
            // null, before initRefreshView, syncEnable keeps its previous value.
            fragment.guideManager?.onSyncEnableChanged(fragment.context) {
                fragment.syncEnable = syncEnabled
            }
            return Unit
        }

        /** The to-dos changed: the empty page and the sync tips follow the list's items again. */
        @JvmStatic
        fun handleTodoUpdate(fragment: TodoFragment) {
            // A null list is treated as zero items by resetMainEmptyPageAndSyncTips, so the
            // empty-page path is taken.
            fragment.resetMainEmptyPageAndSyncTips(fragment.todoListViewModel.getToDoItems().value)
        }

        /** The edit mode changed: the title behavior and the title margin follow it. */
        @JvmStatic
        fun onEditModeChanged(fragment: TodoFragment, isEditMode: Boolean): Any {
            fragment.updateBehavior(isEditMode)
            return Unit
        }

        /** A request to scroll the list back to its top. */
        @JvmStatic
        fun onScrollToPositionChanged(fragment: TodoFragment, toTop: Boolean): Any {
            if (toTop) fragment.backToTop()
            return Unit
        }

        /** A search text: the to-do list has no search of its own, so it is only logged. */
        @JvmStatic
        fun onSearchTextChanged(fragment: TodoFragment, text: String): Any {
            NoteLoggers.defaultLogger.debug(TAG, "search text length ${text.length}, added ${fragment.isAdded}")
            return Unit
        }

        /** The main action of the to-do page's button: a new to-do opens for editing. */
        @JvmStatic
        fun onTodoViewAction(view: View, fragment: TodoFragment): Any {
            fragment.fabMainActionSelected()
            return Unit
        }

        /** The stub of the empty page. */
        @JvmStatic
        fun getEmptyViewStub(fragment: TodoFragment): ViewStub? = fragment.binding?.emptyContentStub?.viewStub

        /** The owner of the view models shared with the activity. */
        @JvmStatic
        fun provideLazyValue(fragment: TodoFragment): androidx.lifecycle.ViewModelStoreOwner = fragment.requireActivity()

        /** The handler that lets the list's bounce layout pull (initRefreshView sets one). */
        @JvmStatic
        fun createAdapter(): BounceHandler = BounceHandler()
    }

    /**
     * 是否显示浮动按钮
     */
    private var floatButtonShouldShow = true

    /**
     * Built in initRecyclerView and handed to the sync guide facade in initRefreshView, so
     * initRecyclerView must run first. It also supplies the cloud sync card shown as the list's
     * head view.
     */
    private var infoNotifyController: SyncGuideController? = null
    /**
     * Scoped to the activity, so selection mode, drag sort, pull-down state and the notification
     * id are shared with the activity and its other fragments.
     */
    val sharedViewModel: ActivitySharedViewModel by viewModels({ requireActivity() })

    private val todoMarginViewModel: TodoListMarginViewModel by viewModels()
    /**
     * Fragment-scoped list state: the merged items, selection, sort, sync and refresh flags. It
     * also holds the editing to-do, which outlives a recreated view.
     */
    val todoListViewModel: TodoSharedViewModel by viewModels()
    val todoViewModel: ToDoViewModel by viewModels()

    var binding: TodoListLayoutBinding? = null
    /**
     * Created on first access. The initializer reads viewLifecycleOwner, which exists only while
     * the fragment has a view.
     */
    internal val adapter: TodoAdapter by lazy { createLazyValue(this) }
    private val mSubTitleViewHelper: NoteSubTitleViewHelper by lazy { createDeferredValue(this) }

    /**
     * True while the toolbar fade runs. handleIsAnimating skips menu and title updates during that
     * time, and the end of the fade-out half applies them.
     */
    private var isAnimating = false

    var dialogFactory: DialogFactory? = null
    private var dialogClickListener: DialogFactory.DialogOnClickListener? = null
    /**
     * Keeps the notificationUUID observer from being registered more than once, although
     * initNotificationAnimator runs on every list change.
     */
    private var isNotificationInit = true
    /**
     * Stays false until the adapter first receives data. resetMainEmptyPage hides the empty page
     * until then, so it does not flash before the query returns.
     */
    private var loadDataFinished = false
    /**
     * Null until a sync state is first delivered. Checks compare with == true or == false, so null
     * passes neither test. resetMainEmptyPageAndSyncTips treats it like true and checks the sync
     * state.
     */
    var syncEnable: Boolean? = null
    var guideManager: CloudKitSyncGuideFacade? = null

    private var scroller: LinearSmoothScroller? = null
    private var preHourFormat = false
    private var itemTouchHelper: ItemTouchHelper? = null
    @JvmField
    var todoModalDialog: TodoModalDialog? = null
    private val alarmPermissionHelper: CheckPermissionHelper = CheckPermissionHelper()
    private var permissionManager: PermissionManager? = null
    private var requestNotificationPermission: ActivityResultLauncher<String>? = null
    /**
     * Id of the overflow item last tapped, kept until the popup closes so onToolbarPopupDismiss
     * can act on edit_todo. It is reset to -1 after each dismissal.
     */
    private var memuClickId = -1
    /**
     * Lets onResume skip refreshNoteListTips on the first resume, because the first list delivery
     * already lays out the empty page.
     */
    private var isFirstOnResume = true
    private var mRefreshTips: PullRefreshTipsHelper? = null
    private var gestureDetector: GestureDetector? = null
    private var mEmptyContentPageHelper: ImageHelper? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var noteListHelper: NoteListHelper? = null
    private var noteListHelperCallBack: NoteListHelper.CallBack? = null
    /**
     * Number of selected to-do rows from the latest list, reused by the toolbar fade's end to
     * rewrite the edit-mode title.
     */
    private var selectItemSize = 0
    private var emptyContentPage: EmptyContentView? = null
    /**
     * Used to drop the first false selection-mode value, which arrives when the observer attaches.
     * A true value clears it so it is never dropped.
     */
    private var isSelectionModeFirstInit = true
    private var behavior: PrimaryTitleBehavior? = null
    /**
     * Y of the last down event. handleTouchEventCallBack compares it with each move to detect a
     * pull beyond the threshold.
     */
    private var downY: Float = 0f
    private var moveY: Float = 0f
    private var navigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var toolNavigationView: COUINavigationView? = null
    var hasData = false
    private var mCallBack: BounceCallBack? = null
    private var linearLayoutManager: COUILinearLayoutManager? = null

    //header的高度
    private var mPlaceHolderViewHeight: Int = 0
    /**
     * Set through mTipsCallback while the pull-refresh tip is on screen. The layout manager
     * refuses vertical scrolling while it is true.
     */
    private var isShowTips = false
    private var mTipsCallback: RefreshTipsCallback? = null

    /**
     * Evaluated once. If binding is null on first access, it stays null, and the edit navigation
     * bar is never inflated.
     */
    private val editMenuStub: ViewStub? by lazy {
        binding?.root?.findViewById(R.id.todo_edit_menu_stub)
    }

    /**
     * True until the first list delivery. That first delivery resets only the empty page and
     * leaves the permission and sync guides alone.
     */
    private var mIsFirstLoadTodoList = true

    /**
     * 支持标题栏与左边界的间距
     */
    private var supportTitleMarginStart = 0

    fun showTodoModalDialog() {

        if (!isAdded) return

        if (activity?.isFinishing == true) {
            return
        }

        // Saved in the view model so that a recreated fragment can reopen the dialog from onCreate
        // while an editing to-do still exists.
        todoListViewModel.showTodoEditDialog = true
        val color = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
        val dialog =
            TodoModalDialog(
                requireActivity(),
                R.style.ToDoDialogStyle,
                DialogUseMode.NOTE_INSIDE,
                color
            )
        todoModalDialog = dialog
        dialog.mViewModel = todoListViewModel
        dialog.mLifecycleOwner = this
        // The dialog hands permission checks and tip dialogs back to the fragment, which owns the
        // permission manager and the dialog factory.
        dialog.setCheckPermissionCallback(
            object : TodoModalDialog.CheckPermissionCallback {

                override fun checkPermission(
                    isOnlyAudio: Boolean,
                    onFinish: () -> Unit
                ) {
                    val fragmentActivity = activity

                    val window = dialog.window
                    val iBinder = window?.decorView
                    NoteLoggers.defaultLogger.debug(
                        "FocusInfo", "focusInfo hideSoftInput," +
                            "ctx=${fragmentActivity == null},view=${iBinder == null},token=${iBinder?.windowToken == null}"
                    )

                    // The keyboard is hidden through the dialog window's token before any
                    // permission screen appears. Without an activity this step is skipped, and the
                    // check still runs.
                    if (null != fragmentActivity) {
                        val imm: InputMethodManager =
                            fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(iBinder?.windowToken, 0)
                    }
                    // onFinish is passed on through onEnd whatever the granted result is. The
                    // dialog resumes its flow whether or not permission was given.
                    alarmPermissionHelper.checkAlarmPermissions(
                        permissionManager,
                        getActivity(),
                        0L,
                        isOnlyAudio,
                        object : CheckPermissionHelper.RequestResultCallback {
                            override fun onEnd(granted: Boolean) = onFinish()
                        }
                    )
                }

                override fun showDialog(dialogType: Int, paramBundle: Bundle?): Dialog? {
                    return showTipsDialog(dialogType, paramBundle)
                }
            }
        )

        // Dismissal destroys the dialog's listeners and clears the reference, so a later isShowing
        // check sees null rather than a dead dialog.
        dialog.setOnDismissListener {
            dialog.clearListenerAndDestroy()
            todoModalDialog = null
        }
        // Result codes that mark a special permission can change which permission guide is due, so
        // the empty page and guides are recomputed from the current list.
        todoModalDialog?.setDialogListener { resultCode ->
            if (CheckNextAlarmUtils.isSpecialPermission(resultCode)) {
                val list = todoListViewModel.getToDoItems().value
                if (list != null) {
                    resetMainEmptyPageAndSyncTips(list)
                }
            }
        }
        // The dialog was just created, so it is normally not yet showing and show() runs.
        if (todoModalDialog?.isShowing == false) {
            todoModalDialog!!.show()
        }
    }

    /**
     * 初始化回调
     */
    private fun initCallBack() {
        // The pull-refresh tips helper reports through this callback whether its tip is visible,
        // and the layout manager uses that to block scrolling.
        mTipsCallback = object : RefreshTipsCallback {
            override fun onTipsShowing(showing: Boolean) {
                isShowTips = showing
            }
        }
    }

    private fun observesumToDoContentLength() {
        // Each value in the result becomes its own statistics event, truncated to an Int. A null
        // result reports nothing.
        todoViewModel.sumToDoContentLengthDistribution { result->
            if (result!=null) {
                for (value in result) {
                    StatisticsUtils.setEventToDoTextCount(activity, value.toInt())
                }
            }
        }
    }

    /**
     * Fires on system time, date and timezone changes and on ACTION_UPDATE_ITEM_EXPIRED. A new
     * Date in mCurrentDate makes every date-bucket query in initZipDataObserver run again, and the
     * full redraw updates relative times. Alarms for to-dos and notes are then rescheduled.
     */
    private val timeChangeReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                todoListViewModel.mCurrentDate.value = Date()
                adapter.notifyDataSetChanged()
                AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
                AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
            }
        }

    private fun observePendingDeleteSelected() {
        // When the pending-delete flag turns true, the confirmation is shown as dialog type 100
        // with the selected count and whether all are selected. A positive answer deletes, and
        // dismissal or onSaveInstanceState sets the flag back to false.
        todoListViewModel.mPendingDeleteSelectedToDos.observe(viewLifecycleOwner) {
            if (it) {
                val paramBundle = Bundle()
                paramBundle.putInt(
                    "count",
                    todoListViewModel.getSelectedTodoCount()
                )
                paramBundle.putBoolean(
                    "isAll",
                    todoListViewModel.isAllToDosSelected()
                )
                noteListHelperCallBack?.showTips(100, paramBundle)
            }
        }
    }

    /**
     * Creates the dialog factory and the listener that maps dialog types to actions. Type 100 is
     * delete confirmation, 21 refresh, 18 the overlay page, 102 notification settings, and 103,
     * 104 and 106 the settings pages that return with request codes 1005, 1006 and 1013.
     * showTipsDialog calls this lazily when no factory exists yet.
     */
    fun initDialogFactory() {
        dialogClickListener = object : DialogFactory.DialogOnClickListener {
            override fun onDialogClickButton(index: Int, type: Int) {
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onDialogClickButton index:$type")
            }

            override fun onDialogDismiss(index: Int) {
                // Clearing the pending flag after the delete dialog closes lets a later delete
                // request set it to true again and reopen the dialog.
                if (index == 100) {
                    todoListViewModel.mPendingDeleteSelectedToDos.value = false
                }
                if (CheckNextAlarmUtils.isSpecialPermission(index)) {
                    val toDoItems = todoListViewModel.getToDoItems().value
                    if (toDoItems != null) {
                        resetMainEmptyPageAndSyncTips(toDoItems)
                    }
                }
            }

            override fun onDialogClickNegative(index: Int) {
                when (index) {
                    // Declining the overlay dialog (18) or screen-on dialog (106) is forwarded to
                    // the edit dialog, which carries on without that permission.
                    18, 106 -> {
                        todoModalDialog?.onDialogClickNegative()
                    }
                    // Declining the refresh dialog ends the pull-to-refresh spinner.
                    21 -> binding?.bounceLayout?.setRefreshCompleted()
                }
            }

            override fun onDialogClickPositive(index: Int) {
                when (index) {
                    100 -> {
                        DeleteSoundUtils.playDeleteSound()
                        todoListViewModel.deleteSelectedToDos()
                    }

                    21 -> {
                        // Confirming the refresh dialog starts the refresh through the bounce
                        // callback stored in initRefreshView.
                        mCallBack?.startRefresh()
                    }

                    18 -> {
                        val currentActivity = getActivity()
                        // 检查是否处于分屏模式
                        val isMultiWindowMode = currentActivity?.isInMultiWindowMode ?: false
                        UiHelper.turnToManageAppOverlayPage(getActivity(), isMultiWindowMode)
                        // In children or focus mode, the opened page is followed by the same
                        // handling as a decline, so the edit dialog still continues.
                        if (UiHelper.isChildrenMode() || UiHelper.isFocusMode()) {
                            onDialogClickNegative(index)
                        }
                    }

                    102 -> {
                        toNotificationSetting(getActivity())
                    }

                    103 ->
                        CommonPermissionUtils.toScheduleAlarmSetting(
                            getActivity(),
                            1005
                        )

                    104 ->
                        CommonPermissionUtils.toScreenOnSetting(
                            getActivity(),
                            1006
                        )

                    // Request code 1013 comes back through onActivityResult and is forwarded to
                    // the edit dialog.
                    106 -> {
                        CommonPermissionUtils.toScreenOnSetting(
                            getActivity(),
                            1013
                        )
                    }
                }
            }
        }

        // Built with the activity. A null activity is passed through as-is.
        dialogFactory = DialogFactory(
            getActivity(),
            dialogClickListener
        )
    }

    private fun initNoteListHelper() {
        // Most callbacks only log here. showTips routes to the dialog factory, and exitRefreshing
        // posts an id and delay that the observer in initObservers uses to end the refresh and
        // show a tip.
        noteListHelperCallBack = object : NoteListHelper.CallBack {
            override fun setIsEncryptOrDecrypt(isEncryptOrDecrypt: Boolean) {
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "setIsEncryptOrDecrypt")
            }

            override fun showTips(type: Int, bundle: Bundle?) {
                showTipsDialog(type, bundle)
            }

            override fun updateAdapterModeForListAndMenu(clear: Boolean) {
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "updateAdapterModeForListAndMenu")
            }

            override fun downloadSkin() {
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "downloadSkin")
            }

            override fun exitRefreshing(id: String?, delay: Int) {
                todoListViewModel.mCompleteRefreshWithTipsAndDelay.value = androidx.core.util.Pair(id, delay)
            }

            override fun turnToAllNoteFolder() {
                NoteLoggers.defaultLogger.log(Log.INFO, TAG, "turnToAllNoteFolder")
            }
        }
        noteListHelper = NoteListHelper(noteListHelperCallBack)
        // Set up with the activity and false. onResume, the manual-refresh observer and onDestroy
        // drive this helper later.
        noteListHelper?.initData(activity, false)
    }

    /**
     * Registers, at most once, an observer that scrolls to the to-do whose localId matches the
     * notification id. The matched index counts the two header rows, so it is passed to
     * scrollToPosition unchanged.
     */
    private fun initNotificationAnimator() {
        NoteLoggers.defaultLogger.debug(TAG, "initNotificationAnimator isNotificationInit=$isNotificationInit")
        if (isNotificationInit) {
            sharedViewModel.notificationUUID.observe(viewLifecycleOwner) { uuid ->
                if (TextUtils.isEmpty(uuid)) {
                    NoteLoggers.defaultLogger.debug(TAG, "notificationUUID observe, uuid is empty")
                    return@observe
                }
                val list = todoListViewModel.getToDoItems().value
                var position = -1
                if (list != null){
                    for (i in list.indices) {
                        if (uuid == list[i].toDo.localId.toString()) {
                            position = i
                            break
                        }
                    }
                    // An id that matches no item is only logged. A null list is skipped entirely.
                    if (position > -1) {
                       scrollToPosition(position)
                    } else {
                        NoteLoggers.defaultLogger.debug(TAG, "current position $position can not be found")
                    }
                }
                NoteLoggers.defaultLogger.debug(
                    TAG,
                    "notificationUUID observe uuid=$uuid, toDoItemList.size=${list?.size}, position=$position"
                )
            }
            isNotificationInit = false
        }
    }

    private fun initZipDataObserver() {
        // The list view model is given both view models before zippedDataNew merges their sources.
        todoListViewModel.attachActivitySharedViewModel(sharedViewModel)
        todoListViewModel.attachToDoViewModel(todoViewModel)

        // Each date query is keyed on mCurrentDate, so a new Date from the receiver re-runs all of
        // them. mHideFinishedTodo makes the merged list follow the hide-finished toggle.
        todoListViewModel.zippedDataNew(
            todoViewModel.getDataExpired(todoListViewModel.mCurrentDate),
            todoViewModel.getToday(todoListViewModel.mCurrentDate),
            todoViewModel.getNoAlarmTimeDate(todoListViewModel.mCurrentDate),
            todoViewModel.getTomorrow(todoListViewModel.mCurrentDate),
            todoViewModel.getAfterTomorrow(todoListViewModel.mCurrentDate),
            todoViewModel.getFinished(todoListViewModel.mCurrentDate),
            todoListViewModel.mHideFinishedTodo
        ).observe(viewLifecycleOwner) { list ->
            if (todoListViewModel.isSortAction()) {
                return@observe
            }
            NoteLoggers.defaultLogger.debug(TAG, "initObservers zippedDataNew")
            // The placeholder and header rows are inserted at the front. This is why every "size
            // <= 2" test in this class means an empty list.
            list.add(0, ToDoItem.getPlaceHolderItem())
            list.add(1, ToDoItem.getHeyTapHeaderItem())
            // Publishing the list triggers the item observer and then onTodoListChanged.
            todoListViewModel.setToDoItems(list)
            updateTitle()
        }
    }

    /**
     * Redraws only when the 24-hour setting differs from the value saved earlier. onCreate records
     * the first value, so an unchanged resume costs nothing.
     */
    private fun resetHourFormat() {
        val is24HourFormat = android.text.format.DateFormat.is24HourFormat(context)
        if (preHourFormat != is24HourFormat) {
            preHourFormat = is24HourFormat
            adapter.notifyDataSetChanged()
        }
    }

    private fun observeStoragePermission() {
        sharedViewModel.storagePermissionDenied.observe(viewLifecycleOwner) { onStoragePermissionDenied(it) }
    }

    /**
     * A denied storage permission hides the list but keeps its layout space, and the empty page is
     * recomputed. For example, a list of exactly 2 rows is treated as empty.
     */
    internal fun onStoragePermissionDenied(denied: Boolean) {
        if (denied) {
            binding?.bounceLayout?.visibility = View.INVISIBLE
        } else {
            binding?.bounceLayout?.visibility = View.VISIBLE
        }
        val dateItemsNew: List<ToDoItem>? = todoListViewModel.getToDoItems().value
        val dateItemsEmpty = dateItemsNew == null || dateItemsNew.size <= 2
        resetMainEmptyPage(!dateItemsEmpty)
    }

    private fun observeGetFinished() {
        // A second observer on the same finished-to-do query fills the view model's finished
        // items, apart from the merged list.
        todoViewModel.getFinished(todoListViewModel.mCurrentDate)
            .observe(viewLifecycleOwner) { todos -> updateList(this, todos) }
    }

    private fun observeSyncEnable() {
        todoListViewModel.mSyncEnable.observe(viewLifecycleOwner) { syncEnabled -> onSyncStateChanged(this, syncEnabled) }
    }

    /**
     * Sets the title and sub-title from the to-do count. Edit mode keeps the sub-title invisible
     * and writes the selection text instead. Without ConfigUtils.isUseCloudKit() the plain
     * sub-title shows the plural count and the flipper is hidden. With it, the text goes to the
     * sync guide.
     */
    private fun updateTitle() {
        val count = todoListViewModel.getTodoCount()
        val afterString = resources.getQuantityString(R.plurals.n_todo, count, count)
        val visibility: Int
        if (isEditMode()) {
            visibility = View.INVISIBLE
            correctTitleInfo(selectItemSize, true)
        } else {
            binding?.toolbar?.title = ""
            binding?.mainTitle?.setText(R.string.todo_app_name)
            // With no to-dos the count line stays invisible, not gone, so its height is still
            // reserved.
            visibility = if (count <= 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        }
        if (!ConfigUtils.isUseCloudKit()) {
            binding?.subTitle?.text = afterString
            binding?.subTitle?.visibility = visibility
            val viewFlipper = binding?.cloudSyncSubTitle?.subTitleView as ViewFlipper?
            viewFlipper?.visibility = View.GONE
        } else {
            binding?.subTitle?.visibility = View.GONE
            guideManager?.showSyncTipText(visibility, afterString)
        }
        setSubtitleViewVisibility()
    }

    /**
     * Uses the same branch as updateTitle to pick the sub-title view. The helper then sizes it
     * from the adapter, the title behavior, refresh enablement, whether any to-do exists and the
     * placeholder height.
     */
    private fun setSubtitleViewVisibility(delay: Long = 0L) {
        val subTitleView: View? = if (!ConfigUtils.isUseCloudKit()) {
            binding?.subTitle as TextView
        } else {
            binding?.cloudSyncSubTitle?.subTitleView
        }
        val hasTodo = todoListViewModel.getTodoCount() > 0
        mSubTitleViewHelper.updateSubtitleViewHeight(
            subTitleView,
            adapter,
            behavior,
            todoListViewModel.refreshEnable,
            hasTodo,
            mPlaceHolderViewHeight
        )
    }

    private fun initiateWindowInsets() {
        // RootViewPersistentInsetsCallback is given the insets, and applyWindowInsets does the
        // actual layout work.
        if (binding?.root != null) {
            val callback: RootViewPersistentInsetsCallback =
                object : RootViewPersistentInsetsCallback() {
                    override fun onApplyInsets(view: View, insets: WindowInsetsCompat) {
                        applyWindowInsets(view, insets)
                    }
                }
            ViewCompat.setOnApplyWindowInsetsListener(binding!!.root, callback)
        }
    }

    /**
     * The root gets side padding from the system bars. Its top padding comes from the status bar,
     * ignoring visibility, so content stays in place when the status bar hides. The bottom inset
     * goes to the edit navigation bar's margin and to the placeholder's bottom padding.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
        val systemWindow = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBarInsets =
            insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
        view.setPadding(
            systemWindow.left, statusBarInsets.top,
            systemWindow.right, view.paddingBottom
        )
        // The navigation stub is inflated here, if it was not yet, so that its layout params exist
        // before the bottom margin is set.
        initToolNavigationMenu()
        val lp = toolNavigationView?.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.bottomMargin = systemWindow.bottom
        toolNavigationView?.layoutParams = lp

        binding?.todoPlaceHolder?.let { todoPlaceHolder ->
            todoPlaceHolder.setPadding(
                todoPlaceHolder.paddingLeft,
                todoPlaceHolder.paddingTop,
                todoPlaceHolder.paddingRight,
                systemWindow.bottom
            )
        }
        behavior?.setSystemBarInsetsTop(systemWindow.top)
        // The root becomes visible only once insets are applied, so it is never drawn with the
        // wrong padding.
        binding?.root?.visibility = View.VISIBLE
    }

    /**
     * Handles the "edit" overflow item after the popup closes rather than on the click. With
     * storage denied it asks for a permission check instead. During a manual refresh it shows a
     * toast. Otherwise it enters selection mode.
     */
    private fun onToolbarPopupDismiss() {
        if (memuClickId == R.id.edit_todo) {
            if (sharedViewModel.storagePermissionDenied.value == true) {
                sharedViewModel.checkPermission.value = true
                return
            }
            if (todoListViewModel.mManualRefresh.value == true) {
                Toast.makeText(activity, R.string.memo_sync_toast, Toast.LENGTH_SHORT).show()
            } else {
                todoListViewModel.isDeletingOrHiding = false
                todoListViewModel.setSelectionMode(true, false)
            }
            StatisticsUtils.setEventTodoMoreEdit(context)
        }
        memuClickId = -1
    }

    private fun isEditMode(): Boolean {
        // A null selection-mode value counts as not editing.
        return sharedViewModel.todoSelectionMode.value == true
    }

    /**
     * Inflates the empty-page stub once and gives it an image helper. Its switch action opens the
     * cloud settings, or shows a dialog when the cloud service package is disabled.
     */
    private fun initEmptyPage() {
        val emptyStub = binding?.emptyContentStub?.viewStub
        emptyStub?.let {
            val emptyPage = it.inflate() as EmptyContentView
            emptyContentPage = emptyPage
            mEmptyContentPageHelper = ImageHelper(requireActivity())
            NoteLoggers.defaultLogger.debug(TAG, "initEmptyPage:")
            emptyPage.initImgEmptyContent(mEmptyContentPageHelper, TAG)
            emptyPage.pageClickListener = object : EmptyContentView.PageClickListener {
                override fun onSwitch() {
                    if (context != null && isPackageDisabled("com.heytap.cloud", requireContext())) {
                        MbaUtils.showMbaCloudDialog(requireContext())
                    } else {
                        NoteSyncProcess.startCloudSettingActivity(context)
                    }
                }
            }
        }
    }

    /**
     * Scrolls at once, then again after the next layout pass, when pending adapter changes may
     * have moved items. The listener removes itself first, so it fires only once.
     */
    fun scrollToPosition(position: Int) {

        binding?.todoList?.scrollToPosition(position)

        binding?.todoList?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding?.todoList?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                binding?.todoList?.scrollToPosition(position)
            }
        })
    }

    /**
     * The by viewModels() delegates here receive no creation extras, so their factories get none
     * from this fragment.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * 初始化recyclerview
     *
     * @param savedInstanceState bundle
     */
    private fun initRecyclerView(savedInstanceState: Bundle?) {
        // Vertical scrolling is allowed only when the bounce layout is not refreshing and no
        // pull-refresh tip is showing. A null binding also blocks scrolling.
        linearLayoutManager = object : COUILinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                val canScroll = binding?.bounceLayout?.isRefreshing == false
                return if (canScroll && super.canScrollVertically()) {
                    if (!isShowTips) {
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            override fun onLayoutChildren(
                recycler: RecyclerView.Recycler?,
                state: RecyclerView.State?
            ) {
                // Exceptions from layout are logged and swallowed, so a failed layout pass leaves
                // the list as it was instead of crashing.
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Throwable) {
                    NoteLoggers.defaultLogger.errorWithThrowable(TAG, "onLayoutChildren error.", e)
                }
            }
        }
        binding?.todoList?.layoutManager = linearLayoutManager

        var todoItemAnimator: CustomItemAnimator? = null
        todoItemAnimator = TodoItemAnimator()
        binding?.todoList?.itemAnimator = todoItemAnimator
        //动画效果执行监听函数
        todoItemAnimator.setItemAnimatorListener {
            if (todoListViewModel.isDeletingOrHiding) {
                val list = todoListViewModel.getToDoItems().value
                val todoItemCountExceedTwo = list != null && list.size > 2
                if (behavior?.getScaleEnable() == true || !todoItemCountExceedTwo) {
                    behavior?.updateToolbar()
                }
            }
        }

        val builder = SyncGuideController.SyncGuideBuilder()
        builder.recyclerView = binding?.todoList
        builder.fragment = this@TodoFragment

        // The sync tips layout reports whether refresh may be enabled. Edit mode forces
        // pull-to-refresh off. Otherwise refresh needs both that flag and syncEnable == true, so a
        // null sync state also keeps it off.
        builder.refreshCallback = object : SyncTipsLayout.RefreshEnableCallback() {
            override fun onRefreshEnableChange(refreshEnable: Boolean) {
                todoListViewModel.refreshEnable = refreshEnable
                if (isEditMode()) {
                    binding?.bounceLayout?.setRefreshEnable(false)
                } else {
                    binding?.bounceLayout?.setRefreshEnable(refreshEnable && syncEnable == true)
                }
                setSubtitleViewVisibility()
            }
        }
        infoNotifyController = SyncGuideController(builder)

        // The cloud sync card becomes the adapter's head view. The controller was created on the
        // line above, so the non-null assertion holds here.
        adapter.setHeadTipsLayout(infoNotifyController!!.cloudSyncCard.cardView)

        // The placeholder row's height sums toolbar height, initial title height, sub-title height
        // and the title's bottom margin. For example, 56, 40, 24 and 16 px give 136 px.
        val headerHeight = resources.getDimensionPixelOffset(
            R.dimen.toolbar_height
        ) + resources.getDimensionPixelOffset(
            R.dimen.toolbar_title_init_height
        ) + resources.getDimensionPixelOffset(R.dimen.note_subtitle_height) +
            resources
                .getDimensionPixelOffset(R.dimen.toolbar_title_init_margin_bottom)
        //占位图控制高度
        adapter.setPlaceHolderViewHeight(headerHeight)
        mPlaceHolderViewHeight = headerHeight
        binding?.todoList?.adapter = adapter
        binding?.todoList?.let { adapter.setmRecyclerView(it) }
        itemTouchHelper =
            ItemTouchHelper(TodoItemTouchHelperCallBack(adapter))
        itemTouchHelper?.attachToRecyclerView(binding?.todoList)
        // After a restore, the list is returned to the top once it has been laid out.
        savedInstanceState?.let {
            binding?.todoList?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding?.todoList?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    binding?.todoList?.scrollToPosition(0)
                }
            })
        }
        addOnItemTouchListener()
    }

    private fun addOnItemTouchListener() {
        activity?.let {
            gestureDetector =
                GestureDetector(it, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onLongPress(e: MotionEvent) {
                        super.onLongPress(e)
                        binding?.todoList?.let {
                            val childView: View? = it.findChildViewUnder(e.x, e.y)
                            if (childView != null) {
                                val position = it.getChildLayoutPosition(childView)
                                val viewHolder =
                                    it.findViewHolderForAdapterPosition(position) as? TodoAdapter.TodoViewHolder
                                if (viewHolder != null) {
                                    val mItemViewModel = viewHolder.mItemViewModel
                                    val pressView = viewHolder.mBinding?.alarmTextTime
                                    if (mItemViewModel != null && pressView != null) {
                                        mItemViewModel.onItemLongClick(viewHolder, pressView, null)
                                    }
                                }
                                NoteLoggers.defaultLogger.debug(
                                    TAG,
                                    "onLongPress viewHolder is null" +
                                        " ${viewHolder == null} position $position"
                                )
                            }
                            NoteLoggers.defaultLogger.debug(TAG, "onLongPress childView is null ${childView == null}")
                        }
                    }

                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return super.onSingleTapUp(e)
                    }
                })
        }
        binding?.todoList?.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // The detector's result decides interception. The default is used only when no
                // detector exists, which happens when the activity was null at setup.
                return gestureDetector?.onTouchEvent(e) ?: super.onInterceptTouchEvent(rv, e)
            }
        })
    }

    /**
     * 初始化下拉刷新
     */
    private fun initRefreshView() {
        // Sets up the bounce layout: handler, header view and callback. Offsets are derived from
        // dimensions so the header rests above the visible area until pulled.
        binding?.let {
            it.bounceLayout?.apply {
                setRefreshEnable(true)
                val bounceHandler = BounceHandler()
                this.setBounceHandler(bounceHandler, binding?.todoList)
                setEventForwardingHelper(object : EventForwardingHelper {
                    override fun canChildHandlerTouch(ev: MotionEvent): Boolean {
                        return true
                    }
                })
                val defaultHeaderView =
                    DefaultHeader(context)
                setHeaderView(defaultHeaderView, binding?.refreshHeader as? ViewGroup)
                // The callback is kept so that the refresh dialog's positive button can start a
                // refresh later.
                mCallBack = setBounceCallBack(RefreshBounceCallBack(this, this@TodoFragment))
                val refreshHeadHeight =
                    resources.getDimensionPixelSize(R.dimen.default_height)
                val refreshHeadTopPadding =
                    resources.getDimensionPixelOffset(R.dimen.pull_refresh_head_top_padding)
                val refreshHeadBottomPadding =
                    resources.getDimensionPixelOffset(R.dimen.pull_refresh_head_bottom_padding)
                // The largest drag is the header's bottom padding plus the fragment's maximum drag
                // dimension.
                var mMaxDragDistance =
                    (
                        refreshHeadBottomPadding +
                            (
                                resources.getDimensionPixelOffset(
                                    R.dimen.pull_refresh_down_fragment_max_drag_distance
                                )
                            )
                        )
                // A negative top margin of header height plus bottom padding places the header
                // just above the list. For example, 100 and 20 px give a margin of -120.
                val headerMarginTop =
                    -refreshHeadHeight - refreshHeadBottomPadding
                //下拉刷新头部
                val lp = binding?.refreshHeader?.layoutParams as FrameLayout.LayoutParams?
                lp?.topMargin = headerMarginTop
                // The bottom padding is added twice here. With height 100, top padding 10 and
                // bottom padding 20, the refresh threshold is 150 px.
                setMDragDistanceThreshold(
                    refreshHeadHeight + refreshHeadBottomPadding + refreshHeadTopPadding +
                        refreshHeadBottomPadding
                )
                //最大滑动距离为头部底部间距加上最大拖动距离
                setMMaxDragDistance(mMaxDragDistance)
            }
        }
        // A finish listener exists only when ConfigUtils.isUseCloudKit() is true. When sync
        // finishes, it posts a null message with a 300 ms delay, so refresh ends after 300 ms with
        // no tip text.
        val callBack: CloudKitSyncGuidManager.SyncFinishListener? =
            if (ConfigUtils.isUseCloudKit()) {
                object : CloudKitSyncGuidManager.SyncFinishListener {
                    override fun onSyncing() {}

                    override fun onSyncFinishSubtitleChange() {}

                    override fun onSyncFinish(
                        stateMode: CloudKitSyncStatus
                    ) {
                        todoListViewModel.mCompleteRefreshWithTipsAndDelay.value =
                            androidx.core.util.Pair(null, 300)
                    }
                }
            } else {
                null
            }
        guideManager = CloudKitSyncGuideFacade(
            this, infoNotifyController,
            false, todoViewModel, callBack
        )
        // A disabled cloud service package turns sync off at once, before the sync process
        // reports.
        if (context != null && isPackageDisabled("com.heytap.cloud", requireContext())) {
            todoListViewModel.mSyncEnable.value = false
        }
        noteSyncProcess = guideManager?.startSyncProcess(
            activity,
            this, object : NoteSyncProcess.CloudSyncStateCallback {
                override fun refreshModuleState(isSupport: Boolean) {
                    NoteLoggers.defaultLogger.log(Log.INFO, TAG, "refreshModuleState $isSupport")
                }

                // Sync counts as unsupported when the state is at or below the close threshold, or
                // at or below 0 in the older path. It is enabled only when the cloud service
                // package is installed and not disabled. Without a context nothing is updated.
                override fun refreshViewState(canSyncToCloud: Int) {
                    NoteLoggers.defaultLogger.debug(TAG, "todo refreshViewState canSyncToCloud = $canSyncToCloud")
                    val notSupportCloudSync = if (ConfigUtils.isUseCloudKit()) {
                        canSyncToCloud <= CloudKitSdkManager.closeState
                    } else canSyncToCloud <= 0
                    if (context != null) {
                        if (!isPackageDisabled("com.heytap.cloud", requireContext()) &&
                            DeviceInfoUtils.isAppInstalled(activity, "com.heytap.cloud")
                        ) {
                            todoListViewModel.mSyncEnable.value = !notSupportCloudSync
                        } else {
                            todoListViewModel.mSyncEnable.value = false
                        }
                    }
                }
            }
        )
    }

    private fun initSortModeObserver() {
        // Entering drag sort tells the title behavior and the adapter. Leaving it also updates the
        // toolbar. While sync is on, pull-to-refresh is switched off for the duration of the drag.
        todoListViewModel.mDragSortMode.observe(viewLifecycleOwner) {
            NoteLoggers.defaultLogger.debug(TAG, "initObservers mDragSortMode: $it")
            behavior?.setIsSortDrag(it)
            if (it) {
                adapter.enterDragMode()
            } else {
                adapter.exitDragMode()
                behavior?.updateToolbar()
            }
            // 拖拽时禁止下拉刷新
            if (todoListViewModel.mSyncEnable.value == true) {
                binding?.bounceLayout?.setRefreshEnable(!it)
            }
        }
    }

    private fun initToDoItemObserver() {
        todoListViewModel.getToDoItems().observe(viewLifecycleOwner) { onTodoListChanged(it) }
    }

    /**
     * Applies a new list to the adapter, unless a sort is in progress or the adapter has not yet
     * submitted its last data. It then updates the delete button, empty page, notification scroll,
     * selected count, and the menu and title.
     */
    internal fun onTodoListChanged(it: List<ToDoItem>) {
            if (todoListViewModel.isSortAction() || !adapter.hasSubmit) {
                NoteLoggers.defaultLogger.debug(
                    TAG,
                    "not refresh data by ${todoListViewModel.isSortAction()},${adapter.hasSubmit}"
                )
            } else {
                NoteLoggers.defaultLogger.debug(TAG, "initObservers toDoItems")
                adapter.setData(it, sharedViewModel.twoPane, sharedViewModel.currentTodoType, true)
                loadDataFinished = true
                correctNavigationViewMenuState(it)
                val dataItemsCount = it.size

                val dataItemsEmpty = dataItemsCount <= 2
                // Only the first delivery skips the guides and resets the empty page alone. Every
                // later delivery also re-evaluates the permission and sync guides.
                if (mIsFirstLoadTodoList) {
                    mIsFirstLoadTodoList = false
                    resetMainEmptyPage(!dataItemsEmpty)
                } else {
                    resetMainEmptyPageAndSyncTips(it)
                }
                initNotificationAnimator()
                var selectCount = 0
                // Only rows with itemType 1 are counted, so header rows never add to the selected
                // count.
                for (todoItem in it) {
                    if (todoItem.isSelected && todoItem.itemType == 1) {
                        selectCount++
                    }
                }
                selectItemSize = selectCount
                handleIsAnimating(selectCount)
            }
    }

    /**
     * During the toolbar fade these updates are deferred. The animator's end runs them with the
     * latest state.
     */
    private fun handleIsAnimating(selectCount: Int) {
        if (!isAnimating) {
            correctToolbarMenu()
            correctTitleInfo(selectCount, isEditMode())
        }
    }

    /**
     * Registers every observer on the view lifecycle. It must run after initRecyclerView,
     * initRefreshView and initBehavior, because the callbacks use the adapter, bounce layout,
     * guide facade and title behavior.
     */
    private fun initObservers() {
        if (activity != null) {
            // The margin view model learns whether the activity is in multi-window mode.
            todoMarginViewModel.notifyInMultiWindowBottomOrZoomWindow(requireActivity().isInMultiWindowMode)
        }
        initSortModeObserver()
        initToDoItemObserver()

        initZipDataObserver()

        observeGetFinished()

        todoViewModel.sumToDoDistribution {
            NoteLoggers.defaultLogger.debug(TAG, "sumToDoDistribution: result=$it")
            StatisticsUtils.setSumToDoDistribution(activity, it)
        }
        observesumToDoContentLength()

        observeTodoSelectionMode()

        observeTodoDragMode()

        observePendingDeleteSelected()
        //接收手动触发刷新逻辑
        observeManualRefresh()

        setOuterToDoAdapterCallback()
        observeDeleteSelected()
        // Ends the refresh after the posted delay and then shows a tip with the posted message. A
        // null delay means 0 ms.
        todoListViewModel.mCompleteRefreshWithTipsAndDelay.observe(
            viewLifecycleOwner
        ) { event: androidx.core.util.Pair<String?, Int?> ->
            val delayMillis: Long = event.second?.toLong() ?: 0
            binding?.bounceLayout?.postDelayed(
                Runnable {
                    binding?.bounceLayout?.setRefreshCompleted()
                    showRefreshTips(event.first)
                },
                delayMillis
            )
        }

        observeSyncEnable()
        // An app card that opened the to-do tab keeps the main screen hidden until the list is laid out.
        todoListViewModel.mShowStartContainerFlag.observe(viewLifecycleOwner) { show ->
            if (show == true) (activity as? MainActivity)?.setStartContainerVisible()
        }

        // Refresh enablement derives from selection mode and the sync flag. It is then also gated
        // on the tips layout's refreshEnable.
        val data = todoListViewModel.refreshEnable(todoListViewModel.mSelectionMode, todoListViewModel.mSyncEnable)
        data.observe(viewLifecycleOwner) {
            NoteLoggers.defaultLogger.debug(TAG, "todo refresh enable:$it, refreshEnable=${todoListViewModel.refreshEnable}")
            binding?.bounceLayout?.setRefreshEnable(it && todoListViewModel.refreshEnable)
        }

        observeStoragePermission()

        observeCanSaveTodo()
    }

    private fun observeTodoDragMode() {
        // Only an explicit false, when drag sort ends, records the sort event and redraws the
        // list. A null value does nothing.
        sharedViewModel.dragSortMode.observe(viewLifecycleOwner) {
            if (it == false) {
                StatisticsUtils.setEventTodoSort()
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun observeManualRefresh() {
        // A manual refresh request starts the list helper's refresh. Its end comes back through
        // exitRefreshing.
        todoListViewModel.mManualRefresh.observe(viewLifecycleOwner) {
            if (it) {
                noteListHelper?.onStartRefresh()
            }
        }
    }

    /**
     * Inflates the overflow menu and routes item clicks. The chosen id is stored first, so items
     * handled on popup dismissal, such as edit, can be recognised then.
     */
    private fun initiateToolbar() {
        binding?.toolbar?.inflateMenu(R.menu.menu_todo_list)
        binding?.toolbar?.setPopupWindowOnDismissListener {
            onPopupWindowDismiss(this)
        }
        binding?.toolbar?.setOnMenuItemClickListener { menuItem ->
            memuClickId = menuItem.itemId
            when (menuItem.itemId) {
                R.id.select_all -> {
                    // The item title decides the action. If it currently reads "select all",
                    // everything is selected, otherwise everything is deselected.
                    // correctToolbarMenu rewrites the title after each change.
                    val isSelectAll = getString(R.string.select_all).contentEquals(menuItem.title!!)
                    todoListViewModel.selectAll(isSelectAll)
                }

                R.id.cancel -> {
                    todoListViewModel.isDeletingOrHiding = false
                    todoListViewModel.setSelectionMode(false, false)
                    StatisticsUtils.setEventTodoEditCancel()
                }

                R.id.jump_setting -> {
                    handleJumpSetting()
                }

                R.id.toggle_finished_todo -> {
                    val hideFinishedTodo: Boolean =
                        todoListViewModel.mHideFinishedTodo.value ?: false
                    // Marking the change as a hide lets the item animator's listener update the
                    // toolbar once rows finish animating.
                    todoListViewModel.isDeletingOrHiding = true
                    if (hideFinishedTodo) {
                        menuItem.setTitle(R.string.hide_finished_todo)
                        // The choice is saved and also pushed into mHideFinishedTodo, which feeds
                        // the merged list query.
                        TodoSettingViewModel.changeHideFinishedTodoApp(false)
                        todoListViewModel.mHideFinishedTodo.value = false
                        StatisticsUtils.setEventTodoMoreHideFinish(context)
                    } else {
                        menuItem.setTitle(R.string.show_finished_todo)
                        TodoSettingViewModel.changeHideFinishedTodoApp(true)
                        todoListViewModel.mHideFinishedTodo.value = true
                        StatisticsUtils.setEventTodoMoreShowFinish(context)
                    }
                }
            }
            return@setOnMenuItemClickListener true
        }
    }

    /**
     * 跳转到设置
     */
    private fun handleJumpSetting() {
        // Settings open only when the settings activity component is enabled. The flexible-window
        // position falls back to 1 if computing it fails.
        activity?.let {
            if (EnvirStateUtils.getComponentState(it, SettingsActivity::class.java)) {
                // 获取浮窗右侧位置，失败时使用 1
                val position = runCatching { 2 }.onFailure { e ->
                    NoteLoggers.defaultLogger.error(
                        "OplusFlexibleWindowManager",
                        "getFlexibleActivityPositionRight error :${e.message}"
                    )
                }.getOrDefault(1)
                FlexibleWindowUtils.startFlexibleSettingsActivity(
                    position,
                    it
                )
                StatisticsUtils.setEventSettingOpenCount(it)
            }
        }
    }

    /**
     * Sets each overflow item's visibility and title from edit mode and list contents. It returns
     * early when the menu is not inflated or when any of the five checked items is missing.
     */
    private fun correctToolbarMenu() {
        val menu: Menu = binding?.toolbar?.menu ?: return
        if (menu.size() == 0) {
            return
        }
        val cancelItem = menu.findItem(R.id.cancel)
        val selectAll = menu.findItem(R.id.select_all)
        val editTodoItem = menu.findItem(R.id.edit_todo)
        val toggleFinishedTodoItem = menu.findItem(R.id.toggle_finished_todo)
        val jumpSettingItem = menu.findItem(R.id.jump_setting)
        val emptyItem = menu.findItem(R.id.empty)
        if (cancelItem == null || selectAll == null || editTodoItem == null ||
            toggleFinishedTodoItem == null ||
            jumpSettingItem == null
        ) {
            return
        }

        val isEditMode = isEditMode()
        val todoItemList = todoListViewModel.getToDoItems().value ?: emptyList()
        val todoItemCountExceedTwo = todoItemList.size > 2
        val selectedAll = todoListViewModel.isAllToDosSelected()
        // Finished to-dos are asked for only when the list holds just its headers. For example,
        // with size 2 and hidden finished items, the toggle stays visible so they can be shown
        // again.
        val hasFinished = if (todoItemCountExceedTwo) {
            false
        } else {
            todoListViewModel.hasFinishedTodos()
        }
        cancelItem.isVisible = isEditMode
        selectAll.isVisible = isEditMode
        editTodoItem.isVisible = !isEditMode && todoItemCountExceedTwo
        emptyItem.isVisible = false
        toggleFinishedTodoItem.isVisible =
            !isEditMode && (todoItemCountExceedTwo || hasFinished)
        val hideFinishedTodo: Boolean =
            todoListViewModel.mHideFinishedTodo.value ?: false
        if (hideFinishedTodo) {
            toggleFinishedTodoItem.setTitle(R.string.show_finished_todo)
        } else {
            toggleFinishedTodoItem.setTitle(R.string.hide_finished_todo)
        }
        jumpSettingItem.isVisible = !isEditMode
        selectAll.setTitle(
            if (selectedAll) {
                R.string.deselect_all
            } else {
                R.string.select_all
            }
        )
        // Title scaling is on only when there are real to-dos beyond the two headers.
        behavior?.setScaleEnable(todoItemCountExceedTwo)
    }

    /**
     * Writes the edit-mode title. For example, 0 selected gives the "select" prompt, all selected
     * gives the "all selected" text, and 3 of 5 gives the count text with "3". Outside edit mode
     * the title is left unchanged.
     */
    private fun correctTitleInfo(selectedCount: Int, isEditMode: Boolean) {
        if (isEditMode) {
            val text: String
            if (selectedCount == 0) {
                text = getString(R.string.memo_select_note)
            } else {
                val isAllToDosSelected = todoListViewModel.isAllToDosSelected()
                text = if (isAllToDosSelected) {
                    getString(R.string.memo_note_select_all)
                } else {
                    getString(R.string.memo_note_select_num, selectedCount.toString())
                }
            }
            binding?.mainTitle?.text = text
        }
    }

    private fun updateTodoDeleteMenuState(enable: Boolean) {
        // Before the edit navigation bar is inflated there is nothing to update.
        val view = toolNavigationView ?: return
        val deleteMenu = view.menu.findItem(R.id.todo_delete)
        deleteMenu?.isEnabled = enable
    }

    private fun correctNavigationViewMenuState(todoList: List<ToDoItem>) {
        // The delete button is enabled as soon as any row is selected.
        updateTodoDeleteMenuState(todoList.any { it.isSelected })
    }

    /**
     * Switches the title behavior between edit and normal mode, and moves the toolbar title by the
     * support margin in edit mode only.
     */
    internal fun updateBehavior(autoToEditState: Boolean) {
        behavior?.setIsEditMode(autoToEditState)
        var titleStart = when (autoToEditState) {
            true -> supportTitleMarginStart
            false -> 0
        }
        binding?.toolbar?.setTitleMarginStart(titleStart)
    }

    /**
     * Sets up state that outlives the view: the permission manager, list helper, time receiver and
     * local receiver, and the notification permission launcher. It also consumes the
     * lock-screen-card extras once, so a recreated activity does not count the event twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager = PermissionManager(this)
        supportTitleMarginStart =
            resources.getDimensionPixelOffset(R.dimen.toolbar_support_title_margin_start)
        initNoteListHelper()
        initReceiver()
        preHourFormat = android.text.format.DateFormat.is24HourFormat(context)
        val isFromLockScreenCardNotification =
            IntentParamsUtil.getBooleanExtra(
                getActivity()?.intent,
                "data_from_lockscreen_card_notification",
                false
            )
        NoteLoggers.defaultLogger.debug(
            TAG,
            "onCreate isFromLockScreenCardNotification: $isFromLockScreenCardNotification"
        )

        //锁屏卡片点击Content事件埋点
        if (isFromLockScreenCardNotification) {
            getActivity()?.intent?.removeExtra("data_from_notification")
            getActivity()?.intent?.removeExtra(
                "data_from_lockscreen_card_notification"
            )
            getActivity()?.intent?.removeExtra("data_uuid")
            context?.let {
                OplusTrack.onCommon(
                    it.applicationContext,
                    "2001029",
                    "event_from_lock_screen_card_notification",
                    null
                )
            }
        }

        // After 100 ms, the edit dialog reopens if the view model still records an open dialog and
        // an editing to-do. This covers recreation after a configuration change.
        lifecycleScope.launch {
            delay(100)
            if (todoListViewModel.showTodoEditDialog && todoListViewModel.editingToDo.value != null) {
                showTodoModalDialog()
            }
        }
        // The local receiver listens for the notification-granted action and recomputes the
        // guides. onDestroy unregisters it.
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter("com.oplus.note.intent.action.NOTIFICATION_GRANT")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(localReceiver!!, intentFilter)

        // The permission launcher is registered in onCreate, since the Activity Result API
        // requires registration before the fragment is started.
        requestNotificationPermission = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted -> q(this, isGranted) }
    }

    /**
     * Dialog 102 is the notification prompt. Its positive button opens the notification settings.
     */
    private fun showNotificationPermissionDialog() {
        showTipsDialog(
            102,
            null
        )
    }

    private var localReceiver: LocalReceiver? = null
    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts arriving after detach are ignored, because the guide update needs the
            // fragment's context.
            if (intent == null || !isAdded) return
            if (intent.action == "com.oplus.note.intent.action.NOTIFICATION_GRANT") {
                resetMainEmptyPageAndSyncTips(todoListViewModel.getToDoItems().value)
            }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and
     * non-graphical fragments can return null (which is the default implementation). This will be
     * called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the
     *                           fragment,
     * @param container          If non-null, this is the parent view that the fragment's UI should be
     *                           attached to. The
     *                           fragment should not add the view itself, but this can be used to generate
     *                           the LayoutParams of the view.
     * @param savedInstanceState Bundle If non-null, this fragment is being re-constructed from a
     *                           previous saved
     *                           state as given here. *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.todo_list_layout, container, false)
        // Data-binding expressions follow the view lifecycle, and the margin view model drives
        // layout margins in the XML.
        binding?.setLifecycleOwner(viewLifecycleOwner)
        binding?.setViewModel(todoMarginViewModel)
        return binding?.root
    }

    /**
     * Initialization order matters. The recycler setup creates the sync guide controller that
     * initRefreshView hands to the guide facade. The behavior must exist before the observers that
     * call it. The fragment fades in and then applies any intent scroll.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A delete dialog open at save time is recorded here, and updateNavigationViewMenuWithAnim
        // reopens it once the edit bar has shown.
        savedInstanceState?.apply {
            todoListViewModel.isDeleteDialogRebuild = getBoolean("dialog_rebuild_tag", false)
        }
        initiateWindowInsets()
        initiateToolbar()
        initRecyclerView(savedInstanceState)
        initRefreshView()
        initBehavior()
        initEmptyPage()
        initObservers()
        initCallBack()
        ObjectAnimator.ofFloat(binding?.root, "alpha", 0f, 1f).run {
            duration = FRAGMENT_ALPHA_TIME
            start()
        }
        handleJumpScroll()
    }

    /**
     * Reads an intent index and, after layout, scrolls to it plus the two header rows; index 3
     * scrolls to position 5. The title behavior is then re-initialised against the coordinator,
     * app bar and list, so the title matches the new scroll. An index of 0 or the default -1 does
     * nothing.
     */
    private fun handleJumpScroll() {
        activity?.let {
            val todoIndex = IntentParamsUtil.getIntExtra(it.intent, "position", -1)
            NoteLoggers.defaultLogger.debug(TAG, "initRecyclerView position: $todoIndex")
            if (todoIndex > 0) {
                binding?.todoList?.post {
                    scrollToPosition(todoIndex + HEADEAR_COUNT)
                    behavior?.let { behavior ->
                        val layout = binding?.coordinator ?: return@post
                        val appBar = binding?.appBar ?: return@post
                        val todoList = binding?.todoList ?: return@post
                        behavior.initBehavior(layout, appBar, todoList)
                    }
                    behavior?.onListScroll()
                    NoteLoggers.defaultLogger.debug(TAG, "handleJumpScroll position $todoIndex")
                }
            }
        }
    }

    /**
     * The title behavior comes from the app bar's coordinator layout params. It stays null if the
     * layout declares another behavior.
     */
    private fun initBehavior() {
        val params = binding?.appBar?.layoutParams
        behavior = (
            params as? CoordinatorLayout.LayoutParams
            )?.behavior
                as? PrimaryTitleBehavior
    }

    /**
     * Resets the hour format, resumes the list helper, then after 100 ms handles the app-card
     * action in action_from and removes the card extras once done. It finally swaps an open edit
     * dialog's content for the view model's editing to-do. Guide refresh is skipped on the first
     * resume.
     */
    override fun onResume() {
        super.onResume()
        resetHourFormat()
        noteListHelper?.onResume()
        lifecycleScope.launch {
            delay(100)
            val actionTodoCard = IntentParamsUtil.getStringExtra(
                activity?.intent,
                "action_from",
                ""
            )
            NoteLoggers.defaultLogger.debug(TAG, "onResume: isFromAppCard: $actionTodoCard")
            // A "new to-do" card opens the editor only after the first privacy entry. Before that,
            // neither action nor extra removal happens.
            if (actionTodoCard == "app_todo_card_new" &&
                !PrivacyPolicyHelper.isFirstEntry(
                    context
                )
            ) {
                fabMainActionSelected()
                removeToDoCardExtra()
            } else if (actionTodoCard == "app_todo_card" ||
                actionTodoCard == "app_todo_card_privacy"
            ) {
                val needPermission = IntentParamsUtil.getBooleanExtra(
                    activity?.intent,
                    "need_permission",
                    false
                )
                if (needPermission) {
                    val isForceRemind = IntentParamsUtil.getBooleanExtra(
                        activity?.intent,
                        "force_reminder",
                        false
                    )
                    alarmPermissionHelper.checkAlarmPermissions(
                        permissionManager,
                        getActivity(),
                        0L,
                        isForceRemind,
                        null,
                        false
                    )
                }
                removeToDoCardExtra()
            } else if (actionTodoCard == "app_todo_middle_card_other") {
                val toDoUUID: String? =
                    IntentParamsUtil.getStringExtra(
                        activity?.intent,
                        "app_todo_card_local_id",
                        ""
                    )
                val list: List<ToDoItem>? = todoListViewModel.getToDoItems().value
                if (list != null) {
                    var position = -1
                    for (i in list.indices) {
                        if (toDoUUID == list[i].toDo.localId.toString()) {
                            position = i
                            break
                        }
                    }
                    if (position > -1) {
                        // The matched index is shifted by 1 before scrolling.
                        scrollToPosition(position + 1)
                    } else {
                        NoteLoggers.defaultLogger.debug(TAG, "current position $position can not be found")
                    }
                }
                removeToDoCardExtra()
            } else if (actionTodoCard == "app_todo_card_edit") {
                // 仅对AppCard跳入进行处理.
                lifecycleScope.launch(Dispatchers.Main) {
                    // Creation mode starts a new to-do. Otherwise the to-do with the card's id is
                    // edited, and a new one is created when no row matches. A null list ends the
                    // coroutine without opening the dialog.
                    if (todoListViewModel.isCreationMode()) {
                        todoListViewModel.createToDoForEditing()
                    } else {
                        val toDoUUID: String? = IntentParamsUtil.getStringExtra(
                            activity?.intent,
                            "app_todo_card_local_id",
                            ""
                        )
                        val list: List<ToDoItem> = todoListViewModel.getToDoItems().value ?: return@launch
                        var position = -1
                        for (i in list.indices) {
                            if (toDoUUID == list[i].toDo.localId.toString()) {
                                position = i
                                break
                            }
                        }
                        NoteLoggers.defaultLogger.debug(TAG, "app card with uuid $toDoUUID")
                        if (position > -1) {
                            todoListViewModel.setToDoForEditing(list[position].toDo)
                        } else {
                            todoListViewModel.createToDoForEditing()
                        }
                    }
                    showTodoModalDialog()
                    removeToDoCardExtra()
                }
            } else if (actionTodoCard == "app_todo_card_request_audio" ||
                actionTodoCard == "app_todo_card_request_notification" ||
                actionTodoCard == "app_todo_card_request_overlay"
            ) {
                val isForceRemind = IntentParamsUtil.getBooleanExtra(
                    activity?.intent,
                    "force_reminder",
                    false
                )
                // Audio requests check only the microphone. The other two request types check
                // alarm permissions with the force-reminder flag.
                continueCheckPermission(actionTodoCard == "app_todo_card_request_audio", isForceRemind)
                removeToDoCardExtra()
            }
            // The open dialog is refreshed with the current editing to-do, unless this resume
            // created one or opened the dialog itself.
            if (!todoListViewModel.isCreationMode() && actionTodoCard != "app_todo_card_edit" &&
                actionTodoCard != "app_todo_card_new"
            ) {
                if (todoModalDialog?.isShowing == true) {
                    val toDo = todoListViewModel.editingToDo.value

                    if (toDo != null) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            todoModalDialog?.replaceNote(
                                toDo,
                                activity?.isInMultiWindowMode ?: false
                            )
                        }
                    }
                }
            }
        }
        // The first resume is skipped because the first list delivery already lays out the empty
        // page.
        if (!isFirstOnResume) {
            refreshNoteListTips()
        }
        isFirstOnResume = false
    }

    private fun continueCheckPermission(isOnlyAudio: Boolean, isForceRemind: Boolean) {
        NoteLoggers.defaultLogger.debug(TAG, "continueCheckPermission checkPermission${isOnlyAudio},$isForceRemind")
        if (isOnlyAudio) {
            alarmPermissionHelper.checkMicrophonePermissions(permissionManager, getActivity(), null, false)
        } else {
            alarmPermissionHelper.checkAlarmPermissions(
                permissionManager,
                getActivity(),
                0L,
                isForceRemind,
                null,
                true
            )
        }
    }

    /**
     * Any fling is stopped first so it does not fight the smooth scroll to the top.
     */
    override fun backToTop() {
        binding?.todoList?.stopScroll()
        binding?.todoList?.smoothScrollToPosition(0)
    }

    fun fabMainActionSelected() {
        if (!isAdded) return
        // Repeated quick taps are filtered, so only one new to-do and one dialog are created.
        if (MultiClickFilter.isEffectiveClick()) {
            todoListViewModel.createToDoForEditing()
            showTodoModalDialog()
        }
    }

    /**
     * Removes the card extras so that a later onResume does not repeat the same action.
     */
    fun removeToDoCardExtra() {
        getActivity()?.intent?.removeExtra("action_from")
        getActivity()?.intent?.removeExtra(
            "app_todo_card_local_id"
        )
        getActivity()?.intent?.removeExtra(
            "force_reminder"
        )
    }

    /**
     * Registered on the application context with an exported flag so it receives the system time
     * broadcasts. onDestroy unregisters it from the same context.
     */
    private fun initReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_DATE_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction(ACTION_UPDATE_ITEM_EXPIRED)
        ContextCompat.registerReceiver(
            MyApplication.getAppContext(),
            timeChangeReceiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * initiate tool navi bar menu
     */
    private fun initToolNavigationMenu() {
        // Inflates the edit navigation bar from its stub once, and keeps the view and its animator
        // for later show and dismiss calls. Tapping delete sets the pending-delete flag, and the
        // observer turns that into confirmation dialog 100.
        if (!isAdded) return
        if (toolNavigationView == null) {
            toolNavigationView = (editMenuStub?.inflate() as? COUINavigationView)?.apply {
                setOnNavigationItemSelectedListener {
                    when (it.itemId) {
                        R.id.todo_delete -> {
                            todoListViewModel.pendingDeleteSelectedToDos()
                        }
                    }
                    true
                }
            }

            navigationAnimatorHelper = NavigationAnimatorHelper(requireContext()).apply {
                initToolNavigationAnimator(toolNavigationView!!)
            }
        }
    }

    /**
     * 监听是否可保存
     */
    private fun observeCanSaveTodo() {
        // The open edit dialog's save button follows the canSave flag. With no dialog, the value
        // is dropped.
        todoListViewModel.canSave.observe(viewLifecycleOwner) { canSave ->
            todoModalDialog?.updateCanSave(canSave)
        }
    }

    private fun observeDeleteSelected() {
        // Marks the change as a delete so the item animator updates the toolbar, removes the
        // listed to-dos, and records statistics for them.
        todoListViewModel.mDeleteSelectedToDos.observe(viewLifecycleOwner) {
            todoListViewModel.isDeletingOrHiding = true
            todoViewModel.deleteAll(it) { }
            statisticForDeleteTodo(it)
        }
    }

    /**
     * Logs one operation per deleted to-do, then one summary with finished and unfinished counts.
     * Three to-dos with two complete report 2 finished and 1 unfinished.
     */
    private fun statisticForDeleteTodo(toDos: List<ToDo>) {
        for (item in toDos) {
            DataStatisticsHelper.todoUserOps(
                TAG,
                "01020103",
                item
            )
        }
        var finished = 0
        var unFinished = 0
        for (todo in toDos) {
            if (todo.isComplete) {
                finished++
            } else {
                unFinished++
            }
        }
        StatisticsUtils.setEventDeleteToDo(
            context, finished, unFinished, todoListViewModel.isAllToDosSelected()
        )
    }

    private fun observeTodoSelectionMode() {
        // Reacts to selection mode from the shared view model. The first false value on attach is
        // skipped. Each later change mirrors the mode into the list view model, shows or hides the
        // edit bar, and switches the title behavior. It also fades the toolbar and title, switches
        // the adapter, sets the list's fading edge and updates the sync guide.
        sharedViewModel.todoSelectionMode.observe(viewLifecycleOwner) {
            if (it) {
                isSelectionModeFirstInit = false
            }
            if (isSelectionModeFirstInit) {
                isSelectionModeFirstInit = false
                return@observe
            }
            todoListViewModel.mSelectionMode.value = it

            initToolNavigationMenu()
            updateNavigationViewMenuWithAnim(it)

            updateBehavior(it)
            toolbarAnimation()
            titleAnimation()

            if (it) {
                adapter.enterSelectionMode()
                binding?.todoList?.setFadingEdgeLength(
                    resources.getDimensionPixelOffset(R.dimen.color_navigation_list_fading_edge_length)
                )
            } else {
                adapter.exitSelectionMode()
                binding?.todoList?.setFadingEdgeLength(0)
            }

            // The sync guide appears only outside edit mode, and its state includes whether sync
            // is on.
            infoNotifyController?.updateSyncGuideState(!it, syncEnable == true)
        }
    }

    /**
     * Entering edit mode inflates and animates in the navigation menu. When that animation
     * finishes, a delete dialog marked in saved state reopens once and its mark is cleared.
     */
    private fun updateNavigationViewMenuWithAnim(isShowEditMode: Boolean) {
        if (isShowEditMode) {
            toolNavigationView?.inflateMenu(R.menu.navi_menu_todo)
            navigationAnimatorHelper?.showToolNavigation {
                if (!todoListViewModel.isDeleteDialogRebuild) {
                    return@showToolNavigation
                }
                todoListViewModel.pendingDeleteSelectedToDos()
                todoListViewModel.isDeleteDialogRebuild = false
            }
        } else {
            navigationAnimatorHelper?.dismissToolNavigation()
        }
    }

    /**
     * Fades the toolbar out and back in over two 160 ms halves. The title and menu are updated at
     * the end of the fade-out, while the toolbar is invisible. Title scaling is off until then,
     * and it is turned back on only when to-dos remain.
     */
    private fun toolbarAnimation() {
        val alpha =
            ObjectAnimator.ofFloat(binding?.toolbar, "alpha", 1f, 0f)
        val revertAlpha =
            ObjectAnimator.ofFloat(binding?.toolbar, "alpha", 0f, 1f)
        val alphaAnimator = AnimatorSet().apply {
            duration = ALPHA_DURATION
            interpolator = LinearInterpolator()
            play(alpha).before(revertAlpha)
        }
        //alpha 动画完成后，置按钮为选择状态
        alpha.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isAdded) return
                    isAnimating = false
                    if (isEditMode()) {
                        correctTitleInfo(selectItemSize, true)
                    }
                    updateTitle()
                    correctToolbarMenu()
                    behavior?.apply {
                        setScaleEnable((todoListViewModel.getTodoCount() != 0))
                        val todoItemAnimator: RecyclerView.ItemAnimator? =
                            binding?.todoList?.itemAnimator
                        val isRunning: Boolean? = todoItemAnimator?.isRunning
                        NoteLoggers.defaultLogger.debug(
                            TAG,
                            "toolbarAnimationEnd, todoList itemAnimator isRunning=$isRunning"
                        )
                        // If row animations are still running, only the title margin is adjusted.
                        // Otherwise the whole toolbar is updated.
                        if (isRunning == true) {
                            updateTitleMargin()
                        } else {
                            updateToolbar()
                        }
                    }
                }
            }
        )
        isAnimating = true
        behavior?.setScaleEnable(false)
        alphaAnimator.start()
    }

    /**
     * The title block gets the same two-step fade as the toolbar so the two change together.
     */
    private fun titleAnimation() {
        val alpha =
            ObjectAnimator.ofFloat(binding?.titleLayout, "alpha", 1f, 0f)
        val revertAlpha =
            ObjectAnimator.ofFloat(binding?.titleLayout, "alpha", 0f, 1f)
        val alphaAnimator = AnimatorSet().apply {
            duration = ALPHA_DURATION
            interpolator = LinearInterpolator()
            play(alpha).before(revertAlpha)
        }
        alphaAnimator.start()
    }

    fun unSelectedAllTodos() {
        todoListViewModel.selectAll(false)
    }

    private fun setOuterToDoAdapterCallback() {
        // Connects adapter events to the fragment. A click outside edit mode opens the to-do in
        // the dialog, a long click starts a drag, the end of a move refreshes the title and menu,
        // and drag-state changes refresh only the visible rows. The callback is cleared in
        // onDestroy.
        todoListViewModel.setOuterToDoAdapterCallback(
            object : TodoAdapter.Callback {
                override fun hasSelectionMode(): Boolean {
                    return isEditMode()
                }

                override fun onItemClick(item: ToDoItem) {
                    if (isEditMode()) {
                        return
                    }
                    todoListViewModel.setToDoForEditing(item.toDo)
                    showTodoModalDialog()
                }

                override fun onItemChecked(item: ToDoItem, isChecked: Boolean) {
                    NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onItemChecked")
                }

                override fun onItemLongClick(
                    item: ToDoItem,
                    viewHolder: RecyclerView.ViewHolder,
                    itemView: View?,
                    headerTitleView: Runnable?,
                    dragManager: SysDragManager?
                ) {
                    itemTouchHelper?.startDrag(viewHolder)
                }

                override fun onItemMoveStart(viewHolder: RecyclerView.ViewHolder?) {
                }

                override fun onItemMove(from: ToDoItem, to: ToDoItem) {
                }

                override fun onItemMoveEnd(viewHolder: RecyclerView.ViewHolder?) {
                    updateTitle()
                    correctToolbarMenu()
                }

                override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {}
                override fun onDrag(
                    item: ToDoItem,
                    view: View?,
                    headerTitleView: Runnable?,
                    isDragging: Boolean,
                    dragManager: SysDragManager?
                ) {
                    NoteLoggers.defaultLogger.log(Log.INFO, TAG, "onDrag")
                }

                override fun onItemDragStateChanged(isDragging: Boolean) {
                    linearLayoutManager?.let {
                        val start = it.findFirstVisibleItemPosition()
                        val end = it.findLastVisibleItemPosition()
                        // Only the rows between the first and last visible positions are told
                        // about the drag state.
                        adapter.notifyDragStateChanged(isDragging, start, end)
                    }
                }

                override fun onGroupItemClick(hideFinishedTodo: Boolean?) {}
            }
        )
    }

    /**
     * Turns sync off when the cloud service package is disabled or missing, and leaves it
     * untouched when it is installed. Errors are logged. Afterwards the sync switch check and
     * cloud state refresh run in either case.
     */
    fun refreshResumeCloud() {
        if (!isAdded) {
            return
        }
        try {
            if (context != null && isPackageDisabled("com.heytap.cloud", requireContext())) {
                NoteLoggers.defaultLogger.debug(TAG, "todo resume mba disable")
                todoListViewModel.mSyncEnable.value = false
            } else if (DeviceInfoUtils.isAppInstalled(requireContext(), "com.heytap.cloud")) {
                NoteLoggers.defaultLogger.debug(TAG, "todo resume mba enable")
            } else {
                NoteLoggers.defaultLogger.debug(TAG, "todo resume mba disable")
                todoListViewModel.mSyncEnable.value = false
            }
        } catch (e: Exception) {
            NoteLoggers.defaultLogger.warnWithThrowable(TAG, "refreshResumeCloud catch message: ${e.message}", e)
        }
        noteSyncProcess?.checkSyncSwitchStateTask()
        guideManager?.refreshCloudState(context)
    }

    fun refreshNoteListTips() {
        resetMainEmptyPageAndSyncTips(todoListViewModel.getToDoItems().value)
    }

    /**
     * Starts the notification settings request and then also opens the app's details page. A null
     * activity is only logged.
     */
    fun toNotificationSetting(activityTemp: Activity?) {
        if (activityTemp != null) {
            CheckNextAlarmUtils.toNotificationSetting(activityTemp, CheckNextAlarmUtils.PERMISSION_REQUEST_CODE)
            defaultToNotificationSetting(activityTemp)
        } else {
            NoteLoggers.defaultLogger.error(TAG, "activity is null")
        }
    }

    /**
     * The details page is addressed by a package URI and a package-name extra. If no activity can
     * handle it, the error is logged.
     */
    private fun defaultToNotificationSetting(activity: Activity) {
        val intent = Intent()
        val packageName: String = activity.applicationContext.packageName
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.parse("package:$packageName")
        intent.data = uri
        intent.putExtra("android.intent.extra.PACKAGE_NAME", packageName)
        try {
            startActivity(intent)
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.error(TAG, "package not found:" + e.message + "}")
        }
    }

    /**
     * Resets the empty page, then shows at most one guide. Missing notification, exact-alarm,
     * screen-on and overlay permissions are checked in that order, and the first one found wins.
     * Only when all are granted is the sync guide handled.
     */
    fun resetMainEmptyPageAndSyncTips(todoItems: List<ToDoItem>?) {
        val dataItemsCount = (todoItems?.size ?: 0)
        val dataItemsEmpty = dataItemsCount <= 2
        resetMainEmptyPage(!dataItemsEmpty)
        if (guideManager == null || infoNotifyController == null || context == null) {
            return
        }
        NoteLoggers.defaultLogger.debug(TAG, "resetMainEmptyPageAndSyncTips")
        if (!CheckNextAlarmUtils.getNotificationsEnabled(requireContext())) {
            guideManager?.showNotifyGuide(
                context as Activity,
                syncEnable
            )
        } else if (!CommonPermissionUtils.getScheduleAlarmEnabled(requireContext())) {
            guideManager?.showAlarmGuide(
                context as Activity,
                syncEnable
            )
        } else if (!CommonPermissionUtils.getScreenOnEnabled(requireContext())) {
            guideManager?.showScreenOnGuide(
                context as Activity,
                syncEnable
            )
        } else if (!CommonPermissionUtils.getOverlayEnabled(requireContext())) {
            guideManager?.showOverlayGuide(
                context as Activity,
                syncEnable
            )
        } else {
            // Sync guidance is hidden when the OS flags cloud sync as unsupported or the cloud
            // service package is missing. With sync off the guide is shown and refresh is
            // disabled. Otherwise the sync state is checked.
            if (OsFeatureConfig.isCloudSyncUnsupported() ||
                context != null && !DeviceInfoUtils.isAppInstalled(context, "com.heytap.cloud")
            ) {
                guideManager?.hideSyncGuide()
            } else if (syncEnable == false) {
                guideManager?.showSyncGuide(null, !dataItemsEmpty)
                binding?.bounceLayout?.setRefreshEnable(false)
            } else {
                guideManager?.run {
                    val fragmentActivity = this@TodoFragment.activity
                    if (!useCloudKit) {
                        syncGuideManager?.syncStateCheck(fragmentActivity, false)
                    } else {
                        refreshCloudState(fragmentActivity)
                    }
                }
            }
            infoNotifyController?.updateSyncGuideState(!isEditMode(), syncEnable == true)
        }
    }

    /**
     * Public entry that resets the empty page from the current list. A list longer than the two
     * headers counts as content, and nothing happens while detached or before any list exists.
     */
    fun resetMainEmptyPage() {
        if (!isAdded) {
            return
        }
        if (todoListViewModel.getToDoItems().value != null) {
            val dataItems: List<ToDoItem>? = todoListViewModel.getToDoItems().value
            resetMainEmptyPage(dataItems != null && dataItems.size > 2)
        }
    }

    /**
     * @param sEnable : whether the list contains todo items
     */
    private fun resetMainEmptyPage(sEnable: Boolean) {
        val no_content = EmptyContentView.State.NO_TODO_CONTENT
        val hide = EmptyContentView.State.STATE_HIDE
        if (binding == null) {
            return
        }
        val isInMultiWindowMode = activity?.isInMultiWindowMode ?: false
        val isFoldingMode =
            if (isInMultiWindowMode) UIConfigMonitor.isFoldingModeOpen(context) else false
        if ((context == null || PrivacyPolicyHelper.isFirstEntry(context)) &&
            (!isInMultiWindowMode || isFoldingMode)
        ) {
            return
        }
        val isMultiWindow = isInMultiWindowMode && !isFoldingMode && !UiHelper.isDevicePad()
        if (!loadDataFinished || sEnable || isMultiWindow) {
            emptyContentPage?.display(hide, false)
        } else {
            if (!OsFeatureConfig.isCloudSyncUnsupported()) {
                if (DeviceInfoUtils.isAppInstalled(context, "com.heytap.cloud")) {
                    if (syncEnable == true) {
                        emptyContentPage?.display(EmptyContentView.State.PULL_RECOVERY_TODO, false)
                    } else if (ConfigUtils.isUseCloudKit()) {
                        // Without sync, in ConfigUtils.isUseCloudKit() mode, a zoomed window hides
                        // the page instead of showing the no-content state.
                        if (AddonWrapper.OplusScreenShotManager.isCurrentAcitivityInZoomState(activity)) {
                            emptyContentPage?.display(hide, false)
                        } else {
                            emptyContentPage?.display(no_content, false)
                        }
                    } else {
                        emptyContentPage?.display(EmptyContentView.State.SYNC_SWITCH, false)
                    }
                } else {
                    emptyContentPage?.display(no_content, false)
                }
            } else {
                emptyContentPage?.display(no_content, false)
            }
        }
    }

    /**
     * Creates the dialog factory on first use, since the factory may be asked for before any
     * dialog has been needed.
     */
    private fun showTipsDialog(type: Int, bundle: Bundle?): Dialog? {
        if (dialogFactory == null) {
            initDialogFactory()
        }
        return dialogFactory?.showDialog(
            type,
            bundle
        )
    }

    /**
     * 显示刷新toast
     */
    fun showRefreshTips(msg: String?) {
        if (todoListViewModel.mNeedPullRefreshedTips.value == null ||
            todoListViewModel.mNeedPullRefreshedTips.value == false
        ) {
            NoteLoggers.defaultLogger.debug(TAG, "showRefreshTips invalid $msg")
            return
        }
        if (mRefreshTips == null) {
            val tipsTopOffset: Int = binding?.appBar?.measuredHeight ?: 0
            val recyclerView = binding!!.todoList
            mRefreshTips = PullRefreshTipsHelper(
                binding?.refreshTipsStub?.viewStub, tipsTopOffset,
                recyclerView, mTipsCallback,
                lifecycle
            )
        }
        mRefreshTips?.apply {
            showTopTips(msg)
            todoListViewModel.mNeedPullRefreshedTips.value = false
        }
    }

    fun hideRefreshTips(delayTime: Long?) {
        mRefreshTips?.hideTopTipsImmediately(delayTime)
    }

    /**
     * When the edit dialog is showing with selected text, the keyboard is hidden through the
     * dialog content's window token. Without an edit text nothing happens.
     */
    override fun onPause() {
        super.onPause()
        todoModalDialog?.run {
            val etContent: EditText = findViewById<ColorEditTextWrapper>(R.id.edit_text) ?: return@run

            NoteLoggers.defaultLogger.debug(TAG, "hasSelection: ${etContent.hasSelection()}")
            if (isShowing && etContent.hasSelection()) {
                val mContext: Context? = context
                val iBinder = contentView
                NoteLoggers.defaultLogger.debug(
                    "FocusInfo", "focusInfo hideSoftInput," +
                        "ctx=${mContext == null},view=${iBinder == null},token=${iBinder?.windowToken == null}"
                )
                if (mContext != null) {
                    val imm: InputMethodManager =
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(iBinder?.windowToken, 0)
                }
            }
        }
    }

    /**
     * Guides and the empty page are recomputed for the new window mode. The toolbar is updated 100
     * ms later, once the title has been laid out again.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val dataItems: List<ToDoItem>? = todoListViewModel.getToDoItems().value
        if (dataItems != null) {
            resetMainEmptyPageAndSyncTips(todoListViewModel.getToDoItems().value)
        }
        binding?.mainTitle?.postDelayed({ behavior?.updateToolbar() }, 100)
    }

    /**
     * Permission results are handled only while the edit dialog is shown. A null dialog is not
     * caught by this check, so each branch uses safe calls. With all three reminder permissions
     * granted, 1007, 1008 and 1011 reopen the reminder area, and 1009, 1010 and 1012 save and
     * close unless privacy is denied. 1013 and 1014 are forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (todoModalDialog != null && todoModalDialog?.isShowing == false) {
            NoteLoggers.defaultLogger.debug(TAG, " todo dialog is not show,nothing todo ")
            return
        }
        NoteLoggers.defaultLogger.debug(TAG, "[F] requestCode $requestCode")
        when (requestCode) {
            1007, 1008, 1011 -> {
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(requireContext())) {
                    todoModalDialog?.onRemindAreaClick()
                }
            }

            1009, 1010, 1012 -> {
                if (CheckNextAlarmUtils.permisionNotifyAlarmScreenOnGranded(requireContext())) {
                    if (WidgetUtils.isPrivacyDenied(requireContext())) {
                        Toast.makeText(context, R.string.save_todo_failed, Toast.LENGTH_SHORT).show()
                        return
                    }
                    todoModalDialog?.saveTodo()
                    todoModalDialog?.dismiss()
                }
            }

            1013, 1014 -> {
                todoModalDialog?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Flags a pull-down in the shared view model after more than 50 px of vertical travel. For
     * example, a down at y 100 and a move to 160 is 60 px. It is set only while sync is on and no
     * drag sort runs, and up or cancel clears it.
     */
    fun handleTouchEventCallBack(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                moveY = event.y
                if (abs(moveY - downY) > PULLINGDOWN_THRESHOLD) {
                    if (sharedViewModel.isPullingDown.value != true &&
                        !sharedViewModel.isDragSortMode() && todoListViewModel.mSyncEnable.value == true
                    ) {
                        NoteLoggers.defaultLogger.debug(TAG, "set isPullingDown true")
                        sharedViewModel.isPullingDown.value = true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                sharedViewModel.isPullingDown.value = false
            }
        }
    }

    /**
     * Releases what onCreate and the init methods set up: the dialog, guides, receivers, sync
     * process, list helper and factory. It clears the notification id and removes the toolbar and
     * adapter callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        permissionManager = null
        todoModalDialog?.onDestroy()
        todoModalDialog?.setDialogListener(null)
        todoModalDialog = null
        // An empty id is ignored by the notification observer, so a recreated fragment does not
        // scroll to an old notification.
        sharedViewModel.notificationUUID.value = ""
        guideManager?.release()
        MyApplication.getAppContext().unregisterReceiver(timeChangeReceiver)
        noteSyncProcess?.release()
        noteListHelper?.onBack()
        noteListHelper?.onDestroy()
        if (dialogFactory != null) {
            dialogFactory!!.onDestory()
            dialogFactory = null
        }

        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver!!)
        }
        infoNotifyController?.cloudSyncCard?.also {
            CloudKitCardController.hideCardStatus = null
            it.cardStatus = null
        }
        binding?.toolbar?.setOnMenuItemClickListener(null)
        binding?.toolbar?.hideOverflowMenu()
        todoListViewModel.setOuterToDoAdapterCallback(null)
    }

    /**
     * If the delete confirmation (type 100) is showing, a rebuild tag is saved and the pending
     * flag is cleared. The restored fragment then reopens the dialog once through
     * updateNavigationViewMenuWithAnim.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dialogFactory?.let { factory ->
            val lastDialog = factory.lastDialog
            if (lastDialog != null && lastDialog.isShowing &&
                factory.dialogType == 100
            ) {
                outState.putBoolean("dialog_rebuild_tag", true)
                //接管删除后，还原状态
                todoListViewModel.mPendingDeleteSelectedToDos.value = false
            }
        }
    }
}
