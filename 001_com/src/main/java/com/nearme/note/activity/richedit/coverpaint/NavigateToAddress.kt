/*
 * Opens navigation to a text address through the card helper, logging the address first.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.logger.NoteLoggers

private fun WVNoteViewEditFragmentCoverPaint.navigateToAddress(address: String) {
    NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "navigation schedule address=$address")
    // Failures thrown while launching navigation are logged, not propagated.
    try {
        CombinedCardHelper.navigation(address, context)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "navigation exception ${e.message}")
    }
}
