/*
 * Looks up media info for one URI. When found, it passes that info as a one-item list, with the
 * intent, to ResultHandlerManager.handleResult under the toolkit_screenshot tag. A URI with no
 * media info is logged as an error and nothing is handed on.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.MediaFileUtils

internal suspend fun WVNoteViewEditFragmentUiHelper.insertToPaintCheck(
    context: Context,
    uri: Uri,
    fragment: WVNoteViewEditFragment,
    intent: Intent
) {
    val fileInfo =
        MediaFileUtils.queryMediaFileInfo(context, uri)
    if (fileInfo == null) {
        NoteLoggers.untitledLogger
            .e(
                "WVNoteViewEditFragmentUiHelper",
                "checkInsertToPaint fileInfo is null"
            )
        // On this return the caller gets neither a result nor an error signal.
        return
    } else {
        NoteLoggers.untitledLogger
            .log(
                Log.DEBUG,
                "WVNoteViewEditFragmentUiHelper",
                "checkInsertToPaint fileInfo: $fileInfo"
            )
    }
    ResultHandlerManager.handleResult(
        fragment, listOf(fileInfo),
        false,
        "toolkit_screenshot",
        intent
    )
}
