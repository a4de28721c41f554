package com.nearme.note.main.note

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.control.list.SearchMenuHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.TodoOfflineGuiderHelper
import com.nearme.note.util.isCollectionNotebook
import com.nearme.note.util.isSummaryNotebook
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.FolderDialogController
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.EmptyContentViewLazyLoader
import com.oplus.notes.webview.container.web.KeyComboFactory

class NoteListFragment : BaseFragment() {

    var binding: NoteListBaseBinding? = null
        private set
    private var localId: String? = null

    private var emptyContentViewLazyLoader: EmptyContentViewLazyLoader? = null
    private var mDialogFactory: DialogFactory? = null

    private var mIsEncryptOrDecrypt = false
    private var mInZoomWindowState = false
    private var mNoteListHelper: NoteListHelper? = null

    private var mEmptyContentPageHelper: ImageHelper? = null
    private var preHourFormat = false
    private var localReceiver: LocalReceiver? = null

    private var behavior: PrimaryTitleBehavior? = null

    private var supportTitleMarginStart = 0

    private var isSpecifiedFolder = false
    private var isSummary = false
    var twoPane = false
        private set
    private var sysDragManager: SysDragManager? = null

    private var todoGuiderHelper: TodoOfflineGuiderHelper? = null

    /**searchMenu Helper*/
    val searchMenuHelper: SearchMenuHelper by lazy {
        SearchMenuHelper(this@NoteListFragment)
    }

    var searchLongClickNoteId: String? = null
        private set

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { activity ->
            activity.intent?.let {
                // Only the exact string "isTrue" sets the flag; an absent extra leaves the
                // previous value, and any other value clears it.
                IntentParamsUtil.getStringExtra(it, "is_specified_folder")?.let { specifiedFolder ->
                    isSpecifiedFolder = "isTrue" == specifiedFolder
                }
                isSummary = IntentParamsUtil.getBooleanExtra(it, "is_summary", false)
                (IntentParamsUtil.getParcelableExtra(it, "note") as RichNoteWithAttachments?)?.let { note ->
                    localId = note.richNote.localId
                    // The intent can be delivered again on recreation, so clearing the note and
                    // summary flag here keeps the same note from being opened a second time. The
                    // key is overwritten with a null list rather than removed.
                    it.putParcelableArrayListExtra("note", null)
                    it.putExtra("is_summary", false)
                }
            }
        }

        // This runs after the intent flags are read, so folder parsing can see isSpecifiedFolder
        // and isSummary.
        tryParseInitFolderFromInput()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1001 -> {
                if (mNoteListHelper != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The result is acted on only if the selection is still held; a null
                        // selection leaves nothing to delete and the flag is not reset here.
                        val notes = noteListViewModel.selectedNotes.value?.first
                        if (notes != null) {
                            mNoteListHelper?.noteListEdit(1, getCurrentFolderInfo(), notes, isAllNoteSelected(), false)
                        }
                    } else {
                        // A failed or cancelled password check must clear the in-progress flag, or
                        // the list would stay blocked as if a delete were running.
                        noteListViewModel.isDeletingOrRecovering = false
                        NoteLoggers.untitledLogger.e("NoteListFragment", "delete all note but verify password failed!")
                    }
                }
            }
            10002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The flag is set before the move runs, even when no selection data is
                    // present, so later steps treat this move as an encrypt or decrypt.
                    mIsEncryptOrDecrypt = true
                    noteListViewModel.selectedNotesData?.first?.let {
                        opsStatistic("01010101", it.keys)
                        mNoteListHelper?.setEncryptNoteData(getCurrentFolderInfo(), it)
                    }
                    // The move runs even when selectedNotesData is null, and uses whatever data
                    // the helper already holds.
                    mNoteListHelper?.startMoveExecutor(isAllNoteSelected())
                }
            }
        }
    }

    @Suppress("MagicNumber")
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        when {
            getKeyboardManager().ctrlCombo(KeyEvent.KEYCODE_F).invoke(keyEvent) -> {
                onSearchViewClick()
                return true
            }
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "onConfigurationChanged")
        checkIfWindowSizeChanged()
        rightFadeVisibility()
        val inZoomWindowState = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // Toolbar and empty page are rebuilt only when the freeform state flips, not on every
        // configuration change.
        if (inZoomWindowState != mInZoomWindowState) {
            mInZoomWindowState = inZoomWindowState
            // In search mode the toolbar belongs to the search view, so the title behavior is left
            // alone.
            if (getSharedViewModel().isSearch().value != true) {
                behavior?.updateToolbar()
            }
            resetMainEmptyPage()

        }
        mDialogFactory?.onConfigurationChanged(newConfig)
        mEmptyContentPageHelper?.let {
            emptyContentViewLazyLoader?.resetImageView(it, twoPane)
        }

        // The refresh is posted 100 ms later so it runs after the new layout has been measured.
        binding?.headerRoot?.postDelayed(
            NoteListRefreshTask(this),
            100L
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the last known zoom state so the first configuration change compares against the
        // shared value, not false.
        mInZoomWindowState = getSharedViewModel().getInZoomWindowState()
        supportTitleMarginStart = resources.getDimensionPixelOffset(R.dimen.toolbar_support_title_margin_start)

        // The helper is created before the receiver and observers below, since they can call into
        // it.
        initNoteListHelper() // 初始化NoteListHelper

        // Kept so a later change between 12- and 24-hour clocks can be spotted and the times
        // redrawn.
        preHourFormat = DateFormat.is24HourFormat(context)
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter("oplus.intent.action.SAVE_NOTE_COMPLETE").apply {
            addAction("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER")
            addAction("oplus.intent.action.SAVE_NOTE_FINISHED")
            addAction("oplus.intent.action.SAVE_PICTURE_COMPLETE")
            addAction("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE")
            addAction("com.oplus.note.intent.action.NOTIFICATION_GRANT")
            addAction("com.oplus.note.intent.action.REFRESH_DATA")
            addAction("SHOW_ALARM_TIPS_ACTION")
            addAction("intent.action_save_new_rich_note")
        }
        localReceiver?.let {
            // The receiver is registered on the local broadcast manager, so it only gets
            // broadcasts sent inside this process.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, intentFilter)
        }

        registerRecentDelNoteObserver(activity)
        registerChooseNotebookListener()

        initIsIgnoreDiffVersion()

        // A null context leaves the drag manager null; it is bound to this fragment's lifecycle.
        sysDragManager = context?.let {
            SysDragManager(it, lifecycle)
        }
        todoGuiderHelper = TodoOfflineGuiderHelper(this@NoteListFragment)
    }

    override fun backToTop() {
        if (getSharedViewModel().isSearch().value == true) {
            val noteRecyclerView = getSearchViewAnimatorHelper()?.resultList
            noteRecyclerView?.smoothScrollToPosition(0)
        } else {
            // Any fling in progress is stopped first, or it would fight the scroll to the top.
            binding?.noteEditMenuStubSecondary?.stopScroll()
            binding?.noteEditMenuStubSecondary?.smoothScrollToPosition(0)
        }
    }

    val adapter: RichNoteListAdapter by lazy {
        RichNoteListAdapter(
            this@NoteListFragment,
            getDefaultTimeFormat() === TIME_FORMAT_WITHOUT_TEN_MILLI_SECOND_WITHOUT_YEAR_SHOW_FINE,
            listAdapter
        ) {
            getSharedViewModel().setNoteSelectionMode(true)
            initToolBarState(getSharedViewModel().isSearch().value == true)
        }
    }

    val searchAdapter: RichNoteSearchAdapter by lazy {
        RichNoteSearchAdapter(
            this@NoteListFragment,
            getDefaultTimeFormat() === TIME_FORMAT_WITHOUT_TEN_MILLI_SECOND_WITHOUT_YEAR_SHOW_FINE,
            getSearchAdapterListener()
        ) {
            // Unlike the list adapter, a long press in search results also turns on move mode.
            getSharedViewModel().setMoveNoteMode(true)
            getSharedViewModel().setNoteSelectionMode(true)
            initToolBarState(getSharedViewModel().isSearch().value == true)
        }
    }

    private var noteListCountPre = 0
    fun checkNoteListIsEmpty(): Boolean {
        // A fragment that is not attached reports an empty list so callers skip list work.
        if (!isAdded) return true
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "checkNoteListIsEmpty noteListCountPre:$noteListCountPre")
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "hasSelectedRichNote:${getNoteViewModel().hasSelectedRichNote()}")
        // True when nothing was counted before or no note is selected; either one is enough.
        return noteListCountPre == 0 || !getNoteViewModel().hasSelectedRichNote()
    }

    fun fabMainActionSelected(isStylusTouch: Boolean, fab: View?, block: (Boolean) -> Unit) {
        val currentFolderInfo = getCurrentFolderInfo()
        val notesCanEdit = !isSummaryNotebook(noteListViewModel.currentFolder.value)
        val summaryNotebook = isCollectionNotebook(currentFolderInfo)
        // New notes are blocked in summary and collection notebooks and while no folder is known.
        if (isAdded && getCurrentFolderInfo() != null && notesCanEdit && !summaryNotebook) {
            if (activity == null) {
                // Every early exit still calls block with false, so the caller is always told the
                // outcome.
                block.invoke(false)
                return
            }
            checkAIGCState("fabMainActionSelected", null, false) {
                createNewNote(isStylusTouch, false, fab)
                // block gets true only after the AIGC check lets note creation go ahead.
                block.invoke(true)
            }
        } else {
            block.invoke(false)
        }
    }

    fun goToPaintNote(fab: View?) {
        val notesCanEdit = !isSummaryNotebook(getCurrentFolderInfo())
        val summaryNotebook = isCollectionNotebook(getCurrentFolderInfo())
        if (!isAdded || getCurrentFolderInfo() == null || !notesCanEdit || summaryNotebook) {
            return
        } else if (activity == null) {
            return
        }
        createNewNote(false, true, fab)
        // In two-pane layout the paint note opens in a new activity, and MainActivity is told so.
        if (activity != null && activity is MainActivity && getSharedViewModel().getTwoPane()) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "paint fab click change twoPanelToNewActivity is true")
            (activity as MainActivity).setTwoPanelToNewActivity(true)
        }
    }

    /**获取有效的云同步状态*/
    fun getFolderSyncState(): Int? = getNoteBookViewModel().currentFolder?.value?.extra?.syncState

    val noteListViewModel: NoteListViewModel by lazy {
        getSharedViewModel().noteListViewModel
    }
    val notebookAgent: FolderDialogController by lazy {
        (requireActivity().application as MyApplication).folderDialogController
    }

    val aigcTextHelper: NoteViewEditAigcTextHelper by lazy {
        NoteViewEditAigcTextHelper()
    }

    fun moveNotes(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, currentFolderGuid: String?, isEncrypt: Boolean) {
        // The selection is stored before the dialog opens, since the move result later reads it
        // from the view model.
        if (data?.first == null) return
        noteListViewModel.selectedNotesData = data

        var chosenFolder: Folder? = null
        // If no folder matches the guid, chosenFolder stays null and the dialog has no
        // preselection.
        for (folder in notebookAgent.getFolders()) {
            if (currentFolderGuid == folder.guid) {
                chosenFolder = folder
                break
            }
        }
        notebookAgent.showMoveFolderDialog(getChildFragmentManager(), chosenFolder, isEncrypt, false, "NoteListFragment")

        StatisticsUtils.setEventNoteMove()
        // Sent as soon as the dialog opens, before the user has picked a folder.
        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
    }

    fun noteDeleteCompletely(noteId: String?, noteType: RichNoteItem.NoteType, isAllNoteSelected: Boolean) {
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "noteDeleteCompletely noteId is empty")
            return
        }
        // A one-entry selection is built so the single-note path shares the batch delete code.
        val selectedNotes = hashMapOf(noteId to noteType)
        noteListViewModel.selectedNotesData = Pair(selectedNotes, null)
        deleteNoteRemoveCompletely(selectedNotes, isAllNoteSelected)
    }

    fun noteEncrypt(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, currentFolder: FolderInfo?, isAll: Boolean) {
        if (data == null || data.first == null) {
            return
        }
        val folder = currentFolder ?: return
        // With no chosen folder, or when the current folder is already encrypted, notes are
        // encrypted or decrypted in place; otherwise the user must pick a target through the move
        // dialog.
        if (!notebookAgent.hasChosenFolder() || (folder.encrypted == 1)) {
            mNoteListHelper?.run { encryptOrDecryptAsDefault(this@NoteListFragment, folder, data.first, isAll) }
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
            return
        }
        moveNotes(data, folder.guid, true)
    }

    fun noteRecover(noteId: String?, noteType: RichNoteItem.NoteType, isAllNoteSelected: Boolean) {
        if (noteId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "noteRecover noteId is empty")
            return
        }
        val selectedNotes = hashMapOf(noteId to noteType)
        noteListViewModel.selectedNotesData = Pair(selectedNotes, null)
        deleteNoteRecover(selectedNotes, isAllNoteSelected)
    }

    fun getCurrentFolderInfo(): FolderInfo? {
        return noteListViewModel.currentFolder.value
    }

    fun isEditMode(): Boolean = getSharedViewModel().getNoteSelectionMode().getValue() == true

    fun noteTopped(data: Pair<Map<String, RichNoteItem.NoteType>, Boolean?>?, folder: FolderInfo?) {
        val selectedNotes = data?.first
        if (selectedNotes == null || folder == null) {
            return
        }
        // A null second value counts as false, so the notes are treated as un-topped.
        val isTopped = data?.second == true
        opsStatistic("01010102", selectedNotes.keys)
        mNoteListHelper?.toppedNoteItems(selectedNotes, isTopped, folder)
        if (isAllNoteSelected()) {
            // Event value 3 marks topping and 2 un-topping, logged only when every note is
            // selected.
            if (isTopped) {
                StatisticsUtils.setEventTopped(context, 3)
            } else {
                StatisticsUtils.setEventTopped(context, 2)
            }
        }
        StatisticsUtils.setEventNoteToTop()
    }
}
