package com.nearme.note.activity.richedit.webview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Finishes skin rendering and removes the skin from the rendering set when the animation ends.
 */
class SkinRenderEndListener(
    private val fragment: WVNoteViewEditFragment,
    private val skinId: String
) : AnimatorListenerAdapter() {
    /**
     * Rendering is marked finished before the skin id leaves renderingSkins.
     */
    override fun onAnimationEnd(animator: Animator) {
        fragment.finishSkinRender(true)
        fragment.renderingSkins.remove(skinId)
    }
}
