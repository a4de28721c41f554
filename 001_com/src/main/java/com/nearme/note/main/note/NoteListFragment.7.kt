package com.nearme.note.main.note

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.AbsListView
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.nearme.note.SwitchFunction1
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.activity.list.NoteItemAnimator
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.richedit.DispatchConsumer1
import com.nearme.note.activity.richedit.RichEditBooleanDispatcher
import com.nearme.note.activity.richedit.RichEditCallbackDispatcher
import com.nearme.note.activity.richedit.RichEditDispatchFunction
import com.nearme.note.activity.richedit.RichEditFunctionDispatcher
import com.nearme.note.activity.richedit.thirdlog.SwitchedLiveDataFunction1
import com.nearme.note.activity.richedit.thirdlog.ThirdLogCallbackRouter
import com.nearme.note.activity.richedit.webview.ListResultFunction
import com.nearme.note.activity.richlist.OnSelectionChangeListener
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.MbaUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.SortRule
import com.nearme.note.util.TodoOfflineGuiderHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.EmptyContentView
import com.oplus.note.view.EmptyContentViewLazyLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null

    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null

    private var isGridMode = false

    private var isSummary = false

    var layoutManager: StaggeredGridLayoutManager? = null

    private var mEmptyContentPageHelper: ImageHelper? = null

    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null

    private var mOS16ToolNavigationBg: View? = null

    private var mPlaceHolderViewHeight = 0

    private var mToolNavigationView: COUINavigationView? = null

    private var mToolNavigationViewSecondary: COUINavigationView? = null

    private var noteModeSwitcher: NoteModeSwitcher? = null

    private var notePlaceHolderView: View? = null

    private var todoGuiderHelper: TodoOfflineGuiderHelper? = null

    private var twoPane = false

    private val editMenuStub by lazy { binding?.noteEditMenuStub?.let { ViewStub(it.context) } }

    private val editMenuStubSecondary by lazy { binding?.noteEditMenuStubSecondary?.let { ViewStub(it.context) } }

    private val onItemSelectedListener: NavigationBarView.OnItemSelectedListener =
        NavigationBarView.OnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.move_item -> {
                    showMoveNoteDialog(null)
                    NoteViewStatistics.updateClickMoveEvent()
                    return@OnItemSelectedListener true
                }

                R.id.export -> {
                    // Export passes whether the list is grouped by people, treating a null value
                    // as not grouped.
                    NoteResourceOperatorProvider.getInstance().exportSelectedItem(activity, viewLifecycleOwner, binding?.root, noteListViewModel.isGroupByPeople.value == true)
                    NoteViewStatistics.updateClickExportEvent()

                    return@OnItemSelectedListener true
                }

                R.id.set_top -> {

                    noteListViewModel.batchSetTop(this.activity, true)
                    // Statistics go to the people-list page when grouped, else to the
                    // single-person page.
                    if (noteListViewModel.isGroupByPeople.value == true) {
                        NoteViewStatistics.clickSetTopPeopleListPage(PARAM_VALUE_PEOPLE_MULTI_CANCEL)
                    } else {
                        NoteViewStatistics.clickSetTopCertainPeoplePage(PARAM_VALUE_PEOPLE_MULTI_CANCEL)
                    }
                    return@OnItemSelectedListener true
                }

                R.id.cancel_set_top -> {

                    noteListViewModel.batchSetTop(this.activity, false)
                    if (noteListViewModel.isGroupByPeople.value == true) {
                        NoteViewStatistics.clickSetTopPeopleListPage(PARAM_VALUE_PEOPLE_DELETE)
                    } else {
                        NoteViewStatistics.clickSetTopCertainPeoplePage(PARAM_VALUE_PEOPLE_DELETE)
                    }
                    return@OnItemSelectedListener true
                }
            }
            // Returning false for any other item tells the navigation view the selection was not
            // handled.
            return@OnItemSelectedListener false
        }

    private fun initToolNavigationMenu() {
        // Inflation runs once; later calls only refresh the move menu state. If either navigation
        // view is still null, both stubs are inflated again.
        if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
            mToolNavigationView = editMenuStub?.inflate() as? COUINavigationView
            mToolNavigationViewSecondary = editMenuStubSecondary?.inflate() as? COUINavigationView
            if (ConfigUtils.isToDoDeprecated()) {
                mOS16ToolNavigationBg = binding?.noteEditMenuStub
            }
            mToolNavigationView?.setOnItemSelectedListener(onItemSelectedListener)
            mToolNavigationViewSecondary?.apply {
                setOnItemSelectedListener(onItemSelectedListener)
                // The secondary tool bar starts hidden; only the primary bar is visible after
                // inflation.
                visibility = View.GONE
            }
            mNavigationAnimatorHelper = NavigationAnimatorHelper(requireContext())
            // The non-null assertions throw if a stub was missing or its inflated view is not a
            // COUINavigationView, since the safe cast leaves the field null.
            mNavigationAnimatorHelper?.initToolNavigationAnimator(mToolNavigationView!!)
            mNavigationAnimatorHelper?.initToolNavigationAnimatorSecondary(mToolNavigationViewSecondary!!)
        }
        updateMoveMenuState()
    }

    private fun initiateAISpaceDragView() {
        // The feature lookup runs on the IO dispatcher and the visibility change returns to Main,
        // because views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {

            val isRLSupported = context?.let { context ->
                AppFeatureHelper.isFeatureSupported(
                    context,
                    "com.oplus.smartsidebar.space.roulette.support",
                    "com.oplus.smartsidebar.space.roulette.support"
                )
            }

            withContext(Dispatchers.Main) {
                // A null result, from a detached fragment, hides the drag view the same as an
                // unsupported feature.
                binding?.aiSpaceDragFubView?.isVisible = isRLSupported == true
            }
        }
    }

    private fun initiateEmptyPage() {
        binding?.appBarStub?.viewStub?.let {
            emptyContentViewLazyLoader = EmptyContentViewLazyLoader(
                it,
                object : EmptyContentView.EmptyContentViewOnClickListener {
                    override fun onSwitch() {
                        // The context null check runs before requireContext, which would throw
                        // once the fragment is detached.
                        if (context != null && EponaModuleChecker.isModuleAvailable(requireContext(), "com.heytap.cloud")) {
                            MbaUtils.showMbaCloudDialog(requireContext())
                        } else {
                            NoteSyncProcess.startCloudSettingActivity(context)
                        }
                    }
                })
        }
        // The empty page is shown only when an image helper has been set; otherwise the lazy view
        // is left unbuilt here.
        mEmptyContentPageHelper?.let { imageHelper ->
            emptyContentViewLazyLoader?.emptyContentLazy?.value?.showPage(imageHelper, "")
        }
    }

    private fun initiateEmptyPageIfNeeded(hasNotes: Boolean) {
        // A null context counts as not agreed, so userNotice is true whenever the fragment is
        // detached.
        val userNotice = !(context != null && PrivacyPolicyHelper.isAgreeUserNotice(context))
        // The empty view is prepared when the list has no notes or the user notice has not been
        // agreed, so a user with notes still sees it until agreeing.
        if (!hasNotes || userNotice) {
            emptyContentViewLazyLoader?.let {
                // 首次创建时标记为笔记页面
                if (!it.emptyContentLazy.isInitialized()) {
                    it.emptyContentLazy.value.setIsNoteFragment(true)
                }
            }
        }
    }

    private fun initiateNoteItemListView(savedInstanceState: Bundle?) {
        isGridMode = sharedViewModel.isGridMode
        noteModeSwitcher = NoteModeSwitcher(binding?.noteEditMenuStubSecondary)

        updateRecyclerViewPadding()
        updateToolbarMenuByMode(isGridMode)
        layoutManager = prepareLayoutManager(this)

        // Grid mode uses the adapter's grid span count; list mode is a single column.
        val spanCount = if (isGridMode) {
            RichNoteListAdapter.gridSpanCount
        } else {
            1
        }

        layoutManager?.spanCount = spanCount
        binding?.noteEditMenuStubSecondary?.layoutManager = layoutManager
        val itemAnimator = NoteItemAnimator()
        binding?.noteEditMenuStubSecondary?.itemAnimator = itemAnimator
        // After each item animation the footer is refreshed, but only in summary mode.
        itemAnimator.setAnimatorListener {
            if (adapter.isSummary) {
                adapter.updateFooterView()
            }
        }
        noteMarginViewModel.refreshPlaceHolderViewHeight(activity)
        // A height not yet published by the view model falls back to 0, giving an empty
        // placeholder.
        var notePlaceHolderHeight = noteMarginViewModel.mNotePlaceHolderViewHeight.value ?: 0
        notePlaceHolderView = View(context)
        notePlaceHolderView?.apply {
            layoutParams = AbsListView.LayoutParams(
                /* width = */AbsListView.LayoutParams.MATCH_PARENT,
                /* height = */notePlaceHolderHeight
            )
            // INVISIBLE rather than GONE keeps the placeholder's height in the layout while
            // drawing nothing.
            visibility = View.INVISIBLE
        }
        // The applied height is remembered so later height updates can be compared against it.
        mPlaceHolderViewHeight = notePlaceHolderHeight
        notePlaceHolderView?.run { adapter.initPlaceHolderView(this) }

        adapter.mQuestionViewHelper = null
        // Adapter mode is 2 for grid and 1 for list, matching the span count chosen above.
        adapter.adapterMode = if (isGridMode) {
            2
        } else {
            1
        }
        adapter.setSelectionChangeListener(object : OnSelectionChangeListener {
            override fun onSelectionChange(count: Int) {
                notifySelectionChange()
            }
        })

        // The checked note is restored only in two-pane mode and only when recreating from saved
        // state, so both list and search adapters highlight the same note.
        if (twoPane) {
            savedInstanceState?.let {
                if (noteViewModel.hasSelectedRichNote()) {
                    val guid = noteViewModel.selectedRichNote?.noteId
                    guid?.let {
                        adapter.checkedGuid = it
                        searchAdapter.checkedGuid = it
                    }
                }
            }
        }
        // The sort rule is set before the adapter is attached, so the first bind already uses the
        // stored order.
        adapter.sortRule = SortRule.readSortRule()
        binding?.noteEditMenuStubSecondary?.adapter = adapter

        adapter.setOnDataLoadedListener { noteViewHolder ->
            NoteLoggers.untitledLogger.d("NoteListFragment", "setOnDataLoadedListener mIsShowHeader=" + adapter.mIsShowHeader)
            todoGuiderHelper?.tryShowNoteGuideTips(noteViewHolder)
        }
        // These flags mark the next list load as coming from init or a folder change, not a user
        // edit.
        noteListViewModel.defaultSelectedFromChoiceFolder = true
        noteListViewModel.changeNoteListByInitOrChangeFolder = true

        binding?.noteEditMenuStubSecondary?.addOnItemTouchListener(object :
            ItemClickHelper({ position -> !adapter.isHeaderView(position) }, false) {
            // Dragging is restricted to API 33 and above by the annotation on this override.
            @RequiresApi(Build.VERSION_CODES.TIRAMISU)
            override fun onDragPress(adp: RecyclerView.Adapter<*>?, view: View, position: Int, vibrate: Boolean) {
                super.onDragPress(adp, view, position, vibrate)
                listItemDrag(adp, view, position, vibrate)
            }
        })
    }

    private fun initiateObservers() {
        notebookAgent.observeFolders(viewLifecycleOwner) { folders ->
            NoteLoggers.untitledLogger.d("NoteListFragment", "initiateObservers: observeNotebooks")
            changeFoldersOfDeleteEncrypt(folders)
        }
        notebookAgent.observeFolderEvents(viewLifecycleOwner, NoteListFolderObserver(this, 0))
        sharedViewModel.currentTabIndex.observe(
            viewLifecycleOwner,
            NoteListIntegerHandler(0, this)
        )
        noteBookViewModel.folders.observe(
            viewLifecycleOwner,
            ListResultFunction(this, 1)
        )
        noteListViewModel.currentFolder.observe(
            viewLifecycleOwner,
            NoteListFolderInfoHandler(0, this)
        )
        noteListViewModel.sortRule.observe(
            viewLifecycleOwner,
            NoteListFunctionAdapter(this, 0)
        )
        noteListViewModel.isGroupByPeople.observe(
            viewLifecycleOwner,
            RichEditFunctionDispatcher(this, 3)
        )
        noteListViewModel.richNoteItemList.observe(
            viewLifecycleOwner,
            RichEditBooleanDispatcher(this, 3)
        )
        noteListViewModel.selectedNotes.observe(
            viewLifecycleOwner,
            SwitchFunction1(this, 5)
        )

        noteListViewModel.isAllNoteSelected.observe(
            viewLifecycleOwner,
            ThirdLogCallbackRouter(this, 2)
        )
        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(
            viewLifecycleOwner,
            SwitchedLiveDataFunction1(this, 2)
        )
        sharedViewModel.noteSelectionMode.observe(
            viewLifecycleOwner,
            DispatchConsumer1(this, 2)
        )
        // A true value left over from an earlier view is reset before observing, so the new
        // observer does not act on it as a fresh request to jump to the all-notes folder.
        if (sharedViewModel.turnToAllNoteFolder.value == true) {
            sharedViewModel.turnToAllNoteFolder.value = false
        }
        sharedViewModel.turnToAllNoteFolder.observe(
            viewLifecycleOwner,
            RichEditCallbackDispatcher(this, 4)
        )
        // The detail save counter is reset to 0 before observers attach to view pager state.
        noteViewModel.notifyDetailSaveData.value = 0
        sharedViewModel.viewPagerScrollStateIdle.observe(
            viewLifecycleOwner,
            RichEditDispatchFunction(this, 2)
        )

        sharedViewModel.noteMode.observe(
            viewLifecycleOwner,
            NoteListBooleanHandler(1, this)
        )
        lifecycleScope.launch(Dispatchers.IO) {
        }
    }

}
