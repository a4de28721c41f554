package common.util.shared.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object MessageBuilder {

    /** Whether the editor must switch to view mode, as it does from edit mode. */
    @JvmStatic
    fun isViewOnly(fragment: WVNoteViewEditFragment): Boolean = fragment.isInEditMode()
}
