/*
 * Drives the floating panel's views around a content animation: on start it disables the overflow
 * button and shows both panels, and on end it posts settleViews.
 */
package com.oplus.note.view.floatingmenu

import android.view.View
import android.view.animation.Animation

internal class ContentAnimationListener(
    private val richTextToolbar: FloatingMenuPanel
) : Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation) {
        richTextToolbar.overflowButton.isEnabled = false
        richTextToolbar.overflowList.visibility = View.VISIBLE
        richTextToolbar.mainPanel.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        // Posting defers settleViews until after the animation callback has returned.
        richTextToolbar.contentContainer.post { richTextToolbar.settleViews() }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
