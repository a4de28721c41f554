/*
 * Declares a toolbar animation driven by fraction, direction and instant-run flag.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

interface ToolbarFloatAnimator {

    fun prepareAnimation(): Unit
    fun runAnimation(fraction: Float, isEnter: Boolean, instantRun: Boolean): Unit

}
