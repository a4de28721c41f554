package com.oplus.note.view.floatingmenu

import android.view.View
import android.view.animation.Animation

internal class ContentAnimationListener(
    private val richTextToolbar: FloatingMenuPanel
) : Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation) {
        // The expand button is disabled while animating to block re-entrant toggles. Both shadows
        // stay visible during the resize.
        richTextToolbar.expandButton.isEnabled = false
        richTextToolbar.endShadow.visibility = View.VISIBLE
        richTextToolbar.startShadow.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        // The end step is posted, so it runs after the current animation frame has finished.
        richTextToolbar.contentContainer.post(androidx.core.widget.b(richTextToolbar,8))
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
