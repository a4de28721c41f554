package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.CurrentPen
import com.nearme.note.util.IntentParamsUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.statistics.OplusTrack
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {

    companion object {
        var mCurrentPaint: Paint? = null

        var mJustCloseOcr = false

        var supportDocScan: Boolean = false

        var supportScanner: Boolean = false

        var isPencilTouch: Boolean = false

        val CONTENT_WIDTH_520_PX: Int = AIAskUtils.dipToPxInt(520)

        var currentPen = CurrentPen(0f, 0f, 0f, "BALLPEN")

        var isFirstOpen = true

        var bubbleTipIsolation = false

        var mScaleDensity = 3f

        var mTodoChecked: Boolean = true

        fun newInstance(twoPane: Boolean = false, note: RichNoteWithAttachments? = null,
                        folderGuid: String? = null, folderName: String? = null,
                        searchList: ArrayList<String>? = null, searchAttachmentId: String? = null,
                        hasOffset: Boolean = false, noteDetailType: Int = 3,
                        playingUUID: String = "", checkPaintType: String = ""
        ): WVNoteViewEditFragment {
            val argument = Bundle()
            argument.putParcelable("note", note)
            argument.putString("note_folder_guid", folderGuid)
            argument.putString("note_folder", folderName)
            argument.putBoolean("twopane", twoPane)
            argument.putStringArrayList("search_text", searchList ?: arrayListOf())
            argument.putString("search_attachment_id", searchAttachmentId)
            argument.putBoolean("hasOffset", hasOffset)
            argument.putInt("NoteDetailType", noteDetailType)
            argument.putString("playing_uuid", playingUUID)
            argument.putString("paint_type", checkPaintType)
            return WVNoteViewEditFragment().apply {
                arguments = argument
            }
        }
    }

    private var saveingNoteAndDoodle = false

    var popToolKit: WVToolKitPopupWindow? = null
    private var summaryController: SummaryControllerInterface? = null


    /**
     * true: 双栏编辑态
     * false: 全屏普通编辑态
     */
    private var twoPane = false

    private var webViewContainer: NoteWebViewBridge? = null

    //是否准备好接受json格式的数据结构
    private val initJsContent = MutableLiveData<Boolean>()
    private var searchList = mutableListOf<String>()

    fun saveNote(
            fromParent: Boolean,
            syncImmediately: Boolean,
            isAddWidget: Boolean,
            noteWithAttachments: RichNoteWithAttachments?,
            isAutoSave: Boolean,
            isFromEdit: Boolean,
            isDoodleChanged: Boolean,
            insertProcessing: Boolean
    ) {
        NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote")
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, "WVNoteViewEditFragment",
            "saveNote debug: twoPane=$twoPane, richDataEmpty=${isEmpty(mViewModel.mRichData)}, " +
                    "isFragmentDestroying=${isFragmentDestroying()}, initJsContent=${initJsContent.value}, " +
                    "isDoodleChanged=$isDoodleChanged, insertProcessing=$insertProcessing"
        )
        val isRetryShowing = summaryController?.getSummaryStateUiHelper()?.isRetryShowing() == true
        val noNeedSave = checkIsDoingSummary()
                || summaryController?.isInSaving() == true
                || isRetryShowing
                || initJsContent.value != true
        // Skipping when no save is needed is overridden by a doodle change, so doodle edits still
        // get saved while a summary is running, while a save is in progress, while retry is
        // showing or before the editor has signalled it is ready for JSON content.
        if (noNeedSave && !isDoodleChanged) {
            NoteLoggers.tSaveLogger.log(Log.WARN, "WVNoteViewEditFragment", "saveNote no save (noNeedSave=$noNeedSave, isDoodleChanged=$isDoodleChanged)")
            return
        }
        // An auto save never writes an empty note, whatever the pane mode.
        if (isEmpty(mViewModel.mRichData) && isAutoSave) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "saveNote isAutoSave but richData is Empty")
            return
        }
        // In full-screen mode an empty note is left unsaved while the fragment is still alive; the
        // saving flag is cleared so a later save is not blocked. Once the fragment is being
        // destroyed, an empty note falls through and is saved.
        if (!twoPane && isEmpty(mViewModel.mRichData) && !isFragmentDestroying()) {
            NoteLoggers.tSaveLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "richData is Empty bug not isFinishing (twoPane=$twoPane, richDataEmpty=true)")
            saveingNoteAndDoodle = false
            return
        }

        // The timestamp and the random action tag are taken on the calling thread before the IO
        // hop, so they mark when the save was requested rather than when the background work
        // starts.
        val savePoint = SystemClock.elapsedRealtime()
        val fromAction = "Note_Save_Refresh_${UUID.randomUUID()}"
        //涂鸦封面参数
        val isCoverPaintEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty()

        // The container is read into a local once, so the IO coroutine keeps that reference even
        // if the field is cleared before the coroutine runs.
        val webView = webViewContainer
        if (webView != null) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "WVNoteViewEditFragment",
                "updateRichData webViewContainer not null, twoPane=$twoPane"
            )
            // This runs on the global scope rather than the fragment's lifecycle scope, so the
            // save is not cancelled when the fragment is destroyed. The destroying path above
            // depends on that.
            GlobalScope.launch(Dispatchers.IO) {
                updateRichData(
                    webViewContainer = webView,
                    isCoverPaintEmpty = isCoverPaintEmpty,
                    entity = null,
                    fromAction = fromAction,
                    savePoint = savePoint,
                    isDoodleChanged = isDoodleChanged,
                    isAddWidget = isAddWidget,
                    fromParent = fromParent,
                    syncImmediately = syncImmediately,
                    noteWithAttachments = noteWithAttachments,
                    insertProcessing = insertProcessing,
                    isFromEdit = isFromEdit,
                )
            }
        } else {
            NoteLoggers.untitledLogger.error(
                "WVNoteViewEditFragment",
                "updateRichData webViewContainer null"
            )
        }
    }

    private var lastScreenshotSaveTime = 0L
    private var ocrSucceseTime = 0L

    /**
     * Handles broadcasts for paint results, screenshots, OCR progress, UI reloads and AI support
     * changes. Unknown actions are ignored.
     */
    inner class LocalReceiver : BroadcastReceiver() {

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "join_edit" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "removeDiffVersionTips")
                    dealViewModelRichData()
                    removeDiffVersion()
                }
                "intent.action_save_new_paint" -> {
                    val hashCode = IntentParamsUtil.getIntExtra(intent, "hash_code", -1)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        "WVNoteViewEditFragment",
                        "${mViewModel.hashCode} onReceive, save paint,hashCode=$hashCode"
                    )
                    // Paint results are broadcast to every open editor. Only the editor whose view
                    // model hash code matches the one in the intent handles the result. A missing
                    // extra gives -1.
                    if (mViewModel.hashCode != hashCode) return
                    externalHelper.handleReceiverPaintResult(intent)
                }
                "oplus.intent.action.SAVE_PICTURE_COMPLETE" -> {
                    val noteGuid = IntentParamsUtil.getStringExtra(intent, "noteGuid", "")
                    val attachId = IntentParamsUtil.getStringExtra(intent, "attachmentId", "")
                    // The attachment id is checked only when the note guid matches.
                    if (noteGuid == mViewModel.mGUID && attachId!!.isNotEmpty()) {
                        webViewContainer?.setFontFamily(attachId, null)
                    }
                }
                "action.baiduinput.share.image" -> {
                    checkInsertBaiduShareImage(intent)
                }
                "com.oplus.screenshot.save" -> {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG, "WVNoteViewEditFragment", "receive ACTION_SCREENSHOT_SAVE ${this@WVNoteViewEditFragment} ${hashCode()} ${popToolKit?.toolkitScreenshotFromQuick}"
                    )
                    // The screenshot flag is always cleared, whether or not this editor consumes
                    // the shot. A shot is consumed only when the flag matches the kind of this
                    // fragment, quick-note or normal, so only one of the two fragments handles it.
                    if (popToolKit == null || popToolKit?.toolkitScreenshotFromQuick != (this@WVNoteViewEditFragment is WVQuickNoteViewEditFragment)) {
                        popToolKit?.toolkitScreenshotFromQuick = null
                        return
                    }
                    popToolKit?.toolkitScreenshotFromQuick = null
                    val time = System.currentTimeMillis()
                    //防抖拦截
                    if (time - lastScreenshotSaveTime < 200L) {
                        return
                    }
                    lastScreenshotSaveTime = time
                    // The screenshot is inserted into the paint only in overlay mode. In other
                    // modes it is consumed without being inserted.
                    if (mViewModel.mCurrentUiMode?.isOverlayMode() == true) {
                        mUiHelper.checkInsertToPaint(this@WVNoteViewEditFragment, intent)
                    }
                }
                "ocr_result" -> {
                    mViewModel.needHideInputWhenOcr.value = false
                    stopOcrAnimation()
                    mJustCloseOcr = true
                    // The flag stays true for 300 ms after OCR closes, then resets on the main
                    // thread. The delayed task is not tied to the fragment lifecycle.
                    Handler(Looper.getMainLooper()).postDelayed({ mJustCloseOcr = false }, 300)
                    mAdapter?.updateFocused(false)
                }
                "ocr_select_str" -> {
                    changeHint(intent.getStringExtra("ocr_string"))
                }
                "ocr_clear_str" -> {
                    clearHint()
                }
                "ocr_success" -> {
                    insertHint(intent.getStringExtra("ocr_string"))
                    stopOcrAnimation()
                    val context = MyApplication.getAppContext()
                    val now = System.currentTimeMillis()
                    // The duration is measured from the time stored by "enter_ocr". If that start
                    // time was reset to 0 by an earlier result, the reported value is the raw
                    // current epoch time instead of a duration.
                    val duration = now - ocrSucceseTime
                    val map = HashMap<String, String>()
                    map["key_ocr_success_time"] = duration.toString()
                    OplusTrack.onCommon(context, "2001032", "event_ocr_success_time", map)
                    // The start time is reset after both success and failure, so each OCR session
                    // reports at most one success time.
                    ocrSucceseTime = 0
                }
                "ocr_failure" -> {
                    val context = MyApplication.getAppContext()
                    OplusTrack.onCommon(context, "2001032", "event_ocr_fail_number", null)
                    ocrSucceseTime = 0
                    stopOcrAnimation()
                }
                "enter_ocr" -> {
                    ocrSucceseTime = System.currentTimeMillis()
                    startOcrAnimation()
                }
                "ACTION_UPDATE_UI" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "ACTION_UPDATE_UI")
                    // The cached editor JSON is cleared before the folder reload so the reload
                    // does not reuse stale content.
                    mViewModel.tiptapContentJson = null
                    reloadCurrentDetailFolder()
                }
                "action_edit_lrc" -> replaceLrcAttachment(intent)
                "com.oplus.note.intent.action.NOTIFY_AI_SUPPORT_STATE" -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "ACTION_NOTIFICATION_AIintent" + intent.extras)
                    // Broadcast receivers run on the main thread anyway; launching in the
                    // lifecycle scope additionally drops the work if the fragment's lifecycle
                    // ends.
                    lifecycleScope.launch(Dispatchers.Main) {
                        onReceiveAiSupportState()
                    }
                }
            }
        }
    }
}
