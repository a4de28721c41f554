package outline.helper.common.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object FragmentViewCheck {

    /** Whether the fragment is still added and has its view. */
    @JvmStatic
    fun isFragmentValid(fragment: WVNoteViewEditFragment): Boolean = fragment.isViewAlive()
}
