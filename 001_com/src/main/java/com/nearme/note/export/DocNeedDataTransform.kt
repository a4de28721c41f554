/*
 * Builds export document items from a speech log: a bold card title, then, for each paragraph, a
 * small grey speaker-and-time label, the paragraph text, and any screenshot thumbnails found on
 * disk. transToExportNoteData collects these items into one list. It then wraps them with the
 * receiver's title, local id and update time. Thumbnails are looked up under the app files
 * directory by note guid and attachment id. Missing thumbnails are logged and skipped.
 */
package com.nearme.note.export

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.DocNeedData
import com.nearme.note.activity.richedit.coverpaint.getCardTitle
import com.nearme.note.util.FileUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.export.doc.ExportItem
import com.oplus.note.export.doc.ExportNoteData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.SpeechLogInfo
import com.oplus.note.utils.TimeFormatUtils
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.ColorSpan
import com.oplus.richtext.core.spans.TextSizeSpan

private const val TAG = "DocNeedDataTransform"
private const val SCALE_85 = 0.85f

private fun speechLogInfoToDocText(
    noteGuId: String,
    screenWidth: Int,
    speechLog: SpeechLogInfo?,
    speechLogInfoList: List<ThirdLogParagraph>?,
    attachmentType: Int,
    list: ArrayList<ExportItem>
) {
    // With no paragraph list nothing is added, not even the title, so the caller gets an empty
    // item list.
    speechLogInfoList ?: return
    // A null speechLog passes -1 as the speech type to getCardTitle.
    val title = getCardTitle(speechLog?.speechType ?: -1, attachmentType)
    val titleSpanned = SpannableString(title).apply {
        setSpan(
            BoldStyleSpan(),
            0, length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    val titleItem = Editable.Factory.getInstance().newEditable(
        titleSpanned
    )
    list.add(ExportItem.TextItem2(titleItem))

    speechLogInfoList.forEach {
        val startTimeText =
            TimeFormatUtils.formatDuration(MyApplication.application, it.startTime, true)
        // The R.string.avatar_i text replaces the name only when the name is empty and the
        // paragraph is marked as the user's own; in every other case the stored name is used as
        // is.
        val nameSpanned = if (TextUtils.isEmpty(it.name) && it.isSpeechBySelf) {
            SpannableString(
                MyApplication.appContext.resources.getString(R.string.avatar_i) +
                        " " + startTimeText
            )
        } else {
            SpannableString(
                it.name + " " + startTimeText
            )
        }.apply {
            // Both spans cover the whole label, so the speaker and start time are scaled by
            // SCALE_85 and tinted with the ColorSpan colour.
            setSpan(TextSizeSpan(SCALE_85), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ColorSpan("808080"), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val nameItem = Editable.Factory.getInstance().newEditable(
            Editable.Factory.getInstance().newEditable(
                nameSpanned
            )
        )
        list.add(ExportItem.TextItem2(nameItem))

        val contentItem = Editable.Factory.getInstance().newEditable(
            it.paragraph
        )
        list.add(ExportItem.TextItem2(contentItem))

        // Screenshots follow the paragraph they belong to, in list order.
        if (it.screenShots.isNullOrEmpty().not()) {
            it.screenShots?.forEach {
                // The path is <filesDir>/<noteGuId>/<attachmentId>_thumb.png; for example, guid g1
                // and attachment a2 give <filesDir>/g1/a2_thumb.png.
                val uri = StringBuilder(MyApplication.appContext.filesDirAbsolutePath())
                    .append("/")
                    .append(noteGuId)
                    .append("/")
                    .append(it.attachmentId)
                    .append("_thumb.png")
                if (FileUtil.isFileExist(uri.toString())) {
                    // Each image item carries screenWidth along with its path.
                    list.add(ExportItem.PathItem(uri.toString(), screenWidth))
                } else {
                    NoteLoggers.untitledLogger
                        .log(Log.DEBUG, TAG, "this file not exist : $uri")
                }

            }
        }
    }
}

/**
 * With the default null speech arguments the result has no items.
 */
fun DocNeedData.transToExportNoteData(
    speechLogInfo: SpeechLogInfo? = null,
    speechLogInfoList: List<ThirdLogParagraph>? = null,
    attachmentType: Int,
    noteGuId: String,
    screenWidth: Int
): ExportNoteData {
    val list = ArrayList<ExportItem>()
    speechLogInfoToDocText(
        noteGuId,
        screenWidth,
        speechLogInfo,
        speechLogInfoList,
        attachmentType,
        list
    )
    // A null localId becomes an empty string and a null updateTime becomes 0, while the last field
    // is always null here.
    return ExportNoteData(
        title,
        localId ?: "",
        updateTime ?: 0L,
        list,
        null
    )
}
