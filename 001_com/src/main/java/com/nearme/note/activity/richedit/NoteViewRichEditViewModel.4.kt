package com.nearme.note.activity.richedit

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.CloudSyncTrigger
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteViewRichEditViewModel(private val repository: RichNoteRepository) : ViewModel() {

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }

    var mRichData: RichData? = null
    private var mDeletedAttachmentList = listOf<String>()
    private var richNoteOperation = 0
    private var mOriginalRichNote: RichNote? = null
    private var isOperated = false
    private var tiptapTitleJson: String? = null
    private var tiptapContentJson: String? = null
    var isSavePaintCompleted = false

    private var saveNoteAndNotSync = false

    private fun updateEncrypt(lifecycleScope: LifecycleCoroutineScope?, isDecrypt: Boolean) {
        lifecycleScope?.launch(Dispatchers.IO) {
        }
    }

    private fun wrapFolderGuid(guid: String): String {
        // Maps this one fixed folder guid to the other fixed guid; every other guid is returned
        // unchanged.
        return if (guid == "10000000_0000_0000_0000_000000000000") "00000000_0000_0000_0000_000000000000" else guid
    }

    fun addWidgetRichNoteWithAttachments(callback: (() -> Unit)?) {
        viewModelScope.launch {
            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(
                repository.convert(mRichData!!)
            )
            callback?.invoke()
        }
    }

    fun cacheDataFile(): File {
        // The name uses the note guid; with no data loaded it becomes "null", so all such notes
        // share one cache file.
        return File(MyApplication.appContext.cacheDir, "paint_data_${mRichData?.noteGuid}.paint")
    }

    fun cacheImageFile(): File {
        val imageAttachmentId = mRichData?.coverPictureAttachment?.attachmentId
        return File(MyApplication.appContext.cacheDir, "paint_image_${mRichData?.noteGuid}.png")
    }

    fun changeSkin(skinId: String?, forceChange: Boolean, withAnim: Boolean, withRichNoteLiveInvoke: Boolean) {
        when {
            // A null or empty id is logged and ignored; the metadata and the IO work are both
            // skipped.
            skinId.isNullOrEmpty() -> {
                NoteLoggers.untitledLogger.w(TAG, "changeSkin error, id is empty!")
                return
            }
            else -> mRichData?.metadata?.apply { this.skinId = skinId }
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                changeSkinOnIo(skinId, forceChange, withAnim, withRichNoteLiveInvoke)
            }
        }
    }

    fun checkNeedSyncNote(context: Context?) {
        // The flag is cleared before the broadcast, so one pending save triggers at most one sync
        // notice.
        if (context != null && saveNoteAndNotSync) {
            saveNoteAndNotSync = false
            CloudSyncTrigger.sendDataChangedBroadcast(context)
        }
    }

    fun checkNoteState(paintChange: Boolean, block: (Boolean, RichNoteWithAttachments?) -> Unit) {
        val richNote = mRichData
        // Branches are checked in order: no data reports unchanged, while a paint change, pending
        // attachment deletions or no loaded original all report changed without converting.
        when {
            richNote == null -> {
                block(false, null)
            }
            paintChange -> {
                block(true, null)
            }
            mDeletedAttachmentList.isNotEmpty() -> {
                block(true, null)
            }
            mOriginalRichNote == null -> {
                block(true, null)
            }
            else -> GlobalScope.launch(Dispatchers.IO) {
                // Uses the current mRichData rather than the snapshot taken above, so a clear
                // after the null check ends the coroutine without calling block; the caller is
                // then never notified.
                val retNote = mRichData?.let { repository.convert(it) } ?: return@launch
                val changeState = changeState(retNote.richNote)
                val isChanged =
                    (changeState > 0 || isWebItemsChanged() || !isSavePaintCompleted || isMetadataChanged() || isRichNoteOperated())
                block(isChanged, retNote)
            }
        }
    }

    fun checkOperationState() {
        // Once set, isOperated stays true; only the per-session counter is reset below.
        isOperated = isOperated || isRichNoteOperated()
        NoteLoggers.untitledLogger.d(TAG, "--reset--richNoteOperation --$richNoteOperation $isOperated")
        richNoteOperation = 0
    }

    @VisibleForTesting
    fun checkValid(isUIChangeWithDB: Boolean, dbRichNoteWithAttachment: RichNoteWithAttachments?): Boolean {
        val richData = mRichData ?: return true
        val recycleState = richData.metadata.state
        // A note counts as invalid only when its state is non-zero and the UI already differs from
        // the database; a state of 0 always passes.
        val isInvalid = recycleState != 0 && isUIChangeWithDB
        if (isInvalid) {
            if (dbRichNoteWithAttachment != null) {
                viewModelScope.launch(Dispatchers.IO) {
                    // The database copy is renewed with a recycle time of now and inserted as a
                    // conflict entry, while the UI data is kept.
                    val renewNote = repository.reNewRichNote(dbRichNoteWithAttachment, false).apply {
                        richNote.recycleTime = System.currentTimeMillis()
                    }
                    repository.insertWhenConflict(renewNote)
                }
            }
            NoteLoggers.cloudKitLogger.d(TAG, "Data conflict between UI and DB, give UI Data a new localID = ${mRichData?.metadata?.localId}")
            return false
        }
        return true
    }

    fun clearCache() {
        Log.i(TAG, "clearCache")
        try {
            // Each file is removed only if it exists; an exception from the first deletion skips
            // the second.
            cacheImageFile().delete()
            cacheDataFile().delete()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.d("PaintFragment", "delete quick cache failed: ${e.message}")
        }
    }

    fun clearTitleAndContentJson() {
        NoteLoggers.untitledLogger.d(TAG, "clearTitleAndContentJson")
        tiptapTitleJson = null
        tiptapContentJson = null
    }

    fun copyRichData(): RichData? =
        mRichData?.halfDeepCopy()

    suspend fun covertRichData(): RichNoteWithAttachments? {
        return mRichData?.let {
            repository.convert(it, true)
        }
    }

    fun deletePageResult(attachId: String) {
        try {
            val data = mRichData
            data?.let {rich->
                val needDeleteData=rich.webItems.findLast {
                    (it.card?.item_id?:"") == attachId
                }
                needDeleteData?.let {
                    rich.webItems.remove(needDeleteData)
                }
                NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel","deletePageResult attachId=$attachId" + " needDeleteItem=${needDeleteData!=null}")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e("NoteViewRichEditViewModel","deletePageResult attachId=$attachId error=$e")
        }
    }

}
