package com.nearme.note.main.note

import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.NoteSimpleItem
import com.oplus.note.scenecard.todo.ui.animation.HighLightAnimationHelper
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var isDeleteOperation: Boolean = false
    private var twoPane = false
    private var isSortAnimateRunning = false
    private var changeSort = false
    private var isGridMode = false
    private var tempNotes: MutableList<RichNoteItem>? = null
    private var mSelectItemSize = 0
    private var behavior: PrimaryTitleBehavior? = null
    private var binding: NoteListBaseBinding? = null
    internal var guideManager: CloudKitSyncGuideFacade? = null
    private var pendingOpenNoteId: String? = null
    private var searchLongClickNoteId: String? = null

    private fun updateNoteListSelectFallback() {
        // Selects the first note only when nothing is selected, so an existing selection is never
        // replaced.
        if (!noteViewModel.hasSelectedRichNote()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "NoteListFragment",
                "trySelectFirstRichNote as fallback, pendingOpenNoteId=$pendingOpenNoteId"
            )
            trySelectFirstRichNote()
        }
    }

    private fun updateSearchNote(list: List<NoteSimpleItem>) {
        val currentRichNote = noteViewModel.selectedRichNote ?: return
        val guid = currentRichNote.noteId ?: return
        val searchPairId = noteViewModel.searchPair?.first
        val mIsNeedUpdateTheme = noteViewModel.searchPair?.second
        // Only acts when the selected note is the one opened from search, either directly or by
        // long click, and only in two-pane mode.
        if (guid == searchPairId || guid == searchLongClickNoteId) {
            if (twoPane) {
                // Both search markers are cleared before the checks below, so a later list update
                // does not match this note again.
                this.searchLongClickNoteId = null
                noteViewModel.searchPair = null
                // If the searched note is no longer in the list, both adapters drop their checked
                // row and the selection is reset, so the detail pane does not keep showing a note
                // that is gone.
                val searchNoteSimple = list.find { it.id == guid } ?: run {
                    adapter.checkedGuid = ""
                    searchAdapter.checkedGuid = ""
                    noteViewModel.resetSelectedRichNote()
                    return
                }
                // An encrypt click, a recycled note (recycleTime > 0), or a pending theme update
                // also clears the selection instead of reopening. The encrypt flag is reset here
                // so it affects only this one refresh.
                if (searchMenuHelper.isClickEncrypt() ||
                    searchNoteSimple.recycleTime > 0 ||
                    mIsNeedUpdateTheme == true
                ) {
                    searchMenuHelper.setIsClickEncrypt(false)
                    searchAdapter.checkedGuid = ""
                    noteViewModel.resetSelectedRichNote()
                    return
                }

                lifecycleScope.launch {
                    val richNoteItem = noteListViewModel.getRichNoteItem(searchNoteSimple)
                    if (richNoteItem != null) {
                        // Forces the detail pane to reload even if the same note is already
                        // selected.
                        noteViewModel.forceUpdate = true
                        openNote(richNoteItem, isCheckedThisTime = true)
                    } else {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateSearchNote note is null")
                    }
                }
            }
        }
    }

    private fun updateSelectedRichNote(info: SelectedRichNoteInfo, notify: Boolean) {
        val noteDetailFragment = activity?.supportFragmentManager?.findFragmentByTag(
            "NoteDetailFragment"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "NoteListFragment", "${activity == null},${activity?.supportFragmentManager == null}," +
                "${noteDetailFragment == null},${noteDetailFragment?.lifecycleScope == null}"
        )
        // The view model is updated with false here. The notify value is passed only to the detail
        // fragment's update, which runs in that fragment's lifecycle scope and is skipped when
        // that fragment is not found.
        noteViewModel.updateSelectedRichNote(info, false)
        noteDetailFragment?.lifecycleScope?.launch {
            noteViewModel.selectedRichNoteUpdate(noteDetailFragment, notify, this@NoteListFragment)
        }
    }

    private fun updateTitle() {
        val noteCount = getAllNoteCounts()
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateTitle noteCount=$noteCount")
        // Returns only after logging, so the count is still logged while the fragment is detached.
        // It returns before resources are used, because resources needs an attached context.
        context ?: return
        val titleText = resources.getQuantityString(R.plurals.n_note, noteCount, noteCount)
        val titleVisibility: Int
        if (isEditMode) {
            correctTitleInfo(mSelectItemSize, true)
            titleVisibility = View.INVISIBLE
        } else {
            binding?.headerRoot?.setText(R.string.memo_app_name)
            binding?.tabDividerLine?.setTitle("")
            // Hides the note-count subtitle when there are no notes. INVISIBLE rather than GONE
            // keeps the header layout steady.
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
        // After a delete, the toolbar is refreshed once after a 100 ms delay, giving the title and
        // subtitle changes above time to lay out first.
        if (isDeleteOperation) {
            isDeleteOperation = false
            binding?.headerRoot?.postDelayed({
                behavior?.updateToolbar()
            }, 100)
        }
    }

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

    private fun updateToolbarMenuBySortRule(sortRule: Int?) {
        val toolbar = binding?.tabDividerLine ?: return

        // Only rule 0 counts as sort by update time. Any other value, including null, checks the
        // create-time items. The top-level items and the group submenu items are kept in step.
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

    private fun updateToolbarMenuGroupByPeople(isGroup: Boolean, folderGuid: String?) {
        binding?.tabDividerLine?.menu?.let {
            val groupItem: MenuItem? = it.findItem(R.id.group_sort_by)
            val groupByPeopleItem: MenuItem? = groupItem?.subMenu?.findItem(R.id.group_by_people)
            // That folder guid shows the speech group label. Every other folder, including null,
            // shows the group-by-source label.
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
        // Posting waits until the view has run its pending layout after the text change. Nothing
        // happens when the view is null.
        view?.post {
            behavior?.updateToolbar()
        }
    }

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

    private fun updateSearchListMargin(imeHeight: Int) {
        val layoutParams = if (searchViewAnimatorHelper?.getResultList()?.getLayoutParams() is ViewGroup.MarginLayoutParams) {
            searchViewAnimatorHelper?.getResultList()?.getLayoutParams() as ViewGroup.MarginLayoutParams
        } else {
            null
        }
        if (layoutParams == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "updateSearchListMargin layoutParams is null")
            return
        }
        // Subtracts the navigation bar height because the IME height includes it, and clamps at
        // zero so the margin never goes negative. Example: IME 900, bar 120 gives a margin of 780;
        // IME 0, bar 120 gives 0 instead of -120.
        val resetValue = (imeHeight - COUINavigationBarUtil.getNavigationBarHeight(getContext())).coerceAtLeast(0)
        layoutParams.bottomMargin = resetValue
        searchViewAnimatorHelper?.getResultList()?.setLayoutParams(layoutParams)
    }

    companion object {
        private fun updateNoteListHighlight(fragment: NoteListFragment, itemIndex: Int) {
            val viewHolder = fragment.binding?.noteEditMenuStubSecondary?.findViewHolderForAdapterPosition(itemIndex) ?: return
            val contentView = viewHolder.itemView
            // The view holder is looked up before this two-pane check, so the check happens only
            // when the item is on screen. In two-pane mode no highlight is shown at all.
            if (fragment.twoPane) return

            val highlightMask = contentView.findViewById<View>(R.id.highlight_mask)
            highlightMask?.background = ContextCompat.getDrawable(contentView.context, fragment.adapter.getItemHighLightRes(itemIndex))

            val haHelper = fragment.highLightAnimationHelper
            haHelper.highlightAlpha = 0.8f
            highlightMask?.let {
                // The mask starts fully transparent and is then made visible, so the animation
                // starts from alpha 0 and rises toward highlightAlpha.
                it.alpha = 0f
                it.visibility = View.VISIBLE
                HighLightAnimationHelper.highlightMode = 0
                haHelper.startHighlight(it)
            }
        }

        private fun updateNoteListWithTempNotes(fragment: NoteListFragment, richNoteItems: MutableList<RichNoteItem>) {
            // Pending tempNotes take priority over the incoming list, and the field is cleared at
            // the end so they are used only once.
            val data = fragment.tempNotes ?: richNoteItems

            // In list mode, insert a view type 9 item right after the topped notes if none exists yet
            if (!fragment.isGridMode && data.none { it.viewType == 9 }) {
                // Counts every item with a positive topTime. The insert index therefore equals the
                // topped count only when all topped notes come first in data.
                val topJoinedPos = data.filter { it.topTime > 0 }.size
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "changeSort isGridMode count:$topJoinedPos")
                // Insertion changes data in place. When tempNotes is null, that is the caller's
                // richNoteItems list.
                data.add(topJoinedPos, RichNoteItem(9))
            }
            fragment.handleDataToppedStatus(data, true)
            val hasData = fragment.adapter.getNoteItemCount() != 0
            fragment.correctSearchViewState()
            fragment.initiateEmptyPageIfNeeded(hasData)
            fragment.resetMainEmptyPageAndSyncTips(hasData)
            // Clears the sort flags only after the list, empty page and sync tips have been
            // refreshed, so the sort state stays set until the data is shown.
            fragment.changeSort = false
            fragment.isSortAnimateRunning = false
            fragment.tempNotes = null
        }

        private fun updateNoteListSelectFirst(fragment: NoteListFragment) {
            fragment.trySelectFirstRichNote()
        }

        private fun updateRecentDelNoteStatus(fragment: NoteListFragment, isEmpty: Boolean) {
            if (!isEmpty) {
                fragment.switchToAllNoteFolder()
            }
        }

        private fun updateNoteListBehavior(fragment: NoteListFragment) {
            // The behavior is set up only when the coordinator, app bar and list all exist. Any
            // missing view skips that setup, but onListScroll below still runs.
            fragment.behavior?.let { behavior ->
                val coordinator = fragment.binding?.noteList ?: return
                val appBar = fragment.binding?.appBarLayout ?: return
                val recyclerView = fragment.binding?.noteEditMenuStubSecondary ?: return
                behavior.initBehavior(coordinator, appBar, recyclerView)
            }
            fragment.behavior?.onListScroll()
        }
    }
}
