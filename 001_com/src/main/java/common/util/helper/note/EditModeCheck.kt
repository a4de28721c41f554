package common.util.helper.note

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object EditModeCheck {

    /** Whether the editor must switch to view mode, as it does from edit mode. */
    @JvmStatic
    fun shouldEnterViewMode(fragment: WVNoteViewEditFragment): Boolean = fragment.isInEditMode()
}
