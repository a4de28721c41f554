/*
 * Three palette button variants, with ordinals 0, 1 and 2.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

enum class PalettePlentyBtnType {
    ONE,
    TWO,
    THREE
}
