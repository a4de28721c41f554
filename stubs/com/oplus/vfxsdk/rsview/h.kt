// Stand-in for the vendor shader-effect view's load options (com.oplus.vfxsdk.rsview.h, outside SDK): five switches
// handed to COERuntimeShaderView.a().
package com.oplus.vfxsdk.rsview

class h(
    val checkBlendMode: Boolean,
    val premultiplyAlpha: Boolean,
    val flipTexCoord: Boolean,
    val hardwareBitmap: Boolean,
    val flipTexture: Boolean,
)
