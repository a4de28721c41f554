package app.shared.fragment.checks

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object EditModeCheck {

    /** Whether the editor is in edit mode and must go back to view mode. */
    @JvmStatic
    fun isInMode(fragment: WVNoteViewEditFragment): Boolean = fragment.isInEditMode()
}
