/*
 * Runs the given undo/redo command when an animator ends, which Android also reports after a
 * cancel; a null command makes it a no-op.
 */
package com.oplus.richtext.editor.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.oplus.richtext.editor.undo.UndoRedoCommand

class AnimationEndListener(endCallback: UndoRedoCommand?) : AnimatorListenerAdapter() {
    private val endCallback: (() -> Any?)? = endCallback

    override fun onAnimationEnd(animation: Animator) {
        endCallback?.invoke()
    }
}
