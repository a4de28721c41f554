package com.nearme.note.activity.richedit

import LogFormatPackage.ListLogHelper
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteHtmlDataError
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class NoteViewRichEditViewModel : ViewModel() {

    private var mGUID: String? = null

    @VisibleForTesting
    var isAutoHiddenTimeBar: Boolean = false

    var noteSaveListener: (() -> Unit)? = null

    /**
     * 记录富文本的原始所有数据
     */
    var mOriginalRichData: RichData? = null

    /**
     * 记录富文本的原始数据, 对应数据库中的数据
     */
    var mOriginalRichNote: RichNote? = null
    var mRichData: RichData? = null

    val mRichNoteLive = MutableLiveData<RichData>()

    var isInSaving: Boolean = false

    val richNoteObservable: LiveData<RichNoteWithAttachments> by lazy {
        val page = "page"
        NoteViewDataWrapper(this, page).transform {
            // mGUID is assigned before the null check, so a null emission also clears it to null.
            mGUID = it?.richNote?.localId

            it ?: return@transform null

            // 清理无用的附件, 防止删除, 并处理 exception
            it.attachments = it.attachments?.removeSafely { attachment ->
                if (attachment.isMissing()) {
                    MyApplication.appContext.logger
                        .w("NoteViewRichEditViewModel", "delete miss attachment $attachment")
                    return@removeSafely false
                }
                return@removeSafely true
            }

            // A null attachment list is logged as size 0.
            val size = it.attachments?.size ?: 0
            MyApplication.appContext.logger.d(
                "NoteViewRichEditViewModel",
                "richNoteObservable, page=$page, size=$size, guid=$mGUID, " +
                        "version=${it.richNote.version}, appVersion=${it.richNote.appVersion}"
            )
            it
        }
    }
    var mTwoPanelChangedRichNote: MutableLiveData<Pair<RichNote, Boolean>>? = null

    var isKeyBoardAct: Boolean = false

    var mNote: RichNoteWithAttachments? = null

    var mNoteChanged: Boolean = false

    var isFirstCreateNote: Boolean = true

    var voiceAttachmentForExcRecord: Attachment? = null

    var voicePictureAttachmentForExcRecord: Attachment? = null

    var needHideInputWhenOcr: MutableLiveData<Boolean>? = null

    val mRecreate: MutableLiveData<Boolean> = MutableLiveData()

    var isSavePaintCompleted: Boolean = false

    var previewStatus: Boolean = false

    var isFromWidget: Boolean = false

    var isFirstWindowInsetsCall: Boolean = true

    var mIsFromQuickNoteViewAdd: Boolean = false

    var isNewNoteModified: MutableLiveData<Boolean>? = null

    var mIsFromGlobalMenu: Boolean = false

    var mVoiceType: MutableLiveData<Int>? = null

    var mPageResultList: MutableLiveData<ArrayList<PageResult>>? = null

    val unLoadPicAttachments: ArrayList<Attachment> = ArrayList()

    @VisibleForTesting
    var isSummaryEdited: Boolean? = null
    @VisibleForTesting
    var isTimeBarVisible: Boolean? = null

    // 1: 获取html成功 0: 获取html中 -1: 获取html失败
    private var getHtmlValue = 1

    fun setGetHtmlValue(value: Int) {
        getHtmlValue = value
    }

    var tiptapTitleJson: String? = null
    var tiptapContentJson: String? = null

    fun clearTitleAndContentJson() {
        tiptapTitleJson = null
        tiptapContentJson = null
    }

    var mIsCreateNote: Boolean = true

    private var mDeletedAttachmentList: MutableList<String> = ArrayList()

    val skinChange: StateFlow<SkinChange> = ListLogHelper.skinChangeWV

    @VisibleForTesting
    fun isNoteChanged(richNote: RichNote): Boolean = getNoteChangeState(richNote) > 0

    private fun getNoteChangeState(note: RichNote): Int {
        // Returns -1 unless the shared observe flag is explicitly true, and skips the content
        // comparison in that case.
        if (ListLogHelper.isObserveValueChanged.get() != true) {
            return -1
        }
        // Compares against the snapshot in mOriginalRichNote, so the result depends on when that
        // baseline was last reset.
        return if (note.isSameContent(note = mOriginalRichNote)) 0 else 1
    }

    var isInsertAttachFromEditMode: Boolean? = null

    var isEncrypt = false

    var isVoiceInput: Boolean = false

    var sPeechLogInfo: SpeechLogInfo? = null

    var split = false

    var navigationEnable: Boolean = false

    var recordDisable = false

    val titleLineHeight = MutableLiveData(0f)

    var isAIGCFromToolBar: Boolean = false

    var preTipTapNoteData: NoteDataInTipTap? = null

    var needAddToUndo: Boolean = false

    var isOperated: Boolean = false

    var entities: Entities? = null

    var removedRecordIds: ArrayList<String>? = ArrayList()

    private var createVoice = false

    var isVoiceAttachment = false

    var mSaveDestroyPaintView: CoverPaintView? = null

    var savePaintDestroyPaintView: Boolean = false

    var titleStr: String? = null

    var richNoteOperation = 0

    var saveNoteAndNotSync = false

    val mSaveInstance = MutableLiveData<Pair<String, PaintInfo>>()

    var isCreateDialog = false

    companion object {
        private const val tag = "NoteViewRichEditViewModel"

        /**
         * The attachment counts as missing when resolving its absolute path meets the
         * safe-exception check.
         */
        private fun Attachment.isMissing() = absolutePath(MyApplication.appContext).meetSafeException()
    }

    fun getPictureSize(filePath: String?): Picture? {
        if (!filePath.isNullOrEmpty() && androidx.constraintlayout.core.a_2.e(filePath)) {
            // 只解析图片边界, 不加载像素
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // returns no bitmap, so no pixel memory is allocated.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            return Picture(options.outWidth, options.outHeight)
        }
        return null
    }

    fun handleScheduleEntity(fragment: WVNoteViewEditFragment): Boolean {
        if (entities?.entities?.isEmpty() == true) {
            return false
        }
        val scheduleEntities = Entities(ArrayList())
        entities?.entities?.let { list ->
            // 倒序移出没有日程时间的时间实体
            for (i in list.size - 1 downTo 0) {
                if (list[i].type == "\u65f6\u95f4" && list[i].scheduleTime == null) {
                    scheduleEntities.entities.add(list.removeAt(i))
                }
            }
        }
        scheduleEntities.entities.isEmpty()
        return false
    }

    fun isMetadataChanged(): Boolean {
        return mRichData?.metadata?.let { metadata ->
            isPropertiesChanged(metadata) || isFolderOrTopChanged(metadata)
        } ?: false
    }

    fun keepSavedAttachments(attachments: List<Attachment>?) {
        attachments?.forEach {
            mDeletedAttachmentList.remove(it.absolutePath(MyApplication.appContext))
        }
    }

    /**
     * Returns true if it is creating a note.
     *
     * @param intent intent
     */
    @VisibleForTesting
    fun isCreateNote(intent: Intent): Boolean {
        val hasNote = parserNoteForIntent(intent) != null
        val hasGuid = intent.hasExtra("guid")
        // The "view" extra defaults to true when the intent resolves to a note or carries a guid.
        // An explicit "view" value overrides that default.
        val isView = IntentParamsUtil.getBooleanExtra(intent, "view", hasNote || hasGuid)
        val hasOcrContent = OcrScannerManager.hasOcrContent(intent)
        val hasExtraContent = IntentParamsUtil.containsKey(intent, "extra_content")
        val global = getGlobalMenuContent(intent).isNotEmpty()
        val hasContent = hasOcrContent || hasExtraContent || global
        // createVoice follows the "extra_content" key alone, independent of the view flag.
        createVoice = hasExtraContent
        // The intent means create mode when it is not a view, or when it brings content to insert
        // even for an existing note.
        mIsCreateNote = !isView || hasContent
        if (mIsCreateNote) {
            DataStatisticsHelper.noteUserOps(tag, "01010201", "")
        }
        return mIsCreateNote
    }

    fun parserNoteForIntent(intent: Intent): RichNoteWithAttachments? {
        var note: RichNoteWithAttachments?
        val noteId = IntentParamsUtil.getLongExtra(intent, "noteId", -1L)
        // -1 is the "no noteId" sentinel. The lookup order is noteId, then "guid", then
        // "widget_guid", then the parcelled "data" note.
        if (-1L != noteId) {
            note = queryRichNoteWithAttachments(noteId)
        } else {
            val guidTemp = intent.getStringExtra("guid")
            // An empty "guid" extra falls back to "widget_guid" in the same way as an absent one.
            val guid = if (TextUtils.isEmpty(guidTemp)) intent.getStringExtra("widget_guid") else guidTemp
            val localId = findNoteByGuid(guid)
            if (!TextUtils.isEmpty(localId)) {
                note = queryRichNoteWithAttachments(localId)
            } else {
                note = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    isFromWidget = true
                    intent.getParcelableExtra("data", RichNoteWithAttachments::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra("data")
                }
                // "data" is removed after reading, so parsing the same intent again does not reuse
                // the parcelled note.
                intent.removeExtra("data")
            }
        }
        return note?.also {
            //跨进程传数据注意要克隆一份对象，避免写时复制影响性能
            mOriginalRichNote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CodeUtils.clone(it.richNote, RichNote::class.java) else it.richNote
            NoteLoggers.untitledLogger.d(
                tag,
                "parserNoteForIntent noteId=$noteId, guid=${it.richNote.localId}, originalRichNoteSize=${mOriginalRichNote?.content?.length}"
            )
        }
    }

    fun notifyNoteDataChanged(intent: Intent, updateCurrentFolderCallback: (() -> Unit)?) {
        if (isCreateNote(intent)) {
            //第一次打开可以直接保存
            return
        }
        // While a save is in progress, incoming note updates are dropped rather than queued.
        if (isInSaving) {
            NoteLoggers.untitledLogger.log(3, tag, "notifyNoteDataChanged saving data, return")
            return
        }
        val newNote = parserNoteForIntent(intent) ?: return
        mGUID = newNote.richNote.localId

        viewModelScope.launch {
            notifyNoteDataChangedBlock(newNote, this, updateCurrentFolderCallback)
        }
    }

    /**
     * 使用协程获取 TipTap 中的 html 数据
     *
     * @param bridge bridge
     * @return NoteDataInTipTap?
     */
    suspend fun getWebViewData(bridge: NoteWebViewBridge): NoteDataInTipTap? {
        return suspendCancellableCoroutine { continuation ->
            setGetHtmlValue(0)
            try {
                bridge.getCursorRect { rtn ->
                    setGetHtmlValue(1)
                    // Gson returns null for empty input, hence the safe calls. When both text and
                    // htmlData are missing, the raw result is parsed again as an error only for
                    // statistics, and the possibly null data is still returned.
                    val data = Gson().fromJson(rtn, NoteDataInTipTap::class.java)
                    if (data?.text == null && data?.htmlData == null) {
                        NoteLoggers.untitledLogger.log(3, tag, "getWebViewData, data error")
                        val htmlError = Gson().fromJson(rtn, NoteHtmlDataError::class.java)
                        StatisticsUtils.setTextAndHtmlError(htmlError.bridgeName, htmlError.errorMessage)
                    }
                    continuation.resume(data)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(3, tag, "getWebViewData ${e.message}")
                StatisticsUtils.setTextAndHtmlError("getWebViewData", e.message)
                // The state is marked -1 after resuming with the exception, so a reader running
                // right after resumption may still see 0.
                continuation.resumeWithException(e)
                setGetHtmlValue(-1)
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation { // 在协程取消时触发
                setGetHtmlValue(-1)
                NoteLoggers.untitledLogger.log(5, tag, "getWebViewNoteData canceled")
            }
        }
    }

    /**
     * 在主线程中向 WebView 请求 TipTap 数据
     *
     * @param bridge bridge
     * @return NoteDataInTipTap?
     */
    suspend fun getWebViewDataOptimized(bridge: NoteWebViewBridge): NoteDataInTipTap? {
        return suspendCancellableCoroutine { continuation ->
            setGetHtmlValue(0)
            // The bridge call is posted to the main looper, so this may be awaited from any
            // dispatcher. The result arrives through the bridge callback.
            Handler(Looper.getMainLooper()).post {
                try {
                    bridge.getCursorRect { rtn ->
                        setGetHtmlValue(1)
                        val data = Gson().fromJson(rtn, NoteDataInTipTap::class.java)
                        if (data?.text == null && data?.htmlData == null) {
                            NoteLoggers.untitledLogger.log(3, tag, "getWebViewData, data error")
                            val htmlError = Gson().fromJson(rtn, NoteHtmlDataError::class.java)
                            StatisticsUtils.setTextAndHtmlError(htmlError.bridgeName, htmlError.errorMessage)
                        }
                        continuation.resume(data)
                    }
                } catch (e: Exception) {
                    setGetHtmlValue(-1)
                    NoteLoggers.untitledLogger.log(3, tag, "getWebViewData ${e.message}")
                    StatisticsUtils.setTextAndHtmlError("getWebViewData", e.message)
                    continuation.resumeWithException(e)
                }
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation {
                setGetHtmlValue(-1)
                NoteLoggers.untitledLogger.log(5, tag, "getWebViewDataOptimized canceled")
            }
        }
    }

    /**
     * Obtain the attachments from the NoteWebView.
     *
     * @param bridge The interface used to communicate with the NoteWebView.
     * @return      The attachments.
     */
    suspend fun getWebViewAttachments(bridge: NoteWebViewBridge): String {
        return suspendCancellableCoroutine { continuation ->
            bridge.bindViewModel { attachmentsMap ->
                attachmentsMap?.let {
                    NoteLoggers.untitledLogger.log(3, tag, "getWebViewAttachments result")
                    continuation.resume(attachmentsMap)
                }
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation { // 在协程取消时触发
                NoteLoggers.untitledLogger.log(5, tag, "getWebViewAttachments canceled")
            }
        }
    }

    suspend fun getSelectText(bridge: NoteWebViewBridge): String {
        return suspendCancellableCoroutine { continuation ->
            bridge.getVisibleRange {
                NoteLoggers.untitledLogger.log(3, tag, "getWVSelectText result")
                continuation.resume(it)
            }

            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation {
                NoteLoggers.untitledLogger.log(5, tag, "getWVSelectText canceled")
            }
        }
    }

    fun removedRecordIdsClear() {
        removedRecordIds?.clear()
    }


    fun getGlobalMenuContent(intent: Intent): String {
        // A missing or empty "extra_content" returns "" without saving anything, and isCreateNote
        // relies on that empty result.
        val string = intent.getStringExtra("extra_content") ?: ""
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        // The plain text is wrapped in pre so its whitespace and line breaks survive as HTML.
        val htmlData = "<pre>" + HWxyHelper.plainTextToHtml(string, false) + "</pre>"
        var dataInTipTap: NoteDataInTipTap = NoteDataInTipTap.empty
        // When a "record" extra is present and "audio" is set, recording-stopped handling runs
        // first. In every branch the same text and HTML data end up stored.
        if (intent.getIntExtra("record", -1) != -1) intent.getStringExtra(
            "audio"
        )?.also { audio ->
            onRecordingStopped(RecordingFinishedEvent(audio))
            dataInTipTap = NoteDataInTipTap("", string, htmlData)
        }?.takeIf { it.isNotEmpty() } ?: run {
            dataInTipTap = NoteDataInTipTap("", string, htmlData)
        }

        // Unsupported br tags are stripped before the data is saved.
        dataInTipTap.apply { this.htmlData = this.htmlData.removeUnsupportedBr() }
        saveGetContentData(dataInTipTap)
        return string
    }

    fun restoreNote(noteId: Long?) {
        NoteLoggers.untitledLogger.log(3, tag, "restoreNote enter")
        // A null noteId returns before anything is undone or cleared.
        ItemsContainer(noteId ?: return).undo()
        tiptapTitleJson = null
        // This is a one-shot observer: it removes itself on the first emission, including a null
        // one, so later changes do not trigger the dispatches.
        richNoteObservable.observeForever(object : Observer<RichNoteWithAttachments?> {
            override fun onChanged(value: RichNoteWithAttachments?) {
                richNoteObservable.removeObserver(this)
                value ?: return
                dispatchConstraintsChanged()
                dispatchNoteListNotifyDataChanged()
                NoteLoggers.untitledLogger.log(3, tag, "restoreNote onChanged, mNote data=${mNote === null}, inner noteGuid=${value.richNote.localId}, version=${value.richNote.version}, appVersion=${value.richNote.appVersion}")
            }
        })
    }

    private fun notifyNoteWidget(
        ctx: Context,
        isAddWidget: Boolean,
        richNoteWithAttachments: RichNoteWithAttachments
    ) {
        // Widget statistics and the stack view refresh run only when a widget is being added. The
        // refresh broadcast is always sent.
        if (isAddWidget) {
            CDTUtils.setCreateWidget(0)
            CDTUtils.setItemForNoteComposer(
                richNoteWithAttachments.richNote.localId,
                richNoteWithAttachments.richNote.folder,
                "widget"
            )
            AppWidgetManager.getInstance(ctx).notifyAppWidgetViewDataChanged(
                CloudUtils.getAppWidgetIds(NoteAppWidgetProvider::class.java), R.id.stack_view
            )
        }
        AppWidgetUtils.sendRefreshWidgetBroadcast(ctx)
    }

    private fun notifyPhoneWithNoteGuid(guid: String?) {
        val noteIds = mutableListOf<String>()
        guid?.let { guids ->
            noteIds.add(guids)
        }
    }

    fun notifyAndResetData(
        richNote: RichNote,
        ctx: Context,
        isAddWidget: Boolean,
        richNoteWithAttachments: RichNoteWithAttachments,
        isFromEdit: Boolean,
        twoPane: Boolean
    ) {
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
        notifyPhoneWithNoteGuid(richNote.localId)
        notifyNoteWidget(ctx, isAddWidget, richNoteWithAttachments)
        notifyDataChanged()
        // The baselines are reset to the just-saved mRichData after the notifications, so later
        // change checks compare against the saved state.
        resetOriginalRichData()
        resetOriginalRichNote()
        notifySaveNoteComplete(ctx, richNote.localId, richNote.extra?.featureList, isFromEdit, twoPane)
        // The cached TipTap JSON is cleared last, after the save-complete notification has been
        // sent.
        clearTitleAndContentJson()
    }

    private fun isPropertiesChanged(richNote: RichNote): Boolean {
        return mOriginalRichNote?.let { originalRichNote ->
            !originalRichNote.isSameProperties(richNote)
        } ?: false.also { // mRichNote 为 null 情况下, 不优先禁用背景框保存.
            NoteLoggers.untitledLogger.w(tag, "mRichNote is null.")
        }
    }

    private fun isFolderOrTopChanged(richNote: RichNote): Boolean {
        return mOriginalRichNote?.let {originalRichNote ->
            //top: 0 -> 1.
            //folder: LH -> other or other -> LH.
             originalRichNote.top != richNote.top ||
            ((originalRichNote.folder == FolderInfo.FOLDER_LH_GUID) xor (richNote.folder == FolderInfo.FOLDER_LH_GUID))
        } ?: false.also { // mRichNote 为 null 情况下, 不优先禁用背景框保存.
            NoteLoggers.untitledLogger.w(tag, "mRichNote is null.")
        }
    }

    var isTwoPageSkinConfigChange = false

    fun isRichNoteOperated(): Boolean {
        return richNoteOperation > 0
    }

    fun resetOriginalRichData() {
        // This shares the mRichData reference rather than copying it.
        mOriginalRichData = mRichData
    }

    fun resetOriginalRichNote() {
        mOriginalRichNote = mRichData?.metadata
    }

    private suspend fun notifyNoteDataChangedBlock(parserNoteRet: RichNoteWithAttachments, scope: CoroutineScope, updateCurrentFolderCallback: (() -> Unit)?) {
        // The baseline clone and the note assignment run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            //跨进程传数据注意要克隆一份对象，避免写时复制影响性能
            mOriginalRichNote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                CodeUtils.clone(parserNoteRet.richNote, RichNote::class.java) else parserNoteRet.richNote
            mNote = parserNoteRet
            MyApplication.appContext.logger.d(
                tag,
                "notifyNoteDataChangedBlock, inner noteGuid=${mNote?.richNote?.localId}, version=${mNote?.richNote?.version}, " +
                        "appVersion=${mNote?.richNote?.appVersion}"
            )
            if (mNote?.isEncrypted == true) {
                isEncrypt = true
            }
            withContext(Dispatchers.Default) {
                // The folder callback is launched in the caller's scope rather than on Default, so
                // it runs on that scope's dispatcher.
                scope.launch {
                    updateCurrentFolderCallback?.invoke()
                }
                mNote?.let {
                    // The detail update is dispatched only when the incoming note has the same
                    // localId as the baseline just cloned from it.
                    if (it.richNote.localId == mOriginalRichNote!!.localId) {
                        it.richNote.updateVersion = it.richNote.updateVersion
                        dispatchRealUpdateDetailWithoutAttach(it.attachments, it.richNote, "notifyNoteDataChangedBlock")
                    }
                }
            }
            NoteLoggers.untitledLogger.log(3, tag, "notifyNoteDataChangedBlock inner mNote=${mNote}, existMNote=${mNote !== null}")
            // The list and constraint notifications run after the detail dispatch, still inside
            // the IO context.
            dispatchConstraintsChanged()
            dispatchNoteListNotifyDataChanged()
        }
    }

}
