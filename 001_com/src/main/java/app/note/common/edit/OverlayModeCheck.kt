package app.note.common.edit

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state for its tool bar. */
object OverlayModeCheck {

    /** Whether the editor is drawn over (overlay paint mode), which keeps the edit-complete button. */
    @JvmStatic
    fun shouldForceEdit(fragment: WVNoteViewEditFragment): Boolean = fragment.isInOverlayMode()
}
