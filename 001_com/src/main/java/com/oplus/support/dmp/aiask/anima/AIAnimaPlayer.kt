/*
 * Keeps an ordered list of animation scenes and runs each one as work on one WorkSession named
 * "anima". play checks the most recently added scene, rejects a same-named scene that is still
 * running or cancels a stale one, then lets some scene names interrupt or cancel their
 * counterparts before adding and submitting the new scene. The session's finish listener removes a
 * scene from the list; cancelScene and interruptScene remove it sooner.
 */
package com.oplus.support.dmp.aiask.anima

import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.work.WorkFinishListener
import com.oplus.support.dmp.aiask.work.WorkSession
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.write

class AIAnimaPlayer {
    private val workSession = WorkSession("anima", 1, 1)
    /**
     * Copy-on-write, so the list can be searched while callbacks remove entries.
     */
    internal val scenes: CopyOnWriteArrayList<SimpleAnimaScene> = CopyOnWriteArrayList()

    fun cancelScene(sceneName: String) {
        scenes.firstOrNull { it.sceneName == sceneName }?.apply {
            scenes.remove(this)
            // Remove a queued work for this scene, or cancel the scene itself
            workSession.lock.write {
                // Under the session's write lock, a scene still queued as pending work is taken
                // off the queue and cancelled; if it is not queued, the scene itself is cancelled.
                workSession.pendingWorks.lastOrNull { this == it.job }?.apply {
                    workSession.pendingWorks.remove(this)
                    this.cancel()
                } ?: this.cancel()
            }
            Logger.d(TAG, "cancel anima scene:$sceneName")
        } ?: Logger.d(TAG, "cancel anima fail invalid scene:$sceneName")
    }

    fun play(scene: SimpleAnimaScene) {
        // Only the last added scene is compared with the new one.
        if (scenes.isNotEmpty()) {
            val animaScene = scenes.last()
            if (!animaScene.continuable && !animaScene.interruptible) {
                return
            } else {
                val sceneName = animaScene.sceneName
                if (sceneName == scene.sceneName) {
                    if (animaScene.animator?.isRunning == true) {
                        Logger.d(TAG) { "duplicate scene:${animaScene.sceneName} is running, can't play again" }
                        return
                    }
                    // A same-named scene whose animator is not running, such as one still queued,
                    // is cancelled so the new one replaces it.
                    cancelScene(sceneName)
                }
            }
        }
        // A ResultToQueryAnimaScene interrupts both TvToResultAnimaScene and ResultToTvAnimaScene;
        // a TvToResultAnimaScene cancels any earlier copy of itself and any ResultToTvAnimaScene.
        when (scene.sceneName) {
            "ResultToQueryAnimaScene" -> {
                interruptScene("TvToResultAnimaScene")
                interruptScene("ResultToTvAnimaScene")
            }

            "ResultToTvAnimaScene" -> {
                interruptScene("TvToResultAnimaScene")
            }

            "TvToResultAnimaScene" -> {
                cancelScene("TvToResultAnimaScene")
                cancelScene("ResultToTvAnimaScene")
            }
        }
        scenes.add(scene)
        workSession.submit(workSession.sessionName, scene, object : WorkFinishListener<SimpleAnimaScene> {
            override fun onFinished(product: SimpleAnimaScene) {
                scenes.remove(product)
                Logger.d(TAG) {
                    "${product.sceneName} animation finished and removed"
                }
            }
        })
    }

    fun interruptScene(sceneName: String) {
        scenes.firstOrNull { it.sceneName == sceneName }?.apply {
            // Pausing before clearing listeners lets the scene's pause listener report completion;
            // clearing them afterwards stops any later end or cancel callbacks.
            if (interruptible && !finished && animator != null) {
                this.finished = true
                this.animator?.pause()
                this.animator?.removeAllListeners()
                this.animator = null
                scenes.remove(this)
                Logger.d(TAG, "interrupt anima scene:" + sceneName)
            }
        }
    }

    companion object {
        private const val TAG = "AIAnimaPlayer"
    }
}
