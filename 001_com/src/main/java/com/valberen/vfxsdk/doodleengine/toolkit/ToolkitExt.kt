/*
 * Integer extension that reports hover support as true only when the value equals 2.
 */
package com.valberen.vfxsdk.doodleengine.toolkit

fun Int.isHoverSupport(): Boolean {
    return 2 == this
}
