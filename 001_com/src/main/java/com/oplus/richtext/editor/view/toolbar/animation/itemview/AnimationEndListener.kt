/*
 * Single-method callback that animations invoke to report their end.
 */
package com.oplus.richtext.editor.view.toolbar.animation.itemview

interface AnimationEndListener {
    fun onAnimationEnd()
}
