package com.nearme.note.main.note

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.animation.doOnEnd
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.activity.list.NoteBookLabelAdapter
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.NoteAdapterInterface
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.NoteSubTitleViewHelper
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.todo.search.TodoSearchManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {
    companion object {
        private const val TAG = "NoteListFragment"
        private const val ANIM_LABEL_FADE_OUT_DURATION: Long = 100
        private const val SHOW_SOFT_INPUT_DELAY: Long = 200
    }

    private var binding: NoteListBaseBinding? = null

    internal var isInLeftFadingAnimation = false

    /**
     * A null selection state counts as not all selected.
     */
    private fun isAllNoteSelected() = noteListViewModel.isAllNoteSelected().value ?: false

    private val viewStubCreateByAi = ViewStubCreateByAi()

    private var notePlaceHolderView: View? = null

    private var twoPane = false

    @SuppressLint("RestrictedApi")
    private val showSearchSoftInputRunnable = Runnable {
        searchView?.openSoftInput(true)
    }

    private fun isSpecialDeviceType(): Boolean {
        return CoverScaleRatio.getDeviceType() == 2 || ResponsiveUiHelper.isLargeScreen(
            requireActivity()
        )
    }

    private fun isInMultiWindowMode(): Boolean {
        return activity?.isInMultiWindowMode ?: false
    }

    /**
     * A null folder or guid matches none of these, so the result is false.
     */
    private fun isDisallowEncryptFolder() = with(getCurrentFolderInfo()?.guid) {
        this == "00000000_0000_0000_0000_000000000000" ||
                this == FolderInfo.FOLDER_GUID_ENCRYPTED ||
                this == "10000000_0000_0000_0000_000000000000"
    }

    private fun isCurrentRecentDeleteNotebook() =
        FolderFactory.isRecentDeleteFolder(getNotebookAgent().getCurrentFolder())

    private fun isDeleteEncryptNoteWhenNotAllowSyncToCloud() =
        adapter.isAllSelectedNotesAreEncrypt() &&
                ConfigUtils.isNotAllowSyncEncryptNoteToCloud()

    internal fun isNotAllowSyncEncryptNoteToCloud() =
        adapter.isEncryptedFolder() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()

    private fun isSearchViewClick() {
        isFromSearchClick = true
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        setSearchHint()
        getSearchViewAnimatorHelper()?.setSearchView(searchView)
        getSearchViewAnimatorHelper()?.setImageHelper(mSearchPageHelper)
        getSearchViewAnimatorHelper()?.initViewsAndAnimators(
            binding?.root,
            binding?.toolbar?.viewStub,
            notePlaceHolderView,
            behavior,
            layoutManager
        )
        tryShowSoftwareInSearchMode()
        sharedViewModel.isNeedUpdateSearchRes()
            .observe(viewLifecycleOwner) { needUpdate ->
                if (needUpdate && twoPane && sharedViewModel.isSearch().value == true) {
                    // Posting the unchanged search text makes its observers run the search again
                    // with fresh data. This only happens in two-pane mode while searching.
                    noteListViewModel.searchText.postValueSafe(noteListViewModel.searchText.value)
                }
            }
        NoteSearchManagerWrapper.notifyDataChange()
        TodoSearchManager.notifyDataChange()
        // Returns while the search animation is still running, so a repeated tap cannot restart
        // it. The data-change notices above are still sent.
        if (getSearchViewAnimatorHelper()?.isAnimationRunning() == true) {
            return
        }
        // Search is not entered while the grid mode is switching or the sort order is changing,
        // because the list may be scrolling on its own.
        if (!isSwitchGrideModing && !changeSort) {
            val scrollY = binding?.noteEditMenuStubSecondary?.scrollY
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "isSearchViewClick scrollY = $scrollY")
            // Scrolling stops only when scrollY reads exactly 0. A null binding gives null and
            // skips this.
            if (scrollY == 0) {
                binding?.noteEditMenuStubSecondary?.stopScroll()
            }
            sharedViewModel.isSearch().value = true
            // Without a primary title only the mask animates. For example, hasPrimaryTitle()
            // returning null or false gives onlyMaskAnim = true.
            onlyMaskAnim = !(behavior?.hasPrimaryTitle() == true)
            NoteLoggers.defaultLogger.log(
                Log.DEBUG,
                TAG,
                "onlyMaskAnim=$onlyMaskAnim,hasPrimaryTitle=${behavior?.hasPrimaryTitle()}"
            )
            binding?.noteEditModeMenuBottomBgOs16?.fixedItemContainer?.visibility = View.GONE
            getSearchViewAnimatorHelper()?.animateSearchIn(onlyMaskAnim)
            viewStubCreateByAi.createByAiLl?.visibility = View.GONE
            StatisticsUtils.setEventSearchNote(context)
            // The soft input opens 200 ms later, after the search-in animation has begun.
            searchView?.postDelayed(showSearchSoftInputRunnable, SHOW_SOFT_INPUT_DELAY)
        } else {
            NoteLoggers.defaultLogger.log(
                Log.DEBUG,
                TAG,
                "--RecyclerView is auto scrolling, return--isSwitchGrideModing=$isSwitchGrideModing,changeSort:$changeSort"
            )
        }
    }

    private var behavior: PrimaryTitleBehavior? = null

    private var isSwitchGrideModing = false

    private var changeSort = false

    private val keyboardManager by lazy { KeyComboFactory() }

    private val labelAdapter by lazy {
        NoteBookLabelAdapter(getCurrentFolderInfo()?.toFolder()) { _, folder ->
            // Switch only when the list is idle, the click is not repeated and the folder changes
            if (binding?.noteEditMenuStubSecondary?.scrollState == 0 &&
                !ClickUtils.isFastDoubleClick(300L) &&
                getCurrentFolderInfo()?.guid != folder.guid
            ) {
                checkAIGCState { switchFolder(folder) }
            }
        }
    }

    private fun leftFadeOfFloat() {
        // In RTL layouts the label list fades instead of the label container.
        val targetView: View? = if (RichUiHelper.isRtl) {
            binding?.noteEditModeMenuBottomBgOs16?.listLabel
        } else {
            binding?.noteEditModeMenuBottomBgOs16?.labelContainer
        }
        if (targetView == null) return
        val leftFadeAlpha = getLeftFadeAlpha()
        // The flag blocks a second fade while one runs and is cleared in doOnEnd, which also runs
        // when the animator is cancelled, so a cancelled fade never leaves it stuck at true.
        if (!isInLeftFadingAnimation && leftFadeAlpha != targetView.alpha) {
            isInLeftFadingAnimation = true
            leftFadeAlphaAnimator?.cancel()
            leftFadeAlphaAnimator = ObjectAnimator.ofFloat(
                targetView, "alpha",
                targetView.alpha, leftFadeAlpha
            ).apply {
                duration = ANIM_LABEL_FADE_OUT_DURATION
                doOnEnd {
                    isInLeftFadingAnimation = false
                }
                start()
            }
        }
    }

    private var leftFadeAlphaAnimator: ObjectAnimator? = null

    internal var layoutManager: StaggeredGridLayoutManager? = null

    private var mSearchPageHelper: ImageHelper? = null

    internal var searchView: COUISearchViewAnimate? = null

    private var isFromSearchClick = false

    private var onlyMaskAnim = false

    internal fun listItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        StatisticsUtils.setEventNoteListClick()
        // Only RichNoteListAdapter items respond to a click. Headers, unknown holders and empty
        // guids are ignored.
        if (adapter !is RichNoteListAdapter) return
        if (adapter.isHeaderView(position)) return
        val holder = binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(position)
        if (holder !is NoteViewHolder) {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "Invalid holder, position is$position")
            return
        }
        val guid = adapter.getClickItemGuid(position)
        if (TextUtils.isEmpty(guid)) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "listItemClick guid is empty")
            return
        }
        if (adapter.inSelectionMode()) {
            adapter.onItemClick(position, holder)
            notifySelectionChange()
        } else {
            // Any exception from the click path is logged at debug level and swallowed, so a
            // failed open never crashes the list.
            runCatching {
                NoteLoggers.defaultLogger.log(
                    Log.DEBUG,
                    TAG,
                    "currentNoteAigc ${sharedViewModel.getCurrentNoteAigcState()}"
                )
                // The third argument is true in single-pane mode, or in two-pane mode when the
                // detail already holds text or a drawing, so the AIGC check only applies to the
                // click when replacing the detail would lose something.
                checkAIGCState("noteList onClick", guid, !twoPane || hasTextOrPaintInDetail()) {
                    onNoteItemClick(view, holder, guid)
                }
            }.onFailure {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "callKit METHOD_HIDE_WINDOW fail  ${it.message}")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun listItemDrag(
        adapter: RecyclerView.Adapter<*>,
        view: View,
        position: Int,
        vibrate: Boolean
    ) {
        if (adapter !is NoteAdapterInterface) return
        if (binding?.notebookLabelContainer?.isRefreshing == true) {
            return
        }
        if (adapter.inSelectionMode()) {
            NoteLoggers.defaultLogger.log(Log.WARN, TAG, "SelectionManager is in SelectionMode")
            if (adapter.isHeaderView(position)) return
            val holder =
                binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(position)
            if (holder !is NoteViewHolder) return
            val guid = adapter.getClickItemGuid(position)
            if (TextUtils.isEmpty(guid)) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "listItemDrag guid is empty")
                return
            }
            val selectedMap = noteListViewModel.selectedNotes.value?.first
            // An item that is not selected yet gets selected before the drag starts. Calling
            // onItemClick on one that is already selected would toggle it off, so selected items
            // are left alone.
            if (selectedMap == null || !selectedMap.containsKey(guid)) {
                adapter.onItemClick(position, holder)
                notifySelectionChange()
            }
            // Posted so the drag starts on a later message, after the selection change above has
            // been applied.
            view.post {
                // Notes in the recent-delete folder are never dragged; the selection change still
                // happens.
                if (getCurrentFolderInfo()?.guid != FolderInfo.FOLDER_GUID_RECENT_DELETE) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (vibrate) {
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        }
                        // Passing no clip data, no local state and flags 0 means the drag carries
                        // only its shadow.
                        holder.itemView.startDragAndDrop(
                            null,
                            View.DragShadowBuilder(holder.itemView),
                            null,
                            0
                        )
                    }
                } else {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "drag in recent delete folder.")
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    internal fun listItemLongClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        if (adapter !is NoteAdapterInterface) return
        if (binding?.notebookLabelContainer?.isRefreshing == true) {
            return
        }
        // Only items of view type 1 react to a long press. Header and other types are ignored.
        if (adapter.getItemViewType(position) == 1) {
            if (adapter.inSelectionMode()) {
                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "SelectionManager is in SelectionMode")
                // In selection mode a long press turns into a drag, without haptic feedback.
                listItemDrag(adapter, view, position, false)
                return
            }
            // Position -1 means no adapter position, so nothing is selected in that case.
            if (position > -1) {
                enterEditMode()
                // Posted so edit mode is in place before the click, which then takes the selection
                // branch and selects the pressed item.
                binding?.noteEditMenuStubSecondary?.post {
                    listItemClick(adapter, view, position)
                }
            }
        }
    }

    private val mSubTitleViewHelper by lazy { NoteSubTitleViewHelper() }

    private fun noteDelete() {
        noteDelete(
            getCurrentFolderInfo(),
            noteListViewModel.selectedNotes.value,
            isAllNoteSelected(),
            isNotAllowSyncEncryptNoteToCloud()
        )
    }

}
