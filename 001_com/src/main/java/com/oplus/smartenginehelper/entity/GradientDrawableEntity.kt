/*
 * Describes a gradient drawable as JSON by writing keys into the inherited mJSONObject, which is
 * tagged with type "gradientDrawable" at construction. Every setter overwrites its key. The Int
 * and String overloads for colors, gradientType, orientation and shape share one key, so the last
 * call wins whatever its overload. The vararg setters store a JSONArray in argument order.
 */
package com.oplus.smartenginehelper.entity

import android.graphics.drawable.GradientDrawable
import org.json.JSONArray

/**
 * Drawable entity describing a gradient drawable.
 */
class GradientDrawableEntity : DrawableEntity() {

    init {
        mJSONObject.put("type", "gradientDrawable")
    }

    /**
     * For example, setColors(1, 2) stores "colors": [1,2]; calling setColors("a") afterwards
     * replaces it with ["a"].
     */
    fun setColors(vararg colors: Int) {
        mJSONObject.put("colors", JSONArray().apply {
            colors.forEach { color ->
                put(color)
            }
        })
    }

    /**
     * An empty vararg stores an empty array rather than removing the key.
     */
    fun setCornerRadii(vararg cornerRadiusArray: Float) {
        mJSONObject.put("cornerRadii", JSONArray().apply {
            cornerRadiusArray.forEach { radius ->
                put(radius)
            }
        })
    }

    fun setCornerRadius(cornerRadius: Float) {
        mJSONObject.put("cornerRadius", cornerRadius)
    }

    fun setGradientType(gradientType: Int) {
        mJSONObject.put("gradientType", gradientType)
    }

    fun setOffsets(vararg offsets: Float) {
        mJSONObject.put("offsets", JSONArray().apply {
            offsets.forEach { offset ->
                put(offset)
            }
        })
    }

    /**
     * The enum itself is stored, so stringifying the JSON writes its name, for example
     * "TOP_BOTTOM".
     */
    fun setOrientation(orientation: GradientDrawable.Orientation) {
        mJSONObject.put("orientation", orientation)
    }

    fun setShape(shape: Int) {
        mJSONObject.put("shape", shape)
    }

    fun setColors(vararg colors: String) {
        mJSONObject.put("colors", JSONArray().apply {
            colors.forEach { color ->
                put(color)
            }
        })
    }

    fun setGradientType(gradientType: String) {
        mJSONObject.put("gradientType", gradientType)
    }

    fun setOrientation(orientation: String) {
        mJSONObject.put("orientation", orientation)
    }

    fun setShape(shape: String) {
        mJSONObject.put("shape", shape)
    }
}
