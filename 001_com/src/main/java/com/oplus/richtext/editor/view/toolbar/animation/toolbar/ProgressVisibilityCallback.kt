/*
 * Turns each ime progress step into toolbar placement on a ToolbarAnimation.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

/**
 * ime 动画进度回调：仅在第三个参数为 false 时处理，
 * ime 可见时调用 showToolbarWithIme，否则按进度调用 updateTranslation。
 */
class ProgressVisibilityCallback(val animation: ToolbarAnimation) :
    (Int, Float, Boolean) -> Unit {
    override fun invoke(mode: Int, progress: Float, forward: Boolean) {
        if (!forward) {
            val imeVisible = animation.getImeVisibility()
            // Only a definite true takes the ime branch; a null result from getImeVisibility falls
            // through to updateTranslation.
            if (imeVisible == true) {
                animation.showToolbarWithIme(
                    mode,
                    animation.translationDistance
                )
            } else {
                animation.updateTranslation(progress, animation.targetMode)
            }
        }
    }
}
