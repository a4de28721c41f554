/*
 * Drag hooks with empty defaults, so implementers override only those they need.
 */
package com.nearme.note.activity.richedit.webview

interface WVDragCallback {

    fun onGlobalDragStart(viewType: Int) {

    }

    fun onGlobalDragEnter(hideSoftInput: Boolean = true) {

    }

    fun onGlobalDragEnd() {

    }
}
