package com.garberex.appcompat.chip

import android.view.View
import com.oplus.screenshot.editor.fragment.EditCanvasFragment
import com.oplus.screenshot.editor.menu.topmenu.TopMenuManagerLayout

/**
 * Click listener built from (target, kind). Kind 5: the screenshot editor's save button; the top
 * menu's step listener hears the save bit, as the cancel, undo and redo buttons send theirs.
 */
class f(private val target: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> (target as TopMenuManagerLayout).stepListener?.invoke(EditCanvasFragment.ACTION_FLAG_SAVE)
            else -> throw IllegalArgumentException("no click of kind $kind")
        }
    }
}
