package common.support.helper.mode

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object EditModeCheck {

    /** Whether the editor is in edit mode. */
    @JvmStatic
    fun isEditMode(fragment: WVNoteViewEditFragment): Boolean = fragment.isInEditMode()
}
