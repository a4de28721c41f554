package com.oplus.richtext.editor.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.oplus.richtext.core.utils.RichUiHelper

/**
 * The outline of the word count's blurred backdrop: the same 6 dp rounded rectangle that the
 * backdrop draws, so clipping keeps the blur inside it.
 */
class BackdropOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, RichUiHelper.dpToPxInt(6).toFloat())
    }
}
