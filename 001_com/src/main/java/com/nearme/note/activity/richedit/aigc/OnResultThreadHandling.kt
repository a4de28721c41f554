/*
 * Waits 100 ms off the main thread, then on the main thread closes the stop dialog and hides the
 * loading snackbar, handing it an AigcEmptyResultHandler for the result.
 */
package com.nearme.note.activity.richedit.aigc

import com.oplus.note.aigc.model.AigcResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun subResult(helper: NoteViewEditAigcTextHelper, result: AigcResult) {
    withContext(Dispatchers.IO) {
        delay(100L)
        withContext(Dispatchers.Main) {
            helper.hideStopConfirmDialog()
            helper.hideLoadingSnackBar(false, AigcEmptyResultHandler(helper, result))
        }
    }
}
