/*
 * Base class for an animation run as a WorkJob: call asks the subclass for an Animator through
 * playAnimator, wraps it in an AnimatorSet and reports completion once the set ends, is cancelled
 * or is paused. finished marks that the scene must not play further and is set by finish, cancel
 * or AIAnimaPlayer.interruptScene; completed is checked before each onCompleted call so a later
 * path does not report again.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import androidx.core.animation.addPauseListener
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.work.WorkJob

abstract class SimpleAnimaScene(name: String, private val listener: SceneListener?) :
    WorkJob<SimpleAnimaScene> {
    @Volatile
    var finished = false
    @Volatile
    var completed = false
    val sceneName = name
    private val logTag = "SimpleAnimaScene-$sceneName"
    var animator: Animator? = null
    val interruptible = true
    val continuable  = false

    final override fun call(onCompleted: (SimpleAnimaScene) -> Unit) {
        val animator = this
        // A scene cancelled or interrupted before it ran completes at once, without calling
        // playAnimator.
        if (finished) {
            onCompleted(this)
            return
        }

        playAnimator {
            // The subclass may hand back null, or the scene may have been finished while it
            // prepared; either way completion is reported without starting anything.
            if (it == null || finished) {
                if (!completed) {
                    completed = true
                    onCompleted(animator)
                }
            } else {
                // One AnimatorSet gives cancel and interruptScene a single animator to cancel or
                // pause.
                animator.animator = AnimatorSet().apply {
                    play(it)
                    // A pause counts as completion because interruptScene pauses rather than
                    // cancels; unlike end and cancel, it does not call finish.
                    addPauseListener(onResume = {}, onPause = { interrupt ->
                        if (!completed) {
                            completed = true
                            Logger.d(logTag, "onAnimaInterrupt:$sceneName")
                            onCompleted(animator)
                        }
                    })
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            Logger.d(logTag, "onAnimaStart:$sceneName")
                            listener?.onStart()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            finish()
                            if (!completed) {
                                completed = true
                                onCompleted(animator)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            finish()
                            if (!completed) {
                                completed = true
                                onCompleted(animator)
                            }
                        }
                    })
                }
                animator.animator?.start()
            }
        }

    }

    protected fun finish() {
        Logger.d(logTag, "onAnimaEnd:$sceneName")
        this.finished = true
        listener?.onEnd()
    }

    protected abstract fun playAnimator(play: (Animator?) -> Unit)

    /**
     * Runs under this scene's monitor; returns false if already finished, and sets finished before
     * cancelling so the cancel callback and any pending playAnimator callback see it.
     */
    override fun cancel(): Boolean {
        val animator = this
        synchronized(animator) {
            if (finished) return false
            finished = true
            this.animator?.cancel()
            this.animator = null
        }
        return true
    }

    final override fun toString(): String {
        return "scene:$sceneName,isInterrupt:$interruptible,isContinue:$continuable"
    }

    interface SceneListener {
        fun onStart()
        fun onEnd()
    }
}
