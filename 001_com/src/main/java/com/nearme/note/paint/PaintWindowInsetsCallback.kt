/*
 * Keeps the drawing tool popup out of the keyboard's way. On each insets change it dismisses the
 * popup while the IME is visible and shows it again once the IME is hidden. The isShowing checks
 * skip a dismiss or show when the popup is already in that state.
 */
package com.nearme.note.paint

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsCallback
import com.oplus.note.logger.NoteLoggers

class PaintWindowInsetsCallback(view: ScrollBarPaintView, private val fragment: PaintFragment) : EdgeToEdgeInsetsCallback(view) {
    override fun onApplyInsets(
        v: View,
        insets: WindowInsetsCompat
    ) {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        NoteLoggers.untitledLogger.debug(PaintFragment.TAG, "initiateWindowInsets imeVisible =$imeVisible,popToolKit.isShowing = ${fragment.popToolKit.isShowing}")
        if (imeVisible) {
            if (fragment.popToolKit.isShowing) {
                fragment.popToolKit.dismiss()
            }
        } else {
            if (!fragment.popToolKit.isShowing) {
                fragment.showToolPopWindow()
            }
        }
    }
}
