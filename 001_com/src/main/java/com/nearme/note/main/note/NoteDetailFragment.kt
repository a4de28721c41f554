/*
 * Shows the detail pane for the note selected in the activity-scoped NoteViewModel. The pane holds
 * one child edit fragment, tagged either "WVNoteViewEditFragment" or
 * "WVNoteViewEditFragmentCoverPaint", or shows the empty view when no child applies. The
 * isCoverPaint flag is set in handleFragment's rebuild branch and in noteDataChangedObserve, and
 * it decides which tag the other lookup and forwarding methods use. Observers registered in
 * onViewCreated drive the pane: a new selection goes through handleFragment, which swaps the child
 * in one animated transaction, and data, sort, save and search events are forwarded to whichever
 * child is present. The emptyContainer visibility depends on the note count, the search state and
 * whether ImageHelper has finished its first layout calculation.
 */
package com.nearme.note.main.note

import com.oplus.note.logger.NoteLoggers
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.common.getPlayClickNum
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.NoteDetailFragmentBinding
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.util.ArrayList

class NoteDetailFragment : Fragment() {

    /**
     * Created in onViewCreated and bound to the empty container and its animation view.
     * updateEmptyViewPosition calls it again to recompute where the empty view sits.
     */
    private var mEmptyPageHelper: ImageHelper? = null
    /**
     * Turned true by ImageHelper's calculateFinishCallBack. Until then, noteCountObserve makes the
     * empty view INVISIBLE rather than VISIBLE when nothing is selected, and
     * initEmptyViewVisibility may show it.
     */
    private var mInitFinished = false // 初始化是否完成
    /**
     * True when the view is rebuilt from saved state. noteDataChangedObserve skips exactly one
     * emission while this is true and then clears it.
     */
    private var isRecreate = false

    /**
     * Owned by the activity, so twoPane, isSearch, noteSelectionMode and turnToAllNoteFolder are
     * the same instance for every requester that uses that activity as owner.
     */
    private val sharedViewModel: ActivitySharedViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        }
    )

    /**
     * Also activity-scoped. It holds the selection, the note count, the last search list and the
     * forceUpdate flag that handleFragment reads and resets.
     */
    private val noteViewModel: NoteViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        }
    )

    /**
     * Null until onCreateView. Every use goes through ?. or an early return, so calls made without
     * a view change nothing.
     */
    private var binding: NoteDetailFragmentBinding? = null
    private var isDevicePad: Boolean = false
    /**
     * Refreshed in onCreateView and again on every configuration change.
     */
    private var screenWidth: Float = 0f
    // Mark if current page use cover scene
    var isCoverPaint = false
    /**
     * The last value from observeSelectedRichNote, including null. When noteDataChangedObserve
     * must create a child itself, it prefers this value's notebook and highlight list.
     */
    private var noteInfoTemp: SelectedRichNoteInfo? = null
    private var mAttachmentId: String? = ""

    companion object {
        const val TAG = "NoteDetailFragment"
        /**
         * Delay in milliseconds that updateEmptyViewPosition waits after a configuration change;
         * other callers post with no delay.
         */
        const val COUNT_100 = 100L

        @JvmStatic
        fun newInstance(): NoteDetailFragment {
            // Arguments is set to an empty Bundle, so it is non-null from the start.
            return NoteDetailFragment().apply { arguments = Bundle() }
        }
    }

    /**
     * Return only not null while this page is using
     */
    fun getNoteViewCoverPaintEditFragment(): WVNoteViewEditFragmentCoverPaint? {
        // The isAdded guard keeps childFragmentManager from being read while this fragment is
        // detached; AndroidX throws in that state.
        return if (isAdded) {
            val currentFragment =
                childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
            // A fragment under this tag of any other class is reported as null.
            if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
                currentFragment
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Return only not null while this page is using
     */
    fun getNoteViewEditFragment(): WVNoteViewEditFragment? {
        // Same lookup for the plain tag. undoEvent and removeEditFragmentIfNeed rely on it
        // returning null when the child is absent or detached.
        return if (isAdded) {
            val currentFragment =
                childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            if (currentFragment is WVNoteViewEditFragment) {
                currentFragment
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Hands an activity result to the cover child. This happens only in two-pane mode and only
     * when that child is added; in every other case the result is dropped here.
     */
    private fun handleActivityWVCoverPaintResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val noteViewEditFragmentTemp = childFragmentManager
            .findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
        if (sharedViewModel.twoPane) {
            if (noteViewEditFragmentTemp != null) {
                if (noteViewEditFragmentTemp.isAdded) {
                    if (noteViewEditFragmentTemp is WVNoteViewEditFragmentCoverPaint) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            " handleActivityWVCoverPaintResult add to NoteViewEditFragment"
                        )
                        noteViewEditFragmentTemp.onActivityResult(
                            requestCode,
                            resultCode,
                            data
                        )
                    }
                }
            }
        }
    }

    /**
     * Plain-tag twin of handleActivityWVCoverPaintResult, with the same two-pane and isAdded
     * conditions.
     */
    private fun handleActivityWVResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val noteViewEditFragmentTemp = childFragmentManager
            .findFragmentByTag("WVNoteViewEditFragment")
        if (sharedViewModel.twoPane) {
            if (noteViewEditFragmentTemp != null) {
                if (noteViewEditFragmentTemp.isAdded) {
                    if (noteViewEditFragmentTemp is WVNoteViewEditFragment) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            " handleActivityWVResult add to NoteViewEditFragment"
                        )
                        noteViewEditFragmentTemp.onActivityResult(
                            requestCode,
                            resultCode,
                            data
                        )
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the child for a note, or removes it. oldFragment is used only on the removal path;
     * the rebuild path looks up its own current child by tag.
     */
    private fun handleFragment(
        note: RichNoteWithAttachments?,
        notebook: Folder?,
        searchResult: ArrayList<String>?,
        searchAttachmentId: String?,
        oldFragment: Fragment?,
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleFragment " + note?.richNote?.localId)
        // A missing note or notebook means there is nothing to show. removeFragment drops
        // oldFragment and decides whether the empty view appears.
        if (note == null || notebook == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeFragment")
            removeFragment(oldFragment)
            return
        }
        // Rebuilds only when the note differs from the pre-selected one, the search list differs
        // from the last one, or forceUpdate is set. For example, the same note with ["a"] against
        // a stored ["a"] and forceUpdate false compares equal with !=, so nothing is rebuilt.
        if (!noteViewModel.isPreSelectedRichNote(note.richNote.localId)
            || searchResult != noteViewModel.mLastSearchList || noteViewModel.forceUpdate
        ) {
            // Recomputed first, so every tag lookup below matches the incoming note's type.
            isCoverPaint = AdaptationCoverPaintUtil.isCoverPaintNotCharCount(note)
            // Cleared at once, so one forced request causes exactly one rebuild.
            noteViewModel.forceUpdate = false
            // 判断是选择模式则不展示底部集体选择面板, 同时搜索界面也不展示
            val canShowMenu = sharedViewModel.noteSelectionMode.value != true &&
                sharedViewModel.isSearch.value != true
            // The existing child of the incoming type. It is reset and removed inside the same
            // transaction that adds the new one.
            val currentFragment = if (isCoverPaint) {
                childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
            } else {
                childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            }
            val fragmentManager = childFragmentManager
            // The main transaction carries the enter and exit animations. It is committed
            // synchronously at the end of the rebuild branch.
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.animator.note_view_edit_fragment_enter,
                R.animator.note_view_edit_fragment_exit
            )
            // Choosing the cover type first clears any plain child in a separate transaction,
            // committed asynchronously, so that only one of the two tags is in use.
            val newFragment = if (isCoverPaint) {
                // remove the edit fragment of the other type, then create the new one
                val currentFragment = fragmentManager
                    .findFragmentByTag("WVNoteViewEditFragment")
                if (currentFragment != null) {
                    val fragmentManager = fragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(currentFragment)
                    transaction.commitAllowingStateLoss()
                }
                WVNoteViewEditFragmentCoverPaint.newInstance(
                    true,
                    note,
                    notebook.guid,
                    notebook.name,
                    searchResult,
                    searchAttachmentId,
                    canShowMenu
                ).apply {
                    // Runs when the child reports the note recycled. If the note is still
                    // selected, a non-empty note is saved; during search, the guid and emptiness
                    // are stored in searchPair either way.
                    setRecycledCallBack { guid, _, isEmpty ->
                        if (noteViewModel.isSelectedRichNote(guid)) {
                            if (!isEmpty) {
                                saveNote(true)
                            }
                            if (sharedViewModel.isSearch.value == true) {
                                noteViewModel.searchPair = Pair(guid, isEmpty)
                            }
                        }
                    }
                }
            } else {
                // remove the edit fragment of the other type, then create the new one
                val currentFragment = fragmentManager
                    .findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                if (currentFragment != null) {
                    val fragmentManager = fragmentManager
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(currentFragment)
                    transaction.commitAllowingStateLoss()
                }
                WVNoteViewEditFragment.newInstance(
                    true,
                    note,
                    notebook.guid,
                    notebook.name,
                    searchResult,
                    searchAttachmentId,
                    canShowMenu
                ).apply {
                    // Same recycled handling as the cover variant: save when the note is
                    // non-empty, record searchPair while searching.
                    setRecycledCallBack { guid, _, isEmpty ->
                        if (noteViewModel.isSelectedRichNote(guid)) {
                            if (!isEmpty) {
                                saveNote(true)
                            }
                            if (sharedViewModel.isSearch.value == true) {
                                noteViewModel.searchPair = Pair(guid, isEmpty)
                            }
                        }
                    }
                }
            }
            // The tag must match the type, because every later lookup finds the child by this tag.
            if (isCoverPaint) {
                transaction.add(R.id.content, newFragment, "WVNoteViewEditFragmentCoverPaint")
            } else {
                transaction.add(R.id.content, newFragment, "WVNoteViewEditFragment")
            }
            // Reset the previous edit fragment before it is removed
            if (currentFragment != null) {
                if (isCoverPaint) {
                    val p = currentFragment as? WVNoteViewEditFragmentCoverPaint?
                    if (p != null) {
                        p.mPaintView?.visibility = View.GONE
                        p.audioPlayerHelper?.releasePlay()
                        p.audioPlayViewModel?.setCurrentDuration(0)
                        // 对通话内容的弹窗功能，开启标志位
                        if (getPlayClickNum() >= 1) {
                            setCallContentTipsFlagEnable()
                            p.mCallContentTipsManager?.dismiss()
                        }
                    }
                    // Removing the child in the same transaction as the add lets the exit and
                    // enter animations run together.
                    transaction.remove(currentFragment)
                } else {
                    val p = currentFragment as? WVNoteViewEditFragment?
                    if (p != null) {
                        p.mPaintView?.visibility = View.GONE
                        p.audioPlayerHelper?.releasePlay()
                        p.audioPlayViewModel?.setCurrentDuration(0)
                        // 对通话内容的弹窗功能，开启标志位
                        if (getPlayClickNum() >= 1) {
                            setCallContentTipsFlagEnable()
                            p.mCallContentTipsManager?.dismiss()
                        }
                    }
                    transaction.remove(currentFragment)
                }
            }
            // A synchronous commit means the new child exists when content is shown and when later
            // tag lookups run. Allowing state loss lets it proceed even after state was saved.
            transaction.commitNowAllowingStateLoss()
            // Reveals the content and hides the empty view, whatever visibility they had before.
            binding?.content?.visibility = View.VISIBLE
            binding?.emptyContainer?.visibility = View.GONE
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "note guid changed, replace fragment"
            )
        } else {
            // Logs the three rebuild conditions, all false here, so it shows why the existing
            // child was kept.
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "${!noteViewModel.isPreSelectedRichNote(note.richNote.localId)}," +
                    "${searchResult != noteViewModel.mLastSearchList}," +
                    "${noteViewModel.forceUpdate}"
            )
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "note guid no changed, do noting")
        }
    }

    /**
     * runCatching swallows any exception. An empty view that is already visible is left alone;
     * before the first layout calculation, it is shown only when nothing is selected.
     */
    private fun initEmptyViewVisibility() {
        runCatching {
            if (binding?.emptyContainer?.visibility == View.VISIBLE) {
                return@runCatching
            }
            if (!mInitFinished) {
                if (!noteViewModel.hasSelectedRichNote()) {
                    binding?.emptyContainer?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Registers every observer against viewLifecycleOwner, so all of them stop with the view. It
     * must run after the binding exists, which onViewCreated guarantees.
     */
    private fun initiateObservers() {
        noteViewModel.observeSelectedRichNote(viewLifecycleOwner) { noteInfoTemp ->
            this.noteInfoTemp = noteInfoTemp
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "observeSelectedRichNote info:" + noteInfoTemp?.note?.data?.richNote?.localId
            )
            // A non-null selection is ignored unless the fragment is RESUMED. A null selection
            // still goes through, so the child can be removed even while paused.
            if (lifecycle.currentState != Lifecycle.State.RESUMED && noteInfoTemp != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "detailFragment lifecycle " + lifecycle.currentState)
                return@observeSelectedRichNote
            }
            // A null context means the fragment is detached, and the selection is dropped.
            val contextTemp = context
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "contextTemp == null:" + (contextTemp == null))
            if (contextTemp != null) {
                val note = noteInfoTemp?.note?.data
                val notebook = noteInfoTemp?.notebook
                // The highlight list is copied. It is then emptied only when isSearch is exactly
                // false; a null isSearch keeps it.
                var searchList = noteInfoTemp?.highlightSearch?.let { ArrayList<String>(it) } ?: ArrayList()
                val searchAttachmentId = noteViewModel.searchAttachmentId
                if (sharedViewModel.isSearch.value == false) {
                    searchList = ArrayList()
                }
                // The current child is switched to view mode before handleFragment runs. It is
                // passed along as oldFragment so that a null note removes it.
                if (isCoverPaint) {
                    val currentFragment =
                        childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                    if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
                        currentFragment.enterViewMode()
                    }
                    handleFragment(note, notebook, searchList, searchAttachmentId, currentFragment)
                } else {
                    val currentFragment =
                        childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                    if (currentFragment is WVNoteViewEditFragment) {
                        currentFragment.enterViewMode()
                    }
                    handleFragment(note, notebook, searchList, searchAttachmentId, currentFragment)
                }
                // Stored after handleFragment, so the comparison inside it always sees the
                // previous list.
                noteViewModel.mLastSearchList = searchList
            }
        }
        // The remaining observers each react to one event and use the current isCoverPaint to find
        // their target child.
        noteDataChangedObserve()
        sortRuleChangedObserve()
        noteCountObserve()
        notifyDetailSaveDataObserve()
        isSearchObserve()
        turnToAllNoteFolderObserve()
    }

    /**
     * Recomputes canShowMenu whenever search starts or ends. The menu shows only when search is
     * off and selection mode is not on.
     */
    private fun isSearchObserve() {
        sharedViewModel.isSearch.observe(viewLifecycleOwner) {
            val canShowMenu = !it && sharedViewModel.noteSelectionMode.value != true
            if (isCoverPaint) {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
                    currentFragment.notifyRichToolbarBottomOffsetStateChanged(canShowMenu, true, false)
                }
            } else {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                if (currentFragment is WVNoteViewEditFragment) {
                    currentFragment.notifyRichToolbarBottomOffsetStateChanged(canShowMenu, true, false)
                }
            }
        }
    }

    /**
     * A count of zero always shows the empty view. With notes but no selection, the empty view is
     * INVISIBLE until the first calculation finishes, so it still takes part in layout, and
     * VISIBLE after. When a note is selected, visibility is left unchanged.
     */
    private fun noteCountObserve() {
        noteViewModel.noteCount.observe(viewLifecycleOwner) {
            if (it == 0) {
                binding?.emptyContainer?.visibility = View.VISIBLE
            } else if (!noteViewModel.hasSelectedRichNote()) {
                if (!mInitFinished) {
                    binding?.emptyContainer?.visibility = View.INVISIBLE
                } else {
                    binding?.emptyContainer?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Pushes changed note data into the current child, or creates the child in two-pane mode when
     * none exists.
     */
    @Suppress("LongMethod")
    private fun noteDataChangedObserve() {
        noteViewModel.noteDataChanged.observe(viewLifecycleOwner) { pair ->
            if (!isResumed) {
                return@observe
            }
            // Skips the value LiveData replays to the new observer after recreation, then clears
            // the flag so later changes are handled.
            if (isRecreate) {
                isRecreate = false
                return@observe
            }
            // A null pair or null note data makes this false, which selects the plain branch.
            isCoverPaint = pair?.first?.data?.let { AdaptationCoverPaintUtil.isCoverPaintNotCharCount(it) } ?: false
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteDataChangedObserve isCoverPaint:$isCoverPaint")
            if (isCoverPaint) {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
                    activity?.let { act ->
                        val newLocalId = pair?.first?.data?.richNote?.localId
                        // True only when the responsive config reports UNFOLD. A missing config or
                        // status gives false, and then nothing is forwarded.
                        val isUnFold = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(act)?.uiStatus?.value == UIConfig.Status.UNFOLD
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "observed note data changed, isUnFold=$isUnFold, newLocalId=$newLocalId"
                        )
                        // Forwards only for the note that is currently selected, so changes to
                        // other notes are ignored.
                        if (isUnFold && noteViewModel.isSelectedRichNote(newLocalId)) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "---noteDataChanged---")
                            val note = pair?.first?.data
                            val folder = pair?.second
                            // The intent carries the note, the folder guid and name, and the
                            // folder itself under "EXTRA_FOLDER".
                            val bundle = Bundle()
                            bundle.putParcelable("note", note)
                            bundle.putString("note_folder_guid", folder?.guid)
                            bundle.putString("note_folder", folder?.name)
                            bundle.putParcelable("EXTRA_FOLDER", folder)
                            val intent = Intent().putExtras(bundle)
                            currentFragment.notifyNoteDataChanged(intent)
                        }
                    }
                }
            } else {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "noteDataChangedObserve fragment==null" + (currentFragment == null)
                )
                // Before forwarding to the plain child, any leftover cover child is removed and
                // committed synchronously.
                if (currentFragment is WVNoteViewEditFragment) {
                    val transaction = childFragmentManager.beginTransaction()
                    val coverPaintFragment =
                        childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                    if (coverPaintFragment is WVNoteViewEditFragmentCoverPaint) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "remove fragment, noteCount=${noteViewModel.noteCount.value}"
                        )
                        transaction.remove(coverPaintFragment)
                    }
                    transaction.commitNowAllowingStateLoss()
                    // Same unfold and selection checks as the cover branch, with the same intent
                    // contents.
                    activity?.let { act ->
                        val newLocalId = pair?.first?.data?.richNote?.localId
                        val isUnFold = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(act)?.uiStatus?.value == UIConfig.Status.UNFOLD
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "observed note data changed, isUnFold=$isUnFold, newLocalId=$newLocalId"
                        )
                        if (isUnFold && noteViewModel.isSelectedRichNote(newLocalId)) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "---noteDataChanged---")
                            val note = pair?.first?.data
                            val folder = pair?.second
                            val bundle = Bundle()
                            bundle.putParcelable("note", note)
                            bundle.putString("note_folder_guid", folder?.guid)
                            bundle.putString("note_folder", folder?.name)
                            bundle.putParcelable("EXTRA_FOLDER", folder)
                            val intent = Intent().putExtras(bundle)
                            currentFragment.notifyNoteDataChanged(intent)
                        }
                    }
                } else if (currentFragment == null && sharedViewModel.twoPane) {
                    val contextTemp = context
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "fragment is null contextTemp == null:" + (contextTemp == null)
                    )
                    if (contextTemp != null) {
                        val note = pair?.first?.data
                        val notebook = noteInfoTemp?.notebook ?: pair?.second
                        val searchList =
                            noteInfoTemp?.highlightSearch?.let { ArrayList<String>(it) } ?: ArrayList()
                        handleFragment(
                            note,
                            notebook,
                            searchList,
                            noteViewModel.searchAttachmentId,
                            currentFragment
                        )
                    }
                }
            }
        }
    }

    /**
     * A non-zero itemId asks the current child to save the note and doodle. Without an added child
     * of the current type, the "SAVE_NOTE_FINISHED" action is broadcast locally without saving.
     */
    private fun notifyDetailSaveDataObserve() {
        noteViewModel.notifyDetailSaveData.observe(viewLifecycleOwner) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notify detail save note data, itemId=$it")
            // An itemId of zero is ignored.
            if (it != 0) {
                if (isCoverPaint) {
                    val currentFragment =
                        childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                    if (currentFragment is WVNoteViewEditFragmentCoverPaint && currentFragment.isAdded) {
                        currentFragment.saveNoteAndDoodle(true)
                    } else {
                        val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    }
                } else {
                    val currentFragment =
                        childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                    if (currentFragment is WVNoteViewEditFragment && currentFragment.isAdded) {
                        currentFragment.saveNoteAndDoodle(true)
                    } else {
                        val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
                    }
                }
            }
        }
    }

    /**
     * Forwards a new sort rule to the current child only when the device is unfolded. The value is
     * asserted non-null, so a null emission throws.
     */
    private fun sortRuleChangedObserve() {
        noteViewModel.sortRuleChanged.observe(viewLifecycleOwner) {
            if (isCoverPaint) {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
                if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
                    activity?.let { act ->
                        val isUnFold = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(act)?.uiStatus?.value == UIConfig.Status.UNFOLD
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observed sort rule changed, isUnFold=$isUnFold")
                        if (isUnFold) {
                            currentFragment.notifySortRuleChanged(it!!)
                        }
                    }
                }
            } else {
                val currentFragment =
                    childFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                if (currentFragment is WVNoteViewEditFragment) {
                    activity?.let { act ->
                        val isUnFold = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(act)?.uiStatus?.value == UIConfig.Status.UNFOLD
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "observed sort rule changed, isUnFold=$isUnFold")
                        if (isUnFold) {
                            currentFragment.notifySortRuleChanged(it!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * On a true value, content is hidden. The empty view is shown only when the count is known and
     * positive; a null or zero count leaves it unchanged.
     */
    private fun turnToAllNoteFolderObserve() {
        sharedViewModel.turnToAllNoteFolder.observe(viewLifecycleOwner) {
            if (it == true) {
                if (noteViewModel.noteCount.value != null) {
                    if (noteViewModel.noteCount.value!! > 0) {
                        binding?.emptyContainer?.visibility = View.VISIBLE
                    }
                }
                binding?.content?.visibility = View.GONE
            }
        }
    }

    /**
     * When the is_two_panel resource is false, the current child of the current type is removed.
     * This runs on every configuration change.
     */
    private fun removeEditFragmentIfNeed() {
        if (!resources.getBoolean(R.bool.is_two_panel)) {
            val currentFragment = if (isCoverPaint) {
                getNoteViewCoverPaintEditFragment()
            } else {
                getNoteViewEditFragment()
            }
            removeFragment(currentFragment)
        }
    }

    @Suppress("LongMethod")
    private fun removeFragment(fragment: Fragment?) {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (isCoverPaint) {
            if (fragment is WVNoteViewEditFragmentCoverPaint) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "remove fragment, noteCount=${noteViewModel.noteCount.value}"
                )
                transaction.remove(fragment)
                binding?.content?.visibility = View.GONE
                if (sharedViewModel.isSearch.value == true) {
                    binding?.emptyContainer?.visibility = View.VISIBLE
                } else {
                    // Show the empty view only when there is no note
                    if (noteViewModel.noteCount.value != null) {
                        if (noteViewModel.noteCount.value!! == 0) {
                            binding?.emptyContainer?.visibility = View.VISIBLE
                        } else {
                            binding?.emptyContainer?.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            if (fragment is WVNoteViewEditFragment) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "remove fragment, noteCount=${noteViewModel.noteCount.value}"
                )
                transaction.remove(fragment)
                binding?.content?.visibility = View.GONE
                if (sharedViewModel.isSearch.value == true) {
                    binding?.emptyContainer?.visibility = View.VISIBLE
                } else {
                    // Show the empty view only when there is no note
                    if (noteViewModel.noteCount.value != null) {
                        if (noteViewModel.noteCount.value!! == 0) {
                            binding?.emptyContainer?.visibility = View.VISIBLE
                        } else {
                            binding?.emptyContainer?.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Committed synchronously, so the child is gone before the caller continues.
        transaction.commitNowAllowingStateLoss()
    }

    // Recalculate the position of the empty view while it is shown
    private fun updateEmptyViewPosition(afterConfigurationChanged: Boolean = false) {
        // The local copy is non-null, and the posted lambda captures it rather than the field.
        val binding = binding ?: return
        if (binding.emptyContainer.visibility == View.VISIBLE) {
            binding.root.postDelayed({
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEmptyViewPosition")
                mEmptyPageHelper?.calculate(binding.root, binding.emptyContainer, binding.emptyContentLottie)
            }, if (afterConfigurationChanged) COUNT_100 else 0L)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (isCoverPaint) {
            handleActivityWVCoverPaintResult(requestCode, resultCode, data)
        } else {
            handleActivityWVResult(requestCode, resultCode, data)
        }
    }

    /**
     * Refreshes the width, repositions the empty view after the delay, and drops the child if the
     * new configuration is single-pane.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NoteDetailFragment onConfigurationChanged")
        screenWidth = ScreenUtil.getScreenWidth().toFloat()
        updateEmptyViewPosition(true)
        removeEditFragmentIfNeed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreateView")
        binding = NoteDetailFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        // Both values are read once per view creation and refreshed only for screen width on
        // configuration change.
        isDevicePad = UiHelper.isDevicePad()
        screenWidth = ScreenUtil.getScreenWidth().toFloat()
        return binding?.root
    }

    @Suppress("UNUSED")
    fun onFragmentSelected() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFragmentSelected")
        updateEmptyViewPosition()
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResume")
        // Repositions the empty view each time the fragment resumes.
        updateEmptyViewPosition()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onViewCreated")
        // Restores full opacity on the empty animation view each time the view is created.
        binding?.emptyContentLottie?.alpha = 1f
        // The helper positions the empty view with a top offset of dp_30, or 0 without a context.
        // Its callback marks the first calculation finished.
        mEmptyPageHelper = ImageHelper(requireActivity()).apply {
            binding?.let { b ->
                init(
                    root = b.root,
                    content = b.emptyContainer,
                    image = b.emptyContentLottie,
                    topOffSize = context?.resources?.getDimensionPixelSize(
                        R.dimen.dp_30
                    ) ?: 0
                )
                calculateFinishCallBack = {
                    mInitFinished = true
                }
            }
        }
        // Set before the observers are registered, so noteDataChangedObserve sees it on its first
        // value.
        isRecreate = savedInstanceState != null
        initiateObservers()
    }

    fun undoEvent() {
        (getNoteViewEditFragment())?.undoEvent()
    }

    /**
     * Removes the cover child whatever isCoverPaint says, with the same visibility rules as
     * removeFragment. If it is absent, an empty transaction is committed synchronously.
     */
    fun removeCoverFragment() {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val currentFragment = fragmentManager
            .findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
        if (currentFragment is WVNoteViewEditFragmentCoverPaint) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "remove fragment, noteCount=${noteViewModel.noteCount.value}"
            )
            transaction.remove(currentFragment)
            binding?.content?.visibility = View.GONE
            if (sharedViewModel.isSearch.value == true) {
                binding?.emptyContainer?.visibility = View.VISIBLE
            } else {
                // Show the empty view only when there is no note
                if (noteViewModel.noteCount.value != null) {
                    if (noteViewModel.noteCount.value!! == 0) {
                        binding?.emptyContainer?.visibility = View.VISIBLE
                    } else {
                        binding?.emptyContainer?.visibility = View.GONE
                    }
                }
            }
        }
        transaction.commitNowAllowingStateLoss()
    }
}
