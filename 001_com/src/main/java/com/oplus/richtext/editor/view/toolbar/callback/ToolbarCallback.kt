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

    /** The tool bar's extra panel shows above the items. */
    fun isSecondaryPanelShowing(): Boolean

    /** The tool bar may replay its state when no panel is kept open. */
    fun isStateResettable(): Boolean

    /** The editor sits in a docked (split, landscape) window. */
    fun isDockedMode(): Boolean

    /** The cursor is in the note's title. */
    fun isInTitle(): Boolean

    fun isHandwritingEnabled(): Boolean

    /** The tool bar shows even on a phone-sized screen. */
    fun isForceVisible(): Boolean

    /** The shot and scan items may be used where the cursor is. */
    fun canEdit(): Boolean

    fun canReplace(): Boolean

    val isNormalMode: Boolean

    val isCompactScreen: Boolean

    /** An AI answer is streaming into the note. */
    val isStreaming: Boolean

    /** Called before the rich-text panel is dismissed. */
    fun onRichTextPanelDismiss()
}
