/*
 * One-method scroll listener, registered and removed through WebEditorContainer.addScrollListener
 * and removeScrollListener.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface ScrollChangeListener {
    fun onScrollChanged(left: Int, top: Int, offsetX: Int, offsetY: Int)
}
