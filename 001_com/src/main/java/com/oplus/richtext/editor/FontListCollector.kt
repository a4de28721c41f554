/*
 * Receives each font list that the downloaded-font flow emits and passes it to the editor attached
 * to the given view model. Paragraph-style fonts are reloaded on every emission, and a non-empty
 * list is also sent to the editor as Gson JSON.
 */
package com.oplus.richtext.editor

import android.util.Log
import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.flow.FlowCollector

class FontListCollector<T>(
    private val model: RichTextToolPanelViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val fontList = value as List<*>
        NoteLoggers.untitledLogger.log(Log.INFO, "RichTextToolPanelViewModel", "Received downloaded font files, count: ${fontList.size}")
        // Read on each emission, so the editor that is attached at that moment gets the fonts.
        val richTextView = model.richTextView ?: return
        richTextView.loadAllParaStyleFont()
        if (fontList.isNotEmpty()) {
            val fontListJson = Gson().toJson(fontList)
            NoteLoggers.untitledLogger.debug("RichTextToolPanelViewModel", "fontListJson: $fontListJson")
            richTextView.loadFontList(fontListJson)
        } else {
            NoteLoggers.untitledLogger.log(Log.WARN, "RichTextToolPanelViewModel", "No fonts found")
        }
    }
}
