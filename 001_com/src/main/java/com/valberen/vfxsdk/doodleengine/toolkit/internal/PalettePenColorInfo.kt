/*
 * Mutable value holder pairing a palette button type with its selector color, paint type and
 * checked state.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

data class PalettePenColorInfo(
                          var paletteBtnType:Int,
                          var selectorColor:Int,
                          var paintType:Int,
                          var checked:Boolean
)
