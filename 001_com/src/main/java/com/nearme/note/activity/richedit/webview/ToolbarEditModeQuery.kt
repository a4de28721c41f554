/*
 * Returns null if the editor, its toolbar or toolbarView3 is null, otherwise the result of
 * toggleEditMode.
 */
package com.nearme.note.activity.richedit.webview

internal class ToolbarEditModeQuery(private val fragment: WVNoteViewEditFragment) {
    fun run(): Boolean? {
        return fragment.mRichEditor?.mToolbar?.toolbarView3?.toggleEditMode()
    }
}
