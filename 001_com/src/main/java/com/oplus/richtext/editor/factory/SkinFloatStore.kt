/*
 * Process-wide maps of float and boolean values keyed by a LifecycleOwner's hash code. Each setter
 * overwrites any earlier value for the same owner, and getSpacing returns null when no spacing was
 * set.
 */
package com.oplus.richtext.editor.factory

import androidx.lifecycle.LifecycleOwner
import java.util.HashMap

object SkinFloatStore {
    @JvmField
    val paddings = HashMap<Int, Float>()
    @JvmField
    val spacings = HashMap<Int, Float>()
    @JvmField
    val margins = HashMap<Int, Float>()
    @JvmField
    val flags = HashMap<Int, Boolean>()

    @JvmStatic
    fun getSpacing(owner: LifecycleOwner): Float? = spacings[owner.hashCode()]

    @JvmStatic
    fun setMargin(owner: LifecycleOwner, margin: Float) {
        margins[owner.hashCode()] = margin
    }

    @JvmStatic
    fun setSpacing(owner: LifecycleOwner, spacing: Float) {
        spacings[owner.hashCode()] = spacing
    }

    @JvmStatic
    fun setPadding(owner: LifecycleOwner, padding: Float) {
        paddings[owner.hashCode()] = padding
    }
}
