package com.nearme.note.activity.richedit

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.activity.list.ItemClickHelper
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.NoteSearchAdapterInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo

class QuickNoteListFragment : BaseFragment()  {
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var isSwitchGrideModing = false
    private var mIsAnimating = false
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null
    private var mSelectItemSize = 0
    private var isGridMode = false
    private var noteModeSwitcher: NoteModeSwitcher? = null
    private var searchPlaceHolderView: View? = null
    private var refreshRunnable: Runnable? = null
    private var behavior: PrimaryTitleBehavior? = null
    private var isCurrentFolderFirstInit = false
    private var isSelectionModeFirstInit = true

    private var binding : QuickNoteListBinding?=null


    private fun initiateObservers() {
        // 监听文件夹变化
        noteListViewModel.folders.observe(viewLifecycleOwner, Observer {
            NoteLoggers.logger.log(3, "QuickNoteListFragment", "folder  observe noteListViewModel.folders")

            // The first folder is chosen only when the list has folders and no folder has been
            // chosen yet. An empty list leaves the current folder null.
            if (it.isNotEmpty() && noteListViewModel.currentFolder.value == null) {
                val newFolder = it[0]
                val folderInfo = newFolder.parseToFolderInfo(context, newFolder)
                noteListViewModel.currentFolder.value = folderInfo
            }
        })

        noteListViewModel.currentFolder.observe(viewLifecycleOwner, Observer {
            NoteLoggers.logger.log(3, "QuickNoteListFragment", "folder  observe noteListViewModel.currentFolder")
            // This flag is set to false right below and is never set to true in this file, so the
            // title and menu are always updated here unless other code sets it.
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

            // The adapter folder and checked items are reset only when the guid or name differs,
            // or when no folder has been set yet. A repeat emission of the same folder keeps the
            // current selection.
            if (lastFolder == null || newFolder.guid != lastFolder.guid || newFolder.name != lastFolder.name) {
                NoteLoggers.logger.log(4, "QuickNoteListFragment", "folder has changed.")

                adapter.setCurrentFolder(newFolder.toFolder())
                resetCheckedInfo()
            }

            // For the recently deleted folder, the folder is set on the adapter again even if it
            // did not change. The tool menus are created first if needed, because the `!!` calls
            // below would throw on null views.
            if (isRecentFolder) {
                adapter.setCurrentFolder(newFolder.toFolder())
                if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
                    initToolNavigationMenu()
                }
                mToolNavigationView!!.inflateMenu(R.menu.menu_note_all_delete)
                mToolNavigationViewSecondary!!.inflateMenu(R.menu.menu_note_delete_list_edit)
                NoteLoggers.logger.log(
                    4,
                    "QuickNoteListFragment",
                    "NavigationAnimatorHelper currentFolder.observe: ${isEditMode()}"
                )

                mNavigationAnimatorHelper?.showToolNavigationWithoutAnim(isEditMode())
                sharedViewModel.isRecentDeleteFolder.value = true
            } else {
                sharedViewModel.isRecentDeleteFolder.value = false
                // In edit mode the tool navigation stays visible when leaving the recently deleted
                // folder. It is hidden only outside edit mode.
                if (!isEditMode()) {
                    mNavigationAnimatorHelper?.hideToolNavigationWithoutAnim()
                }
            }
            // Every folder emission scrolls back to the top, including one that only repeats the
            // current folder.
            layoutManager?.scrollToPositionWithOffset(0, 0)
            resetMainEmptyPage()
        })

        noteListViewModel.sortRule.observe(viewLifecycleOwner, Observer {
            noteViewModel.sortRuleChanged.value = it
            NoteLoggers.logger.log(3, "QuickNoteListFragment", "sortRule.observe( sortRule : $it )")
            updateToolbarMenuBySortRule(it)
        })

        // Refreshes are spaced at least 250 ms apart; a pending refresh is replaced by the newest list.
        var mStartTime = SystemClock.elapsedRealtime()
        noteListViewModel.richNoteItemList.observe(viewLifecycleOwner, Observer {
            binding?.noteEditMenuStub?.apply {
                // Drops a refresh that is still waiting, so only the newest list is shown and a
                // burst of emissions ends in a single refreshData call.
                refreshRunnable?.let { removeCallbacks(it) }
                val task = Runnable {
                    NoteLoggers.logger.log(
                        3,
                        "QuickNoteListFragment",
                        "noteListViewModel.richNoteItemList.observe refreshData start"

                    )

                    // The timer restarts when the refresh actually runs, not when it is scheduled,
                    // so the 250 ms spacing is measured between real refreshes.
                    mStartTime = SystemClock.elapsedRealtime()

                    refreshData(it)
                }
                refreshRunnable = task
                // The delay is 250 ms minus the time since the last refresh ran. For example, 100
                // ms after a refresh the task waits 150 ms, and 400 ms after it gives -150, so the
                // task is posted with no delay.
                val timeInterval = 250L - (SystemClock.elapsedRealtime() - mStartTime)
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

        })
        noteListViewModel.initRichNoteItemListObserve(viewLifecycleOwner)
        noteListViewModel.selectedNotes.observe(viewLifecycleOwner, Observer {
            // An emission is ignored unless both parts of the pair are non-null. That is why the
            // `!!` calls below cannot throw.
            if (it.first != null && it.second != null) {
                mSelectItemSize = it.first!!.size
                // The title count is not updated while an animation runs or while notes are being
                // deleted or recovered. The menu state below is still updated in those cases.
                if (!mIsAnimating && !noteListViewModel.isDeletingOrRecovering()) {
                    correctTitleInfo(mSelectItemSize, isEditMode())
                }
                val selectSize = it.first!!.size

                correctNavigationViewMenuState(selectSize, it.second!!)
            }
        })

        noteListViewModel.isAllNoteSelected.observe(viewLifecycleOwner, Observer {
            correctToolbarSelect()
            correctDialogShow()
        })

        noteMarginViewModel.mNotePlaceHolderViewHeight.observe(viewLifecycleOwner) {
            adapter.updatePlaceHolderViewHeight(it)
        }

        sharedViewModel.noteSelectionMode.observe(viewLifecycleOwner, Observer {
            // Entering selection mode clears the first-init flag, so it is never skipped. Only a
            // first emission of false returns early, which avoids a leave animation when the view
            // first appears.
            if (it) {
                isSelectionModeFirstInit = false
            }
            if (isSelectionModeFirstInit) {
                isSelectionModeFirstInit = false
                return@Observer
            }
            // The menus may not exist yet when selection mode first changes, so they are created
            // before any animated update.
            if (mToolNavigationView == null || mToolNavigationViewSecondary == null) {
                initToolNavigationMenu()
            }
            updateNavigationViewMenuWithAnim(it)
            updateBehavior(it)
            toolbarAnimation()
            titleAnimation()
            if (it) {
                adapter.enterSelectionMode()
                refreshCheckBox(MenuMultiSelectHelper.MenuMode.ENTER)
                // Selection changes are announced only when a selection list already exists.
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

        noteViewModel.notifyDetailSaveData.value = 0
        sharedViewModel.viewPagerScrollStateIdle.observe(viewLifecycleOwner, Observer { idle ->

            val isNotEmpty = (noteListViewModel.currentFolder.value?.notesCount ?: 0) > 0
            val isSearch = sharedViewModel.isSearch.value ?: false
            if (idle) {
                // Title scaling is allowed only while the pager is idle, the current folder has at
                // least one note, and no search is active. A null note count counts as empty.
                behavior?.scaleEnable = isNotEmpty && !isSearch
                if (sharedViewModel.currentTabIndex.value == 0) {
                    if (behavior?.scaleEnable == true && behavior?.hasPrimaryTitle() == false) {
                        behavior?.updateToolbar()
                    }
                }
            } else {
                behavior?.scaleEnable = false
            }
        })

        sharedViewModel.noteMode.observe(viewLifecycleOwner, Observer { isGrid ->
            NoteLoggers.logger.log(
                3,
                "QuickNoteListFragment",
                "initiateObservers noteMode = isGridMode : $isGridMode ; isGrid = $isGrid"
            )
            // The switch runs only when the mode really changes. isSwitchGrideModing stays true
            // until the layout animation callback finishes.
            if (isGridMode != isGrid) {
                isSwitchGrideModing = true

                noteModeSwitcher?.beginSwitchModeDelayedLayoutAnimation(isGrid) {
                    updateRecyclerViewPadding()
                    if (isGrid) {
                        behavior?.updateToolbar()
                    }
                    isSwitchGrideModing = false
                }
                // isGridMode is updated right away, not in the callback. A repeat emission during
                // the animation therefore does not start a second switch.
                isGridMode = isGrid
            }
        })
    }

    private fun initiateSearchViewAdapter() {
        searchPlaceHolderView = View(context)
            .apply {
                // The placeholder starts with zero height and invisible, so it takes no space
                // until its height is changed.
                layoutParams = AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
                )
                visibility = View.INVISIBLE
            }

        searchAdapter.addPlaceHolderView(searchPlaceHolderView!!)

        binding?.noteList?.noSearchResultLottie?.apply {
            adapter = this@QuickNoteListFragment.searchAdapter
            layoutManager = LinearLayoutManager(context)
            addOnItemTouchListener(object : ItemClickHelper() {
                override fun onItemClick(
                    adapter: RecyclerView.Adapter<*>,
                    view: View,
                    position: Int
                ) {
                    // Clicks go through only for adapters that implement the search interface, and
                    // header rows are ignored.
                    if (adapter !is NoteSearchAdapterInterface) {
                        return
                    }
                    val searchAdapter =
                        adapter as NoteSearchAdapterInterface
                    if (searchAdapter.isHeaderView(position)) {
                        return
                    }
                    // A position with no bound NoteViewHolder is logged and dropped, so a note is
                    // never opened without a visible row.
                    val noteViewHolder: NoteViewHolder = binding?.noteList?.noSearchResultLottie?.findViewHolderForLayoutPosition(position) as? NoteViewHolder
                    ?: run{
                        NoteLoggers.logger.log(6, "QuickNoteListFragment", "Invalid holder, position is$position")
                        return
                    }
                    val clickItemGuid = searchAdapter.getClickItemGuid(position)

                    // Rapid repeat clicks and items with an empty guid are dropped before the
                    // checked info is updated and the note is opened.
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


}
