package com.nearme.note.main.note

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteStaggeredGridLayoutManager
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.MenuMultiSelectHelper
import com.ixlalor.note.R
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.util.encryptnote.EncryptHelper
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class NoteListFragment : BaseFragment() {
    private var binding: NoteListBaseBinding? = null
    private var mNoteListHelper: NoteListHelper? = null
    var guideManager: CloudKitSyncGuideFacade? = null

    // 按多选菜单模式刷新屏幕上可见item的勾选状态
    fun refreshCheckBox(selectMode: MenuMultiSelectHelper.MenuMode) {
        // 获取屏幕上最小可见位置和最大可见位置的区间，只处理区间内的item，区间外的item通过notify刷新
        val layoutManager = binding?.noteEditMenuStubSecondary?.layoutManager as StaggeredGridLayoutManager
        // A staggered grid reports one first and one last position per span. Both arrays are
        // sorted so that [0] is the smallest first position and the final element is the largest
        // last position.
        val visibleItemFirst = layoutManager.findFirstVisibleItemPositions(null)
        val visibleLastFirst = layoutManager.findLastVisibleItemPositions(null)
        visibleItemFirst.sort()
        visibleLastFirst.sort()

        // 首个可见index和header数量中较大的一个
        val start = visibleItemFirst[0].coerceAtLeast(adapter.headerCount)
        // 尾行可见index中最大的一个
        val end = visibleLastFirst[visibleLastFirst.size - 1]
        NoteLoggers.untitledLogger.debug(TAG, "refreshCheckBox  start=$start,  end=$end")

        for (i in start..end) {
            val viewHolder = binding?.noteEditMenuStubSecondary?.findViewHolderForLayoutPosition(i) as? NoteViewHolder
            // 如果不在界面上不需要处理
            if (viewHolder != null) {
                // adapterMode 为 1 时是列表模式
                val check = if (adapter.adapterMode == 1) viewHolder.mListCheckbox else viewHolder.mGridCheckbox
                when (selectMode) {
                    MenuMultiSelectHelper.MenuMode.ENTER -> {
                        val animator = adapter.craeteAnimation(viewHolder, true)
                        animator?.start()
                        viewHolder.mIsEditMode = true
                    }
                    MenuMultiSelectHelper.MenuMode.LEAVE -> {
                        viewHolder.mIsEditMode = false
                        check.isChecked = false
                        val animator = adapter.craeteAnimation(viewHolder, false)
                        animator?.start()
                    }
                    MenuMultiSelectHelper.MenuMode.SELECT_ALL -> {
                        check.isChecked = true
                    }
                    MenuMultiSelectHelper.MenuMode.DE_SELECT_AL -> {
                        check.isChecked = false
                    }
                }
            }
        }
        // Items before the first visible position were skipped by the loop, so they are refreshed
        // through a partial-update payload instead of a full rebind.
        adapter.notifyItemRangeChanged(0, start, 1)
        // Refreshes from the last visible position to the end. The count is itemCount - end, so
        // position end gets both the direct update above and this notify.
        adapter.notifyItemRangeChanged(end, adapter.itemCount - end, 1)
    }

    private fun moveNotes(isEncryptNote:Boolean) {
        val data = noteListViewModel.selectedNotes.value
        val currentFolder = sharedViewModel.currentFolder.value
        // With no current folder, an empty guid is passed on as the folder.
        val currentFolderGuid = currentFolder?.guid ?: ""
        moveNotes(data, currentFolderGuid, isEncryptNote)
    }

    private fun noteEncrypt() {
        context?.let {
            // The move runs only from the callback of a successful encryption request, and it is
            // made with the encrypt flag set.
            EncryptHelper.requestEncrypt(it, this) { moveNotes(true) }
        }
    }

    private fun noteTopped() {
        noteTopped(noteListViewModel.selectedNotes.value, sharedViewModel.currentFolder.value)
    }

    fun noteDelete(
        folder: FolderInfo?, data: Pair<Map<String, RichNoteItem.NoteType>, Boolean>?, isAll: Boolean, isNotSync: Boolean
    ) {
        // Deletion needs both a selection map and a folder. If either is null, nothing is stored,
        // deleted, counted or synced.
        if (data?.first != null && folder != null) {
            noteListViewModel.setSelectedFolder(folder)
            noteListViewModel.setSelectedNotesData(data)
            mNoteListHelper?.deleteNoteItems(data.first, isAll, isNotSync)
            StatisticsUtils.setEventNoteEditDelete(isAllNoteSelected())
            StatisticsUtils.setEventNoteLongClickDelete()
            // Notifies cloud sync only after the local delete has been requested.
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
        }
    }

    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Broadcasts can arrive after the fragment is detached. In that case the fragment
                // must not touch its view models or adapter.
                if (!this@NoteListFragment.isAdded) return
                if ("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER" == intent.action) {
                    val logKey = intent.getStringExtra("logKey")
                    val startTime = intent.getLongExtra("startTime", 0)
                    val bundle = intent.extras
                    val bitmap = (bundle?.getBinder("note") as? NoteBinder)?.bitMap
                    NoteLoggers.untitledLogger.debug(TAG, logKey + " onReceive consumed time " + (SystemClock.elapsedRealtime() - startTime))
                    // Both the bitmap from the binder and the log key are required. If either is
                    // missing, the save-complete event only gets logged.
                    if (null != bitmap && null != logKey) {
                        noteListViewModel.refreshDataWhenSaveCompleted(logKey, bitmap)
                    }
                } else if ("oplus.intent.action.SAVE_NOTE_COMPLETE" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    if (!twoPane) return
                    // getStringExtra is called with a "" default, and the !! relies on that
                    // default to keep the result non-null. An empty guid means there is nothing to
                    // locate, so the broadcast is ignored.
                    if (noteId!!.isEmpty()) {
                        return
                    } else {
                        val featureListString = IntentParamsUtil.getStringExtra(intent, "SAVE_NOTE_FEATURE_LIST", "")
                        val isFromEdit = IntentParamsUtil.getBooleanExtra(intent, "is_from_edit", false)
                        val pos = getPositionByGuid(noteId)
                        val featureList = stringToList(featureListString!!)
                        NoteLoggers.untitledLogger.debug(TAG, "onReceive folderid:$noteId, position=$pos featureList$featureList")
                        // The check is pos > 0, so a note found at position 0 does not trigger
                        // this refresh.
                        if (pos > 0) {
                            lifecycleScope.launch {
                                adapter.notifyDataSetChanged()
                            }
                        }
                        // Updates the feature list on the first item whose noteId matches, then
                        // stops. This assumes every element of mRealNoteItems is a RichNoteItem,
                        // because the unconditional cast throws on any other type.
                        for (i in 0 until adapter.mRealNoteItems.size) {
                            if ((adapter.mRealNoteItems[i] as RichNoteItem).noteId == noteId) {
                                (adapter.mRealNoteItems[i] as RichNoteItem).setFeatureList(featureList)
                                break
                            }
                        }
                        if (isFromEdit) {
                            val isHighVersion = calIsHigherVersion()
                            NoteLoggers.untitledLogger.debug(TAG, "isFromEdit$isFromEdit isHighVersion$isHighVersion")
                            // Only a lower version hides the sync guide and sets the
                            // ignore-different-version flag. A higher version leaves both
                            // unchanged.
                            if (!isHighVersion) {
                                guideManager?.hideSyncGuide()
                                NoteFeatureUtil.setIsIgnoreDiffVersion(true)
                            }
                        }
                    }
                } else if ("oplus.intent.action.SAVE_NOTE_FINISHED" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive itemId:${noteViewModel.notifyDetailSaveData.value}")
                    if (!twoPane) return
                    // The detail save is routed through navigation only while multi-select mode or
                    // the recently-deleted folder is active. A missing value falls back to 0.
                    if (sharedViewModel.noteSelectionMode.value == true || sharedViewModel.isRecentDeleteFolder.value == true) {
                        handleNavigationItemSelected(noteViewModel.notifyDetailSaveData.value ?: 0)
                    }
                } else if ("oplus.intent.action.SAVE_PICTURE_COMPLETE" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    if (noteId!!.isEmpty()) return
                    val pos = getPositionByGuid(noteId)
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_SAVE_PICTURE_COMPLETE folderid:$noteId, position=$pos")
                    if (pos > 0) {
                        adapter.notifyItemChanged(pos)
                    }
                } else if ("oplus.intent.action.DOWNLOAD_SKIN_COMPLETE" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_DOWNLOAD_SKIN_COMPLETE")
                    adapter.notifyDataSetChanged()
                } else if (intent.action == "com.oplus.note.intent.action.NOTIFICATION_GRANT") {
                    adapter?.let {
                        resetMainEmptyPageAndSyncTips(adapter.noteItemCount != 0)
                    }
                } else if ("com.oplus.note.intent.action.REFRESH_DATA" == intent.action) {
                    NoteLoggers.untitledLogger.debug(TAG, "onReceive ACTION_REFRESH_DATA_ON_AIGC_DELETE")
                    val oriValue = noteListViewModel.dataRefresh.value
                    // Flips the flag so that observers always see a changed value. A null value
                    // counts as not true, so it becomes true.
                    noteListViewModel.dataRefresh.value = oriValue != true
                } else if ("SHOW_ALARM_TIPS_ACTION" == intent.action) {
                    // Only the schedule-alarm permission message refreshes the tips, and only on
                    // tab index 0. Resetting ignoreNoLocalStorage lets the card controller show
                    // the storage tip again.
                    if (intent.getIntExtra("dialogMessage",0) == R.string.schedule_alarm_permission_dialog_msg) {
                        sharedViewModel.currentTabIndex.value?.let {
                            if (it == 0) {
                                NoteLoggers.untitledLogger.debug(TAG, "SHOW_ALARM_TIPS_ACTION")
                                CloudKitCardController.ignoreNoLocalStorage = false
                                refreshNoteListTips()
                            }
                        }
                    }
                } else if ("intent.action_save_new_rich_note" == intent.action) {
                    val noteId = IntentParamsUtil.getStringExtra(intent, "extra_note_id", null)
                    // A new-note save is opened only in two-pane mode, where the list and the
                    // detail view are shown side by side.
                    if (!twoPane || noteId == null) return

                    val forceUpdate = IntentParamsUtil.getBooleanExtra(intent, "extra_force_update", false)
                    pendingOpenNote(noteId, forceUpdate)
                }
            }
        }
    }

    companion object {
        private const val TAG = "NoteListFragment"

        @JvmStatic
        fun newInstance() = NoteListFragment()

        @JvmStatic
        fun canScrollVertically(fragment: WeakReference<NoteListFragment>): Boolean {
            return fragment.get()?.canScrollVertically() ?: false
        }

        @JvmStatic
        fun prepareLayoutManager(fragment: NoteListFragment) : NoteStaggeredGridLayoutManager {
            val reference = WeakReference(fragment)
            // Two spans, laid out vertically. Vertical scrolling is delegated through a weak
            // reference so the layout manager does not hold on to the fragment.
            return object : NoteStaggeredGridLayoutManager(2, RecyclerView.VERTICAL) {
                override fun canScrollVertically(): Boolean {
                    return Companion.canScrollVertically(reference)
                }
            }
        }

        @JvmStatic
        fun prepareTextChangeListener(fragment: NoteListFragment) : SearchView.OnQueryTextListener {
            val reference = WeakReference(fragment)
            // The query callbacks forward to the fragment's listener while the fragment is alive.
            // Otherwise they return false, which means the event is unhandled.
            return object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return reference.get()?.mQueryListener?.onQueryTextSubmit(query) ?: false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return reference.get()?.mQueryListener?.onQueryTextChange(newText) ?: false
                }
            }
        }

        @JvmStatic
        fun prepareStatusChangedListener(fragment: NoteListFragment) : ThirdLogNoteManager.StatusChangeListener {
            val reference = WeakReference(fragment)
            return object : ThirdLogNoteManager.StatusChangeListener {
                override fun onDialogShowFinish() {
                    // do nothing
                }

                override fun onSyncError(count: Int) {
                }
            }
        }
    }
}
