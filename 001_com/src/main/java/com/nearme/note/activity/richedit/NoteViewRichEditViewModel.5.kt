package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findIdentifyVoiceItems
import com.nearme.note.activity.richedit.entity.findSpeechAudioItem
import com.nearme.note.activity.richedit.entity.findVoiceItems
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.focus.FocusInfoLogger

import okio.ByteString.Companion.encode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class NoteViewRichEditViewModel : ViewModel() {

    val entiesLiveData = MutableLiveData<Entities>()
    val mInMultiWindowPrimaryHorizontal = MutableLiveData<Boolean>()
    var disableBackAnim: MutableLiveData<Boolean>? = null // 是否禁用侧滑退出动画
    var disableQuickCardBackAnim: MutableLiveData<Boolean>? = null // 是否禁用侧滑退出动画


    var hasJumpToNewPaint = false

    var hasSaved = false

    companion object {
        private const val TAG = "NoteViewRichEditViewModel"
    }

    private val repository = RichNoteRepository()

    var fromNoteList = false

    // 是否从外部语音进行新建笔记
    var fromOutsideVoice = false
    var hasUpdateToDb = true
    var isEncrypt = false

    var isFromWidget = false

    // 多窗口底部展开进入
    var inMultiWindowBottom = false

    var entities: Entities? = null

    var mFirstOriginalRichNote: RichNote? = null

    var mDeletedAttachmentList = mutableListOf<String>()
    var mDeletedPaintExtraList = mutableListOf<Attachment>()

    var encryptCallback: (() -> Unit)? = null

    val mCurrentUiMode: UiMode = UiMode()

    val focusInfo: FocusInfoLogger = FocusInfoLogger()

    val mFullScreenMode = MutableLiveData<Boolean>()

    var emergencyCallBack:((String)->Unit)? = null

    /**
     * Moves the note between the uncategorized and encrypted folders and updates isEncrypt to
     * match. encryptCallback is stored even when there is no note data and the method returns
     * early.
     */
    fun encrypt(
        lifecycleScope: LifecycleCoroutineScope?,
        isDecrypt: Boolean,
        callback: (() -> Unit)?,
        updateCurrentFolderCallback: ((String) -> Unit)?
    ) {
        encryptCallback = callback
        val mRichData = mRichData ?: return
        val note = mRichData.metadata ?: return
        if (isDecrypt) {
            isEncrypt = false
            note.isLocal = false
            note.folderGuid = FolderFactory.getUncategorizedFolderGuid()
            StatisticsUtils.setEventEncryptedNoteDecrypt(0)

        } else {
            isEncrypt = true
            // The note is marked local only when private notes are not synced. Otherwise isLocal
            // keeps its old value. Decrypting always clears isLocal.
            if (!ConfigUtils.isNeedToSyncPrivateNote()) {
                note.isLocal = true
            }
            note.folderGuid = FolderFactory.getDefaultEncryptedFolderGuid()
            StatisticsUtils.setEventEncryptedNoteEncrypt(0)
        }
        // The folder callback gets the new folderGuid before updateEncrypt runs.
        updateCurrentFolderCallback?.invoke(note.folderGuid)
        updateEncrypt(lifecycleScope, isDecrypt)
    }

    var clearPaintViewCallback: (() -> Unit)? = null

    var dialogExtra: Bundle? = null

    var dialogType: Int = 0

    var closeRebuildDialog = false

    /**
     * 当前没有下载完成的原图，开始下载
     */
    private val unLoadPicAttachments = ArrayList<Attachment>()

    // 是否已经开始生成AIGC了
    var aigcInProcess = false

    /**
     * 识别出来的文本
     */
    var aigcSelectText: String? = null

    /**
     * 记录笔记本中包含涂鸦记录
     */
    var contentHasPaint = false

    /**
     * 记录笔记本中包含表格
     */
    var contentHasTable = false

    /**
     * 用于判定是否创建过语音录制
     */
    var createVoice = false

    // 表格存在序列化错误
    var fixedHtmlTextError = false

    // 是否拥有附件
    var hasAttach = false

    val dataController by lazy { DataOperatorController() }

    val contentLineHeight = MutableLiveData<Float>()

    var insertRecordIndex: Int? = null
    var autoAttachmentId: String? = null

    var deleteAllContent: Boolean = false
    var hashCode: Int = 0
    var mGUID:String? = null
    var mHintIndex: Int = 0
    var mHintSize: Int = 0
    var mHintStart: Int = 0

    var mRichData: RichData? = null

    /**
     * Returns the text sent through EXTRA_PROCESS_TEXT, or an empty string when it is absent.
     */
    fun getGlobalMenuContent(intent: Intent): String {
        return intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT) ?: ""
    }

    /**
     * Rebuilds the list of pictures still waiting for their original. An image (type 0) with no
     * md5 but a non-empty url goes into the list, replacing any earlier entry with the same
     * attachmentId, so an id is never listed twice. A null input or null attachment list changes
     * nothing.
     */
    fun findUnLoadedPicAttachments(data: RichNoteWithAttachments?) {
        if (data == null) return
        val attachments = data.attachments ?: return
        for (item in attachments) {
            if ((item.type == 0) &&
                (item.md5.isNullOrEmpty())
            ) {
                val originUrl = item.url

                if (originUrl != null && originUrl.isNotEmpty()) {
                    NoteLoggers.untitledLogger.d(TAG, {"unLoadPicAttachments --${item.attachmentId}"})
                    unLoadPicAttachments.removeAll { item.attachmentId == it.attachmentId }
                    unLoadPicAttachments.add(item)
                    continue
                }
            }

            // An attachment that no longer qualifies but is already tracked is swapped for the
            // newer object and keeps the same id. It is moved to the end of the list and is not
            // removed from tracking.
            val exist = unLoadPicAttachments.firstOrNull { item.attachmentId == it.attachmentId }
            if (exist != null) {
                unLoadPicAttachments.remove(exist)
                unLoadPicAttachments.add(item)
            }
        }
    }

    /**
     * The speech audio item comes first, then voice items, then identify-voice items. The list is
     * empty when mRichData is null.
     */
    fun getAllVoices(): List<Data> {
        val alVoices = mutableListOf<Data>()

        mRichData?.findSpeechAudioItem()?.let {
            alVoices.add(it)
        }
        mRichData?.findVoiceItems()?.let {
            alVoices.addAll(it)
        }
        mRichData?.findIdentifyVoiceItems()?.let {
            alVoices.addAll(it)
        }
        return alVoices
    }

    /**
     * Runs on the main dispatcher in GlobalScope, so the deletion goes on after the activity
     * finishes. It returns early when there is no note metadata.
     */
    fun deleted(activity: Activity, deletedCallBack:((String)->Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            val note = mRichData?.metadata ?: return@launch
            val isOpen = NoteSyncProcess.isCloudSyncSwitchClose(activity)
            // When isCloudSyncSwitchClose is true, the row is removed physically because there is
            // nothing to sync. Otherwise it is only marked deleted, its attachments are deleted,
            // and a data-changed broadcast lets sync pick it up.
            if (isOpen) {
                // delete directly
                val result = repository.physicallyDeleted(note.localId)
                // The title is logged only as base64 so that raw note text stays out of the log.
                NoteLoggers.opsLogger.d(TAG, {"delete directly: $result, ${note.localId}, ${note.rawTitle?.encode()?.base64()}"})

            } else {
                // delete marked
                val result = repository.maskDeleted(note.localId)
                NoteLoggers.opsLogger.d(TAG, {"delete marked: $result, ${note.localId}, ${note.rawTitle?.encode()?.base64()}"})

                //删除附件
                val deletedAttachment = repository.deleteAttachments(note.localId)
                NoteLoggers.untitledLogger.d(TAG, {"deleted attachments result: $deletedAttachment" })

                CloudSyncTrigger.sendDataChangedBroadcast(activity)
            }

            // These cleanup steps run in both branches and come after the repository change. The
            // callback comes last, so callers see the note id only when cleanup is done.
            deletedFile(note.localId)
            clearAnchor(activity, isOpen, note.state)
            AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
            notifyPhoneWithNoteGuid("")
            notifyExistWidget(activity, note.localId)
            deletedCallBack?.invoke(note.localId)
        }
    }

    /*
     * 是否正在获取html内容
     */
    private val getHtmlIng = MutableStateFlow(0)

    val exeGetHtmlIng: StateFlow<Int>
        get() = getHtmlIng

    /**
     * Shows a toast saying the note does not exist. When the editor was opened from a widget,
     * MainActivity is started before finishing so the user is not left with no screen.
     */
    @VisibleForTesting
    fun finishWithError(activity: Activity) {
        ToastUtils2.showToastWithRes(activity, 0, R.string.note_not_exist)
        if (isFromWidget) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
        activity.finish()
    }

    /**
     * Returns null rather than an empty set when nothing was deleted. Duplicate ids in the list
     * collapse into a single entry.
     */
    fun getDeleteAttachment(): Set<String>? {
        return if (mDeletedAttachmentList.isEmpty()) {
            null
        } else {
            val set = HashSet<String>()
            for (string in mDeletedAttachmentList) {
                set.add(string)
            }
            set
        }
    }

    /**
     * Suspends until HtmlResumeCallback resumes the continuation. -1 is passed to getFontSize as
     * given. If the coroutine is cancelled, HtmlCancelHandler is invoked.
     */
    suspend fun getAllHTML(bridge: NoteWebViewBridge): String {
        return suspendCancellableCoroutine { continuation ->
            bridge.getFontSize(-1, HtmlResumeCallback(continuation))
            continuation.invokeOnCancellation( HtmlCancelHandler )
        }
    }

}
