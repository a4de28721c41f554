package helper.shared.fragment.edit

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's mode. */
object EditOverlayHelper {

    /** Whether the editor shows its paint over the note (the overlay mode of its UI mode). */
    @JvmStatic
    fun isOverlayMode(fragment: WVNoteViewEditFragment): Boolean = fragment.mViewModel.mCurrentUiMode.isOverlayMode
}
