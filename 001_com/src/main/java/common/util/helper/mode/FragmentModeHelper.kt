package common.util.helper.mode

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** The editor's window mode. */
object FragmentModeHelper {

    /** Whether the editor's activity shares the screen with another window. */
    @JvmStatic
    fun isMultiMode(fragment: WVNoteViewEditFragment): Boolean = fragment.isInMultiWindowMode()
}
