/*
 * Pairs each paint type with three default colors for a light theme and a night theme, and a
 * lookup picks the table by the night flag. The values are packed ARGB integers: the MARK entries
 * have partial alpha and every other entry is opaque. A type counts as having color only when the
 * light table holds it, so both tables need the same keys for the two lookups to agree.
 */
@file:JvmName("ColorPickerContractKt")

package com.valberen.vfxsdk.doodleengine.data

import com.valberen.vfxsdk.doodleengine.Paint

/**
 * Six types have entries, and any other Paint.Type gets null from getDefaultColor.
 */
private val defaultPaintLightColor: MutableMap<Paint.Type, Triple<Int, Int, Int>> =
    mutableMapOf(
        Paint.Type.PEN to Triple(0xFF1A1A1A.toInt(), 0xFFD54933.toInt(), 0xFF3258C5.toInt()),
        Paint.Type.BALLPEN to Triple(0xFF1A1A1A.toInt(), 0xFFD54933.toInt(), 0xFF3258C5.toInt()),
        Paint.Type.PENCIL to Triple(0xFF1A1A1A.toInt(), 0xFF757575.toInt(), 0xFFBDBDBD.toInt()),
        Paint.Type.GEOMETRY to Triple(0xFF1A1A1A.toInt(), 0xFF757575.toInt(), 0xFFBDBDBD.toInt()),
        Paint.Type.LASERPOINTER to Triple(0xFFFF654D.toInt(), 0xFF3F71FF.toInt(), 0xFF00BF3A.toInt()),
        Paint.Type.MARK to Triple(0x66FFE227.toInt(), 0x66FFC1C7.toInt(), 0x66B6EDBF.toInt()),
    );

private val defaultPaintNightColor: MutableMap<Paint.Type, Triple<Int, Int, Int>> =
    mutableMapOf(
        Paint.Type.PEN to Triple(0xFFE5E5E5.toInt(), 0xFFF86E5C.toInt(), 0xFF6B95FF.toInt()),
        Paint.Type.BALLPEN to Triple(0xFFE5E5E5.toInt(), 0xFFF86E5C.toInt(), 0xFF6B95FF.toInt()),
        Paint.Type.PENCIL to Triple(0xFFE5E5E5.toInt(), 0xFF8A8A8A.toInt(), 0xFF4C4C4C.toInt()),
        Paint.Type.GEOMETRY to Triple(0xFFE5E5E5.toInt(), 0xFF8A8A8A.toInt(), 0xFF4C4C4C.toInt()),
        Paint.Type.LASERPOINTER to Triple(0xFFF86E5C.toInt(), 0xFF6B95FF.toInt(), 0xFF5DB576.toInt()),
        Paint.Type.MARK to Triple(0x5AFFDE23, 0x5AFFC1CC, 0x5AB6EDBF),
    );

/**
 * Reads the night or light table and returns null for a type that has no entry.
 */
fun getDefaultColor(type: Paint.Type, isNight: Boolean): Triple<Int, Int, Int>? {
    return if (isNight) defaultPaintNightColor[type] else defaultPaintLightColor[type]
}

/**
 * Checks the light table only, so a type present only in the night table would report false here,
 * while getDefaultColor would still return its night colors.
 */
fun isPaintHasColor(type: Paint.Type): Boolean {
    return defaultPaintLightColor.contains(type)
}
