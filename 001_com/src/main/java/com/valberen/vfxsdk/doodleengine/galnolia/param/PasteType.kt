/*
 * Integer codes for paste modes: default and mixture.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.param

/**
 * 贴入类型
 */
object PasteType {
    const val PASTE_TYPE_DEFAULT = 0x0001
    val PASTE_TYPE_MIXTURE = 0x0002
}
