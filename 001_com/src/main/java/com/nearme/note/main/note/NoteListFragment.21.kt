package com.nearme.note.main.note

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log.DEBUG
import android.view.DragEvent
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.RichNoteItem.NoteType
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.drag.NoteListDragHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.StatisticsUtils
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.EncryptedItemHelper
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.SysDragManager
import java.util.Objects
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("NotifyDataSetChanged")
class NoteListFragment : BaseFragment() {

    private lateinit var notebookEncryptAgent: EncryptedItemHelper<NoteListFragment>
    // 父容器单双栏
    private var twoPane = false
    private var sysDragManager: SysDragManager? = null
    private var binding: NoteListBaseBinding? = null
    var guideManager: CloudKitSyncGuideFacade? = null
    private var isSyncing = false
    private var searchLongClickNoteId: String? = null
    private var lastSearchList: List<String>? = null

    private var mNoteListHelper: NoteListHelper? = null

    var mAISpaceDragView: View? = null

    fun refreshSyncTips(hasNote: Boolean?) {
        // An explicit hasNote overrides the adapter count, so callers can refresh before the
        // adapter has been filled.
        val noteNumber = hasNote ?: (adapter.getNoteItemCount() != 0)
        if (guideManager != null) {
            CloudKitSyncGuideFacade.checkPrivacyAgreed(context, lifecycleScope) { privacyAgreed ->
                if (privacyAgreed) {
                    if (guideManager?.cloudSwitchState == AUTO_SYNC_STATE_ON) {
                        // The tip is shown only when auto sync is on and the list is empty; with
                        // notes present it is hidden.
                        if (noteNumber) {
                            binding?.layoutRecordSwitchTip?.setVisibility(View.GONE)
                        } else {
                            binding?.layoutRecordSwitchTip?.setVisibility(View.VISIBLE)
                            binding?.imgRecordActivateClose?.setOnClickListener(View.OnClickListener {
                                binding?.layoutRecordSwitchTip?.setVisibility(
                                    View.GONE
                                )
                                // Closing the tip also records that the guide was closed, not just
                                // hiding the view.
                                setGuideAlreadyClosed()
                            })
                            binding?.btnTurnOnRecord?.setOnClickListener(View.OnClickListener {
                                JumpTurnOnRecord.turnOnRecord(
                                    context,
                                    JumpTurnOnRecord.REASON_ACTIVATE_GUIDE_NOTE
                                )
                            })
                        }
                    }
                }
            }
        }
    }

    fun resetCheckedInfo() {
        NoteLoggers.logger.log(DEBUG, TAG, "resetCheckedInfo")

        // 清空保留的笔记信息
        val oldRichNoteItem = noteViewModel.getSelectedRichNote()
        val oldNoteGUID = oldRichNoteItem?.noteId ?: ""
        noteViewModel.resetSelectedRichNote()
        // The empty guid clears the highlight in both the main list and the search list.
        adapter.setCheckedGuid("")
        searchAdapter.setCheckedGuid("")

        // 重绘上个选中的item
        if (oldNoteGUID.isNotEmpty()) {
            val index = adapter.getItemIndexByGuid(oldNoteGUID)
            // The note may no longer be in the list, so a negative index is ignored.
            if (index >= 0) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun setBinding(binding: NoteListBaseBinding?) {
        this.binding = binding
    }

    fun setSearchLongClickNoteId(searchLongClickNoteId: String?) {
        this.searchLongClickNoteId = searchLongClickNoteId
    }

    fun setTwoPane(twoPane: Boolean) {
        this.twoPane = twoPane
    }

    /**
     * convert string to list
     */
    fun stringToList(input: String): List<String> {
        // Treats the literal text "null", which is what a null list gives when turned into a
        // string, as an empty list. A list printed by its own toString comes back as its elements,
        // e.g. "[a, b]" gives ["a", "b"].
        return if (input == "null") {
            emptyList()
        } else {
            // trim removes every leading and trailing bracket character, not just one pair, so
            // "[[a]]" also gives ["a"].
            val trimmed = input.trim('[', ']')
            if (trimmed.isEmpty()) {
                emptyList()
            } else {
                // Elements are split on every comma, so an element that itself holds a comma comes
                // back as two entries.
                trimmed.split(",").map { it.trim() }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @MainThread
    suspend fun tryStartDrag(
        view: View,
        vibrate: Boolean,
        viewHolder: NoteViewHolder,
    ) {
        // Drag starts only when a selection map has been published. A null pair or a null map ends
        // the call with no listener installed.
        val selectedNotesPair: Pair<Map<String, NoteType>?, Boolean> = noteListViewModel.getSelectedNotes().value ?: return
        val selectedNotes = selectedNotesPair.first ?: return

        // 拖拽 view 的处理
        val dragRichNoteItems = selectedNotes.map {
            // The lookup happens once here, so the drag carries the items present when the drag
            // began.
            adapter.getRichNoteWithAttachmentsByLocalId(it.key)
        }
        val activity = this@NoteListFragment.activity ?: return

        // Null when no doc exporter is set; this value is passed on to the drag listener as it is.
        val handlePermission = NoteXmlParser.docExporter?.checkPermission(activity)

        view.setOnDragListener { draggedView: View, event: DragEvent ->
            onTryStartDragEvent(
                handlePermission,
                view,
                this@NoteListFragment,
                dragRichNoteItems,
                draggedView,
                event
            )
        }
        NoteListDragHelper.startDragNoteItem(
            activity = activity,
            selectedRichNotes = dragRichNoteItems,
            shadowView = mAISpaceDragView,
            mItemViewHolder = viewHolder,
            rootView = view,
            sysDragManager = sysDragManager!!,
            onCountChanged = { count -> dragStartCallback(vibrate, view, count) }
        )
    }

    fun updateRecentDelNoteStatus(state: Boolean, isFromInternal: Boolean) {
        NoteLoggers.logger.log(DEBUG, TAG, "updateRecentDelNoteStatus: $state, $isFromInternal")
        // Folders are refreshed first so that currentFolder reflects the latest delete-encrypt
        // state.
        changeFoldersOfDeleteEncrypt(notebookAgent.folders)
        notebookAgent.currentFolder?.let {
            noteListViewModel.currentFolder.value = FolderInfo(it)
        }
        val folder = notebookAgent.currentFolder
        // The encrypted refresh runs only for external updates that turn the state on while the
        // recently deleted folder is showing.
        if (state && FolderFactory.isRecentDeleteFolder(folder) && !isFromInternal) {
            notebookEncryptAgent.runEncrypted { onEncryptedFolderUpdated(false) }
        }
    }

    fun updateSyncStatus(isSyncing: Boolean) {
        this.isSyncing = isSyncing
    }

    private fun openNote(
        note: RichNoteItem,
        toThirdLogDetail: Boolean = false,
        attachmentId: String? = "",
        force: Boolean = false,
        animationEffects: Bundle? = null,
    ) {
        val noteId: String = note.noteId
        NoteLoggers.logger.log(
            DEBUG,
            TAG,
            "openNote:$noteId , twoPane:$twoPane, flag:$toThirdLogDetail"
        )
        var searchList = ArrayList(noteListViewModel.getSearchList())
        // Outside search mode no search terms are passed on, so the editor gets no stale
        // highlights from an earlier search.
        if (sharedViewModel.isSearch().value == false) {
            searchList = ArrayList()
        }
        val folder = notebookAgent.findFolderByName(note.getFolderId())
        val isNewRichNote = !noteViewModel.isSelectedRichNote(noteId)
        // In two-pane mode the detail pane is only refreshed when another note is chosen or the
        // search terms changed since the last open. Re-tapping the same note with the same search
        // does nothing unless force is set.
        if ((isNewRichNote || !Objects.equals(searchList, lastSearchList)) && twoPane && !toThirdLogDetail) {
            NoteLoggers.logger.log(DEBUG, TAG, "localId: $noteId")
            noteViewModel.setSearchAttachmentId(attachmentId)
            updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
        } else if (twoPane && !toThirdLogDetail) {
            if (force) {
                updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
            }
        } else {
            // The third-log detail screen does not change the selected note; only normal opens
            // update the selection before the activity is launched.
            if (!toThirdLogDetail) {
                updateSelectedRichNote(SelectedRichNoteInfo(note, folder, searchList), true)
            }
            // The first attempt to start the activity runs off the main thread. If it throws, the
            // same call is retried on Main, so a failure on Default still opens the note.
            lifecycleScope.launch(Dispatchers.Default) {
                runCatching {
                    startToActivity(
                        data = note,
                        folderId = folder.guid,
                        folderName = folder.name,
                        searchList = searchList,
                        toThirdLogDetail = toThirdLogDetail,
                        searchAttachmentId = attachmentId,
                        animationEffects = animationEffects
                    )
                }.onFailure { ex ->
                    NoteLoggers.logger.e(TAG, "startToActivity in thread failed ${ex.message}")
                    withContext(Dispatchers.Main) {
                        startToActivity(
                            data = note,
                            folderId = folder.guid,
                            folderName = folder.name,
                            searchList = searchList,
                            toThirdLogDetail = toThirdLogDetail,
                            searchAttachmentId = attachmentId,
                            animationEffects = animationEffects
                        )
                    }
                }
            }
        }
        // Recorded on every path, including single-pane opens, so the next two-pane comparison is
        // against whatever search list was last used to open a note.
        lastSearchList = searchList
    }

    private fun deleteNoteRecover(
        selectedNotes: Map<String, NoteType>?,
        selectAllNotes: Boolean
    ) {
        // A null selection skips recovery, but the recover statistic is still recorded.
        if (selectedNotes != null) {
            mNoteListHelper?.recoverNoteItems(selectedNotes, selectAllNotes)
        }
        StatisticsUtils.setEventRecoverNote(context, 0)
    }

    private fun deleteNoteRemoveCompletely(
        selectedNotes: Map<String, NoteType>?,
        selectAllNotes: Boolean
    ) {
        if (selectedNotes != null) {
            mNoteListHelper?.deleteMarkNoteItems(
                map = selectedNotes,
                allSelected = selectAllNotes,
                deleteCompletely = isNotAllowSyncEncryptNoteToCloud() or isDeleteEncryptNoteWhenNotAllowSyncToCloud(),
                showException = true
            )
        }
    }

    private fun startToActivity(
        richNote: RichNoteWithAttachments,
        folderGuid: String,
        folderName: String?,
        searchList: ArrayList<String>,
        toThirdLogDetail: Boolean = false,
        searchAttachmentId: String? = "",
        animationEffects: Bundle? = null,
    ) {
        NoteLoggers.logger.log(DEBUG, TAG, "startToActivity searchList: $searchList, richNote.flag: $toThirdLogDetail")

        // Returns quietly once the fragment is detached, because the later code needs a context to
        // build and start the intent.
        if (activity == null) return

        if (toThirdLogDetail) {

            val intent = Intent(context, ThirdLogDetailActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    // The note is handed over as a binder in the extras, not as a serialized
                    // extra.
                    putBinder("richNoteWithAttachments", NoteBinder(richNote))
                })
                putExtra("search_attachment_id", searchAttachmentId)
                (if (searchAttachmentId != null) richNote.getAttachment(
                    searchAttachmentId
                ) else richNote.getAttachment("")).apply {
                    val type = this?.type ?: -1
                    putExtra(
                        "search_attachment_type",
                        type
                    )

                    // Types 6 and 12 are passed on as 5 and 11 in the speech extra, while
                    // search_attachment_type keeps the raw value. Any other type, including -1
                    // when no attachment is found, is passed through unchanged.
                    val speechType = when (type) {
                        6 -> 5
                        12 -> 11
                        else -> type
                    }
                    putExtra(
                        "speech_attachment_type",
                        speechType
                    )
                }
                putExtra("folder_guid", folderGuid)
                putExtra(
                    "content_speech_type",
                    richNote.getSpeechLogInfo()?.speechType ?: 0
                )
                putExtra("local_id", richNote.richNote.localId)
                this.putStringArrayListExtra("search_text", searchList)
            }
            startActivity(intent)
        } else {
            val intent = NoteViewRichEditActivity.createIntent(
                context = requireContext(),
                richNoteItem = richNote,
                folderGuid = folderGuid,
                folderName = folderName
            )
            intent.putExtra("search_text", searchList)
            intent.putExtra("search_attachment_id", searchAttachmentId)
            startActivity(intent, animationEffects)
        }
    }

}

private const val TAG: String = "NoteListFragment"
