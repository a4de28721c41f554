/*
 * On animation end, releases the slide toolbar's item animation, if there is one, and then sets
 * that reference to null.
 */
package com.oplus.richtext.editor.view.toolbar.view

import com.oplus.richtext.editor.view.toolbar.animation.itemview.AnimationEndListener

/**
 * 工具栏动画结束回调
 */
class SlideAnimationEndListener(private val toolbarView: SlideToolbarView) : AnimationEndListener {
    override fun onAnimationEnd() {
        toolbarView.itemAnimation?.releaseAll()
        toolbarView.itemAnimation = null
    }
}
