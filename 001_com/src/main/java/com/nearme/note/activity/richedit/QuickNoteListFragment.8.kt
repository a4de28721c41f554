package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.view.PressAnimView
import com.ixlalor.note.R
import kotlinx.coroutines.launch

// This file is one part of a larger class. It holds the toolbar and list animations,
// menu and navigation updates, and title and padding handling.
// Members used here, declared in other parts:
//   private fun correctTitleInfo(selectedSize: Int, isSelectionMode: Boolean)
//   private fun correctToolbarMenu()
//   private fun findItemImageViewByGuid(guid: String?): PressAnimView?
//   private fun getPositionByGuid(guid: String?): Int
//   internal val noteListViewModel: QuickNoteListViewModel
//   private val noteViewModel: QuickNoteViewModel
//   private val sharedViewModel: ActivitySharedViewModel
//   private fun isEditMode(): Boolean
//   val adapter: RichNoteListAdapter
class QuickNoteListFragment : BaseFragment() {
    internal var binding: QuickNoteListBinding? = null


    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mNavigationAnimatorHelper: NavigationAnimatorHelper? = null


    private var changeSort: Boolean = false

    private var mIsAnimating: Boolean = false

    private var mSelectItemSize = 0


    private var supportTitleMarginStart = 0

    private var behavior: PrimaryTitleBehavior? = null

    private var preCheckedGuid: String? = null

    private var twoPane = false





    private fun setItemBackground(itemImage: PressAnimView, isPressed: Boolean) {
        val activity = activity ?: return
        // A fresh drawable is fetched on each call and then recolored.
        val drawable =
            ContextCompat.getDrawable(activity, R.drawable.bg_grid_item) as GradientDrawable
        if (isPressed) {
            // The press color marks the checked item; the card color restores an unchecked one.
            var color = COUIContextUtil.getAttrColor(activity, R.attr.couiColorPressBackground)
            drawable.setColor(color)
        } else {
            var color = COUIContextUtil.getAttrColor(activity, R.attr.couiColorCardBackground)
            drawable.setColor(color)
        }
        itemImage.background = drawable

    }

    private fun switchAdapterMode(isGrid: Boolean) {
        sharedViewModel.noteMode.value = isGrid
        updateToolbarMenuByMode(isGrid)
    }

    private fun switchAdapterSortRule() {
        if (!isAdded) {
            return
        }
        var sortRule =
            noteListViewModel.sortRule.value ?: SortRule.readSortRule()
        // The rule toggles between 0 and 1; any value other than 0 becomes 0, e.g. 1 -> 0, 0 -> 1.
        sortRule = if (sortRule == 0) {
            1
        } else {
            0
        }
        // Grid mode is read straight from the "note_mode" preferences, where 1 means grid, rather
        // than from sharedViewModel.noteMode.
        val isGridMode =
            context!!.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode", 0) == 1
        StatisticsUtils.setEventSortRule(sortRule, isGridMode)
        // Set before the new rule is posted, so observers of sortRule can tell a user toggle from
        // other updates.
        changeSort = true
        noteListViewModel.sortRule.value = sortRule
    }

    private fun switchToAllNoteFolder() {
        try {
            val list = noteListViewModel.folders.value ?: return
            // The first folder entry is taken as the all-notes folder; an empty list throws and is
            // swallowed below, leaving the current folder unchanged.
            val folderItem = list[0]
            val folderInfo = folderItem.parseToFolderInfo(context, folderItem)
            noteListViewModel.currentFolder.value = folderInfo
        }catch (e: Exception) {}
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun titleAnimation() {
        // Fades the subtitle out and back in; the 160 ms duration is set on the set, so each half
        // runs for 160 ms.
        val titleAnimation1 = ObjectAnimator.ofFloat(binding?.subTitle, "alpha", 1f, 0f)
        val titleAnimation2 = ObjectAnimator.ofFloat(binding?.subTitle, "alpha", 0f, 1f)
        val titleAnimSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            duration = 160
            play(titleAnimation1).before(titleAnimation2)
        }
        titleAnimSet.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun toolbarAnimation() {
        val toolbarOpenAnimation1 = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha", 1f, 0f)
        val toolbarOpenAnimation2 = ObjectAnimator.ofFloat(binding?.tabDividerLine, "alpha", 0f, 1f)
        val toolbarOpenAnimSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            duration = 160
            play(toolbarOpenAnimation1).before(toolbarOpenAnimation2)
        }

        // The listener is on the fade-out half, so the title, menu and scale state are refreshed
        // while the divider line is fully transparent and the change is hidden before it fades
        // back in.
        toolbarOpenAnimation1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIsAnimating = false

                // The flag is cleared before this check so a fragment detached mid-animation is
                // not left marked as animating.
                if (!isAdded) {
                    return
                }
                if (isEditMode()) {
                    correctTitleInfo(mSelectItemSize,true)
                }
                updateTitle()
                correctToolbarMenu()
                behavior?.let { behavior ->
                    behavior.setScaleEnable(adapter.getNoteItemCount() > 0)
                    // Only a running list item animator reads as true here; null (no binding or no
                    // animator) takes the updateToolbar path.
                    val itemAnimatorRunning: Boolean? = binding?.noteEditMenuStub?.itemAnimator?.isRunning()
                    NoteLoggers.untitledLogger.log(
                        3,
                        "QuickNoteListFragment",
                        "toolbarAnimationEnd, noteList itemAnimator isRunning=$itemAnimatorRunning"
                    )
                    if (itemAnimatorRunning == true) {
                        behavior.updateTitleMargin()
                    } else {
                        behavior.updateToolbar()
                    }
                }
            }
        })
        // Scaling stays off for the length of the fade-out; the end listener turns it back on only
        // when the adapter has at least one note.
        mIsAnimating = true
        behavior?.setScaleEnable(false)
        toolbarOpenAnimSet.start()
    }


    private fun updateBehavior(isEditMode: Boolean) {
        behavior?.setIsEditMode(isEditMode)
        // The supported margin applies only in edit mode; otherwise the title starts at 0.
        var titleMarginStart = if (isEditMode) supportTitleMarginStart else 0
        binding?.tabDividerLine?.setTitleMarginStart(titleMarginStart)
    }

    internal fun updateCheckedInfo(guid: String,position: Int) {
        // Checked-item highlighting is kept only in the two-pane layout.
        if (!twoPane) {
            return
        }
        noteListViewModel.setCheckedGuid(guid)
        adapter.setCheckedGuid(guid)
        val preCheckedPosition = getPositionByGuid(preCheckedGuid)
        NoteLoggers.untitledLogger.log(
            3,
            "QuickNoteListFragment",
            "onItemClick preCheckedPosition=$preCheckedPosition, position=$position"
        )
        var itemImageView = findItemImageViewByGuid(preCheckedGuid)
        if (itemImageView != null) {
            setItemBackground(itemImageView, false)
        } else if (preCheckedPosition > 0) {
            adapter.notifyItemChanged(preCheckedPosition)
        }
        // Updated before the new item is looked up, so the next click un-highlights this one.
        preCheckedGuid = guid
        // A visible view is recolored in place; otherwise the adapter rebind draws the checked
        // state.
        itemImageView = findItemImageViewByGuid(guid)
        if (itemImageView != null) {
            setItemBackground(itemImageView, true)
        } else {
            adapter.notifyItemChanged(position)
        }
    }

    private fun updateNavigationViewMenuWithAnim(isSelectionMode: Boolean) {
        // The recently deleted folder has its own menus: the secondary bar while selecting, a
        // delete-all menu when it has notes, and no bars when it is empty.
        if (FolderInfo.FOLDER_GUID_RECENT_DELETE == noteListViewModel.currentFolder.value?.guid) {
            if (isSelectionMode) {
                mNavigationAnimatorHelper?.showToolNavigationSecondary(twoPane)
            }else{
                val data = noteListViewModel.richNoteItemList.value
                if (data.isNullOrEmpty()) {
                    mToolNavigationViewSecondary?.visibility = View.GONE
                    mToolNavigationView?.visibility = View.GONE

                }else{

                    // 显示批量清空
                    mToolNavigationView?.inflateMenu(R.menu.menu_note_all_delete)
                    mNavigationAnimatorHelper?.dismissToolNavigationSecondary()
                }
            }
            return
        }

        if (isSelectionMode) {
            mToolNavigationView?.inflateMenu(R.menu.menu_note_list_edit)
            if (twoPane) {
                mNavigationAnimatorHelper?.showToolNavigationTwo()
            } else {
                mNavigationAnimatorHelper?.showToolNavigation()
            }
        } else {
            if (twoPane) {
                mNavigationAnimatorHelper?.dismissToolNavigationTwo()
            } else {
                mNavigationAnimatorHelper?.dismissToolNavigation()
            }
        }

    }

    private fun updateNoteData(noteId: String, folderItem: FolderItem) {
        lifecycleScope.launch {
            // Nothing is posted when no note matches noteId.
            var data = noteListViewModel.findRichNoteWithAttachments(noteId)
            data?.let {
                postValueSafe(
                    noteViewModel.noteDataChanged,
                    Pair(it, folderItem)
                )
            }

        }
    }

    private fun updateRecyclerViewPadding() {
        if (!isAdded) {
            return
        }
        // Horizontal padding uses the default-config dimension, while bottom padding uses the
        // current resources.
        var margin = DensityHelper.getDefaultConfigDimension(R.dimen.quick_list_item_margin_horizontal)
        val paddingBottom = resources.getDimensionPixelOffset(R.dimen.note_edit_mode_padding_bottom)
        binding?.noteEditMenuStub?.setPadding(margin, 0, margin, paddingBottom)
    }

    private fun updateTitle() {
        val folderInfo = noteListViewModel.currentFolder.value
        // A missing folder counts as 0 notes, which hides the note count.
        var noteCount = folderInfo?.notesCount ?: 0
        val searchPageNum =
            context?.resources?.getQuantityString(R.plurals.n_note, noteCount, noteCount) ?: ""
        binding?.searchPage?.text = searchPageNum
        // In edit mode the count is hidden and the empty view is gone; the folder name is
        // refreshed only outside edit mode.
        if (isEditMode()) {
            binding?.searchPage?.visibility = View.INVISIBLE
            binding?.emptyContentStub?.visibility = View.GONE
        } else {
            if (folderInfo == null) {
                // With no current folder the header falls back to the all-notes name.
                val folderName = context?.resources?.getString(R.string.memo_all_notes)?:""
                binding?.headerRoot?.text = folderName
                binding?.emptyContentStub?.contentDescription = folderName
            } else {
                val folderName =
                    FolderInfo.formatFolderName(context, folderInfo.guid, folderInfo.name)
                binding?.headerRoot?.text = folderName
                binding?.emptyContentStub?.contentDescription = folderName
            }
            if (noteCount > 0) {
                binding?.searchPage?.visibility = View.VISIBLE
            } else {
                binding?.searchPage?.visibility = View.INVISIBLE
            }
            binding?.emptyContentStub?.visibility = View.VISIBLE
        }
    }

    private fun updateToolbarMenuByMode(isGrid: Boolean) {
        // The title names the mode the item switches to: grid mode shows the list-mode title.
        val modeItem = binding?.tabDividerLine?.menu?.findItem(R.id.mode_note)
        modeItem?.setTitle(
            if (isGrid)
                R.string.note_list_mode
            else
                R.string.note_grid_mode
        )
    }

    private fun updateToolbarMenuBySortRule(sortRule: Int?) {
        val sortItem = binding?.tabDividerLine?.menu?.findItem(R.id.sort_rule)
        sortItem?.setTitle(
            if (sortRule != 0) {
                R.string.sort_rule_by_update_time
            } else {
                R.string.sort_rule_by_create_time
            }
        )
    }

    override fun backToTop() {
        // During search the search result list is scrolled; otherwise the note list first stops
        // any fling, then scrolls to the top.
        if (sharedViewModel.isSearch.value == true){
            binding?.noteList?.noSearchResultLottie?.smoothScrollToPosition(0)
        }else {
            binding?.noteEditMenuStub?.stopScroll()
            binding?.noteEditMenuStub?.smoothScrollToPosition(0)
        }
    }


}
