/*
 * When the search view gains focus, logs it and turns soft input showing back on through the input
 * method proxy; losing focus does nothing.
 */
package com.oplus.note.card.note

import android.view.View

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy

class SearchFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            NoteLoggers.untitledLogger.log(
                3,
                "NoteSelectPanelFragment",
                "initSearchView onFocusChangeListener hasFocus = true"
            )
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(
                true
            )
        }
    }
}
