package shared.common.helper.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state when a tool bar panel closes. */
object EditToPaintCheck {

    /** Whether the panel was closed to go from editing to paint, so the tool bar state swaps back. */
    @JvmStatic
    fun isEditToPaint(fragment: WVNoteViewEditFragment): Boolean = fragment.isEditToPaint
}
