/*
 * On animation end, releases every entry in the given registry, then has the toolbar view exit
 * edit mode, but only when hideAfterEnd is set.
 */
package com.oplus.richtext.editor.view.toolbar.view

import com.oplus.richtext.editor.view.toolbar.animation.itemview.AnimationEndListener
import com.oplus.richtext.editor.view.toolbar.animation.itemview.ReleasableRegistry

/**
 * 工具栏动画结束回调
 */
class AnimationEndCallback(
    private val listener: ReleasableRegistry,
    private val hideAfterEnd: Boolean,
    private val toolbarView: TraditionToolbarView,
) : AnimationEndListener {
    override fun onAnimationEnd() {
        listener.releaseAll()
        if (hideAfterEnd) toolbarView.onEditModeExit()
    }
}
