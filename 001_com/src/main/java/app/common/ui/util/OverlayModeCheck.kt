package app.common.ui.util

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object OverlayModeCheck {

    /** Whether the editor is in overlay (paint) mode. */
    @JvmStatic
    fun isOverlayModeActive(fragment: WVNoteViewEditFragment): Boolean = fragment.isInOverlayMode()
}
