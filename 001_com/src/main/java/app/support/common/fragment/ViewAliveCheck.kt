package app.support.common.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** A check of the web-view editor's state. */
object ViewAliveCheck {

    /** Whether the editor can still act on its views: it is added and has its view. */
    @JvmStatic
    fun isFragmentReady(fragment: WVNoteViewEditFragment): Boolean = fragment.isViewAlive()
}
