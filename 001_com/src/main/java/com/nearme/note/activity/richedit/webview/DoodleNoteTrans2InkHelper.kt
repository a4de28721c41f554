package com.nearme.note.activity.richedit.webview

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * What the doodle-to-ink conversion paints with: the editor's window background colour, which the
 * editor hands on whenever its paint view takes a new background. Nothing in the tree runs the
 * conversion yet, so updateMarginTopAndBottom has no margins to lay out.
 */
object DoodleNoteTrans2InkHelper {
    @ColorInt
    var backgroundColor: Int = Color.TRANSPARENT
        private set

    fun updateBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
    }

    fun updateMarginTopAndBottom() = Unit
}
