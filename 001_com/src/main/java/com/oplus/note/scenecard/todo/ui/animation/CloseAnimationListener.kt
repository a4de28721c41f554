/*
 * Runs a close action when an animator ends, unless a shared flag, set for example by
 * CancelFlagListener, shows the run was cancelled. The flag is logged on every end.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import com.nearme.note.activity.richedit.RichEditActionFunction
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

class CloseAnimationListener(
    private val cancelled: Ref.BooleanRef,
    private val onEndAction: RichEditActionFunction,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        NoteLoggers.untitledLogger.debug(
            "TodoCreateAnimationHelper",
            "startCloseAnimation doOnEnd, isCancel=${cancelled.element}"
        )
        // Android still calls onAnimationEnd after a cancel, so only this flag keeps the action
        // from running then.
        if (!cancelled.element) {
            onEndAction.invoke()
        }
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
