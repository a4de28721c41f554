package base.common.util.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** State checks on the web-view editor that its speech input makes when a recording ends. */
object FragmentStateUtils {
    /** Whether the editor goes back to edit mode: the speech input was started from editing. */
    fun checkState(fragment: WVNoteViewEditFragment): Boolean = fragment.fromVoiceInput
}
