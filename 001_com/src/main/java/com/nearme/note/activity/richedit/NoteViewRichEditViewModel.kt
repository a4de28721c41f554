/*
 * Holds the state of one rich-note editing screen: the note being edited (mRichData), snapshots of
 * it as last loaded or saved (mOriginalRichData and mOriginalRichNote), and many UI flags exposed
 * through LiveData and StateFlow. parseIntent decides between two paths. One builds an empty note
 * in handleEmptyRichNote, filled from call, OCR, external or shared-text extras. The other loads a
 * note through parserNoteForIntent, resolveNoteIfNeed or resolveGuidIfNeeded; handleEmptyRichNote
 * and resolveGuidIfNeeded end by taking both snapshots. save calls saveInternal, which scores the
 * difference between mRichData and the snapshot with changeState, writes through
 * RichNoteRepository, and ends in notifyAndResetData, which takes fresh snapshots and notifies
 * widgets, cards and the note list. Editor content comes back from the web view through suspending
 * wrappers around NoteWebViewBridge callbacks, while getHtmlIng tracks whether a read is in flight
 * so getRichDataByHtmlAnyway can wait for it.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import com.garberex.appcompat.panel.COUINavigationBarUtil
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixlalor.note.R
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.countOfAudioVideoAndDoc
import com.nearme.note.activity.richedit.entity.findIdentifyVoiceItems
import com.nearme.note.activity.richedit.entity.findSpeechAudioItem
import com.nearme.note.activity.richedit.entity.findVoiceItems
import com.nearme.note.activity.richedit.entity.getContentCount
import com.nearme.note.activity.richedit.entity.hasTableTag
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.appwidget.notewidget.NoteWidgetInfoMap
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.common.feedbacklog.FeedbackLog
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.db.NotesProvider
import com.nearme.note.db.PresetNoteUtils
import com.nearme.note.external.ExternalCreateNoteManager
import com.nearme.note.external.InCallUINoteManager
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.RecoverFolderHelper
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.toRichNoteWithAttachmentsFromHtml
import com.nearme.note.paint.TwoPaneRefreshNotifier
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.newInstance
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.SellModeConfig
import com.nearme.note.util.StatisticsHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.postMeetingIntentionExitedIfNeed
import com.nearme.note.util.refreshCard
import com.nearme.note.view.helper.UiHelper
import com.oplus.cloud.sync.note.AnchorManager
import com.oplus.cloud.utils.PrefUtils
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.card.note.NotesRpkCardDataProvider
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteHtmlDataError
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.data.clipboard.PasteAttach
import com.oplus.richtext.editor.utils.OplusTrackReporter
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okio.ByteString.Companion.encode
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Lives as long as its screen's ViewModel owner. Coroutines on viewModelScope stop when it is
 * cleared. Work launched on GlobalScope (save, deleted, the else branch of checkNoteState,
 * statistics) and on bare CoroutineScope instances keeps running after that.
 */
open class NoteViewRichEditViewModel : ViewModel() {

    /** The view model's callback that the web view bridge takes; its callers use it as a type only. */
    interface EditorCallback

    companion object {
        const val TAG = "NoteViewRichEditViewModel"

        const val LINE_BREAK = "\n"

        private const val GET_WEB_VIEW_DATA = "getWebViewData"

        /**
         * States held by getHtmlIng: GETING_HTML (0) while a web view read is pending,
         * NOT_GETING_HTML (1) when none is, GETING_ERROR (-1) after a failed or cancelled read.
         * Only NOT_GETING_HTML releases callbacks waiting in getRichDataByHtmlAnyway.
         */
        const val GETING_HTML = 0

        const val NOT_GETING_HTML = 1

        const val GETING_ERROR = -1

        /**
         * Same value as the -1 that resetAndReduceOperation writes into richNoteOperation;
         * isRichNoteOperated treats it, like 0, as not operated.
         */
        const val OPRATION_REDUCE_COUNT = -1

        /**
         * String keys naming the kind of editor element a long click or selection lands on.
         */
        const val LONG_CLICK_TYPE_RECORD = "record"

        const val LONG_CLICK_TYPE_SPEECH_RECORD = "speech_record"

        const val LONG_CLICK_TYPE_IMAGE = "image"

        const val LONG_CLICK_TYPE_VIDEO = "videoCard"

        const val LONG_CLICK_TYPE_CARD = "card"

        const val LONG_CLICK_TYPE_FILECARD = "filecard"

        const val LONG_CLICK_TYPE_HR = "horizontalRule"

        const val SELECT_TYPE_TABLE = "table"

        /**
         * Values held by mVoiceType, which starts at TYPE_VOICE_NORMAL.
         */
        const val TYPE_VOICE_NORMAL = 0

        const val TYPE_VOICE_RECORDING = 1

        const val TYPE_VOICE_PLAY = 2

        const val LONG_CLICK_TYPE_CONTACT_CARD = "contactCard"

        const val LONG_CLICK_TYPE_SCHEDULE_CARD = "scheduleCard"

        const val LONG_CLICK_TYPE_PAINT = "paint"

        const val LONG_CLICK_TYPE_EXTERNAL_AUDIO = "external_audio"

        /**
         * Delay in milliseconds; reFindDoodle waits the same 400 ms, written there as a literal.
         */
        const val DELAY_TIME = 400L

        /**
         * Same text as TAG; some methods log with one, some with the other.
         */
        private const val tag = "NoteViewRichEditViewModel"

        /** The attachment counts as missing when no file stands at its absolute path. */
        private fun Attachment.isMissing() = !File(absolutePath(MyApplication.appContext)).exists()
    }

    /**
     * 记录富文本的原始数据, 对应数据库中的数据
     */
    var mOriginalRichNote: RichNote? = null

    /**
     * resetOriginalRichNote leaves this one untouched. shouldShowTransition compares the current
     * folder and recycle time against it.
     */
    var mFirstOriginalRichNote: RichNote? = null

    /**
     * 比较webview获取的rawText与原始的rawText。
     *
     * @param originalRichNote 原始的RichNote对象，需要比较的对象
     * @param rawText          比较的rawText
     * @return 内容发生改变时返回 true
     */
    private fun isRichNoteContentChanged(originalRichNote: RichNote?, rawText: String?): Boolean {
        // Content counts as changed only when two checks both differ: first the inner HTML of the
        // first div of the two raw texts, then the whole bodies of the original's text and the new
        // raw text. A null original counts as different, unless the new raw text is empty or an
        // empty div. Example: the same first div followed by a new second paragraph returns false
        // here. That is why saveInternal adds its own whole-body comparison.
        if (!areRawTextsEqual(originalRichNote?.rawText, rawText)) {
            val contentChanged = !areHtmlTextsEqual(originalRichNote?.text, rawText.toString())
            if (!contentChanged) return false
            return contentChanged
        }
        return false
    }

    // 已删除的画图附件集合
    internal var mDeletedPaintExtraList: MutableList<Attachment> = CopyOnWriteArrayList()

    /**
     * Speech-log entities. resolveGuidIfNeeded fills this from sPeechLogInfo, and
     * handleScheduleEntity removes entries from its list in place.
     */
    var entities: Entities? = null

    /**
     * Set by encrypt and by notifyNoteDataChangedBlock for an encrypted note. setNoteChanged reads
     * it to choose the local-only save path and to run FileUtil.deleteUselessFolder.
     */
    var isEncrypt = false

    var encryptCallback: (() -> Unit)? = null

    @JvmName("setEncryptCallbackNonNull")
    fun setEncryptCallback(callback: () -> Unit) {
        encryptCallback = callback
    }

    fun isEncrypted(): Boolean {
        return isEncrypt
    }

    /**
     * Only a non-null value is posted, so entiesLiveData never receives a cleared value from here.
     * postValue delivers later on the main thread, and a second post made before delivery replaces
     * the first.
     */
    @JvmName("setEntitiesAndPost")
    fun setEntities(entities: Entities?) {
        this.entities = entities
        this.entities?.let { entiesLiveData.postValue(it) }
    }

    @JvmName("getEntitiesValue")
    fun getEntities(): Entities? {
        return this.entities
    }

    fun setPreviewStatus(status: Boolean) {
        previewStatus = status
    }

    fun getPreviewStatus(): Boolean {
        return previewStatus
    }

    /**
     * Starts true until setPreviewStatus changes it.
     */
    internal var previewStatus: Boolean = true

    //演讲相关
    val entiesLiveData = MutableLiveData<Entities>()

    // 是否是录音附件
    var isVoiceAttachment = false

    var recordDisable: Boolean = false

    var voicePictureAttachmentForExcRecord: Attachment? = null

    // 从VoiceRecord接受并传递下去的attachment
    var voiceAttachmentForExcRecord: Attachment? = null

    var needAddToUndo: Boolean = false

    var tiptapTitleJson: String? = null

    var tiptapContentJson: String? = null

    val repository = RichNoteRepository

    var mGUID: String? = null

    // 标记便签是否被更改（用于统计）
    var mNoteChanged : Boolean = false

    // RichData 数据,保持数据独立性单独做封装
    var mRichData: RichData? = null

    /**
     * Recomputed on every isCreateNote call. Together with isNewNoteModified it makes the first
     * save an insert rather than an update. It also picks the new-note or open-note statistics,
     * and decides whether widget creation and two-pane refresh are notified.
     */
    var mIsCreateNote: Boolean = true

    /**
     * 记录富文本的原始所有数据
     */
    var mOriginalRichData: RichData? = null

    /**
     * Created on first use. restoreNote attaches an observer that removes itself after the first
     * emission.
     */
    internal val richNoteObservable by lazy {
        RichNoteObservable(this)
    }

    // 已删除的附件字符串集合
    internal var mDeletedAttachmentList: MutableList<String> = CopyOnWriteArrayList()

    /**
     * The note as last received from an intent or a change notification.
     * dispatchConstraintsChanged takes its id and folder for refreshCard.
     */
    var mNote: RichNoteWithAttachments? = null

    /**
     * Assigned first thing in parseIntent. getTIntent, notifyDataChanged and notifyNoteWidget read
     * it, and throw UninitializedPropertyAccessException if they run before that.
     */
    lateinit var mIntent: Intent

    var mIsFromGlobalMenu: Boolean = false

    var mIsFromQuickNoteViewAdd: Boolean = false

    val mCurrentUiMode: UiMode = UiMode()

    var isFirstCreateNote: Boolean = true

    val focusInfo: FocusInfoLogger = FocusInfoLogger()

    // 是否全屏模式
    internal val mFullScreenMode = MutableLiveData(true)

    // 拍照 OCR 是否需要隐藏输入法
    internal var needHideInputWhenOcr = MutableLiveData(false)

    // 是否重建 activity
    internal val mRecreate = MutableLiveData(false)

    /**
     * The three hint fields hold -1 until getSelectIndex, getSelectSize and getSelectStart store
     * values.
     */
    internal var mHintIndex = -1

    internal var mHintSize = -1

    internal var mHintStart = -1

    /**
     * While false, checkNoteState reports the note as changed even when nothing else differs.
     */
    internal var isSavePaintCompleted = true

    var isFirstWindowInsetsCall: Boolean = true

    // 记录笔记是否被修改
    private var isNewNoteModified = MutableLiveData(false)

    // 语音类型
    internal var mVoiceType = MutableLiveData(TYPE_VOICE_NORMAL)

    internal var mPageResultList = MutableLiveData<ArrayList<PageResult>>()

    /**
     * Kept by findUnLoadedPicAttachments with at most one entry per attachment id.
     */
    val unLoadPicAttachments: ArrayList<Attachment> = ArrayList()

    // 保存笔记时的回调
    var noteSaveListener: (() -> Unit)? = null

    /**
     * The last content read from the web view by the bridge overload of
     * updateTitleAndContentDataFromJS, or stored directly by the data overload.
     */
    var preTipTapNoteData: NoteDataInTipTap? = null

    /** The content last read back from the web view, whether the empty-note tip shows, and whether loading finished. */
    var webViewData: NoteDataInTipTap? = null
    var showTip = false
    var initLoadSuccess = false

    /**
     * Starts at NOT_GETING_HTML, so a caller that waits while no read has begun runs at once.
     */
    private val getHtmlIng = MutableStateFlow(NOT_GETING_HTML)

    // 使用该字段来标记是否需要更新
    var isOperated = false

    // 是否已经开始生成AIGC了
    var aigcInProcess = false

    /**
     * 识别出来的文本
     */
    var aigcSelectText: String? = null

    var isAIGCFromToolBar: Boolean = false

    /**
     * Invoked at the end of saveInternal when mIsFromQuickNoteViewAdd is set.
     */
    var clearPaintViewCallback: (() -> Unit)? = null

    /**
     * 记录笔记本中包含涂鸦记录
     */
    var contentHasPaint = false

    /**
     * 记录笔记本中包含表格
     */
    var contentHasTable = false

    var isVoiceInput: Boolean = false

    var hasJumpToNewPaint = false

    // 是否操作过键盘，一次编辑过程中可操作多次
    var isKeyBoardAct = false

    var isSummaryEdited: Boolean? = null //摘要是否已编辑

    // 表格存在序列化错误
    var fixedHtmlTextError = false

    var autoAttachmentId: String? = null

    /**
     * 用于判定是否创建过语音录制
     */
    var createVoice = false

    /**
     * Set to true by doDataRecycle when an emptied note is reverted for recycling.
     */
    var deleteAllContent: Boolean = false

    /**
     * Called by resolveGuidIfNeeded with the loaded note's guid, after the snapshots are taken.
     */
    var emergencyCallBack: ((String) -> Unit)? = null

    // 是否从外部语音进行新建笔记
    var fromOutsideVoice = false

    var hashCode: Int = 0

    var insertRecordIndex: Int? = null

    @VisibleForTesting
    var isAutoHiddenTimeBar: Boolean = false

    @VisibleForTesting
    var isTimeBarVisible: Boolean? = null

    var isTwoPageSkinConfigChange: Boolean = false

    // 电话状态卡片id
    private var phoneCallId: String? = null

    /**
     * Operation counter. checkOperationState folds any value above 0 into isOperated and then
     * resets it to 0. The -1 from resetAndReduceOperation also counts as not operated.
     */
    var richNoteOperation = 0

    /**
     * Starts true and is set true again on every changed save. Together with isNeedReturn and
     * syncImmediately it decides whether saveInternal triggers or defers a cloud sync.
     */
    var hasUpdateToDb = true

    /**
     * Evaluated once, when the view model is constructed.
     */
    internal val isPadOrExport = UiHelper.isDevicePad() || !ConfigUtils.isSupportSkinSettings

    internal val _skinChange = MutableStateFlow(SkinChange(""))

    internal val skinChange: StateFlow<SkinChange> = _skinChange

    internal val titleLineHeight = MutableLiveData<Float>()

    val contentLineHeight = MutableLiveData<Float>()

    internal var navigationEnable = true

    var removedRecordIds: ArrayList<String> = ArrayList()

    var titleStr: String = ""

    val mSaveInstance = MutableLiveData<Pair<String, PaintInfo>>()

    /**
     * Parses both strings as HTML documents and compares the serialized body contents with pretty
     * printing off, so the bodies are written out as parsed rather than reformatted. Anything in
     * the head is ignored. A null original is never equal, even to a null new value, which parses
     * as an empty document.
     */
    private fun areHtmlEqualByBody(originHtml: String?, html: String?): Boolean {
        if (originHtml == null) {
            return false
        }
        val parsed1 = Jsoup.parse(originHtml)
        val parsed2 = Jsoup.parse(html ?: "")

        // 设置不格式化输出结构
        parsed2.outputSettings(Document.OutputSettings().prettyPrint(false))
        parsed1.outputSettings(Document.OutputSettings().prettyPrint(false))

        return parsed1.body().html() == parsed2.body().html()
    }

    /**
     * Body-level comparison used by isRichNoteContentChanged and by saveInternal's extra content
     * check.
     */
    private fun areHtmlTextsEqual(htmlText1: String?, htmlText2: String?): Boolean {
        return areHtmlEqualByBody(htmlText1, htmlText2)
    }

    /**
     * 比较第一个<div></div\>之间的内容
     */
    private fun areRawEqualByDivContent(originRaw: String?, raw: String?): Boolean {
        // Only the inner HTML of the first div in each document is compared, and everything after
        // it is ignored. If neither side has a div, both give null and count as equal. Example:
        // "<div>a</div><div>b</div>" and "<div>a</div>" are equal here.
        if (originRaw == null) {
            return false
        }
        val parsed1 = Jsoup.parse(originRaw)
        val parsed2 = Jsoup.parse(raw ?: "")

        return parsed1.selectFirst("div")?.html() == parsed2.selectFirst("div")?.html()
    }

    /**
     * Null, empty and "<div></div>" all count as the same empty text on both sides. An untouched
     * new note whose editor returns an empty div is therefore not seen as edited. Any other pair
     * falls through to the first-div comparison.
     */
    private fun areRawTextsEqual(rawText1: String?, rawText2: String?): Boolean {
        if ((rawText1.isNullOrEmpty() || rawText1 == "<div></div>") && (rawText2.isNullOrEmpty() || rawText2 == "<div></div>")) {
            return true
        }
        return areRawEqualByDivContent(rawText1, rawText2)
    }

    /**
     * 状态位: 内容 64, 皮肤 4, 提醒 8, 回收时间 16, 文件夹 1, 置顶 2
     */
    private fun changeState(richNote: RichNote): Int {  // varify if content state was changed
        // Builds a bit set in three tiers and returns at the first tier that sets any bit: content
        // (64); then skin (4), alarm (8) and recycle time (16); then folder (1) and top (2). 64
        // never combines with lower bits, and folder or top bits appear only when nothing above
        // them changed. Example: skin and alarm changed along with a new folder returns 12, not
        // 13. Content counts only while isOperated is set. hasPageResultChanged is evaluated only
        // when that check is false, and it clears the flags it reads.
        val isContentChange = isOperated && isRichNoteContentChanged(mOriginalRichNote, richNote.rawText)
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "changeState->isContentChange: $isContentChange ${isOperated}")
        var state = 0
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
        // Acts only when the note has HTML text and mRichData either has no items or exactly one
        // item with empty text. The note's text then goes into that item, and webItems is rebuilt
        // to hold just it.
        if (mRichData == null || (note == null || TextUtils.isEmpty(note.richNote.text))) {
            return
        }
        if (mRichData?.items.isNullOrEmpty()) {
            val data = Data(0, SpannableStringBuilder(note.richNote.text))
            mRichData?.items?.add(data)
            mRichData?.webItems?.clear()
            mRichData?.webItems?.add(data)
        } else {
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
        // Each type-0 attachment whose file exists and is not empty is appended to items as a
        // type-2 entry followed by an empty text item. The attachment at index 0 also gets an
        // empty text item before it. Example: type-0 attachments at indices 0 and 2 give text,
        // empty, att0, empty, att2, empty. These go to items only; webItems keeps the single text
        // item.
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
        // fixedHtmlTextError records that this repair ran. The metadata, with its raw text
        // cleared, is then written through the repository on the IO dispatcher without waiting for
        // the write.
        fixedHtmlTextError = true
        mRichData?.metadata?.rawText = ""
        mRichData?.toRichNoteWithAttachmentsFromHtml()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkAndFixHtmlTextError find error data")
        DataStatisticsHelper.noteUserOps(TAG, "01010209", mRichData?.metadata)
        mRichData?.metadata?.let {
            viewModelScope.launch(Dispatchers.IO) {
                RichNoteRepository.update(
                    it
                )
            }
        }
    }

    internal val dataController by lazy {
        DataOperatorController()
    }

    var mTwoPanelChangedRichNote = MutableLiveData<Pair<RichNote, Boolean>>()

    var isCreateDialog = false

    var isFromWidget = false

    var dialogType: Int = 0

    var dialogExtra: Bundle? = null

    var closeRebuildDialog = false

    // 多窗口底部展开进入
    var inMultiWindowBottom = false

    var disableBackAnim = MutableLiveData<Boolean>()

    var disableQuickCardBackAnim = MutableLiveData<Boolean>()

    var fromNoteList = false //从便签列表进入创建页面

    var isInsertAttachFromEditMode: Boolean? = null

    /**
     * Set to true by saveInternal whenever it is asked to sync immediately.
     */
    var hasSaved = false

    /**
     * Set by save before the save coroutine starts, and cleared when saveInternal finishes or
     * returns early. notifyNoteDataChanged and the two-pane path of resolveNoteIfNeed skip their
     * reloads while it is set.
     */
    var isInSaving: Boolean = false

    val mInMultiWindowPrimaryHorizontal = MutableLiveData<Boolean>()

    var sPeechLogInfo: SpeechLogInfo? = null //演讲信息

    /**
     * Set when a changed save ran without syncImmediately. checkNeedSyncNote later sends the sync
     * broadcast once and clears it.
     */
    var saveNoteAndNotSync = false

    /**
     * Read from the key_from_split extra in resolveNoteIfNeed.
     */
    var split = false

    var mSaveDestroyPaintView: CoverPaintView? = null

    var savePaintDestroyPaintView: Boolean = false

    fun getTIntent(): Intent {
        return mIntent
    }

    // 是否拥有附件
    var hasAttach = false

    /**
     * Same as the two-argument form with forceReGet false.
     */
    fun getRichDataByHtml(callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        getRichDataByHtml(false, callback)
    }

    /**
     * Does nothing when callback is null. Otherwise it marks mNoteChanged, used for statistics,
     * before waiting for the content.
     */
    fun getRichDataByHtml(forceReGet: Boolean, callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRichDataByHtml forceReGet: $forceReGet")
        callback?.also {
            mNoteChanged = true
            getRichDataByHtmlAnyway(forceReGet, it)
        }
    }

    fun getRichDataByHtmlAnyway(callback: ((String?, SpannableStringBuilder?) -> Unit)?) {
        callback?.also {
            getRichDataByHtmlAnyway(false, it)
        }
    }

    /**
     * With forceReGet, the state goes to GETING_HTML first, so the callback waits for the next
     * read to report NOT_GETING_HTML through setGetHtmlValue(1) instead of running on older data.
     * Without it, the callback runs as soon as no read is pending, which is immediately when the
     * state is already 1. GETING_ERROR keeps the callback waiting until a later read succeeds. The
     * raw text and title it receives are read when it runs, not when it was requested.
     */
    fun getRichDataByHtmlAnyway(forceReGet: Boolean, callback: (String?, SpannableStringBuilder?) -> Unit) {
        if (forceReGet) {
            getHtmlIng.value = GETING_HTML
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getRichDataByHtml forceReGet: $forceReGet, getHtmlIng: ${getHtmlIng.value}")
        viewModelScope.launch {
            // The callback runs once, the first time the state is NOT_GETING_HTML.
            getHtmlIng.first { it == NOT_GETING_HTML }
            callback(
                mRichData?.metadata?.rawText,
                SpannableStringBuilder(mRichData?.title?.text ?: "")
            )
        }
    }

    /**
     * Assigned with setValue in handleEmptyRichNote and resolveGuidIfNeeded, so both must run on
     * the main thread; handleGuid switches to Main before building a quick note.
     */
    val mRichNoteLive = MutableLiveData<RichData>()

    fun getSelectIndex(index: Int) {
        mHintIndex = index
    }

    /**
     * Passes the raw text, or an empty string when there is none, to
     * NoteFeatureUtil.isHighVersion.
     */
    private fun isHighLayer(): Boolean {
        return NoteFeatureUtil.isHighVersion(mRichData?.metadata?.rawText ?: "")
    }

    fun getSelectSize(size: Int) {
        mHintSize = size
    }

    fun getSelectStart(start: Int) {
        mHintStart = start
    }

    /**
     * Runs only in sell-mode builds with a non-empty guid. The kit name comes from matching the
     * guid against fixed values and defaults to aiTopicWriting. The intent's kitName extra only
     * decides whether to start, since it must be non-empty, and is not used as the name.
     * Intent.getExtras returns a copy, so isEditable is added to the bundle handed to startAIKit,
     * not to the intent.
     */
    private fun checkToStartAiKit(activity: Activity, intent: Intent, noteGuid: String?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "noteGuid:$noteGuid")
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
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "kitName:$scene")
                if (scene != "") {
                    bundle.putBoolean("isEditable", true)
                    SellModeConfig.startAIKit(kitName, bundle)
                }
            }
        }
    }

    /**
     * Clears the richnote anchors only when the cloud-sync switch was reported closed and the
     * note's state is non-zero.
     */
    private fun clearAnchor(activity: Activity, isCloudSyncClose: Boolean, noteState: Int) {
        if (isCloudSyncClose) {
            if (noteState != 0) {
                AnchorManager(activity).clearAnchors("richnote")
            }
        }
    }

    /**
     * Called from verifyDataForRecycle when the edit left the note empty. Rather than keeping the
     * empty version, mRichData reverts to the original title, content and attachments, with
     * recycleTime set to now, so the next save stores the original with a recycle time. Entries
     * naming the original's attachment ids are filtered out of mDeletedAttachmentList, so those
     * files are not queued for deletion. The passed richData's subAttachments and webItems lists
     * are cleared and refilled in place before being reused in the copy.
     */
    private fun doDataRecycle(richData: RichData) {
        NoteLoggers.untitledLogger.log(Log.INFO, "NoteViewRichEditViewModel", "doDataRecycle")
        val originalRichData = mOriginalRichData
        if (originalRichData != null) {
            deleteAllContent = true
            originalRichData.metadata.recycleTime = System.currentTimeMillis()
            for (webItem in originalRichData.webItems) {
                if (webItem.type == 2) {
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
            val contentCount = originalRichData.getContentCount()
            mRichData?.contentCharCount = contentCount
        }
    }

    /**
     * Deletes the note's files on the IO dispatcher so callers on the main thread are not blocked.
     */
    private suspend fun deletedFile(attachmentId: String) {
        withContext(Dispatchers.IO) {
            deleteNoteFiles(attachmentId)
        }
    }

    /**
     * Folder lookup moved onto the IO dispatcher.
     */
    private suspend fun findFolder(folderGuid: String): Folder? {
        return withContext(Dispatchers.IO) {
            findFolderByGuid(folderGuid)
        }
    }

    /**
     * Shows the encrypted-notebook toast, then finishes the activity.
     */
    private fun finishWithEncryptedNote(activity: Activity) {
        ToastUtils2.showToastWithRes(activity, 0, R.string.can_view_in_the_encrypt_note_book)
        activity.finish()
    }

    /**
     * With no baseline yet, one is first taken from the current metadata, so the comparison runs
     * against that copy rather than against nothing.
     */
    private fun getNoteChangeState(richNote: RichNote): Int {
        if (mOriginalRichNote == null) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "saveInternal isNoteChanged  mOriginalRichNote==null")
            this.resetOriginalRichNote()
        }
        return changeState(richNote)
    }

    /**
     * Returns the folder's guid and name when the folder still exists. Otherwise it returns the
     * encrypted folder guid if the folder was a deleted encrypted one, else a fixed fallback guid;
     * both of these come with an empty name.
     */
    private suspend fun getRecoverFolderGuid(folderGuid: String): Pair<String, String> {
        val folder = findFolder(folderGuid)
        val isEncrypted = DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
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

    /**
     * Builds the in-memory empty note for a create screen, seeds it from the intent, and makes
     * sure a database row exists for its id.
     */
    fun handleEmptyRichNote(activity: Activity, intent: Intent, mGUID: String?, folderGuid: String) {
        // Starts with one empty text item. The sources are applied in order: call info, OCR,
        // external record, then shared text. Each later source clears the list and replaces it, so
        // shared text wins over OCR, and OCR drops the call info. Only call info is inserted in
        // front instead of replacing.
        val richItemList: MutableList<Data> = mutableListOf(Data.emptyInstance())
        var title: Data = Data.emptyInstance()

        // 处理通话信息
        val callPhoneNoRichData: Data? = resolveCallPhoneInfoIfNeeded(intent)
        if (callPhoneNoRichData != null) {
            richItemList.add(0, callPhoneNoRichData)
        }
        //OCR处理
        val ocrItem: Data? = resolveOcrContentIfNeeded(intent)
        if (ocrItem != null) {
            richItemList.clear()
            richItemList.add(ocrItem)
            val start = ocrItem.text?.length ?: 0
            val end = ocrItem.text?.length ?: 0
            // Records the end of the inserted text as both start and end, e.g. 5 and 5 for a
            // five-character text.
            focusInfo.updateInfo(1, start, end)
        }
        // 录音内容处理
        val soundRecordData = resolveSoundRecordContentIfNeeded(activity, intent)
        if (soundRecordData != null) {
            // The external source is the only one that also supplies a title.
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

            // A fresh note gets a generated local id. The insert runs on the IO dispatcher without
            // being awaited, so the following steps do not wait for the row.
            val richNote = RichNote(folderGuid = folderGuid)
            this.mGUID = richNote.localId
            viewModelScope.launch(Dispatchers.IO) {
                RichNoteRepository.insert(richNote)
            }
            // items and webItems get separate lists that hold the same Data objects.
            val addDataList: MutableList<Data> = richItemList.toMutableList()
            mRichData = RichData(richNote, title, richItemList, coverPictureAttachment = null, webItems = addDataList)
        } else {
            // Uses the given id and inserts a row only if none exists. That row is built with just
            // the id, while the in-memory note also carries folderGuid.
            val emptyRichNote = RichNote(localId = mGUID, folderGuid = folderGuid)
            viewModelScope.launch(Dispatchers.IO) {
                if (RichNoteRepository.findById(mGUID) == null) {
                    RichNoteRepository.insert(RichNote(localId = mGUID))
                }
            }
            val addDataList: MutableList<Data> = richItemList.toMutableList()
            mRichData = RichData(emptyRichNote, title, richItemList, coverPictureAttachment = null, webItems = addDataList)
        }
        // The skin is applied and the note published before both snapshots are taken from this
        // note, so later saves are compared against it.
        changeSkin(mRichData?.metadata?.skinId)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "handleEmptyRichNote: ${mRichData?.metadata?.rawText?.length}")
        mRichNoteLive.value = this.mRichData
        resetOriginalRichData()
        resetOriginalRichNote()
    }

    /**
     * The quick-note activity resolves the folder on the IO dispatcher and then builds the note on
     * the main thread, so the note appears asynchronously. Other activities build it at once from
     * the note_folder_guid extra. Both paths pass the guid through wrapFolderGuid.
     */
    private fun handleGuid(activity: Activity, intent: Intent, mGUID: String?, createNewQuick: Boolean = false) {
        if (activity is QuickNoteViewRichEditActivity) {
            if (createNewQuick) {
                // With isNewNoteModified false, the next saveInternal inserts the note instead of
                // updating it.
                isNewNoteModified.value = false
            }
            val application = activity.getApplication()
            var folderName: String = application.getString(R.string.quick_note)
            CoroutineScope(Dispatchers.IO).launch {
                val folderGuid = IntentParamsUtil.getStringExtra(intent, "note_folder_guid", "00000000_0000_0000_0000_000000000000")!!
                val pair = getRecoverFolderGuid(folderGuid)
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

    /**
     * Reads and clears every webItem's pageResultChanged flag. The loop visits all items, so no
     * flag survives. It returns true if any flag was set, so an immediate second call returns
     * false. updatePageResult is what sets the flags.
     */
    private fun hasPageResultChanged(): Boolean {
        var z = false
        var z2 = false
        for (da in mRichData?.webItems ?: emptyList()) {
            if (da.pageResultChanged) {
                da.pageResultChanged = false
                z = true
            }
            z2 = z
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "hasPageResultChanged: $z2")
        return z2
    }

    /**
     * Folder or pin-time differences against the baseline; isMetadataChanged combines this with
     * isPropertiesChanged.
     */
    private fun isFolderOrTopChanged(richNote: RichNote): Boolean {
        val isFolderChanged = mOriginalRichNote?.folderGuid != richNote.folderGuid
        val isTopChanged = mOriginalRichNote?.topTime != richNote.topTime
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "[isExtraChanged], isFolderChanged: $isFolderChanged,isTopChanged: $isTopChanged")
        return isFolderChanged || isTopChanged
    }

    private fun isPropertiesChanged(richNote: RichNote): Boolean {
        val isSkinChanged = mOriginalRichNote?.skinId != richNote.skinId
        val isAlarmChanged = mOriginalRichNote?.alarmTime != richNote.alarmTime
        val isRecycleTimeChanged = mOriginalRichNote?.recycleTime != richNote.recycleTime
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "[isMetadataChanged], isSkinChanged: $isSkinChanged, isAlarmChanged: $isAlarmChanged, isRecyclerTimeChanged: $isRecycleTimeChanged ")
        return isSkinChanged || isAlarmChanged || isRecycleTimeChanged
    }

    /**
     * Gives the same bits that changeState uses for its metadata tier: 4 skin, 8 alarm, 16 recycle
     * time. Example: skin and recycle time changed give 20.
     */
    private fun isPropertiesChanged2(richNote: RichNote): Int {
        val isSkinChanged = mOriginalRichNote?.skinId != richNote.skinId
        val isAlarmChanged = mOriginalRichNote?.alarmTime != richNote.alarmTime
        val isRecycleTimeChanged = mOriginalRichNote?.recycleTime != richNote.recycleTime
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "NoteViewRichEditViewModel", "[isMetadataChanged], isSkinChanged: $isSkinChanged, isAlarmChanged: $isAlarmChanged, isRecyclerTimeChanged: $isRecycleTimeChanged ")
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

    /**
     * Check for web item change.
     */
    private fun isWebItemsChanged(): Boolean {
        // Compared as sets, so reordering items alone does not count and duplicates collapse. If
        // only one side is missing, its null set differs from the other and counts as a change.
        val originalWebItems = mOriginalRichData?.webItems?.toSet()
        val newWebItems = mRichData?.webItems?.toSet()
        val result = originalWebItems != newWebItems
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isWebItemsChanged: $result")
        return result
    }

    /**
     * Notifies three provider URIs and the card data provider. Only a newly created note started
     * from specify_notebook_2x1 also sends a notify URI carrying that widget's instanceId; every
     * other case just logs an error line.
     */
    private fun notifyDataChanged() {
        //通知内容改变
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI,
            null)
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW,
            null)
        NotesRpkCardDataProvider.notifyCardDataChange(MyApplication.appContext)
        val startFrom = IntentParamsUtil.getStringExtra(mIntent, "start_from")
        if(mIsCreateNote && "specify_notebook_2x1" == startFrom){
            // 从指定笔记本 widget 新建笔记时，通知卡片创建成功
            val mInstanceId = IntentParamsUtil.getStringExtra(mIntent, "instanceId")!!
            val context = MyApplication.appContext
            if (context != null) {
                val uri = Uri.parse(
                    "content://"
                            + NotesRpkCardDataProvider.getAuthority(context)
                            + "/notify"
                )
                    .buildUpon()
                    .appendQueryParameter("instanceId", mInstanceId)
                    .build()
                NoteLoggers.untitledLogger.log(
                    3,
                    "NotesRpkCardDataProvider",
                    "notifyRpkCreateNoteSuccess: $mInstanceId"
                )
                context.contentResolver.notifyChange(uri, null)
            }
        } else {
            NoteLoggers.untitledLogger.e(
                TAG,
                "fail to notifyRpkCreateNoteSuccess, startFrom = $startFrom"
            )
        }
    }

    /**
     * 当编辑已拖入桌面的widget中的note内容后，需要通过其guid更新到对应的widget
     */
    private fun notifyExistWidget(ctx: Context, localId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            WidgetUtils.sendNoteDataChangedBroadcast(ctx, localId)
        }
    }

    /**
     * Does nothing without a context.
     */
    private fun notifyNoteWidget(
        ctx: Context?,
        isAddWidget: Boolean,
        richNoteWithAttachments: RichNoteWithAttachments
    ) {
        if (ctx == null) {
            return
        }
        // A non-zero note_widget_id means the editor serves that widget. The widget is pointed at
        // this note and the extra is removed, so later saves in the same screen do not repeat the
        // rebinding or the toast.
        val widgetId = IntentParamsUtil.getIntExtra(mIntent, "note_widget_id", 0)
        if (widgetId != 0) {
            // 通知note Id变更
            mIntent?.removeExtra("note_widget_id")
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "notify widgetId : $widgetId , guid : ${richNoteWithAttachments.richNote.localId}"
            )
            NoteWidgetInfoMap.getInstance(ctx)
                .replaceGuid(widgetId, richNoteWithAttachments.richNote.localId)
            // 通知改变
            WidgetUtils.sendNoteDataChangedBroadcast(
                ctx, richNoteWithAttachments.richNote.localId
            )

            // 如果是添加新widget
            if (isAddWidget) {
                Toast.makeText(
                    ctx,
                    R.string.rich_note_widget_added_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            // Without a widget id, adding a widget stores the note as pending and calls
            // WidgetUtils.addWidget; the pending note is cleared if that returns false. Otherwise
            // widgets already showing this note are refreshed.
            if (isAddWidget) {
                NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(
                    richNoteWithAttachments
                )
                val ok = WidgetUtils.addWidget(ctx, WidgetUtils.getNoteWidgetCompentName())
                if (!ok) {
                    NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
                }
            } else {
                notifyExistWidget(ctx, richNoteWithAttachments.richNote.localId)
            }
        }
    }

    /** Tells the note list, and the widgets and cards that read the provider, that the notes changed. */
    private fun dispatchNoteListNotifyDataChanged() {
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW, null)
    }

    /** Tells the cards showing the note that its folder, state or content changed. */
    private fun dispatchConstraintsChanged() {
        refreshCard(MyApplication.appContext, mNote?.richNote?.localId, mNote?.richNote?.folderGuid, true)
    }

    /**
     * delete and recycled send an empty guid. phoneCallId comes from parseIntent and may be null.
     */
    private fun notifyPhoneWithNoteGuid(guid: String) {
        InCallUINoteManager.notifyPhoneWithNoteGuid(
            MyApplication.appContext,
            phoneCallId,
            guid
        )
    }

    /**
     * Sent when a save was requested with fromParent, both after a full save and on saveInternal's
     * early return.
     */
    private fun notifySaveInternalFinished(context: Context) {
        val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * 通知笔记界面进行刷新
     * @param ctx 上下文
     * @param note 已经更新的笔记
     * @param logKey 日志标记
     * @param twoPane 是否为双栏
     */
    private fun notifySaveNoteComplete(
        ctx: Context?,
        note: RichNoteWithAttachments?,
        logKey: String,
        twoPane: Boolean
    ) {
        // 仅单栏且轻量OS时，通过广播传递笔记内容
        if (!twoPane && ConfigUtils.isLightOS()) {
            // The note is sent as a NoteBinder in the extras, together with the logKey and a
            // startTime from elapsedRealtime. Nothing is sent when the context or the note is
            // null.
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "$logKey notifySaveNoteComplete ${ctx == null} ${note == null}"
            )
            if (ctx != null && note != null) {
                val intent = Intent("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER")
                intent.putExtra("logKey", logKey)
                intent.putExtra("startTime", SystemClock.elapsedRealtime())
                // 传递内容
                val bundle = Bundle()
                bundle.putBinder("note", NoteBinder(note))
                intent.putExtras(bundle)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "no need refresh; $twoPane")
        }
    }

    private fun onEntityChanged(fragment: WVNoteViewEditFragment, entities: Entities?) {
        runCatching {
            val guid = mGUID ?: return
            val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(entities).toString()
            RichNoteRepository.updateSpeechLogEntity(guid, json)
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "speechLogInfo is null ${mRichData?.speechLogInfo == null} entities size ${entities?.entities?.size}"
            )
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "onEntityChanged fail $it")
        }
    }

    // 统计html中表格的数量
    private fun parseTableCount(html: String?): Int {
        // Counts occurrences of "<table"; null counts as 0. Example: HTML with two tables gives 2.
        if (html == null) {
            return 0
        }
        return Regex("<table").findAll(html).count()
    }

    /**
     * Called after a valid save of a note with a recycle time. The metadata is kept, but its texts
     * and titles are emptied and the items replaced with one empty text item. isNewNoteModified
     * goes back to false, so the next save inserts. With no data at all, a new note with a fixed
     * folder guid and a new local id is created in memory only; the launched coroutine only logs.
     */
    private fun resetData() {
        isNewNoteModified.value = false
        val richNote = if (mRichData != null) {
            mRichData!!.metadata.copy().apply {
                rawText = ""
                text = ""
                title = ""
                rawTitle = ""
            }
        } else {
            RichNote(folderGuid = "00000000_0000_0000_0000_000000000001").also {
                mGUID = it.localId
                viewModelScope.launch(Dispatchers.IO) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetData new note ${it.localId}")
                }
            }
        }
        val items = mutableListOf(Data.emptyInstance())
        mRichData = RichData(richNote, Data.emptyInstance(), items, coverPictureAttachment = null)
    }

    private fun resolveEmptyRichNote(
        activity: Activity,
        intent: Intent,
        mLoaclId: String?,
        createNewQuick: Boolean = false
    ) {
        handleGuid(activity, intent, mLoaclId, createNewQuick)
    }

    /**
     * Appends a line break to the shared text. Missing or empty text gives null.
     */
    private fun resolveGlobalMenuIfNeeded(intent: Intent): Data? {
        val menuContent = getGlobalMenuContent(intent)
        return if (menuContent.isNotEmpty()) {
            Data(0, SpannableStringBuilder("$menuContent\n"))
        } else null
    }

    /**
     * Null when the OCR result is missing or empty.
     */
    private fun resolveOcrContentIfNeeded(intent: Intent): Data? {
        val ocrResult = OcrScannerManager.getOcrContent(intent)
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "init intent data ocrResult"
        )
        return if (!TextUtils.isEmpty(ocrResult)) {
            Data(0, SpannableStringBuilder(ocrResult))
        } else null
    }

    /**
     * Emits in a new coroutine on the main dispatcher, so the new value becomes visible only after
     * that coroutine runs, not when this call returns.
     */
    fun setGetHtmlValue(value: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            getHtmlIng.emit(value)
        }
    }

    private fun updateEncrypt(lifecycleScope: LifecycleCoroutineScope?, isDecrypt: Boolean) {
        lifecycleScope?.launch(Dispatchers.IO) {
        }
    }

    /**
     * Maps one fixed folder guid to another and passes any other guid through. saveInternal
     * applies the same mapping to the note before writing.
     */
    private fun wrapFolderGuid(guid: String): String {
        return if (guid == "10000000_0000_0000_0000_000000000000") "00000000_0000_0000_0000_000000000000" else guid
    }

    /**
     * Needs mRichData to be set, since !! throws otherwise. The converted note is stored as the
     * one pending addition to a widget, then the callback runs on the main thread.
     */
    fun addWidgetRichNoteWithAttachments(callback: (() -> Unit)?) {
        viewModelScope.launch {
            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(
                repository.convert(mRichData!!)
            )
            callback?.invoke()
        }
    }

    /**
     * The name is built from the note guid, so a null guid puts "null" into it. clearCache deletes
     * this file and the image file.
     */
    fun cacheDataFile(): File {
        return File(MyApplication.appContext.cacheDir, "paint_data_${mRichData?.noteGuid}.paint")
    }

    fun cacheImageFile(): File {
        val imageAttachmentId = mRichData?.coverPictureAttachment?.attachmentId
        return File(MyApplication.appContext.cacheDir, "paint_image_${mRichData?.noteGuid}.png")
    }

    /**
     * A null or empty id only logs a warning. The id is written into the metadata at once, so a
     * later changeState sees the skin change, while applySkinChange runs afterwards on the IO
     * dispatcher.
     */
    fun changeSkin(skinId: String?, forceChange: Boolean = false, withAnim: Boolean = false, withRichNoteLiveInvoke: Boolean = false) {
        when {
            skinId.isNullOrEmpty() -> {
                NoteLoggers.untitledLogger.w(TAG, "changeSkin error, id is empty!")
                return
            }
            else -> mRichData?.metadata?.apply { this.skinId = skinId }
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                applySkinChange(skinId, forceChange, withAnim, withRichNoteLiveInvoke)
            }
        }
    }

    /**
     * Sends the deferred sync broadcast once, using the flag saveInternal set on a changed save
     * without syncImmediately.
     */
    fun checkNeedSyncNote(context: Context?) {
        if (context != null && saveNoteAndNotSync) {
            saveNoteAndNotSync = false
            CloudSyncTrigger.sendDataChangedBroadcast(context)
        }
    }

    /**
     * Tells block whether there is anything to save. Four cases answer at once on the caller's
     * thread: no data (false), and a paint change, pending attachment deletions or no baseline
     * (true, with a null note). Otherwise the note is converted on the IO dispatcher, and block
     * runs there with the converted note. That path calls changeState, which clears the webItems'
     * pageResultChanged flags.
     */
    fun checkNoteState(paintChange: Boolean, block: (Boolean, RichNoteWithAttachments?) -> Unit) {
        val richNote = mRichData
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
                val retNote = mRichData?.let { repository.convert(it) } ?: return@launch
                val changeState = changeState(retNote.richNote)
                val isChanged =
                    (changeState > 0 || isWebItemsChanged() || !isSavePaintCompleted || isMetadataChanged() || isRichNoteOperated())
                block(isChanged, retNote)
            }
        }
    }

    /**
     * Folds the operation counter into isOperated and resets it to 0. Once true, isOperated stays
     * true until saveInternal clears it at the end. save calls this before saving, so changeState
     * sees the operations made since the last check.
     */
    fun checkOperationState() {
        isOperated = isOperated || isRichNoteOperated()
        NoteLoggers.untitledLogger.d(TAG, "--reset--richNoteOperation --$richNoteOperation $isOperated")
        richNoteOperation = 0
    }

    /**
     * Reports whether the in-memory note may overwrite the database row. It is invalid only when
     * the caller saw a conflict (row missing or newer in the database) and the note's state is
     * non-zero. In that case the database copy, if one exists, goes through reNewRichNote and
     * insertWhenConflict with its recycle time set to now, and false is returned. No data counts
     * as valid.
     */
    @VisibleForTesting
    fun checkValid(isUIChangeWithDB: Boolean, dbRichNoteWithAttachment: RichNoteWithAttachments?): Boolean {
        val richData = mRichData ?: return true
        val recycleState = richData.metadata.state
        val isInvalid = recycleState != 0 && isUIChangeWithDB
        if (isInvalid) {
            if (dbRichNoteWithAttachment != null) {
                viewModelScope.launch(Dispatchers.IO) {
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

    /**
     * Failures to delete either cache file are only logged.
     */
    fun clearCache() {
        Log.i(TAG, "clearCache")
        try {
            cacheImageFile().delete()
            cacheDataFile().delete()
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.d("PaintFragment", "delete quick cache failed: ${e.message}")
        }
    }

    /**
     * Called at the end of notifyAndResetData, so each save drops the stored title and content
     * JSON.
     */
    fun clearTitleAndContentJson() {
        NoteLoggers.untitledLogger.d(TAG, "clearTitleAndContentJson")
        tiptapTitleJson = null
        tiptapContentJson = null
    }

    fun copyRichData(): RichData? =
        mRichData?.halfDeepCopy()

    /**
     * Converts with the second argument of convert set to true; null when there is no data.
     */
    suspend fun covertRichData(): RichNoteWithAttachments? {
        return mRichData?.let {
            repository.convert(it, true)
        }
    }

    /**
     * Removes the last webItem whose card item_id equals attachId; items without a card compare as
     * an empty id. Any error is logged and swallowed.
     */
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

    /**
     * Changes the in-memory note. Decrypting moves it to the uncategorized folder and clears
     * isLocal. Encrypting moves it to the default encrypted folder and marks it local unless
     * private notes sync. The new folder guid is passed to updateCurrentFolderCallback. Without
     * data, only the callback is stored.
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
            if (!ConfigUtils.isNeedToSyncPrivateNote) {
                note.isLocal = true
            }
            note.folderGuid = FolderFactory.getDefaultEncryptedFolderGuid()
            StatisticsUtils.setEventEncryptedNoteEncrypt(0)
        }
        updateCurrentFolderCallback?.invoke(note.folderGuid)
        updateEncrypt(lifecycleScope, isDecrypt)
    }

    /**
     * The text delivered with Intent.EXTRA_PROCESS_TEXT, as from a text-selection menu; an empty
     * string when it is absent.
     */
    fun getGlobalMenuContent(intent: Intent): String {
        return intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT) ?: ""
    }

    /**
     * A type-0 attachment with no md5 but a non-empty url is (re)added, replacing any entry with
     * the same id. Any other attachment already in the list is swapped for the newer object,
     * moving it to the end. Example: an entry that has since gained an md5 stays listed, but as
     * the new object.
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

            val exist = unLoadPicAttachments.firstOrNull { item.attachmentId == it.attachmentId }
            if (exist != null) {
                unLoadPicAttachments.remove(exist)
                unLoadPicAttachments.add(item)
            }
        }
    }

    /**
     * Order: the speech audio item first, then voice items, then identified voice items.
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
     * Runs on the main dispatcher in GlobalScope, so it finishes even if the screen goes away. The
     * variable named isOpen holds isCloudSyncSwitchClose. When it is true, the row is deleted
     * physically. Otherwise the note is marked deleted, its attachments are deleted and a sync
     * broadcast is sent.
     */
    fun deleted(activity: Activity, deletedCallBack:((String)->Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            val note = mRichData?.metadata ?: return@launch
            val isOpen = NoteSyncProcess.isCloudSyncSwitchClose(activity)
            if (isOpen) {
                // delete directly
                val result = repository.physicallyDeleted(note.localId)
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

            // Runs on both paths after the database work: files, anchors, alarms, the phone note
            // link and widgets are handled before the callback receives the id.
            deletedFile(note.localId)
            clearAnchor(activity, isOpen, note.state)
            AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
            notifyPhoneWithNoteGuid("")
            notifyExistWidget(activity, note.localId)
            deletedCallBack?.invoke(note.localId)
        }
    }

    /**
     * Read-only view of getHtmlIng for observers.
     */
    val exeGetHtmlIng: StateFlow<Int>
        get() = getHtmlIng

    /**
     * A screen opened from a widget starts MainActivity before finishing.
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
     * Null rather than an empty set when nothing is pending. Otherwise it is a new set, so
     * duplicates collapse and later list changes do not affect it.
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
     * Suspends until HtmlResumeCallback resumes the continuation with the editor's HTML ("" when
     * it gives none). If the coroutine is cancelled, HtmlCancelHandler is invoked.
     */
    suspend fun getAllHTML(bridge: NoteWebViewBridge): String {
        return suspendCancellableCoroutine { continuation ->
            bridge.getHtml { HtmlResumeCallback(continuation)(it ?: "") }
            continuation.invokeOnCancellation( HtmlCancelHandler )
        }
    }

    // 1: 获取html成功 0: 获取html中 -1: 获取html失败
    private var getHtmlValue = 1

    /**
     * True for any non-zero state. It may first take a baseline, and it clears the
     * pageResultChanged flags through changeState.
     */
    @VisibleForTesting
    fun isNoteChanged(richNote: RichNote): Boolean = getNoteChangeState(richNote) > 0

    /**
     * If the file cannot be decoded, BitmapFactory leaves outWidth and outHeight at -1, and those
     * are returned.
     */
    fun getPictureSize(filePath: String?): Picture? {
        if (!filePath.isNullOrEmpty() && androidx.constraintlayout.core.PathCheck.exists(filePath)) {
            // 只解析图片边界, 不加载像素
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            return Picture(options.outWidth, options.outHeight)
        }
        return null
    }

    /**
     * Returns false at once when the entity list is empty. Otherwise, entities of the matching
     * type that have no schedule time are moved out of the shared list into a local one. Iterating
     * from the end keeps the remaining indices valid while removing: with matches at 0 and 2,
     * index 2 goes first, so 0 still points at its entry.
     */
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

    /**
     * Covers skin, alarm, recycle time, folder and top time only, not content. False when there is
     * no data.
     */
    fun isMetadataChanged(): Boolean {
        return mRichData?.metadata?.let { metadata ->
            isPropertiesChanged(metadata) || isFolderOrTopChanged(metadata)
        } ?: false
    }

    /**
     * Each attachment that made it into the saved note is removed from the pending-deletion list
     * by its absolute path, so only entries stored in that form are affected.
     */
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
        // A screen opens in view mode by default when the intent yields a note or carries a guid.
        // Extra content (OCR, extra_content or shared text) still forces creation. Example: a guid
        // plus OCR content is a create. As side effects, createVoice follows extra_content, and
        // parserNoteForIntent sets the baseline.
        val hasNote = parserNoteForIntent(intent) != null
        val hasGuid = intent.hasExtra("guid")
        val isView = IntentParamsUtil.getBooleanExtra(intent, "view", hasNote || hasGuid)
        val hasOcrContent = OcrScannerManager.hasOcrContent(intent)
        val hasExtraContent = IntentParamsUtil.containsKey(intent, "extra_content")
        val global = getGlobalMenuContent(intent).isNotEmpty()
        val hasContent = hasOcrContent || hasExtraContent || global
        createVoice = hasExtraContent
        mIsCreateNote = !isView || hasContent
        if (mIsCreateNote) {
            DataStatisticsHelper.noteUserOps(tag, "01010201", "")
        }
        return mIsCreateNote
    }

    /**
     * The lookups run under runBlocking, so the calling thread waits for them. A note found by id
     * is accepted only if it has a non-empty local id. Any parsed note also becomes the change
     * baseline in mOriginalRichNote.
     */
    fun parserNoteForIntent(intent: Intent): RichNoteWithAttachments? {
        // A note handed over whole (createIntent's "note" extra) is read first; else the lookups below.
        if (intent.extras?.containsKey("note") == true) {
            return parserNoteFromNoteExtra(intent)
        }
        var note: RichNoteWithAttachments?
        val noteId = IntentParamsUtil.getLongExtra(intent, "noteId", -1L)
        // -1 is the "no noteId" sentinel. The lookup order is noteId, then "guid", then
        // "widget_guid", then the parcelled "data" note.
        // The lookups run on the IO dispatcher: Room refuses queries on the main thread, where the editor parses its intent.
        if (-1L != noteId) {
            note = runBlocking(Dispatchers.IO) { RichNoteRepository.findById(noteId.toString()) }
        } else {
            val guidTemp = intent.getStringExtra("guid")
            val guid = if (TextUtils.isEmpty(guidTemp)) intent.getStringExtra("widget_guid") else guidTemp
            val found = guid?.let { runBlocking(Dispatchers.IO) { RichNoteRepository.findById(it) ?: RichNoteRepository.queryByGlobalId(it) } }
            if (!TextUtils.isEmpty(found?.richNote?.localId)) {
                note = found
            } else {
                // Only this branch marks the screen as opened from a widget.
                note = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    isFromWidget = true
                    intent.getParcelableExtra("data", RichNoteWithAttachments::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra("data")
                }
                // "data" stays on the intent, so parsing the same intent again finds the
                // parcelled note.
            }
        }
        return note?.also {
            //跨进程传数据注意要克隆一份对象，避免写时复制影响性能
            mOriginalRichNote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                it.richNote.newInstance() else it.richNote
            NoteLoggers.untitledLogger.d(
                tag,
                "parserNoteForIntent noteId=$noteId, guid=${it.richNote.localId}, originalRichNoteSize=${mOriginalRichNote?.rawText?.length}"
            )
        }
    }

    /**
     * Ignored for create intents and while a save is running. Otherwise the intent is re-parsed,
     * mGUID follows the parsed note, and the rest runs in notifyNoteDataChangedBlock.
     */
    fun notifyNoteDataChanged(intent: Intent, updateCurrentFolderCallback: (() -> Unit)?) {
        if (isCreateNote(intent)) {
            //第一次打开可以直接保存
            return
        }
        if (isInSaving) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "notifyNoteDataChanged saving data, return")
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
        // Marks a read in progress (0). The bridge callback marks it done (1) before parsing the
        // JSON. A result with neither text nor htmlData is still returned, but its error fields
        // are reported. A thrown exception resumes the caller with it and sets -1. Cancellation
        // also sets -1, which keeps getRichDataByHtmlAnyway callbacks waiting.
        return suspendCancellableCoroutine { continuation ->
            setGetHtmlValue(0)
            try {
                bridge.getContentJson { rtn ->
                    setGetHtmlValue(1)
                    val data = Gson().fromJson(rtn, NoteDataInTipTap::class.java)
                    if (data?.text == null && data?.htmlData == null) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWebViewData, data error")
                        val htmlError = Gson().fromJson(rtn, NoteHtmlDataError::class.java)
                        StatisticsUtils.setTextAndHtmlError(htmlError?.bridgeName, htmlError?.errorMessage)
                    }
                    continuation.resume(data)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWebViewData ${e.message}")
                StatisticsUtils.setTextAndHtmlError("getWebViewData", e.message)
                continuation.resumeWithException(e)
                setGetHtmlValue(-1)
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation { // 在协程取消时触发
                setGetHtmlValue(-1)
                NoteLoggers.untitledLogger.log(Log.WARN, tag, "getWebViewNoteData canceled")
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
        // Same flow as getWebViewData, but the bridge call is posted to the main looper, so the
        // bridge is reached on the main thread whatever dispatcher the caller uses.
        return suspendCancellableCoroutine { continuation ->
            setGetHtmlValue(0)
            Handler(Looper.getMainLooper()).post {
                try {
                    bridge.getContentJson { rtn ->
                        setGetHtmlValue(1)
                        val data = Gson().fromJson(rtn, NoteDataInTipTap::class.java)
                        if (data?.text == null && data?.htmlData == null) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWebViewData, data error")
                            val htmlError = Gson().fromJson(rtn, NoteHtmlDataError::class.java)
                            StatisticsUtils.setTextAndHtmlError(htmlError?.bridgeName, htmlError?.errorMessage)
                        }
                        continuation.resume(data)
                    }
                } catch (e: Exception) {
                    setGetHtmlValue(-1)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWebViewData ${e.message}")
                    StatisticsUtils.setTextAndHtmlError("getWebViewData", e.message)
                    continuation.resumeWithException(e)
                }
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation {
                setGetHtmlValue(-1)
                NoteLoggers.untitledLogger.log(Log.WARN, tag, "getWebViewDataOptimized canceled")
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
        // A null map from the bridge resumes with an empty string.
        return suspendCancellableCoroutine { continuation ->
            bridge.getAttachmentList { attachmentsMap ->
                attachmentsMap?.let {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWebViewAttachments result")
                    continuation.resume(attachmentsMap)
                } ?: continuation.resume("")
            }
            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation { // 在协程取消时触发
                NoteLoggers.untitledLogger.log(Log.WARN, tag, "getWebViewAttachments canceled")
            }
        }
    }

    /**
     * Resumes with whatever text the bridge passes for its visible range.
     */
    suspend fun getSelectText(bridge: NoteWebViewBridge): String {
        return suspendCancellableCoroutine { continuation ->
            bridge.getVisibleRange {
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "getWVSelectText result")
                continuation.resume(it)
            }

            // 如果协程被取消，触发取消时的处理
            continuation.invokeOnCancellation {
                NoteLoggers.untitledLogger.log(Log.WARN, tag, "getWVSelectText canceled")
            }
        }
    }

    fun removedRecordIdsClear() {
        removedRecordIds?.clear()
    }

    /**
     * The recovery runs on the IO dispatcher without being awaited. The observer is attached at
     * once and removes itself on its first emission; only a non-null value triggers the card and
     * note-list notifications.
     */
    fun restoreNote(noteId: Long?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "restoreNote enter")
        // A null noteId returns before anything is recovered or cleared.
        val guid = noteId?.toString() ?: return
        viewModelScope.launch(Dispatchers.IO) { RichNoteRepository.recover(mutableSetOf(guid), System.currentTimeMillis()) }
        tiptapTitleJson = null
        richNoteObservable.observeForever(object : Observer<RichNoteWithAttachments?> {
            override fun onChanged(value: RichNoteWithAttachments?) {
                richNoteObservable.removeObserver(this)
                value ?: return
                dispatchConstraintsChanged()
                dispatchNoteListNotifyDataChanged()
                NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "restoreNote onChanged, mNote data=${mNote === null}, inner noteGuid=${value.richNote.localId}, version=${value.richNote.version}, appVersion=${value.richNote.sysVersion}")
            }
        })
    }

    /**
     * Runs after a valid save, in order: alarms, phone note link, widget, provider and card
     * notifications. Then new snapshots are taken, so the next save compares against what was just
     * stored. The save-complete broadcast follows, and the stored TipTap JSON is cleared last.
     */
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
        resetOriginalRichData()
        resetOriginalRichNote()
        notifySaveNoteComplete(ctx, richNote.localId, richNote.extra?.featureList, isFromEdit, twoPane)
        clearTitleAndContentJson()
    }

    /**
     * Only values above 0 count; both 0 and -1 mean not operated.
     */
    fun isRichNoteOperated(): Boolean {
        return richNoteOperation > 0
    }

    /**
     * Deep copy of the whole data, as used by isWebItemsChanged and verifyDataForRecycle.
     */
    fun resetOriginalRichData() {
        mOriginalRichData = mRichData?.deepCopy()
    }

    /**
     * Copies only the metadata, which is what changeState compares against; nothing happens when
     * there is no data.
     */
    fun resetOriginalRichNote() {
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "resetOriginalRichNote")
        mRichData?.metadata?.let {
            mOriginalRichNote = it.copy()
        }
    }

    /**
     * On the IO dispatcher, the parsed note becomes both the baseline and mNote. An encrypted note
     * sets isEncrypt, which is not cleared for an unencrypted one. The folder callback is launched
     * in the caller's scope. NotifyNoteDataChangedAction runs on the main thread only when the
     * note's id equals the baseline's id. Cards and the note list are notified last.
     */
    private suspend fun notifyNoteDataChangedBlock(parserNoteRet: RichNoteWithAttachments, scope: CoroutineScope, updateCurrentFolderCallback: (() -> Unit)?) {
        withContext(Dispatchers.IO) {
            //跨进程传数据注意要克隆一份对象，避免写时复制影响性能
            mOriginalRichNote = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                parserNoteRet.richNote.newInstance() else parserNoteRet.richNote
            mNote = parserNoteRet
            NoteLoggers.untitledLogger.d(
                tag,
                "notifyNoteDataChangedBlock, inner noteGuid=${mNote?.richNote?.localId}, version=${mNote?.richNote?.version}, " +
                        "appVersion=${mNote?.richNote?.sysVersion}"
            )
            if (mNote?.richNote?.encrypted == RichNote.ENCRYPTED) {
                isEncrypt = true
            }
            withContext(Dispatchers.Default) {
                scope.launch {
                    updateCurrentFolderCallback?.invoke()
                }
                mNote?.let {
                    if (it.richNote.localId == mOriginalRichNote!!.localId) {
                        it.richNote.version = it.richNote.version
                        withContext(Dispatchers.Main) { NotifyNoteDataChangedAction(it, this@NoteViewRichEditViewModel, null)() }
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, tag, "notifyNoteDataChangedBlock inner mNote=${mNote}, existMNote=${mNote !== null}")
            dispatchConstraintsChanged()
            dispatchNoteListNotifyDataChanged()
        }
    }

    /**
     * mIntent must be set first because later steps read it. Widget origin comes from either an
     * int open_type of 1 or the string OPEN_TYPE_WIDGET.
     */
    fun parseIntent(
        intent: Intent,
        activity: Activity,
        localIdFromSavedState: String?,
        createNewQuick: Boolean = false,
        canOpenEncryptedNote: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        mIntent = intent
        if (intent.action == "action.nearme.note.textnote.voice") {
            isVoiceInput = true
            fromOutsideVoice = true
        }

        isFromWidget = IntentParamsUtil.getIntExtra(
            intent,
            "open_type",
            0
        ) == 1
        if (!isFromWidget) {
            val changeWidgetInfo = IntentParamsUtil.getStringExtra(
                intent,
                "open_type",
                ""
            )
            isFromWidget = TextUtils.equals(
                "OPEN_TYPE_WIDGET",
                changeWidgetInfo
            )
        }

        if (isFromWidget) {
            StatisticsUtils.setEventNoteWidgetToNoteViewEditActivity(MyApplication.appContext)
            // Removing the extra keeps a second parse of the same intent from counting the widget
            // again.
            intent.removeExtra("open_type")
        }

        phoneCallId = InCallUINoteManager.parsePhoneCallId(intent)

        // Quick-note screens drop any previous data, so the empty note is built from scratch.
        if (createNewQuick || activity is QuickNoteViewRichEditActivity) {
            mRichData = null
        }

        // isCreateNote already runs parserNoteForIntent, so an opened note's baseline is set
        // before resolveRichNote parses the intent again.
        if (isCreateNote(intent) || createNewQuick) {
            resolveEmptyRichNote(activity, intent, localIdFromSavedState, createNewQuick)
        } else {
            resolveRichNote(activity, intent, localIdFromSavedState, canOpenEncryptedNote, callback)
            if (!phoneCallId.isNullOrEmpty()) {
                StatisticsUtils.setEventNotifyNoteFromPhone(MyApplication.appContext)
            }
        }
    }

    /**
     * Accepts the note as a direct Parcelable, or as a NoteBinder unwrapped through getBitMap,
     * where an error gives null. Anything else falls back to reading the note extra as a
     * Parcelable. An IBinder that is not a NoteBinder gives null.
     */
    private fun parserNoteFromNoteExtra(intent: Intent): RichNoteWithAttachments? {
        val noteExtra = intent.extras?.get("note")
        val note: RichNoteWithAttachments? = if (noteExtra is RichNoteWithAttachments) {
            NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent: Note is a direct Parcelable object.")
            noteExtra
        } else if (noteExtra is IBinder) {
            NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent: Note is a Binder object, attempting to cast.")
            try {
                (noteExtra as? NoteBinder)?.getBitMap()
            } catch (th: Throwable) {
                NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent error from Binder: ${th.message}")
                null
            }
        } else {
            NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel", "parserNoteForIntent: Note is an unknown type, falling back to getParcelableExtra.")
            IntentParamsUtil.getParcelableExtra(intent, "note")
        }
        NoteLoggers.untitledLogger.d(
            "NoteViewRichEditViewModel",
            "note not null:${note != null}"
        )
        return note
    }

    /**
     * runBlocking holds the calling thread until pasteAttachInternal returns.
     */
    fun pasteAttach(context: Context?, attach: PasteAttach): String? {
        return runBlocking {
            pasteAttachInternal(context, attach)
        }
    }

    /**
     * Nothing happens without a guid. After 400 ms the note is reloaded, and block is called on
     * the IO thread with the result, which may be null.
     */
    fun reFindDoodle(block: (richData: RichData?) -> Unit) {
        val guid = mGUID ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Wait briefly before reloading the note from the repository
            delay(400)
            val data = repository.find(guid)
            block.invoke(data)
        }
    }

    /**
     * Re-applies the current skin id; an empty id only logs.
     */
    fun reTriggerSkin() {
        val skinName = mRichData?.metadata?.skinId
        changeSkin(skinName)
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "reTriggerSkin value=${_skinChange.value}")
    }

    /**
     * Clears the recycle time, moves the note to its folder or, if that folder is gone, to the
     * folder getRecoverFolderGuid picks, then saves. checkOperationState runs first so pending
     * operations count in the save.
     */
    fun recoverNote(
        activity: Activity,
        insertProcessing: Boolean,
        twoPane: Boolean,
        recoveCallBack: ((String) -> Unit)?,
        updateCurrentFolderCallback: ((String) -> Unit)?
    ) {
        viewModelScope.launch {
            val mRichNote = mRichData?.metadata ?: return@launch
            mRichNote.recycleTime = 0
            val targetFolderGuid = mRichNote.folderGuid
            val folderPair = getRecoverFolderGuid(targetFolderGuid)
            val folderId = folderPair.first

            // The toast text is computed from the resolved folder and the original folder before
            // the original is overwritten below.
            val toastMessage = RecoverFolderHelper.getToastMessage(folderPair.first, mRichNote.folderGuid)

            mRichNote.folderGuid = folderId
            // 设置文件夹
            updateCurrentFolderCallback?.invoke(folderId)
            checkOperationState()
            saveInternal(
                insertProcessing = insertProcessing,
                twoPane = twoPane
            )
            recoveCallBack?.invoke(mRichNote.localId)

            Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only sets the recycle time in memory and notifies alarms, the phone note link and widgets.
     * After a valid save, saveInternal calls resetData for a note with a non-zero recycle time.
     */
    fun recycled(activity: Activity, recycledCallBack: ((String) -> Unit)?) {
        val mRichNote = mRichData?.metadata ?: return
        val mLocalId = mRichNote.localId
        mRichNote.recycleTime = System.currentTimeMillis()
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)

        // 移入回收站通知电话
        notifyPhoneWithNoteGuid("")

        // 移入回收站更新小部件
        notifyExistWidget(activity, mLocalId)
        recycledCallBack?.invoke(mLocalId)
    }

    /**
     * Bottom margin of the views that stand on the tool panel's bottom edge (its container, the pad
     * paint menu): they keep clear of the system navigation bar.
     */
    fun getTransformBottomMargin(): Int = COUINavigationBarUtil.getNavigationBarHeight(MyApplication.appContext)

    fun resetAndReduceOperation() {
        richNoteOperation = -1
    }

    /**
     * Builds a type-1 item from the call hint message for the phone number in the intent; null
     * when either the number or the message is empty.
     */
    @VisibleForTesting
    fun resolveCallPhoneInfoIfNeeded(intent: Intent): Data? {
        val phoneNumber = InCallUINoteManager.parsePhoneContacts(intent)
        if (!TextUtils.isEmpty(phoneNumber)) {
            val sequence =
                InCallUINoteManager.resolvePhoneCallHintMessage(MyApplication.appContext, phoneNumber, intent)
            if (sequence.isNotEmpty()) {
                return Data(
                    1,
                    SpannableStringBuilder(sequence)
                )
            }
        }
        return null
    }

    //根据guid加载笔记
    fun resolveGuidIfNeeded(
        activity: Activity,
        noteGuid: String,
        canOpenEncryptedNote: Boolean = false,
        notFinish: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        // mGUID is set before the load, so it holds the guid even if the load fails.
        mGUID = noteGuid
        viewModelScope.launch {
            // A null result finishes the screen through finishWithError, except with notFinish on
            // a create screen, which only logs.
            mRichData = repository.findNoDelete(noteGuid) ?: run {
                if (!(notFinish && mIsCreateNote)) {
                    finishWithError(activity)
                } else {
                    NoteLoggers.untitledLogger.error(TAG, "just return")
                }
                return@launch
            }

            // A note in an encrypted folder is not shown. The editor activity with its fragment
            // starts the encryption flow; any other case shows a toast and finishes. Either way
            // the method returns before publishing the note.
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
                        return@launch
                    }
                }
            }

            // The skin is applied and the note published, then snapshots are taken, so later saves
            // compare against the loaded note.
            changeSkin(mRichData?.metadata?.skinId)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resolveGuidIfNeeded: ${mRichData?.metadata?.rawText?.length}")
            mRichNoteLive.value = mRichData

            resetOriginalRichData()
            ThumbFileManager.ensureRichNoteFolderExist(noteGuid)

            resetOriginalRichNote()
            mRichData?.noteGuid?.let { emergencyCallBack?.invoke(it) }

            sPeechLogInfo = mRichData?.speechLogInfo
            // With no speech log, fromJson gets null and returns null, so entities becomes null
            // and null is posted. Parse errors are swallowed.
            runCatching {
                val gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                entities = gson.fromJson(sPeechLogInfo?.entity, Entities::class.java)
                entiesLiveData.postValue(entities)
            }

            isSummaryEdited = mRichData?.isSummaryEdited()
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
        // mNote and mGUID are updated even when the two-pane check below skips the reload during a
        // save.
        mNote = note
        mGUID = note.richNote.localId
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "resolveNoteIfNeed twoPane=$twoPane, isInSaving=$isInSaving"
        )
        if (twoPane && isInSaving) return
        split = IntentParamsUtil.getBooleanExtra(intent, "key_from_split", false)
        viewModelScope.launch {
            resolveNoteIfNeed(twoPane, note, callback)
        }
    }

    //解析笔记--resolveRichNote
    fun resolveRichNote(
        activity: Activity,
        intent: Intent,
        localIdFromSavedState: String? = null,
        canOpenEncryptedNote: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        // A note parsed from the intent takes the create path. Otherwise the guid comes from the
        // intent or, when that is empty, from the saved state, and a missing guid finishes the
        // screen.
        val note = parserNoteForIntent(intent)
        if (note != null) {
            //创建模式
            resolveNoteIfNeed(note = note, intent = intent, callback = callback)
        } else {
            //预览模式
            val guid = IntentParamsUtil.getStringExtra(intent, "guid").let {
                if (it.isNullOrEmpty()) localIdFromSavedState else it
            }
            checkToStartAiKit(activity, intent, guid)
            if (!TextUtils.isEmpty(guid)) {
                resolveGuidIfNeeded(activity, guid!!, canOpenEncryptedNote)
            } else {
                NoteLoggers.untitledLogger.error(TAG, "View mode: note guid is null.")
                finishWithError(activity)
            }
        }
    }

    /**
     * Returns the external title and content as text items, or null when the intent carries no
     * external content. A missing package or content sets a cancelled result and finishes the
     * activity. Execution continues after finish, so the pair is still built and returned.
     */
    @VisibleForTesting
    fun resolveSoundRecordContentIfNeeded(activity: Activity, intent: Intent?): Pair<Data, Data>? {
        if (ExternalCreateNoteManager.hasContent(intent)) {
            val title = ExternalCreateNoteManager.parseTitle(intent)
            val content = ExternalCreateNoteManager.parseContent(intent)
            val packageName = ExternalCreateNoteManager.parsePackage(intent)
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
     * Removes one matching path from the pending-deletion list.
     */
    fun restoreRemovedAttachment(path: String?) {
        if (mDeletedAttachmentList.isNotEmpty() && path != null) {
            mDeletedAttachmentList.remove(path)
        }
    }

    /**
     * Writes mRichData to the database when it differs from the baseline, then handles sync,
     * pending deletions and notifications. It returns the converted note, or null when nothing was
     * eligible to save.
     */
    @VisibleForTesting
    suspend fun saveInternal(
        isCoverDoodleChanged: Boolean = false,
        isAddWidget: Boolean = false,
        fromParent: Boolean = false,
        syncImmediately: Boolean = false,
        noteWithAttachments: RichNoteWithAttachments? = null,
        insertProcessing: Boolean = false,
        isChangeCallback: ((Boolean) -> Unit)? = null,
        isFromEdit: Boolean = false,
        twoPane: Boolean = false
    ): RichNoteWithAttachments? {
        val isEmpty = mRichData.isEmpty()
        val hasTable = mRichData.hasTableTag()
        NoteLoggers.tSaveLogger.log(Log.INFO, TAG, "saveInternal insertProcessing:$insertProcessing" +
                " mRichData.isEmpty:$isEmpty,recycleTime:${mRichData?.recycleTime}")
        // An insert in progress, or a note that is empty and has no table, is not saved. The
        // in-saving flag is cleared, and a parent save is told it finished.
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
        // Without data, only the search index is notified, and null is returned.
        if (orgData == null) {
            NoteLoggers.tSaveLogger.error(TAG, "saveInternal mRichData null")
            NoteSearchManagerWrapper.notifyDataChange(false, false)
            return null
        }
        isInSaving = true
        val richNoteWithAttachments = noteWithAttachments ?: repository.convert(orgData)
        // Same mapping as wrapFolderGuid, applied to the note about to be written.
        if ("10000000_0000_0000_0000_000000000000" == richNoteWithAttachments.richNote.folderGuid) {
            richNoteWithAttachments.richNote.folderGuid = "00000000_0000_0000_0000_000000000000"
        }
        var changedState = getNoteChangeState(richNoteWithAttachments.richNote)
        // A cover doodle change forces the state to 64, overriding whatever getNoteChangeState
        // returned, so the note always counts as changed and passes the ">= 4" checks below. So
        // does a change past the first div, which getNoteChangeState does not compare and
        // checkNoteState counts: pictures added or replaced, or an edited body that differs.
        if (isCoverDoodleChanged || (changedState == 0 && (isWebItemsChanged() ||
                    (isOperated && !areHtmlTextsEqual(mOriginalRichNote?.rawText, richNoteWithAttachments.richNote.rawText))))) {
            changedState = 64
        }
        // The callback learns the result before any database write.
        mNoteChanged = changedState > 0
        isChangeCallback?.invoke(mNoteChanged)
        // An unchanged note is not written, but a widget request, or a note in the encrypted
        // folder, still reaches notifyNoteWidget.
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
            // A conflict means the row is gone or carries a newer timestamp than the loaded note.
            // sysVersion is taken from the database row when one exists.
            val existingNote = repository.getByLocalId(richNoteWithAttachments.richNote.localId)
            richNoteWithAttachments.richNote.sysVersion = existingNote?.richNote?.sysVersion ?: richNoteWithAttachments.richNote.sysVersion
            val isAlreadyDelete = (null == existingNote)
            val isAlreadyChanged = (existingNote != null && existingNote.richNote.timestamp > orgData.metadata.timestamp)
            val isFromSave = (isAlreadyDelete || isAlreadyChanged)
            // Saves requested by a parent skip the conflict check.
            val validSave = if (fromParent) (true) else (checkValid(isFromSave, existingNote))
            NoteLoggers.cloudKitLogger.log(Log.DEBUG,TAG,"saveInternal isAlreadyChanged=" + isAlreadyChanged
            + " isAlreadyDelete=" + isAlreadyDelete + " dbTime=" + existingNote?.richNote?.timestamp + " time=" + orgData.metadata.timestamp)
            CloudKitSyncGuidManager.excludedFolderGuids = listOf(richNoteWithAttachments.richNote.folderGuid)
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "checkValid = " + validSave + ", isAlreadyDelete=" + isAlreadyDelete +
                    ",isAlreadyChanged=" + isAlreadyChanged + ",fromParent=" + fromParent)
            if (validSave) {
                // Only content or metadata changes (state 4 and up) bump updateTime and start a
                // document export. Example: a pin-only change scores 2 and leaves updateTime as it
                // was.
                if (changedState >= 4) {
                    richNoteWithAttachments.richNote.updateTime = System.currentTimeMillis()
                    NoteXmlParser.docExporter?.startExport(
                        context, richNoteWithAttachments.richNote.localId,
                        richNoteWithAttachments.richNote.updateTime
                    )
                }
                // The first save of a new note inserts and then sets isNewNoteModified, so later
                // saves update. An update keeps the database globalId when the in-memory note has
                // none.
                if (mIsCreateNote && !this.isNewNoteModified.value!!) {
                    NoteLoggers.tSaveLogger.log(Log.DEBUG,TAG,"insertBySuspend valid:$validSave")
                    repository.insertBySuspendForDetailPage(richNoteWithAttachments)
                    this.isNewNoteModified.value = true
                    viewModelScope.launch(Dispatchers.IO) {
                        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "insertBySuspend done:${richNoteWithAttachments.richNote.localId}")
                    }
                } else {
                    if (TextUtils.isEmpty(richNoteWithAttachments.richNote.globalId) && !TextUtils.isEmpty(
                            existingNote?.richNote?.globalId
                        )
                    ) {
                        richNoteWithAttachments.richNote.globalId = existingNote?.richNote?.globalId
                    }
                    setNoteChanged(richNoteWithAttachments, changedState)
                }
                NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "saveInternal recycleTime:${orgData.metadata.recycleTime}")
                // A saved note with a recycle time clears the editor content through resetData.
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
                // A save that failed checkValid is still written through setNoteChanged, after the
                // same updateTime and globalId handling but without notifyAndResetData.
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
        // Notes in the encrypted folder are not synced when private notes do not sync.
        var isNeedReturn = false
        if (!ConfigUtils.isNeedToSyncPrivateNote() &&
            FolderInfo.FOLDER_GUID_ENCRYPTED == richNoteWithAttachments.richNote.folderGuid) {
            isNeedReturn = true
        }
        // An immediate save broadcasts the sync unless it came from voice input. A deferred save
        // only sets saveNoteAndNotSync for checkNeedSyncNote.
        if (syncImmediately && hasUpdateToDb && !isNeedReturn && !isVoiceInput) {
            CloudSyncTrigger.sendDataChangedBroadcast(context)
            saveNoteAndNotSync = false
        } else if (!syncImmediately && hasUpdateToDb && !isNeedReturn) {
            saveNoteAndNotSync = true
        }
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "keep before--putStringSet--" + getDeleteAttachment())
        // Attachments present in the saved note leave the pending-deletion list before the
        // remaining set, or null, is stored in preferences.
        keepSavedAttachments(richNoteWithAttachments.attachments)
        NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "--putStringSet--${getDeleteAttachment()}")
        PrefUtils.putStringSet(context, "key_rich_note_deleted_picture", getDeleteAttachment())
        if (fromParent) {
            notifySaveInternalFinished(context)
        }
        // Clearing isOperated means the next save reports content changes only after new
        // operations.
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
        if (orgData == null) {
            NoteLoggers.tSaveLogger.error(TAG, "saveInternal mRichData null")
        }
        NoteSearchManagerWrapper.notifyDataChange(false, false)
        return richNoteWithAttachments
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
        // isInSaving is set and operations are folded in before the save coroutine starts, so
        // reloads that check the flag are skipped from this point on.
        val start = SystemClock.elapsedRealtime()
        StatisticsHelper.setFunctionUseDurStart("3")
        isInSaving = true
        checkOperationState()
        // Runs on the main dispatcher in GlobalScope, so the save completes even if the screen is
        // cleared. The listener and the save-complete broadcast follow saveInternal.
        GlobalScope.launch(Dispatchers.Main) {
            val viewModel = this@NoteViewRichEditViewModel
            val saveNote: RichNoteWithAttachments? = viewModel.saveInternal(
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
            val diff = SystemClock.elapsedRealtime() - start
            NoteLoggers.tSaveLogger.log(Log.DEBUG, TAG, "$logKey save note consumed time $diff")
            this@NoteViewRichEditViewModel.noteSaveListener?.invoke()
            notifySaveNoteComplete(
                MyApplication.appContext,
                note = saveNote,
                logKey = logKey,
                twoPane = twoPane
            )
        }
    }

    /**
     * Resumes with the text the bridge hands to the selectAll callback. Cancellation adds no
     * handling.
     */
    suspend fun selectAndGetAllText(webView: NoteWebViewBridge, csIsSelected: Boolean): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.selectAll { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    /**
     * Resumes with the text the bridge hands back after setMaxLength(-1).
     */
    suspend fun selectAndGetForwardAllText(webView: NoteWebViewBridge): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.setMaxLength(-1) { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    /** Selects the text between the caller's start and end indices and hands it back. */
    suspend fun selectRangeTextAIGC(startIndex: Int, endIndex: Int, webView: NoteWebViewBridge): String? {
        return suspendCancellableCoroutine { continuation ->
            webView.selectRange(startIndex, endIndex) { text ->
                continuation.resume(text)
            }
            continuation.invokeOnCancellation { }
        }
    }

    fun setEmergencyCallBackListener(listener: ((path: String) -> Unit)?) {
        emergencyCallBack = listener
    }

    /**
     * Notifies a parent save, when requested, and clears the in-saving flag.
     */
    fun setIsInSaving(ctx: Context, fromParent: Boolean) {
        if (fromParent) {
            notifySaveInternalFinished(ctx)
        }
        isInSaving = false
    }

    /**
     * Passes updateTimestamp only for states below 64, so content changes (64) are written without
     * it. Non-preset notes in the default encrypted folder, while isEncrypt is set and private
     * notes do not sync, become local if never synced, or get state 2 if synced. All other
     * non-preset notes are updated as they are. Preset notes get isPreset if never synced, or
     * state 2 if synced. Folder cleanup runs on a separate thread.
     */
    suspend fun setNoteChanged(richNoteWithAttachments: RichNoteWithAttachments, noteChangeState: Int) {
        val richNote = richNoteWithAttachments.richNote
        if (!ConfigUtils.isSupportPresetNotes || !PresetNoteUtils.isPresetNote(richNote)) {
            val isLocalEncryption = FolderFactory.isDefaultEncryptedFolder(richNote.folderGuid)
            NoteLoggers.tSaveLogger.log(
                3, "NoteViewRichEditViewModel", "saveInternal, isLocal =" + isLocalEncryption
                        + ",isNeedToSyncPrivateNote=" + ConfigUtils.isNeedToSyncPrivateNote
            )
            if (!ConfigUtils.isNeedToSyncPrivateNote && isEncrypt && isLocalEncryption) {
                if (!richNoteWithAttachments.hasSyncedToCloud()) {
                    NoteLoggers.tSaveLogger.log(
                        3,
                        "NoteViewRichEditViewModel",
                        "setNoteChanged scene3 " + richNote.globalId
                    )
                    richNote.isLocal = true
                    repository.updateForDetailPage(
                        richNoteWithAttachments,
                        updateTimestamp = noteChangeState < 64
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
                        updateTimestamp = noteChangeState < 64
                    )
                }
                Thread { FileUtil.deleteUselessFolder(MyApplication.appContext, richNote) }.start()
            } else {
                NoteLoggers.tSaveLogger.log(
                    3,
                    "NoteViewRichEditViewModel",
                    "setNoteChanged scene5 " + richNote.globalId
                )
                repository.updateForDetailPage(
                    richNoteWithAttachments,
                    updateTimestamp = noteChangeState < 64
                )
            }
        } else {
            if (!richNoteWithAttachments.hasSyncedToCloud()) {
                richNote.isPreset = true
                NoteLoggers.tSaveLogger.log(
                    3,
                    "NoteViewRichEditViewModel",
                    "setNoteChanged scene1 " + richNote.globalId
                )
                repository.updateForDetailPage(
                    richNoteWithAttachments,
                    updateTimestamp = noteChangeState < 64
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
                    updateTimestamp = noteChangeState < 64
                )
            }
            if (isEncrypt) {
                Thread { FileUtil.deleteUselessFolder(MyApplication.appContext, richNote) }.start()
            }
        }
    }

    // 同一文件夹且不是从回收站恢复时显示过渡
    fun shouldShowTransition(): Boolean {
        // True when the folder is unchanged and the note was not restored from the recycle bin in
        // this session. Example: a first recycle time of 5000 with a current one of 0 returns
        // false. A missing first snapshot counts as recycled.
        return TextUtils.equals(mRichData?.metadata?.folderGuid,
            mFirstOriginalRichNote?.folderGuid)
                && !((mFirstOriginalRichNote?.recycleTime ?: 1L) > 0L && (mRichData?.metadata?.recycleTime ?: 0L) == 0L)
    }

    /** 新建或编辑笔记，统计 */
    fun statisticEditOrNewNote(context: Context?, editDuration: Long, isHigherVersion: Boolean,
        noteId: String?) {
        // Runs in GlobalScope on the IO dispatcher; the duration is turned from milliseconds into
        // whole seconds, e.g. 2500 gives 2.
        val applicationContext = context?.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val tableCount = parseTableCount(mRichData?.metadata?.rawText)
            if (!mIsCreateNote) {
                StatisticsUtils.setEventOpenMemo(applicationContext,
                    mNoteChanged,
                    tableCount,
                    editDuration / 1000,
                    isHigherVersion,
                    noteId ?: "")
            } else {
                StatisticsUtils.setEventNewNote(applicationContext,
                    mRichData, tableCount, editDuration / 1000
                )
            }
        }
    }

    /**
     * Splits the raw HTML at "<table" and keeps the pieces containing "<tr>", so every kept piece
     * has at least one row and the division is safe. Columns are the td count divided by rows, in
     * whole numbers. Example: 3 rows and 7 cells give 3 to 2.
     */
    fun statisticEveryTableInfo(context: Context?) {
        val applicationContext = context?.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val regex = Regex("<tr>")
            val regex2 = Regex("<td>")
            val htmlContent = mRichData?.metadata?.rawText?:return@launch
            val rowsPerTable = htmlContent.split("<table")
                .filter { it.contains("<tr>") }
                .map { table ->
                    val rows = regex.findAll(table).count()
                    val rowCols = regex2.findAll(table).count() / rows
                    rows to rowCols
                }
            OplusTrackReporter.trackTableDetail(applicationContext, ArrayList(rowsPerTable))
        }
    }

    /**
     * Passes 0 when there is no data.
     */
    fun statisticSaveFileInfo() {
        ExternalFileStatisticUtils.saveNoteFileCount(mRichData?.countOfAudioVideoAndDoc() ?: 0)
    }

    /** 通过PDF或者Doc共享笔记 统计**/
    fun statisticShareByDoc(context: Context?, noteWebView: NoteWebViewBridge?) {
        // Reads the current content from the web view, which also moves getHtmlIng, and reports
        // its table count; without a bridge nothing is reported.
        noteWebView ?:return
        val applicationContext = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val noteData = getWebViewData(noteWebView)
            val tableCount = parseTableCount(noteData?.htmlData?.content)
            StatisticsUtils.setEventNoteShareByDoc(applicationContext, tableCount)
        }
    }

    fun statisticShareByPdf(context: Context?, noteWebView: NoteWebViewBridge?) {
        noteWebView ?:return
        val applicationContext = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val noteData = getWebViewData(noteWebView)
            val tableCount = parseTableCount(noteData?.htmlData?.content)
            StatisticsUtils.setEventNoteShareByPdf(applicationContext, tableCount)
        }
    }

    /**
     * Reports a share-by-picture event together with the number of tables in the note.
     */
    fun statisticShareByPicture(context: Context?, webViewBridge: NoteWebViewBridge?) {
        // Same flow as the doc and PDF share statistics; the second argument passed is 0.
        if (webViewBridge == null) return
        val appCtx = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val tapData = getWebViewData(webViewBridge)
            val htmlContent = tapData?.htmlData?.content
            val tableCount = parseTableCount(htmlContent)
            StatisticsUtils.setEventShareNoteByPic(appCtx, 0, tableCount)
        }
    }

    fun statisticShareByText(context: Context?, webViewBridge: NoteWebViewBridge?) {
        if (webViewBridge == null) return
        val appCtx = context?.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            val tapData = getWebViewData(webViewBridge)
            val htmlContent = tapData?.htmlData?.content
            val tableCount = parseTableCount(htmlContent)
            StatisticsUtils.setEventShareNoteByText(appCtx, tableCount)
        }
    }

    /**
     * Toggles pinning: an unpinned note (topTime 0) gets the current time, and a pinned one goes
     * back to 0.
     */
    fun topped() {
        mRichData?.metadata?.apply {
            if (topTime == 0L) {
                topTime = System.currentTimeMillis() }
            else {
                topTime = 0
            }
        }
    }

    /**
     * Runs the suspending overload on the IO dispatcher in the given lifecycle scope; a null scope
     * does nothing.
     */
    fun updateNoteEncrypt(
        lifecycleScope: LifecycleCoroutineScope?,
        preFolder: Folder?,
        destInfo: Folder
    ) {
        lifecycleScope?.launch(Dispatchers.IO) {
            this@NoteViewRichEditViewModel.updateNoteEncrypt(preFolder, destInfo)
        }
    }

    /**
     * Applies the card data to the first webItem whose card has the same id and is not yet loaded.
     * It marks pageResultChanged, which makes changeState report a content change, and returns
     * true. An already loaded card is skipped, and errors give false.
     */
    fun updatePageResult(cardAttr: CardAttr): Boolean {
        try {
            val webItems =
                mRichData?.webItems ?: return false
            for (webItem in webItems) {
                if (webItem.card?.contentLoaded != true && webItem.card?.item_id
                        ?: "" == cardAttr.attachId
                ) {
                    webItem.card?.apply {
                        title = cardAttr.title
                        content = cardAttr.content
                        cover = cardAttr.cover
                        contentLoaded = cardAttr.contentLoaded
                        item_id = cardAttr.attachId
                    }
                    webItem.pageResultChanged = true
                    NoteLoggers.untitledLogger.d(TAG, "updatePageResult apply cardAttr to webItem.attachId=${cardAttr.attachId}")
                    return true
                }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.e(TAG, "updatePageResult error=${e.message}")
        }
        return false
    }

    fun updateTitleAndContentDataFromJS(data: NoteDataInTipTap?) {
        preTipTapNoteData = data
    }

    /**
     * Returns true when the note should be recycled rather than saved as edited. A note already
     * carrying a recycle time returns true at once. If both the current and original data are
     * empty, it recycles only when the original had a table and contentHasTable is false. If the
     * note was just emptied, it recycles unless contentHasTable is true; a null contentHasTable
     * counts as no table.
     */
    fun verifyDataForRecycle(contentHasTable: Boolean? = null): Boolean {
        val dataEmpty = mRichData.isEmpty()
        val oriDataEmpty = mOriginalRichData.isEmpty()
        val recycleTime = mRichData?.recycleTime
        val oriHasTable = mOriginalRichData.hasTableTag()
        // 表格预埋到内容 contentHasTable
        Log.i(TAG, "verifyDataForRecycle mRichData.isEmpty:$dataEmpty mOriginalRichData.isEmpty:$oriDataEmpty  recycleTime= $recycleTime contentHasTable=$contentHasTable  mOriginalRichData=${oriHasTable}")
        if (mRichData != null && mRichData!!.recycleTime > 0) {
            return true
        }
        mRichData?.let {
            if (it.isEmpty() && mOriginalRichData.isEmpty()) {
                if (mOriginalRichData.hasTableTag() && contentHasTable == false) {
                    doDataRecycle(it)
                    return true
                } else {
                    Log.i(TAG, "verifyDataForRecycle return")
                    return false
                }
            }
            if (it.isEmpty() && !mOriginalRichData.isEmpty()) {
                if (contentHasTable != true) {
                    doDataRecycle(it)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads from the web view in viewModelScope; without a bridge nothing happens.
     */
    fun updateTitleAndContentDataFromJS(webContainer: NoteWebViewBridge?) {
        if (webContainer == null) return
        viewModelScope.launch{
            preTipTapNoteData = getWebViewData(webContainer)
        }
    }

    /**
     * Used for notes parsed from the intent; create intents are ignored unless isQuickNote is set.
     * Nothing happens when the intent yields no note.
     */
    fun parseIntent(
        intent: Intent,
        twoPane: Boolean = false,
        isQuickNote: Boolean = false,
        callback: (() -> Unit)? = null
    ) {
        if (!isCreateNote(intent) || isQuickNote) {
            parserNoteForIntent(intent)?.apply {
                resolveNoteIfNeed(this, intent, twoPane, callback)
            }
        }
    }

    /**
     * Sends the guid, the feature list as a string ("null" for a null list) and the edit flag,
     * then refreshes the card provider. Only a newly created note also triggers the two-pane
     * refresh.
     */
    @VisibleForTesting
    fun notifySaveNoteComplete(
        context: Context,
        guid: String,
        featureList: List<String>?,
        isFromEdit: Boolean,
        twoPane: Boolean
    ) {
        Intent("oplus.intent.action.SAVE_NOTE_COMPLETE").apply {
            putExtra("noteGuid", guid)
            putExtra("SAVE_NOTE_FEATURE_LIST", featureList.toString())
            putExtra("is_from_edit", isFromEdit)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            val mWidgetProvider = NoteCardWidgetProvider.instance
            mWidgetProvider.postUIToCard(false)
            if (mIsCreateNote) {
                val refreshNotifier = TwoPaneRefreshNotifier(context)
                refreshNotifier.notifyIfNeeded(guid, twoPane, false)
            }
        }
    }
}
