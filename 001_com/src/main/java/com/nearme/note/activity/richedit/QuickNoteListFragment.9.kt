package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.postValueSafe
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.databinding.QuickNoteListBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlin.math.max

class QuickNoteListFragment : BaseFragment() {

    private var behavior: PrimaryTitleBehavior? = null

    internal var binding: QuickNoteListBinding? = null

    /**
     * 记录当前操作的笔记的guid
     */
    internal var currentEncrypGuid: String? = null

    internal var mIsEncryptOrDecrypt: Boolean = false
    private var supportTitleMarginStart: Int = 0
    private var isReCreated: Boolean = false
    private var preHourFormat: Boolean = false
    private var twoPane: Boolean = false

    private var noteSyncProcess: NoteSyncProcessProxy? = null

    private var mNoteListHelper: NoteListHelper? = null

    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null

    private var mDialogFactory: DialogFactory? = null

    /** 接收编辑页面保存的通知 */
    private var localReceiver: LocalReceiver? = null

    private var mInZoomWindowState: Boolean = false

    private var preCheckedGuid: String? = null

    internal var guideManager: CloudKitSyncGuideFacade? = null

    private var guidHashMap: HashMap<String, Int>? = null

    var refreshRunnable: Runnable? = null

    val adapter: RichNoteListAdapter by lazy {
        RichNoteListAdapter {
            if (it) {
                // 重新发送当前笔记，触发观察者刷新
                val curNoteCode = sharedViewModel.curNoteCode.value
                if (curNoteCode != null) {
                    // Clearing and then setting the same code again forces observers to fire,
                    // because LiveData delivers a set even when the value is equal. It is skipped
                    // when no note is current.
                    sharedViewModel.curNoteCode.value = null
                    sharedViewModel.curNoteCode.value = curNoteCode
                }
            }
        }.apply {
            // Stable ids let RecyclerView match rows across data changes.
            setHasStableIds(true)
        }
    }

    val currentFolderInfo: FolderInfo? get() =
        noteListViewModel.currentFolder.value as? FolderInfo

    fun getTwoPane() : Boolean {
        return twoPane
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_CHECK_MULTI_DELETE -> {
                if (mNoteListHelper != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The selected guids are all tagged TEXT here, whatever their real type.
                        val selectedNotes = noteListViewModel.selectedNotes.value?.first
                        if (selectedNotes != null) {
                            val noteList = mutableMapOf<String, RichNoteItem.NoteType>().apply {
                                selectedNotes.forEach { put(it, RichNoteItem.NoteType.TEXT) }
                            }

                            // Runs only after password verification returned RESULT_OK. Any other
                            // result clears the deleting/recovering flag so the list is not left
                            // stuck in that state.
                            mNoteListHelper?.noteListEdit(
                                1,
                                noteListViewModel.currentFolder.value as FolderInfo?,
                                noteList,
                                isAllNoteSelected(), false
                            )
                        }
                    } else {
                        noteListViewModel.setDeletingOrRecovering(false)
                        NoteLoggers.untitledLogger.error(
                            TAG,
                            "delete all note but verify password failed!"
                        )
                    }
                }
            }
            REQUEST_CODE_CHECK_ENCRYPT_NOTE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The guid is taken from the view model only after verification succeeds, so
                    // the encrypted note opens for the verified note.
                    currentEncrypGuid = noteListViewModel.currentGuid
                    openEncryptedNote()
                }
            }
            REQUEST_CODE_CHECK_LOCK_DELETE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The flag is set before the move starts, even when there are no selected
                    // notes. startMoveExecutor still runs with whatever encrypt data was last set.
                    mIsEncryptOrDecrypt = true
                    val encryptionNotes = noteListViewModel.selectedNotes.value?.first
                    if (encryptionNotes != null) {
                        val encryptionNoteData = mutableMapOf<String, RichNoteItem.NoteType>().apply {
                            encryptionNotes.forEach { put(it, RichNoteItem.NoteType.TEXT) }
                        }
                        // 设置数据
                        mNoteListHelper?.setEncryptNoteData(
                            noteListViewModel.currentFolder.value as? FolderInfo, encryptionNoteData
                        )
                    }
                    mNoteListHelper?.startMoveExecutor(isAllNoteSelected())
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            val guid = args.getString(ARG_FOLDER_GUID, null)
            val item = args.getString(ARG_FOLDER_NAME, null)
            // This updates the shared current folder in place from the arguments. Nothing happens
            // if no folder has been set yet, and null values overwrite the existing guid and name.
            noteListViewModel.currentFolder.value?.apply {
                setGuid(guid)
                setName(item)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onConfigurationChanged----")
        // Padding is recalculated before the superclass handles the new configuration.
        updateRecyclerViewPadding()
        super.onConfigurationChanged(newConfig)
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // The toolbar is only updated when free-form state actually flips, and not while
        // searching.
        if (isInFreeFormMode != mInZoomWindowState) {
            mInZoomWindowState = isInFreeFormMode
            if (sharedViewModel.isSearch.value != true) {
                behavior?.updateToolbar()
            }
        }
        if (mDialogFactory != null) {
            mDialogFactory?.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The initial zoom state comes from the shared model, so the first configuration change
        // compares against the real current state.
        mInZoomWindowState = sharedViewModel.getInZoomWindowState()
        supportTitleMarginStart = resources.getDimensionPixelOffset(R.dimen.toolbar_support_title_margin_start)
        initNoteListHelper()
        // The 24-hour setting is stored here so resetHourFormat in onResume can detect a change
        // made while the fragment was away.
        preHourFormat = DateFormat.is24HourFormat(context)
        guidHashMap = hashMapOf()

        // The receiver is registered in onCreate and unregistered in onDestroy, so saves from the
        // editor are received even while the view is destroyed. onReceive drops them once the
        // fragment is no longer added.
        localReceiver = LocalReceiver().apply {
            val filter = IntentFilter()
            filter.addAction(ACTION_SAVE_NOTE_COMPLETE)
            filter.addAction(ACTION_SAVE_NOTE_FINISHED)
            filter.addAction(ACTION_SAVE_PICTURE_COMPLETE)
            filter.addAction(ACTION_DOWNLOAD_SKIN_COMPLETE)
            context?.let {
                LocalBroadcastManager.getInstance(it)
                    .registerReceiver(this, filter)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = QuickNoteListBinding.inflate(inflater, container, false)
        binding?.lifecycleOwner = this
        binding?.marginViewModel = noteMarginViewModel
        return binding?.root
    }


    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onDestroy----")
        if (mDialogFactory != null) {
            mDialogFactory?.onDestory()
            mDialogFactory = null
        }

        if (mNoteListHelper != null) {
            // onBack is called before onDestroy so the helper leaves any pending mode before it is
            // released.
            mNoteListHelper?.onBack()
            mNoteListHelper?.onDestroy()
        }
        noteSyncProcess?.release()

        if (localReceiver != null) {
            // This pairs with the registration in onCreate. requireContext throws if the fragment
            // is already detached.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        guideManager?.release()
        binding?.noteEditMenuStub?.let {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroyView removeCallbacks refreshRunnable")
            // Pending refresh posts are removed here so they cannot run against a view whose
            // binding is gone.
            it.removeCallbacks(refreshRunnable)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folder onMultiWindowModeChanged")
        // The empty page is reset now and again 100 ms later, after the multi-window layout has
        // settled.
        binding?.headerRoot?.postDelayed({
           resetMainEmptyPage()
        }, 100)
        resetMainEmptyPage()
    }

    override fun onResume() {
        super.onResume()
        if (mNoteListHelper != null) {
            mNoteListHelper?.onResume()
        }
        resetHourFormat()
        // In the recently-deleted folder, the toolbars hide when the list is empty. Otherwise the
        // main toolbar shows unless search is active.
        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            if (noteListViewModel.richNoteItemList.value?.isEmpty() == true) {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            } else {
                mToolNavigationView?.visibility =
                    if (sharedViewModel.isSearch.value == true) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "----onViewCreated----")
        initiateWindowInsets()
        // A non-null state means the view was recreated, for example after rotation or process
        // restore.
        if (savedInstanceState !== null) {
            isReCreated = true
        }
        // An empty string means no note is excluded from the list.
        val excludeGuid = activity?.intent?.getStringExtra(EXCLUDE_NOTE_GUID) ?: ""
        noteListViewModel.setExcludeNoteGuid(excludeGuid)
        initiateToolbar()
        initiateNoteItemListView(savedInstanceState)
        initBehavior()
        initiateSearchViewAdapter()
        initRefreshView()
        initiateEmptyPage()
        initiateObservers()
        initRefreshAndPermissionObserver()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Search mode is always reset after restore, so a restored view starts outside search.
        sharedViewModel.isSearch.value = false
    }

    private fun updateNoteData(note: RichNoteWithAttachments?, folderItem: FolderItem?) {
        if (note != null) {
            noteViewModel.apply {
                // postValueSafe allows this to be called from any thread. A null note is ignored.
                this.noteDataChanged.postValueSafe(Pair(note, folderItem))
            }
        }
    }

    fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode) {
        val noteEditMenuStub = binding?.noteEditMenuStub
        // This cast throws if the binding is gone or the layout manager is not staggered, so it
        // may only be called while the view exists.
        val layoutManager = noteEditMenuStub?.layoutManager as StaggeredGridLayoutManager
        val firstVisibleItemPositions: IntArray =
            layoutManager.findFirstVisibleItemPositions(null)
        val lastVisibleItemPositions: IntArray =
            layoutManager.findLastVisibleItemPositions(null)
        // Each span reports its own first and last visible position. Sorting lets index 0 give the
        // smallest first position and the last index give the largest last position across all
        // columns.
        firstVisibleItemPositions.sort()
        lastVisibleItemPositions.sort()
        // Header rows are never note holders, so the loop starts at the first non-header position.
        // With headerCount=1 and first visible spans [0,3], start is 1.
        val start = max(firstVisibleItemPositions[0], adapter.headerCount)
        val end = lastVisibleItemPositions[lastVisibleItemPositions.size - 1]

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "refreshCheckBox  start=" + start + ",  end=" + end,
        )

        for (position in start..end) {
            // Positions that are not laid out, or not note rows, return no NoteViewHolder and are
            // skipped.
            val holder: NoteViewHolder = binding?.noteEditMenuStub?.findViewHolderForLayoutPosition(
                position
            ) as? NoteViewHolder ?: continue
            if (adapter.getAdapterMode() == RecyclerView.VERTICAL) {
                val listCheckbox: CompoundButton = holder.mListCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        adapter.craeteAnimation(holder, true)?.start()
                        holder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        holder.mIsEditMode = false
                        listCheckbox.isChecked = false
                        adapter.craeteAnimation(holder, false)?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> listCheckbox.isChecked = true
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> listCheckbox.isChecked = false
                }
            } else {
                val gridCheckbox: CompoundButton = holder.mGridCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        adapter.craeteAnimation(holder,true)?.start()
                        holder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        holder.mIsEditMode = false
                        gridCheckbox.isChecked = false
                        adapter.craeteAnimation(holder,false)?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> gridCheckbox.isChecked = true
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> gridCheckbox.isChecked = false
                }
            }
        }
        // Positions before the first visible item, header rows included, get a payload-only rebind
        // so their off-screen checkbox state follows the new mode. With start=2, rows 0 and 1 are
        // rebound.
        adapter.notifyItemRangeChanged(0, start, 1)
        // The count starts at end, so the last visible item is rebound again after being set
        // directly in the loop. With itemCount=20 and end=9, rows 9..19 are refreshed.
        adapter.notifyItemRangeChanged(
            end,
            adapter.itemCount - end,
            1
        )
    }

    /**
     * Clears the selection in the view model, the adapter and local state, and returns the guid
     * that was checked before. It may be empty.
     */
    fun resetCheckedInfo(): String? {
        val checkedGuid = noteListViewModel.checkedGuid
        noteListViewModel.checkedGuid = ""
        adapter.setCheckedGuid("")
        preCheckedGuid = ""
        noteViewModel.selectedNoteWithFolder.value = null
        return checkedGuid
    }
    
    fun setTwoPane(twoPane: Boolean) {
        this.twoPane = twoPane
    }

    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || !isAdded) {
                return
            }
            if (ACTION_SAVE_NOTE_COMPLETE == intent.action) {
                val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                if (getTwoPane()) {
                    // getStringExtra is given "" as the default, and the code relies on that to
                    // use !! here. An empty guid means there is nothing to refresh.
                    if (noteGuid!!.isNotEmpty()) {
                        val position = getPositionByGuid(noteGuid)
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "onReceive guid:$noteGuid, position=$position",
                        )
                        // Position 0 is not refreshed. Only positions greater than zero count as
                        // found rows.
                        if (position > 0) {
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }else if (ACTION_SAVE_NOTE_FINISHED == intent.action) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive itemId:${noteViewModel.notifyDetailSaveData.value}")
                if (getTwoPane()) {
                    if (sharedViewModel.noteSelectionMode.value == true  || sharedViewModel.isRecentDeleteFolder.value == true) {
                        // This throws if the save notification arrives before notifyDetailSaveData
                        // has a value.
                        handleNavigationItemSelected(noteViewModel.notifyDetailSaveData.value!!)
                    }
                }
            } else if (ACTION_SAVE_PICTURE_COMPLETE == intent.action) {
                val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                if (noteGuid!!.isNotEmpty()) {
                    val position = getPositionByGuid(noteGuid)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onReceive ACTION_SAVE_PICTURE_COMPLETE guid:$noteGuid, position=$position",
                    )
                    if (position > 0) {
                        adapter.notifyItemChanged(position)
                    }
                }
            } else if (ACTION_DOWNLOAD_SKIN_COMPLETE == intent.action) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive ACTION_DOWNLOAD_SKIN_COMPLETE")
                // A skin change can affect every row, so all items are rebound.
                adapter.notifyDataSetChanged()
            }
        }

    }

    companion object {
        const val TAG = "QuickNoteListFragment"

        /**
         * These request codes are matched in onActivityResult. They must stay distinct.
         */
        internal const val REQUEST_CODE_CHECK_LOCK_DELETE = 10002
        internal const val REQUEST_CODE_CHECK_MULTI_DELETE = 1001
        internal const val REQUEST_CODE_CHECK_ENCRYPT_NOTE = 10001

        internal const val ARG_FOLDER_GUID = "note_folder_guid"
        internal const val ARG_FOLDER_NAME = "note_folder"

        internal const val EXCLUDE_NOTE_GUID = "exclude_note_guid"

        private const val ACTION_SAVE_NOTE_COMPLETE = "oplus.intent.action.SAVE_NOTE_COMPLETE"
        private const val ACTION_SAVE_NOTE_FINISHED = "oplus.intent.action.SAVE_NOTE_FINISHED"
        private const val ACTION_SAVE_PICTURE_COMPLETE = "oplus.intent.action.SAVE_PICTURE_COMPLETE"
        private const val ACTION_DOWNLOAD_SKIN_COMPLETE = "oplus.intent.action.DOWNLOAD_SKIN_COMPLETE"

        /**
         * Arguments carry the folder so it survives recreation. onAttach copies them into the
         * current folder.
         */
        fun newInstance(folderName: String?, folderGuid: String?): QuickNoteListFragment {
            val fragment = QuickNoteListFragment()
            val arg = Bundle()
            arg.putString(ARG_FOLDER_GUID, folderGuid)
            arg.putString(ARG_FOLDER_NAME, folderName)
            fragment.arguments = arg
            return fragment
        }
    }

}
