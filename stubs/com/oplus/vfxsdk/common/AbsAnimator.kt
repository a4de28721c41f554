// Stand-in for the effect SDK's animator base (com.oplus.vfxsdk.common.AbsAnimator), written from its subclasses
// CoeAnimator and rsview.GlslToAgslAnimator, from AnimatorControl and from AIEnhancePicCOEView: the animator of one
// layer (index) of a parsed effect (coeData), which looks up the render passes that the layer gives under a parameter
// tag and runs the layer's animations by key (common.Animator, made on first use).
package com.oplus.vfxsdk.common

import com.oplus.vfxsdk.common.parameter.ParamUpdater
import com.oplus.vfxsdk.common.parameter.ValueResolver

abstract class AbsAnimator(val coeData: COEData, val index: Int) : AnimatorControl {

    private var animators: HashMap<String, Animator>? = null

    /** The render passes of [tag] in this animator's layer, or null where the layer has none. */
    fun b(tag: String): List<RendPass>? =
        (coeData.layers.getOrNull(index)?.params?.get(tag) as? List<*>)?.filterIsInstance<RendPass>()

    /** The layer's animations by key; no effect file is parsed here, so there are none until one is used. */
    open fun createAnimators(paramUpdater: ParamUpdater?, valueResolver: ValueResolver?): HashMap<String, Animator> =
        HashMap()

    override fun getAnimator(): AbsAnimator? = this

    private fun anim(key: String): Animator =
        (animators ?: createAnimators(null, null).also { animators = it }).getOrPut(key) { Animator(key) }

    override fun seekAnimTo(key: String, percentage: Float) = anim(key).seekTo(percentage)

    override fun seekAnimToEnd(key: String) = anim(key).seekTo(1f)

    override fun seekAnimNext(key: String) = anim(key).seekTo(1f)

    override fun playAnim(key: String) = anim(key).playTo(1f)

    override fun playAnimTo(key: String, percentage: Float) = anim(key).playTo(percentage)

    override fun pauseAnim(key: String) = anim(key).pause()

    override fun stopAnim(key: String) = anim(key).stop()

    override fun setAnimUpdateListener(key: String, cb: (Float) -> Unit) {
        anim(key).updateListener = cb
    }

    override fun restartAnim(key: String) {
        anim(key).seekTo(0f)
        anim(key).playTo(1f)
    }

    override fun setAnimMode(key: String, mode: Animator.AnimMode) {
        anim(key).mode = mode
    }

    override fun setAnimEndListener(key: String, cb: () -> Unit) {
        anim(key).endListener = cb
    }
}
