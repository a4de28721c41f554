/*
 * Forwards the rich editor's clip-exit callback to the given fragment's exitClipScreen call.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.richtext.editor.view.ClipExitListener

class ClipExitHandler(paint: WVNoteViewEditFragmentCoverPaint) : ClipExitListener {
    private val paint: WVNoteViewEditFragmentCoverPaint

    init {
        this.paint = paint
    }

    public override fun onClipExit() {
        this.paint.exitClipScreen()
    }
}
