/*
 * Four argument-free notifications for a toolbar: shown, hidden, enabled and disabled.
 */
package com.oplus.notes.webviewcoverpaint.container.api

interface ToolbarStateCallback {
    fun onShow()
    fun onHide()
    fun onEnable()
    fun onDisable()
}
