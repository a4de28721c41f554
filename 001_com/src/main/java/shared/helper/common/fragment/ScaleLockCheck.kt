package shared.helper.common.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object ScaleLockCheck {

    /** Whether the editor's zoom is left uncompensated: in a shared screen the margin keeps its size. */
    @JvmStatic
    fun isScaleLocked(fragment: WVNoteViewEditFragment): Boolean = fragment.isInMultiWindowMode()
}
