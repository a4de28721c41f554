package com.nearme.note.activity.richedit

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.countOfAudioVideoAndDoc
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.TrackReporter
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NoteViewRichEditViewModel : ViewModel() {

    var isTwoPageSkinConfigChange: Boolean = false

    // RichData 数据,保持数据独立性单独做封装
    var mRichData: RichData? = null

    // 最初进入时，没有任何修改的数据
    private var mFirstOriginalRichNote: RichNote? = null

    var removedRecordIds: ArrayList<String> = ArrayList()
    var recordDisable: Boolean = false
    var sPeechLogInfo: SpeechLogInfo? = null

    // 标记便签是否被更改（用于统计）
    var mNoteChanged : Boolean = false

    // 从VoiceRecord接受并传递下去的attachment
    var voiceAttachmentForExcRecord: Attachment? = null
    var voicePictureAttachmentForExcRecord: Attachment? = null

    // 使用该字段来标记是否需要更新
    var isOperated = false

    var richNoteOperation = 0
    var previewStatus = false

    var preTipTapNoteData: NoteDataInTipTap? = null

    // 保存画笔操作完成
    var isSavePaintCompleted: Boolean = false
    var savePaintDestroyPaintView: Boolean = false
    var isVoiceInput = false
    var isTimeBarVisible: Boolean? = null
    var isSummaryEdited: Boolean? = null
    var tiptapContentJson: String? = null
    var tiptapTitleJson: String? = null
    var titleStr: String = ""
    // 是否是录音附件
    var isVoiceAttachment = false
    var split = false
    var noteSaveListener: (() -> Unit)? = null
    var saveNoteAndNotSync = false

    // 同一文件夹且不是从回收站恢复时显示过渡
    fun shouldShowTransition(): Boolean {
        // The transition only shows when the folder is unchanged and the note has not gone from
        // recycled to not recycled. A missing original recycle time counts as recycled (1), and a
        // missing current one counts as restored (0), so unknown values lean toward no transition.
        return TextUtils.equals(mRichData?.metadata?.folderGuid,
            mFirstOriginalRichNote?.folderGuid)
                && !((mFirstOriginalRichNote?.recycleTime ?: 1L) > 0L && (mRichData?.metadata?.recycleTime ?: 0L) == 0L)
    }

    /** 新建或编辑笔记，统计 */
    fun statisticEditOrNewNote(context: Context?, editDuration: Long, isHigherVersion: Boolean,
        noteId: String?) {
        val applicationContext = context?.applicationContext
        // GlobalScope, not viewModelScope, so the report still runs after the screen closes and
        // this ViewModel is cleared. Only the application context is captured, so no Activity is
        // held.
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

    fun statisticEveryTableInfo(context: Context?) {
        val applicationContext = context?.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val regex = Regex("<tr>")
            val regex2 = Regex("<td>")
            val htmlContent = mRichData?.metadata?.rawText?:return@launch
            // Splitting on "<table" yields the text before the first table too, and the filter
            // drops every chunk without a row, so rows is never zero in the division below.
            val rowsPerTable = htmlContent.split("<table")
                .filter { it.contains("<tr>") }
                .map { table ->
                    val rows = regex.findAll(table).count()
                    // Assumes every counted "<tr>" row is matched by plain "<td>" cells, so
                    // columns are averaged per row; with 3 rows and 7 cells this gives 2,
                    // truncated. Rows that carry attributes, such as "<td class=...>", are not
                    // counted.
                    val rowCols = regex2.findAll(table).count() / rows
                    rows to rowCols
                }
            TrackReporter.trackTableDetail(applicationContext, rowsPerTable)
        }
    }

    fun statisticSaveFileInfo() {
        // A missing RichData counts as zero files.
        ExternalFileStatisticUtils.saveNoteFileCount(mRichData?.countOfAudioVideoAndDoc() ?: 0)
    }

    /** 通过PDF或者Doc共享笔记 统计**/
    fun statisticShareByDoc(context: Context?, noteWebView: NoteWebViewBridge?) {
        noteWebView ?:return
        val applicationContext = context?.applicationContext
        // Tied to viewModelScope, so the share report is dropped if the ViewModel is cleared
        // before the web view data is read.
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
}
