// Stand-in for the effect SDK's shader uniform kinds (com.oplus.vfxsdk.common), written from its callers
// Uniform, UniformValue2, AnimLine and GlslToAgslAnimator.
package com.oplus.vfxsdk.common

enum class UniformType {
    Float, Int, Range, Vec2, Vec3, Vec4, Color, Texture
}
