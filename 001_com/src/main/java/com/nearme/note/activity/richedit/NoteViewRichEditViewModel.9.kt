package com.nearme.note.activity.richedit

import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.hasTableTag
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.common.feedbacklog.FeedbackLog
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.postMeetingIntentionExitedIfNeed
import com.nearme.note.util.refreshCard
import com.oplus.cloud.utils.PrefUtils
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteViewRichEditViewModel : ViewModel() {

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }

    lateinit var repository: RichNoteRepository

    private lateinit var isNewNoteModified: MutableLiveData<Boolean>

    private var mRichData: RichData? = null

    private var isOperated: Boolean = false

    private var isInSaving = false

    private var mIsCreateNote = false
    private var hasSaved = false
    private var saveNoteAndNotSync = false // 已保存但尚未触发同步
    private var isVoiceInput = false // 语音输入时不立即触发同步

    /**
     * 笔记是否有改动
     */
    private var mNoteChanged = false

    /**
     * 是否有内容更新到数据库
     */
    private var hasUpdateToDb = true

    /**
     * 为 true 时保存后清除画板
     */
    private var mIsFromQuickNoteViewAdd = false

    private var clearPaintViewCallback: (() -> Unit)?= null

    @VisibleForTesting
    suspend fun saveInternal(
        isCoverDoodleChanged: Boolean,
        isAddWidget: Boolean,
        fromParent: Boolean,
        syncImmediately: Boolean,
        noteWithAttachments: RichNoteWithAttachments?,
        insertProcessing: Boolean,
        isChangeCallback: ((Boolean) -> Unit)? = null,
        isFromEdit: Boolean = false,
        twoPane: Boolean = false
    ): RichNoteWithAttachments? {
        val isEmpty = mRichData.isEmpty()
        val hasTable = mRichData.hasTableTag()
        NoteLoggers.tSaveLogger.log(Log.INFO, TAG, "saveInternal insertProcessing:$insertProcessing" +
                " mRichData.isEmpty:$isEmpty,recycleTime:${mRichData?.recycleTime}")
        // Nothing is written when an insert is still running or the data is empty without a table;
        // a note holding only a table is still saved. The quick-note flag is cleared here, so the
        // paint view is not cleared on this path.
        if (insertProcessing || (isEmpty && !hasTable)) {
            mIsFromQuickNoteViewAdd = false
            setIsInSaving(MyApplication.getAppContext(), fromParent)
            return null
        }
        if (syncImmediately) {
            hasSaved = true
        }
        val context = MyApplication.getAppContext()
        var orgData = mRichData
        if (orgData == null) {
            NoteLoggers.tSaveLogger.error(TAG, "saveInternal mRichData null")
            NoteSearchManagerWrapper.notifyDataChange(false, false)
            return null
        }
        isInSaving = true
        val richNoteWithAttachments = noteWithAttachments ?: repository.convert(orgData)
        // A note whose folder GUID is this value is saved under the all-zero folder GUID instead,
        // so the stored note never keeps the incoming folder value.
        if ("10000000_0000_0000_0000_000000000000" == richNoteWithAttachments.richNote.folderGuid) {
            richNoteWithAttachments.richNote.folderGuid = "00000000_0000_0000_0000_000000000000"
        }
        var changedState = getNoteChangeState(richNoteWithAttachments.richNote)
        // A cover doodle change forces the state to 64, overriding whatever getNoteChangeState
        // returned, so the note always counts as changed and passes the ">= 4" checks below.
        if (isCoverDoodleChanged) {
            changedState = 64
        }
        mNoteChanged = changedState > 0
        isChangeCallback?.invoke(mNoteChanged)
        if (!mNoteChanged) {
            if (isAddWidget) {
                notifyNoteWidget(context, true, richNoteWithAttachments)
            } else if (FolderInfo.FOLDER_GUID_ENCRYPTED == richNoteWithAttachments.richNote.folderGuid) {
                notifyNoteWidget(context, false, richNoteWithAttachments)
            }
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "Save to db,saveInternal no content changed!")
        } else {
            hasUpdateToDb = true
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "Save to db, content changed! DoodleChanged:$isCoverDoodleChanged" +
                    ", noteChangeState $changedState")
            FeedbackLog.getD().userLog(
                "modify rich note.",
                richNoteWithAttachments.richNote.localId
            )
            val existingNote = repository.getByLocalId(richNoteWithAttachments.richNote.localId)
            // The version is taken from the stored row when one exists, so this save does not
            // overwrite it with a stale in-memory value.
            richNoteWithAttachments.richNote.sysVersion = existingNote?.richNote?.sysVersion ?: richNoteWithAttachments.richNote.sysVersion
            val isAlreadyDelete = (null == existingNote)
            // The stored row is newer than the data this editor loaded, so another writer changed
            // the note after it was opened.
            val isAlreadyChanged = (existingNote != null && existingNote.richNote.timestamp > orgData.metadata.timestamp)
            val isFromSave = (isAlreadyDelete || isAlreadyChanged)
            // Saves started from the parent skip checkValid and are always treated as valid.
            val validSave = if (fromParent) (true) else (checkValid(isFromSave, existingNote))
            NoteLoggers.cloudKitLogger.log(Log.DEBUG,TAG,"saveInternal isAlreadyChanged=" + isAlreadyChanged
            + " isAlreadyDelete=" + isAlreadyDelete + " dbTime=" + existingNote?.richNote?.timestamp + " time=" + orgData.metadata.timestamp)
            CloudKitSyncGuidManager.excludedFolderGuids = listOf(richNoteWithAttachments.richNote.folderGuid)
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "checkValid = " + validSave + ", isAlreadyDelete=" + isAlreadyDelete +
                    ",isAlreadyChanged=" + isAlreadyChanged + ",fromParent=" + fromParent)
            if (validSave) {
                // Only states of 4 or more bump updateTime and start the document export; lower
                // nonzero states are written without touching updateTime.
                if (changedState >= 4) {
                    richNoteWithAttachments.richNote.updateTime = System.currentTimeMillis()
                    NoteXmlParser.docExporter?.startExport(
                        context, richNoteWithAttachments.richNote.localId,
                        richNoteWithAttachments.richNote.updateTime
                    )
                }
                // The first save of a newly created note inserts the row; every later save updates
                // it, because isNewNoteModified is set to true right after the insert.
                // isNewNoteModified must hold a value here or the "!!" throws.
                if (mIsCreateNote && !this.isNewNoteModified.value!!) {
                    NoteLoggers.tSaveLogger.log(Log.DEBUG,TAG,"insertBySuspend valid:$validSave")
                    repository.insertBySuspendForDetailPage(richNoteWithAttachments)
                    this.isNewNoteModified.value = true
                    viewModelScope.launch(Dispatchers.IO) {
                        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "insertBySuspend done:${richNoteWithAttachments.richNote.localId}")
                    }
                } else {
                    // A missing globalId is filled from the stored row so the update keeps the
                    // note linked to its cloud copy.
                    if (TextUtils.isEmpty(richNoteWithAttachments.richNote.globalId) && !TextUtils.isEmpty(
                            existingNote?.richNote?.globalId
                        )
                    ) {
                        richNoteWithAttachments.richNote.globalId = existingNote?.richNote?.globalId
                    }
                    setNoteChanged(richNoteWithAttachments, changedState)
                }
                NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "saveInternal recycleTime:${orgData.metadata.recycleTime}")
                // A nonzero recycleTime means the note is in the recycle bin, and the data is
                // reset after saving it.
                if (orgData.metadata.recycleTime != 0L) {
                    resetData()
                }
                notifyAndResetData(
                    richNoteWithAttachments.richNote,
                    context,
                    isAddWidget,
                    richNoteWithAttachments,
                    isFromEdit,
                    twoPane
                )
            } else {
                // An invalid save still writes the note through setNoteChanged; it differs from
                // the valid branch only in never inserting and in copying sysVersion from the
                // stored row a second time.
                if (changedState >= 4) {
                    richNoteWithAttachments.richNote.updateTime = System.currentTimeMillis()
                    NoteXmlParser.docExporter?.startExport(
                        context, richNoteWithAttachments.richNote.localId,
                        richNoteWithAttachments.richNote.updateTime
                    )
                }
                if (TextUtils.isEmpty(richNoteWithAttachments.richNote.globalId) && !TextUtils.isEmpty(
                        existingNote?.richNote?.globalId
                    )
                ) {
                    richNoteWithAttachments.richNote.globalId = existingNote?.richNote?.globalId
                }
                richNoteWithAttachments.richNote.sysVersion = existingNote?.richNote?.sysVersion ?: richNoteWithAttachments.richNote.sysVersion
                setNoteChanged(richNoteWithAttachments, changedState)
            }
        }
        var isNeedReturn = false
        // Notes in the encrypted folder do not trigger sync unless private-note sync is enabled.
        if (!ConfigUtils.isNeedToSyncPrivateNote() &&
            FolderInfo.FOLDER_GUID_ENCRYPTED == richNoteWithAttachments.richNote.folderGuid) {
            isNeedReturn = true
        }
        // Voice input defers the sync broadcast. In that case saveNoteAndNotSync keeps its
        // previous value, because the else branch only runs when syncImmediately is false.
        if (syncImmediately && hasUpdateToDb && !isNeedReturn && !isVoiceInput) {
            CloudSyncTrigger.sendDataChangedBroadcast(context)
            saveNoteAndNotSync = false
        } else if (!syncImmediately && hasUpdateToDb && !isNeedReturn) {
            saveNoteAndNotSync = true
        }
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "keep before--putStringSet--" + deleteAttachment)
        // The deleted-picture set is persisted after the kept attachments are handled, so the
        // stored set reflects this save.
        keepSavedAttachments(richNoteWithAttachments.attachments)
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "--putStringSet--$deleteAttachment")
        PrefUtils.putStringSet(context, "key_rich_note_deleted_picture", deleteAttachment)
        if (fromParent) {
            notifySaveInternalFinished(context)
        }
        isInSaving = false
        isOperated = false

        /** 保存后清除画板 */
        if (mIsFromQuickNoteViewAdd) {
            clearPaintViewCallback?.invoke()
        }
        refreshCard(
            MyApplication.getAppContext(),
            richNoteWithAttachments.richNote.localId,
            richNoteWithAttachments.richNote.folderGuid, true
        )
        postMeetingIntentionExitedIfNeed(MyApplication.getAppContext())
        // orgData was already checked for null above and is not reassigned, so this branch is not
        // reached.
        if (orgData == null) {
            NoteLoggers.tSaveLogger.error(TAG, "saveInternal mRichData null")
        }
        NoteSearchManagerWrapper.notifyDataChange(false, false)
        return richNoteWithAttachments
    }
}
