/*
 * Checks whether a content Uri can be opened for reading by trying to open an input stream on the
 * IO dispatcher and closing it at once. The suspend form returns the answer. The callback form
 * runs the check in the activity's lifecycleScope and hands the result to the callback.
 */
package com.nearme.note.util

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG_URI_UTILS = "UriUtils"

@WorkerThread
suspend fun valid(ctx: Context?, uri: Uri?): Boolean {
    // A null context, a null uri, or any exception while opening all yield false rather than
    // throwing.
    return withContext(Dispatchers.IO) {
        if (ctx == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_URI_UTILS, "valid ctx == null")
            return@withContext false
        }
        if (uri == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_URI_UTILS, "valid uri == null")
            return@withContext false
        }
        // runCatching turns an exception from openInputStream into a logged null, and a provider
        // that returns null also counts as invalid.
        val inputStream = kotlin.runCatching {
            ctx.contentResolver.openInputStream(uri).also {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG_URI_UTILS, "valid success")
            }
        }.onFailure {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG_URI_UTILS, "valid error", it)
        }.getOrNull()
        val isValid = inputStream != null
        // The stream only proves that the uri opens, so it is closed before the result is
        // returned.
        CloseUtils.closeIO(inputStream)
        isValid
    }
}

fun valid(ctx: AppCompatActivity, uri: Uri?, callback: (Boolean) -> Unit) {
    ctx.lifecycleScope.launch {
        // The callback runs on lifecycleScope's main dispatcher because only the check switches to
        // IO. If the scope is cancelled first, the callback is never called.
        val valid = valid(ctx, uri)
        callback.invoke(valid)
    }
}
