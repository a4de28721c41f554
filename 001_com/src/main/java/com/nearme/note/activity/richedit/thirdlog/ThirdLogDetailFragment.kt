/*
 * Sets up a transcript detail page in two steps. In onCreate it reads the launch arguments: the
 * parcelled SyncInfo, the search words and two flags. In onViewCreated it builds the list, its
 * adapter and the search controller, hands the note id, the attachment id and type, and the lyric
 * uri to the view model, and starts the load. The view model's isInSelection flag is the state the
 * selection methods share: each change is followed by a full adapter refresh so every row redraws.
 * The companion object holds static entry points that take the fragment as an argument and update
 * its toolbar, selection, playing state or dialogs.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.mark.MarkListPanelFragment
import com.nearme.note.activity.richedit.mark.MarkListViewModel
import com.nearme.note.activity.richedit.search.SearchResult
import com.nearme.note.activity.richedit.search.ThirdLogSearchController
import com.nearme.note.export.ExportModelWrapper
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.view.ThirdLogContentEditText
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.databinding.FragmentThirdlogDetailBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.richtext.editor.view.ThirdLogRecyclerView
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * The detail page of a call or meeting recording: its transcript paragraphs in a list, the play
 * panel, search over the transcript, the mark list and paragraph selection. It opens from the
 * recording card of a note, in its own activity or as the second pane of the editor.
 */
class ThirdLogDetailFragment : BaseFragment(), DialogFactory.DialogOnClickListener {

    /** What the editor hands over about the recording being played. */
    @Parcelize
    class SyncInfo(
        var playUuid: String? = null,
        var playUri: String? = null,
        var lrcUri: String? = null,
        var playProgress: Long = 0L,
        var audioDuration: Long = 0L,
        var isPlaying: Boolean = false,
        var phoneName: String? = null,
        var phoneNumber: String? = null,
        var errorCode: Int = 0,
        var localId: String? = null,
        var updateTime: Long = 0L,
        var attachmentSize: Int = 0,
        var createTime: Long? = null,
        var skinId: String? = null,
        var title: String? = null,
        var attachId: String? = null,
    ) : Parcelable

    /**
     * Scoped to this fragment, so each page has its own view model; sharedViewModel below is
     * scoped to the host activity instead.
     */
    val viewModel: ThirdLogDetailViewModel by viewModels()
    val sharedViewModel: ActivitySharedViewModel by activityViewModels()
    val docExportModelWrapper: ExportModelWrapper by viewModels()
    /**
     * Set in onViewCreated from the activity's ViewModelProvider, so it is the same instance any
     * other screen of that activity gets; onMarkChanged posts the mark to jump to through it.
     */
    var markListViewModel: MarkListViewModel? = null
    /**
     * Lazy, so requireActivity runs only on first access through getDialogFactory; reaching it
     * before the fragment is attached throws.
     */
    val mDialogFactory = lazy { DialogFactory(requireActivity(), this) }

    /**
     * Set in onCreateView and cleared in onDestroyView; listView and setBottomPanelVisible read it
     * through safe calls and do nothing while it is null.
     */
    var binding: FragmentThirdlogDetailBinding? = null
    var adapter: ThirdLogDetailAdapter? = null
    var layoutManager: ThirdLogLayoutManager? = null
    var toolbar: COUIToolbar? = null
    var thirdLogAnimatorHelper: ThirdLogAnimatorHelper? = null
    var thirdLogSearchController: ThirdLogSearchController? = null
    var loopPlayerController: LoopAudioPlayerController? = null
    /**
     * Dismissed in onDestroyView, beforeActivityFinish, handleMenuClick and onExportChanged when
     * exporting ends.
     */
    var mShareDialogRunner: DelayDialogRunner? = null
    var mStartTime: Long = 0
    var mDocxFile: File? = null

    val mParagraphData = ArrayList<ThirdLogParagraph>()
    var syncInfo: SyncInfo? = null
    /**
     * Derived from searchList only in onCreate; later changes made by onQueryTextChange leave it
     * as it was.
     */
    var searchModel: Boolean = false
    var searchList: ArrayList<String>? = null

    /** The search query changed: it becomes the search list that a reload of the log searches again. */
    fun onQueryTextChange(newText: String): Boolean {
        // For example "abc" gives ["abc"], while an empty query gives null rather than a list
        // holding an empty string.
        searchList = if (newText.isEmpty()) null else arrayListOf(newText)
        return true
    }
    var isShowMark: Boolean = false
    var isFromVoiceSmooth: Boolean = false

    /** The list of paragraphs, once the view exists. */
    val listView: ThirdLogRecyclerView?
        get() = binding?.listView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its default: no sync info, no search, marks hidden.
        arguments?.let {
            syncInfo = it.getParcelable("syncInfo")
            searchList = it.getStringArrayList("search_text")
            // True only for a non-empty list, so a null or empty "search_text" opens the page
            // without search.
            searchModel = !searchList.isNullOrEmpty()
            isShowMark = it.getBoolean("showMark", false)
            isFromVoiceSmooth = it.getBoolean("is_from_voice_smooth", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        val binding = FragmentThirdlogDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        markListViewModel = ViewModelProvider(requireActivity())[MarkListViewModel::class.java]
        layoutManager = ThirdLogLayoutManager(context)
        adapter = ThirdLogDetailAdapter(context, this)
        thirdLogAnimatorHelper = ThirdLogAnimatorHelper(context)
        // The binding was set in onCreateView, so the list exists here and gets its layout manager
        // before its adapter.
        listView?.layoutManager = layoutManager
        listView?.adapter = adapter
        toolbar = binding?.toolbar
        thirdLogSearchController = ThirdLogSearchController(this)
        // The page loads the log of the note that the list or the editor opened it for.
        arguments?.let {
            viewModel.setRichNoteId(it.getString(ThirdLogDetailActivity.NOTE_GUID))
            // A missing attachment id becomes an empty string and a missing type becomes -1.
            viewModel.setSpeechAttachmentId(it.getString(ThirdLogDetailActivity.SPEECH_ATTACHMENT_ID) ?: "")
            viewModel.setSpeechAttachmentType(it.getInt(ThirdLogDetailActivity.SPEECH_ATTACHMENT_TYPE, -1))
            // The lyric uri is passed on only when the editor's SyncInfo carries one.
            syncInfo?.lrcUri?.let(viewModel::setLrcUri)
        }
        // Runs after all the setters above, so the load sees the note id, attachment id, type and
        // lyric uri already in place.
        viewModel.loadThirdLogAndParseMark(context, true, ThirdLogLoadListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The share dialog is dismissed before the binding is dropped, so no dialog outlives the
        // page's views.
        mShareDialogRunner?.dismiss(true)
        binding = null
    }

    /** Whether the recording of this page is the one playing. */
    fun isPalying(): Boolean {
        // Without a play uuid the answer is false and the player is not asked.
        val uuid = syncInfo?.playUuid ?: return false
        return AudioPlayerManager.isPlaying(uuid)
    }

    /** Scrolls the paragraph at [position] to [offset] pixels below the top of the list. */
    fun scrollToPositionWithOffset(position: Int, offset: Int = 0) {
        // Before onViewCreated the layout manager is null and the call does nothing.
        layoutManager?.scrollToPositionWithOffset(position, offset)
    }

    /** Opens the panel listing the marks of the recording. */
    fun showMarkListFragment() {
        // A detached fragment has no child fragment manager to show the sheet with, so the call
        // returns early.
        if (!isAdded) return
        val sheet = com.garberex.appcompat.panel.COUIBottomSheetDialogFragment()
        // Each call builds a fresh mark panel for a new bottom sheet.
        sheet.setMainPanelFragment(createMarkPanel(this))
        sheet.show(childFragmentManager, MARK_PANEL_TAG)
    }

    /** Switches the list to selecting paragraphs. */
    fun enterThirdLogSelection() {
        viewModel.isInSelection = true
        // A full refresh, since every visible row must switch to showing its selection state.
        adapter?.notifyDataSetChanged()
    }

    /** Removes an image of a paragraph and shows the list without it. */
    fun deleteAttachmentItem(
        dataOperatorController: com.nearme.note.activity.richedit.DataOperatorController?,
        attachmentId: String,
        dataPosition: Int,
        detailPosition: Int
    ) {
        // The view model takes both positions; only the row at dataPosition is redrawn.
        viewModel.deleteThirdLogImage(attachmentId, dataPosition, detailPosition)
        adapter?.notifyItemChanged(dataPosition)
    }

    /** Back leaves selection first; the page itself closes only when nothing else is open. */
    fun onBackPressed(): Boolean {
        // Returning true tells the caller the back press was used to leave selection; false lets
        // the page close.
        if (viewModel.isInSelection) {
            viewModel.isInSelection = false
            adapter?.notifyDataSetChanged()
            return true
        }
        return false
    }

    /** The activity finishes: the loop player and the share dialog stop. */
    fun beforeActivityFinish() {
        loopPlayerController?.pausePlay()
        mShareDialogRunner?.dismiss(true)
    }

    /** The editor closes this pane with its back key. */
    fun onEditActivityBackPressed() {
        beforeActivityFinish()
    }

    /** Closes the pane when it shows a recording of the note [noteId]. */
    fun closeThisFragment(noteId: String?): Boolean {
        // A null id or the id of another note returns false and leaves the pane in place.
        if (noteId == null || noteId != viewModel.getRichNoteId()) return false
        beforeActivityFinish()
        // Allowing state loss lets the pane be removed even after the activity has saved its
        // state.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        return true
    }

    /** On large screens the list keeps side margins of a tenth of its width. */
    fun dealLargeScreenRefinementPadding() {
        val list = listView ?: return
        // Integer division: a list 1080 px wide gets 108 px on each side; before layout the width
        // is 0, so the margins are 0.
        val side = list.width / LARGE_SCREEN_PADDING_DIVISOR
        list.setPadding(side, list.paddingTop, side, list.paddingBottom)
    }

    /** Gives the pane the window background, or none when it sits over the editor. */
    fun dealBackground(inEditor: Boolean) {
        // True gives no background so the editor behind shows through; otherwise the window's
        // decor background is shared.
        view?.background = if (inEditor) null else activity?.window?.decorView?.background
    }

    /**
     * The dialog callbacks need no handling on this page.
     */
    override fun onDialogClickNegative(type: Int) {}

    override fun onDialogClickPositive(type: Int) {}

    override fun onDialogClickButton(type: Int, which: Int) {}

    override fun onDialogDismiss(type: Int) {}

    companion object {
        private const val TAG = "ThirdLogDetailFragment"
        private const val MARK_PANEL_TAG = "MarkListPanelFragment"
        /**
         * Divides the list width to give each side margin.
         */
        private const val LARGE_SCREEN_PADDING_DIVISOR = 10

        @JvmStatic
        fun newInstance(bundle: Bundle): ThirdLogDetailFragment = ThirdLogDetailFragment().apply { arguments = bundle }

        @JvmStatic
        fun createMarkPanel(fragment: ThirdLogDetailFragment): MarkListPanelFragment = MarkListPanelFragment.newInstance()

        @JvmStatic
        fun createViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

        /**
         * The first call creates the factory; later calls return that same instance.
         */
        @JvmStatic
        fun getDialogFactory(fragment: ThirdLogDetailFragment): DialogFactory = fragment.mDialogFactory.value

        @JvmStatic
        fun getSharedViewModelOwner(fragment: ThirdLogDetailFragment): ViewModelStoreOwner = fragment.requireActivity()

        /** An update that waited for the list to be laid out. */
        @JvmStatic
        fun runPendingUpdate(fragment: ThirdLogDetailFragment) {
            fragment.adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun enterThirdLogSelectionFromToolbar(fragment: ThirdLogDetailFragment, toolbar: COUIToolbar) {
            fragment.toolbar = toolbar
            fragment.enterThirdLogSelection()
        }

        @JvmStatic
        fun focusContentEditText(editText: ThirdLogContentEditText) {
            editText.requestFocus()
        }

        @JvmStatic
        fun initToolbarState(fragment: ThirdLogDetailFragment, toolbar: COUIToolbar) {
            fragment.toolbar = toolbar
        }

        @JvmStatic
        fun setBottomPanelVisible(fragment: ThirdLogDetailFragment?, visible: Boolean?) {
            // A null or false visible hides the play panel with GONE, so it takes no space.
            fragment?.binding?.playPanel?.root?.visibility = if (visible == true) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun dismissDeleteDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onMarkChanged(fragment: ThirdLogDetailFragment, mark: ThirdLogMark) {
            // Setting the value notifies every observer of thirdLogJump with the chosen mark.
            fragment.markListViewModel?.thirdLogJump?.value = mark
        }

        @JvmStatic
        fun onEditMenuItemClick(toolbar: COUIToolbar, fragment: ThirdLogDetailFragment, item: MenuItem): Boolean {
            fragment.toolbar = toolbar
            // Keeps the toolbar that sent the click before handling it.
            return onSelectionMenuItemClick(fragment, item)
        }

        @JvmStatic
        fun enterEditModelItemClick(toolbar: COUIToolbar, fragment: ThirdLogDetailFragment, item: MenuItem): Boolean {
            fragment.toolbar = toolbar
            fragment.enterThirdLogSelection()
            return true
        }

        /** Leaves selection once the selected paragraphs are saved. */
        @JvmStatic
        fun onSaveComplete(bundle: Bundle, fragment: ThirdLogDetailFragment, success: Boolean) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSaveComplete $success")
            // On failure selection stays on and the list is not redrawn.
            if (success) {
                fragment.viewModel.isInSelection = false
                fragment.adapter?.notifyDataSetChanged()
            }
        }

        @JvmStatic
        fun onSelectionMenuItemClick(fragment: ThirdLogDetailFragment, item: MenuItem): Boolean {
            // Outside selection the click is not handled; inside it, any item leaves selection
            // through onBackPressed.
            if (!fragment.viewModel.isInSelection) return false
            fragment.onBackPressed()
            return true
        }

        /** The list keeps the bottom inset of the window as its bottom padding. */
        @JvmStatic
        fun onWindowInsetsApplied(fragment: ThirdLogDetailFragment, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // For example a 48 px navigation bar gives 48 px of bottom padding; the other sides
            // keep theirs, and the insets are returned unconsumed.
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            return insets
        }

        @JvmStatic
        fun onExportChanged(fragment: ThirdLogDetailFragment, exporting: Boolean): Any {
            // Only the end of an export closes the share dialog; its start changes nothing.
            if (!exporting) fragment.mShareDialogRunner?.dismiss(true)
            return Unit
        }

        @JvmStatic
        fun onBottomMenuItemClick(fragment: ThirdLogDetailFragment, item: MenuItem): Boolean = onSelectionMenuItemClick(fragment, item)

        @JvmStatic
        fun handleMenuClick(fragment: ThirdLogDetailFragment) {
            fragment.mShareDialogRunner?.dismiss(true)
        }

        @JvmStatic
        fun onActionBarClick(view: View?, fragment: ThirdLogDetailFragment) {
            // Scrolls the first paragraph to the very top of the list.
            fragment.scrollToPositionWithOffset(0)
        }

        /** The list shows whether the current folder is an encrypted one. */
        @JvmStatic
        fun applyNotebookState(activity: FragmentActivity, encrypted: Boolean): Any {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "applyNotebookState encrypted=$encrypted")
            return Unit
        }

        @JvmStatic
        fun onPlayStateChanged(fragment: ThirdLogDetailFragment, playing: Boolean): Any {
            // The cached playing state is updated before the refresh, so rows redraw with the new
            // state.
            fragment.syncInfo?.isPlaying = playing
            fragment.adapter?.notifyDataSetChanged()
            return Unit
        }

        @JvmStatic
        fun onSelectedCountChanged(viewModel: ThirdLogDetailViewModel, fragment: ThirdLogDetailFragment, count: Int): Any {
            handleCountChanged(fragment, count)
            return Unit
        }

        @JvmStatic
        fun handleCountChanged(fragment: ThirdLogDetailFragment, count: Int) {
            // The toolbar title is the bare count, for example 3 selected paragraphs give "3".
            fragment.toolbar?.title = count.toString()
        }

        /** Playing jumps to [position] milliseconds. */
        @JvmStatic
        fun onSeekTo(fragment: ThirdLogDetailFragment, position: Long): Any {
            // A missing sync info, uuid or uri ends the call without seeking.
            val info = fragment.syncInfo ?: return Unit
            val uuid = info.playUuid ?: return Unit
            val uri = info.playUri ?: return Unit
            // Launched in the fragment's lifecycle scope, so the seek is cancelled if the fragment
            // is destroyed first.
            fragment.lifecycleScope.launch { AudioPlayerManager.seekToPlay(uuid, uri, position) }
            return Unit
        }

        @JvmStatic
        fun onAudioTimeChanged(fragment: ThirdLogDetailFragment, time: Long): Any {
            // Only the stored progress changes; no row is redrawn here.
            fragment.syncInfo?.playProgress = time
            return Unit
        }

        @JvmStatic
        fun onCreatedViewClick(view: View?, fragment: ThirdLogDetailFragment) {
            fragment.onBackPressed()
        }

        @JvmStatic
        fun onSearchResultChanged(fragment: ThirdLogDetailFragment, result: SearchResult) {
            fragment.adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        fun `addPinnedFragment$lambda$24`(fragment: ThirdLogDetailFragment, pair: Pair<*, *>): Any {
            // Logs the first value of the pair and returns Unit.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addPinnedFragment ${pair.first}")
            return Unit
        }
    }
}
