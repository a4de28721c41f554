/*
 * Delegates straight to saveNoteByCompleteImageOnClick and adds no logic of its own.
 */
package com.nearme.note.activity.richedit.webview

internal fun WVNoteViewEditFragment.saveNoteByCompleteImage() = saveNoteByCompleteImageOnClick()
