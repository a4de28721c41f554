/*
 * Keeps the UI state that one activity shares with its fragments as LiveData flags and plain
 * fields, and derives two Boolean streams from them: whether the floating button should show and
 * whether user input is enabled. Each derived stream is a MediatorLiveData with ten sources.
 * Whenever one source emits, a rule object runs again over all ten current values. The two rule
 * objects also read twoPane and currentTodoType straight from the view model each time they run.
 * The companion helpers do the same recomputation on a given mediator. Apart from this, the class
 * lazily checks the screenshot package's meta-data and copies backed-up note files on the IO
 * dispatcher.
 */
package com.nearme.note.main

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.MotionEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.logic.MoveFileRunnable
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.FileUtil
import com.nearme.note.util.postValueSafe
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Flags created without an initial value hold null until set, and both rules treat null as "not
 * active". The one exception is isUserInputEnabledWhenRecentDeleteFolder, which must be exactly
 * true.
 */
class ActivitySharedViewModel : ViewModel() {

    /**
     * isDetailEditMode and isDetailOverlayMode block user input only while twoPane is true; in
     * single-pane layout the rule ignores them.
     */
    val isDetailEditMode = MutableLiveData<Boolean>()
    val isDetailOverlayMode = MutableLiveData<Boolean>()
    var noteSelectionMode = MutableLiveData<Boolean>()
    var isSearch = MutableLiveData<Boolean>()
    /**
     * The mutable backing field stays private and is exposed read-only below; it starts at false,
     * so observers get a value at once.
     */
    private val _isOnlyShowingDetail = MutableLiveData<Boolean>(false)
    val isOnlyShowingDetail: LiveData<Boolean> get() = _isOnlyShowingDetail
    private val _isMainActivity = MutableLiveData<Boolean>(false)
    val isMainActivity: LiveData<Boolean> get() = _isMainActivity
    /**
     * isRecentDeleteFolder feeds floatButtonChange, while the separate
     * isUserInputEnabledWhenRecentDeleteFolder feeds isUserInputEnabled, where null or false
     * disables input.
     */
    var isRecentDeleteFolder = MutableLiveData<Boolean>()
    var isUserInputEnabledWhenRecentDeleteFolder = MutableLiveData<Boolean>()
    var noteSelectionModeChangeWithAnim = true
    var isSummaryFolder = MutableLiveData<Boolean>()
    var isCollectionFolder = MutableLiveData<Boolean>()
    var isPaintFolder = MutableLiveData<Boolean>()
    var isNotebookListShow = MutableLiveData<Boolean>()
    var turnToAllNoteFolder = MutableLiveData<Boolean>()
    var bottomMenuParentHeight: Int = 0
    /**
     * A plain field, not LiveData, that both rules read when they run; changing it emits nothing,
     * so a new value takes effect only at the next emission of some source.
     */
    var twoPane: Boolean = false
    var inZoomWindowState = false
        set(value) {
            field = value
        }
    /**
     * When twoPane is true, the value 1 makes floatButtonChange false on tab index 1.
     */
    var currentTodoType: Int = 0
    var skipConfigurationChanged = false
    var isPullingDown = MutableLiveData<Boolean>()
    var kitMotionEvent = MutableLiveData<MotionEvent>()
    val noteMode = MutableLiveData<Boolean>()
    val disableBackAnim = MutableLiveData<Boolean>()
    /**
     * Computed once, on first access, and cached for the life of the view model. It is true only
     * when the screenshot package declares an animation version of 2 or more.
     */
    val isSupportScreenAnimation: Boolean by lazy {
        try {
            val pm = MyApplication.appContext.packageManager
            val applicationInfo = pm.getApplicationInfo(
                PACKAGE_SCREEN_SHOT,
                PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                // getInt returns 0 when the key is absent, which gives false.
                val version = metaData.getInt(NAME_ANIM_VERSION, 0)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "version:$version")

                version >= 2
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "metaData is null")
                false
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "get com.oplus.screenshot e:$e")
            false
        }
    }
    var fabAnimatorHelper: FloatingButtonAnimatorHelper? = null

    /**
     * The setter pushes each new value to fabAnimatorHelper when one is set; a helper assigned
     * later does not get the earlier value from here.
     */
    var systemBarInsetBottom: Int = 0
        set(value) {
            field = value
            fabAnimatorHelper?.systemBarsBottom = value
        }

    var navigationWindowInsetBottom: Int = 0

    var needResetCheckedInfo = false
    var noteRecycledBlock: ((Collection<String>) -> Unit)? = null
    var isSpeechRecording = false
    var storagePermissionDenied = MutableLiveData<Boolean>()
    var checkPermission = MutableLiveData<Boolean>()
    var openPermissionPage = MutableLiveData<Boolean>()
    /**
     * Starts true, unlike most flags here, which start empty.
     */
    val viewPagerScrollStateIdle: MutableLiveData<Boolean> = MutableLiveData(true)

    var currentTabIndex = MutableLiveData<Int>(0)
    val notificationUUID: MutableLiveData<String> = MutableLiveData()
    var todoSelectionMode = MutableLiveData<Boolean>()
    var dragSortMode = MutableLiveData<Boolean>(false)
    /**
     * The setter logs every assignment, including one that repeats the current state.
     */
    var currentNoteAigcState: AIGCState = AIGCState.STATE_IDLE
        set(value) {
            field = value
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "currentNoteAigcState $value")
        }
    var stopAigcRewrite = MutableLiveData(false)
    var enterSelectAnimOnlyAlpha = true
    var isNeedUpdateSearchRes = MutableLiveData<Boolean>()
    var isHideFabFlag = MutableLiveData<Boolean>()
    val shouldHideMainFragment = MutableLiveData<Boolean>()
    var isPaintPluginDownloading = MutableLiveData<Boolean>(false)

    companion object {
        const val TAG = "ActivitySharedViewModel"

        /**
         * A source of isUserInputEnabled changed: the rule runs again over every flag's current
         * value, the changed one included.
         */
        @JvmStatic
        fun updateUserInputEnabled(
            mediator: MediatorLiveData<Boolean>,
            rule: `ActivitySharedViewModel$isUserInputEnabled$zipFunction$1`,
            viewModel: ActivitySharedViewModel,
            value: Boolean?
        ): Any {
            // The value parameter is only logged. The result is rebuilt from the view model's
            // current values, so the changed source must already hold its new value before this
            // call.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "user input source changed: $value")
            // Assigning mediator.value uses LiveData.setValue, so this helper must run on the main
            // thread.
            mediator.value = with(viewModel) {
                rule(
                    noteSelectionMode.value, todoSelectionMode.value, dragSortMode.value, isSearch.value,
                    isUserInputEnabledWhenRecentDeleteFolder.value, isDetailEditMode.value, isDetailOverlayMode.value,
                    isPullingDown.value, isNotebookListShow.value, KitPanelStateManager.isKitPanelAlive().value
                )
            }
            // Returns Unit typed as Any; the useful effect is the mediator update above.
            return Unit
        }

        /**
         * A source of floatButtonChange changed: the rule runs again over every flag's current
         * value, the changed one included.
         */
        @JvmStatic
        fun invokeFloatButtonChange(
            mediator: MediatorLiveData<Boolean>,
            rule: `ActivitySharedViewModel$floatButtonChange$zipFunction$1`,
            viewModel: ActivitySharedViewModel,
            value: Any?
        ): Any {
            // Same contract as updateUserInputEnabled: the value is only logged, and all ten
            // inputs are read back from the view model.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "float button source changed: $value")
            mediator.value = with(viewModel) {
                rule(
                    noteSelectionMode.value, isRecentDeleteFolder.value, isSearch.value, todoSelectionMode.value,
                    dragSortMode.value, currentTabIndex.value, isSummaryFolder.value, isCollectionFolder.value,
                    isNotebookListShow.value, isPaintFolder.value
                )
            }
            return Unit
        }
        // The meta-data key read from the screenshot package by isSupportScreenAnimation.
        private const val NAME_ANIM_VERSION = "screenshotCropAnimVersion"
        private const val PACKAGE_SCREEN_SHOT = "com.oplus.screenshot"
    }

    /**
     * Uses setValue, so it must run on the main thread, unlike setIsNeedUpdateSearchRes.
     */
    fun setIsHideFabFlag(isHideFabFlag: Boolean) {
        this.isHideFabFlag.value = isHideFabFlag
    }

    /**
     * Each call builds a new mediator, so callers should observe one returned instance instead of
     * calling this again. A MediatorLiveData only listens to its sources while it has an active
     * observer. On activation, only sources that already hold a value fire, so the result stays
     * unset until one of them has a value.
     */
    fun floatButtonChange(): LiveData<Boolean> {
        val result = MediatorLiveData<Boolean>()

        // One rule instance is shared by all ten source lambdas below; it holds this view model to
        // read twoPane and currentTodoType.
        val function10 = `ActivitySharedViewModel$floatButtonChange$zipFunction$1`(this)

        // Each lambda puts its own fresh value it into its slot and reads the other nine through
        // .value. The argument order must match the rule's parameter order, or flags would be
        // swapped silently.
        result.addSource(noteSelectionMode) {
            result.value = function10(
                it,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(isRecentDeleteFolder) {
            result.value = function10(
                noteSelectionMode.value,
                it,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(isSearch) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                it,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(todoSelectionMode) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                it,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(dragSortMode) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                it,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        // currentTabIndex is the only Int source; it fills the sixth slot, which the rule compares
        // with 1.
        result.addSource(currentTabIndex) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                it,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(isSummaryFolder) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                it,
                isCollectionFolder.value,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(isCollectionFolder) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                it,
                isNotebookListShow.value,
                isPaintFolder.value
            )
        }

        result.addSource(isNotebookListShow) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                it,
                isPaintFolder.value
            )
        }

        // isNotebookListShow and isPaintFolder are in the last two slots, in that order, matching
        // the rule's final parameters.
        result.addSource(isPaintFolder) {
            result.value = function10(
                noteSelectionMode.value,
                isRecentDeleteFolder.value,
                isSearch.value,
                todoSelectionMode.value,
                dragSortMode.value,
                currentTabIndex.value,
                isSummaryFolder.value,
                isCollectionFolder.value,
                isNotebookListShow.value,
                it
            )
        }

        return result
    }

    /**
     * Built the same way as floatButtonChange, and likewise returns a fresh mediator on every
     * call. Observers get false until isUserInputEnabledWhenRecentDeleteFolder is true and no
     * blocking flag is set.
     */
    fun isUserInputEnabled(): LiveData<Boolean> {
        val mediatorLiveData = MediatorLiveData<Boolean>()

        val function10 = `ActivitySharedViewModel$isUserInputEnabled$zipFunction$1`(this)

        mediatorLiveData.addSource(noteSelectionMode) {
            mediatorLiveData.value = function10(
                it,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(todoSelectionMode) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                it,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(dragSortMode) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                it,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isSearch) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                it,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isUserInputEnabledWhenRecentDeleteFolder) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                it,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isDetailEditMode) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                it,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isDetailOverlayMode) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                it,
                isPullingDown.value,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isPullingDown) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                it,
                isNotebookListShow.value,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        mediatorLiveData.addSource(isNotebookListShow) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                it,
                KitPanelStateManager.isKitPanelAlive().value
            )
        }

        // The kit panel state comes from KitPanelStateManager rather than from this view model,
        // and it fills the tenth slot.
        mediatorLiveData.addSource(KitPanelStateManager.isKitPanelAlive()) {
            mediatorLiveData.value = function10(
                noteSelectionMode.value,
                todoSelectionMode.value,
                dragSortMode.value,
                isSearch.value,
                isUserInputEnabledWhenRecentDeleteFolder.value,
                isDetailEditMode.value,
                isDetailOverlayMode.value,
                isPullingDown.value,
                isNotebookListShow.value,
                it
            )
        }

        return mediatorLiveData
    }

    /**
     * postValue can be called from any thread; the value is applied later on the main thread, and
     * several posts made before that dispatch leave only the last one.
     */
    fun setIsNeedUpdateSearchRes(isNeedUpdateSearchResFlag: Boolean) {
        isNeedUpdateSearchRes.postValue(isNeedUpdateSearchResFlag)
    }

    fun setIsMainActivity(isMainActivity: Boolean) {
        _isMainActivity.value = isMainActivity
    }

    fun setIsOnlyShowingDetail(isOnlyShowingDetail: Boolean) {
        this._isOnlyShowingDetail.value = isOnlyShowingDetail
    }

    fun setShouldHideMainFragment(shouldHideMainFragment: Boolean) {
        this.shouldHideMainFragment.value = shouldHideMainFragment
    }

    /**
     * A null value counts as not in drag sort mode.
     */
    fun isDragSortMode(): Boolean {
        return dragSortMode.value == true
    }

    /**
     * dragSortMode feeds both derived streams, so this call also updates the float button and the
     * input-enabled result.
     */
    fun setDragSortMode(isDragMode: Boolean) {
        dragSortMode.postValueSafe(isDragMode)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isDragMode: $isDragMode")
    }

    /**
     * Sets the value synchronously through setValue, so it must run on the main thread; the
     * derived streams recompute before this returns.
     */
    fun setTodoSelectionMode(isEditMode: Boolean) {
        todoSelectionMode.value = isEditMode
    }

    /**
     * Reads the preference on every call without caching. A missing key gives the default 0, so
     * only a stored 1 means grid mode.
     */
    fun isGridMode(): Boolean {
        val isGridMode = MyApplication.appContext.getSharedPreferences(
            "note_mode",
            Context.MODE_PRIVATE
        ).getInt(
            "home_page_mode",
            0
        ) == 1
        return isGridMode
    }

    /**
     * 将备份的笔记数据搬回去
     */
    fun moveBackUpNoteData() {
        // The coroutine belongs to viewModelScope and is cancelled when the view model is cleared.
        // The move itself runs as one blocking call inside it.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When storage is reported as not enough, nothing is moved and nothing is retried.
                if (!FileUtil.isStorageNotEnough()) {
                    // run() is called directly, so the copy happens on this IO-dispatcher thread
                    // instead of a new thread.
                    MoveFileRunnable(FileUtil.getOldNotePath(), FileUtil.getNotePath()).run()
                }
            }
        }
    }
}

/**
 * The rule of [ActivitySharedViewModel.isUserInputEnabled] over the ten flags it watches, under the
 * name the list's dispatchers give it.
 */
class `ActivitySharedViewModel$isUserInputEnabled$zipFunction$1`(private val viewModel: ActivitySharedViewModel) :
    (Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Boolean?) -> Boolean {
    /**
     * Example: with twoPane false, isUserInputEnabledWhenRecentDeleteFolder true, isDetailEditMode
     * true and every other input null, the result is true. With twoPane true, the same inputs give
     * false.
     */
    override fun invoke(
        noteSelectionMode: Boolean?, todoSelectionMode: Boolean?, todoDragMode: Boolean?, isSearch: Boolean?,
        isUserInputEnabledWhenRecentDeleteFolder: Boolean?, isDetailEditMode: Boolean?, isOverlayMode: Boolean?,
        isPullingDown: Boolean?, isNotebookListShow: Boolean?, isKitShowing: Boolean?
    ): Boolean {
        // Read on each call, so a change to twoPane applies from the next evaluation on.
        val twoPane = viewModel.twoPane
        // isUserInputEnabledWhenRecentDeleteFolder is the only input that must equal true. Every
        // other flag blocks input only when it is exactly true, and null passes.
        return noteSelectionMode != true && todoSelectionMode != true && isSearch != true && isUserInputEnabledWhenRecentDeleteFolder == true && todoDragMode != true && (!twoPane || isDetailEditMode != true) && (!twoPane || isOverlayMode != true) && isPullingDown != true && isNotebookListShow != true && isKitShowing != true
    }
}

/**
 * The rule of [ActivitySharedViewModel.floatButtonChange] over the ten flags it watches, under the
 * name the dispatchers give it.
 */
class `ActivitySharedViewModel$floatButtonChange$zipFunction$1`(private val viewModel: ActivitySharedViewModel) :
    (Boolean?, Boolean?, Boolean?, Boolean?, Boolean?, Int?, Boolean?, Boolean?, Boolean?, Boolean?) -> Boolean {
    /**
     * Example: with tab index 0, the five folder and search flags false, and noteSelected and
     * isNotebookListShow null, the result is true. If isSummaryFolder is still null, the result is
     * false.
     */
    override fun invoke(
        noteSelected: Boolean?, isRecentDeleteFolder: Boolean?, isSearch: Boolean?, todoSelectionMode: Boolean?,
        todoDragMode: Boolean?, tabIndex: Int?, isSummaryFolder: Boolean?, isCollectionFolder: Boolean?,
        isNotebookListShow: Boolean?, isPaintFolder: Boolean?
    ): Boolean {
        val unableForTodoPage = todoSelectionMode == true || todoDragMode == true
                || (viewModel.twoPane && viewModel.currentTodoType == 1)
        // Tab index 1 shows the todo page
        return if (tabIndex == 1) {
            !unableForTodoPage
        } else {
            // Only these five inputs go into the null check; noteSelected and isNotebookListShow
            // may stay null without hiding the button.
            val liveDataList = arrayListOf<Boolean?>().apply {
                add(isSearch)
                add(isRecentDeleteFolder)
                add(isSummaryFolder)
                add(isCollectionFolder)
                add(isPaintFolder)
            }

            // Any of the five still unset, for example before a folder flag is first assigned,
            // forces false.
            val isValueNull = liveDataList.any { it == null }
            // Beyond the null check, the button shows only when none of the seven flags is true.
            !isValueNull && isSearch != true && isRecentDeleteFolder != true && isSummaryFolder != true && isCollectionFolder != true && isNotebookListShow != true && isPaintFolder != true && noteSelected != true
        }
    }
}
