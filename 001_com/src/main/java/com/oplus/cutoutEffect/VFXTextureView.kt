/*
 * A texture-backed view that hands its surface to a VFXNative engine and reports when that is
 * done. When the surface appears, it is wrapped and sent to the engine with its size, and then
 * initListener is told. A size change resends the surface, and destruction stops and destroys the
 * engine.
 */
package com.oplus.cutoutEffect

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView

class VFXTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextureView(context, attrs, defStyleAttr, 0), TextureView.SurfaceTextureListener {

    var initListener: InitCallback? = null
    private val version = "1.0.0_LOS" // 版本号
    public val vfxEngine: VFXNative  = VFXNative() // 特效引擎
    private var surfaceWidth =0
    private var surfaceHeight = 0

    init {
        surfaceTextureListener = this@VFXTextureView
        // Non-opaque, so areas the effect leaves transparent show what lies beneath.
        this@VFXTextureView.isOpaque = false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d("CutoutEffect", "[Version:$version] SurfaceTextureAvailable")
        val surface: Surface = Surface(surface)
        vfxEngine.setSurface(surface, width, height)
        this.surfaceWidth = width
        this.surfaceHeight = height
        // Fires after setSurface, so the listener sees a surface already handed to the engine.
        initListener?.onInitFinish()
    }

    fun setEffectType(index: Int) {
        vfxEngine.setEffectType(index)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // 尺寸变化时重新设置surface的宽和高
        Log.e("CutoutEffect", "onSurfaceTextureSizeChanged")
        // Resends the surface only when width or height differs from the stored values.
        if (this.surfaceWidth != width || this.surfaceHeight != height) {
            this@VFXTextureView.surfaceWidth = width
            this@VFXTextureView.surfaceHeight = height

            // 重新设置宽高
            val surface: Surface = Surface(surface)
            vfxEngine.setSurface(surface, width, height)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Log.d("CutoutEffect", "[Version:$version] onSurfaceTextureDestroyed")
        vfxEngine.stopAnimator()
        vfxEngine.destroy()
        // Under the TextureView contract, returning false leaves releasing the SurfaceTexture to
        // the caller.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

     fun interface InitCallback{
        fun onInitFinish()
    }


}
