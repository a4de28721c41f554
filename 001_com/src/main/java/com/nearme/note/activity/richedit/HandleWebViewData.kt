/*
 * Parses the web view's JSON result into NoteDataInTipTap and resumes the waiting coroutine with
 * it, or with the exception when parsing throws. The getHtml status is set to 1 before parsing and
 * to -1 on failure. When neither text nor HTML is present, the JSON is parsed again as an error
 * report for statistics.
 */
package com.nearme.note.activity.richedit

import com.google.gson.Gson
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.container.api.NoteDataInTipTap
import com.oplus.notes.webview.container.api.NoteHtmlDataError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

fun NoteViewRichEditViewModel.handleWebViewData(
    result: String?,
    continuation: CancellableContinuation<NoteDataInTipTap?>,

) {
    try {
        setGetHtmlValue(1)
        val gson = Gson()
        val noteData =
            gson.fromJson<NoteDataInTipTap?>(result, NoteDataInTipTap::class.java)
        // A null result makes Gson return null, so this branch also runs, reporting a null bridge
        // name and null message.
        if (noteData?.text == null && noteData?.htmlData == null) {
            NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel") {
                "getWebViewDataOptimized, data error"
            }
            val errorObj = gson.fromJson(result, NoteHtmlDataError::class.java)
            StatisticsUtils.setTextAndHtmlError(errorObj?.bridgeName, errorObj?.errorMessage)
        }
        continuation.resume(noteData)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel") {
            "getWebViewDataOptimized callback error: ${e.message}"
        }
        setGetHtmlValue(-1)
        continuation.resumeWithException(e)
    }
}
