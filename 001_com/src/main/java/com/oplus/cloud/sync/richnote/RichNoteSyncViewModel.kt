/*
 * Connects the rich-note table to the cloud sync framework. Dirty notes are read from the
 * database, and backup and recovery are handed to the shared NoteSyncAgent under the "richnote"
 * key. Both backup and recover call syncAttributes before any note data is exchanged. recover
 * records in hasNewData whether the server had changes, and the next backup consumes that flag to
 * notify widgets and cards. The last sync point is stored as an anchor timestamp through
 * AnchorManager, and most database lookups match notes by local id.
 */
package com.oplus.cloud.sync.richnote

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.FileUtil
import com.oplus.cloud.agent.SyncData
import com.oplus.cloud.agent.note.AttachmentSyncManager
import com.oplus.cloud.agent.note.CloudFileManager
import com.oplus.cloud.agent.note.NoteSyncAgent
import com.oplus.cloud.anchor.Anchor
import com.oplus.cloud.data.PacketArray
import com.oplus.cloud.policy.SyncResult
import com.oplus.cloud.sync.SyncViewModel
import com.oplus.cloud.sync.SyncViewModel.BackupResponse
import com.oplus.cloud.sync.SyncViewModel.RecoverResponse
import com.oplus.cloud.sync.SyncViewModel.ResultCallback
import com.oplus.cloud.sync.note.AnchorManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File

class RichNoteSyncViewModel : SyncViewModel<RichNoteWithAttachments, Anchor> {
    private var mNoteSyncAgent: NoteSyncAgent? = NoteSyncAgent.getInstance()
    private var mAnchorManager: AnchorManager? = AnchorManager(MyApplication.appContext)
    /**
     * Set by recover and reset by the next backup, so widgets and cards are refreshed once per
     * recovered batch, when that later backup runs.
     */
    private var hasNewData = false

    override fun getDirtyData(): SyncData<PacketArray<*>>? {
        // Passes the stored richnote anchor from getAnchor, together with the "richnote" key, so
        // the agent resolves dirty data against the last sync point.
        return mNoteSyncAgent!!.resolveDirtyDataByAnchor(getAnchor(), "richnote")
    }

    override fun getDirtyDataList(): List<RichNoteWithAttachments> {
        return AppDatabase.getInstance().richNoteDao().getDirtyRichNote()
    }

    override fun areContentsTheSame(
        oldData: RichNoteWithAttachments?,
        newData: RichNoteWithAttachments?,
    ): Boolean {
        // Two nulls count as equal, while exactly one null counts as different.
        if (oldData == null && newData == null) {
            return true
        }
        if (oldData == null || newData == null) {
            return false
        }
        // Notes match when they are the same instance or all fourteen listed richNote fields are
        // equal. Attachments are not compared, so a change only in attachments reads as unchanged.
        // The leading false term has no effect.
        return oldData === newData || !(false || oldData.richNote.localId != newData.richNote.localId || oldData.richNote.globalId != newData.richNote.globalId || oldData.richNote.rawText != newData.richNote.rawText || oldData.richNote.folderGuid != newData.richNote.folderGuid || oldData.richNote.createTime != newData.richNote.createTime || oldData.richNote.updateTime != newData.richNote.updateTime || oldData.richNote.topTime != newData.richNote.topTime || oldData.richNote.recycleTime != newData.richNote.recycleTime || oldData.richNote.alarmTime != newData.richNote.alarmTime || oldData.richNote.state != newData.richNote.state || oldData.richNote.deleted != newData.richNote.deleted || oldData.richNote.skinId != newData.richNote.skinId || oldData.richNote.rawTitle != newData.richNote.rawTitle || oldData.richNote.extra != newData.richNote.extra)
    }

    override fun backup(
        extra: Bundle?,
        syncResult: SyncResult?,
        anchor: Anchor?,
        dirtyData: SyncData<PacketArray<*>>?,
        updatedDirtyDataSet: Set<RichNoteWithAttachments>?,
        callback: ResultCallback<BackupResponse<RichNoteWithAttachments, Anchor>>?,
    ) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "-----------performBackup:[ RichNoteWithAttachments ]-----------hasNewData=$hasNewData")
        // Attachments are synced first, even when there is no dirty note data to upload.
        syncAttributes()
        // The flag comes from the preceding recover, so the broadcast and card refresh follow a
        // recovery that brought new data.
        if (hasNewData) {
            hasNewData = false
            WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.appContext)
            NoteCardWidgetProvider.instance.postUIToCard(false)
        }
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "backup: -------- hasDirtyFolders: false, hasDirtySetting: false")
        // With no dirty data nothing is uploaded, and the callback still receives the default
        // response for the given anchor.
        if (dirtyData == null) {
            callback!!.onResult(generateDefaultBackupResponse(anchor))
            return
        }
        val type = mNoteSyncAgent?.resolveBackupSyncTypeByAnchor(anchor)
        // A null result from splitting means there are no packets, so the agent's backup is
        // skipped.
        val packets = mNoteSyncAgent!!.splitDirtyData(dirtyData)
        if (packets == null) {
            callback!!.onResult(generateDefaultBackupResponse(anchor))
            return
        }
        mNoteSyncAgent!!.backup("richnote", packets, type, extra, syncResult, updatedDirtyDataSet)
        // The same default response is reported whether or not packets were sent.
        callback!!.onResult(generateDefaultBackupResponse(anchor))
    }

    override fun recover(
        extra: Bundle?,
        syncResult: SyncResult?,
        anchor: Anchor?,
        callback: ResultCallback<RecoverResponse<RichNoteWithAttachments, Anchor>>?,
    ) {
        syncAttributes()
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "-----------performRecovery:[ RichNoteWithAttachments ]-----------")
        val recoverType = mNoteSyncAgent!!.resolveRecoverSyncTypeByAnchor(anchor)
        // Overwrites any flag an earlier recover left unconsumed, so only the latest recovery
        // decides whether the next backup notifies widgets.
        hasNewData = mNoteSyncAgent!!.hasNewData(recoverType, anchor, syncResult, "richnote")
        if (!hasNewData) {
            callback!!.onResult(generateDefaultRecoverResponse(anchor))
            return
        }
        val data = mNoteSyncAgent!!.recover(recoverType, anchor, syncResult, "richnote")
        // The lists are built lazily from data on each call, so every call returns a fresh list.
        val response: RecoverResponse<RichNoteWithAttachments, Anchor> = object : RecoverResponse<RichNoteWithAttachments, Anchor> {
            override fun getUpdatedDataList(): List<RichNoteWithAttachments> {
                val updatedList = mutableListOf<RichNoteWithAttachments>()
                // Added notes come first, followed by updated ones. The unchecked casts assume the
                // agent filled these lists with RichNoteWithAttachments.
                data.addList?.let { updatedList.addAll(it as Collection<RichNoteWithAttachments>) }
                data.updateList?.let { updatedList.addAll(it as Collection<RichNoteWithAttachments>) }
                return updatedList
            }
            override fun getRemovedDataList(): List<RichNoteWithAttachments> {
                val removedList = mutableListOf<RichNoteWithAttachments>()
                data.deleteList?.let { removedList.addAll(it as Collection<RichNoteWithAttachments>) }
                return removedList
            }
            override fun getAnchor(): Anchor? {
                // A new Anchor carries only the server timestamp from data.anchor, which setAnchor
                // can later persist.
                val attachAnchor = Anchor()
                attachAnchor.timestamp = data.anchor
                return attachAnchor
            }
        }
        callback!!.onResult(response)
    }

    override fun clearInvalidDirtyData() {
        // Each returned name is a folder under the app's data path. The folder and its contents
        // are deleted before the repository clears the invalid rows.
        val invalidFolderList: List<String> = AppDatabase.getInstance().richNoteDao().getInvalidDirtyData()
        for (folderName in invalidFolderList) {
            File(FileUtil.getFolderPathInData(MyApplication.appContext, folderName)).deleteRecursively()
        }
        RichNoteRepository.clearInvalidDirtyData()
    }

    override fun getByData(localData: RichNoteWithAttachments?): RichNoteWithAttachments? {
        // The !! throws if localData is null. Only localId is used to find the stored row.
        return AppDatabase.getInstance().richNoteDao().getByLocalId(localData!!.richNote.localId)
    }

    override fun getByDataAsync(localData: RichNoteWithAttachments?): LiveData<RichNoteWithAttachments> {
        return AppDatabase.getInstance().richNoteDao().getLiveDataByLocalId(localData!!.richNote.localId)
    }

    override fun getRelatedData(remoteData: RichNoteWithAttachments?): RichNoteWithAttachments? {
        // A remote note is matched to a local one by the same localId, not by globalId.
        return AppDatabase.getInstance().richNoteDao().getByLocalId(remoteData!!.richNote.localId)
    }

    override fun runInTransaction(runnable: Runnable) {
        // Uses noteDao to open the transaction, so the runnable runs inside a transaction on the
        // shared AppDatabase.
        AppDatabase.getInstance().noteDao().runInTransaction(runnable)
    }

    override fun getAnchor(): Anchor? {
        // Reads the anchor stored under key "richnote" with 1, the same pair that setAnchor
        // writes.
        return mAnchorManager!!.getLast("richnote", 1)
    }

    override fun setAnchor(anchor: Anchor?) {
        // A null anchor is ignored, so the previously stored sync point stays in place.
        if (anchor != null) {
            mAnchorManager!!.setLast("richnote", 1, anchor.timestamp)
        }
    }

    /**
     * Compares the current and previous home page mode flags, both defaulting to 0. For example, a
     * current value of 1 and a previous value of 0 returns true.
     */
    private fun hasDirtySetting(): Boolean {
        val appContext = MyApplication.appContext
        val currentModeFlag = appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode", 0)
        val preModeFlag = appContext.getSharedPreferences("note_mode", Context.MODE_PRIVATE).getInt("home_page_mode_pre", 0)
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "currentModeFlag = $currentModeFlag, preModeFlag = $preModeFlag")
        return currentModeFlag != preModeFlag
    }

    private fun syncAttributes() {
        // A new CloudFileManager is built on each call, using the agent's cloud context, which is
        // also passed to the attachment sync.
        val cloudFileManager = CloudFileManager(NoteSyncAgent.getInstance().getCloudContext())
        AttachmentSyncManager.sync(NoteSyncAgent.getInstance().getCloudContext(), cloudFileManager)
    }

    companion object {
        const val TAG: String = "RichNoteSyncViewModel"
    }
}
