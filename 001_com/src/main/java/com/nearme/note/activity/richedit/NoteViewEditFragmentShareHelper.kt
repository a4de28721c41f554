/*
 * Starts note sharing from the rich-text edit fragment and finishes document export. doShare picks
 * a path by the note's content type: some types post a delayed picture share, and the rest open
 * one of two share dialogs depending on skin, voice and drawings. doPictureShare either saves
 * overlay drawings into a thumbnail folder or captures the page. doDocShare stamps the fragment's
 * start time, creates its progress dialog runner and hands export data to the fragment's doc
 * export wrapper. dismissShareDialog relies on that earlier call, since it reads the start time
 * and closes that runner before reporting the result.
 */
package com.nearme.note.activity.richedit

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.hasPaintAttachment
import com.nearme.note.export.attachmentSize
import com.nearme.note.export.transToExportNoteData
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.LogUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DialogRunnerFactory
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

object NoteViewEditFragmentShareHelper {
    /**
     * Delay in milliseconds before the posted picture share runs.
     */
    private const val DELAY = 250L

    private fun testForDoc(fragment: NoteViewEditFragment, richData: RichData) {
    }

    /**
     * Returns the dialog it shows, or null for the delayed picture path or an unhandled content
     * type; both flags reach the dialog through its argument bundle.
     */
    @JvmStatic
    fun doShare(fragment: NoteViewEditFragment, mViewModel: NoteViewRichEditViewModel, isShareBtnOnClick: Boolean, isExportDoc: Boolean): Dialog? {
        val dialog: Dialog?
        val args = Bundle()
        args.putBoolean("share_btn_onclick_tag", isShareBtnOnClick)
        args.putBoolean("dialog_doc_export_tag", isExportDoc)
        val isSupportOverlayPaint = ConfigUtils.isSupportOverlayPaint
        return when (RichDataHelper.getContentType(mViewModel.mRichData)) {
            0, 2 -> {
                // Runs doPictureShare 250 ms later on the editor's queue; if the editor is null
                // nothing is posted, yet null is still returned.
                fragment.mRichEditor?.postDelayed({ fragment.doPictureShare() }, DELAY)
                null
            }
            1, 3 -> {
                // Requires rich data with metadata and a skin id; if any of them is null, the !!
                // throws NullPointerException.
                val isDefaultWhiteSkin = mViewModel.mRichData?.metadata?.skinId!! == "color_skin_white"
                // Plain white note without voice or drawings uses the simple share dialog
                val isPlainNote = isDefaultWhiteSkin && !mViewModel.isVoiceAttachment && (if (isSupportOverlayPaint) {
                    // With overlay paint, drawings are judged by the fragment's stroke state;
                    // otherwise by whether the rich data holds a paint attachment.
                    fragment.isStrokeEmpty()
                } else {
                    !mViewModel.mRichData.hasPaintAttachment()
                })
                getRichDataHaveImageItem(mViewModel.mRichData)
                dialog = if (!isPlainNote) {
                    fragment.mDialogFactory.value.showDialog(22, args)
                } else {
                    fragment.mDialogFactory.value.showDialog(7, args)
                }
                dialog
            }
            else -> null
        }
    }

    private fun getRichDataHaveImageItem(richData: RichData?): Boolean {
        richData?.items?.forEach { item ->
            if (RichData.isSpeechAudioItem(item, richData.subAttachments)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun doPictureShare(fragment: NoteViewEditFragment, mViewModel: NoteViewRichEditViewModel) {
        val context: Context = fragment.context ?: return
        // Overlay-paint devices save the paint view's drawings into a thumbnail folder; other
        // devices capture the page through the fragment instead.
        if (ConfigUtils.isSupportOverlayPaint) {
            val folder: String?
            if (mViewModel.mRichData?.coverPictureAttachment == null) {
                val noteId = mViewModel.mRichData?.noteGuid
                // Without a cover picture a random UUID names the folder, so each share writes a
                // fresh one; a null note id becomes the text null in the path.
                val tmpFileId = UUID.randomUUID()
                folder = "${context.filesDirAbsolutePath()}/${noteId}/${tmpFileId}_thumb"
            } else {
                val noteId = mViewModel.mRichData?.coverPictureAttachment?.richNoteId
                val picId = mViewModel.mRichData?.coverPictureAttachment?.attachmentId
                // With a cover picture the folder reuses its ids, e.g. note n1 and picture p9 give
                // files/n1/p9_thumb, and the share time is recorded.
                folder = "${context.filesDirAbsolutePath()}/${noteId}/${picId}_thumb"
                fragment.setPaintShareTime(System.currentTimeMillis())
            }
            fragment.mPaintView?.saveDrawings(folder)
            StatisticsUtils.setEventPaintOperation(context, 3)
        } else {
            fragment.doPictureCapture(null)
            StatisticsUtils.setEventPaintOperation(context, 0)
        }
    }

    @JvmStatic
    fun doDocShare(fragment: NoteViewEditFragment, viewModel: NoteViewRichEditViewModel) {
        val context: Context = fragment.context ?: return
        LogUtil.d("EXPORT", "doDocShare")
        // dismissShareDialog reads this start time to compute the export duration.
        fragment.mStartTime = System.currentTimeMillis()
        NoteLoggers.DEFAULT.log(6, "NoteViewEditFragment", "mStartTime:${fragment.mStartTime}")
        val lifecycleOwner = fragment.viewLifecycleOwner
        // Stored on the fragment so dismissShareDialog can close it later.
        fragment.mShareDialogRunner = DialogRunnerFactory.create(context, 1000L, 1000L, true, lifecycleOwner)
        val richData = viewModel.mRichData ?: return
        viewModel.viewModelScope.launch {
            fragment.mShareDialogRunner?.setMessage(context.getString(R.string.save_share_image))
            // Defaults to true, so the export treats the note as changed unless the check below
            // runs and finds no change.
            var isDataChanged = true
            if (androidx.room.util.a_2.g?.isEnabled() == true) {
                // Conversion and comparison run on the IO dispatcher; a null conversion counts as
                // a change.
                isDataChanged = withContext(Dispatchers.IO) {
                    val richNoteWithAttachments = viewModel.covertRichData()
                    richNoteWithAttachments == null || viewModel.isNoteChanged(richNoteWithAttachments.richNote)
                }
            }
            NoteLoggers.DEFAULT.log(6, "EXPORT", "note isChanged: $isDataChanged")
            shareDoc(fragment, richData, isDataChanged)
            StatisticsUtils.setEventNoteShareByDoc(context, 0)
        }
    }

    /**
     * Passes export data, attachment size and the changed flag to the fragment's doc export
     * wrapper.
     */
    private fun shareDoc(fragment: NoteViewEditFragment, richData: RichData, isDataChanged: Boolean) {
        val speechLogInfo = fragment.mViewModel.sPeechLogInfo
        // With speech log info, the export data also carries the speech log list and the history
        // flag, and is built only while the fragment has a context.
        if (speechLogInfo != null) {
            if (fragment.context != null) {
                val noteData = transToExportNoteData(richData, richData.speechLogInfoList, fragment.mViewModel.isAddHistory, speechLogInfo)
                val attachmentSize = attachmentSize(richData)
                fragment.docExportModelWrapper.exportDocFile(speechLogInfo, noteData, attachmentSize, isDataChanged)
            }
        } else {
            val noteData = transToExportNoteData(richData)
            val attachmentSize = attachmentSize(richData)
            fragment.docExportModelWrapper.exportDocFile(null, noteData, attachmentSize, isDataChanged)
        }
    }

    /**
     * Handles the result inside the dismiss callback; if no runner exists, nothing below runs, not
     * even the end log.
     */
    @JvmStatic
    fun dismissShareDialog(fragment: NoteViewEditFragment, result: Int, path: String, editContent: View) {
        val context = fragment.context ?: return
        fragment.mShareDialogRunner?.dismiss {
            when (result) {
                0 -> {
                    // Result 0 counts as success only for a content URI; any other path shows the
                    // failure toast.
                    if (path.startsWith("content://")) {
                        // Time since doDocShare stamped mStartTime, e.g. a start of 1000 ms and a
                        // current time of 4500 ms give 3500, sent as a string.
                        val timeDuration = System.currentTimeMillis() - fragment.mStartTime
                        val map = HashMap<String, String>().apply {
                            put("key_doc_export_success_time", timeDuration.toString())
                        }
                        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_doc_export_success_time", map)
                        val exportUri = Uri.parse(path)
                        UiHelper.exportWord(editContent, context, exportUri, fragment.mDocxFile?.absolutePath)
                    } else {
                        com.oplus.nearx.track.internal.autoevent.c.d(MyApplication.appContext, result)
                        Toast.makeText(context, context.getString(R.string.save_doc_failed), Toast.LENGTH_SHORT).show()
                    }
                }
                3 -> {
                    Toast.makeText(context, context.getString(R.string.doc_export_storage_not_enough), Toast.LENGTH_SHORT).show()
                    com.oplus.nearx.track.internal.autoevent.c.d(MyApplication.appContext, result)
                }
                // Only logs; no toast is shown for this result.
                4 -> {
                    LogUtil.d("EXPORT", "doDocShare end RESULT_AI_UNIT_FAILURE")
                }
                else -> {
                    Toast.makeText(context, context.getString(R.string.save_doc_failed), Toast.LENGTH_SHORT).show()
                    com.oplus.nearx.track.internal.autoevent.c.d(MyApplication.appContext, result)
                }
            }
            LogUtil.d("EXPORT", "doDocShare end")
        }
    }

    private const val ENABLE_TEST_DOC = false
}
