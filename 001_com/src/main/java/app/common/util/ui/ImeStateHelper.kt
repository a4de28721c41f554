package app.common.util.ui

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** The editor's keyboard handling. */
object ImeStateHelper {

    /** Whether the cover doodle skips its keyboard correction: in a shared screen it does not follow the keyboard. */
    @JvmStatic
    fun shouldSkipImeCorrection(fragment: WVNoteViewEditFragment): Boolean = fragment.isInMultiWindowMode()
}
