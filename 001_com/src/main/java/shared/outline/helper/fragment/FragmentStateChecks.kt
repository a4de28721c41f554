package shared.outline.helper.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** Checks of the web-view editor's state. */
object FragmentStateChecks {

    /** Horizontal sliding between panes is blocked while the note is painted over. */
    @JvmStatic
    fun shouldBlockHorizontalSliding(fragment: WVNoteViewEditFragment): Boolean =
        fragment.mViewModel.mCurrentUiMode.isOverlayMode
}
