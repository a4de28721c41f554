/*
 * Applies a text-alignment state pushed from the editor to the tool panel view model.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers

internal fun WVNoteViewEditFragmentCoverPaint.textAlignActive(
    enable: Boolean,
    align: String,
) {
    NoteLoggers.untitledLogger.log(
        3,
        "WVNoteViewEditFragmentCoverPaint",
        "onTextAlignActive: enable:$enable, align:$align",
    )
    richTextToolPanelViewModel.paintEnabled.value = enable
    // "no_focus" leaves the previous alignment value in place.
    if (align != "no_focus") {
        richTextToolPanelViewModel.textAlign.value = align
    }
}
