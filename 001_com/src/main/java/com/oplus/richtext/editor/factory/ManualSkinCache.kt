package com.oplus.richtext.editor.factory

import androidx.lifecycle.LifecycleOwner
import java.util.HashMap

/**
 * The last placement of each owner's manual skin view (scroll offset, share image, title shift,
 * padding), keyed by the owner's hashCode; SkinManager clears an owner's entries when its skin
 * view goes.
 */
object ManualSkinCache {
    @JvmField
    val offsetYMap = HashMap<Int, Float>()
    @JvmField
    val shareImgMap = HashMap<Int, Boolean>()
    @JvmField
    val titleDiffMap = HashMap<Int, Int>()
    @JvmField
    val showPaddingMap = HashMap<Int, Boolean>()

    @JvmStatic
    fun getOffsetY(owner: LifecycleOwner): Float? = offsetYMap[owner.hashCode()]
}
