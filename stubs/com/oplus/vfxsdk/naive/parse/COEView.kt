// Stand-in for the COE effect SDK's effect view (com.oplus.vfxsdk.naive.parse.COEView), written from its subclass
// AIEnhancePicCOEView and AIEnhancePicCoreViewManager. The native engine that would load the effect file [layout] and
// draw it is not here: the view holds the effect's one renderer (COERenderer) and shows the picture that is set on it.
package com.oplus.vfxsdk.naive.parse

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.oplus.vfxsdk.naive.coe.engine.TexCreateInfo

open class COEView(context: Context, val layout: Int) : ImageView(context) {

    private val renderers = arrayListOf(COERenderer(this))

    /** The effect's first renderer, or null once the engine is released. */
    val renderer: COERenderer?
        get() = renderers.firstOrNull()

    fun getRenderer(index: Int): COERenderer? = renderers.getOrNull(index)

    /**
     * The texture of [info]'s picture, or null where there is no usable picture. The view shows a texture as the
     * picture itself, upright, so flipY (the GL rows' bottom-up order) and the wrap mode change nothing here.
     */
    fun createTexture(info: TexCreateInfo): Bitmap? = info.bitmap?.takeUnless { it.isRecycled }

    fun play(name: String, loop: Boolean = false, callback: (() -> Any?)? = null) {
        renderer?.play(name, loop, callback)
    }

    fun start() {
        renderer?.start()
    }

    /** Destroys the renderers; later calls find none. */
    fun releaseEngine() {
        renderers.forEach { it.onDestroy() }
        renderers.clear()
    }

    fun onDestroy() {
        setImageDrawable(null)
    }
}
