package com.nearme.note.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.BaseActivity
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.activity.richedit.MigrateDialogHelper
import com.nearme.note.activity.richedit.RichNoteSaveTransitionHelper
import com.nearme.note.activity.richedit.RichNoteTransformHelper
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteWidgetProvider
import com.nearme.note.appwidget.todowidget.ToDoWidgetProvider
import com.nearme.note.appwidget.todowidget.TodoSettingViewModel
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.db.NoteExternalCallPresenter
import com.nearme.note.db.PresetNoteUtils
import com.nearme.note.main.note.OnBackPressedHandler
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.skin.NetworkStateReceiver
import com.nearme.note.statics.StaticsHandwrittenAreaCntEvent
import com.nearme.note.upgrade.MigrateOldPackageManager
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.Injector
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.LogUtil
import com.nearme.note.util.NextAlarmCallBack
import com.nearme.note.util.NotePermissionUtil
import com.nearme.note.util.PreferencesUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.ResourceUtils
import com.nearme.note.util.SearchBroadcastReceiver
import com.nearme.note.util.SearchBroadcastUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.TBLSdkUtils
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.nearme.note.util.startRotatingAnimation
import com.nearme.note.view.ColorContainerTransformSharedElementCallback
import com.nearme.note.view.NoteFloatingButton
import com.nearme.note.view.helper.ContainerTransformConfigurationHelper
import com.nearme.note.view.helper.IntentUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.helper.OnePlusMoveDataHelper
import com.ixlalor.note.R
import com.oplus.cloud.agent.note.NoteSyncAgent
import com.oplus.cloud.utils.PrefUtils
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.migrate.MigrateCallback
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.databinding.MainEndContainerBinding
import com.oplus.note.databinding.MainFabBindingBase
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.guide.NoteGuideManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigs
import com.oplus.note.os.ScreenUtil
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusFontManagerProxy
import com.oplus.note.osdk.proxy.OplusViewSeamlessProxy
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.statistic.SpecifyNotebookStatistic
import com.oplus.note.utils.FocusViewHelper
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.richtext.core.utils.RichTextColors
import com.oplus.statistics.OplusTrack
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends the edge-to-edge base activity. Its back-animation hook is filled by
 * initBackAnimObserverState below, and its InsetsListener wraps the handler built in
 * initiateWindowInsets.
 */
@SuppressLint("ScreencaptureDetector")
class MainActivity : EdgeToEdgeActivity() {

    /**
     * Data binding for the main layout, set in onCreate and nulled in onDestroy. Every use goes
     * through a safe call, so a callback that arrives after destruction touches no view.
     */
    var binding: MainFabBindingBase? = null
    /**
     * Binding for the end (detail) container. It is inflated from its ViewStub on the first
     * ensureDetailInflated call and reused after that. Until then it is null, so pane visibility
     * changes and detail cross-fades before that point do nothing.
     */
    var bindingEnd: MainEndContainerBinding? = null
    /**
     * Key inside the privacy_policy_alert preferences file. onResume reads it, writes true once
     * the helper's check passes, and shows the guide only when it is true.
     */
    private val SP_KEY_PRIVACY_IS_AGREE: String = "privacy_policy_is_agree"
    /**
     * Activity-scoped model shared with the fragments. It holds the tab index, pane mode,
     * selection and search flags, permission flags, window insets and the floating button animator
     * helper.
     */
    private val sharedViewModel: ActivitySharedViewModel by viewModels()

    private val noteBookViewModel: NoteBookViewModel by viewModels()
    private var mBackAnimObserver: LiveData<Boolean>? = null

    private val mMigrateDialogHelper: MigrateDialogHelper = MigrateDialogHelper()

    private val transformHelper: RichNoteTransformHelper = RichNoteTransformHelper()

    /**
     * Elevation animator for the text button's main view. It is created on the first
     * seamless-animation progress of 0 or 1, reused afterwards, and cancelled in onDestroy.
     */
    private var fabShaowAnimator: ObjectAnimator? = null

    /**
     * Fragment cache keyed by MAIN_INDEX, DETAIL_INDEX and DETAIL_TODOLIST_INDEX (2, 3 and 4).
     * Lookups try the fragment manager's tag first and fall back here, so a fragment created in
     * initFragments but not yet committed can still be found.
     */
    private val fragmentList: SparseArray<Fragment> = SparseArray<Fragment>()

    private var privacyPolicyHelper: PrivacyPolicyHelper? = null

    private var dialogFactory: DialogFactory? = null
    private var networkStateReceiver: NetworkStateReceiver? = null
    private var switchFragmentAnimatorSet: AnimatorSet? = null
    /**
     * Seamless-animation observer, built once in setFabSeamlessAnimationCallback and reused for
     * every later attach; onDestroy drops it.
     */
    private var fabSeamlessAnimationCallbackProxy: SeamlessAnimationObserver? = null

    /**
     * Unfold state seen at the last configuration change. onConfigurationChanged compares against
     * it to tell showDetailIfNeed whether the fold state changed.
     */
    private var mUnFoldState: kotlin.Boolean = false
    /**
     * Window mode parsed from the previous configuration, starting at "100", the same value
     * isSmallMode treats as small. Together with mLastScreenIsSmall it detects a move from small
     * to full screen, which re-runs the privacy check.
     */
    private var mLastMode: String? = "100"
    private var mLastScreenIsSmall: kotlin.Boolean = false

    /**
     * Loading dialog shown while a background delete is running; created by createLoadingDialog
     * and dismissed by the delete-finish listener.
     */
    private var rotatingDialog: AlertDialog? = null
    /**
     * Listener handed to NoteSyncAgent so the loading dialog closes and the button returns when
     * the delete ends.
     */
    private var deleteFinishListener: NoteSyncAgent.OnDeleteFinishListener? = null

    /**
     * True while a small screen shows only the detail pane. ensureDetailInflated sets it in
     * two-pane mode, changeDividerGuideLine clears it, and onRestart recomputes it from the screen
     * size outside the zoom window.
     */
    var onlyShowDetail: kotlin.Boolean = false

    /**
     * Whether the note list reported itself empty at the last showDetailIfNeed. An empty list
     * keeps the single-pane layout on the list instead of detail-only.
     */
    private var noteListIsEmpty: kotlin.Boolean = false
    private var mIsFromAppCard: kotlin.Boolean = false
    /**
     * Guards checkDeleteInBackground so the loading dialog and its listener are set up once per
     * background delete. The delete-finish callback clears it again.
     */
    private var initRotatingDialog: kotlin.Boolean = false
    /**
     * While true, a small screen keeps showing the list rather than switching to detail-only.
     * Other code sets it through setTwoPanelToNewActivity, and onRestart clears it.
     */
    @JvmField
    var twoPanelToNewActivity: kotlin.Boolean = false

    /**
     * Together with hasLoadDataFinished, this gates uploadStatistics. onCreateMigrateFinished and
     * observeTbl each set one flag and then call uploadStatistics, so whichever arrives second
     * starts the upload.
     */
    @Volatile
    private var migrateFinished: kotlin.Boolean = false

    @Volatile
    private var hasLoadDataFinished: kotlin.Boolean = false
    private var isMigrated: kotlin.Boolean = false
    /**
     * Makes syncInitialProcess build the fragments, panes and buttons only once, even if the
     * privacy callback fires again.
     */
    private var viewInit: kotlin.Boolean = false
    private var searchBroadcastReceiver: SearchBroadcastReceiver? = null
    /**
     * Re-entry guard for the data move started from onCreate. The helper's no-data, success and
     * failure callbacks clear it; its start callback does not.
     */
    private var isMovingOnsplusData: kotlin.Boolean = false
    private var initTabPosition: kotlin.Int = 0
    private var mSaveInstanceBundle: Bundle? = null

    private var isAddFromPen: kotlin.Boolean = false // 是否使用手写笔点击的添加按钮
    /**
     * Set when the text button's open transition starts. The next onResume plays the mask's
     * disappear animation and then clears the flag.
     */
    private var isAnimationPause: kotlin.Boolean = false
    /**
     * Cached by checkSupportPaintNote: true only when the OS supports paint notes and the
     * quick-input switch is on. It gates the paint button's visibility.
     */
    private var isSupportPaintNote: kotlin.Boolean = false
    /**
     * Right system bar inset from the last insets pass. It reaches the button margin only where
     * getSuitableSystemBarsRight allows it.
     */
    private var systemBarsRight: kotlin.Int = 0

    /**
     * Process-local broadcasts, used only for the handshake that finishes an older instance in the
     * same task.
     */
    private val localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.appContext)
    /**
     * Finishes this instance when another one in the same task announces itself. The task ids must
     * match and the hashes must differ, so the sender never finishes itself. Example: A runs in
     * task 7 with hash 11, and B is created in task 7 with hash 22 and sends. A sees 7 == 7 and 11
     * != 22 and finishes, unless it is already finishing or destroyed.
     */
    private val finishMainActivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "finishMainActivityBroadcastReceiver action = ${intent?.action}")
            if (context == null || intent == null) {
                return
            }
            val taskId = intent.getIntExtra(KEY_FINISH_MAIN_ACTIVITY_TASK_ID, -1)
            val hashCode = intent.getIntExtra(KEY_FINISH_MAIN_ACTIVITY_HASH, -1)
            if (this@MainActivity.taskId == taskId && this@MainActivity.hashCode() != hashCode &&
                !this@MainActivity.isFinishing && !this@MainActivity.isDestroyed
            ) {
                finish()
            }
        }
    }

    /**
     * Whether a flip font is in use, read once on first access; a failure from the font proxy
     * counts as false. onSaveInstanceState stores it, and the next onCreate compares it with the
     * current value.
     */
    private val isFlipFont: kotlin.Boolean by lazy {
        runCatching {
            OplusFontManagerProxy.isFlipFontUsed2()
        }.getOrDefault(false)
    }

    private val moveInterpolator = COUIMoveEaseInterpolator()

    /**
     * Records the hash code of any web view or EditText that gains focus, so FocusViewHelper holds
     * the last focused editable view. It is added in initiateObservers and removed in
     * removeTblObserve.
     */
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
        if (newFocus is WVJBWebView || newFocus is EditText) {
            FocusViewHelper.recordHashCode(newFocus.hashCode())
        }
    }

    /**
     * compareAndSet on this makes the statistics upload run at most once per activity, even though
     * two paths call uploadStatistics.
     */
    private var hasUploadStatistics = AtomicBoolean(false)

    /**
     * Fires when TBLSdkUtils reports the core ready. It detaches itself first so it runs once.
     * Then, if the web view cache is enabled, it queues queueIdle to run the next time the main
     * looper goes idle.
     */
    private val tblCoreReadyObserve = Observer<Boolean> { isReady ->
        if (isReady) {
            removeTblObserve()
            if (WebViewProxyCacheApi.webViewCacheEnabled) {
                Looper.myQueue().addIdleHandler {
                    queueIdle()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "onCreate MainActivity"
        )
        LogUtil.printVersionInfo(this)
        ScreenUtil.updateScreenInfo(this)
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        window.requestFeature(13)
        // The exit callback and the disabled overlay must be in place before the first
        // shared-element transition leaves this activity.
        setExitSharedElementCallback(ColorContainerTransformSharedElementCallback())
        window.setSharedElementsUseOverlay(false)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity_2)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // Background start-up work: read the rich text primary color from the theme, start the
        // first-run data move back on the main thread, update widget previews and check pending
        // alarms. It runs alongside the rest of onCreate, so the UI setup below cannot rely on any
        // of it having finished.
        lifecycleScope.launch(Dispatchers.IO) {
            RichTextColors.primaryTextColor =
                COUIContextUtil.getAttrColor(this@MainActivity, R.attr.couiColorPrimaryText)
            if (transformHelper.isFirstTransform()) {
                withContext(Dispatchers.Main) {
                    moveOnePlusData()
                }
            }
            WidgetUtils.updateWidgetPreview(this@MainActivity)
            checkAlarmWhenOnCreate()
        }
        initiateWindowInsets()
        // configurationHelper is a companion-level static. A new instance replaces any left by an
        // earlier activity, and onDestroy clears it.
        configurationHelper = ContainerTransformConfigurationHelper()
        UiHelper.initStatics(this)
        // Initial pane mode from the resource qualifier. showDetailIfNeed later overrides it from
        // the measured screen size.
        sharedViewModel.twoPane = resources.getBoolean(R.bool.is_two_panel)
        // Reads twoPane, so it must follow the line above; a two-pane screen asks for 3 cached web
        // views, otherwise 1.
        updateWebCacheSize()
        sharedViewModel.inZoomWindowState = OplusFlexibleWindowManagerProxy.isInZoomWindow(this)
        // The saved state says a flip font was in use. If none is in use now, the resources are
        // told the font switched from a third-party one back to the system font.
        if (savedInstanceState != null && savedInstanceState.getBoolean(FLIP_FONT, false)) {
            val isFlipFontUsed = runCatching {
                OplusFontManagerProxy.isFlipFontUsed2()
            }.getOrDefault(false)
            if (!isFlipFontUsed) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate: switch to system font from third font")
                ResourceUtils.setSwitchToSystemFontFromThird(true)
            }
        }
        // Everything past the first frame waits on this. When migration finishes,
        // onCreateMigrateFinished picks the tab, runs the privacy check and shows the page. The
        // callback's end() only acts on failure, through onEnd; progress and start are logged.
        MigrateOldPackageManager.addOnMigrateFinishedListenerWithDialog(
            mMigrateDialogHelper,
            { isFinished -> onCreateMigrateFinished(isFinished) },
            object : MigrateCallback {
                override fun end(status: Int) {
                    onEnd(status)
                }

                override fun publishProgress(complete: Int, total: Int) {
                    NoteLoggers.untitledLogger.log(
                        4,
                        "MainActivity",
                        "publishProgress complete:" + complete + " total:" + total
                    )
                }

                override fun start() {
                    NoteLoggers.untitledLogger.log(
                        4,
                        "MainActivity",
                        "MigrateStatusCallback start"
                    )
                }
            },
            this
        )

        // The receiver is created once and unregistered in onDestroy; onResume and onPause toggle
        // its isResume flag.
        if (this.networkStateReceiver == null) {
            this.networkStateReceiver = NetworkStateReceiver()
        }
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        ContextCompat.registerReceiver(
            this,
            networkStateReceiver,
            intentFilter,
            ContextCompat.RECEIVER_EXPORTED
        )

        StatisticsUtils.setEventOpenNote()
        // Back gestures go to backPressed, which unwinds selection, search and detail-only states
        // before finishing the activity.
        setBackInvokedCallback({ backPressed() })

        // Only a fresh creation announces itself; an instance recreated with saved state does not
        // finish the others. The receiver's hash check keeps the sender from finishing itself.
        if (savedInstanceState == null) {
            sendFinishMainActivityBroadcast()
        }
        registerFinishMainActivityReceiver()

        RichNoteSaveTransitionHelper.reset()

        // A launch from a specify-notebook card reports its card size once. An empty or
        // unrecognised cardType reports nothing.
        IntentParamsUtil.getStringExtra(intent, "cardType", "")?.let { cardType ->
            if (cardType.isEmpty()) {
                return@let
            }

            when (cardType) {
                "specifyNotebook2x2" -> {
                    SpecifyNotebookStatistic.reportSpecifyNotebook2x2(
                        this,
                        "1"
                    )
                }

                "specifyNotebook2x4" -> {
                    SpecifyNotebookStatistic.reportSpecifyNotebook2x4(
                        this,
                        "1"
                    )
                }

                "specifyNotebook4x4" -> {
                    SpecifyNotebookStatistic.reportSpecifyNotebook4x4(
                        this,
                        "1"
                    )
                }

                else -> {

                }
            }
        }
        initDmp()
        // Caches the paint-note flag early; refreshPaintNoteAction re-reads it whenever the
        // buttons are set up or the activity resumes.
        checkSupportPaintNote()
    }

    /**
     * This runs from the IO coroutine in onCreate. When an alarm is pending but notifications are
     * off for the app, the open-notifications dialog is launched on Main.
     */
    private suspend fun checkAlarmWhenOnCreate() {
        CheckNextAlarmUtils.checkNextAlarm(object : NextAlarmCallBack {
            override fun haveNextAlarm(haveAlarm: kotlin.Boolean) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "haveAlarm:$haveAlarm")
                if (haveAlarm && !CheckNextAlarmUtils.getNotificationsEnabled(this@MainActivity)) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        CheckNextAlarmUtils.showOpenNotificationDialog(this@MainActivity)
                    }
                }
            }
        })
    }

    /**
     * Only status 2, which is logged as a failure, opens dialog 20. The DialogFactory is created
     * lazily on that first failure and destroyed in onDestroy.
     */
    private fun onEnd(status: Int) {
        val isMigrateEndFail = status == 2
        NoteLoggers.notesMigrationLogger.log(
            3,
            "MigrateResult",
            "status = " + status + ", isMigrateEndFail = " + isMigrateEndFail + " "
        )
        if (isMigrateEndFail) {
            if (dialogFactory == null) {
                dialogFactory = DialogFactory(this, null)
            }

            dialogFactory?.showDialog(20, null)
        }
    }

    /**
     * Called asynchronously once migration ends, so it does nothing if the activity is already
     * finishing or destroyed.
     */
    private fun onCreateMigrateFinished(isCreateMigrateFinished: kotlin.Boolean) {
        if (isFinishing || isDestroyed) {
            NoteLoggers.untitledLogger.log(
                3,
                "MainActivity",
                "---isDestroyed---"
            )
            return
        }

        mMigrateDialogHelper.dismissDialog()
        isMigrated = true
        migrateFinished = true
        val i = intent
        // The tab must be known before checkPrivacyPolicy, because it can lead straight to
        // syncInitialProcess, whose initFragments builds MainFragment with initTabPosition.
        handleInitTabPosition(i!!)
        // Reports whether the default page entered is the note tab, true when initTabPosition is
        // 0.
        StatisticsUtils.setDefaultEnterPager(this, this.initTabPosition == 0)
        checkPrivacyPolicy()
        // May still return early if observeTbl has not yet marked the data as loaded; observeTbl
        // then triggers the upload itself.
        uploadStatistics()

        // The page is revealed and its observers attached on Main, after the tab and privacy steps
        // above.
        lifecycleScope.launch(Dispatchers.Main) {
            showPageView()
        }
    }

    private fun showPageView() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showPageView")
        binding?.mainContent?.visibility = View.VISIBLE
        initiateObservers()
    }

    /**
     * Observers are attached only after migration, so pane and button changes before then are not
     * acted on. It also adds the focus listener that removeTblObserve later removes.
     */
    private fun initiateObservers() {
        sharedViewModel.isNotebookListShow.observe(this) { isShow -> onMaskAnimationChanged(this, isShow) }
        sharedViewModel.floatButtonChange().observe(this) { visible ->
            updateFabVisibility(visible)
        }
        window?.let { window ->
            window.decorView?.run {
                viewTreeObserver?.let { viewTreeObserver ->
                    viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
                }
            }
        }
        // The text button is disabled while the kit panel is alive. onResume also forces it back
        // to enabled.
        KitPanelStateManager.isKitPanelAlive.observe(this) { isAlive ->
            binding?.fab?.isEnabled = !isAlive
        }
    }

    /**
     * Stores the navigation bar and system bar bottom insets in the shared model and the right
     * inset locally. In two-pane mode with MainFragment added, it re-fits the detail width. It
     * then re-applies the button's end margin, skipping that step when no tab index is known yet.
     */
    private fun initiateWindowInsets() {
        val onApplyWindowInsets: (View, WindowInsetsCompat) -> Unit = { _, insets ->
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            sharedViewModel.navigationWindowInsetBottom = navigationBarInsets.bottom
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            systemBarsRight = systemBarInsets.right
            sharedViewModel.systemBarInsetBottom = systemBarInsets.bottom
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "systemBarInsets.bottom: ${systemBarInsets.bottom}")
            if (sharedViewModel.twoPane && fragmentList.get(MAIN_INDEX) != null) {
                val mainFragment = fragmentList.get(MAIN_INDEX) as? MainFragment
                if (mainFragment != null && mainFragment.isAdded) {
                    updateDetailParentFragmentWidth()
                }
            }
            sharedViewModel.fabAnimatorHelper?.let { helper ->
                val tabIndex = sharedViewModel.currentTabIndex.value
                if (tabIndex != null) {
                    // In two-pane mode the note tab gets 0 here, so the button does not shift for
                    // a right-side bar that sits beside the detail pane.
                    helper.systemBarsRight = getSuitableSystemBarsRight(tabIndex)
                    helper.updateFabMarginEnd(
                        this,
                        sharedViewModel.twoPane,
                        tabIndex,
                        sharedViewModel.inZoomWindowState,
                        true
                    )
                } else {
                    NoteLoggers.untitledLogger.error(TAG, "currentTabIndex is null")
                }
            }
        }
        binding?.root?.also { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener(onApplyWindowInsets))
        }
    }

    /**
     * Runs once, because returning false removes an idle handler. It creates cached web view
     * proxies, 3 in two-pane and 1 otherwise (read from the resource, not the shared model), but
     * only while this activity is neither finishing nor destroyed, and then starts observing the
     * TBL plugin.
     */
    private fun queueIdle(): kotlin.Boolean {
        val isTwoPane = resources.getBoolean(R.bool.is_two_panel)
        val mainActivityWeakReference = WeakReference(this)
        val cacheSize = if (isTwoPane) 3 else 1
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "queueIdle, cacheSize:$cacheSize")
        val mainActivity = mainActivityWeakReference.get()
        if (mainActivity != null && !mainActivity.isFinishing && !mainActivity.isDestroyed) {
            Injector.injectFactory<WebViewProxyCacheApi>()?.createCachedProxy(mainActivity, cacheSize)
            TBLSdkUtils.instance.observeTblPlugin()
        }
        return false
    }

    /**
     * Recomputes pane mode from the measured screen size rather than the resource qualifier.
     * Example: unfolding to a non-small screen sets twoPane true, inflates the detail container,
     * rebinds the fragments and refreshes both button margins.
     */
    private fun showDetailIfNeed(isFoldChange: kotlin.Boolean = false) {
        var mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null) {
            mainFragment = fragmentList.get(MAIN_INDEX) as? MainFragment
        }
        // Counts as empty only when MainFragment is added and its note list says so; a missing
        // fragment counts as not empty.
        noteListIsEmpty = mainFragment != null && mainFragment.isAdded && mainFragment.noteListFragment?.checkNoteListIsEmpty() == true
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteListIsEmpty：$noteListIsEmpty")
        if (ScreenUtil.isSmallScreen(this)) {
            sharedViewModel.twoPane = false
            ensureDetailInflated(false, isFoldChange)
        } else {
            sharedViewModel.twoPane = true
            ensureDetailInflated(true, isFoldChange)
        }
        // Must run after twoPane and onlyShowDetail are settled above, because bindFragments
        // chooses which containers to show from them.
        bindFragments()
        updateFabMarginEnd()
        updateFabMarginBottom()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initFloatingButton() {
        val tabIndex = sharedViewModel.currentTabIndex.value ?: 0
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "initFloatingButton currentTabIndex: $tabIndex")

        sharedViewModel.fabAnimatorHelper = FloatingButtonAnimatorHelper().apply {
            initViews(binding?.fab, binding?.fabPaint, binding?.fabMaskStub?.viewStub)
            systemBarsRight = if (!sharedViewModel.twoPane) this@MainActivity.systemBarsRight else 0
            updateFabMarginEnd(this@MainActivity, sharedViewModel.twoPane, tabIndex, sharedViewModel.inZoomWindowState)
        }

        // The fab mask is inflated by the helper later. A tap on it goes back only when the
        // fragment back stack has entries.
        binding?.fabMaskStub?.setOnInflateListener { _, view ->
            view.setOnClickListener {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    onBackPressed()
                }
            }
        }

        binding?.fab?.apply {
            val colorAccent = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
            val backgroundColor = ColorStateList.valueOf(colorAccent)
            setMainFloatingButtonBackgroundColor(backgroundColor)
            mainFloatingButton.setBackgroundColor(colorAccent)
            mainFloatingButton.contentDescription =
                if (tabIndex == NOTE_INDEX) getString(R.string.memo_new_note) else getString(
                    R.string.todo_create
                )
            // Records on every touch whether the first pointer is a stylus; the flag is read when
            // the main action fires.
            setOnDispatchTouchEventListener { event ->
                if (event != null && event.pointerCount > 0) {
                    isAddFromPen = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                }
            }
            setOnChangeListener(object : COUIFloatingButton.OnChangeListener {
                override fun onMainActionSelected(): kotlin.Boolean {
                    addTextNote(isAddFromPen)
                    return false
                }

                override fun onToggleChanged(open: kotlin.Boolean) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onToggleChanged ${this@apply.isOpen}")
                }
            })
        }

        // Must run after the text button is configured, since the paint button is shown only while
        // the text button is visible.
        refreshPaintNoteAction()

        binding?.fabPaint?.apply {
            val colorAccent = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary)
            val backgroundColor = ColorStateList.valueOf(colorAccent)
            setMainFloatingButtonBackgroundColor(backgroundColor)
            mainFloatingButton.setBackgroundColor(colorAccent)
            mainFloatingButton.contentDescription = getString(R.string.memo_new_note)
            setOnChangeListener(object : COUIFloatingButton.OnChangeListener {
                override fun onMainActionSelected(): kotlin.Boolean {
                    addPaintNote()
                    return false
                }

                override fun onToggleChanged(open: kotlin.Boolean) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onToggleChanged ${this@apply.isOpen}")
                }
            })
        }
        // Initialises the AI paint manager with the application, not the activity, so it holds no
        // reference to this screen.
        AiPaintManager.init(MyApplication.application)
    }

    /**
     * Guards run in order. With storage permission denied, checkPermission is raised for its
     * observers and nothing is created. Nothing happens while the activity is finishing, or unless
     * the pager scroll state is idle; a null idle value also blocks.
     */
    private fun addPaintNote() {
        if (sharedViewModel.storagePermissionDenied.value == true) {
            sharedViewModel.checkPermission.value = true
            return
        }
        if (isFinishing) {
            return
        }
        if (sharedViewModel.viewPagerScrollStateIdle.value != true) {
            return
        }
        val mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment != null && mainFragment.isAdded) {
            var fab: NoteFloatingButton? = null
            // On a light OS no button is passed, so the paint editor opens without the seamless
            // button transition.
            if (!ConfigUtils.isLightOS) {
                setFabSeamlessAnimationCallback()
                fab = binding?.fabPaint
            } else {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "is light os, no fab seamless animation.")
            }
            mainFragment.noteListFragment?.goToPaintNote(fab)
        }
    }

    private fun addTextNote(isStylusTouch: kotlin.Boolean) {
        if (sharedViewModel.storagePermissionDenied.value == true) {
            sharedViewModel.checkPermission.value = true
            return
        }
        if (isFinishing) {
            return
        }
        if (sharedViewModel.viewPagerScrollStateIdle.value != true) {
            return
        }
        val mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment != null && mainFragment.isAdded) {
            if (mainFragment.viewPager?.currentItem == 0) {
                var fab: NoteFloatingButton? = null
                if (!ConfigUtils.isLightOS) {
                    setFabSeamlessAnimationCallback()
                    fab = binding?.fab
                } else {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "is light os, no fab seamless animation.")
                }
                // When the note transition starts, the running button animation is cancelled and
                // the mask appears. isAnimationPause makes the next onResume run the mask's
                // disappear animation.
                mainFragment.noteListFragment?.fabMainActionSelected(isStylusTouch, fab) { isStart ->
                    if (isStart) {
                        isAnimationPause = true
                        binding?.fab?.animate()?.cancel()
                        sharedViewModel.fabAnimatorHelper?.maskAnimationAppear()
                    }
                }
            } else {
                mainFragment.todoFragment?.fabMainActionSelected()
            }
        }
    }

    /**
     * Attaches the seamless observer to binding.fab, the text button, whichever caller asks. The
     * observer is built once and reused, and it is attached only where the button reports seamless
     * support.
     */
    private fun setFabSeamlessAnimationCallback() {
        val fab = binding?.fab ?: return
        if (fabSeamlessAnimationCallbackProxy == null) {
            fabSeamlessAnimationCallbackProxy = object : SeamlessAnimationObserver() {
                override fun animationProgress(progress: Float) {
                    // At either end of the transition (progress 0 or 1), the button's shadow is
                    // animated from 0 up to the theme's floating button elevation.
                    if (progress == 0.0f || progress == 1.0f) {
                        if (fabShaowAnimator == null) {
                            val elevation = applicationContext.resources
                                .getDimensionPixelSize(R.dimen.coui_float_btn_shadow_elevation)
                            fabShaowAnimator = ObjectAnimator.ofFloat(
                                fab.mainFloatingButton,
                                "elevation",
                                0.0f,
                                elevation.toFloat()
                            )
                        }
                        fabShaowAnimator?.start()
                    }
                }

                override fun onAnimationEnd(isOpen: kotlin.Boolean) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Seamless animation end: isOpen=$isOpen")
                    fab.alpha = 1.0f
                    fab.mainFloatingButton?.alpha = 1.0f
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Set fab to visible on animation end")
                }

                // The button is hidden for the length of the transition and restored to full
                // opacity in onAnimationEnd.
                override fun onAnimationStart(isOpen: kotlin.Boolean) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Seamless animation start: isOpen=$isOpen")
                    fab.alpha = 0.0f
                    fab.mainFloatingButton?.alpha = 0.0f
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Set fab to invisible on animation start")
                }
            }
        }
        if (COUIFloatingButton.supportSeamlessAnimation()) {
            setSeamlessCallbackToFab(fab, fabSeamlessAnimationCallbackProxy)
        }
    }

    /**
     * Returns as soon as the seamless proxy accepts the view. A missing seamless bundle or a
     * refusal from the proxy only logs, so the button then opens without the seamless transition.
     */
    private fun setSeamlessCallbackToFab(fab: COUIFloatingButton, callback: SeamlessAnimationObserver?) {
        if (fab.seamlessViewBundle != null) {
            if (OplusViewSeamlessProxy.setSeamlessView(fab.mainFloatingButton, this, fab.seamlessViewBundle, callback)) {
                return
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Failed to set seamless animation callback to fab")
    }

    /**
     * Called from onResume to clear any pressed state still set on either button's outer and main
     * views when the activity returns.
     */
    private fun resetFabPressedState() {
        binding?.fab?.let { fab ->
            fab.isPressed = false
            fab.mainFloatingButton?.isPressed = false
        }
        binding?.fabPaint?.let { fab ->
            fab.isPressed = false
            fab.mainFloatingButton?.isPressed = false
        }
    }

    /**
     * Only the tagged detail fragment is asked, and only if it implements OnBackPressedHandler;
     * otherwise back is reported as not handled.
     */
    private fun handleBackPressedInFragments(): kotlin.Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("NoteDetailFragment")
        return if (fragment is OnBackPressedHandler) {
            fragment.onBackPressed()
        } else {
            false
        }
    }

    /**
     * Leaves detail-only mode and returns to the list. The begin offset is cleared and the
     * guideline pinned to the end edge, and the detail container is hidden. The button comes back
     * unless the recent-delete folder is open, and MainFragment is shown with a slide-in
     * animation.
     */
    fun changeDividerGuideLine() {
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "changeDividerGuideLine"
        )
        var mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null) {
            mainFragment = fragmentList.get(MAIN_INDEX) as? MainFragment
        }

        this.onlyShowDetail = false
        binding?.guideline?.setGuidelineBegin(-1)
        binding?.guideline?.setGuidelineEnd(0)

        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            sharedViewModel.fabAnimatorHelper?.setFabVisible(false)
        } else {
            sharedViewModel.fabAnimatorHelper?.setFabVisible(true)
        }
        sharedViewModel.setIsOnlyShowingDetail(false)
        bindingEnd?.mainEndContainer?.visibility = View.GONE
        supportFragmentManager.beginTransaction().also { fragmentTransaction ->
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
            mainFragment?.also {
                fragmentTransaction.show(it)
            }
            binding?.startContainer?.visibility = View.VISIBLE
            // Allows state loss because this can run from back handling after the activity's state
            // has been saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Inflates the detail container once, then sets the guideline. Two-pane uses an end offset
     * equal to the detail width, with the divider shown. A small screen goes detail-only when
     * onlyShowDetail is set, no new activity took the note and the list is not empty; example:
     * small screen, onlyShowDetail true, list with notes gives begin 0. Every other single-pane
     * case gets end 0, with the divider gone.
     */
    private fun ensureDetailInflated(isTwoPanel: kotlin.Boolean, isFoldChanged: kotlin.Boolean) {
        if (bindingEnd == null) {
            bindingEnd = binding?.endContainerStub?.viewStub?.inflate()?.let { MainEndContainerBinding.bind(it) }
        }
        if (isTwoPanel) {
            this.onlyShowDetail = true
            bindingEnd?.mainEndContainer?.visibility = View.VISIBLE
            binding?.guideline?.setGuidelineBegin(-1)
            binding?.guideline?.setGuidelineEnd(TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(this))
            binding?.divider?.visibility = View.VISIBLE
            sharedViewModel.setIsOnlyShowingDetail(false)
        } else {
            bindingEnd?.mainEndContainer?.visibility = View.VISIBLE

            if (ScreenUtil.isSmallScreen(this) && onlyShowDetail && !twoPanelToNewActivity && !noteListIsEmpty) {
                binding?.guideline?.setGuidelineEnd(-1)
                binding?.guideline?.setGuidelineBegin(0)
                sharedViewModel.setIsOnlyShowingDetail(true)
            } else {
                binding?.guideline?.setGuidelineBegin(-1)
                binding?.guideline?.setGuidelineEnd(0)
                sharedViewModel.setIsOnlyShowingDetail(false)
            }

            binding?.divider?.visibility = View.GONE
        }
        (supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment)?.run {
            if (isAdded) {
                noteListFragment?.run {
                    if (isAdded) {
                        setTwoPane(this@MainActivity.resources.getBoolean(R.bool.is_two_panel))
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Re-fits the guideline only when its end offset differs from the current detail size.
     * Example: end 0 and detail size 640 clears begin and sets end to 640. A detail size of 0
     * instead sets begin to 0 and clears end.
     */
    private fun updateDetailParentFragmentWidth() {
        val layoutParams = binding?.guideline?.layoutParams as? ConstraintLayout.LayoutParams
        val guideEnd = layoutParams?.guideEnd ?: 0
        val detailSize = TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(this)
        if (guideEnd != detailSize) {
            if (detailSize == 0) {
                binding?.guideline?.setGuidelineEnd(-1)
                binding?.guideline?.setGuidelineBegin(detailSize)
            } else {
                binding?.guideline?.setGuidelineBegin(-1)
                binding?.guideline?.setGuidelineEnd(detailSize)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateDetailParentFragmentWidth:$detailSize")
        }
    }

    /**
     * Commits every fragment change in one transaction. Each fragment is found by tag or from the
     * cache, and only fragments not yet added are placed. Visibility of the start container and
     * the button follows the same three cases as ensureDetailInflated.
     */
    private fun bindFragments() {
        var mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null) {
            mainFragment = fragmentList.get(MAIN_INDEX) as? MainFragment
        }

        var noteDetailFragment = supportFragmentManager.findFragmentByTag("NoteDetailFragment") as? NoteDetailFragment
        if (noteDetailFragment == null) {
            noteDetailFragment = fragmentList.get(DETAIL_INDEX) as? NoteDetailFragment
        }

        var todoDetailFragment = supportFragmentManager.findFragmentByTag("TodoListFragment") as? TodoListFragment
        if (todoDetailFragment == null) {
            todoDetailFragment = fragmentList.get(DETAIL_TODOLIST_INDEX) as? TodoListFragment
        }
        val fragmentManager = this.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "bindFragments mainFragment isNull?=${mainFragment == null} isAdd=${mainFragment?.isAdded}")
        if (mainFragment != null) {
            if (!mainFragment.isAdded) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindFragments commit mainFragment")
                // Replace runs only for a fragment not yet added, so a restored MainFragment is
                // not torn down and re-added.
                transaction.replace(R.id.start_container, mainFragment, "MainFragment")
            }
            // The pager callback is set on every bind, since the fragment may be a new instance
            // after recreation.
            mainFragment.setOnViewPagerSelectChange { onViewPagerSelectChange(it) }
        }

        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "twoPane：${sharedViewModel.twoPane}")
        if (sharedViewModel.twoPane) {
            noteDetailFragment?.also {
                if (!it.isAdded) {
                    transaction.replace(R.id.main_end_container_note, it, "NoteDetailFragment")
                }
            }
            todoDetailFragment?.also {
                if (!it.isAdded) {
                    transaction.replace(R.id.main_end_container_todo, it, "TodoListFragment")
                }
            }
            mainFragment?.also { transaction.show(it) }
            binding?.startContainer?.visibility = View.VISIBLE
            if (sharedViewModel.isRecentDeleteFolder.value == true) {
                sharedViewModel.fabAnimatorHelper?.setFabVisible(false)
            } else {
                sharedViewModel.fabAnimatorHelper?.setFabVisible(true)
            }
        } else if (ScreenUtil.isSmallScreen(this) && onlyShowDetail && !twoPanelToNewActivity && !noteListIsEmpty) {
            if (ScreenUtil.isSmallScreen(this)) {
                mainFragment?.also { transaction.hide(it) }
            }
            binding?.startContainer?.visibility = View.GONE
            sharedViewModel.fabAnimatorHelper?.setFabVisible(false)
        } else {
            mainFragment?.also { transaction.show(it) }
            binding?.startContainer?.visibility = View.VISIBLE
            sharedViewModel.fabAnimatorHelper?.setFabVisible(true)
        }
        // Allows state loss because a configuration change can trigger this after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindFragments initTabPosition=$initTabPosition")
        // In two-pane mode the detail side is switched to match initTabPosition right away,
        // without waiting for a pager callback.
        if (sharedViewModel.twoPane) {
            onViewPagerSelectChange(initTabPosition)
        }
    }

    private fun initFragments() {
        for (fragment in this.supportFragmentManager.getFragments()) {
            when (fragment) {
                is MainFragment -> {
                    this.fragmentList.append(
                        MAIN_INDEX,
                        fragment
                    )
                    NoteLoggers.untitledLogger.log(
                        3,
                        TAG,
                        "initFragments add exist fragment isAdded=${fragment.isAdded}"
                    )
                }

                is NoteDetailFragment -> {
                    this.fragmentList.append(
                        DETAIL_INDEX,
                        fragment
                    )
                }

                is TodoListFragment -> {
                    if (!ConfigUtils.isToDoDeprecated()) {
                        this.fragmentList.append(
                            DETAIL_TODOLIST_INDEX,
                            fragment
                        )
                    }
                }
            }
        }
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "initFragments fragments=${this.supportFragmentManager.getFragments().size}"
        )
        if (this.fragmentList.get(MAIN_INDEX) == null) {
            this.fragmentList.append(
                MAIN_INDEX,
                MainFragment.newInstance(this.initTabPosition)
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initFragments new MainFragment")
        }
        if (this.fragmentList.get(DETAIL_INDEX) == null) {
            this.fragmentList.append(
                DETAIL_INDEX,
                NoteDetailFragment.newInstance()
            )
        }
        if (this.fragmentList.get(DETAIL_TODOLIST_INDEX) == null && !ConfigUtils.isToDoDeprecated()) {
            this.fragmentList.append(
                DETAIL_TODOLIST_INDEX,
                TodoListFragment.newInstance()
            )
        }
    }

    /**
     * Builds the phone-state request list only below Android Q, then clears the permission page
     * state and refreshes both widget layouts on a background dispatcher.
     */
    private fun initRequestPermission() {
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "initRequestPermission"
        )
        val perms: ArrayList<String> = ArrayList()
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0 && !AndroidVersionUtils.isHigherAndroidQ()) {
            perms.add("android.permission.READ_PHONE_STATE")
        }
        hidePermissionRequestPage()

        lifecycleScope.launch(Dispatchers.Default) {
            WidgetUtils.requestLayoutWidget(this@MainActivity, ToDoWidgetProvider::class.java)
            WidgetUtils.requestLayoutWidget(this@MainActivity, NoteWidgetProvider::class.java)
        }
    }

    /**
     * Shows the transform guide in the background, which refreshes the list tips when done. It
     * then moves backed-up data, re-arms system alarms and resets all three permission flags in
     * the shared model to false.
     */
    fun hidePermissionRequestPage() {
        lifecycleScope.launch(Dispatchers.Default) {
            transformHelper.showTransformGuide(this@MainActivity, mMigrateDialogHelper) {
                refreshNoteListTips()
            }
        }
        sharedViewModel.moveBackUpNoteData()
        AlarmUtils.resetAllSystemAlarms()
        sharedViewModel.storagePermissionDenied.value = false
        sharedViewModel.checkPermission.value = false
        sharedViewModel.openPermissionPage.value = false
    }

    /**
     * The search receiver is kept so onDestroy can unregister it; search initialisation runs on
     * IO.
     */
    private fun initDmp() {
        searchBroadcastReceiver = SearchBroadcastUtils.register(this)
        lifecycleScope.launch(Dispatchers.IO) {
            NoteSearchManager.initDmp()
        }
    }

    /**
     * Preset notes are inserted first, then the guide is shown only if it was never shown and no
     * guide dialog is open.
     */
    private fun checkShowGuide() {
        lifecycleScope.launch(Dispatchers.Default) {
            PresetNoteUtils.insertPresetNote(this@MainActivity)
            if (!PreferencesUtils.getHasShownGuide(this@MainActivity) &&
                NoteGuideManager.guideDialog?.isShowing != true
            ) {
                NoteGuideManager.showGuide(this@MainActivity)
            }
        }
    }

    /**
     * The switch defaults to true when the preference is absent. Example: OS support with no saved
     * switch gives true; OS support with the switch off gives false. The result is pushed to the
     * button helper if one exists.
     */
    private fun checkSupportPaintNote() {
        val isPaintNoteSwitchOpen = getSharedPreferences("quick_input_switch_status", 0)
            .getBoolean("hand_paint_note_create_key", true)
        isSupportPaintNote = OsConfigs.isSupportPaintNote() && isPaintNoteSwitchOpen
        sharedViewModel.fabAnimatorHelper?.setIsSupportPaintNote(isSupportPaintNote)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshPaintNoteAction:$isSupportPaintNote")
    }

    /**
     * The helper is created once, and its callback continues into syncInitialProcess only when the
     * agree button was clicked. With isScreen set, any open dialog is dismissed first so the check
     * starts fresh for the new window. When privacy statements are not supported, everything is
     * agreed and start-up continues at once.
     */
    private fun checkPrivacyPolicy(isScreen: kotlin.Boolean = false) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPrivacyPolicy...")
        if (PrivacyPolicyHelper.isPrivacyStatementSupport) {
            if (privacyPolicyHelper == null) {
                privacyPolicyHelper = PrivacyPolicyHelper(this, object : PrivacyPolicyCallback {
                    override fun doAfterPermitted(agreePrivacyPolicyClickButton: kotlin.Boolean) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPrivacyPolicy $agreePrivacyPolicyClickButton")
                        if (agreePrivacyPolicyClickButton) {
                            syncInitialProcess()
                        }
                    }

                    override fun interceptClickLink(linkType: kotlin.Int): kotlin.Boolean {
                        return false
                    }
                })
            }
            if (isScreen) {
                privacyPolicyHelper?.dismissDialog()
            }
            val actionFrom = IntentParamsUtil.getStringExtra(intent, "action_from", "")
            privacyPolicyHelper?.checkPrivacyPolicy(actionFrom!!)
        } else {
            PrivacyPolicyHelper.agreeAll(this)
            syncInitialProcess()
        }
    }

    public override fun onResume() {
        super.onResume()
        binding?.fab?.isEnabled = true
        resetFabPressedState()
        // Preferences file opened in private mode; only the agreement key is read and written
        // here.
        val sharedPreferences = getSharedPreferences("privacy_policy_alert", 0)
        val isAgreePrivacy = sharedPreferences.getBoolean(this.SP_KEY_PRIVACY_IS_AGREE, false)
        val showStatementInfo = IntentParamsUtil.getStringExtra(this.intent, "action_from", "")
        val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "onResume  isAgreePrivacy=$isAgreePrivacy,showStatementInfo=$showStatementInfo ,tabIndex=${mainFragment?.viewPager?.currentItem}"
        )
        // When agreement is still unrecorded and the existing helper's check now passes, agreement
        // is stored so later resumes skip the check.
        if (PrivacyPolicyHelper.isPrivacyStatementSupport) {
            val helper = this.privacyPolicyHelper
            if (helper != null && !isAgreePrivacy) {
                if (helper.checkPrivacyPolicy(showStatementInfo!!)) {
                    sharedPreferences.edit().putBoolean(this.SP_KEY_PRIVACY_IS_AGREE, true).apply()
                }
            }
        }
        // Shows the loading dialog if a delete is still running in the background.
        checkDeleteInBackground()
        // Pairs with the mask that appeared when a note was opened from the button.
        if (this.isAnimationPause) {
            sharedViewModel.fabAnimatorHelper?.maskAnimationDisappear()
        }
        this.isAnimationPause = false
        this.networkStateReceiver?.isResume = true
        // The guide is offered only after privacy agreement, when no guide dialog is already open
        // and the OS does not disable guides.
        if (NoteGuideManager.guideDialog?.isShowing != true && isAgreePrivacy) {
            if (!OsConfigs.isGuideDisabled()) {
                lifecycleScope.launch(Dispatchers.Default) {
                    NoteGuideManager.showGuide(this@MainActivity)
                }
            }
        }
        // Re-reads the paint-note switch on every resume, so a change made elsewhere takes effect
        // here.
        refreshPaintNoteAction()
        // Pairs with setIsMainActivity(false) in onPause; the flag is one of the back-animation
        // observers registered below.
        sharedViewModel.setIsMainActivity(true)
    }

    /**
     * Clears the new-activity flag. Outside the zoom window, detail-only is re-derived from the
     * screen: true unless the screen is small. In the zoom window the previous value is kept.
     * MainFragment is told only when it is added.
     */
    public override fun onRestart() {
        super.onRestart()
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "onRestart"
        )
        this.twoPanelToNewActivity = false
        if (OplusFlexibleWindowManagerProxy.isInZoomWindow(this)) {
            NoteLoggers.untitledLogger.log(
                3,
                "MainActivity",
                "onRestart keep onlyShowDetail in freeform:" + this.onlyShowDetail
            )
        } else {
            this.onlyShowDetail = !ScreenUtil.isSmallScreen(this)
        }
        val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null || !mainFragment.isAdded) {
            return
        }
        mainFragment.onRestart()
    }

    /**
     * A restore failure is swallowed and logged, so the activity starts without its saved view
     * state instead of crashing.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        runCatching {
            super.onRestoreInstanceState(savedInstanceState)
        }.onFailure {
            NoteLoggers.untitledLogger.log(
                3,
                "MainActivity",
                "onRestoreInstanceState"
            )
        }
    }

    public override fun onTopResumedActivityChanged(isTopResumedActivity: kotlin.Boolean) {
        super.onTopResumedActivityChanged(isTopResumedActivity)
    }

    /**
     * Runs once per background delete. It creates and shows the loading dialog, hides the button
     * and registers a listener. When the delete finishes, the listener dismisses the dialog,
     * re-arms the guard and brings the button back unless the recent-delete folder is open.
     */
    private fun checkDeleteInBackground() {
        if (NoteSyncAgent.isDeleting() && !initRotatingDialog) {
            createLoadingDialog()
            sharedViewModel.fabAnimatorHelper?.setFabVisible(false)
            deleteFinishListener = object : NoteSyncAgent.OnDeleteFinishListener {
                override fun onDeleteFinish() {
                    if (rotatingDialog != null) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "mRotatingDialog dismiss")
                        DialogUtils.safeDismissDialog(rotatingDialog)
                        initRotatingDialog = false
                    }
                    if (sharedViewModel.isRecentDeleteFolder.value != true) {
                        sharedViewModel.fabAnimatorHelper?.setFabVisible(true)
                    }
                }
            }

            NoteSyncAgent.setDeleteFinishListener(deleteFinishListener)
            if (rotatingDialog?.isShowing == false) {
                rotatingDialog?.show()
            }
            initRotatingDialog = true
        }
    }

    /**
     * The dialog cannot be cancelled by the user; only the delete-finish listener dismisses it.
     */
    private fun createLoadingDialog() {
        val dialog = COUIAlertDialogBuilder(this, R.style.COUIAlertDialog_Rotating).apply {
            setCancelable(false)
        }.create()
        dialog.startRotatingAnimation(getString(R.string.deleting))
        rotatingDialog = dialog
    }

    /**
     * Without a pager to move, the activity is recreated with the new intent, so onCreate
     * re-derives everything. With a pager, the tab is re-derived and the pager jumps without
     * smooth scrolling, and only when the tab differs from the current one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onNewIntent")
        val mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        val currentItem = mainFragment?.viewPager?.currentItem
        if (currentItem == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onNewIntent mainFragment?.getViewPager()?.currentItem == null")
            setIntent(intent)
            recreate()
        } else {
            setIntent(intent)
            handleInitTabPosition(intent)
            if (sharedViewModel.currentTabIndex.value != this.initTabPosition) {
                sharedViewModel.currentTabIndex.value = this.initTabPosition
                if (mainFragment.isAdded) {
                    mainFragment.viewPager?.setCurrentItem(this.initTabPosition, false)
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onNewIntent: " + this.initTabPosition)
        }
    }

    override fun onPause() {
        super.onPause()
        this.networkStateReceiver?.isResume = false
        // Saving on pause lets the next launch reopen the same tab through handleInitTabPosition.
        saveViewPagerIndex()
        sharedViewModel.setIsMainActivity(false)
    }

    /**
     * Stores the current tab, or NOTE_INDEX when none is known, under key_home_pager_index.
     */
    private fun saveViewPagerIndex() {
        val currentPageIndex = getCurrentPageIndex()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "saveViewPagerIndex: $currentPageIndex")
        PrefUtils.putInt(this, "key_home_pager_index", currentPageIndex)
    }

    /**
     * Acts only in two-pane mode. Entering multi-window or the zoom window keeps the detail
     * visible, turns the divider invisible, and dismisses the recover dialog and text menu of
     * whichever editor is active. Leaving restores the divider and the fixed detail width and
     * refreshes the note list's pane mode. An open guide is then reopened.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: kotlin.Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "onMultiWindowModeChanged isInMultiWindowMode=" + isInMultiWindowMode + ",twoPane=" + sharedViewModel.twoPane
        )
        if (!sharedViewModel.twoPane) {
            return
        }
        if (isInMultiWindowMode || OplusFlexibleWindowManagerProxy.isInZoomWindow(this)) {
            this.bindingEnd?.mainEndContainer?.visibility = View.VISIBLE
            this.binding?.divider?.visibility = View.INVISIBLE
            val fragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment")
            if (fragment is NoteDetailFragment) {
                if (fragment.isCoverPaint) {
                    fragment.noteViewCoverPaintEditFragment?.dismissRecoverDialog()
                    fragment.noteViewCoverPaintEditFragment?.mUiHelper?.dismissTextMenu()
                } else {
                    fragment.noteViewEditFragment?.dismissRecoverDialog()
                    fragment.noteViewEditFragment?.mUiHelper?.dismissTextMenu()
                }
            }
        } else {
            this.bindingEnd?.mainEndContainer?.visibility = View.VISIBLE
            this.binding?.divider?.visibility = View.VISIBLE
            this.binding?.guideline?.setGuidelineEnd(
                resources.getDimensionPixelOffset(
                    R.dimen.note_twopane_detail_size
                )
            )

            val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
            if (mainFragment != null && mainFragment.isAdded) {
                val noteListFragment = mainFragment.noteListFragment
                if (noteListFragment != null) {
                    if (!noteListFragment.isAdded || noteListFragment.context == null) {
                        // A detached note list ends the method here, which also skips reopening
                        // the guide below.
                        return
                    }
                    noteListFragment.setTwoPane(
                        mainFragment.context?.resources?.getBoolean(R.bool.is_two_panel) ?: false
                    )
                    noteListFragment.adapter.notifyDataSetChanged()
                }
            }
        }

        if (NoteGuideManager.guideDialog?.isShowing == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "dismiss")
            NoteGuideManager.guideDialog?.dismiss()
            NoteGuideManager.guideDialog = null
            lifecycleScope.launch(Dispatchers.Default) {
                NoteGuideManager.showGuide(this@MainActivity)
            }
        }
    }

    /**
     * Any guide or privacy dialog is closed when the screen stops; onResume or a configuration
     * change can show them again.
     */
    override fun onStop() {
        super.onStop()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "dismiss")
        NoteGuideManager.guideDialog?.dismiss()
        NoteGuideManager.guideDialog = null
        this.privacyPolicyHelper?.dismissDialog()
    }

    /**
     * Only request code 1 is handled. It notifies others, clears the permission page, refreshes
     * both widgets and the card. If notifications were among the requested permissions, it sends
     * the grant broadcast whatever the result.
     */
    override fun onRequestPermissionsResult(requestCode: kotlin.Int, permissions: Array<out kotlin.String>, grantResults: IntArray) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != 1) {
            return
        }
        NotePermissionUtil.sendBroadcast(true)
        hidePermissionRequestPage()

        WidgetUtils.requestLayoutWidget(this, NoteWidgetProvider::class.java)
        WidgetUtils.requestLayoutWidget(this, ToDoWidgetProvider::class.java)
        NoteCardWidgetProvider.instance.postUIToCard()

        val length = permissions.size
        for (i in 0 until length) {
            if ("android.permission.POST_NOTIFICATIONS" == permissions[i]) {
                val intent = Intent("com.oplus.note.intent.action.NOTIFICATION_GRANT")
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent)
            }
        }
    }

    /**
     * Each dispatch helper forwards only to an attached fragment, so results arriving during
     * recreation are dropped instead of reaching a detached one.
     */
    private fun dispatchActivityResultToNoteList(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null || !mainFragment.isAdded) {
            return
        }
        val noteListFragment = mainFragment.noteListFragment
        if (noteListFragment == null || !noteListFragment.isAdded) {
            return
        }
        noteListFragment.onActivityResult(requestCode, resultCode, data)
    }

    private fun dispatchActivityResultToNoteDetail(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        val noteDetailFragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment") as? NoteDetailFragment
        if (noteDetailFragment == null || !noteDetailFragment.isAdded) {
            return
        }
        noteDetailFragment.onActivityResult(requestCode, resultCode, data)
    }

    private fun dispatchActivityResultToTodoFragment(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment == null || !mainFragment.isAdded) {
            return
        }
        val todoListFragment = mainFragment.todoFragment
        if (todoListFragment == null || !todoListFragment.isAdded) {
            return
        }
        todoListFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The note list always receives the result. In two-pane mode, codes 1010 and 1004 to 1006 also
     * reach the detail. Example: 1005 in two-pane goes to list and detail; 1005 in single-pane
     * goes to the list only.
     */
    private fun dispatchNoteActivityResult(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        dispatchActivityResultToNoteList(requestCode, resultCode, data)
        if (this.sharedViewModel.twoPane) {
            if (requestCode == 1010) {
                dispatchActivityResultToNoteDetail(requestCode, resultCode, data)
                return
            }
            when (requestCode) {
                1004, 1005, 1006 -> {
                    dispatchActivityResultToNoteDetail(requestCode, resultCode, data)
                }

                else -> {}
            }
        }
    }

    private fun dispatchTodoActivityResult(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        when (requestCode) {
            1007, 1008, 1009, 1010, 1011, 1012, 1013, 1014 -> {
                dispatchActivityResultToTodoFragment(requestCode, resultCode, data)
            }

            else -> {}
        }
    }

    /**
     * Outside search, keys go first to whichever editor the detail fragment shows, then to the
     * note list. If neither takes the key, the activity's default handling runs. Example: an
     * unconsumed key with MainFragment added goes to the note list, and then to super if the list
     * declines.
     */
    override fun dispatchKeyEvent(event: KeyEvent): kotlin.Boolean {
        var isConsumed = false
        val noteDetailFragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment") as? NoteDetailFragment
        if (noteDetailFragment != null && noteDetailFragment.isAdded && this.sharedViewModel.isSearch.value == false) {
            if (noteDetailFragment.isCoverPaint) {
                val wVNoteViewCoverPaintEditFragment = noteDetailFragment.noteViewCoverPaintEditFragment
                if (wVNoteViewCoverPaintEditFragment != null) {
                    isConsumed = wVNoteViewCoverPaintEditFragment.dispatchKeyEvent(event)
                }
            } else {
                val wVNoteViewEditFragment = noteDetailFragment.noteViewEditFragment
                if (wVNoteViewEditFragment != null) {
                    isConsumed = wVNoteViewEditFragment.dispatchKeyEvent(event)
                }
            }
            if (!isConsumed) {
                val mainFragment = this.supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
                if (mainFragment != null && mainFragment.isAdded) {
                    if (mainFragment.noteListFragment?.dispatchKeyEvent(event) == true) {
                        return true
                    }
                    return super.dispatchKeyEvent(event)
                }
            }
            if (isConsumed) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Every touch is shown to the active editor first. While a text editor is in horizontal block
     * sliding and more than one pointer is down, the event's action is overwritten with a fixed
     * value before it is passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): kotlin.Boolean {
        val noteDetailFragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment") as? NoteDetailFragment
        if (noteDetailFragment != null && noteDetailFragment.isAdded) {
            if (noteDetailFragment.isCoverPaint) {
                val coverPaintEditFragment = noteDetailFragment.noteViewCoverPaintEditFragment
                coverPaintEditFragment?.dispatchTouchEvent(ev)
            } else {
                val editFragment = noteDetailFragment.noteViewEditFragment
                if (editFragment != null) {
                    editFragment.touchOnWindowForActivity(ev)
                    if (ev != null && editFragment.isInBlockHorizontalSliding && ev.pointerCount > 1) {
                        ev.action = 3
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: kotlin.Int, resultCode: kotlin.Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", " [A] onActivityResult $requestCode")
        val currentTabIndex = sharedViewModel.currentTabIndex.value
        if (currentTabIndex != null && currentTabIndex == 0) {
            dispatchNoteActivityResult(requestCode, resultCode, data)
        }
        val tabIndexAfterDispatch = sharedViewModel.currentTabIndex.value
        if (tabIndexAfterDispatch != null && tabIndexAfterDispatch == 1) {
            dispatchTodoActivityResult(requestCode, resultCode, data)
        }
        // On return from request 1002 with notifications now enabled, all system alarms are
        // re-armed if an alarm is pending.
        if (1002 == requestCode) {
            if (!CheckNextAlarmUtils.getNotificationsEnabled(this)) {
                return
            }
            lifecycleScope.launch {
                CheckNextAlarmUtils.checkNextAlarm(object : NextAlarmCallBack {
                    override fun haveNextAlarm(haveAlarm: kotlin.Boolean) {
                        if (haveAlarm) {
                            AlarmUtils.resetAllSystemAlarms()
                        }
                    }
                })
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSaveInstanceState")
        // Reading isFlipFont here captures the font state for the next onCreate to compare
        // against.
        outState.putBoolean(FLIP_FONT, isFlipFont)
        this.mSaveInstanceBundle = outState
        super.onSaveInstanceState(outState)
    }

    /**
     * Releases what onCreate registered: the network receiver, the finish broadcast receiver, the
     * TBL observer and focus listener, and the search receiver. It also drops the binding, the
     * animators, the dialog factory and the fragment cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onDestroy")
        fabSeamlessAnimationCallbackProxy = null
        binding = null

        fabShaowAnimator?.cancel()
        fabShaowAnimator = null
        sharedViewModel.noteRecycledBlock = null
        networkStateReceiver?.let { receiver ->
            receiver.isResume = false
            unregisterReceiver(receiver)
        }
        networkStateReceiver = null

        configurationHelper = null
        if (this.dialogFactory != null) {
            this.dialogFactory!!.onDestory()
            this.dialogFactory = null
        }
        privacyPolicyHelper?.onDestroy()
        this.fragmentList.clear()
        transformHelper.destroy()
        removeTblObserve()
        unregisterFinishMainActivityReceiver()
        SearchBroadcastUtils.unregister(this, searchBroadcastReceiver)
        NoteSearchManager.cancelListen()
    }

    /**
     * Detaches both the TBL readiness observer and the global focus listener. It runs from the
     * observer itself once the core is ready and again from onDestroy.
     */
    private fun removeTblObserve() {
        TBLSdkUtils.coreReadyLiveData.removeObserver(this.tblCoreReadyObserve)
        window?.decorView?.run {
            viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
        }
    }

    /**
     * Refreshes screen info and the web cache size, and re-runs the privacy check on entering the
     * zoom window or going from small to full screen. The pane layout is then rebuilt with the
     * fold change flag, and an open guide is reopened for the new size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        this.mIsFromAppCard = false
        ScreenUtil.updateScreenInfo(this)
        updateWebCacheSize()

        val isInZoomWindow = OplusFlexibleWindowManagerProxy.isInZoomWindow(this)
        if (isInZoomWindow) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "check   to Small")
            checkPrivacyPolicy(true)
        }
        if (isInZoomWindow != this.sharedViewModel.inZoomWindowState) {
            sharedViewModel.inZoomWindowState = isInZoomWindow
            val todoFragment = fragmentList[1] as? TodoFragment
            if (todoFragment != null && todoFragment.isAdded) {
                todoFragment.resetMainEmptyPage()
            }
        }

        // The window mode is parsed from the configuration's string form, and "100" counts as
        // small alongside a small measured screen.
        val mode = BaseActivity.getMode(newConfig.toString())
        val isSmallMode = ScreenUtil.isSmallScreen(this) || mode == "100"
        var viewStateChanged = false
        // Example: the last mode was "100" and the new one is "fullscreen", or the last screen was
        // small and is now middle or large. The privacy dialog is then re-checked unless the
        // second feature flag is on.
        if ((this.mLastMode == "100" && mode == "fullscreen") ||
            (this.mLastScreenIsSmall && (ScreenUtil.isMiddleScreen(this) || ScreenUtil.isLargeScreen(this, null)))
        ) {
            if (!OplusFeatureConfigManagerProxy.isSecondFeatureEnabled()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "check  Small to fullscreen")
                checkPrivacyPolicy(true)
            }
        }

        // Only a change in unfold state marks the rebuild below as a fold change; the stored value
        // is updated so the next change compares against it.
        val foldStateChange = ScreenUtil.isUnfold(this)
        if (this.mUnFoldState != foldStateChange) {
            this.mUnFoldState = foldStateChange
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "fold state change")
            viewStateChanged = true
        }
        this.mLastMode = mode
        this.mLastScreenIsSmall = isSmallMode
        showDetailIfNeed(viewStateChanged)
        if (NoteGuideManager.guideDialog?.isShowing == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteGuideManager", "dismiss")
            NoteGuideManager.guideDialog?.dismiss()
            NoteGuideManager.guideDialog = null
            lifecycleScope.launch(Dispatchers.Default) {
                NoteGuideManager.showGuide(this@MainActivity)
            }
        }
        // Cloud sync tips are refreshed last, after the panes are rebuilt for the new size.
        refreshCloudSyncTips()
    }

    private fun backPressed() {
        if (sharedViewModel.noteSelectionMode.value == true) {
            sharedViewModel.noteSelectionMode.value = false
            return
        }
        if (sharedViewModel.todoSelectionMode.value == true) {
            sharedViewModel.todoSelectionMode.value = false
            val fragment = supportFragmentManager.findFragmentByTag("MainFragment")
            if (fragment != null) {
                if (fragment is MainFragment && fragment.isAdded) {
                    fragment.todoFragment?.unSelectedAllTodos()
                }
                return
            }
        }
        if (sharedViewModel.isSearch.value == true) {
            this.sharedViewModel.isSearch.value = false
            if (sharedViewModel.twoPane) {
                onBackToTwoPane()
            }
            return
        }
        if (sharedViewModel.twoPane && onBackToTwoPane()) {
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "isOnlyShowingDetail:${sharedViewModel.isOnlyShowingDetail.value}")
        if (sharedViewModel.isOnlyShowingDetail.value == true) {
            if (handleBackPressedInFragments()) {
                return
            }
            changeDividerGuideLine()
            return
        }
        this.finish()
    }

    /**
     * Returns true only when the active editor of an attached detail fragment handled back itself.
     */
    private fun onBackToTwoPane(): kotlin.Boolean {
        val noteDetailFragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment") as? NoteDetailFragment
        if (noteDetailFragment != null && noteDetailFragment.isAdded) {
            val isHandled = if (noteDetailFragment.isCoverPaint) {
                noteDetailFragment.noteViewCoverPaintEditFragment?.onBackPressed()
            } else {
                noteDetailFragment.noteViewEditFragment?.onBackPressed()
            }
            if (isHandled == true) {
                return true
            }
        }
        return false
    }

    /**
     * Observers of this flag in the shared model switch to the all-notes folder.
     */
    fun turnToAllNoteFolder() {
        this.sharedViewModel.turnToAllNoteFolder.value = true
    }

    /**
     * Each flag registered here is one of the states backPressed unwinds, so the back animation
     * knows whether back will be consumed or will close the screen.
     */
    override fun initBackAnimObserverState() {
        super.initBackAnimObserverState()
        this.addBackAnimObserver(this.sharedViewModel.noteSelectionMode)
        this.addBackAnimObserver(this.sharedViewModel.todoSelectionMode)
        this.addBackAnimObserver(this.sharedViewModel.isSearch)
        this.addBackAnimObserver(this.sharedViewModel.isOnlyShowingDetail)
        this.addBackAnimObserver(this.sharedViewModel.isMainActivity)
    }

    fun getSuitableSystemBarsRight(tabIndex: kotlin.Int): kotlin.Int {
        return if (this.sharedViewModel.twoPane && tabIndex == NOTE_INDEX) 0 else this.systemBarsRight
    }

    /**
     * Reports whether the notebook model's current folder is encrypted.
     */
    val isEncryptedNote: kotlin.Boolean
        get() = this.noteBookViewModel.currentFolderEncrypted

    fun setStartContainerVisible() {
        if (isNeedDoSpecialFlag()) {
            this.mIsFromAppCard = false
            binding?.startContainer?.postDelayed({
                this.binding?.startContainer?.alpha = 1.0f
                doSwitchAnimator(bindingEnd?.mainEndContainerTodo, bindingEnd?.mainEndContainerNote)
            }, DELAY_TIME)
        }
    }

    private fun isNeedDoSpecialFlag() = this.mIsFromAppCard && this.sharedViewModel.twoPane

    private fun showUpgradeFailedDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.db_upgrade_failed)
            .setMessage(R.string.db_failed_prompt)
            .setPositiveButton(
                R.string.db_failed_ok
            ) { _, _ -> }
            .create().show()
    }

    /**
     * The view set-up runs only on the first call. The update check and data-change notice run on
     * IO every time, followed by the permission step and the guide check.
     */
    private fun syncInitialProcess() {
        NoteLoggers.untitledLogger.log(
            3,
            "MainActivity",
            "syncInitialProcess viewInit = $viewInit"
        )
        if (!viewInit) {
            initFragments()
            showDetailIfNeed(false)
            initFloatingButton()
            viewInit = true
        }
        lifecycleScope.launch(Dispatchers.IO) {
            NoteListHelper.checkSauUpdate(this@MainActivity)
            NoteExternalCallPresenter.sendDataChangeNotify(this@MainActivity)
        }
        initRequestPermission()
        checkShowGuide()
    }

    /**
     * Called from outside once data has loaded. It starts watching TBL readiness, marks loading
     * done and tries the statistics upload.
     */
    fun observeTbl() {
        TBLSdkUtils.coreReadyLiveData.observeForever(this.tblCoreReadyObserve)
        this.hasLoadDataFinished = true
        uploadStatistics()
    }

    /**
     * Needs both migration and loading finished. Then compareAndSet lets only the first caller
     * upload, on IO. Any exception during the upload is logged and dropped, and the upload is not
     * retried.
     */
    private fun uploadStatistics() {
        if (!migrateFinished || !hasLoadDataFinished) {
            NoteLoggers.untitledLogger.log(
                3,
                "MainActivity",
                "uploadStatistics return " + "migrateFinished=" + this.migrateFinished + " hasLoadDataFinished=" + this.hasLoadDataFinished
            )
            return
        }

        if (this.hasUploadStatistics.compareAndSet(false, true)) {
            lifecycleScope.launch(Dispatchers.IO) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "uploadStatistics start")
                try {
                    val context: Context = this@MainActivity
                    // The widget background alpha is reported as a percentage; for example 0.6
                    // becomes 60.
                    StatisticsUtils.setEventTodoWidgetCurrentOpaque(
                        context,
                        (WidgetUtils.loadTodoWidgetBackgroundAlpha(context) * CARDINAL_NUMBER_ONE_HUNDRED).toInt()
                    )
                    StatisticsUtils.setEventTodoWidgetHideOrShowCompleteTodo(
                        context,
                        if (TodoSettingViewModel.getHideFinishedTodoValuePlugin(false)) 2 else 1
                    )
                    StatisticsUtils.setEventNoteNum(context)
                    StatisticsUtils.setEventNoteWidgetCount(context)
                    StatisticsUtils.setEventNumMemoTopped(context, RichNoteRepository.findToppedNoteCount())
                    StatisticsUtils.calculateNoteNum()
                    StatisticsUtils.setEventFolderNumType(context)
                    StatisticsUtils.setEventNotebookCover()
                    StatisticsUtils.setEventTodoNum(context)
                    StatisticsUtils.setEventNoteTextNum(context)
                    // When cloud sync is switched off, a settings event is tracked with the value
                    // "0".
                    if (SyncSwitchStateRepository.isSyncSwitchClosed(context)) {
                        val map = HashMap<String, String>()
                        map["key_setting_cloud_sync"] = 0.toString()
                        OplusTrack.onCommon(
                            context.applicationContext,
                            "2001004",
                            "event_setting_cloud_sync",
                            map
                        )
                    }
                    StatisticsUtils.setEventTodoWidgetStatus(
                        context,
                        if (!WidgetUtils.hasAlreadyAddedWidget(
                                context,
                                ComponentName(this@MainActivity, ToDoWidgetProvider::class.java)
                            )
                        ) 1 else 0
                    )
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "uploadStatistics end")
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate: inDiskIO: ${e.message}")
                }
            }
        }
    }

    /**
     * Keeps the web view cache size in line with pane mode, 3 for two-pane and 1 otherwise,
     * whenever the cache is enabled.
     */
    private fun updateWebCacheSize() {
        if (WebViewProxyCacheApi.webViewCacheEnabled) {
            val size = if (this.sharedViewModel.twoPane) 3 else 1
            Injector.injectFactory<WebViewProxyCacheApi>()?.updateCacheSize(size)
        }
    }

    /**
     * Register, send and unregister of the finish broadcast each swallow and log any failure, so
     * the handshake never stops start-up or teardown.
     */
    private fun unregisterFinishMainActivityReceiver() {
        runCatching {
            localBroadcastManager.unregisterReceiver(finishMainActivityBroadcastReceiver)
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unregisterFinishMainActivityReceiver error ${it.message}")
        }
    }

    private fun sendFinishMainActivityBroadcast() {
        runCatching {
            localBroadcastManager.sendBroadcast(
                Intent(ACTION_FINISH_MAIN_ACTIVITY).apply {
                    putExtra(KEY_FINISH_MAIN_ACTIVITY_HASH, hashCode())
                    putExtra(KEY_FINISH_MAIN_ACTIVITY_TASK_ID, taskId)
                }
            )
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "sendFinishMainActivityBroadcast error ${it.message}")
        }
    }

    private fun registerFinishMainActivityReceiver() {
        runCatching {
            localBroadcastManager.registerReceiver(
                finishMainActivityBroadcastReceiver,
                IntentFilter(ACTION_FINISH_MAIN_ACTIVITY)
            )
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "registerFinishMainActivityReceiver error ${it.message}")
        }
    }

    private fun calIsFromAppCard(isFromAppCard: String): kotlin.Boolean {
        return isFromAppCard == "app_todo_card" || isFromAppCard == "app_todo_card_edit"
    }

    private fun handleInitTabPosition(intent: Intent) {
        val isFromNotification = IntentParamsUtil.getBooleanExtra(intent, "data_from_notification", false)
        val uuid = IntentParamsUtil.getStringExtra(intent, "data_uuid")
        if (IntentUtils.fromEditTodoAction(intent)) {
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. fromEditTodoAction: true.")
                return
            }
            this.initTabPosition = TODO_INDEX
            (fragmentList.get(MAIN_INDEX) as? MainFragment)?.updateView()
            return
        }
        var isFromTodoWidget = false
        if (isFromNotification) {
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromNotification: true.")
                return
            }
            intent.removeExtra("data_from_notification")
            intent.removeExtra("data_uuid")
            StatisticsUtils.setEventOpenNotification(this)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleInitTabPosition isFromNotification = $isFromNotification, uuid = $uuid")
            this.initTabPosition = TODO_INDEX
            sharedViewModel.notificationUUID.value = uuid
            isFromTodoWidget = true
        }
        if (IntentParamsUtil.getBooleanExtra(intent, "isFromToDoWidget", false)) {
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromTodoWidget: true.")
                return
            }
            intent.removeExtra("isFromToDoWidget")
            StatisticsUtils.setEventOpenAppWidget(this)
            this.initTabPosition = TODO_INDEX
            isFromTodoWidget = true
        }
        val isFromAppCard = IntentParamsUtil.getStringExtra(intent, "action_from", "")!!
        // The card flag is kept only in two-pane mode, where the deferred start-container fade
        // applies.
        this.mIsFromAppCard = calIsFromAppCard(isFromAppCard) && sharedViewModel.twoPane
        when (isFromAppCard) {
            "app_todo_card" -> {
                if (ConfigUtils.isToDoDeprecated()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromAppCard: APP_TODO_CARD")
                } else {
                    StatisticsUtils.setEventTodoCardOperation(this, 0)
                }
            }

            "app_todo_card_edit" -> {
                if (ConfigUtils.isToDoDeprecated()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromAppCard: APP_TODO_CARD_EDIT")
                } else {
                    StatisticsUtils.setEventTodoCardOperation(this, 1)
                }
            }

            "app_todo_card_new" -> {
                if (ConfigUtils.isToDoDeprecated()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromAppCard: APP_TODO_CARD_NEW")
                } else {
                    StatisticsUtils.setEventTodoCardOperation(this, 2)
                }
            }
        }
        if (isFromAppCard == "app_todo_card" || isFromAppCard == "app_todo_middle_card_other" ||
            isFromAppCard == "app_todo_card_edit" || isFromAppCard == "app_todo_card_new" ||
            isFromAppCard == "app_todo_card_privacy" || isFromAppCard == "app_todo_card_request_audio" ||
            isFromAppCard == "app_todo_card_request_notification" || isFromAppCard == "app_todo_card_request_overlay"
        ) {
            if (ConfigUtils.isToDoDeprecated()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. isFromAppCard: $isFromAppCard")
                return
            }
            this.initTabPosition = TODO_INDEX
            return
        }
        if (!isFromTodoWidget) {
            val tabIndex = PrefUtils.getInt(this, "key_home_pager_index", NOTE_INDEX)
            this.initTabPosition = tabIndex
            if (tabIndex == TODO_INDEX) {
                if (ConfigUtils.isToDoDeprecated()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition error: Todo is deprecated. initTabPosition = TODO_INDEX")
                    this.initTabPosition = NOTE_INDEX
                } else if (isFromAppCard == "app_note_card") {
                    intent.removeExtra("action_from")
                    this.initTabPosition = NOTE_INDEX
                }
            }
        } else if (isFromAppCard == "app_note_card") {
            intent.removeExtra("action_from")
            this.initTabPosition = NOTE_INDEX
        }
        // A summary launch always opens the note tab, overriding all of the above.
        if (IntentParamsUtil.getBooleanExtra(intent, "is_summary", false)) {
            this.initTabPosition = NOTE_INDEX
        }
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "handleInitTabPosition initTabPosition: " + this.initTabPosition)
        StaticsHandwrittenAreaCntEvent.onCommonIfNeedHandWrittenAreaCNT(this)
    }

    /**
     * Falls back to NOTE_INDEX before the pager has reported a tab.
     */
    private fun getCurrentPageIndex(): kotlin.Int {
        val tabIndex = this.sharedViewModel.currentTabIndex.value
        return tabIndex ?: NOTE_INDEX
    }

    private fun onViewPagerSelectChange(newIndex: kotlin.Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onViewPagerSelectChange $newIndex")
        when (newIndex) {
            0 -> {
                mIsFromAppCard = false
                doSwitchAnimator(bindingEnd?.mainEndContainerNote, bindingEnd?.mainEndContainerTodo)
                val fragment = this.supportFragmentManager.findFragmentByTag("NoteDetailFragment")
                    ?: fragmentList.get(DETAIL_INDEX)
                (fragment as? NoteDetailFragment)?.onFragmentSelected()
            }

            TODO_INDEX -> {
                if (isNeedDoSpecialFlag()) {
                    binding?.startContainer?.alpha = 0.0f
                } else {
                    doSwitchAnimator(bindingEnd?.mainEndContainerTodo, bindingEnd?.mainEndContainerNote)
                }
                val fragment = this.supportFragmentManager.findFragmentByTag("TodoListFragment")
                    ?: fragmentList.get(DETAIL_TODOLIST_INDEX)
                (fragment as? TodoListFragment)?.onFragmentSelected()
            }
        }
        this.initTabPosition = newIndex
    }

    /**
     * Fades inView to opaque and outView to transparent together over 300 ms. A single target
     * value animates from the view's current alpha. inView is made visible at the start and
     * outView gone at the end; a null view skips the switch.
     */
    private fun doSwitchAnimator(inView: View?, outView: View?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "doSwitchAnimator")
        if (inView == null || outView == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "doSwitchAnimator return null")
            return
        }
        if (switchFragmentAnimatorSet?.isRunning == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "doSwitchAnimator cancel running")
            switchFragmentAnimatorSet?.cancel()
        }
        val inAnimator = ObjectAnimator.ofFloat(inView, "alpha", 1.0f)
        val outAnimator = ObjectAnimator.ofFloat(outView, "alpha", 0.0f)
        val fabAnimatorSet = AnimatorSet().apply {
            duration = DURATION_300
            doOnStart {
                inView.visibility = View.VISIBLE
            }
            doOnEnd {
                outView.visibility = View.GONE
            }
            playTogether(inAnimator, outAnimator)
        }

        fabAnimatorSet.start()
        switchFragmentAnimatorSet = fabAnimatorSet
    }

    /**
     * Starts the first-run data move at most once at a time; the guard is cleared only when the
     * helper reports no data, success or failure.
     */
    private fun moveOnePlusData() {
        if (isMovingOnsplusData) {
            return
        }
        isMovingOnsplusData = true
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start move onePlus data")
        OnePlusMoveDataHelper.moveData(object : OnePlusMoveDataHelper.MoveDataListener {
            override fun onStart() {}
            override fun onNoData() { isMovingOnsplusData = false }
            override fun onSuccess() { isMovingOnsplusData = false }
            override fun onFailed() { isMovingOnsplusData = false }
        })
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "end move onePlus data")
    }

    /**
     * Set by other screens when a note leaves the two-pane screen for its own activity; read by
     * ensureDetailInflated and bindFragments.
     */
    fun setTwoPanelToNewActivity(isNewActivity: kotlin.Boolean) {
        twoPanelToNewActivity = isNewActivity
    }

    fun getTwoPanelToNewActivity(): Boolean {
        return twoPanelToNewActivity
    }

    /**
     * Forwards only to an added MainFragment; otherwise the refresh is dropped.
     */
    fun refreshCloudSyncTips() {
        val mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment != null && mainFragment.isAdded) {
            mainFragment.refreshCloudSyncTips()
        }
    }

    /**
     * Forwards only to an added MainFragment; the transform guide callback uses it once the guide
     * closes.
     */
    fun refreshNoteListTips() {
        val mainFragment = supportFragmentManager.findFragmentByTag("MainFragment") as? MainFragment
        if (mainFragment != null && mainFragment.isAdded) {
            mainFragment.refreshNoteListTips()
        }
    }

    fun refreshPaintNoteAction() {
        checkSupportPaintNote()
        val fabTextIsVisible = binding?.fab?.visibility == View.VISIBLE
        val isNoteTab = sharedViewModel.currentTabIndex.value == NOTE_INDEX
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fabTextIsVisible:$fabTextIsVisible")
        binding?.fabPaint?.visibility =
            if (!fabTextIsVisible || !isSupportPaintNote || !isNoteTab) View.GONE else View.VISIBLE
    }

    /**
     * Skipped while the tab index is unknown; the insets listener applies the margin again later.
     */
    fun updateFabMarginEnd() {
        val tabIndex = sharedViewModel.currentTabIndex.value
        if (tabIndex != null) {
            sharedViewModel.fabAnimatorHelper?.updateFabMarginEnd(this, sharedViewModel.twoPane, tabIndex, sharedViewModel.inZoomWindowState, true)
        }
    }

    /**
     * A missing tab index is treated as tab 0 here, unlike the end-margin update, which skips.
     */
    fun updateFabMarginBottom() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MainActivity", "updateFabMarginBottom index=${sharedViewModel.currentTabIndex.value}")
        val helper = sharedViewModel.fabAnimatorHelper
        if (helper != null) {
            helper.updateFabMarginBottom(
                this,
                sharedViewModel.twoPane,
                sharedViewModel.currentTabIndex.value ?: 0,
                sharedViewModel.systemBarInsetBottom,
                sharedViewModel.inZoomWindowState
            )
        }
    }

    /**
     * Does nothing until initFloatingButton has created the helper.
     */
    internal fun updateFabVisibility(visible: Boolean) {
        if (sharedViewModel.fabAnimatorHelper != null) {
            sharedViewModel.fabAnimatorHelper!!.changeFloatButtonState(visible)
        }
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val FLIP_FONT = "flip_font"

        /** [isFlipFont]'s lazy, as its Java dispatcher calls it. */
        @JvmStatic
        fun `checkFlipFontEnabled$lambda$1`(activity: MainActivity): Any = activity.isFlipFont
        const val EXTRA_FOLDER = "extra_folder"
        const val STACK_NAME = "MainActivity"
        /**
         * Pager tab indices. The fragment cache uses 2 to 4 so its keys never collide with these.
         */
        const val NOTE_INDEX: kotlin.Int = 0
        const val TODO_INDEX: kotlin.Int = 1
        private const val MAIN_INDEX: kotlin.Int = 2
        private const val DETAIL_INDEX: kotlin.Int = 3
        private const val DETAIL_TODOLIST_INDEX: kotlin.Int = 4
        const val ANIMATION_TIME: Long = 350
        private const val DURATION_300: Long = 300
        private const val DELAY_TIME: Long = 50
        private const val SEAMLESS_OPEN_ANIM_TIME: Long = 500
        private const val CARDINAL_NUMBER_ONE_HUNDRED: kotlin.Int = 100
        private const val TYPE_TEXT_NOTE: kotlin.Int = 0
        private const val TYPE_PAINT_NOTE: kotlin.Int = 1
        private const val ACTION_FINISH_MAIN_ACTIVITY = "com.oplus.note.action.FINISH_MAIN_ACTIVITY"
        private const val KEY_FINISH_MAIN_ACTIVITY_HASH = "com.oplus.note.FINISH_MAIN_ACTIVITY_HASH"
        private const val KEY_FINISH_MAIN_ACTIVITY_TASK_ID = "com.oplus.note.FINISH_MAIN_ACTIVITY_TASK_ID"
        const val WEB_VIEW_COUNT_1: kotlin.Int = 1
        const val WEB_VIEW_COUNT_3: kotlin.Int = 3
        /**
         * Shared across instances. onCreate replaces it and onDestroy clears it, so it reflects
         * the most recently created activity until that one is destroyed.
         */
        @JvmField
        var configurationHelper: ContainerTransformConfigurationHelper? = null

        /**
         * Adds the folder as an extra only when one is given; otherwise the intent just opens the
         * main screen.
         */
        fun createIntent(context: Context, folder: Folder?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            folder?.let {
                intent.putExtra(EXTRA_FOLDER, it)
            }
            return intent
        }

        fun getConfigurationHelper(): ContainerTransformConfigurationHelper? = configurationHelper

        /** The notebook list shows or hides: the mask over the main content fades in or out with it. */
        @JvmStatic
        fun onMaskAnimationChanged(activity: MainActivity, isShow: kotlin.Boolean): Any {
            // The mask stub is inflated on the first change only, so later show or hide calls skip
            // inflation.
            if (activity.binding?.notebookListMaskStub?.isInflated != true) {
                activity.binding?.notebookListMaskStub?.viewStub?.inflate()
            }
            if (isShow) {
                activity.sharedViewModel.fabAnimatorHelper?.maskAnimationAppear(true)
            } else {
                activity.sharedViewModel.fabAnimatorHelper?.maskAnimationDisappear(true)
            }
            return Unit
        }

        /** The old package's data migration finished. */
        @JvmStatic
        fun onMigrateFinished(activity: MainActivity, isFinished: kotlin.Boolean) {
            // Goes through the same guard as the listener set in onCreate, so a call after the
            // activity is finishing or destroyed does nothing.
            activity.onCreateMigrateFinished(isFinished)
        }

        /** The transform guide closed: the note list's tips are refreshed. */
        @JvmStatic
        fun invokeCallback(activity: MainActivity): Any {
            // Refreshes the note list's tips only when MainFragment is added.
            activity.refreshNoteListTips()
            return Unit
        }

        /** A touch handed on to the activity, as the window gives it. */
        @JvmStatic
        fun handleTouch(activity: MainActivity, event: android.view.MotionEvent): Any = activity.dispatchTouchEvent(event)

        /** The database upgrade failure dialog's OK button: the dialog closes itself, nothing else runs. */
        @JvmStatic
        fun onUpgradeFailedDialogClick(dialog: android.content.DialogInterface, which: kotlin.Int) {
            // Only logs which button was pressed.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "upgrade failed dialog button $which")
        }

        /**
         * Replaces the shared helper; any later caller of getConfigurationHelper sees the new
         * value.
         */
        fun setConfigurationHelper(helper: ContainerTransformConfigurationHelper?) {
            configurationHelper = helper
        }
    }
}
