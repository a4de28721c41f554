/*
 * Hands contact details to the card helper for saving; the phone number is required, and the name,
 * company and position may each be null.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.logger.NoteLoggers

private fun WVNoteViewEditFragmentCoverPaint.saveContact(
    phone: String?,
    name: String?,
    company: String?,
    position: String?,
) {
    // Errors are logged and swallowed.
    try {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "save contact")
        phone?.let {
            CombinedCardHelper.saveContact(it, context, name, company, position)
        }
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "save contact ${e.message}")
    }
}
