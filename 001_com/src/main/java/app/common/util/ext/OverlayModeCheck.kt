package app.common.util.ext

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object OverlayModeCheck {

    /** Whether the editor is in overlay (paint) mode, where the paint version is saved once. */
    @JvmStatic
    fun isApplicable(fragment: WVNoteViewEditFragment): Boolean = fragment.isInOverlayMode()
}
