/*
 * Share helper for the web-view note editor: it decides how a note is shared and runs doc, PDF and
 * picture exports. doShare reads the current content out of the web view on the IO dispatcher and
 * merges it into the view model's rich data on the main thread. It then uses the content type to
 * either open a share dialog or go straight to picture sharing. doDocShare and doPdfShare store a
 * start time and a delayed progress dialog on the fragment, then capture HTML elements and hand an
 * ExportNoteData to the fragment's docExportModelWrapper. dismissShareDialog must run after one of
 * them, because it closes that same dialog and reads that start time to report the result.
 */
package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditViewModel
import com.nearme.note.activity.richedit.RichDataHelper
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.getPageResults
import com.nearme.note.activity.richedit.entity.hasPaintAttachment
import com.nearme.note.activity.richedit.entity.updateMetaDataWithWebViewData
import com.nearme.note.export.ExportPdfArgs
import com.nearme.note.export.attachmentSize
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.HtmlElementCaptureUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.view.helper.UiHelper
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.export.doc.ExportNoteData
import com.oplus.note.export.doc.WVExtraNoteData
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.data.CombinedCard
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.richtext.editor.utils.DocExportTrack
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * 分享相关
 */
object WVNoteViewEditFragmentShareHelper {

    /**
     * When true, shareDoc and sharePdf call testForDoc before the HTML capture starts.
     */
    private const val ENABLE_TEST_DOC = false

    private const val TAG = "WVNoteViewEditFragmentShareHelper"

    /**
     * Gets the note data from the web view, merges it into mViewModel.mRichData and picks a share
     * route by content type. A null webViewContainer only logs a warning and starts nothing.
     */
    @JvmStatic
    fun doShare(fragment: WVNoteViewEditFragment,
                mViewModel: NoteViewRichEditViewModel,
                shareBtnOnclickIsFromMore: Boolean,
                supportDocExport: Boolean): Dialog? {
        var returnDialog: Dialog? = null
        val finalRichEditLayoutView = fragment.webViewContainer
        if (finalRichEditLayoutView != null) {
            // Both flags travel with the dialog request so the dialog can tell whether it was
            // opened from the more menu and whether doc export is offered.
            val extraParams = Bundle()
            extraParams.putBoolean("share_btn_onclick_tag", shareBtnOnclickIsFromMore)
            extraParams.putBoolean("dialog_doc_export_tag", supportDocExport)
            ConfigUtils.isSupportOverlayPaint
            // Reading from the web view runs on IO. Everything that touches the rich data or shows
            // UI switches to Main below.
            val job = mViewModel.viewModelScope.launch(Dispatchers.IO) {
                try {
                    // 从webView获取数据填充richData
                    val richData = mViewModel.getWebViewData(finalRichEditLayoutView)
                    withContext(Dispatchers.Main) {
                        // A failed merge is only logged, and the share continues with whatever
                        // mRichData already held.
                        runCatching {
                            mViewModel.mRichData?.apply {
                                updateMetaDataWithWebViewData(richData)
                            }
                        }.onFailure {
                            NoteLoggers.untitledLogger.log(
                                3,
                                "WVNoteViewEditFragment",
                                "updateRichData failed:${it.message} "
                            )
                        }
                        val contentType = RichDataHelper.getContentType(mViewModel.mRichData)
                        NoteLoggers.untitledLogger.log(
                            3,
                            TAG,
                            "doShare contentType:$contentType"
                        )
                        // Types 1 and 3 share one branch, 2 depends on supportDocExport, and 0
                        // goes straight to picture sharing; any other value does nothing.
                        when (contentType) {
                            1, 3 -> {
                                // Any skin other than "color_skin_white" counts as a skin. If
                                // mRichData or its metadata is null, the !! throws; the outer
                                // catch logs it and no dialog is shown.
                                val hasSkin =
                                    mViewModel.mRichData?.metadata?.skinId!! != "color_skin_white"
                                // A paint attachment also counts toward this flag, not only a
                                // voice attachment.
                                val hasVoiceItem = mViewModel.isVoiceAttachment ||
                                        mViewModel.mRichData.hasPaintAttachment()
                                getRichDataHaveImageItem(mViewModel.mRichData)
                                // A skin or a voice/paint attachment selects dialog 22, otherwise
                                // dialog 7.
                                returnDialog = if (hasSkin || hasVoiceItem) {
                                    fragment.mDialogFactory.value.showDialog(22, extraParams)
                                } else {
                                    fragment.mDialogFactory.value.showDialog(7, extraParams)
                                }

                            }

                            2 -> {
                                // Without doc export support, a type 2 note can only be shared as
                                // a picture.
                                if (supportDocExport) {
                                    val hasSkin =
                                        mViewModel.mRichData?.metadata?.skinId!! != "color_skin_white"
                                    val hasVoiceItem = mViewModel.isVoiceAttachment ||
                                            mViewModel.mRichData.hasPaintAttachment()
                                    // The same skin/attachment test as above picks between dialogs
                                    // 24 and 23.
                                    returnDialog = if (hasSkin || hasVoiceItem) {
                                        fragment.mDialogFactory.value.showDialog(24, extraParams)
                                    } else {
                                        fragment.mDialogFactory.value.showDialog(23, extraParams)
                                    }
                                } else {
                                    fragment.doPictureShare()
                                }
                            }

                            0 -> {
                                fragment.doPictureShare()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doShare error:$e")
                }
            }
            if (job == null) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doShare error! webViewContainer is null")
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doShare error! webViewContainer is null")
        }
        return returnDialog
    }


    /**
     * 判断richData的webItems中是否含有语音音频项
     *
     * @param richData
     * @return
     */
    fun getRichDataHaveImageItem(richData: RichData?): Boolean {
        // Returns true as soon as one web item passes RichData.isSpeechAudioItem against the
        // note's sub-attachments. A null richData or null webItems gives false.
        return richData?.webItems?.any {
            RichData.isSpeechAudioItem(it, richData.subAttachments)
        } ?: false
    }

    /**
     * 分享doc
     */
    @JvmStatic
    fun doDocShare(
        fragment: WVNoteViewEditFragment,
        viewModel: NoteViewRichEditViewModel
    ) {
        // A detached fragment has no context, so the call returns before any state changes.
        val context = fragment.context ?: return
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EXPORT", "doDocShare")
        // dismissShareDialog subtracts this start time from the finish time to report how long the
        // export took.
        fragment.mStartTime = System.currentTimeMillis()
        NoteLoggers.untitledLogger.error(
            "WVNoteViewEditFragment",
            "mStartTime:${fragment.mStartTime}"
        )
        // The progress dialog is built with two 1000 ms values and a cancel button, and it is tied
        // to the fragment's view lifecycle.
        fragment.mShareDialogRunner = DelayDialogRunnerFactory.create(
            context,
            1000L,
            1000L,
            showCancelButton = true,
            owner = fragment.viewLifecycleOwner
        )
        // This check runs after the runner is assigned, so a null mRichData leaves a runner that
        // is never shown.
        val richData = viewModel.mRichData ?: return
        // viewModelScope runs on the main dispatcher, so showing the dialog and starting the
        // capture happen on the UI thread.
        viewModel.viewModelScope.launch {
            fragment.mShareDialogRunner?.show(
                context.getString(com.ixlalor.note.R.string.save_share_image)
            )
            val exportHelper = NoteXmlParser.docExporter
            // Stops any export still running on the shared exporter before a new one starts. A
            // null exporter is skipped.
            exportHelper?.cancelExport()
            // The export is always told the note has changed.
            val isChanged = true
            NoteLoggers.untitledLogger.log(
                3,
                "EXPORT",
                "note isChanged: $isChanged"
            )
            shareDoc(fragment, richData, isChanged)
            // Statistics
            viewModel.statisticShareByDoc(context, fragment.webViewContainer)
        }
    }

    /**
     * Same flow as doDocShare, but it produces a PDF and needs the note's intent. A null intent
     * returns before the start time or the dialog is set.
     */
    @JvmStatic
    fun doPdfShare(
        fragment: WVNoteViewEditFragment,
        viewModel: NoteViewRichEditViewModel,
        noteIntent: Intent?
    ) {
        val context = fragment.context ?: return
        if (noteIntent == null) {
            NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", "noteIntent is null doPdfShare return ")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "EXPORT", "doPdfShare")
        fragment.mStartTime = System.currentTimeMillis()
        NoteLoggers.untitledLogger.error(
            "WVNoteViewEditFragment",
            "mStartTime:${fragment.mStartTime}"
        )
        fragment.mShareDialogRunner = DelayDialogRunnerFactory.create(
            context,
            1000L,
            1000L,
            showCancelButton = true,
            owner = fragment.viewLifecycleOwner
        )
        val richData = viewModel.mRichData ?: return
        viewModel.viewModelScope.launch {
            fragment.mShareDialogRunner?.show(
                context.getString(com.ixlalor.note.R.string.save_share_image)
            )
            val exportHelper = NoteXmlParser.docExporter
            exportHelper?.cancelExport()
            val isChanged = true
            NoteLoggers.untitledLogger.log(
                3,
                "EXPORT",
                "note isChanged: $isChanged"
            )
            // noteIntent is passed through sharePdf to exportPdfFile unchanged.
            sharePdf(fragment, richData, isChanged, noteIntent)
            // Statistics
            viewModel.statisticShareByPdf(context, fragment.webViewContainer)
        }
    }

    /**
     * do picture share
     */
    @JvmStatic
    fun doPictureShare(
        fragment: WVNoteViewEditFragment,
        mViewModel: NoteViewRichEditViewModel,
        captureType: Int,
        touchShareBgColor: Int? = null,
        externalCallback: WVCaptureScreenHelper.CaptureCallback? = null
    ) {
        // Takes one of two picture routes depending on overlay paint support, and records a
        // different paint-operation event value for each.
        val context = fragment.context ?: return
        if (ConfigUtils.isSupportOverlayPaint) {
            // Without a cover picture the drawings go to filesDir/<noteGuid>/<random UUID>_thumb.
            // With one they go to filesDir/<richNoteId>/<attachmentId>_thumb, and paintShareTime
            // is stamped.
            val path = if (mViewModel.mRichData?.coverPictureAttachment == null) {
                context.filesDirAbsolutePath() + "/" + mViewModel.mRichData?.noteGuid + "/" + UUID.randomUUID().toString() + "_thumb"
            } else {
                val thumbPath = context.filesDirAbsolutePath() + "/" + mViewModel.mRichData?.coverPictureAttachment?.richNoteId + "/" + mViewModel.mRichData?.coverPictureAttachment?.attachmentId + "_thumb"
                fragment.paintShareTime = System.currentTimeMillis()
                thumbPath
            }
            // With no paint view nothing is saved, but the statistic below is still recorded.
            fragment.mPaintView?.saveDrawings(path)
            StatisticsUtils.setEventPaintOperation(context, 3)
        } else {
            // Without overlay paint, the fragment's capture pipeline is used, with the requested
            // capture type, background color and optional callback.
            fragment.doPictureCapturePre(null, captureType, touchShareBgColor, externalCallback)
            StatisticsUtils.setEventPaintOperation(context, 0)
        }
    }

    /**
     * Closes the export progress dialog and, once it is dismissed, reports the outcome for the
     * result code. If mShareDialogRunner is null, the whole block is skipped and nothing is shown
     * or tracked.
     */
    @JvmStatic
    fun dismissShareDialog(
        fragment: WVNoteViewEditFragment,
        code: Int,
        path: String,
        editContent: View
    ) {
        val context = fragment.context ?: return
        fragment.mShareDialogRunner?.dismiss {
            when (code) {
                // export succeeded
                0 -> {
                    if (path.startsWith("content://")) {
                        // Duration is the time since mStartTime: started at 10000 and finished at
                        // 12500 gives "2500" in the tracking map.
                        val exportTime: Long = System.currentTimeMillis() - fragment.mStartTime
                        val trackParams = HashMap<String, String>()
                        trackParams["key_doc_export_success_time"] = exportTime.toString()
                        OplusTrack.onCommon(
                            MyApplication.getAppContext(),
                            "2001032",
                            "event_doc_export_success_time",
                            trackParams
                        )
                        // Opens the exported document using the dismissed dialog's view, the
                        // parsed URI and the fragment's docx file path, which is null if mDocxFile
                        // is unset.
                        UiHelper.exportWord(
                            editContent,
                            context,
                            Uri.parse(path),
                            fragment.mDocxFile?.absolutePath
                        )
                    } else {
                        DocExportTrack.trackExportFail(
                            code,
                            MyApplication.getAppContext()
                        )
                        Toast.makeText(
                            context,
                            context.getString(com.ixlalor.note.R.string.save_doc_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // storage not enough
                3 -> {
                    Toast.makeText(
                        context,
                        context.getString(com.ixlalor.note.R.string.doc_export_storage_not_enough),
                        Toast.LENGTH_SHORT
                    ).show()
                    DocExportTrack.trackExportFail(
                        code,
                        MyApplication.getAppContext()
                    )
                }

                // AI unit failure
                4 -> {
                    // This code only logs: no toast and no failure track.
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "EXPORT", "doDocShare end RESULT_AI_UNIT_FAILURE")
                }

                else -> {
                    // Any unlisted code shows the generic save failure toast and is tracked with
                    // its code.
                    Toast.makeText(
                        context,
                        context.getString(com.ixlalor.note.R.string.save_doc_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                    DocExportTrack.trackExportFail(code, MyApplication.getAppContext())
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "EXPORT", "doDocShare end")
        }
    }

    /**
     * Captures the note's HTML elements from the web view, then builds the export data in the
     * capture callback and starts the doc export from there.
     */
    private fun shareDoc(
        fragment: WVNoteViewEditFragment,
        richData: RichData,
        isChanged: Boolean
    ) {
        if (ENABLE_TEST_DOC) {
            testForDoc(fragment, richData)
        }
        val metaData = richData.metadata
        HtmlElementCaptureUtils.captureElements(fragment.webViewContainer, richData,
            object : HtmlElementCaptureUtils.HtmlCaptureCallback {
                override fun onCaptureEnd(result: Map<String, String>) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentShareHelper", "onCaptureEnd")
                    // The fragment may be detached by the time the capture ends. Returning here
                    // also keeps requireContext below from throwing IllegalStateException.
                    if (!fragment.isAdded) {
                        return
                    }
                    var editable: Editable? = null
                    // The title is optional for doc export, and a null title leaves
                    // ExportNoteData.title null. The PDF path treats a null title the same way.
                    if (metaData.title != null) {
                        editable = Editable.Factory.getInstance().newEditable(metaData.title!!)
                    }
                    val noteGuid = metaData.localId
                    val rawTime = metaData.updateTime
                    val rawTitle = metaData.rawTitle

                    val rawContent = metaData.rawText
                    val text = metaData.text
                    // Collects the URL of each page result. If getPageResults returns null, the
                    // list is null.
                    val pageUrls = richData.getPageResults()?.map { it.url }
                    // The captured element map and the combined-card texts go with the raw and
                    // plain text, so the exporter can rebuild the note outside the web view.
                    val extraData = WVExtraNoteData(
                        rawTitle = rawTitle,
                        rawText = rawContent,
                        plainText = text,
                        pageResultUrl = pageUrls,
                        attachmentRootPath = fragment.requireContext().filesDirAbsolutePath(),
                        captureData = result,
                        combinedCardData = combinedCardToText(fragment.mViewModel.sPeechLogInfo)
                    )
                    // data stays null; all web-view content travels in wvExtraData.
                    val data = ExportNoteData(
                        title = editable,
                        localId = noteGuid,
                        updateTime = rawTime,
                        data = null,
                        wvExtraData = extraData
                    )
                    // The speech log, attachment size and isChanged flag go to the wrapper along
                    // with the data, and the wrapper does the actual writing.
                    fragment.docExportModelWrapper.exportDocFile(
                        fragment.mViewModel.sPeechLogInfo,
                        data,
                        richData.attachmentSize(),
                        isChanged
                    )
                }

                override fun onCaptureStart() {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentShareHelper", "onCaptureStart")
                }
            })
    }

    /**
     * Mirrors shareDoc, but bundles the data, attachment size and isChanged into ExportPdfArgs and
     * calls exportPdfFile with the note's intent.
     */
    private fun sharePdf(
        fragment: WVNoteViewEditFragment,
        richData: RichData,
        isChanged: Boolean,
        noteIntent: Intent
    ) {
        if (ENABLE_TEST_DOC) {
            testForDoc(fragment, richData)
        }
        val metaData = richData.metadata
        HtmlElementCaptureUtils.captureElements(fragment.webViewContainer, richData,
            object : HtmlElementCaptureUtils.HtmlCaptureCallback {
                override fun onCaptureEnd(result: Map<String, String>) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentShareHelper", "onCaptureEnd")
                    if (!fragment.isAdded) {
                        return
                    }
                    // A null title gives a null editable, the same as the doc path.
                    val editable = metaData.title?.let { Editable.Factory.getInstance().newEditable(it) }
                    val noteGuid = metaData.localId
                    val rawTime = metaData.updateTime
                    val rawTitle = metaData.rawTitle

                    val rawContent = metaData.rawText
                    val text = metaData.text
                    val pageUrls = richData.getPageResults()?.map { it.url }
                    val extraData = WVExtraNoteData(
                        rawTitle = rawTitle,
                        rawText = rawContent,
                        plainText = text,
                        pageResultUrl = pageUrls,
                        attachmentRootPath = fragment.requireContext().filesDirAbsolutePath(),
                        captureData = result,
                        combinedCardData = combinedCardToText(fragment.mViewModel.sPeechLogInfo)
                    )
                    val data = ExportNoteData(
                        title = editable,
                        localId = noteGuid,
                        updateTime = rawTime,
                        data = null,
                        wvExtraData = extraData
                    )
                    val exportPdfArgs = ExportPdfArgs(data, richData.attachmentSize(), isChanged)
                    fragment.docExportModelWrapper.exportPdfFile(
                        exportPdfArgs,
                        fragment.mViewModel.sPeechLogInfo,
                        noteIntent = noteIntent
                    )
                }

                override fun onCaptureStart() {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentShareHelper", "onCaptureStart")
                }
            })
    }

    private fun testForDoc(
        fragment: WVNoteViewEditFragment,
        richData: RichData
    ) {
    }

    /**
     * Parses the combinedCard JSON with Gson and maps each schedule's and contact's associateId to
     * its action text. Null speechLogInfo or combinedCard gives an empty map. Malformed JSON
     * throws from Gson and is not caught here.
     */
    fun combinedCardToText(speechLogInfo: SpeechLogInfo?): Map<String, String> {
        val combinedCardMap = mutableMapOf<String, String>()
        speechLogInfo?.combinedCard?.let { combinedCard ->
            val combinedCardData = Gson().fromJson(combinedCard, CombinedCard::class.java)
            combinedCardData?.run {
                cardSchedules?.forEach {
                    // Cards without an associateId are skipped because the id is the map key.
                    if (it.associateId != null) {
                        val scheduleAction = StringBuilder()
                        // RichDataHelper appends the schedule's action text into the builder,
                        // which is then stored under the card's id.
                        RichDataHelper.scheduleAction(it, scheduleAction)
                        combinedCardMap[it.associateId!!] = scheduleAction.toString()
                    }
                }
                // Contacts are written after schedules, so a contact with the same associateId as
                // a schedule replaces that schedule's text.
                cardContacts?.forEach {
                    if (it.associateId != null) {
                        val contactAction = StringBuilder()
                        RichDataHelper.contactAction(it, contactAction)
                        combinedCardMap[it.associateId!!] = contactAction.toString()
                    }
                }
            } ?: NoteLoggers.untitledLogger.error(TAG, "combinedCardToText, combinedCard is null")
        }

        return combinedCardMap
    }

    /**
     * Builds a capture map for speech logs without a rendered capture: at most one entry, keyed by
     * audioPicId with an empty value. A null speechLogInfo, or a null or empty audioPicId, gives
     * an empty map.
     */
    fun getCaptureDataForNonRender(speechLogInfo: SpeechLogInfo?): Map<String, String> {
        if (speechLogInfo == null) {
            return emptyMap()
        }

        val result = mutableMapOf<String, String>()

        speechLogInfo.audioPicId?.let { picId ->
            if (picId.isNotEmpty()) {
                result[picId] = ""
            }
        }

        return result
    }
}
