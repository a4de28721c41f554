/*
 * Shows the notebook picker inside a bottom-sheet panel: a grid of folders, preceded by the header
 * layouts the adapter reports through its Callback and a create cell, whose taps and long-press
 * menu switch, rename, encrypt, unencrypt or delete folders. A chosen folder is written to the
 * activity-scoped NoteListViewModel's currentFolder, and observing that LiveData copies it back
 * into currentFolder so the adapter can highlight it. Actions on encrypted folders first run
 * EncryptedActivityResultProcessor. selectedFolder and encryptMode hold the pending action, and
 * the callback registered in onCreate replays it when the result arrives. Folder lists from
 * folderListChanged are throttled to one refresh per 500 ms before the adapter is refreshed and
 * the current folder is re-resolved against the new list.
 */
package com.nearme.note.activity.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.entity.NoteBookDecoration
import com.nearme.note.activity.notebook.NoteBookEditPanelFragment
import com.nearme.note.db.FolderUtil
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.note.NoteListViewModel
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.FolderListHelper
import com.nearme.note.util.FolderStatisticUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.getLocaleString
import com.nearme.note.util.refreshCard
import com.nearme.note.util.setCallSummaryEncryptedStatus
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitFolderState
import com.oplus.note.databinding.PanelFolderListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.utils.showToast

class FolderListPanelFragment : BaseFolderPanelFragment() {

    companion object {
        private const val TAG = "FolderListPanelFragment"

        /**
         * Minimum gap in milliseconds between two adapter refreshes driven by folderListChanged;
         * internalUpdateFolders enforces it.
         */
        private const val DATA_SET_CHANGE_INTERVAL = 500L

        /**
         * Says which action should follow a successful encryption check; setEncryptedCallback
         * resets it to MODE_UNKNOWN after every result it handles.
         */
        private const val MODE_UNKNOWN = -1
        private const val MODE_ENCRYPT = 0
        private const val MODE_DELETE_FOLDER = 1
        private const val MODE_SWITCH_FOLDER = 2
        private const val MODE_SWITCH_TO_DEFAULT_ENCRYPTED_FOLDER = 3

        private const val DOUBLE_ACTION_INTERVAL = 2000

        /**
         * Positions in the long-press popup for a full three-item menu; when isSummary holds, the
         * edit entry is left out and the click handler reads these indexes differently.
         */
        private const val EDIT_FOLDER_INDEX = 0
        private const val ENCRYPT_FOLDER_INDEX = 1
        private const val DELETE_FOLDER_INDEX = 2

        /**
         * Request codes given to NoteBookEditPanelFragment so the editor can tell renaming from
         * creating.
         */
        private const val REQUEST_CODE_RENAME_FOLDER = 1004

        /**
         * Bundle keys that carry the pending encryption action across recreation.
         */
        private const val KEY_SELECTED_FOLDER = "selected_folder"
        private const val KEY_ENCRYPTED_MODE = "encrypted_mode"

        private const val REQUEST_CODE_CREATE_FOLDER = 1005
    }

    /**
     * Scoped to the hosting activity, so the folder chosen here is the same LiveData the
     * activity's other screens observe.
     */
    private val noteListViewModel: NoteListViewModel by viewModels(ownerProducer = { requireActivity() })
    private var binding: PanelFolderListBinding? = null
    /**
     * Built on first access; extra is copied from notebookViewModel at that moment and is not
     * refreshed on later uses.
     */
    private val uncategorizedFolder = lazy {
        FolderInfo().apply {
            name = MyApplication.getAppContext().getString(R.string.uncategorized_folder)
            guid = "00000000_0000_0000_0000_000000000000"
            extra = notebookViewModel.unCategorizedFolder?.extra
        }
    }
    /**
     * Placeholder used by processEncryptResult; encrypted = 1 makes isEncrypted report it as
     * encrypted.
     */
    private val mEncryptedFolder = lazy {
        FolderInfo().apply {
            name = MyApplication.getAppContext().getString(R.string.encrypted_note)
            guid = FolderInfo.FOLDER_GUID_ENCRYPTED
            encrypted = 1
        }
    }
    private val mRecentDeleteFolder = lazy {
        FolderInfo().apply {
            name = MyApplication.getAppContext().getString(R.string.recent_delete)
            guid = FolderInfo.FOLDER_GUID_RECENT_DELETE
        }
    }

    /**
     * Folder waiting for the encryption result, paired with encryptMode; while it is null,
     * setEncryptedCallback ignores results.
     */
    private var selectedFolder: FolderInfo? = null
    private var encryptMode: Int = MODE_UNKNOWN
    private val encryptedActivityResultProcessor =
        EncryptedActivityResultProcessor<FolderListPanelFragment>(this)

    lateinit var mAdapter: NotebookListAdapter

    /**
     * elapsedRealtime of the last immediate refresh in internalUpdateFolders; the delayed runnable
     * does not update it.
     */
    private var mLastUpdateFoldersTime: Long = 0
    /**
     * Latest list from folderListChanged. The delayed runnable reads this field when it runs, so
     * it applies the newest list, not the one current when it was queued.
     */
    private var mFolders: List<FolderItem> = arrayListOf()
    private val mNotifyAdapterDelayRunnable = Runnable {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "notifyDataSetChangedInterval  last: super.notifyDataSetChanged()")
        updateFolders(mFolders)
    }

    /**
     * Last height read from panelView by updateRecyclerViewHeight, 0 when the container was not
     * found.
     */
    private var panelHeight: Int = 0
    var panelView: View? = null
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores a pending encryption action; without it, a result delivered after recreation
        // would find selectedFolder null and be dropped.
        selectedFolder = savedInstanceState?.getParcelable(KEY_SELECTED_FOLDER)
        encryptMode = savedInstanceState?.getInt(KEY_ENCRYPTED_MODE, MODE_UNKNOWN) ?: MODE_UNKNOWN
        // Registered in onCreate, so the callback is in place before any encryption result reaches
        // this fragment.
        setEncryptedCallback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // encryptMode is written only together with a folder; with nothing pending both keys are
        // absent and onCreate falls back to null and MODE_UNKNOWN.
        selectedFolder?.let {
            outState.putParcelable(KEY_SELECTED_FOLDER, it)
            outState.putInt(KEY_ENCRYPTED_MODE, encryptMode)
        }
    }

    @SuppressLint("InflateParams")
    override fun initView(view: View?) {
        // Inflated without a parent and attached by hand to contentView, and only if contentView
        // is a ViewGroup.
        val v = LayoutInflater.from(context).inflate(R.layout.panel_folder_list, null, false)
        binding = PanelFolderListBinding.bind(v)
        (contentView as? ViewGroup)?.run {
            addView(binding?.root)
        }

        // The !! makes a missing context fail here; every observer and listener set up below uses
        // mAdapter.
        mAdapter = context?.let {
            NotebookListAdapter(it).apply {
                // Stable ids let the grid keep item views across the many notifyDataSetChanged
                // calls in this class.
                setHasStableIds(true)
                initCallback(object : NotebookListAdapter.Callback {
                    override fun onUncategorizedLayoutClick() {
                        val folder = uncategorizedFolder.value
                        changeFolder(folder)
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onEncryptedLayoutClick() {
                        StatisticsUtils.setEventEncryptedNoteEncrypt(3)
                        notebookViewModel.defaultEncryptedFolder()

                        // Built fresh instead of reusing mEncryptedFolder so it carries the
                        // current extra from notebookViewModel.encryptedFolder.
                        val encryptedFolder = FolderInfo().apply {
                            name =
                                MyApplication.getAppContext().getString(R.string.encrypted_note)
                            guid = FolderInfo.FOLDER_GUID_ENCRYPTED
                            encrypted = 1
                            extra = notebookViewModel.encryptedFolder?.extra
                        }
                        selectedFolder = encryptedFolder
                        // If currentFolderEncrypted is already true the switch happens at once;
                        // otherwise the encrypt flow runs and the callback finishes the switch
                        // under MODE_SWITCH_TO_DEFAULT_ENCRYPTED_FOLDER.
                        if (notebookViewModel.currentFolderEncrypted) {
                            switchToDefaultEncryptedFolder(true, encryptedFolder)
                        } else {
                            encryptMode = MODE_SWITCH_TO_DEFAULT_ENCRYPTED_FOLDER
                            encryptedActivityResultProcessor.startEncrypt()
                        }
                    }

                    override fun onAllNotesLayoutClick() {
                        // changeFolder closes the panel before switching; notifyDataSetChanged
                        // then redraws the highlight.
                        changeFolder(noteListViewModel.allNotesFolder)
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onRecentlyDeleteClick() {
                        changeFolder(mRecentDeleteFolder.value)
                        mAdapter.notifyDataSetChanged()
                        StatisticsUtils.setEventNoteFolderDelete()
                    }
                })
            }
        }!!
        initToolbar()
        initView()
        initOutSideViewClickListener()
        // Copies the activity-level selection into currentFolder, which the adapter refreshes and
        // updateFolders read.
        noteListViewModel.currentFolder.observe(viewLifecycleOwner) {
            currentFolderChanged(it)
        }
        noteListViewModel.recentDeleteFolderCount.observe(viewLifecycleOwner) {
            recentDeleteFolderChanged(it)
        }

        // Both observers refresh the adapter with notebookViewModel.folderList. This one takes the
        // all-notes count from the view model, while the allNotes observer passes the size of the
        // emitted list.
        notebookViewModel.folders.observe(viewLifecycleOwner) {
            mAdapter.refresh(
                notebookViewModel.folderList,
                currentFolder,
                Pair(
                    notebookViewModel.allNotesCount, notebookViewModel.unCategoryNotesCount
                )
            )
            NoteLoggers.logger.log(Log.ERROR, TAG, "observe folders=  by folders!")
        }
        notebookViewModel.allNotes.observe(viewLifecycleOwner) {
            mAdapter.refresh(
                notebookViewModel.folderList,
                currentFolder,
                Pair(
                    it.size, notebookViewModel.unCategoryNotesCount
                )
            )
            NoteLoggers.logger.log(Log.ERROR, TAG, "observe folders=  by note")
        }
    }

    private fun initView() {
        // Panel container taken from the dialog window; its width sets the grid columns and its
        // height limits the list height.
        panelView = (parentFragment as COUIBottomSheetDialogFragment).dialog?.window?.findViewById<View>(
            R.id.first_panel_container
        )

        (parentFragment as? COUIBottomSheetDialogFragment)?.setHeight(
            resources.getDimensionPixelOffset(R.dimen.folder_panel_height)
        )

        binding?.run {
            // Grid setup waits for the first global layout, when panelView has a measured width.
            // The listener removes itself first so the setup runs once. With no panelView the
            // width is 0.
            foldersRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    foldersRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val panelWidth = panelView?.width ?: 0
                    NoteLoggers.logger.log(Log.DEBUG, TAG, "initView viewTreeObserver panelWidth=$panelWidth")
                    updateRecyclerViewHeight()
                    // The span count is computed from the width left after padding on both sides,
                    // for example 1080 minus 2 × 24 = 1032.
                    val leftRightPadding =
                        FolderListHelper.getGridLeftRightPadding(
                            foldersRecyclerView.context, panelWidth
                        )
                    val spanCount =
                        FolderListHelper.getGridSpanCount(
                            foldersRecyclerView.context,
                            panelWidth - leftRightPadding * 2
                        )
                    foldersRecyclerView.addItemDecoration(
                        NoteBookDecoration(
                            panelWidth,
                            leftRightPadding,
                            spanCount,
                            mAdapter.headerCount
                        ).apply {
                            setMList(mAdapter.listData)
                        }
                    )
                    val gridLayoutManager = GridLayoutManager(foldersRecyclerView.context, spanCount)
                    // Header and footer positions fill a whole row; each folder cell takes one
                    // column.
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(gridPosition: Int): Int {
                            return if (mAdapter.isHeaderView(gridPosition) || mAdapter.isFooterView(gridPosition)) {
                                gridLayoutManager.spanCount
                            } else {
                                1
                            }
                        }
                    }
                    foldersRecyclerView.layoutManager = gridLayoutManager
                    foldersRecyclerView.adapter = mAdapter
                }
            })

            foldersRecyclerView.addOnItemTouchListener(object : ItemClickHelper() {
                override fun onItemClick(
                    adapter: RecyclerView.Adapter<*>?,
                    view: View,
                    position: Int
                ) {
                    // Adapter order is headers, then the create cell at headerCount, then folders.
                    // With headerCount 2, position 2 opens the editor and position 5 maps to
                    // getItem(5 − 1 − 2) = getItem(2).
                    if (position == mAdapter.headerCount) {
                        if (NoteBookEditPanelFragment.forbiddenOpenEditFragment(activity)) {
                            Toast.makeText(context, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
                        } else {
                            // Empty name, guid and cover with REQUEST_CODE_CREATE_FOLDER open the
                            // editor to create a folder.
                            replacePanelFragment(
                                NoteBookEditPanelFragment.newInstance(
                                    0,
                                    "",
                                    "",
                                    "",
                                    REQUEST_CODE_CREATE_FOLDER
                                )
                            )
                            StatisticsUtils.setEventNewNotebook(context)
                        }
                        return
                    }

                    mAdapter.getItem(position - 1 - mAdapter.headerCount)
                        ?.let {
                            // switchFolder decides whether an encryption check must come first.
                            switchFolder(it.parseToFolderInfo(context, it))
                        }
                }

                override fun onItemLongClick(
                    adapter: RecyclerView.Adapter<*>?,
                    view: View,
                    position: Int,
                    x: Float,
                    y: Float
                ) {
                    super.onItemLongClick(adapter, view, position, x, y)
                    // Headers and the create cell get no menu; the same index shift as in
                    // onItemClick maps the rest to folders.
                    if (position < mAdapter.headerCount + 1) {
                        return
                    }
                    mAdapter.getItem(position - 1 - mAdapter.headerCount)
                        ?.let {
                            // This return leaves onItemLongClick; the popup needs a live activity.
                            if (activity == null) {
                                return
                            }
                            showLongClickPopupWindow(
                                activity!!,
                                view,
                                it.parseToFolderInfo(context, it),
                                x.toInt(),
                                y.toInt()
                            )
                        }
                }
            })

        }
    }

    private fun initToolbar() {
        // The drag handle is hidden, so the toolbar serves as the panel header.
        hideDragView()
        toolbar.apply {
            visibility = View.VISIBLE
            title = context.getString(R.string.note_notebook)
            setIsTitleCenterStyle(true)
            inflateMenu(
                R.menu.menu_first_panel_editable
            )
            // The save entry of the shared menu is blanked and disabled, leaving the relabeled
            // cancel entry as the only action.
            menu.findItem(R.id.menu_save).run {
                setTitle("")
                isEnabled = false
                icon = null
            }
            findViewById<COUIActionMenuItemView>(R.id.menu_cancel)?.run {
                setTextColor(
                    COUIContextUtil.getAttrColor(
                        this@apply.context,
                        R.attr.couiColorPrimaryTextOnPopup
                    )
                )
            }
            menu.findItem(R.id.menu_cancel).run {
                setTitle(getString(R.string.edit_complete))
                // Returning true marks the click as handled after the panel is dismissed.
                setOnMenuItemClickListener {
                    NoteLoggers.logger.log(Log.ERROR, TAG, "toolbar navigationIcon!")
                    dismissPanel()
                    true
                }
            }
            setToolbar(this)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOutSideViewClickListener() {
        // Every touch outside the panel is consumed; the panel closes only on ACTION_UP.
        setOutSideViewOnTouchListener(View.OnTouchListener { _: View?, event: MotionEvent ->
            if (event.actionMasked == MotionEvent.ACTION_UP) dismissPanel()
            true
        })

        // Returning true consumes every key, not only back; back closes the panel when the key is
        // released.
        setDialogOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) dismissPanel()
            true
        })

        // Any drag on the panel closes it.
        setPanelDragListener {
            dismissPanel()
            false
        }
    }

    override fun dismissPanel() {
        NoteLoggers.logger.log(Log.INFO, TAG, "dismissPanel")
        // Drops a queued throttled refresh so it cannot touch the adapter after the panel closes.
        AppExecutors.getInstance().mainThread().remove(mNotifyAdapterDelayRunnable)
        super.dismissPanel()
    }

    private fun switchFolder(selectedFolder: FolderInfo) {
        // A check runs only when isFolderEncrypted holds (flag set while currentFolderEncrypted is
        // false) and the folder is not already current; otherwise the switch is immediate.
        if (isFolderEncrypted(selectedFolder) && !isCurrentFolder(selectedFolder)) {
            encryptMode = MODE_SWITCH_FOLDER
            this.selectedFolder = selectedFolder
            encryptedActivityResultProcessor.startEncrypt()
        } else {
            changeFolder(selectedFolder)
            StatisticsUtils.setEventSelectAllNote(selectedFolder)
        }
    }

    private fun switchToDefaultEncryptedFolder(needSwitch: Boolean, encryptedFolder: FolderInfo) {
        if (needSwitch) {
            // Assigned directly, not through changeFolder, so changeFolderFromChoiceFolder is left
            // unchanged and no equality check is made.
            noteListViewModel.currentFolder.value = encryptedFolder
            // Posted, so the panel closes after the current callback has finished.
            contentView?.post {
                dismissPanel()
            }
        }
    }

    /**
     * Acts only when the deleted folder is the one shown, switching to the first entry of
     * notebookViewModel.folders. changeFolder's default also closes the panel.
     */
    private fun switchToDefaultFolder(folder: FolderInfo) {
        if (isCurrentFolder(folder)) {
            notebookViewModel.folders.value?.let {
                it[0]?.run {
                    val defaultFolder = parseToFolderInfo(context, this)
                    changeFolder(defaultFolder)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    // Throttles folder list refreshes; updates arriving too quickly are postponed.
    private fun internalUpdateFolders() {
        // Example: last refresh at 10,000 ms and a call at 10,300 gives 300 < 500, so the refresh
        // is queued; a call at 10,600 gives 600 ≥ 500, so it runs now and records 10,600.
        val currentTime = SystemClock.elapsedRealtime()
        val interval = currentTime - mLastUpdateFoldersTime
        // Removing first keeps at most one queued runnable, and an immediate refresh cancels one
        // that would repeat it.
        AppExecutors.getInstance().mainThread().remove(mNotifyAdapterDelayRunnable)
        if (interval >= DATA_SET_CHANGE_INTERVAL) {
            mLastUpdateFoldersTime = currentTime
            updateFolders(mFolders)
            NoteLoggers.logger.log(
                Log.DEBUG,
                TAG,
                "notifyDataSetChangedInterval : super.notifyDataSetChanged()"
            )
        } else {
            AppExecutors.getInstance().mainThread().execute(
                mNotifyAdapterDelayRunnable, DATA_SET_CHANGE_INTERVAL
            )
        }
    }

    private fun updateFolders(folders: List<FolderItem>) {
        StatisticsUtils.setEventFolderNum(context, folders.size - 1)
        // True when a current folder exists but its guid is missing from the new list; a null
        // current folder gives false.
        val isNotContain = if (currentFolder != null) folders
            .find { folderItem -> folderItem.guid == currentFolder!!.guid } == null else false
        // A vanished folder is highlighted as folders[0] instead, unless the current folder is the
        // encrypted or recently deleted one, which stays highlighted.
        if (isNotContain && !isEncryptedFolder(currentFolder) && !isRecentlyDeleteFolder(
                currentFolder
            )
        ) {
            mAdapter.refresh(
                folders,
                folders[0].parseToFolderInfo(context, folders[0]),
                Pair(
                    notebookViewModel.allNotesCount, notebookViewModel.unCategoryNotesCount
                )
            )
        } else {
            mAdapter.refresh(
                folders,
                currentFolder,
                Pair(
                    notebookViewModel.allNotesCount, notebookViewModel.unCategoryNotesCount
                )
            )
        }

        // Re-resolves the selection without closing the panel; a null current folder becomes the
        // first folder.
        if (folders.isNotEmpty()) {
            val current = currentFolder
            if (current == null) {
                changeFolder(folders[0].parseToFolderInfo(context, folders[0]), false)
                return
            }
            // Only ordinary folders are re-resolved; the all-notes, encrypted and recently deleted
            // selections are kept.
            if (!isAllNotebookFolder(current) && !isEncryptedFolder(current) && !isRecentlyDeleteFolder(
                    current
                )
            ) {
                var currentNewFolder: FolderItem? = null
                for (folder in folders) {
                    if (folder.guid == current.guid) {
                        currentNewFolder = folder
                        break
                    }
                }
                if (currentNewFolder == null) {
                    changeFolder(folders[0].parseToFolderInfo(context, folders[0]), false)
                    return
                }
                // When the entry found differs from the current FolderInfo, a fresh conversion
                // replaces the selection so the entry's new fields reach it.
                if (currentNewFolder != current) {
                    changeFolder(currentNewFolder.parseToFolderInfo(context, currentNewFolder), false)
                    return
                }
            }
        }
    }

    /**
     * updateFolders passes needDismiss = false so background list changes do not close the panel;
     * user choices keep the default and close it.
     */
    private fun changeFolder(folder: FolderInfo, needDismiss: Boolean = true) {
        if (needDismiss) {
            dismissPanel()
        }
        var prev = noteListViewModel.currentFolder.value
        // Same guid, name and cover as the current value means nothing to do; a renamed folder
        // differs in name and is assigned again.
        if (prev != null && TextUtils.equals(folder.guid, prev.guid) && TextUtils.equals(
                folder.name,
                prev.name
            ) && TextUtils.equals(folder.cover, prev.cover)
        ) {
            return
        }
        NoteLoggers.logger.log(Log.DEBUG, TAG, "Folder changed, guid:" + folder.guid)
        // The flag is set before the value, so observers that LiveData calls during the assignment
        // already see it.
        noteListViewModel.changeFolderFromChoiceFolder = true
        noteListViewModel.currentFolder.value = folder
    }

    private fun isAllNotebookFolder(folderInfo: FolderInfo): Boolean {
        return "00000000_0000_0000_0000_000000000000" == folderInfo.guid
    }

    private fun setEncryptedCallback() {
        // Receives whether the encryption flow succeeded.
        encryptedActivityResultProcessor.encryptCallback = {
            selectedFolder?.let { folder ->
                NoteLoggers.logger.log(Log.DEBUG, TAG, "encryptMode: $encryptMode, success: $it")
                if (it) {
                    when (encryptMode) {
                        MODE_SWITCH_TO_DEFAULT_ENCRYPTED_FOLDER -> switchToDefaultEncryptedFolder(
                            true, folder
                        )
                        MODE_ENCRYPT -> updateFolderEncrypted(folder)
                        MODE_DELETE_FOLDER -> deleteFolder(folder)
                        MODE_SWITCH_FOLDER -> {
                            changeFolder(folder)
                            StatisticsUtils.setEventSelectAllNote(folder)
                            contentView?.post {
                                dismissPanel()
                            }
                        }
                        MODE_UNKNOWN -> NoteLoggers.logger.log(
                            Log.DEBUG,
                            TAG,
                            "continueEncryptedCallback Unknown mode!"
                        )
                    }
                }
                // Runs after success and failure alike, so a cancelled check does not carry its
                // mode into the next action.
                encryptMode = MODE_UNKNOWN
                selectedFolder = null
            }
        }
    }

    private fun showLongClickPopupWindow(
        activity: Activity,
        anchor: View,
        folder: FolderInfo,
        longClickX: Int,
        longClickY: Int
    ) {
        val items = ArrayList<PopupListItem>()
        // The edit entry is left out for the same three guids that isSummary checks, so those
        // folders get a two-item menu.
        if (folder.guid != "00000000_0000_0000_0000_000000000002" && folder.guid != (
                    "00000000_0000_0000_0000_000000000003"
                    ) && folder.guid != ("00000000_0000_0000_0000_000000000004")
        ) {
            items.add(
                PopupListItem(
                    activity.getString(R.string.title_bar_note_edit), true
                )
            )
        }
        // The label offers the opposite of the folder's current encrypted flag.
        items.add(
            PopupListItem(
                if (isEncrypted(folder)) activity.getString(R.string.set_unencrypted_to_folder)
                else activity.getString(R.string.set_encrypted_to_folder),
                true
            )
        )
        items.add(
            PopupListItem(
                activity.getString(R.string.delete_button), true
            )
        )

        val mPopupWindow = COUIPopupListWindow(activity)
        mPopupWindow.apply {
            setItemList(items)
            setDismissTouchOutside(true)
            setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                if (items[position].isEnable) {
                    dismiss()
                }
                // For isSummary folders the menu is [encrypt toggle, delete], so index 0 runs
                // encrypt and index 1 runs delete; other folders get [edit, encrypt toggle,
                // delete].
                when (position) {
                    EDIT_FOLDER_INDEX -> {
                        if (isSummary(folder)) {
                            encrypt(folder)
                            return@setOnItemClickListener
                        }
                        if (NoteBookEditPanelFragment.forbiddenOpenEditFragment(activity)) {
                            Toast.makeText(
                                this@FolderListPanelFragment.context,
                                R.string.toast_skin_cannot_use,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Rename opens the editor with the folder's current name, guid and
                            // cover.
                            replacePanelFragment(
                                NoteBookEditPanelFragment.newInstance(
                                    0,
                                    folder.name,
                                    folder.guid,
                                    folder.cover,
                                    REQUEST_CODE_RENAME_FOLDER
                                )
                            )
                        }
                    }
                    ENCRYPT_FOLDER_INDEX -> {
                        if (isSummary(folder)) {
                            doDeleteFolder(folder)
                            return@setOnItemClickListener
                        }
                        encrypt(folder)
                    }
                    DELETE_FOLDER_INDEX -> {
                        doDeleteFolder(folder)
                    }
                }
            }
        }
        // Offsets come from the long-press point and the anchor size.
        mPopupWindow.setOffset(
            -longClickX, -longClickY, longClickX - anchor.width, longClickY - anchor.height
        )
        mPopupWindow.show(anchor)
    }

    private fun doDeleteFolder(folder: FolderInfo) {
        // Set even when no check runs; the callback reads it only when a processor result arrives.
        encryptMode = MODE_DELETE_FOLDER
        // This local shadows the field. The processor goes to the dialog only when
        // isFolderEncrypted holds, with selectedFolder set so a successful result runs
        // deleteFolder; otherwise null is passed.
        val encryptedActivityResultProcessor =
            if (isFolderEncrypted(folder)) {
                selectedFolder = folder
                encryptedActivityResultProcessor
            } else {
                null
            }

        FolderUtil.getInstance().getDeleteFolderDialog(activity, listOf(folder),
            encryptedActivityResultProcessor,
            object : FolderUtil.OnDeleteFolderResultListener {
                // Clearing selectedFolder leaves nothing for a late callback to act on.
                override fun onDeleteFolderCancel() {
                    selectedFolder = null
                }

                // After confirmation the selection moves off the folder if it was current, and
                // deleting a default folder is counted.
                override fun onDeleteFolderConfirm() {
                    selectedFolder = null
                    switchToDefaultFolder(folder)
                    if (FolderStatisticUtils.isDefaultFolder(folder.guid)) {
                        StatisticsUtils.setEventDeleteSystemFolder(
                            FolderStatisticUtils.getFolderType(
                                folder.guid
                            )
                        )
                    }
                }
            })
    }

    /**
     * Reads only the flag. isFolderEncrypted also needs currentFolderEncrypted to be false, and
     * isEncryptedFolder matches the encrypted placeholder guid instead.
     */
    private fun isEncrypted(folder: FolderInfo): Boolean {
        return folder.encrypted == 1
    }

    private fun isSummary(folder: FolderInfo): Boolean {
        return "00000000_0000_0000_0000_000000000002" == folder.guid || "00000000_0000_0000_0000_000000000003" == folder.guid || "00000000_0000_0000_0000_000000000004" == folder.guid
    }

    private fun encrypt(folder: FolderInfo) {
        // When currentFolderEncrypted is true the flag is toggled at once; otherwise the check
        // runs first and the callback toggles under MODE_ENCRYPT.
        if (notebookViewModel.currentFolderEncrypted) {
            updateFolderEncrypted(folder)
        } else {
            encryptMode = MODE_ENCRYPT
            selectedFolder = folder
            encryptedActivityResultProcessor.startEncrypt()
        }
    }

    private fun isFolderEncrypted(folder: FolderInfo): Boolean {
        return isEncrypted(folder) && !notebookViewModel.currentFolderEncrypted
    }

    private fun isEncryptedFolder(folder: FolderInfo?): Boolean {
        return FolderInfo.FOLDER_GUID_ENCRYPTED == folder?.guid
    }

    private fun isRecentlyDeleteFolder(folder: FolderInfo?): Boolean {
        return FolderInfo.FOLDER_GUID_RECENT_DELETE == folder?.guid
    }

    private fun updateFolderEncrypted(folder: FolderInfo) {
        // Toggles the flag: 1 becomes 0 and any other value becomes 1. The passed object is
        // changed too, so callers that hold it see the new state.
        val encrypted = if (isEncrypted(folder)) 0 else 1
        folder.encrypted = encrypted
        notebookViewModel.updateFolderEncrypted(folder.guid, encrypted)

        if (encrypted == 1) {
            StatisticsUtils.setEventNoteListMakePrivate(context)
        } else {
            StatisticsUtils.setEventNoteListUnPrivate(context)
        }

        // After the view model is updated: summary status, a toast naming the folder, the changed
        // guid for cloud state, then a card refresh.
        setCallSummaryEncryptedStatus(context, folder, encrypted)
        showToast(
            getLocaleString(
                resources,
                if (encrypted == 1) R.string.notebook_set_to_encrypted else R.string.notebook_set_to_unencrypted,
                folder.name
            )
        )
        CloudKitFolderState.changedFolderGuid = folder.guid
        refreshCard(context, null, folder.guid, false)
    }

    fun currentFolderChanged(folderInfo: FolderInfo) {
        currentFolder = folderInfo
    }

    private fun deleteFolder(folder: FolderInfo) {
        // Used after a successful check: the selection moves first, then FolderUtil deletes with
        // no dialog.
        switchToDefaultFolder(folder)
        // Without a context neither the deletion nor the cloud marker happens.
        context?.run {
            FolderUtil.getInstance()
                .deleteFolder(this, listOf(folder), null)
            CloudKitFolderState.changedFolderGuid = folder.guid
        }
    }

    fun updateRecyclerViewHeight() {
        // Example: panel 1200, drag view 40, toolbar 160 gives adjustHeight 1000. If the list
        // dimension is 1100, 1000 lies in 1 until 1100 and the list shrinks to 1000. With
        // panelHeight 0 both tests fail and the height is kept.
        val dragViewHeight = dragView.height
        val toolBarHeight = toolbar.height
        val recyclerViewHeight =
            resources.getDimensionPixelOffset(R.dimen.folder_list_recyclerview_height)
        panelHeight = panelView?.height ?: 0
        NoteLoggers.logger.log(
            Log.DEBUG,
            TAG,
            "updateRecyclerViewHeight panelHeight=$panelHeight" + ",recyclerViewHeight=" + recyclerViewHeight + ",toolbarHeight= " + toolBarHeight + ",dragViewHeight=" + dragViewHeight
        )
        val adjustHeight: Int = panelHeight - dragViewHeight - toolBarHeight
        if ((panelHeight in 1 until recyclerViewHeight) || (adjustHeight in 1 until recyclerViewHeight)) {
            binding?.foldersRecyclerView?.layoutParams?.height = adjustHeight
            mAdapter.notifyDataSetChanged()
            NoteLoggers.logger.log(Log.DEBUG, TAG, "adjustHeight=$adjustHeight")
        }
    }

    private fun recentDeleteFolderChanged(recentDeleteFolderCount: Int) {
        // Forwards the count to the adapter.
        mAdapter.recentDeleteFolderChanged(recentDeleteFolderCount)
    }

    fun folderListChanged(folders: List<FolderItem>) {
        // Stored before throttling so a delayed refresh uses this list.
        mFolders = folders
        internalUpdateFolders()
    }

    fun processEncryptResult() {
        // Switches to the encrypted placeholder, which closes the panel unless it is already the
        // current folder.
        changeFolder(mEncryptedFolder.value)
        mAdapter.notifyDataSetChanged()
    }
}
