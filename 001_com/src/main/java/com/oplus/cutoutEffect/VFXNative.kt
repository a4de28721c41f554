/*
 * Owns the native effect engine handle and the sprites created on it. init obtains the handle, and
 * scene and sprite creation, surface, effect type and animator calls all pass the current handle
 * to native code. destroy frees the handle and sets it back to 0.
 */
package com.oplus.cutoutEffect

import android.content.res.AssetManager
import android.view.Surface

class VFXNative {

    var handle : Long = 0L
    val sprites: ArrayList<Sprite> = ArrayList()
    private var sceneCreated = false
    private var initialized = false

    /**
     * init Engine handle
     */
    private external fun nativeInit(assetManager: AssetManager): Long
    /** start animator */
    private external fun nativeStartAnimator(handle: Long)

    /**
     * create scene
     * param spriteNum sprite num
     */
    private external fun nativeCreateScene(handle: Long, spriteNum: Int)

    /**
     * set effect type
     * param type effect type
     */
    private external fun nativeEffectType(handle: Long, effectType: Int)

    /**
     * 写到surface
     * param surface
     * param width
     * param height
     */
    private external fun nativeSetSurface(handle: Long, surface: Surface, width: Int, height: Int)
    /** stop animator */
    private external fun nativeStopAnimator(handle: Long)
    /** destroy engine */
    private external fun nativeDestroy(handle: Long)

    /**
     * Runs only once, because initialized is never reset, so calling init again after destroy
     * leaves handle at 0.
     */
    fun init(assetManager: AssetManager) {
        if (!initialized) {
            initialized = true
            handle = nativeInit(assetManager)
        }
    }

    fun startAnimator() {
        nativeStartAnimator(handle)
    }

    fun createSprites(inResultData: ArrayList<SpriteData>): ArrayList<Sprite> {
        // Only the first call builds the scene; later calls return the existing list and ignore
        // their argument.
        if (!sceneCreated) {
            sceneCreated = true
            val num = inResultData.size
            nativeCreateScene(handle, num)
            for (i in 0 until num) {
                val sp = Sprite(this, i)
                // Size and centre come from the rect, so Rect(10, 20, 110, 70) gives a 100x50
                // texture centred at (60, 45).
                sp.setTexture(inResultData[i].bitmap, inResultData[i].rect.right - inResultData[i].rect.left, inResultData[i].rect.bottom - inResultData[i].rect.top, inResultData[i].rect.centerX(), inResultData[i].rect.centerY())
                sprites.add(sp)
            }
        }
        return sprites
    }

    fun setEffectType(type: Int) {
        nativeEffectType(handle, type)
    }

    fun setSurface(surface: Surface, width: Int, height: Int) {
        nativeSetSurface(handle, surface, width, height)
    }

    fun stopAnimator() {
        nativeStopAnimator(handle)
    }

    fun destroy() {
        nativeDestroy(handle)
        handle = 0L
    }

    companion object {
        /**
         * Loads the native library when VFXNative is initialized, before any external method can
         * be called.
         */
        init {
            System.loadLibrary("CutoutEffect")
        }
    }
}
