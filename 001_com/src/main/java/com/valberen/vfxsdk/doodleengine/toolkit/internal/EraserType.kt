/*
 * Eraser modes. getValue clamps an int to the ordinal range, so -3 gives PointEraser and 7 gives
 * ClearEraser.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

enum class EraserType {
    PointEraser,
    LineEraser,
    ClearEraser;

    companion object {
        fun getValue(value: Int) : EraserType {
            val index = ClearEraser.ordinal.coerceAtMost(value.coerceAtLeast(0))
            return values()[index]
        }
    }
}
