/*
 * Exports a third-log detail note as a Word document and reports the outcome. doDocShare records a
 * start time and a delayed progress dialog runner on the fragment, then, in the view model's
 * coroutine scope, shows the dialog and calls shareDoc. shareDoc hands the converted note data to
 * the fragment's docExportModelWrapper, passing Dispatchers.IO. dismissShareDialog relies on the
 * runner and start time that doDocShare set. It dismisses the dialog, then either opens the export
 * through UiHelper.exportWord or shows a toast and tracks the failure code. doShare separately
 * asks the fragment's dialog factory for a dialog built from a Bundle of flags.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.export.transToExportNoteData
import com.nearme.note.util.DateUtil
import com.nearme.note.util.LogUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunnerFactory
import com.oplus.richtext.editor.utils.DocExportTrack
import com.oplus.statistics.OplusTrack
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ThirdLogDetailFragmentShareHelper {
    const val EXPORT_TAG = "EXPORT"
    @JvmStatic
    fun dismissShareDialog(
        fragment: ThirdLogDetailFragment,
        code: Int,
        path: String,
        editContent: View
    ) {
        // A detached fragment has no context, so nothing is dismissed and no result is reported.
        val context = fragment.context ?: return
        val runner = fragment.mShareDialogRunner
        // If doDocShare never ran, the runner is null and none of the result handling below runs.
        runner?.dismiss(block = {
            when (code) {
                0 -> {
                    // Code 0 only counts as success when path is a content URI; any other path is
                    // tracked as a failure with code 0.
                    if (path.startsWith("content://")) {
                        val appContext = MyApplication.getAppContext()
                        // Milliseconds since doDocShare set mStartTime; for example, a start of
                        // 10000 and a current time of 12500 send "2500".
                        val duration = System.currentTimeMillis() - fragment.mStartTime
                        val params = HashMap<String, String>()
                        params["key_doc_export_success_time"] = duration.toString()
                        OplusTrack.onCommon(
                            appContext,
                            "2001032",
                            "event_doc_export_success_time",
                            params
                        )

                        // mDocxFile may be null, and then a null file path is passed on.
                        UiHelper.exportWord(
                            editContent, context, Uri.parse(path), fragment.mDocxFile?.absolutePath
                        )
                    } else {
                        DocExportTrack.trackExportFail(code, MyApplication.getAppContext())
                        Toast.makeText(
                            context, context.getString(R.string.word_document_generation_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                3 -> {
                    Toast.makeText(
                        context, context.getString(R.string.doc_export_storage_not_enough),
                        Toast.LENGTH_SHORT
                    ).show()
                    DocExportTrack.trackExportFail(code, MyApplication.getAppContext())
                }

                4 -> {
                    // This code only logs: it shows no toast and tracks no failure.
                    LogUtil.d(EXPORT_TAG, "doDocShare end RESULT_AI_UNIT_FAILURE")
                }

                else -> {
                    // Every other code, including negative ones, gets the generic save-failure
                    // toast and is tracked.
                    Toast.makeText(context, context.getString(R.string.save_doc_failed), Toast.LENGTH_SHORT)
                        .show()
                    DocExportTrack.trackExportFail(code, MyApplication.getAppContext())
                }
            }
            LogUtil.d(EXPORT_TAG, "doDocShare end")
        })

    }
    @JvmStatic
    fun doDocShare(
        fragment: ThirdLogDetailFragment,
        noteGuId: String,
        columns: Int,
        viewModel: ThirdLogDetailViewModel
    ) {
        val context = fragment.context ?: return
        LogUtil.d(EXPORT_TAG, "doDocShare")
        // Kept on the fragment so dismissShareDialog can work out the export duration later.
        fragment.mStartTime = System.currentTimeMillis()
        NoteLoggers.untitledLogger.log(Log.DEBUG, EXPORT_TAG, "mStartTime:${fragment.mStartTime}")
        // Replaces any earlier runner, so dismissShareDialog acts on whichever runner was stored
        // last.
        fragment.mShareDialogRunner = DelayDialogRunnerFactory.create(
            context,
            1000L,
            1000L,
            true,
            fragment.viewLifecycleOwner
        )
        // Tied to viewModelScope, so the work is cancelled when the view model is cleared, not
        // when the fragment's view is destroyed.
        viewModel.viewModelScope.launch {
            fragment.mShareDialogRunner?.show(fragment.getString(R.string.save_share_image))
            shareDoc(
                fragment = fragment,
                noteGuId = noteGuId,
                columns = columns,
                data = viewModel.docNeedData,
                vm = viewModel,
                isChanged = true
            )
        }
    }

    private fun shareDoc(fragment: ThirdLogDetailFragment,
                 noteGuId: String,
                 columns: Int,
                 data: DocNeedData?,
                 isChanged: Boolean = true,
                 vm: ThirdLogDetailViewModel) {
        // A missing docNeedData or attachmentSize ends the call without starting an export.
        val result = data ?: return
        val attachmentSize = result.attachmentSize ?: return
        val createTime = vm.createTime
        // A null createTime skips the export; inside the block, vm.createTime is read again with 0
        // as a fallback.
        createTime?.let {
            val date = DateUtil.dateFormatBySystemChange(
                MyApplication.getAppContext(),
                vm.createTime ?: 0
            )
            val exportNoteData = result.transToExportNoteData(fragment.viewModel.speechLogInfo,
                vm.thirdLog?.thirdLogParagraph, fragment.viewModel.getSpeechAttachmentType(),
                noteGuId, columns
            )
            // A null phoneName is sent as an empty string.
            fragment.docExportModelWrapper.exportDocFile(
                fragment.viewModel.speechLogInfo,
                exportNoteData, attachmentSize.toInt(),
                isChanged, Dispatchers.IO, true,
                vm.phoneName ?: "",date, fragment.viewModel.getSpeechAttachmentType())
        }
    }

    @JvmStatic
    fun doShare(
        fragment: ThirdLogDetailFragment,
        shareBtnOnclickIsFromMore: Boolean,
        supportDocExport: Boolean
    ): Dialog {
        val bundle = Bundle()
        bundle.putBoolean("share_btn_onclick_tag", shareBtnOnclickIsFromMore)
        bundle.putBoolean("dialog_doc_export_tag", supportDocExport)
        bundle.putBoolean("is_from_call_content_page", true)
        // The !! throws NullPointerException if the factory returns no dialog.
        return fragment.mDialogFactory.value.showDialog(7, bundle)!!
    }
}
