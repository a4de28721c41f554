/*
 * Starts a call to the given phone number through the card helper; a null number does nothing.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.logger.NoteLoggers

private fun WVNoteViewEditFragmentCoverPaint.callContact(phone: String?) {
    // Any failure is logged and swallowed.
    try {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "call contact phone=$phone")
        phone?.let {
            CombinedCardHelper.callContact(it, context)
        }
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "call contact ${e.message}")
    }
}
