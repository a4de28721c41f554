/*
 * Saves a contact from card data when invoked: after logging, it passes the phone, name, company
 * and position with the fragment's context to CombinedCardHelper.saveContact.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.thirdlog.CombinedCardHelper
import com.oplus.note.logger.NoteLoggers

class ContactSaveCoroutine(
    private val phone: String?,
    private val fragment: WVNoteViewEditFragment,
    private val name: String?,
    private val company: String?,
    private val position: String?,
) {
    suspend operator fun invoke() {
        runCatching {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "save contact")
            // Without a phone nothing is saved; any exception thrown while saving is caught and
            // only logged.
            phone?.let {
                CombinedCardHelper.saveContact(
                    it, fragment.context, name, company, position
                )
            }
        }.onFailure {
            NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "save contact ${it.message}")
        }
    }
}
