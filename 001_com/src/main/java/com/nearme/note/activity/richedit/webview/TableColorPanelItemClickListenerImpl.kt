package com.nearme.note.activity.richedit.webview

import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.TableColorListener

class TableColorPanelItemClickListenerImpl(private val webviewContainer: NoteWebViewBridge) : TableColorListener {
    override fun setTableColorType(tableColorPicker: String) {
        // The picker string is passed on unchanged as the selected cells' colour type.
        webviewContainer.setTableColorType(tableColorPicker, null)
    }
}
