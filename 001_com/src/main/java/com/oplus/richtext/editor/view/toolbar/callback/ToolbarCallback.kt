package com.oplus.richtext.editor.view.toolbar.callback

/**
 * What the tool bar asks of the editor that hosts it: the window and screen state that decide
 * which items it shows.
 */
interface ToolbarCallback {
    fun isMultiWindowWhenQuickEdit(): Boolean

    fun getWebFragmentWidth(): Int

    fun isMultiWindow(): Boolean

    fun isTwoPane(): Boolean

    fun isSupportOverlayPaint(): Boolean

    fun isCallDetail(): Boolean

    fun isRecordEnable(): Boolean

    fun getSupportDocScan(): Boolean

    fun isContentSearchMode(): Boolean

    fun getSupportScanner(): Boolean

    fun isZoomWindow(): Boolean

    fun isQuickEditVisible(): Boolean

    fun isImeVisible(): Boolean
}
