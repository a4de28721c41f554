package app.common.ui.ext

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** Whether the keyboard's insets are not followed: the editor shares the screen with another window. */
fun WVNoteViewEditFragment.isImeSuppressed(): Boolean = isInMultiWindowMode()
