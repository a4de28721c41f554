/*
 * Resolves brush sizes for the drawing module: each Paint.Type maps to a twelve-gear table of
 * float sizes and to a triple of default gears, and these tables feed the default, lookup and
 * clamping functions. Types without a table fall back to the ballpoint table, so lookups of that
 * kind never return null. Default gears depend on ToolkitModel.createPaintView, checked on every
 * call, and ToolkitModel.runOplus, read once when the lazy default table is first built. The last
 * two functions turn a type and a day or night flag into a list of drawable ids from array
 * resources.
 */
package com.valberen.vfxsdk.doodleengine.data

import android.content.Context
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel

//笔刷粗细档位
const val PEN_THICKNESS_GEAR_12 = 12
const val PEN_THICKNESS_GEAR_11 = 11
const val PEN_THICKNESS_GEAR_10 = 10
const val PEN_THICKNESS_GEAR_9 = 9
const val PEN_THICKNESS_GEAR_8 = 8
const val PEN_THICKNESS_GEAR_7 = 7
const val PEN_THICKNESS_GEAR_6 = 6
const val PEN_THICKNESS_GEAR_5 = 5
const val PEN_THICKNESS_GEAR_4 = 4
const val PEN_THICKNESS_GEAR_3 = 3
const val PEN_THICKNESS_GEAR_2 = 2
const val PEN_THICKNESS_GEAR_1 = 1

//作画模块-圆珠笔笔刷档位参数
private var ballThickness = mapOf(
    PEN_THICKNESS_GEAR_1 to 0.1f,
    PEN_THICKNESS_GEAR_2 to 0.35f,
    PEN_THICKNESS_GEAR_3 to 0.5f,
    PEN_THICKNESS_GEAR_4 to 0.7f,
    PEN_THICKNESS_GEAR_5 to 0.9f,
    PEN_THICKNESS_GEAR_6 to 1.2f,
    PEN_THICKNESS_GEAR_7 to 1.5f,
    PEN_THICKNESS_GEAR_8 to 1.8f,
    PEN_THICKNESS_GEAR_9 to 2.1f,
    PEN_THICKNESS_GEAR_10 to 2.4f,
    PEN_THICKNESS_GEAR_11 to 2.7f,
    PEN_THICKNESS_GEAR_12 to 3f
)

//作画模块-PEN笔刷档位参数
private var penThickness = mapOf(
    PEN_THICKNESS_GEAR_1 to 0.5f,
    PEN_THICKNESS_GEAR_2 to 0.7f,
    PEN_THICKNESS_GEAR_3 to 0.9f,
    PEN_THICKNESS_GEAR_4 to 1.2f,
    PEN_THICKNESS_GEAR_5 to 1.5f,
    PEN_THICKNESS_GEAR_6 to 1.8f,
    PEN_THICKNESS_GEAR_7 to 2.1f,
    PEN_THICKNESS_GEAR_8 to 2.4f,
    PEN_THICKNESS_GEAR_9 to 2.7f,
    PEN_THICKNESS_GEAR_10 to 3f,
    PEN_THICKNESS_GEAR_11 to 3.3f,
    PEN_THICKNESS_GEAR_12 to 3.6f
)

//作画模块-铅笔笔刷档位参数
private var pencilThickness = mapOf(
    PEN_THICKNESS_GEAR_1 to 0.35f,
    PEN_THICKNESS_GEAR_2 to 0.5f,
    PEN_THICKNESS_GEAR_3 to 0.7f,
    PEN_THICKNESS_GEAR_4 to 0.9f,
    PEN_THICKNESS_GEAR_5 to 1.2f,
    PEN_THICKNESS_GEAR_6 to 1.5f,
    PEN_THICKNESS_GEAR_7 to 1.8f,
    PEN_THICKNESS_GEAR_8 to 2.1f,
    PEN_THICKNESS_GEAR_9 to 2.4f,
    PEN_THICKNESS_GEAR_10 to 2.7f,
    PEN_THICKNESS_GEAR_11 to 3f,
    PEN_THICKNESS_GEAR_12 to 3.3f
)

//作画模块-马克笔笔刷档位参数
private var markThickness = mapOf(
    PEN_THICKNESS_GEAR_1 to 1f,
    PEN_THICKNESS_GEAR_2 to 1.8f,
    PEN_THICKNESS_GEAR_3 to 2.4f,
    PEN_THICKNESS_GEAR_4 to 3f,
    PEN_THICKNESS_GEAR_5 to 4f,
    PEN_THICKNESS_GEAR_6 to 5f,
    PEN_THICKNESS_GEAR_7 to 6f,
    PEN_THICKNESS_GEAR_8 to 7f,
    PEN_THICKNESS_GEAR_9 to 8f,
    PEN_THICKNESS_GEAR_10 to 9f,
    PEN_THICKNESS_GEAR_11 to 10f,
    PEN_THICKNESS_GEAR_12 to 11f
)

//作画模块-橡皮笔刷档位参数
private var eraserThickness = mapOf(
    PEN_THICKNESS_GEAR_1 to 1f,
    PEN_THICKNESS_GEAR_2 to 1.8f,
    PEN_THICKNESS_GEAR_3 to 2.4f,
    PEN_THICKNESS_GEAR_4 to 3f,
    PEN_THICKNESS_GEAR_5 to 4f,
    PEN_THICKNESS_GEAR_6 to 5f,
    PEN_THICKNESS_GEAR_7 to 6f,
    PEN_THICKNESS_GEAR_8 to 7f,
    PEN_THICKNESS_GEAR_9 to 8f,
    PEN_THICKNESS_GEAR_10 to 9f,
    PEN_THICKNESS_GEAR_11 to 10f,
    PEN_THICKNESS_GEAR_12 to 11f
)

//作画模块-笔刷类型和档位映射表
private val thicknessMap = mapOf(
    Paint.Type.PENCIL to pencilThickness,
    Paint.Type.PEN to penThickness,
    Paint.Type.BALLPEN to ballThickness,
    Paint.Type.MARK to markThickness,
    Paint.Type.ERASER to eraserThickness,
    Paint.Type.GEOMETRY to ballThickness
)

/**
 * 作画模块-判断笔刷是否在支持列表内
 */
fun isSupportedThickness(paint: Paint): Boolean =
    thicknessMap.containsKey(paint.mType)

/**
 * Returns null for a type that is not a key of thicknessMap, unlike the NotNone variant below.
 */
fun getThickNessConfig(type: Paint.Type): Map<Int, Float>? =
    thicknessMap.get(type)

/**
 * Any type missing from thicknessMap gets the ballpoint table, the same table GEOMETRY is mapped
 * to.
 */
fun getThickNessConfigNotNone(type: Paint.Type): Map<Int, Float> =
    thicknessMap.get(type) ?: ballThickness

//作画模块-默认线宽档位
private val thicknessDefault = Triple(3, 4, 5)

//作画模块-笔刷类型和默认档位映射表
private val thicknessDefaultMap by lazy {
    // Built lazily, so runOplus is read only on first access and later changes to it are not seen;
    // when it is false, pencil, pen and ballpoint use gears (2, 3, 4) instead of (3, 4, 5).
    mapOf(
        Paint.Type.PENCIL to if (ToolkitModel.runOplus) thicknessDefault else Triple(2, 3, 4),
        Paint.Type.PEN to if (ToolkitModel.runOplus) thicknessDefault else Triple(2, 3, 4),
        Paint.Type.BALLPEN to if (ToolkitModel.runOplus) thicknessDefault else Triple(2, 3, 4),
        Paint.Type.MARK to Triple(5,7,9),
        Paint.Type.ERASER to Triple(3,6,8),
        Paint.Type.GEOMETRY to Triple(2,3,4)
    )
}

/**
 * A type missing from the map gets (3, 4, 5).
 */
fun getThickNessDefault(type: Paint.Type): Triple<Int, Int, Int> =
    thicknessDefaultMap.get(type) ?: thicknessDefault

//作画模块-获取笔刷档位对应的大小
fun getPenThicknessValue(type: Paint.Type, penThicknessGear: Int): Float {
    // A gear outside 1 to 12 finds no entry and yields 0f, for example gear 13 for PEN.
    return getThickNessConfigNotNone(type).get(penThicknessGear) ?: 0f
}

fun coerceSizeWithType(type: Paint.Type, inputSize: Float): Float {
    val config = getThickNessConfigNotNone(type)
    // Clamps inputSize into the range from the type's gear-1 size to its gear-12 size; for MARK,
    // 0.5 becomes 1f, 20 becomes 11f and 5 stays 5f.
    return (config.get(PEN_THICKNESS_GEAR_12) ?: 3f).coerceAtMost(inputSize.coerceAtLeast(config.get(PEN_THICKNESS_GEAR_1) ?: 0f))
}

//作画模块-获取默认笔刷大小
fun getDefaultSizeFromType(type: Paint.Type): Float {
    // With createPaintView set, the size comes from the type's default gear; otherwise gear 4 is
    // used for every type.
    if (ToolkitModel.createPaintView) {
        // Example: runOplus false, PEN gives default gear 3, and penThickness maps gear 3 to 0.9f.
        return getThickNessConfigNotNone(type).get(getDefaultThicknessLevel(type)) ?: 0.5f
    } else {
        return getThickNessConfigNotNone(type).get(PEN_THICKNESS_GEAR_4) ?: 0.5f
    }
}

//作画模块-获取默认笔刷大小的档位
fun getDefaultThicknessLevel(type: Paint.Type): Int {
    if (ToolkitModel.createPaintView) {
        val thicknessSize = thicknessDefaultMap.get(type) ?: thicknessDefault
        // Uses the middle gear of the triple, except for PENCIL when runOplus is false, which
        // takes the first; for example PENCIL then gets gear 2, which is 0.5f in the pencil table.
        return if (ToolkitModel.runOplus || type != Paint.Type.PENCIL) {
            thicknessSize.second
        } else {
            thicknessSize.first
        }
    } else {
        return PEN_THICKNESS_GEAR_4
    }
}

/**
 * Returns null for a type with no array resource; otherwise returns one entry per item in the
 * chosen day or night array.
 */
fun getThicknessResList(context: Context, isDark: Boolean, type: Paint.Type): List<Int>? {
    val resId = if (isDark) {
        when (type) {
            Paint.Type.PENCIL -> R.array.de_toolkit_thickness_night_array_pencil
            Paint.Type.PEN -> R.array.de_toolkit_thickness_night_array_pen
            Paint.Type.BALLPEN -> R.array.de_toolkit_thickness_night_array_ball
            Paint.Type.MARK -> R.array.de_toolkit_thickness_night_array_mark
            Paint.Type.ERASER -> R.array.de_toolkit_thickness_night_array_eraser
            Paint.Type.GEOMETRY -> R.array.de_toolkit_thickness_night_array_geometry
            else -> 0
        }
    } else {
        when (type) {
            Paint.Type.PENCIL -> R.array.de_toolkit_thickness_day_array_pencil
            Paint.Type.PEN -> R.array.de_toolkit_thickness_day_array_pen
            Paint.Type.BALLPEN -> R.array.de_toolkit_thickness_day_array_ball
            Paint.Type.MARK -> R.array.de_toolkit_thickness_day_array_mark
            Paint.Type.ERASER -> R.array.de_toolkit_thickness_day_array_eraser
            Paint.Type.GEOMETRY -> R.array.de_toolkit_thickness_day_array_geometry
            else -> 0
        }
    }
    // 0 serves as the no-array marker set by the else branches above.
    if (resId == 0) return null

    return mutableListOf<Int>().also {
        // Items that are not resource references are read as 0, so the list can hold zeros; the
        // TypedArray is recycled only after all ids are copied out.
        val ta = context.resources.obtainTypedArray(resId)
        for (p in 0 until ta.length()) {
            val id = ta.getResourceId(p, 0)
            it.add(id)
        }
        ta.recycle()
    }
}

/**
 * Only ERASER has a disabled icon array; every other type returns null.
 */
fun getThicknessDisabledResList(context: Context, isDark: Boolean, type: Paint.Type): List<Int>? {
    val resId = if (isDark) {
        when (type) {
            Paint.Type.ERASER -> R.array.de_toolkit_thickness_night_array_eraser_disabled
            else -> 0
        }
    } else {
        when (type) {
            Paint.Type.ERASER -> R.array.de_toolkit_thickness_day_array_eraser_disabled
            else -> 0
        }
    }
    if (resId == 0) return null

    return mutableListOf<Int>().also {
        val ta = context.resources.obtainTypedArray(resId)
        for (p in 0 until ta.length()) {
            val id = ta.getResourceId(p, 0)
            it.add(id)
        }
        ta.recycle()
    }
}
