// Stand-in for one render pass of an effect layer in the effect SDK (com.oplus.vfxsdk.common.RendPass), written
// from its callers AIEnhancePicCOEView and rsview.GlslToAgslAnimator: the fragment shader, its uniforms as the
// effect file gives them, and the live uniform values that the animator writes.
package com.oplus.vfxsdk.common

class RendPass(
    val fs: String = "",
    val uniforms: Map<String, Uniform> = emptyMap(),
    val uniformPrams: List<UniformValue2> = emptyList()
)
