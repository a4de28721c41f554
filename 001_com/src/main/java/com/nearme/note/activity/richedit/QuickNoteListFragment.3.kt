package com.nearme.note.activity.richedit

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.FrameLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.nearme.note.activity.list.NoteItemAnimator
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import com.nearme.note.activity.richlist.OnSelectionChangeListener
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.SortRule
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.nearme.note.view.refresh.BounceHandler
import com.nearme.note.view.refresh.DefaultHeader
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.EmptyContentView
import com.oplus.note.view.EmptyContentViewLazyLoader
import kotlin.math.abs

class QuickNoteListFragment : BaseFragment() {

    // Toolbar
    private var behavior: PrimaryTitleBehavior? = null

    // Views
    var binding: QuickNoteListBinding? = null
    private val editMenuStub: Lazy<ViewStub?>
    private val editMenuStubSecondary: Lazy<ViewStub?>
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var notePlaceHolderView: View? = null
    private val onItemSelectedListener: NavigationBarView.OnItemSelectedListener

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var noteModeSwitcher: NoteModeSwitcher? = null
    private var mCallBack: BounceCallBack? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var guideManager: CloudKitSyncGuideFacade? = null
    private var mEmptyContentPageHelper: ImageHelper? = null
    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null

    // State
    private var isGridMode = false
    private var twoPane = false
    private var preCheckedGuid: String? = null
    private var cloudSyncState = 0
    private var downY = 0f
    private var moveY = 0f

    companion object {
        fun newInstance(folderName: String?, folderGuid: String?): QuickNoteListFragment =
            QuickNoteListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FOLDER_GUID, folderGuid)
                    putString(ARG_FOLDER, folderName)
                }
            }

        private const val ARG_FOLDER = "note_folder"
        private const val ARG_FOLDER_GUID = "note_folder_guid"
    }

    private fun initRefreshView() {
        var syncListener: CloudKitSyncGuidManager.SyncFinishListener? = null
        binding?.apply {
            folderNotePullRefreshView?.apply {
                setRefreshEnable(false)
                setBounceHandler(BounceHandler(), getChildAt(0))
                setEventForwardingHelper(EventForwardingHelper())
                setHeaderView(DefaultHeader(context), binding?.folderRotateView)
                mCallBack = setBounceCallBack(object : BounceCallBack {
                    override fun touchEventCallBack(motionEvent: MotionEvent) {
                        when (motionEvent.actionMasked) {
                            // A second finger going down also resets the start point, so the
                            // distance is measured from the newest touch.
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                                downY = motionEvent.y
                            }

                            MotionEvent.ACTION_MOVE -> {
                                moveY = motionEvent.y
                                // The 50 px dead zone keeps small jitters from counting as a pull,
                                // and the isPullingDown check means the flag is set once per
                                // gesture rather than on every move event.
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
                                // Any end of the gesture, including a cancel or a second finger
                                // lifting, clears the pulling flag so it cannot stay stuck at
                                // true.
                                sharedViewModel.isPullingDown.setValue(false)
                            }
                        }
                    }

                    override fun refreshCompleted() {
                        correctSearchViewState()
                    }

                    override fun startRefresh() {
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
                // The maximum drag is the configured drag distance plus the header's bottom
                // padding, so the header can be pulled fully into view.
                val dimensionPixelOffset4 = resources.getDimensionPixelOffset(
                    R.dimen.pull_refresh_down_fragment_max_drag_distance
                ) + dimensionPixelOffset2

                val totalHeight = dimensionPixelSize +
                        dimensionPixelOffset +
                        dimensionPixelOffset3

                (binding?.folderRotateView?.layoutParams as FrameLayout.LayoutParams?)?.apply {
                    // The header sits above the list by its own height plus the bottom padding, so
                    // it stays hidden until the list is dragged down.
                    topMargin = -totalHeight - dimensionPixelOffset2
                }

                // The bottom padding is counted twice here, once for the space under the header
                // and once for the offset applied to its top margin.
                val dragDistanceThreshold =
                    dimensionPixelSize + dimensionPixelOffset2 + dimensionPixelOffset + dimensionPixelOffset2

                setMDragDistanceThreshold(dragDistanceThreshold)
                setMMaxDragDistance(dimensionPixelOffset4)
            }
        }
        if (ConfigUtils.isUseCloudKit()) {
            syncListener =
                object : CloudKitSyncGuidManager.SyncFinishListener {
                    override fun onSyncFinish(cloudKitSyncStatus: CloudKitSyncStatus) {
                        // Refresh completion is posted with no tip and a 300 ms delay once cloud
                        // sync ends.
                        noteListViewModel.completeRefreshWithTipsAndDelay
                            .setValue(null to 300)
                    }

                    override fun onSyncFinishSubtitleChange() {
                    }

                    override fun onSyncing() {
                    }
                }
        }
        // The sync guide is only built when the CloudKit path supplied a listener, so guideManager
        // stays null otherwise.
        syncListener?.let { listener ->
            guideManager =
                CloudKitSyncGuideFacade(this@QuickNoteListFragment, null, true, null, listener)
        }
        // The context check runs first so requireContext cannot throw once the fragment is
        // detached.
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
                            // The callback can arrive after the fragment is detached, where
                            // requireContext throws; that exception is swallowed and
                            // cloudSyncState is left unchanged.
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
        // The switch state is checked once before the receiver is registered, so the view starts
        // from the current state and then follows broadcasts.
        noteSyncProcess?.checkSyncSwitchStateTask()
        noteSyncProcess?.registerStateReceiver()
    }

    private fun initToolNavigationMenu() {
        mToolNavigationView = editMenuStub.value?.inflate() as? COUINavigationView
        mToolNavigationViewSecondary =
            editMenuStubSecondary.value?.inflate() as? COUINavigationView
        mToolNavigationView?.setOnItemSelectedListener(onItemSelectedListener)
        mToolNavigationViewSecondary?.let {
            it.setOnItemSelectedListener(onItemSelectedListener)
            // The secondary menu starts hidden and only the primary one is shown by default.
            it.visibility = View.GONE
        }
        val navigationAnimatorHelper = NavigationAnimatorHelper(requireContext())
        mNavigationAnimatorHelper = navigationAnimatorHelper
        // Both stubs must inflate to COUINavigationView, because the animator setup dereferences
        // them with !!.
        navigationAnimatorHelper.initToolNavigationAnimator(mToolNavigationView!!)
        mNavigationAnimatorHelper?.initToolNavigationAnimatorSecondary(mToolNavigationViewSecondary!!)
    }

    private fun initiateEmptyPage() {
        mEmptyContentPageHelper = ImageHelper(requireActivity())
        binding?.backgroundMaskContainer?.viewStub?.let {
            emptyContentViewLazyLoader =
                EmptyContentViewLazyLoader(it, object : EmptyContentView.EmptyContentOnClickListener {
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
            // Reading the lazy value here forces the empty view to be created so it can get the
            // image helper.
            emptyContentViewLazyLoader?.emptyContentLazy?.value?.initImageHelper(it, "")
        }
    }

    private fun initiateEmptyPageIfNeeded(hasNotes: Boolean) {
        // The empty page is also prepared when the user notice has not been agreed, even if notes
        // exist.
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
        // Quick notes always start in list mode, so the span count below is always 1 and the
        // adapter mode is 1.
        isGridMode = false
        noteModeSwitcher = NoteModeSwitcher(binding?.noteEditMenuStub)
        updateRecyclerViewPadding()
        updateToolbarMenuByMode(isGridMode)
        layoutManager = object : NoteStaggeredGridLayoutManager(1, 1) {
            override fun canScrollVertically(): Boolean {
                // Vertical scrolling is blocked while a pull refresh runs so the list cannot move
                // under the header.
                return binding?.folderNotePullRefreshView?.isRefreshing == false && super.canScrollVertically()
            }
        }
        layoutManager?.spanCount = if (isGridMode) {
            RichNoteListAdapter.getGridSpanCount()
        } else {
            1
        }
        binding?.noteEditMenuStub?.layoutManager = layoutManager
        val noteItemAnimator = NoteItemAnimator()
        binding?.noteEditMenuStub?.itemAnimator = noteItemAnimator

        noteItemAnimator.setAnimatorListener {
            val hasNotes = adapter.getNoteItemCount() > 0
            // The toolbar is updated after item animations when scaling is on, or when the list
            // has become empty.
            if (behavior?.scaleEnable == true || !hasNotes) {
                behavior?.updateToolbar()
            }
        }
        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(viewLifecycleOwner) {
            adapter.updatePlaceHolderViewHeight(it)
        }
        binding?.appBarLayout?.let {
            // The header height is read in a post because it is only measured after layout.
            it.post {
                noteMarginViewModel.folderHeaderHeight = it.height
            }
        }
        // The placeholder height is the default top margin plus the list top padding, so the first
        // item starts below the title bar.
        val notePlaceHolderViewHeight = noteMarginViewModel.mMarginTopDefault +
                resources.getDimensionPixelOffset(R.dimen.note_list_padding_top)
        notePlaceHolderView = View(context).also {
            it.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                notePlaceHolderViewHeight
            )
            // The placeholder takes up space but stays invisible.
            it.visibility = View.INVISIBLE
        }
        adapter.let {
            it.initPlaceHolder(notePlaceHolderView!!)
            it.setQuickNote(true)
            it.setAdapterMode(if (isGridMode) 2 else 1)
            it.setSelectionChangeListener(object : OnSelectionChangeListener {
                override fun onSelectionChange(count: Int) {
                    notifySelectionChange()
                }
            })
            // The checked note is only restored in two-pane mode after recreation, and only when a
            // guid was saved.
            if (twoPane && savedInstanceState != null && noteListViewModel.checkedGuid.isNotEmpty()) {
                it.setCheckedGuid(noteListViewModel.checkedGuid)
                preCheckedGuid = noteListViewModel.checkedGuid
            }
            it.setSortRule(SortRule.readSortRule())
        }
        binding?.noteEditMenuStub?.adapter = adapter
        // Touches on header positions are ignored, so the placeholder cannot be treated as a note.
        binding?.noteEditMenuStub?.addOnItemTouchListener(
            NoteItemTouchListener(this) { position ->
                !adapter.isHeaderView(position)
            }
        )
    }

}
