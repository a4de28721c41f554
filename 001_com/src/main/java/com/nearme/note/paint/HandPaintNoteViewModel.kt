/*
 * Holds the state of one hand-paint note while it is open: all note fields live in
 * HandPaintNoteDelegateImpl, and this view model adds loading, saving and the repository side of
 * each state change. initQueryItems must run first, since it calls initiate; until then delete,
 * recover, recycle, pinOrUnpin, changeFolder and setPendingSaveJob only log and return. Each save
 * stores its title and items in _title and _items, and the next initQueryItems on an
 * already-initialized instance hands those back once. Save jobs are kept in a companion map keyed
 * by noteId, so a load on another instance can wait for a save of the same note.
 */
package com.nearme.note.paint

import android.app.Application
import android.graphics.PointF
import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.util.Util
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.refreshCard
import com.nearme.note.util.CloudSyncTrigger
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.util.PaintNoteFeatureUtil
import com.oplus.note.utils.SingleRunner

import java.util.UUID

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

class HandPaintNoteViewModel(application: Application) : AndroidViewModel(application),
    HandPaintNoteDelegate {
    companion object {
        private const val TAG = "HandPaintNoteViewModel"

        // 使用全局变量缓存保存任务
        private val pendingSaveJobs = mutableMapOf<String, Deferred<Unit>>()
    }

    var isCreateNote = false
    var isCreateSkinwindow = false

    /**
     * Written by save and read by initQueryItems; both fields are cleared right after that
     * callback runs.
     */
    private var _title: String? = null
    private var _items: List<HandPaintItem>? = null

    private val delegate = HandPaintNoteDelegateImpl()
    private val dataHelper = HandPaintPbDataHelper()
    private val refreshNotifier = TwoPaneRefreshNotifier(application)

    val albumData = MutableLiveData<PaintAttachment>()
    val photoData = MutableLiveData<PaintAttachment>()
    val dragData = MutableLiveData<Pair<PaintAttachment, PointF?>>()


    /**
     * Each save body runs inside this runner's runExclusive.
     */
    private val saveRunner = SingleRunner()

    private fun resetSaveInstance() {
        _title = null
        _items = null
    }

    /**
     * With a null noteId the current note's id is used, and nothing is awaited before initiate has
     * run; if await throws, the map entry is not removed.
     */
    suspend fun awaitPendingSaveJob(noteId: String? = null) {
        // 如果 noteId 为空，则使用当前笔记的 noteId
        val saveSchemeId = noteId ?: run {
            if (!isInit) {
                NoteLoggers.untitledLogger.error(TAG, "awaitPendingSaveJob: skip, not init and noteId is null")
                return
            }
            this.noteId
        }
        pendingSaveJobs[saveSchemeId]?.let { job ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "awaitPendingSaveJob: waiting for save job to complete")
            job.await()
            pendingSaveJobs.remove(saveSchemeId)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "awaitPendingSaveJob: save job completed")
        }
    }

    @MainThread
    fun initQueryItems(
        noteId: String?,
        folderId: String?,
        cb: (String, List<HandPaintItem>?, isOldVersion : Boolean) -> Unit
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initQueryItems: noteId = $noteId")
        Util.assertMainThread()
        // The callback runs inside the launched coroutine, so it fires after this function
        // returns, on viewModelScope's main dispatcher.
        viewModelScope.launch {
            // Already initialized, for example on a second load from the same view model: the
            // cached note is reused, and a different noteId argument is only logged.
            if (isInit) {
                if (noteId != this@HandPaintNoteViewModel.noteId) {
                    NoteLoggers.untitledLogger.error(TAG, "initQueryItems error, cached note info is diff. ${this@HandPaintNoteViewModel.noteId}")
                }

                awaitPendingSaveJob()
                // A title from the last save wins over the delegate's title.
                val title = _title ?: title
                val paintNoteWithAttachments = note
                val isOldVersion = PaintNoteFeatureUtil.hasUnsupportFeature(paintNoteWithAttachments.paintNote)
                val itemData = _items
                if (itemData != null) {
                    cb(title, itemData, isOldVersion)
                    // The save cache is cleared so the same items are handed back only once.
                    resetSaveInstance()
                    return@launch
                }
                val items = dataHelper.transform(paintNoteWithAttachments)
                cb(title, items, isOldVersion)
                resetSaveInstance()
                return@launch
            }

            // A null noteId gets a new random id, so the query finds nothing and an empty note is
            // built below.
            val queryNoteId = noteId ?: UUID.randomUUID().toString()
            awaitPendingSaveJob(queryNoteId)

            // Without a folderId a fixed default folder id is used, both for the encryption lookup
            // and for the new note.
            val queryFolderId = folderId ?: "00000000_0000_0000_0000_000000000000"
            // An existing note is loaded as is; otherwise an empty note takes the encryption state
            // of the target folder.
            val entity = (PaintNoteRepository.queryBy(queryNoteId) ?: run {
                val encryptState = PaintNoteRepository.queryFolderEncryptedSuspend(queryFolderId)
                generateEmptyNote(queryNoteId, queryFolderId, encryptState)
            })
            // 是否包含旧版不支持的特性
            val isOldVersion = PaintNoteFeatureUtil.hasUnsupportFeature(entity.paintNote)
            // initiate must come before reading title, because title is read from the delegate.
            initiate(entity)
            val query = title
            val items = dataHelper.transform(entity)
            cb(query, items, isOldVersion)
        }
    }

    suspend fun delete(){
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "delete: skip, not init.")
            return
        }
        // With cloud sync off the row is deleted at once; with it on, the note is only marked
        // deleted and a sync broadcast is sent.
        if (NoteSyncProcess.isCloudSyncSwitchClose(getApplication())) {
            // 云同步关闭时直接删除，否则标记删除并通知同步
            PaintNoteRepository.deleteSuspend(noteId)
        } else {
            PaintNoteRepository.markDeleteSuspend(noteId)
            CloudSyncTrigger.sendDataChangedBroadcast(getApplication())
        }
    }
    suspend fun recover(){
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "recover: skip, not init.")
            return
        }
        // The in-memory state is always updated, but the repository is written only when the note
        // is not empty, so an empty note changes only in memory.
        setRecycle(0)
        if (!isEmpty) {
            PaintNoteRepository.recoverSuspend(noteId)
        }
    }
    suspend fun recycle() {
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "recycle: skip, not init.")
            return
        }
        // The same timestamp goes to memory and to the repository, so both agree on when the note
        // was recycled.
        val time = System.currentTimeMillis()
        setRecycle(time)
        if (!isEmpty) {
            PaintNoteRepository.recycledSuspend(noteId, time)
        }
    }

    /**
     * Returns 0 when not initialized; otherwise returns the top time read after the toggle, which
     * is written only for a non-empty note.
     */
    suspend fun pinOrUnpin(): Long {
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "pinOrUnpin: skip, not init.")
            return 0
        }
        toggleTopTime()
        val topTime = topTime
        if (!isEmpty) {
            PaintNoteRepository.updateTopTimeSuspend(noteId, topTime)
        }
        return topTime
    }
    /**
     * The folder name is returned even when nothing changed because the note was not initialized.
     */
    suspend fun changeFolder(newFolder: Folder): String {
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "changeFolder: skip, not init.")
            return newFolder.name
        }
        setFolderAndEncryptState(newFolder)
        if (!isEmpty) {
            PaintNoteRepository.changeFolderAndEncryptStateSuspend(
                noteId,
                newFolder.guid,
                newFolder.isEncrypted()
            )
        }
        return newFolder.name
    }

    suspend fun save(
        title: String,
        items: List<HandPaintItem>,
        twoPane: Boolean,
        triggerSync: Boolean = true,
    ): Boolean = saveRunner.runExclusive {
        // The cache is set before the transform, so it holds these values even when the transform
        // fails and false is returned.
        _title = title
        _items = items
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start save.")
        val entity = note
        val result = dataHelper.transformForUpdate(entity, title, items)
        if (!result) {
            return@runExclusive false
        }
        // State 0 stays 0 and any other value becomes 2, for example 1 becomes 2.
        entity.paintNote.state = if (entity.paintNote.state == 0) {
            0
        } else {
            2
        }
        // The repository result is returned; the early false return above skips this write and all
        // refreshes.
        val saveResult = PaintNoteRepository.insertWithFlushFile(entity, true)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save result = $saveResult")

        // After the write, the two-pane list, the card for this note and the widget are refreshed,
        // and a sync broadcast follows unless triggerSync is false.
        refreshNotifier.notifyIfNeeded(entity.paintNote.id, twoPane, true)
        refreshCard(getApplication(), entity.paintNote.id, entity.paintNote.folderGuid, true)
        NoteCardWidgetProvider.instance.postUIToCard(false)
        if (triggerSync) {
            CloudSyncTrigger.sendDataChangedBroadcast(getApplication())
        }
        return@runExclusive saveResult
    }


    /**
     * 委托给 [HandPaintNoteDelegateImpl] 实现
     */
    override fun setRecycle(time: Long) {
        delegate.setRecycle(time)
    }

    override fun toggleTopTime() {
        delegate.toggleTopTime()
    }

    override val folderId: String
        get() = delegate.folderId

    override fun generateEmptyNote(
        noteId: String,
        folderId: String,
        encrypted: Int,
    ): PaintNoteWithAttachments {
        return delegate.generateEmptyNote(noteId, folderId, encrypted)
    }

    override val note: PaintNoteWithAttachments
        get() = delegate.note

    override val isEmpty: Boolean
        get() = delegate.isEmpty

    /**
     * 是否初始化 note
     */
    override val isInit: Boolean
        get() = delegate.isInit

    override val isEncrypt: Boolean
        get() = delegate.isEncrypt

    override val isRecycle: Boolean
        get() = delegate.isRecycle

    /**
     * The setter writes through to the delegate, but initQueryItems still prefers a cached _title.
     */
    override var title: String
        get() = delegate.title
        set(value) {
            delegate.title = value
        }

    override val noteId: String
        get() = delegate.noteId

    override fun initiate(note: PaintNoteWithAttachments) {
        delegate.initiate(note)
    }

    override fun setFolderAndEncryptState(folder: Folder) {
        delegate.setFolderAndEncryptState(folder)
    }

    override val topTime: Long
        get() = delegate.topTime

    /**
     * 按当前笔记的 noteId 缓存保存任务，已有未完成的任务时跳过
     */
    fun setPendingSaveJob(job: Deferred<Unit>) {
        // When the note is not initialized the job is not stored, so awaitPendingSaveJob will not
        // wait for it.
        if (!isInit) {
            NoteLoggers.untitledLogger.error(TAG, "setPendingSaveJob: skip, not init.")
            return
        }
        val saveNoteId = noteId
        // 添加前先检查是否已经存在保存任务
        val existingJob = pendingSaveJobs[saveNoteId]
        // 如果存在且未完成，则跳过
        if (existingJob != null && existingJob.isActive) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "setPendingSaveJob: skip, existing job is still active")
            return
        }
        
        // 添加新的保存任务
        pendingSaveJobs[saveNoteId] = job
    }
}
