/*
 * Turns the web editor's JSON clipboard payload into a ClipData, puts it on the system clipboard
 * and, for a cut, deletes the selection in the web view. runCopyOrCutClipboardTask waits, parses
 * and logs the payload, then asks PastUtilHelper for a ClipData and stops if it gets null.
 * Otherwise it launches copyOrCutSelection in the fragment's lifecycleScope, which sets the clip
 * on the main thread and then deletes.
 */
package com.nearme.note.activity.richedit.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.nearme.note.past.PastUtilHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.clipboard.ClipDataInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行复制或剪切的核心业务逻辑。
 */
internal suspend fun WVNoteViewEditFragment.runCopyOrCutClipboardTask(
    clipDataJson: String,
    isCutAction: Boolean,
    isTextSelection: Boolean
) {
    // Suspends 100 ms before parsing; if the calling coroutine is cancelled during this wait,
    // nothing is copied or cut.
    delay(100)

    val json = clipDataJson
    // An empty payload skips Gson and builds a ClipDataInfo from two empty strings, so the log and
    // PastUtilHelper still get an object.
    val clipDataInfo = if (json.isEmpty()) {
        ClipDataInfo("", "")
    } else {
        Gson().fromJson(json, ClipDataInfo::class.java)
    }

    NoteLoggers.untitledLogger.log(
        3, "WVNoteViewEditFragment", "isCutAction=$isCutAction" + ",isCellSelection=" + isTextSelection + 
        ",isHtmlTextEmpty=" + clipDataInfo.htmlText.isNullOrEmpty() + 
        ",isPlainTextEmpty=" + clipDataInfo.plainText.isNullOrEmpty() + 
        ",attachFileListSize=" + clipDataInfo.attachFileList?.size
    )

    val copyOrCutClipBoard = PastUtilHelper.getCopyOrCutClipBoard(clipDataInfo)
    // A null clip means nothing is copied and, for a cut, nothing is deleted.
    if (copyOrCutClipBoard == null) {
        return
    }

    // The new coroutine is tied to the fragment lifecycle, so this function returns without
    // waiting, and the copy is cancelled if that lifecycle ends.
    this@runCopyOrCutClipboardTask.lifecycleScope.launch {
        copyOrCutSelection(
            copyOrCutClipBoard,
            isTextSelection,
            isCutAction
        )
    }
}

/**
 * The copied or cut content goes onto the system clipboard; a cut then takes the selection out of
 * the page, text or block alike.
 */
private suspend fun WVNoteViewEditFragment.copyOrCutSelection(clip: ClipData, isTextSelection: Boolean, isCutAction: Boolean) {
    val clipboard = context?.getSystemService(ClipboardManager::class.java) ?: return
    withContext(Dispatchers.Main) {
        clipboard.setPrimaryClip(clip)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "copyOrCutSelection text=$isTextSelection cut=$isCutAction")
        // The deletion follows setPrimaryClip, so cut content is on the clipboard before it leaves
        // the page.
        if (isCutAction) {
            webViewContainer?.deleteSelection(null)
        }
    }
}
