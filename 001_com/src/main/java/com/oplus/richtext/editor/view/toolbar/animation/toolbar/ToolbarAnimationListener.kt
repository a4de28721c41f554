/*
 * Callbacks for toolbar offset changes and the start of a toolbar animation.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

/**
 * 工具栏动画变换监听
 */
interface ToolbarAnimationListener {

    fun onOffsetChanged(offset: Float?)

    /**
     * 动画开始回调
     */
    fun onAnimationStart()
}
