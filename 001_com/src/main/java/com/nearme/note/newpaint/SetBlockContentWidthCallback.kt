/*
 * Registers a block-content width callback on the web container and parses each width to Float. A
 * null container registers nothing.
 */
package com.nearme.note.newpaint

import com.oplus.notes.webview.container.api.NoteWebViewBridge

/**
 * BlockContent 宽度回调
 */
fun setBlockContentWidthCallback(
    webContainer: NoteWebViewBridge?,
    presenter: NewPaintPresenter,
    callback: (Float) -> Unit,
) {
    webContainer?.setBlockContentWidthCallback(BlockContentWidthCallback(presenter) { invokeBlockWidthCallback(callback, it) })
}
