package app.core.ui.window

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** The editor's window state. */
object MultiWindowCheck {

    /** Whether the editor's activity shares the screen with another window. */
    @JvmStatic
    fun isEnabled(fragment: WVNoteViewEditFragment): Boolean = fragment.isInMultiWindowMode()
}
