/*
 * Lets the scroll-and-scale helper close the skin popup: each hidePopWindow call logs, then hides
 * the fragment's skin window if there is one.
 */
package com.nearme.note.paint

import android.util.Log
import com.oplus.note.logger.NoteLoggers

class ScrollAndScaleHelperListener(private val fragment: HandPaintNoteFragment) : HandPaintScrollAndScaleHelper.PaintSkinPopWindowListener {
    override fun hidePopWindow() {
        NoteLoggers.untitledLogger.log(Log.INFO, "HandPaintNoteFragment", "PaintSkinPopWindowListener.hidePopWindow")
        fragment.skinWindow?.hideSkinWindow()
    }
}
