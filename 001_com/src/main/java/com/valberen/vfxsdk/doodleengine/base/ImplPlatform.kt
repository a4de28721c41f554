/*
 * Defines two plain constants with no data, ordinals 0 and 1.
 */
package com.valberen.vfxsdk.doodleengine.base

/**
 * 适配平台底层函数的枚举
 */
enum class ImplPlatform {
    PlatForm_O,
    PlatForm_S
}
