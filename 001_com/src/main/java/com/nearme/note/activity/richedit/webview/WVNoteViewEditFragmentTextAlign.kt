/*
 * Copies the text-align state reported by the editor into the tool panel view model. Paint enabled
 * always follows enable, while the stored alignment stays unchanged when align is "no_focus".
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.oplus.note.logger.NoteLoggers

internal fun WVNoteViewEditFragment.onTextAlignActive(enable: Boolean, align: String) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "onTextAlignActive: enable:$enable, align:$align")
    richTextToolPanelViewModel.paintEnabled.value = enable
    if (align != "no_focus") {
        richTextToolPanelViewModel.textAlign.value = align
    }
}
