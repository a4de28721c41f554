/*
 * Calls a contact card's phone number through CombinedCardHelper and does nothing for a null
 * number. Any exception thrown is caught and its message logged instead of being propagated.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.logger.NoteLoggers

@Suppress("LongParameterList", "NestedBlockDepth", "LongMethod", "CyclomaticComplexMethod", "CognitiveComplexMethod")
suspend fun callContactPhone(phone: String?, fragment: WVNoteViewEditFragment) {
    runCatching {
        NoteLoggers.getLogger().d("WVNoteViewEditFragment", "call contact phone=$phone")
        phone?.let { mPhone -> CombinedCardHelper.callContact(mPhone, fragment.context) }
    }
        .onFailure {
            NoteLoggers.getLogger().d("WVNoteViewEditFragment", "call contact ${it.message}")
        }
}
