/*
 * Holds one sprite's display settings on the Kotlin side and sends them to the native engine by
 * sprite index. Property setters only store values, and nothing reaches native code until
 * updateProperty packs them into a float array, while texture and outline data are sent at once.
 * The calls that check the handle log an error instead of calling native code when the engine
 * handle is 0.
 */
package com.oplus.cutoutEffect

import android.graphics.Bitmap
import android.util.Log

class Sprite(val engine: VFXNative, val spriteIndex: Int) {
    /**
     *
     * set sprite texture
     * arg bitmap texture bitmap
     * arg sizeX texture width
     * arg sizeY texture height
     * arg positionX position X
     * arg positionY position Y
     */
    fun setTexture(bitmap: Bitmap?, sizeX: Int, sizeY: Int, positionX: Int, positionY: Int) =
        nativeSpriteTexture(engine.handle,
                bitmap,
                sizeX,
                sizeY,
                spriteIndex,
                positionX,
                positionY
        )

    /**
     * enabled and the two effect flags take effect only at the next updateProperty.
     */
    var enabled = true
    var edgeLightEnabled = false
    var antsLineEnabled = false
    // 取值: 0.0-1.0
    var alpha = 0F
        set(value) {
            // Clamped to 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.
            field = clamp01(value)
        }
    var opacity = 1f
    var scale = 0.5F
    var sizeX = 1f
    var sizeY = 1f
    var glow = 0F

    var zoom = 1.0f

    var intensity = 1.0f
        set(value) {
            field = value
        }

    companion object {
        @JvmStatic
        fun clamp01(value: Float): Float {
            // Values inside 0..1 pass through unchanged.
            return when {
                value < 0f -> 0f
                value > 1f -> 1f
                else -> value
            }
        }
    }

    var speed = 300F
        set(value) {
            field = value
        }

    var threshold = 0.69F
        set(value) {
            field = value
        }

    fun setOutlinePos(outLine: IntArray) {
        // A 0 handle means the engine was never initialized or has been destroyed.
        if (engine.handle != 0L) {
            nativeSpriteOutLinePos(engine.handle, spriteIndex, outLine)
        } else {
            Log.e("CutoutEffect", "setOutLinePosArray:CutoutEffect not available")
        }
    }

    fun updateProperty() {
        if (engine.handle != 0L) {
            // Eleven slots indexed by fixed position; slot 6 is never assigned, so it is sent as
            // 0.
            val propertyArray = FloatArray(11)
            propertyArray[0] = alpha // 0-1
            propertyArray[1] = glow
            propertyArray[2] = threshold
            propertyArray[3] = scale
            propertyArray[4] = intensity
            propertyArray[5] = speed
            propertyArray[7] = zoom

            propertyArray[8] = sizeX
            propertyArray[9] = sizeY
            propertyArray[10] = opacity
            // The flags travel as separate booleans rather than in the float array.
            nativeSpriteProperty(engine.handle, spriteIndex, enabled, edgeLightEnabled, antsLineEnabled, propertyArray)
        } else {
            Log.e("CutoutEffect", "updateProperty: CutoutEffect not available")
        }
    }

    /**
     * update sprite property
     */
    private external fun nativeSpriteProperty(handle: Long, spriteIndex: Int, enabled: Boolean, edgeLightEnabled: Boolean, antsLineEnabled: Boolean, property: FloatArray)


    /**
     * set sprite texture
     */
    private external fun nativeSpriteTexture(handle: Long, bitmap: Bitmap?, sizeX: Int, sizeY: Int, spriteIndex: Int, positionX: Int, positionY: Int)

    /**
     * outline pos
     */
    private external fun nativeSpriteOutLinePos(handle: Long, spriteIndex: Int, posArray: IntArray)

}
