package com.nearme.note.activity.richedit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.SellModeConfig
import com.nearme.note.view.helper.UiHelper
import com.oplus.cloud.sync.note.AnchorManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.utils.ToastUtils2
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.ixlalor.note.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Intent
import android.text.TextUtils

class NoteViewRichEditViewModel : ViewModel() {
    private val mRichNoteLive = MutableLiveData<RichData>()
    private val focusInfo = FocusInfoLogger()

    private var mGUID: String? = null
    private var hashCode = 0

    private var mDeletedAttachmentList: MutableList<String> = ArrayList()
    private var mRichData: RichData? = null
    private var mOriginalRichData: RichData? = null
    private var mOriginalRichNote: RichNote? = null
    private var deleteAllContent = false
    private var isNewNoteModified = MutableLiveData<Boolean>()

    private val dataController by lazy { DataOperatorController() }

    private fun checkToStartAiKit(activity: Activity, intent: Intent, noteGuid: String?) {
        NoteLoggers.untitledLogger.log(3, "NoteViewRichEditViewModel", "noteGuid:$noteGuid")
        if (UiHelper.isSellModeVersion(activity) && !TextUtils.isEmpty(noteGuid)) {
            var kitName = "aiTopicWriting"
            when (noteGuid) {
                "6b052746-3db4-4f9e-b085-74a5f617bae9" -> kitName = "ppt"
                "62d77e77-7cf3-41dc-8e72-5754197a9d37" -> kitName = "mindMap"
                "5e198db2-ce26-4fe7-bb02-d0ba5c34a773" -> kitName = "aiTopicWriting"
            }
            val bundle = intent.extras
            if (bundle != null) {
                val scene = bundle.getString("kitName", "")
                NoteLoggers.untitledLogger.log(3, "NoteViewRichEditViewModel", "kitName:$scene")
                // The AI kit starts only when the extras carry a non-empty kitName. The kit
                // launched is picked from noteGuid, not from that extra, and defaults to
                // aiTopicWriting.
                if (scene != "") {
                    // The flag is written into the extras bundle before it is handed to the kit.
                    bundle.putBoolean("isEditable", true)
                    SellModeConfig.startAIKit(kitName, bundle)
                }
            }
        }
    }

    private fun clearAnchor(activity: Activity, isCloudSyncClose: Boolean, noteState: Int) {
        if (isCloudSyncClose) {
            // Anchors are cleared only when cloud sync is closed and the note state is nonzero.
            if (noteState != 0) {
                AnchorManager(activity).clearAnchors("richnote")
            }
        }
    }

    private fun doDataRecycle(richData: RichData) {
        NoteLoggers.untitledLogger.log(4, "NoteViewRichEditViewModel", "doDataRecycle")
        val originalRichData = mOriginalRichData
        if (originalRichData != null) {
            // Flags that the whole content is being dropped; the original metadata gets the
            // recycle time before it is copied into mRichData below.
            deleteAllContent = true
            originalRichData.metadata.recycleTime = System.currentTimeMillis()
            for (webItem in originalRichData.webItems) {
                // Only type 2 items carry an attachment here, which is why attachment is
                // dereferenced with !! only inside this check.
                if (webItem.type == 2) {
                    // The filter result is cast back to a mutable list so that later removals and
                    // additions still work on mDeletedAttachmentList.
                    mDeletedAttachmentList = mDeletedAttachmentList.filter {
                        !it.contains(webItem.attachment!!.attachmentId)
                    } as MutableList<String>
                }
            }
            for (sub in originalRichData.subAttachments) {
                mDeletedAttachmentList = mDeletedAttachmentList.filter {
                    !it.contains(sub.attachmentId)
                } as MutableList<String>
            }
            // The apply blocks empty and refill the incoming richData's own lists, so the copy and
            // richData share those lists and both end up holding the original attachments and web
            // items.
            mRichData = richData.copy(
                metadata = originalRichData.metadata, title = originalRichData.title,
                subAttachments = richData.subAttachments.apply {
                    clear()
                    addAll(originalRichData.subAttachments)
                },
                coverPictureAttachment = originalRichData.coverPictureAttachment,
                webItems = richData.webItems.apply {
                    clear()
                    addAll(originalRichData.webItems)
                },
            )
            // The character count is taken from the original data, so it matches the restored
            // content rather than the content that was edited.
            val contentCount = originalRichData.getContentCount()
            mRichData?.contentCharCount = contentCount
        }
    }

    private suspend fun deletedFile(attachmentId: String) {
        withContext(Dispatchers.IO) {
            deletedFile2(attachmentId)
        }
    }

    private suspend fun findFolder(folderGuid: String): Folder? {
        return withContext(Dispatchers.IO) {
            findFolder2(folderGuid)
        }
    }

    private fun finishWithEncryptedNote(activity: Activity) {
        ToastUtils2.showToastWithRes(activity, 0, R.string.can_view_in_the_encrypt_note_book)
        activity.finish()
    }

    private fun getNoteChangeState(richNote: RichNote): Int {
        // Takes a snapshot of the original note first, so the comparison in changeState always has
        // a baseline.
        if (mOriginalRichNote == null) {
            NoteLoggers.tSaveLogger.log(3, "NoteViewRichEditViewModel", "saveInternal isNoteChanged  mOriginalRichNote==null")
            this.resetOriginalRichNote()
        }
        return changeState(richNote)
    }

    private suspend fun getRecoverFolderGuid(folderGuid: String): Pair<String, String> {
        val folder = findFolder(folderGuid)
        val isEncrypted = DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
        // A folder that still exists wins. Otherwise a deleted encrypted folder maps to the
        // encrypted folder GUID, and anything else falls back to the default GUID with an empty
        // name.
        return if (folder != null) {
            Pair(folder.guid, folder.name)
        } else {
            if (isEncrypted) {
                Pair(FolderInfo.FOLDER_GUID_ENCRYPTED, "")
            } else {
                Pair("00000000_0000_0000_0000_000000000000", "")
            }
        }
    }

    fun handleEmptyRichNote(activity: Activity, intent: Intent, mGUID: String?, folderGuid: String) {
        val richItemList: MutableList<Data> = mutableListOf(Data.emptyInstance())
        var title: Data = Data.emptyInstance()

        // 处理通话信息
        val callPhoneNoRichData: Data? = resolveCallPhoneInfoIfNeeded(intent)
        if (callPhoneNoRichData != null) {
            richItemList.add(0, callPhoneNoRichData)
        }
        //OCR处理
        val ocrItem: Data? = resolveOcrContentIfNeeded(intent)
        // OCR text replaces both the empty item and any call info. Sound record and global menu
        // data below replace the list again, so the last source present wins.
        if (ocrItem != null) {
            richItemList.clear()
            richItemList.add(ocrItem)
            // The cursor is placed at the end of the inserted text. For a 12 character item, start
            // and end are both 12.
            val start = ocrItem.text?.length ?: 0
            val end = ocrItem.text?.length ?: 0
            focusInfo.updateInfo(1, start, end)
        }
        // 录音内容处理
        val soundRecordData = resolveSoundRecordContentIfNeeded(activity, intent)
        // Only a sound record also supplies a title; the other sources leave the empty title.
        if (soundRecordData != null) {
            title = soundRecordData.first
            richItemList.clear()
            richItemList.add(soundRecordData.second)
            val start = soundRecordData.second.text?.length ?: 0
            val end = soundRecordData.second.text?.length ?: 0
            focusInfo.updateInfo(1, start, end)
        }

        //全局菜单：页面内容
        val globalMenuData = resolveGlobalMenuIfNeeded(intent)
        if (globalMenuData != null) {
            richItemList.clear()
            richItemList.add(globalMenuData)
            val start = globalMenuData.text?.length ?: 0
            val end = globalMenuData.text?.length ?: 0
            focusInfo.updateInfo(1, start, end)
        }
        //普通
        if (mGUID == null) {

            val richNote = RichNote(folderGuid = folderGuid)
            this.mGUID = richNote.localId
            // The insert runs in the background while the in-memory RichData is built and
            // published right away on the calling thread.
            viewModelScope.launch(Dispatchers.IO) {
                DataOperatorController().insertRichNote(richNote)
            }
            val addDataList: MutableList<Data> = richItemList.toMutableList()
            mRichData = RichData(richNote, title, richItemList, coverPictureAttachment = null, addDataList = addDataList)
        } else {
            // A note is inserted only if none with this id is loaded yet, so reopening an existing
            // id does not create a duplicate row.
            val emptyRichNote = RichNote(localId = mGUID, folderGuid = folderGuid)
            viewModelScope.launch(Dispatchers.IO) {
                val controller = DataOperatorController()
                if (controller.findLoadedRichNote(mGUID) == null) {
                    controller.insertRichNote(RichNote(localId = mGUID))
                }
            }
            val addDataList: MutableList<Data> = richItemList.toMutableList()
            mRichData = RichData(emptyRichNote, title, richItemList, coverPictureAttachment = null, addDataList = addDataList)
        }
        changeSkin(mRichData?.metadata?.skinId)
        NoteLoggers.untitledLogger.log(3, "NoteViewRichEditViewModel", "handleEmptyRichNote: ${mRichData?.metadata?.rawText?.length}")
        // The original snapshots are reset after publishing, so the prefilled content counts as
        // the baseline rather than as a change.
        mRichNoteLive.value = this.mRichData
        resetOriginalRichData()
        resetOriginalRichNote()
    }

    private fun handleGuid(activity: Activity, intent: Intent, mGUID: String?, createNewQuick: Boolean = false) {
        if (activity is QuickNoteViewRichEditActivity) {
            if (createNewQuick) {
                isNewNoteModified.value = false
            }
            val application = activity.getApplication()
            var folderName: String = application.getString(R.string.quick_note)
            // Looking up the folder needs IO, so building the note is switched back to Main, where
            // the LiveData value can be set.
            CoroutineScope(Dispatchers.IO).launch {
                // The default makes the extra non-null, so the !! holds for this key.
                val folderGuid = IntentParamsUtil.getStringExtra(intent, "note_folder_guid", "00000000_0000_0000_0000_000000000000")!!
                val pair = getRecoverFolderGuid(folderGuid)
                // An empty name means no folder was found, and the quick note name stays in place.
                if (pair.second.isNotEmpty()) {
                    folderName = pair.second
                }
                withContext(Dispatchers.Main) {
                    handleEmptyRichNote(activity, intent, mGUID, wrapFolderGuid(pair.first))
                }
            }
        } else {
            val folderGuid = IntentParamsUtil.getStringExtra(intent, "note_folder_guid", "00000000_0000_0000_0000_000000000000")
            handleEmptyRichNote(activity, intent, mGUID, wrapFolderGuid(folderGuid!!))
        }

    }

    private fun hasPageResultChanged(): Boolean {
        // Every flagged item has its flag reset while scanning, so a second call returns false
        // until an item is flagged again.
        var z = false
        var z2 = false
        for (da in mRichData?.webItems ?: emptyList()) {
            if (da.pageResultChanged) {
                da.pageResultChanged = false
                z = true
            }
            // Once any item is flagged, z stays true, so z2 ends true if any item was flagged;
            // with no items it stays false.
            z2 = z
        }
        NoteLoggers.untitledLogger.log(3, "NoteViewRichEditViewModel", "hasPageResultChanged: $z2")
        return z2
    }

    private fun isFolderOrTopChanged(richNote: RichNote): Boolean {
        // When mOriginalRichNote is null, the safe call yields null, which counts as changed
        // unless the new value is also null.
        val isFolderChanged = mOriginalRichNote?.folderGuid != richNote.folderGuid
        val isTopChanged = mOriginalRichNote?.topTime != richNote.topTime
        NoteLoggers.untitledLogger.log(3, "NoteViewRichEditViewModel", "[isExtraChanged], isFolderChanged: $isFolderChanged,isTopChanged: $isTopChanged")
        return isFolderChanged || isTopChanged
    }

    private fun isPropertiesChanged(richNote: RichNote): Boolean {
        val isSkinChanged = mOriginalRichNote?.skinId != richNote.skinId
        val isAlarmChanged = mOriginalRichNote?.alarmTime != richNote.alarmTime
        val isRecycleTimeChanged = mOriginalRichNote?.recycleTime != richNote.recycleTime
        NoteLoggers.tSaveLogger.log(3, "NoteViewRichEditViewModel", "[isMetadataChanged], isSkinChanged: $isSkinChanged, isAlarmChanged: $isAlarmChanged, isRecyclerTimeChanged: $isRecycleTimeChanged ")
        return isSkinChanged || isAlarmChanged || isRecycleTimeChanged
    }

    private fun isPropertiesChanged2(richNote: RichNote): Int {
        val isSkinChanged = mOriginalRichNote?.skinId != richNote.skinId
        val isAlarmChanged = mOriginalRichNote?.alarmTime != richNote.alarmTime
        val isRecycleTimeChanged = mOriginalRichNote?.recycleTime != richNote.recycleTime
        NoteLoggers.tSaveLogger.log(3, "NoteViewRichEditViewModel", "[isMetadataChanged], isSkinChanged: $isSkinChanged, isAlarmChanged: $isAlarmChanged, isRecyclerTimeChanged: $isRecycleTimeChanged ")
        // Bit flags: skin 4, alarm 8, recycle time 16. For example, a skin and alarm change gives
        // 12, and no change gives 0.
        var funcType = 0
        if (isSkinChanged) {
            funcType += 4
        }
        if (isAlarmChanged) {
            funcType += 8
        }
        if (isRecycleTimeChanged) {
            funcType += 16
        }
        return funcType
    }

    private fun isRichNoteContentChanged(originalRichNote: RichNote?, newUpdatedRichNote: String?): Boolean {
        // Only the raw text is compared; changes to other fields are checked elsewhere.
        return !areRawTextsEqual(originalRichNote?.rawText, newUpdatedRichNote)
    }
}
