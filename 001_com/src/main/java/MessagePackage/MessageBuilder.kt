package MessagePackage

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** The editor's paint state. */
object MessageBuilder {

    /** Whether the editor is in paint mode: the overlay mode, where the paint layer takes input. */
    @JvmStatic
    fun isPaintMode(fragment: WVNoteViewEditFragment): Boolean = fragment.mViewModel.mCurrentUiMode.isOverlayMode
}
