package com.nearme.note.main.note

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.activity.list.NoteItemAnimator
import com.nearme.note.activity.list.NoteListUpdateCallback
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.richlist.RichNoteDiffCallBack
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.UIConfigMonitor
import com.nearme.note.thirdlog.AIGCCollectManager
import com.nearme.note.util.refreshCard
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.note.databinding.NoteListFragmentBinding
import com.oplus.note.logger.AppLogger
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.scenecard.todo.ui.animation.HighlightSmoothScroller
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var twoPane = false

    private var binding: NoteListFragmentBinding? = null

    private var noteModeSwitcher: NoteModeSwitcher? = null

    private var behavior: PrimaryTitleBehavior? = null

    private var noteListCountPre = 0

    private var isGridMode = false

    private var mIsFirstLoadNoteList = false

    private var localId: String? = null

    private var needRefreshList = false

    private var isSwitchGrideModing = false

    private var tempNotes: List<RichNoteItem>? = null

    private var isSortAnimateRunning = false

    var layoutManager: StaggeredGridLayoutManager? = null

    private var changeSort = false

    private var loadDataFinished = false

    private var isSyncing = false

    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null

    internal fun updateNoteList(noteItems: List<RichNoteItem>, from: String) {
        val logger = AppLogger.DEFAULT
        logger.log(3, TAG, "updateNoteList: size=${noteItems.size}, from=$from")
        // While the layout is switching between grid and list, the update is dropped and only
        // flagged, so the list must be reloaded once the switch ends.
        if (isSwitchGrideModing) {
            needRefreshList = true
            logger.logMessage(TAG, "switching grid mode, return")
            return
        }
        initInfoNotifyControllerWrapper()
        // An empty result after an empty previous result skips diffing and animation entirely and
        // just clears the list; noteListCountPre stays 0 so the next empty update takes this path
        // again.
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
            val folderInfo = androidx.appsearch.app.c.a(this) as FolderInfo?
            refreshCard(context, null, folderInfo?.guid, false)
            resetMainEmptyPage()
            setNoteItems(ArrayList(), true)
            return
        }
        // A folder picked from the folder chooser starts at the top with the title expanded; the
        // flag is consumed here so later updates keep the scroll position.
        if (noteListViewModel.isChangeFolderFromChoiceFolder) {
            layoutManager?.scrollToPositionWithOffset(0, 0)
            behavior?.expandPrimaryTitle()
            noteListViewModel.isChangeFolderFromChoiceFolder = false
        }
        // Recorded before any early return below, so a non-empty update followed by an empty one
        // still goes through the full path instead of the shortcut above.
        noteListCountPre = noteItems.size
        val list = noteItems.toMutableList()
        logger.log(
            3, TAG,
            "richNoteItemList changed noteItems size=${list.size}, changeSort=$changeSort ,folderInitOrChange=" +
                noteListViewModel.changeNoteListByInitOrChangeFolder
        )
        loadDataFinished = true
        // Selection info is recalculated against the new list first; if nothing is left to select,
        // edit mode is closed.
        if (adapter.inSelectionMode()) {
            adapter.recalculateSelectionInfo(list)
            if (list.size == 0) {
                exitEditMode()
            }
        }
        val speechInsertingList = noteListViewModel.speechInsertingList
        // Notes with running speech or AIGC work are added to the list handed to the diff
        // callback.
        speechInsertingList.addAll(AIGCCollectManager.getInstance().getAllExecuteNoteId())
        logger.log(3, TAG, "richNoteItemList observe noNeedRefreshList=$speechInsertingList")
        // Only real note entries (view type 1) are counted.
        val noteCount = list.count { it.viewType == 1 }
        val isSearch = sharedViewModel.isSearch.value == true
        if (list.isNotEmpty()) {
            val isCheckedItemExist = refreshDetailFragmentIfNeed(list, speechInsertingList)
            AppLogger.DEFAULT.log(3, TAG, "isCheckedItemExist=$isCheckedItemExist")
            if (twoPane && !isSearch && noteViewModel.hasSelectedRichNote() && !isCheckedItemExist) {
                resetCheckedInfo()
            }
        } else if (!isSearch) {
            resetCheckedInfo()
        }
        noteViewModel.noteCount.value = noteCount
        val localId = this.localId
        // A pending note id is resolved to its position now, but scrolling waits 100 ms so the new
        // items are laid out first.
        if (localId != null) {
            val positionByGuid = getPositionByGuid(localId)
            binding?.noteList?.postDelayed({ updateNoteListAfterDelay(positionByGuid, this) }, 100L)
        }
        if (FolderFactory.isRecentDeleteFolder(notebookAgent.getCurrentFolder()) && !isEditMode()) {
            if (noteCount == 0) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else if (sharedViewModel.isSearch.value != true) {
                mToolNavigationView?.visibility = View.VISIBLE
            }
            setOS16BottomMenuBgSameToNav()
        }
        // While a sort change is animating, only the newest list is kept in tempNotes and the rest
        // of this update is skipped; a later sort animation starts only after the current one
        // finishes.
        if (changeSort) {
            // A running sort animation keeps the latest list until it ends.
            if (isSortAnimateRunning) {
                tempNotes = list
                return
            }
            isSortAnimateRunning = true
            noteModeSwitcher?.beginSwitchSortDelayedLayoutAnimation(
                noteListViewModel.sortRule.value ?: 1,
                SortAnimationEndTask(this, list)
            )
            return
        }
        // Example: with 3 topped notes the separator goes in at index 3, after the topped block.
        // Grid mode has no separator.
        if (!isGridMode) {
            // The list mode inserts a separator item right after the topped notes.
            val toppedCount = list.filter { it.topTime > 0L }.size
            AppLogger.DEFAULT.log(3, TAG, "isGridMode count:$toppedCount")
            list.add(toppedCount, RichNoteItem(9))
        }
        adapter.setRealTotalNotes(list)
        if (NoteFeatureUtil.getIsFirstInApp()) {
            NoteFeatureUtil.setCurrentFolderHasHighOnlyFirst(calIsHigherVersion())
        } else {
            NoteFeatureUtil.setCurrentFolderHasHighOnlyFirst(false)
        }
        // In multi-window with an open folding screen the list is replaced without diffing or
        // per-item animation.
        if (isInMultiWindowMode() && UIConfigMonitor.isFoldingModeOpen(activity)) {
            if (isGridMode) {
                setNoteItems(list, true)
            } else {
                val toppedList = handleDataToppedStatus(list, false)
                setNoteItems(if (noteListViewModel.isGroupByPeople.value != true) toppedList else list, true)
            }
        } else if (list.size <= 1000 && adapter.noteItemCount <= 1000) {
            // Pending item animations are finished and the animator is marked for a folder change
            // before the new diff is dispatched; the flag is cleared so only this update counts as
            // the change.
            if (noteListViewModel.changeNoteListByInitOrChangeFolder) {
                val animator = binding?.noteList?.itemAnimator as? NoteItemAnimator
                animator?.endAnimations()
                animator?.changeFolder = true
                noteListViewModel.changeNoteListByInitOrChangeFolder = false
            }
            if (isGridMode) {
                val back = RichNoteDiffCallBack(adapter.noteItems, list, speechInsertingList)
                back.gridMode = true
                back.sortRule = adapter.sortRule
                // In grid mode the adapter data is replaced before the diff is dispatched.
                val result = DiffUtil.calculateDiff(back, true)
                setNoteItems(list, false)
                result.dispatchUpdatesTo(NoteListUpdateCallback(adapter, adapter.getHeaderCount()))
            } else {
                // When grouping by people, the list without topped handling is used.
                val toppedList = handleDataToppedStatus(list, false)
                val newList = if (noteListViewModel.isGroupByPeople.value != true) toppedList else list
                val back = RichNoteDiffCallBack(adapter.noteItems, newList, speechInsertingList)
                back.gridMode = false
                back.sortRule = adapter.sortRule
                val result = DiffUtil.calculateDiff(back, true)
                // In list mode the diff is dispatched first, then the items are replaced. The old
                // adapter items are captured in between so a topped-state change can be detected.
                result.dispatchUpdatesTo(NoteListUpdateCallback(adapter, adapter.getHeaderCount()))
                val adapterNoteItems = adapter.getAdapterNoteItems()
                setNoteItems(newList, true)
                val topStateChanged = checkTopStateChange(adapterNoteItems, adapter.getAdapterNoteItems())
                AppLogger.DEFAULT.log(3, TAG, "topStateChanged:$topStateChanged isSyncing:$isSyncing")
                if (topStateChanged) {
                    (binding?.noteList?.itemAnimator as NoteItemAnimator).toppedHeader = true
                }
                // The topped and other header rows are rebound, since their content depends on the
                // new topped set; -1 means the header is absent.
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
        val folderInfo = androidx.appsearch.app.c.a(this) as FolderInfo?
        refreshCard(context, null, folderInfo?.guid, false)
        AppLogger.DEFAULT.log(
            3, TAG,
            "defaultSelectedFromChoiceFolder:${noteListViewModel.defaultSelectedFromChoiceFolder}"
        )
        // The default selection from the folder chooser runs once, after a 100 ms delay for
        // layout; the flag is then cleared.
        if (twoPane && noteListViewModel.defaultSelectedFromChoiceFolder) {
            binding?.root?.postDelayed(NoteListDelayedTask(1, this), 100L)
            noteListViewModel.defaultSelectedFromChoiceFolder = false
        }
        trySelectPendingOpenNote(noteItems)
        if (twoPane && !noteViewModel.hasSelectedRichNote() && !hasTextOrPaintInDetail()) {
            binding?.root?.postDelayed(com.garberex.appcompat.card.a_2(this, 8), 100L)
        }
    }

    private fun updateNoteListAfterDelay(i2: Int, fragment: NoteListFragment) {
        // Only targets more than 2 rows below the headers get a smooth scroll; closer ones are
        // handled only by the follow-up task.
        if (i2 - fragment.adapter.getHeaderCount() > 2) {
            fragment.binding?.noteList?.post(androidx.room.i(fragment, 9))
            fragment.binding?.noteList?.let { recyclerView ->
                val targetPosition = (i2 - 1).coerceAtLeast(0)
                // Scroll to one item above the target so the target ends up visible.
                val startPosition = (targetPosition - 1).coerceAtLeast(0)
                val scroller = HighlightSmoothScroller(
                    recyclerView,
                    false,
                    startPosition,
                    targetPosition,
                    recyclerView.context
                )
                scroller.targetPosition = startPosition
                recyclerView.layoutManager?.startSmoothScroll(scroller)
            }
        }
        // The follow-up runs for every position, including those too close to need scrolling.
        fragment.binding?.noteList?.postDelayed(ScrollFollowUpTask(i2, 0, fragment), 100L)
        if (fragment.twoPane) {
            fragment.openNote("${fragment.localId}")
        }
        // Cleared so the same note is not scrolled to or opened again on the next update.
        fragment.localId = null
    }
}
