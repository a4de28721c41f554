package shared.common.support.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object PaintWindowCheck {

    /** Whether the paint window is open (overlay mode), so leaving it returns to view mode. */
    @JvmStatic
    fun shouldExitPaintWindow(fragment: WVNoteViewEditFragment): Boolean = fragment.isInOverlayMode()
}
