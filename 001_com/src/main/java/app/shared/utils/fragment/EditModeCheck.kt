package app.shared.utils.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object EditModeCheck {

    /** Whether leaving the editor first saves the note and returns to view mode, as it does from edit mode. */
    @JvmStatic
    fun shouldSaveCompleteImage(fragment: WVNoteViewEditFragment): Boolean = fragment.isInEditMode()
}
