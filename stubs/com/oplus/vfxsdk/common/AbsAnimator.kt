// Stand-in for the effect SDK's animator base (com.oplus.vfxsdk.common.AbsAnimator), written from its subclasses
// CoeAnimator and rsview.GlslToAgslAnimator and from AIEnhancePicCOEView: the animator of one layer (index) of a
// parsed effect (coeData), which looks up the render passes that the layer gives under a parameter tag.
package com.oplus.vfxsdk.common

abstract class AbsAnimator(val coeData: COEData, val index: Int) {

    /** The render passes of [tag] in this animator's layer, or null where the layer has none. */
    fun b(tag: String): List<RendPass>? =
        (coeData.layers.getOrNull(index)?.params?.get(tag) as? List<*>)?.filterIsInstance<RendPass>()
}
