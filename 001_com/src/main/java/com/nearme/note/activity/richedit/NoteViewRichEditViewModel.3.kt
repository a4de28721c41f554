package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.GsonBuilder
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.appwidget.notewidget.NoteWidgetInfoMap
import com.nearme.note.db.NotesProvider
import com.nearme.note.external.InCallUINoteManager
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R
import com.oplus.note.card.note.NotesRpkCardDataProvider
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class NoteViewRichEditViewModel : ViewModel() {

    companion object {
        const val TAG = "NoteViewRichEditViewModel"
    }

    // liveData
    private val mRichNoteLive: MutableLiveData<RichData> = MutableLiveData()

    internal lateinit var repository: RichNoteRepository

    private var mIsCreateNote: Boolean = false

    private var mRichData: RichData? = null

    // 原始数据，用于判断内容是否被修改
    private var mOriginalRichData: RichData? = null

    // 当前笔记的guid
    private var mGUID: String? = null

    private var mIntent: Intent? = null

    // 电话状态卡片id
    private var phoneCallId: String? = null

    private lateinit var isNewNoteModified: MutableLiveData<Boolean>
    private lateinit var getHtmlIng: MutableStateFlow<Int>

    val richNoteObservable by lazy {
        // Each new RichData value switches the source to the repository's live query for that
        // note's guid, so observers follow the latest note only.
        Transformations.switchMap(mRichNoteLive) { richData ->
            repository.getByLocalIdAsLiveData(richData.noteGuid)
        }
    }

    /**
     * Check for web item change.
     */
    private fun isWebItemsChanged(): Boolean {
        // The items are compared as sets, so a change in order or in duplicate count alone does
        // not count as a change. For example, [a, b] and [b, a, a] compare equal.
        val originalWebItems = mOriginalRichData?.webItems?.toSet()
        val newWebItems = mRichData?.webItems?.toSet()
        val result = originalWebItems != newWebItems
        NoteLoggers.untitledLogger.log(3, TAG, "isWebItemsChanged: $result")
        return result
    }

    private fun notifyDataChanged() {
        //通知内容改变
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI,
            null)
        MyApplication.appContext.contentResolver.notifyChange(NotesProvider.NOTE_DATA_CHANGE_URI_NEW,
            null)
        NotesRpkCardDataProvider.notifyCardDataChange(MyApplication.appContext)
        val startFrom = IntentParamsUtil.getStringExtra(mIntent, "start_from")
        // The widget-success notice goes out only for a newly created note opened from the
        // "specify_notebook_2x1" entry; every other save reaches the else branch and logs an
        // error, which is expected there and does not mean the save failed.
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

    private fun notifyNoteWidget(
        ctx: Context?,
        isAddWidget: Boolean,
        richNoteWithAttachments: RichNoteWithAttachments
    ) {
        if (ctx == null) {
            return
        }
        // A value of 0 is treated as "no widget id passed in the intent".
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
            if (isAddWidget) {
                NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(
                    richNoteWithAttachments
                )
                val ok = WidgetUtils.addWidget(ctx, WidgetUtils.getNoteWidgetCompentName())
                // If the launcher refuses the add request, the pending note is cleared so a later
                // widget add is not bound to this note.
                if (!ok) {
                    NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
                }
            } else {
                notifyExistWidget(ctx, richNoteWithAttachments.richNote.localId)
            }
        }
    }

    private fun notifyPhoneWithNoteGuid(guid: String) {
        InCallUINoteManager.notifyPhoneWithNoteGuid(
            MyApplication.appContext,
            phoneCallId,
            guid
        )
    }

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
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "$logKey notifySaveNoteComplete ${ctx == null} ${note == null}"
            )
            if (ctx != null && note != null) {
                val intent = Intent("oplus.intent.action.SAVE_NOTE_COMPLETE_NOTE_BINDER")
                intent.putExtra("logKey", logKey)
                // The elapsed-realtime stamp lets the receiver measure delivery latency; it is
                // unaffected by wall-clock changes.
                intent.putExtra("startTime", SystemClock.elapsedRealtime())
                // 传递内容
                val bundle = Bundle()
                // The note is passed as a binder, not as parcelled data, so a large note does not
                // have to be serialized into the intent. This works because the local broadcast
                // stays within the process.
                bundle.putBinder("note", NoteBinder(note))
                intent.putExtras(bundle)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
            }
        } else {
            NoteLoggers.untitledLogger.log(5, TAG, "no need refresh; $twoPane")
        }
    }

    private fun onEntityChanged(fragment: WVNoteViewEditFragment, entities: Entities?) {
        runCatching {
            // Without a guid there is no note to attach the entities to, so the function returns
            // without writing or logging anything.
            val guid = mGUID ?: return
            // Only fields marked with @Expose are serialized. A null entities value is stored as
            // the JSON text "null".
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
        if (html == null) {
            return 0
        }
        // This counts opening "<table" substrings, so any occurrence counts, including ones inside
        // text or attributes. For example, "<table><tr></tr></table><table>" gives 2.
        return Regex("<table").findAll(html).count()
    }

    private fun resetData() {
        isNewNoteModified.value = false
        val richNote = if (mRichData != null) {
            // The existing metadata is copied and only its text and title fields are cleared, so
            // the guid, folder and other metadata carry over while the body starts empty.
            mRichData!!.metadata.copy().apply {
                rawText = ""
                text = ""
                title = ""
                rawTitle = ""
            }
        } else {
            // No current data means a brand-new note, so a fresh RichNote is built in the given
            // folder and its localId becomes the current guid; later saves and entity updates key
            // on that guid.
            RichNote(folderGuid = "00000000_0000_0000_0000_000000000001").also {
                mGUID = it.localId
                viewModelScope.launch(Dispatchers.IO) {
                    NoteLoggers.untitledLogger.log(3, TAG, "resetData new note ${it.localId}")
                }
            }
        }
        // The item list starts with one empty Data rather than being empty, so the content always
        // holds at least one editable item.
        val items = mutableListOf(Data.emptyInstance())
        mRichData = RichData(richNote, Data.emptyInstance(), items)
    }

    private fun resolveEmptyRichNote(
        activity: Activity,
        intent: Intent,
        mLoaclId: String,
        createNewQuick: Boolean = false
    ) {
        handleGuid(activity, intent, mLoaclId, createNewQuick)
    }

    private fun resolveGlobalMenuIfNeeded(intent: Intent): Data? {
        val menuContent = getGlobalMenuContent(intent)
        return if (menuContent.isNotEmpty()) {
            // The menu text gets a trailing newline, which keeps the inserted content on its own
            // line, ahead of whatever the user types next.
            Data(0, SpannableStringBuilder("$menuContent\n"))
        } else null
    }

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

    fun setGetHtmlValue(value: Int) {
        // The emit runs on a new scope that is not tied to the ViewModel, so it is not cancelled
        // when the ViewModel is cleared.
        CoroutineScope(Dispatchers.Main).launch {
            getHtmlIng.emit(value)
        }
    }

}
