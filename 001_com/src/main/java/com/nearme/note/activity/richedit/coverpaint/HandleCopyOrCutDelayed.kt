/*
 * Suspends for 100 ms, then puts the selection on the system clipboard as an HTML clip labelled
 * "note_html" with a plain-text alternative. It then hands the follow-up step to
 * applyCopyOrCutResult. Because it is suspend, callers must run it inside a coroutine.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.ClipData
import android.content.ClipboardManager
import android.text.SpannableString
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun WVNoteViewEditFragmentCoverPaint.handleCopyOrCutDelayed(plainText: String?, htmlText: String?, isCutAction: Boolean, isCellSelection: Boolean) {
    delay(100)
    val isPlaintTextEmpty = plainText.isNullOrEmpty()
    val isHtmlTextEmpty = htmlText.isNullOrEmpty()
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "isCutAction=$isCutAction,isCellSelection=$isCellSelection,isPlaintTextEmpty=$isPlaintTextEmpty},isHtmlTextEmpty=$isHtmlTextEmpty")
    // A null plainText gives a clip with no plain-text part; otherwise the text is wrapped as a
    // SpannableString.
    val clipData = ClipData.newHtmlText("note_html", plainText?.let { SpannableString(it) }, htmlText)
    val clipboard = MyApplication.appContext.getSystemService("clipboard") as ClipboardManager
    clipboard.setPrimaryClip(clipData)
    // Running on lifecycleScope means the result step is cancelled if the fragment's lifecycle is
    // destroyed first.
    this@handleCopyOrCutDelayed.lifecycleScope.launch {
        applyCopyOrCutResult(isCellSelection, isCutAction, this@handleCopyOrCutDelayed)
    }
}
