/*
 * Mirrors the editor's reported font-size state into the rich-text tool panel: the enable flag
 * drives the clear-format option, and the size is wrapped for the size picker.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.RichTextToolPanelViewModel

/**
 * onFontSizeActive
 */
private fun WVNoteViewEditFragmentCoverPaint.applyFontSizeActive(enable: Boolean, size: Int) {
    NoteLoggers.untitledLogger.d("WVNoteViewEditFragmentCoverPaint", "onFontSizeActive enable:$enable,size:$size")
    richTextToolPanelViewModel.clearFormatEnabled.value = enable
    richTextToolPanelViewModel.textSizePicker.postValue(
        RichTextToolPanelViewModel.TextSizePicker(
            size
        )
    )
}
