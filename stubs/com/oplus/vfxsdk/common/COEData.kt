// Stand-in for the effect SDK's parsed effect file (com.oplus.vfxsdk.common.COEData), written from its callers
// AIEnhancePicCOEView and rsview.GlslToAgslAnimator: the effect's layers, each with its blend factors and its
// parameters by tag (a tag's value being its render passes).
package com.oplus.vfxsdk.common

class COEData(val layers: List<Layer> = emptyList()) {
    class Layer(
        val blendSfactor: Int? = null,
        val blendDfactor: Int? = null,
        val params: Map<String, Any?>? = null
    )
}
