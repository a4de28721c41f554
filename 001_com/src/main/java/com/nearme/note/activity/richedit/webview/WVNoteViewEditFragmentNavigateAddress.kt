/*
 * Passes an address to CombinedCardHelper for navigation. Any Throwable the call raises is caught
 * and only written to the debug log, so it never reaches the caller.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.logger.NoteLoggers

private const val TAG = "WVNoteViewEditFragment"

internal fun WVNoteViewEditFragment.navigateAddress(address: String) {
    NoteLoggers.untitledLogger.log(
        android.util.Log.DEBUG, TAG, "navigation schedule address=$address")
    try {
        com.nearme.note.thirdlog.CombinedCardHelper.navigation(address, context)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.log(
            android.util.Log.DEBUG, TAG, "navigation exception ${e.message}")
    }
}
