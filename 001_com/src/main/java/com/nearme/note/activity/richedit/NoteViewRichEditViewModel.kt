package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.toRichNoteWithAttachmentsFromHtml
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class NoteViewRichEditViewModel : ViewModel() {

    companion object {
        const val TAG = "NoteViewRichEditViewModel"

        const val LINE_BREAK = "\n"

        private const val GET_WEB_VIEW_DATA = "getWebViewData"

        const val GETING_HTML = 0

        const val NOT_GETING_HTML = 1

        const val GETING_ERROR = -1

        const val OPRATION_REDUCE_COUNT = -1

        const val LONG_CLICK_TYPE_RECORD = "record"
        const val LONG_CLICK_TYPE_SPEECH_RECORD = "speech_record"
        const val LONG_CLICK_TYPE_IMAGE = "image"
        const val LONG_CLICK_TYPE_VIDEO = "videoCard"
        const val LONG_CLICK_TYPE_CARD = "card"
        const val LONG_CLICK_TYPE_FILECARD = "filecard"
        const val LONG_CLICK_TYPE_HR = "horizontalRule"

        const val SELECT_TYPE_TABLE = "table"

        const val TYPE_VOICE_NORMAL = 0

        const val TYPE_VOICE_RECORDING = 1

        const val TYPE_VOICE_PLAY = 2

        const val LONG_CLICK_TYPE_CONTACT_CARD = "contactCard"
        const val LONG_CLICK_TYPE_SCHEDULE_CARD = "scheduleCard"
        const val LONG_CLICK_TYPE_PAINT = "paint"
        const val LONG_CLICK_TYPE_EXTERNAL_AUDIO = "external_audio"

        const val DELAY_TIME = 400L
    }

    var mOriginalRichNote: RichNote? = null

    private var mFirstOriginalRichNote: RichNote? = null

    /**
     * 比较webview获取的rawText与原始的rawText。
     *
     * @param originalRichNote 原始的RichNote对象，需要比较的对象
     * @param rawText          比较的rawText
     * @return 内容发生改变时返回 true
     */
    private fun isRichNoteContentChanged(originalRichNote: RichNote?, rawText: String?): Boolean {
        // The cheap comparison of the first div content runs first; the full body comparison of
        // the stored HTML text only runs when the raw texts differ.
        if (!areRawTextsEqual(originalRichNote?.rawText, rawText)) {
            // Even when the raw text differs, matching the original HTML body means no real edit,
            // so false is returned.
            val contentChanged = !areHtmlTextsEqual(originalRichNote?.text, rawText.toString())
            if (!contentChanged) return false
            return contentChanged
        }
        return false
    }

    // 已删除的画图附件集合
    private var mDeletedPaintExtraList: MutableList<Attachment> = CopyOnWriteArrayList()
    private var entities: Entities? = null
    private var isEncrypt = false
    private var encryptCallback: (() -> Unit)? = null

    fun setEncryptCallback(callback: () -> Unit) {
        encryptCallback = callback
    }

    fun isEncrypted(): Boolean {
        return isEncrypt
    }

    fun setEntities(entities: Entities?) {
        this.entities = entities
        // postValue is only called for a non-null value, so observers never receive null even
        // though the field may be cleared.
        this.entities?.let { entiesLiveData.postValue(it) }
    }

    fun getEntities(): Entities? {
        return this.entities
    }

    fun setPreviewStatus(status: Boolean) {
        previewStatus = status
    }

    fun getPreviewStatus(): Boolean {
        return previewStatus
    }

    private var previewStatus: Boolean = true

    val entiesLiveData = MutableLiveData<Entities>()

    fun getMNote(): RichNoteWithAttachments? {
        return mNote
    }

    internal var isVoiceAttachment: Boolean = false
    internal var recordDisable: Boolean = false
    internal var voicePictureAttachmentForExcRecord: Attachment? = null
    internal var voiceAttachmentForExcRecord: Attachment? = null
    internal var needAddToUndo: Boolean = false

    internal var tiptapTitleJson: String? = null
    internal var tiptapContentJson: String? = null
    internal val repository = RichNoteRepository

    private var mGUID: String? = null

    private var mNoteChanged = false

    private var mRichData: RichData? = null

    // 保持新建时为true, 保存过为false
    private var mIsCreateNote = true

    private var mOriginalRichData: RichData? = null

    private val richNoteObservable by lazy {
        RichNoteObservable(this)
    }

    // 已删除的附件字符串集合
    private var mDeletedAttachmentList: MutableList<String> = CopyOnWriteArrayList()

    private var mNote: RichNoteWithAttachments? = null

    lateinit var mIntent: Intent

    internal var mIsFromGlobalMenu = false

    private var mIsFromQuickNoteViewAdd = false

    private val mCurrentUiMode = UiMode()

    private var isFirstCreateNote = true

    val focusInfo = FocusInfoLogger()

    // 是否全屏模式
    private val mFullScreenMode = MutableLiveData(true)

    // 拍照 OCR 是否需要隐藏输入法
    private var needHideInputWhenOcr = MutableLiveData(false)

    // 是否重建 activity
    private val mRecreate = MutableLiveData(false)

    private var mHintIndex = -1
    private var mHintSize = -1
    private var mHintStart = -1

    private var isSavePaintCompleted = true

    private var isFirstWindowInsetsCall = true

    // 记录笔记是否被修改
    private var isNewNoteModified = MutableLiveData(false)

    // 语音类型
    private var mVoiceType = MutableLiveData(TYPE_VOICE_NORMAL)

    private var mPageResultList = MutableLiveData<ArrayList<PageResult>>()

    // 需要补全图片数据的附件集合
    private val unLoadPicAttachments = ArrayList<Attachment>()

    // 保存笔记时的回调
    var noteSaveListener: (() -> Unit)? = null

    var preTipTapNoteData: NoteDataInTipTap? = null

    /**
     * This holds GETING_HTML while HTML is still being fetched and NOT_GETING_HTML when callbacks
     * may read the current data. GETING_ERROR is a third possible value.
     */
    private val getHtmlIng = MutableStateFlow(NOT_GETING_HTML)

    var isOperated = false  // 是否被用户主动操作过

    private var aigcInProcess = false  // 在线写作是否正在处理中

    private var aigcSelectText: String? = null  // 在线写作的选中文本

    private var isAIGCFromToolBar = false  // aigc是来源于工具栏

    var clearPaintViewCallback: (() -> Unit)? = null

    @Suppress("VariableNaming")
    var contentHasPaint = false

    private var contentHasTable = false

    //  是否用语音输入, 默认false
    internal var isVoiceInput = false

    var hasJumpToNewPaint: Boolean = false

    // 是否操作过键盘，一次编辑过程中可操作多次
    var isKeyBoardAct = false

    private var isSummaryEdited: Boolean? = null

    private var fixedHtmlTextError = false

    private var autoAttachmentId: String? = null

    private var createVoice = false

    private var deleteAllContent = false

    private var emergencyCallBack: ((String) -> Unit)? = null

    private var fromOutsideVoice = false

    private var hashCode = 0

    private var insertRecordIndex: Int? = null

    private var isAutoHiddenTimeBar = false

    private var isTimeBarVisible: Boolean? = null

    private var isTwoPageSkinConfigChange = false

    private var phoneCallId: String? = null

    private var richNoteOperation = 0

    private var hasUpdateToDb = true

    /**
     * Evaluated once when the view model is created, so a device or config change during its life
     * is not picked up here.
     */
    internal val isPadOrExport = UiHelper.isDevicePad() || !ConfigUtils.isSupportSkinSettings()

    internal val _skinChange = MutableStateFlow(SkinChange(""))

    private val skinChange: StateFlow<SkinChange> = _skinChange

    private val titleLineHeight = MutableLiveData<Float>()

    private val contentLineHeight = MutableLiveData<Float>()

    private var navigationEnable = true

    private var removedRecordIds = ArrayList<String>()

    private var titleStr = ""

    private val mSaveInstance = MutableLiveData<Pair<String, PaintInfo>>()

    private fun areHtmlEqualByBody(originHtml: String?, html: String?): Boolean {
        // A null original always counts as different, even if the new HTML is also null.
        if (originHtml == null) {
            return false
        }
        val parsed1 = Jsoup.parse(originHtml)
        val parsed2 = Jsoup.parse(html)

        // 设置不格式化输出结构
        parsed2.outputSettings(Document.OutputSettings().prettyPrint(false))
        parsed1.outputSettings(Document.OutputSettings().prettyPrint(false))

        return parsed1.body().html() == parsed2.body().html()
    }

    private fun areHtmlTextsEqual(htmlText1: String?, htmlText2: String?): Boolean {
        return areHtmlEqualByBody(htmlText1, htmlText2)
    }

    /**
     * 比较第一个<div></div\>之间的内容
     */
    private fun areRawEqualByDivContent(originRaw: String?, raw: String?): Boolean {
        // A null original never equals anything, including a null new value, so a missing original
        // is reported as changed.
        if (originRaw == null) {
            return false
        }
        val parsed1 = Jsoup.parse(originRaw)
        val parsed2 = Jsoup.parse(raw)

        // Only the first div is compared; content after it is ignored. If neither side has a div,
        // both sides are null and compare equal.
        return parsed1.selectFirst("div")?.html() == parsed2.selectFirst("div")?.html()
    }

    private fun areRawTextsEqual(rawText1: String?, rawText2: String?): Boolean {
        // Null, empty and "<div></div>" all count as an empty note, so two empty forms compare
        // equal without parsing.
        if ((rawText1.isNullOrEmpty() || rawText1 == "<div></div>") && (rawText2.isNullOrEmpty() || rawText2 == "<div></div>")) {
            return true
        }
        return areRawEqualByDivContent(rawText1, rawText2)
    }

    /**
     * 状态位: 内容 64, 皮肤 4, 提醒 8, 回收时间 16, 文件夹 1, 置顶 2
     */
    private fun changeState(richNote: RichNote): Int {  // varify if content state was changed
        // Content is only treated as changed after user interaction (isOperated); otherwise an
        // unchanged note reopened by the system never reports a content change.
        val isContentChange = isOperated && isRichNoteContentChanged(mOriginalRichNote, richNote.rawText)
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "changeState->isContentChange: $isContentChange ${isOperated}")
        var state = 0
        // Content or page result changes set bit 6 (64) and return at once, so metadata and extra
        // bits are never combined with the content bit.
        if (isContentChange || hasPageResultChanged()) {
            state += 1 shl 6
        }
        if (state >= 1 shl 6) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "RichNote changeState->isOperated: $isOperated")
            return state
        }

        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "[isMetadataChanged]," +
            " isSkinChanged: ${mOriginalRichNote?.skinId != richNote.skinId}," +
            " isAlarmChanged: ${mOriginalRichNote?.alarmTime != richNote.alarmTime}," +
            " isRecyclerTimeChanged: ${mOriginalRichNote?.recycleTime != richNote.recycleTime} ")

        if (mOriginalRichNote?.skinId != richNote.skinId) {
            state += 1 shl 2
        }
        if (mOriginalRichNote?.alarmTime != richNote.alarmTime) {
            state += 1 shl 3
        }
        if (mOriginalRichNote?.recycleTime != richNote.recycleTime) {
            state += 1 shl 4
        }

        // Any of skin (4), alarm (8) or recycle time (16) returns here without checking folder or
        // top time, so the result is either a content value, a metadata sum, or a folder/top sum.
        // Example: skin and alarm both changed gives 4 + 8 = 12.
        if (state >= 1 shl 2) {
            NoteLoggers.tSaveLogger.log(
                Log.DEBUG, TAG, "[isMetadataChanged]," +
                        " isSkinChanged: ${mOriginalRichNote?.skinId != richNote.skinId}," +
                        " isAlarmChanged: ${mOriginalRichNote?.alarmTime != richNote.alarmTime}," +
                        " isRecyclerTimeChanged: ${mOriginalRichNote?.recycleTime != richNote.recycleTime} "
            )
            return state
        }

        NoteLoggers.tSaveLogger.log(
            Log.DEBUG, TAG, "[isExtraChanged]," +
                    " isFolderChanged: ${mOriginalRichNote?.folderGuid != richNote.folderGuid}," +
                    "isTopChanged: ${mOriginalRichNote?.topTime != richNote.topTime}"
        )
        // Folder adds 1 and top time adds 2, so both changing yields 3; 0 means nothing tracked
        // differs from mOriginalRichNote.
        if (mOriginalRichNote?.folderGuid != richNote.folderGuid) {
            state += 1
        }
        if (mOriginalRichNote?.topTime != richNote.topTime) {
            state += 1 shl 1
        }

        return state
    }


    /**
     * Checks and fixes HTML text errors for the rich note.
     *
     * @param note The rich note to check and fix.
     */
    internal fun checkAndFixHtmlTextError(note: RichNoteWithAttachments?) {
        // Repair only runs when rich data exists and the stored note has non-empty HTML text to
        // rebuild from.
        if (mRichData == null || (note == null || TextUtils.isEmpty(note.richNote.text))) {
            return
        }
        // With no parsed items, the stored HTML text becomes the only text item and also replaces
        // the web items.
        if (mRichData?.items.isNullOrEmpty()) {
            val data = Data(0, SpannableStringBuilder(note.richNote.text))
            mRichData?.items?.add(data)
            mRichData?.webItems?.clear()
            mRichData?.webItems?.add(data)
        } else {
            // Only a single item with empty text is repaired; any other shape is treated as
            // already valid and left alone.
            if (mRichData?.items?.size != 1) {
                return
            }
            val index = 0
            val data = mRichData?.items?.get(index) ?: return
            if (!TextUtils.isEmpty(data.text)) {
                return
            }
            data.text = SpannableStringBuilder(note.richNote.text)
            mRichData?.webItems?.clear()
            mRichData?.webItems?.add(data)
        }
        // Only type 0 attachments whose file exists and is non-empty are appended. Each one is
        // followed by an empty text item, and the first attachment also gets one before it, so
        // attachments are always surrounded by text items.
        note.attachments?.forEachIndexed { index, attachment ->
            if (attachment.type == 0) {
                val absolutePath = attachment.absolutePath(MyApplication.getAppContext())
                val exists = File(absolutePath).exists()
                val length = File(absolutePath).length()
                if (exists && length > 0) {
                    if (index == 0) {
                        mRichData?.items?.add(Data(0, SpannableStringBuilder("")))
                    }
                    val item = Data(2, null, attachment)
                    mRichData?.items?.add(item)
                    mRichData?.items?.add(Data(0, SpannableStringBuilder("")))
                }
            }
        }
        // Raw text is cleared before conversion so it is rebuilt from the repaired items instead
        // of keeping the broken value.
        fixedHtmlTextError = true
        mRichData?.metadata?.rawText = ""
        mRichData?.toRichNoteWithAttachmentsFromHtml()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndFixHtmlTextError find error data")
        DataStatisticsHelper.noteUserOps(TAG, "01010209", mRichData?.metadata)
        mRichData?.metadata?.let {
            // The repaired metadata is written on the IO dispatcher, so the database update does
            // not block the caller.
            viewModelScope.launch(Dispatchers.IO) {
                RichNoteRepository.update(
                    it
                )
            }
        }
    }


    private val dataController by lazy {
        RichEditDataControllerImp()
    }

    private var mTwoPanelChangedRichNote = MutableLiveData<Pair<RichNote, Boolean>>()

    /**
     * 创建弹窗
     */
    private var isCreateDialog = false

    private var isFromWidget = false
    /**
     * 弹窗类型
     */
    private var dialogType = 0

    /**
     * 弹窗参数
     */
    private var dialogExtra: Bundle? = null
    /**
     * 是否关闭重建弹窗
     */
    private var closeRebuildDialog = false

    var inMultiWindowBottom = false

    var disableBackAnim = MutableLiveData<Boolean>()

    var disableQuickCardBackAnim = MutableLiveData<Boolean>()

    var fromNoteList: Boolean = false
    var isInsertAttachFromEditMode: Boolean? = null

    internal var hasSaved = false
    internal var isInSaving = false

    private val mInMultiWindowPrimaryHorizontal = MutableLiveData<Boolean>()

    private var sPeechLogInfo: SpeechLogInfo? = null

    //保存后笔记无同步
    internal var saveNoteAndNotSync = false
    internal var split = false
    // 需要保存的单独要销毁的画板
    internal var mSaveDestroyPaintView: CoverPaintView? = null
    // 是否处于保存单独画板的过程中
    internal var savePaintDestroyPaintView = false

    fun getTIntent(): Intent {
        return mIntent
    }

    var hasAttach = false
    fun getRichDataByHtml(callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        getRichDataByHtml(false, callback)
    }

    fun getRichDataByHtml(forceReGet: Boolean, callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRichDataByHtml forceReGet: $forceReGet")
        callback?.also {
            // Asking for HTML through this path marks the note as changed; the "Anyway" variants
            // leave that flag untouched.
            mNoteChanged = true
            getRichDataByHtmlAnyway(forceReGet, it)
        }
    }

    fun getRichDataByHtmlAnyway(callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        callback?.also {
            getRichDataByHtmlAnyway(false, it)
        }
    }

    fun getRichDataByHtmlAnyway(forceReGet: Boolean, callback: (String?, SpannableStringBuilder?) -> Unit) {
        // A forced re-get sets the state to GETING_HTML, so the callback waits until the state is
        // set back to NOT_GETING_HTML.
        if (forceReGet) {
            getHtmlIng.value = GETING_HTML
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRichDataByHtml forceReGet: $forceReGet, getHtmlIng: ${getHtmlIng.value}")
        viewModelScope.launch {
            // collectLatest keeps collecting for the life of viewModelScope, so the callback runs
            // again each time the state returns to NOT_GETING_HTML. Each call also starts another
            // collector.
            getHtmlIng.collectLatest {
                if (it == NOT_GETING_HTML) {
                    callback(
                        dataController.getRawText(),
                        SpannableStringBuilder(dataController.getTitle())
                    )
                }
            }
        }
    }

    val mRichNoteLive = MutableLiveData<RichData>()
    fun getSelectIndex(index: Int) {
        mHintIndex = index
    }

    private fun isHighLayer(): Boolean {
        return dataController.isHighLayer()
    }

    fun getSelectSize(size: Int) {
        mHintSize = size
    }

    fun getSelectStart(start: Int) {
        mHintStart = start
    }

}
