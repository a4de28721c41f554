package com.oplus.richtext.editor.view.toolbar.editor

import android.view.View
import com.oplus.richtext.editor.view.toolbar.animation.itemview.AnimationEndListener
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ItemViewAnimationState

/**
 * Lays out a colour picker of the rich-text panel for the progress in [state]: it widens to the
 * state's offset and fades in while it opens, and narrows and fades out while it closes; once
 * closed it leaves the layout and its button is no longer marked active.
 */
class AnimationEndCallback(
    private val state: ItemViewAnimationState,
    private val visible: Boolean,
    private val colorLayout: View?,
    private val colorView: View?,
) : AnimationEndListener {

    override fun onAnimationEnd() {
        val layout = colorLayout ?: return
        val progress = state.progress.coerceIn(0f, 1f)
        val shown = if (visible) progress else 1f - progress
        layout.layoutParams = layout.layoutParams?.apply { width = (state.offset * shown).toInt() }
        layout.alpha = shown
        if (!visible && progress >= 1f) {
            layout.visibility = View.GONE
            colorView?.isActivated = false
        }
    }
}
