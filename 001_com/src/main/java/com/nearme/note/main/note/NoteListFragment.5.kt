package com.nearme.note.main.note

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.SplitScreenDataSyncManager
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.MenuExecutor
import com.nearme.note.main.BaseFragment
import com.nearme.note.setting.SettingPresenter
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.refresh.BounceHandler
import com.nearme.note.view.refresh.DefaultHeader
import com.oplus.cloudkit.util.SyncSwitchStateRepository
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.cloudkit.view.CloudSyncStateAdapter
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * 笔记列表(泛指列表控件用于显示一组笔记的界面)交互逻辑
 */
class NoteListFragment : BaseFragment() {
    private var binding: NoteListBaseBinding? = null
    private var downY: Float = 0f
    var guideManager: CloudKitSyncGuideFacade? = null
    private var mCallBack: BounceCallBack? = null
    private var mDeleteDialog: Dialog? = null
    private var mDialogFactory: DialogFactory? = null
    private var mIsEncryptOrDecrypt: Boolean = false
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var mNoteListHelper: NoteListHelper? = null
    var mSyncEnable: Boolean? = null
    private var moveY: Float = 0f
    /**
     * Back-stack changes can cover or uncover label items, so both edge checks run again.
     */
    private val notebookFragmentBackStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            checkIfFirstItemIsCovered()
            checkIfLastItemIsCovered()
        }
    }

    private fun initNoteBookLabel() {
        // Base父界面初始化笔记本的Label相关布局
        labelAdapter.entrance = binding?.noteEditModeMenuBottomBgOs16?.entrance
        binding?.noteEditModeMenuBottomBgOs16?.leftFade?.apply {
            val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.layoutManager = manager
            labelAdapter.layoutManager = manager
            // Item animations are disabled, so cover checks during layout see final item
            // positions.
            this.itemAnimator = null
            this.adapter = labelAdapter
            // The click is tracked first, and the notebook list opens only if the AIGC state check
            // lets it.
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
                    checkIfFirstItemIsCovered()
                    checkIfLastItemIsCovered()
                }
            })
            // Cover checks run after layout changes, not only on scroll, so fades stay right when
            // items change size without scrolling.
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

    private fun initNoteListHelper() {
        // This bridges helper events to dialogs, folder switching, adapter mode, skins, refresh
        // completion and the encrypt flag.
        val callBack = object : NoteListHelper.CallBack {
            override fun showTips(type: Int, arg: Bundle?) {
                // The dialog factory is created lazily on the first tip, so early callbacks still
                // get a dialog.
                if (mDialogFactory == null) {
                    initDialogFactory()
                }
                val dialog = mDialogFactory?.showDialog(type, arg)
                // A dialog of type 16 is kept as mDeleteDialog. Other dialog types are not kept.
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

                    // Action 2 keeps the scroll position and the deleting/recovering state. Every
                    // other action scrolls to the top, unless the search button started it, and
                    // clears that state.
                    if (action != 2 && !noteListViewModel.isSearchButtonClicked) {
                        //Collapse back to top
                        lifecycleScope.launch {
                            binding?.listView?.delayScrollToTop(0, 200L)
                        }
                        //Restore to the state before entering multi-select, all is disabled
                        noteListViewModel.setDeletingOrRecovering(false)
                    }
                    // The search flag is consumed once per completion and the search is rerun, so
                    // the list reflects the change whatever the action was.
                    noteListViewModel.isSearchButtonClicked = false
                    noteListViewModel.search(sharedViewModel.isSearch().value)

                    // Only actions 1, 3, 4, 6 and 7 are forwarded to the split-screen sync. Other
                    // actions are not mirrored.
                    when (action) {
                        1 -> {
                            // Action 1 also passes the affected note ids to the shared recycle
                            // callback before syncing. A null selection passes null keys.
                            sharedViewModel.noteRecycledBlock?.invoke(selectedNotes?.keys)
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
                    noteListViewModel.search(sharedViewModel.isSearch().value)

                    if (!noteListViewModel.isSearchButtonClicked) {
                        //Collapse back to top
                        lifecycleScope.launch {
                            binding?.listView?.delayScrollToTop(0, 200L)
                        }
                    }
                    noteListViewModel.isSearchButtonClicked = false
                    noteListViewModel.setDeletingOrRecovering(false)
                    // The encrypt/decrypt flag is set through the helper callback before the move.
                    // It is read once and then cleared, so the tip shows only for that move.
                    if (mIsEncryptOrDecrypt) {
                        val targetFolderInfo =
                            notebookAgent.findFolderByName(destFolderGuid)
                        UiHelper.showEncryptOrDecryptTips(
                            context,
                            targetFolderInfo.encrypted == 1,
                            targetFolderInfo.name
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
        mNoteListHelper?.initData(activity, true)
    }

    private fun initRefreshAndPermissionObserver() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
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

    private fun initRefreshView() {
        binding?.notebookLabelContainer?.let { bounceLayout ->
            val mRefreshHeight: Int
            val mRefreshHeaderPaddingTop: Int
            val mRefreshHeaderPaddingBottom: Int
            val mChildViewPaddingTop: Int
            val mMaxDragLength: Int
            // Pull-to-refresh starts disabled here. Only the bounce behaviour and header layout
            // are set up.
            bounceLayout.setRefreshEnable(false)
            bounceLayout.setBounceHandler(BounceHandler(), binding?.noteEditMenuStubSecondary)
            bounceLayout.setEventForwardingHelper(ListEventForwardingHelper())
            val defaultHead = DefaultHeader(bounceLayout.context)
            bounceLayout.setHeaderView(defaultHead, binding?.refreshContainer)
            mCallBack = bounceLayout.setBounceCallBack(object : BounceCallBack {

                override fun refreshCompleted() {}

                override fun startLoadingMore() {}

                override fun startRefresh() {
                    // Starting a refresh posts -1 to notifyDetailSaveData, the same LiveData that
                    // carries switch states.
                    noteViewModel.notifyDetailSaveData.value = -1
                }

                override fun touchEventCallBack(ev: MotionEvent) {
                    val syncState = folderSyncState
                    val isFolderInconsistent =
                        (syncState == null || syncState != 0) && (mSyncEnable != false)
                    if (bounceLayout.checkRefresh() && !isFolderInconsistent) {
                        backToTop()
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "touchEventCallBack -> backToTop")
                        return
                    }

                    when (ev.actionMasked) {
                        MotionEvent.ACTION_MOVE -> {
                            moveY = ev.y
                            // The 50px dead zone stops a tap or small jitter from counting as a
                            // pull. Checking isPullingDown before setting it keeps the LiveData
                            // from firing again on every move event.
                            if (abs(moveY - downY) > 50f &&
                                sharedViewModel.isPullingDown().value != true
                            ) {
                                NoteLoggers.untitledLogger.log(
                                    Log.DEBUG,
                                    TAG,
                                    "set isPullingDown true"
                                )
                                sharedViewModel.isPullingDown().value = true
                            }
                        }

                        // Pointer-up is handled like up and cancel, so lifting a second finger
                        // also ends the pull state and pulls a pending refresh back to the top.
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            sharedViewModel.isPullingDown().value = false
                            if (bounceLayout.checkRefresh()) {
                                backToTop()
                            }
                        }

                        MotionEvent.ACTION_DOWN,
                        MotionEvent.ACTION_POINTER_DOWN -> {
                            // downY is reset on every down, including a second finger, so the 50px
                            // distance is measured from the most recent pointer.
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
            // The maximum drag is the dimension value plus the bottom padding, so drag range grows
            // with the header padding.
            mMaxDragLength = bounceLayout.resources.getDimensionPixelOffset(
                com.ixlalor.note.R.dimen.pull_refresh_down_fragment_max_drag_distance
            ) + mRefreshHeaderPaddingBottom
            mChildViewPaddingTop =
                mRefreshHeight + mRefreshHeaderPaddingTop + oristricLargeTitleHeaderHeight
            val refreshContainerLayoutParams =
                binding?.refreshContainer?.layoutParams as? CoordinatorLayout.LayoutParams
            refreshContainerLayoutParams?.let {
                // Negative margin hides the header, its top padding, the large-title height and
                // the bottom padding above the visible area. For example, with height 100, top
                // padding 20, title 60 and bottom padding 10, the margin is -(180) - 10 = -190.
                it.topMargin = -mChildViewPaddingTop - mRefreshHeaderPaddingBottom
            }
            // Bottom padding is added twice in this threshold. With the numbers above, 100 + 10 +
            // 20 + 10 = 140.
            bounceLayout.setMDragDistanceThreshold(
                mRefreshHeight + mRefreshHeaderPaddingBottom + mRefreshHeaderPaddingTop +
                        mRefreshHeaderPaddingBottom
            )
            bounceLayout.setMMaxDragDistance(mMaxDragLength)
        }
    }

    companion object {
        private const val TAG = "NoteListFragment"

        private fun handleRefreshTips(fragment: NoteListFragment, tipsAndDelay: Pair<String?, Int?>) {
            // The bounce layout is completed after the given delay, or at once when the delay is
            // null. The tips are announced for accessibility straight away, not after the delay.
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
            fragment.binding?.notebookLabelContainer?.setRefreshCompleted()
        }

        private fun handleStoragePermissionDenied(fragment: NoteListFragment, permissionDenied: Boolean) {
            fragment.binding?.notebookLabelContainer?.visibility = View.VISIBLE
            // Sync tips and the parent view stay visible only when the list has notes. When it is
            // empty they are INVISIBLE, so they keep their layout space.
            val isNotEmpty = fragment.adapter.getNoteItemCount() > 0
            val isRecentDeleteFolder =
                FolderInfo.FOLDER_GUID_RECENT_DELETE == fragment.notebookAgent.folderInfo.value?.guid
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
                        "${(isRecentDeleteFolder && isNotEmpty)} , isEditMode() = ${fragment.isEditMode}"
            )

            // The tool navigation shows without animation only in the recent-delete folder with
            // notes in it.
            if (isRecentDeleteFolder && isNotEmpty) {
                fragment.mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(fragment.isEditMode)
            }

            fragment.correctSearchViewState()
            fragment.resetMainEmptyPage()
        }

        private fun handleSyncEnableChanged(fragment: NoteListFragment, enable: Boolean) {
            fragment.mSyncEnable = enable
            fragment.guideManager?.let { guildManager ->
                val context = fragment.context
                // The callback reports the queried switch state through notifyDetailSaveData, and
                // returns this update's enable value as the initial state.
                val callback = object : SyncEnableCallback {
                    override fun onQuerySwitchState(swState: Int) {
                        fragment.noteViewModel.notifyDetailSaveData.value = swState
                    }

                    override fun getInitEnable(): Boolean {
                        return enable
                    }

                }
                // With CloudKit, the query runs only when both a sync guide manager and a context
                // exist. Otherwise it is skipped silently.
                if (guildManager.useCloudKit) {
                    val syncGuideManager = guildManager.syncGuideManager
                    if (syncGuideManager != null && context != null) {
                        SyncSwitchStateRepository.querySyncSwitchState(
                            context,
                            CloudSyncStateAdapter(callback, syncGuideManager)
                        )
                    }
                } else {
                    // The non-CloudKit path passes context even when it is null.
                    SettingPresenter.queryNoteSyncCloudStateTask(context, callback)
                }
            }
        }
    }

}
