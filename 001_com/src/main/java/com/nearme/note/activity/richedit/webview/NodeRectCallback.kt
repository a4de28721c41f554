package com.nearme.note.activity.richedit.webview

/**
 * Hears the rect of an editor node that [com.oplus.notes.webview.container.api.NoteWebViewBridge.getNodeRect]
 * asks for: its JSON form, or an empty string when the node is not found.
 */
fun interface NodeRectCallback {
    fun onResult(rect: String)
}
