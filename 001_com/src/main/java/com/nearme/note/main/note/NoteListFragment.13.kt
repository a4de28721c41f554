package com.nearme.note.main.note

import android.annotation.SuppressLint
import android.app.Activity
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.animation.doOnEnd
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteSummaryManager
import com.nearme.note.control.list.SearchMenuHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.TBLSdkUtils
import com.nearme.note.util.WaterMark
import com.nearme.note.util.postValueSafe
import com.ixlalor.note.R
import com.oplus.cloudkit.view.InfoNotifyController
import com.oplus.cloudkit.view.SyncGuideManagerWrapper
import com.oplus.note.NoteFileProvider
import com.oplus.note.aigc.model.AIGCState
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.ChosenFolderInfo
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.utils.NoteStatusProviderUtil
import com.oplus.note.view.EmptyContentViewLazyLoader
import com.oplus.richtext.core.utils.RichUiHelper

class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null

    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null
    private var guideManager: SyncGuideManagerWrapper? = null
    private var infoNotifyController: InfoNotifyController? = null
    private var isInRightFadingAnimation = false
    private val viewStubCreateByAi = ViewStubCreateByAi(onCreateByAiClick = {
        NoteLoggers.BASIC.log(3, "NoteListFragment", "onCreateByAi")
        checkAIGCState("shouldCheckAIGCState btn create by ai", null, false) {
            // The new note opens with no local id in the main location, with FOLDER as its source.
            val mainActivity = activity as? MainActivity
            mainActivity?.toNoteViewFragment(
                NO_LOCAL_ID,
                NoteLocation.MAIN,
                false,
                NewNoteSource.FOLDER
            )
        }
    })
    private var loadDataFinished = false
    private var hasBeenSetData = false
    private var isFromSearchClick = false

    private var isIgnoreDiffVersion = false
    private var noteListCountPre = 0
    private var mSyncEnable: Boolean? = null
    private val searchMenuHelper by lazy {
        SearchMenuHelper(this)
    }
    private var searchView: COUISearchViewAnimate? = null
    private val searchViewAnimatorHelper by lazy {
        SearchViewAnimatorHelper()
    }

    private var rightFadeAlphaAnimator: ObjectAnimator? = null

    private val chooseNotebookListener: (ChosenFolderInfo) -> Unit = fun(chosenFolderInfo) {
        initSyncGuideManagerWrapper()
        val currentFolder = noteListViewModel.currentFolder
        // Only an encrypted notebook choice switches the current folder; other choices just
        // re-initialise the sync guide.
        if (chosenFolderInfo.isEncryptNotebook) {
            currentFolder.value = chosenFolderInfo.toFolderDO() as FolderInfo?
        }
    }
    private var recentDelNoteObserver: RecentDelNoteObserver? = null

    @SuppressLint("RestrictedApi")
    private val showSearchSoftInputRunnable = Runnable {
        // The search view may be gone by the time this delayed runnable runs, in which case
        // nothing is shown.
        val view = searchView ?: return@Runnable
        val inputMethodManager = view.context.getSystemService(InputMethodManager::class.java)
        // Falls back to the search view itself when no child holds focus.
        inputMethodManager?.showSoftInput(view.findFocus() ?: view, 0)
    }

    // Shows the first missing permission guide, unless the cloud sync tip card is already shown
    private fun onSyncTipCardChecked(isCloudSyncTipCardShow: Boolean) {
        if (isCloudSyncTipCardShow) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips cloudSyncTipCardShow")
            return
        }
        val context = context ?: return
        // Only one guide is shown, checked in this order: notifications, scheduled alarms,
        // screen-on, overlay. When all are granted the guide is hidden.
        if (!CheckNextAlarmUtils.getNotificationsEnabled(context)) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips Notifications showNotifyGuideView")
            guideManager?.showNotifyGuideView(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getScheduleAlarmEnabled(context)) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips showAlarmGuideView")
            guideManager?.showAlarmGuideView(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getScreenOnEnabled(context)) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips showScreenOnGuideView")
            guideManager?.showScreenOnGuideView(context as Activity, mSyncEnable)
        } else if (!CommonPermissionUtils.getOverlayEnabled(context)) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips showOverlayGuideView")
            guideManager?.showOverlayGuideView(context as Activity, mSyncEnable)
        } else {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPageAndSyncTips hideSyncGuideView")
            guideManager?.hideSyncGuideView()
        }
        // After the permission guides are settled, a cloud-kit diff tip that is already showing in
        // the header hides the sync guide, unless diff versions are ignored.
        if (!isIgnoreDiffVersion) {
            guideManager?.let { manager ->
                val cardController = manager.cloudKitSyncGuidManager?.cardController
                val isDiffTipsShowing = cardController?.let { controller ->
                    NoteLoggers.BASIC.i(
                        "CloudKitCardController",
                        "isCurrentDiffTips:${controller.currentTipsInfo().isDiffTips}  isHeadTipsShowing${controller.isHeadTipsShowing()}"
                    )
                    controller.currentTipsInfo().isDiffTips && controller.isHeadTipsShowing()
                }
                // isDiffTipsShowing is null when there is no card controller, so only a confirmed
                // true hides the guide.
                if (isDiffTipsShowing == true) {
                    guideManager?.hideSyncGuideView()
                }
            }
        }
    }

    private fun registerChooseNotebookListener() {
        notebookAgent.setFolderCreatedListener("NoteListFragment", chooseNotebookListener)
    }

    private fun registerRecentDelNoteObserver(context: Context?) {
        NoteLoggers.BASIC.log(3, "NoteListFragment", "registerRecentDelNoteObserver")
        // The observer is created even without a context, so later code can refer to it; it is
        // registered only when a context is given.
        recentDelNoteObserver = RecentDelNoteObserver(Handler(Looper.getMainLooper()), this)
        context ?: return
        // notifyForDescendants is true, so changes under any child of the status URI are reported
        // too.
        context.contentResolver?.registerContentObserver(
            NoteStatusProviderUtil.statusUri,
            true,
            recentDelNoteObserver!!
        )
    }

    private var preHourFormat = false

    private fun resetHourFormat() {
        val is24HourFormat = DateFormat.is24HourFormat(context)
        // Rows are redrawn only when the 12/24-hour setting changed since the last check; the
        // search adapter is refreshed when search mode is active, otherwise the main list.
        if (preHourFormat != is24HourFormat) {
            preHourFormat = is24HourFormat
            if (sharedViewModel.isSearch().value == true) {
                searchAdapter.notifyDataSetChangedDelegate()
            } else {
                adapter.notifyDataSetChangedDelegate()
            }
        }
    }

    private fun resetMainEmptyPage() {
        NoteLoggers.BASIC.log(3, "NoteListFragment", "resetMainEmptyPage in loader=${emptyContentViewLazyLoader == null}")
        // Nothing is done until the empty view has been inflated; the lazy loader must not be
        // forced here.
        if (emptyContentViewLazyLoader?.emptyContentLazy?.isInitialized() != true) {
            return
        }
        val isRecentDelete = FolderInfo.FOLDER_GUID_RECENT_DELETE == adapter.getCurrentFolder()?.guid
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
        // The empty page decision uses the last known note count, so it can lag behind the adapter
        // until that count is updated.
        val hasRealData = noteListCountPre > 0
        val isSearchMode = sharedViewModel.isSearch().value ?: false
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
        // On an empty list outside the summary folder the create-by-AI entry is made invisible but
        // keeps its layout space.
        if (!hasRealData && !FolderFactory.isSummaryFolder(adapter.getCurrentFolder())) {
            viewStubCreateByAi.createByAiLl?.visibility = View.INVISIBLE
        }
        viewStubCreateByAi.createByAiTv?.text = WaterMark.getSpanMarkTextByOS()
    }

    internal fun resetMainEmptyPageAndSyncTips(hasNotes: Boolean) {
        NoteLoggers.BASIC.log(3, "NoteListFragment",
            "resetMainEmptyPageAndSyncTips cloudSyncTipCardShow $guideManager infoNotifyController$infoNotifyController $context")
        resetMainEmptyPage()
        // The empty page is always reset, but the sync tips need the guide manager, the notify
        // controller and an attached context; any of them missing ends the call here.
        guideManager ?: return
        infoNotifyController ?: return
        context ?: return
        val guid = noteListViewModel.currentFolder.value?.guid
        guid?.let {
            guideManager?.showNoteBookSyncTip(it, mSyncEnable)
        }
        refreshSyncTips(hasNotes)
    }

    private fun restoreNotebookFragmentIfExists() {
        activity?.supportFragmentManager?.let {
            // When the folder dialog is still showing, for example after recreation, the shared
            // state is set so the notebook list is treated as shown again.
            if (notebookAgent.isFolderDialogShowing(it)) {
                sharedViewModel.isNotebookListShow().value = true
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun revokeDragToWeChatPermission(context: Context?) {
        context ?: return
        (noteListViewModel.selectedNotes.value as? Pair<Map<String, RichNoteItem.NoteType>, Boolean>)?.first?.let { map ->
            map.map {
                adapter.getRichNoteWithAttachmentsByLocalId(it.key)
            }.takeIf {
                it.isNotEmpty()
            }?.get(0)?.let { note ->
                val contentUri = NoteFileProvider.createNoteUri(context.applicationContext, note, isAddWaterMark = true)
                contentUri?.let {
                    // A revoke failure is logged and ignored so it cannot crash the fragment.
                    runCatching {
                        context.revokeUriPermission("com.tencent.mm", it, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }.onFailure { e -> NoteLoggers.BASIC.e("NoteListFragment", "revokeUriPermission err ${e.message}") }
                }
            }
        }
    }

    //右侧文字透明度改变
    private fun rightFadeOfFloat() {
        // In right-to-left layouts the label container sits on the right side, so it is the view
        // that fades instead of the list label.
        val rightLabel = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } ?: return

        val rightFadeAlpha = rightFadeAlpha
        // The guard keeps only one fade running; when it ends, doOnEnd re-checks the target alpha
        // and starts another fade if rightFadeAlpha changed meanwhile, so the label always settles
        // on the latest value.
        if (!isInRightFadingAnimation && rightFadeAlpha != rightLabel.alpha) {
            isInRightFadingAnimation = true
            rightFadeAlphaAnimator?.cancel()
            val animator = ObjectAnimator.ofFloat(rightLabel, "alpha", rightLabel.alpha, rightFadeAlpha).apply {
                duration = 100
                doOnEnd {
                    isInRightFadingAnimation = false
                    // The property is read again here because the local copy taken at the start
                    // may be stale once the 100 ms fade finishes.
                    if (rightLabel.alpha != this@NoteListFragment.rightFadeAlpha) {
                        rightFadeOfFloat()
                    }
                }
            }
            animator.start()
            rightFadeAlphaAnimator = animator
        }
    }

    private fun rightFadeVisibility() {
        val rightLabel = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } ?: return
        rightLabel.visibility = if (isSpecialDeviceType()) View.VISIBLE else View.GONE
    }

    private fun saveGroupByPeople(flag: Boolean) {
        // Writes the setting, the live value and the statistics event only when the value actually
        // changes, so repeated calls with the same flag do nothing.
        if (noteListViewModel.isGroupByPeople().value != flag) {
            SortRule.saveGroupByPeople(flag)
            noteListViewModel.isGroupByPeople().value = flag
            StatisticsUtils.setEventGroupPeopleType(context, flag)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun searchViewFocusChangeListener(view: View, hasFocus: Boolean) {
        NoteLoggers.BASIC.log(
            3,
            "NoteListFragment",
            "searchViewFocusChangeListener hasFocus:$hasFocus AigcState:${sharedViewModel.currentNoteAigcState}"
        )
        if (hasFocus) {
            NoteLoggers.BASIC.log(3, "NoteListFragment", "searchViewFocusChangeListener OnFocusChangeListener")
            // When no AIGC task is running, the IME block is removed and the keyboard is shown
            // after 200 ms, giving the search view time to take focus.
            if (sharedViewModel.currentNoteAigcState == AIGCState.STATE_IDLE) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                searchView?.postDelayed(showSearchSoftInputRunnable, 200L)
            } else {
                // While AIGC is busy in two-pane mode, the IME is blocked and the AIGC state check
                // runs; a focus change caused by a search click is ignored once and the flag is
                // cleared.
                if (sharedViewModel.twoPane) {
                    if (isFromSearchClick) {
                        isFromSearchClick = false
                        NoteLoggers.BASIC.log(3, "NoteListFragment", "isFromSearchClick return")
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

    private fun sendSysDragBroadcast(view: View) {
        val intent = Intent("com.oplus.view.DRAGBADGE")
        // The badge status sent to the system drag handler is fixed at 2.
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
        // Marks that the adapter has received data at least once, even when the list is empty.
        hasBeenSetData = true
        adapter.setNoteItems(noteItems, shouldNotifyDataChange)
        binding?.noteEditMenuStubSecondary?.apply {
            // Haptic feedback and vibration on the secondary edit menu follow whether the adapter
            // holds any real notes; an empty list turns both off.
            val newState = this@NoteListFragment.adapter.mRealNoteItems.isNotEmpty()
            NoteLoggers.BASIC.log(3, "NoteListFragment", "setNoteItems adapter.mRealNoteItems.isNotEmpty() = $newState")
            val cacheRealNoteSize = newState
            isHapticFeedbackEnabled = cacheRealNoteSize
            isEnableVibrator = cacheRealNoteSize
        }
        correctSearchViewState()
        // compareAndSet lets only the first load of data run this block; every later call finds
        // false and skips the sync guide setup, the observeTbl call and the broadcast.
        if (RichNoteSummaryManager.isFirstLoadData().compareAndSet(true, false)) {
            // Posted to the view so the guide setup and TBL readiness run after the current layout
            // pass instead of inside adapter updating.
            view?.post {
                initSyncGuideManagerWrapper()
                (activity as? MainActivity)?.observeTbl()
                TBLSdkUtils.getCoreReadyLiveData().postValueSafe(true)
            }
            context?.let {
                CloudSyncTrigger.sendDataChangedBroadcast(it)
            }
        }
    }
}
