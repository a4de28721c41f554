/*
 * Forwards clicks on the new note icon to the fragment's static handler, together with the shared
 * boolean ref.
 */
package com.nearme.note.activity.richedit.webview

import android.view.View
import kotlin.jvm.internal.Ref

class WVToggleClickListener(
    val flag: Ref.BooleanRef,
    val fragment: WVNoteViewEditFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        WVNoteViewEditFragment.initMenuBuildNewNoteIconClick(fragment, flag, view)
    }
}
