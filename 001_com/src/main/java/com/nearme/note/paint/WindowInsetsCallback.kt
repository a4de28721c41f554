/*
 * Forwards inset changes delivered for the paint view to the fragment's handleWindowInsetsChange.
 */
package com.nearme.note.paint

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsCallback
import com.valberen.vfxsdk.doodleengine.PaintView

class WindowInsetsCallback(view: PaintView, private val fragment: HandPaintNoteFragment) :
    EdgeToEdgeInsetsCallback(view) {
    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        fragment.handleWindowInsetsChange(insets)
    }
}
