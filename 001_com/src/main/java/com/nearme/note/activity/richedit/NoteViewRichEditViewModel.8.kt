package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.ExternalCreateNoteManager
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsHelper
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteViewRichEditViewModel : ViewModel() {

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }

    private lateinit var repository: RichNoteRepository //笔记仓

    val mRichNoteLive = MutableLiveData<RichData>()

    //演讲相关
    val entiesLiveData = MutableLiveData<Entities>()

    var emergencyCallBack: ((String?) -> Unit)? = null

    var mRichData: RichData? = null

    /**
     * Read once at construction, so this holds whatever the LiveData had then; later values arrive
     * only through the assignment in resolveGuidIfNeeded.
     */
    var entities = entiesLiveData.value

    var isSummaryEdited: Boolean? = null //摘要是否已编辑

    var sPeechLogInfo: SpeechLogInfo? = null //演讲信息

    private var mNote: RichNoteWithAttachments? = null

    private var mGUID: String? = null

    private var isInSaving: Boolean = false

    private var split = false //是否为split

    val mIsCreateNote: Boolean
        get() = mGUID?.isEmpty() ?: true //是否为创建的note,即不存在guid而走到了view

    //已删除的附件列表
    private var mDeletedAttachmentList: MutableList<String> = mutableListOf()

    var noteSaveListener: (() -> Unit)? = null //保存完成回调

    //根据guid加载笔记
    fun resolveGuidIfNeeded(
        activity: Activity,
        noteGuid: String,
        canOpenEncryptedNote: Boolean,
        notFinish: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        mGUID = noteGuid
        viewModelScope.launch {
            mRichData = repository.findNoDelete(noteGuid) ?: run {
                // A missing note finishes the activity unless the caller asked not to and no guid
                // is set; either way the coroutine stops before any state below is touched.
                if (!(notFinish && mIsCreateNote)) {
                    finishWithError(activity)
                } else {
                    NoteLoggers.untitledLogger.error(TAG, "just return")
                }
                return@launch
            }

            // The encryption check runs only when the caller may not open encrypted notes; an
            // encrypted folder then either hands off to the fragment's encrypt flow or finishes
            // the activity, and nothing is published.
            if (!canOpenEncryptedNote) {
                mRichData?.folderGuid?.let { folderGuid ->
                    val folder = repository.findFolder(folderGuid)
                    NoteLoggers.untitledLogger.error(TAG, "resolveGuidIfNeeded in folder?.isEncrypted=${folder?.isEncrypted()}")
                    if (folder != null && folder.isEncrypted()) {
                        when (activity) {
                            is NoteViewRichEditActivity -> {
                                val fragment =
                                    activity.supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")
                                if (fragment != null) {
                                    (fragment as WVNoteViewEditFragment).encryptedActivityResultProcessor.startEncrypt()
                                } else {
                                    finishWithEncryptedNote(activity)
                                }
                            }
                            else -> {
                                finishWithEncryptedNote(activity)
                            }
                        }
                        // Returning here keeps mRichNoteLive, the original snapshots and the
                        // speech data from being filled for a note the user has not unlocked.
                        return@launch
                    }
                }
            }

            changeSkin(mRichData?.metadata?.skinId)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resolveGuidIfNeeded: ${mRichData?.metadata?.rawText?.length}")
            mRichNoteLive.value = mRichData

            resetOriginalRichData()
            ThumbFileManager.ensureRichNoteFolderExist(noteGuid)

            resetOriginalRichNote()
            emergencyCallBack?.invoke(mRichData?.noteGuid)

            sPeechLogInfo = mRichData?.speechLogInfo
            // Speech entity JSON may be absent or malformed; runCatching keeps a parse failure
            // from aborting the load, leaving entities and the LiveData unchanged.
            runCatching {
                // Only fields marked with the Gson Expose annotation are read into Entities.
                val gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                entities = gson.fromJson(sPeechLogInfo?.entity, Entities::class.java)
                entiesLiveData.postValue(entities)
            }

            isSummaryEdited = mRichData?.isSummaryEdited
            // The callback is switched to the main dispatcher explicitly so it runs on the UI
            // thread after all fields above are set.
            if (callback != null) {
                withContext(Dispatchers.Main) {
                    callback.invoke()
                }
            }
        }
    }

    //解析笔记--resolveNoteIfNeed
    fun resolveNoteIfNeed(
        note: RichNoteWithAttachments,
        intent: Intent,
        twoPane: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        mNote = note
        mGUID = note.richNote.localId
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "resolveNoteIfNeed twoPane=$twoPane, isInSaving=$isInSaving"
        )
        // In two-pane mode a note pushed in while a save is running is ignored, so the save in
        // progress is not overwritten by reloading.
        if (twoPane && isInSaving) return
        split = IntentParamsUtil.getBooleanExtra(intent, "key_from_split", false)
        viewModelScope.launch {
            resolveNoteIfNeedCoroutine(twoPane, note, callback)
        }
    }

    //解析笔记--resolveRichNote
    fun resolveRichNote(
        activity: Activity,
        intent: Intent,
        localIdFromSavedState: String?,
        canOpenEncryptedNote: Boolean,
        callback: (() -> Unit)? = null
    ) {
        val note = parserNoteForIntent(intent)
        if (note != null) {
            //创建模式
            resolveNoteIfNeed(note = note, intent = intent, callback = callback)
        } else {
            //预览模式
            val guid = IntentParamsUtil.getStringExtra(intent, "guid").let {
                // An empty guid extra falls back to the id kept in saved state, so a recreated
                // activity reopens the same note.
                if (it.isNullOrEmpty()) localIdFromSavedState else it
            }
            checkToStartAiKit(activity, intent, guid)
            // With neither source giving a guid there is nothing to show, so the activity is
            // finished with an error.
            if (!TextUtils.isEmpty(guid)) {
                resolveGuidIfNeeded(activity, guid!!, canOpenEncryptedNote)
            } else {
                NoteLoggers.untitledLogger.error(TAG, "View mode: note guid is null.")
                finishWithError(activity)
            }
        }
    }

    @VisibleForTesting
    fun resolveSoundRecordContentIfNeeded(activity: Activity, intent: Intent?): Pair<Data, Data>? {
        if (ExternalCreateNoteManager.hasContent(intent)) {
            val title = ExternalCreateNoteManager.parseTitle(intent)
            val content = ExternalCreateNoteManager.parseContent(intent)
            val packageName = ExternalCreateNoteManager.parsePackage(intent)
            // A missing package or content finishes the activity but does not return; the pair
            // below is still built from whatever was parsed.
            if (TextUtils.isEmpty(packageName)) {
                NoteLoggers.untitledLogger.error("Note", "extra_package_name not null or zero length!")
                activity.setResult(
                    Activity.RESULT_CANCELED,
                    ExternalCreateNoteManager.createPackagenameErrorResultIntent()
                )
                activity.finish()
            }
            if (TextUtils.isEmpty(content)) {
                NoteLoggers.untitledLogger.error("Note", "extra_content not null or zero length!")
                activity.setResult(
                    Activity.RESULT_CANCELED,
                    ExternalCreateNoteManager.createContentErrorResultIntent()
                )
                activity.finish()
            }
            StatisticsUtils.setEventInsertNote(packageName, content.length)
            val titleData = Data(0, SpannableStringBuilder(title))
            val contentData = Data(0, SpannableStringBuilder(content))
            return Pair(titleData, contentData)
        }
        return null
    }

    /**
     * Taking a path out of the deleted list means it is no longer treated as removed; null or an
     * empty list is a no-op.
     */
    fun restoreRemovedAttachment(path: String?) {
        if (mDeletedAttachmentList.isNotEmpty() && path != null) {
            mDeletedAttachmentList.remove(path)
        }
    }

    //保存笔记
    fun save(
        logKey: String,
        isCoverDoodleChanged: Boolean,
        isAddWidget: Boolean,
        fromParent: Boolean,
        syncImmediately: Boolean,
        noteWithAttachments: RichNoteWithAttachments?,
        insertProcessing: Boolean,
        isChangeCallback: ((Boolean) -> Unit)?,
        isFromEdit: Boolean,
        twoPane: Boolean
    ) {
        val start = SystemClock.elapsedRealtime()
        StatisticsHelper.setFunctionUseDurStart("3")
        // Set before launching so resolveNoteIfNeed in two-pane mode sees the save as running from
        // the start.
        isInSaving = true
        checkOperationState()
        // GlobalScope on Main lets the save finish and the listeners fire even if this ViewModel
        // is cleared mid-save.
        GlobalScope.launch(Dispatchers.Main) {
            val viewModel = this@NoteViewRichEditViewModel
            val saveNote: RichNoteWithAttachments = viewModel.saveInternal(
                isCoverDoodleChanged,
                isAddWidget,
                fromParent,
                syncImmediately,
                noteWithAttachments,
                insertProcessing,
                isChangeCallback,
                isFromEdit,
                twoPane
            )
            StatisticsHelper.setFunctionUseDurEnd(MyApplication.appContext, "3")
            // Elapsed realtime is monotonic, so the logged duration is not skewed by wall-clock
            // changes; for example start 1000 and end 1350 logs 350 ms.
            val diff = SystemClock.elapsedRealtime() - start
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "$logKey save note consumed time $diff")
            // The save listener fires before the completion notice goes out.
            this@NoteViewRichEditViewModel.noteSaveListener?.invoke()
            notifySaveNoteComplete(
                MyApplication.appContext,
                note = saveNote,
                logKey = logKey,
                twoPane = twoPane
            )
        }
    }
}
