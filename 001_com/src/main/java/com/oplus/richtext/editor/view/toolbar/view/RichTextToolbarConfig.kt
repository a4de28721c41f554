package com.oplus.richtext.editor.view.toolbar.view

/**
 * Item types of the tool bar that step aside while the quick-input (mode 3) or rich-text (mode 4)
 * panel is open, and come back when it closes: AI, to-do, voice, doodle and table.
 */
object RichTextToolbarConfig {
    @JvmField
    val HIDE_VIEWS: List<Int> = listOf(10, 5, 6, 3, 14)

    @JvmField
    val SHOW_VIEWS: List<Int> = HIDE_VIEWS
}
