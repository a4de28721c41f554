package com.nearme.note.activity.richedit

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.db.PresetNoteUtils
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.FileUtils
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class NoteViewRichEditViewModel : ViewModel() {

    val repository = RichNoteRepository
    var mGUID: String? = null
    var mNote: RichNoteWithAttachments? = null
    /**
     * These start empty rather than null, so callers can iterate them without null checks.
     */
    var mDeletedAttachmentList: List<String> = mutableListOf()
    var mDeletedPaintExtraList: List<Attachment> = mutableListOf()
    var mFirstOriginalRichNote: RichNote? = null
    var mOriginalRichNote: RichNote? = null
    var mOriginalRichData: RichData? = null

    var mSaveDestroyPaintView: CoverPaintView? = null
    var mRichData: RichData? = null
    var mNoteChanged = false
    /**
     * Setting this to false also clears isFirstCreateNote. Setting it to true leaves that flag as
     * it was.
     */
    var mIsCreateNote = true
        set(value) {
            field = value
            if (!value) {
                isFirstCreateNote = false
            }
        }
    var isFirstCreateNote = false
    var needHideInputWhenOcr = MutableLiveData<Boolean>()
    var autoAttachmentId: String? = null
    var deleteAllContent: Boolean = false
    var isFromWidget = false
    var hasAttach = false
    var mIsFromGlobalMenu = false
    var mIsFromQuickNoteViewAdd = false

    var entities: Entities? = null
    var hasSaved = false
    var hasUpdateToDb = true
    var isCreateDialog = false
    var closeRebuildDialog = false
    var dialogType = 0
    var dialogExtra: Bundle? = null
    var fromNoteList = false //从便签列表进入创建页面
    var isAutoHiddenTimeBar = false
    var inMultiWindowBottom = false
    var insertRecordIndex: Int? = null

    var fromOutsideVoice = false

    var isKeyBoardAct = false

    var contentHasTable = false
    var contentHasPaint = false

    var clearPaintViewCallback: (() -> Unit)? = null
    var isEncrypt: Boolean = false
    var encryptCallback: (() -> Unit)? = null

    var emergencyCallBack: ((String) -> Unit)? = null

    var needAddToUndo = false
    var isInSaving = false
    var createVoice = false

    var hashCode = 0
    var mHintIndex = 0
    var mHintStart = 0
    var mHintSize = 0

    var isInsertAttachFromEditMode: Boolean? = null
    var fixedHtmlTextError = false

    var isFirstWindowInsetsCall = false

    var navigationEnable = false

    var hasJumpToNewPaint = false

    /**
     * Each of these three helpers suspends until the web view returns its callback text.
     * Cancelling does nothing to the web view, so a callback may still arrive after the coroutine
     * is cancelled.
     */
    suspend fun selectAndGetAllText(webView: NoteWebViewBridge, csIsSelected: Boolean): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.setColumnFlag(-1, csIsSelected) { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    suspend fun selectAndGetForwardAllText(webView: NoteWebViewBridge): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.setMaxLength(-1) { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    /**
     * -1 is passed as the third argument together with the start and end indices given by the
     * caller.
     */
    suspend fun selectRangeTextAIGC(startIndex: Int, endIndex: Int, webView: NoteWebViewBridge): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.setMargin(startIndex, endIndex, -1) { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    var mTwoPanelChangedRichNote = MutableLiveData<Pair<RichNote, Boolean>>()
    var disableBackAnim = MutableLiveData<Boolean>()
    var disableQuickCardBackAnim = MutableLiveData<Boolean>()
    var isNewNoteModified = MutableLiveData<Boolean>()

    var mVoiceType = MutableLiveData<Int>()
    var mPageResultList = MutableLiveData<ArrayList<PageResult>?>()

    var isAIGCFromToolBar = false
    var aigcInProcess = false
    var aigcSelectText: String? = null
    fun setEmergencyCallBackListener(listener: ((path: String) -> Unit)?) {
        emergencyCallBack = listener
    }

    /**
     * Only a save that reaches here from the parent notifies the finish; either way the saving
     * flag is cleared afterwards.
     */
    fun setIsInSaving(ctx: Context, fromParent: Boolean) {
        if (fromParent) {
            notifySaveInternalFinished(ctx)
        }
        isInSaving = false
    }

    /**
     * Picks the note's saved state by four inputs: whether it is a preset note, whether it is
     * encrypted in the local default encrypted folder, whether private notes sync, and whether it
     * has synced to the cloud. Every branch saves through updateForDetailPage.
     */
    suspend fun setNoteChanged(richNoteWithAttachments: RichNoteWithAttachments, noteChangeState: Int) {
        val richNote = richNoteWithAttachments.richNote
        // When preset notes are unsupported, every note takes the normal path, even one
        // PresetNoteUtils would count as preset.
        if (!ConfigUtils.isSupportPresetNotes() || !PresetNoteUtils.isPresetNote(richNote)) {
            val isLocalEncryption = FolderFactory.isDefaultEncryptedFolder(richNote.folderGuid)
            NoteLoggers.tSaveLogger.log(
                3, "NoteViewRichEditViewModel", "saveInternal, isLocal =" + isLocalEncryption
                        + ",isNeedToSyncPrivateNote=" + ConfigUtils.isNeedToSyncPrivateNote()
            )
            // This branch needs all three: private notes are not synced, the page is encrypted,
            // and the folder is the default encrypted one. Otherwise the note is saved as it is
            // (scene5).
            if (!ConfigUtils.isNeedToSyncPrivateNote() && isEncrypt && isLocalEncryption) {
                // A note never synced to the cloud can simply be marked local. One that has synced
                // gets state 2 instead, so the record is kept rather than only turned local.
                if (!richNoteWithAttachments.hasSyncedToCloud()) {
                    NoteLoggers.tSaveLogger.log(
                        3,
                        "NoteViewRichEditViewModel",
                        "setNoteChanged scene3 " + richNote.globalId
                    )
                    richNote.isLocal = true
                    // noteChangeState values below 64 refresh the timestamp and 64 or more keep
                    // it, so 63 updates it and 64 does not. The same threshold is used in every
                    // branch.
                    repository.updateForDetailPage(
                        richNoteWithAttachments,
                        isFromOnDestroy = false,
                        isUpdateTimeStamp = noteChangeState < 64
                    )
                } else {
                    NoteLoggers.tSaveLogger.log(
                        3,
                        "NoteViewRichEditViewModel",
                        "setNoteChanged scene4 " + richNote.globalId
                    )
                    richNote.state = 2
                    repository.updateForDetailPage(
                        richNoteWithAttachments,
                        isFromOnDestroy = false,
                        isUpdateTimeStamp = noteChangeState < 64
                    )
                }
                // The folder cleanup runs on its own plain thread after the save call returns, so
                // the suspend caller does not wait for the file work.
                Thread { FileUtils.deleteUselessFolder(richNote) }.start()
            } else {
                NoteLoggers.tSaveLogger.log(
                    3,
                    "NoteViewRichEditViewModel",
                    "setNoteChanged scene5 " + richNote.globalId
                )
                repository.updateForDetailPage(
                    richNoteWithAttachments,
                    isFromOnDestroy = false,
                    isUpdateTimeStamp = noteChangeState < 64
                )
            }
        } else {
            // A preset note not yet in the cloud keeps its preset mark. Once synced, it is set to
            // state 2 like scene4.
            if (!richNoteWithAttachments.hasSyncedToCloud()) {
                richNote.isPreset = true
                NoteLoggers.tSaveLogger.log(
                    3,
                    "NoteViewRichEditViewModel",
                    "setNoteChanged scene1 " + richNote.globalId
                )
                repository.updateForDetailPage(
                    richNoteWithAttachments,
                    isFromOnDestroy = false,
                    isUpdateTimeStamp = noteChangeState < 64
                )
            } else {
                NoteLoggers.tSaveLogger.log(
                    3,
                    "NoteViewRichEditViewModel",
                    "setNoteChanged scene2 " + richNote.globalId
                )
                richNote.state = 2
                repository.updateForDetailPage(
                    richNoteWithAttachments,
                    isFromOnDestroy = false,
                    isUpdateTimeStamp = noteChangeState < 64
                )
            }
            // Preset notes clean folders only when encrypted, whereas the encrypted-local branch
            // above always does.
            if (isEncrypt) {
                Thread { FileUtils.deleteUselessFolder(richNote) }.start()
            }
        }
    }

}
