/*
 * Converts pen settings between the app's Paint model and the pen engine's PenProp, PenType,
 * ShapeId, EraserMode and TouchEffectType values. Going out, toGalnoliaPenProp turns millimetres
 * into pixels and divides by a scale, maps the type, packs the colour (optionally through
 * getDarkModeRGB) and remaps the alpha per pen type. Coming back, toPaint multiplies by the same
 * scale, turns pixels into millimetres, and unpacks the colour and alpha. MARK pens take their
 * scale from the window width divided by 1000, and every other type uses the fixed galnoliaScale,
 * so both directions must see the same type and width to agree.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import com.valberen.vfxsdk.doodleengine.EffectType
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.valberen.vfxsdk.doodleengine.util.getWindowWidth
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.edit.ShapeId
import com.galnolia.penengine.sdk.operate.touch.EraserMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import kotlin.math.abs

private const val TAG = "OplusPropMapper"
/**
 * Fixed size divisor for every non-MARK type: getPenSize divides by it and getPaintSize multiplies
 * by it.
 */
private val galnoliaScale: Float = 2.5f

/**
 * Does the same as updateColor: the alpha byte is always 255, and transparency goes separately
 * into penAlpha.
 */
fun PenProp.updateColorRgb(red: Float, green: Float, blue: Float) {
    penColor = convertRgbToInt(red, green, blue)
}

/**
 * Scales each 0..1 channel to 0..255, truncates it and clamps it, so 1.2 becomes 255. Example:
 * (1.0, 0.5, 0) gives r=255, g=127, b=0, which packs to 0xFFFF7F00.
 */
fun convertRgbToInt(red: Float, green: Float, blue: Float): Int {
    val r = (red * 255).toInt().coerceIn(0, 255)
    val g = (green * 255).toInt().coerceIn(0, 255)
    val b = (blue * 255).toInt().coerceIn(0, 255)
    // The top bit is set, so the Int is negative; toPaint reads back only the low 24 bits.
    return (255 shl 24) or (r shl 16) or (g shl 8) or b
}

fun Paint.isGeometry(): Boolean {
    return mType == Paint.Type.GEOMETRY
}

fun PenProp.updateColor(red: Float, green: Float, blue: Float) {
    penColor = convertRgbToInt(red, green, blue)
}


/**
 * penAlpha uses a 0..100 scale and truncates, so 0.5 becomes 50 and 0.999 becomes 99.
 */
fun PenProp.updateAlpha(alpha: Float) {
    penAlpha = (alpha * 100).toInt().coerceIn(0, 100)
}

fun getGalnoliaScale(): Float {
    return galnoliaScale
}

/**
 * Returns 5.0 without any conversion when context is null. Otherwise it converts millimetres to
 * pixels and divides by the scale for the type.
 */
fun Paint.getPenSize(context: Context?, size: Float, windowWidth: Float): Float {
    if (context == null) return 5.0f
    val paintSizePx = size.mmToPx(context)
    AppLogger.PAINT.d(TAG, "getPenSize toPaintType: $mType size: $size  windowWidth:$windowWidth  paintSizePx:$paintSizePx")

    // 获取MARK类型的基准缩放比例
    if (mType == Paint.Type.MARK) {
        val galnoliaScale = if (windowWidth <= 0f) {
            // A non-positive windowWidth falls back to the width reported by getWindowWidth.
            getWindowWidth(context) / 1000f
        } else {
            windowWidth / 1000f
        }
        AppLogger.PAINT.d(TAG, "getPenSize MARK galnoliaScale: $galnoliaScale")

        // Example: 4 mm at 440 dpi is 69.29 px, and a width of 1080 gives a scale of 1.08, so the
        // result is about 64.16.
        val result = paintSizePx / galnoliaScale
        AppLogger.PAINT.d(TAG, "getPenSize paintSize: $result")
        return result
    }

    // With the same input, a non-MARK type gives 69.29 / 2.5 = 27.7.
    val paintSize = paintSizePx / getGalnoliaScale()
    AppLogger.PAINT.d(TAG, "getPenSize paintSize: $paintSize")
    return paintSize
}

/**
 * Pen-like types compress 0..1 into 5..100, so mAlpha 0.5 gives 47 + 5 = 52. MARK compresses it
 * into 20..80, so 0.5 gives 30 + 20 = 50. Other types use 0..100 directly, and all three truncate.
 */
fun Paint.getGalnoliaAlpha(): Int {
    return when (mType) {
        Paint.Type.BALLPEN, Paint.Type.PEN, Paint.Type.PENCIL, Paint.Type.GEOMETRY -> {
            (mAlpha * 95).toInt() + 5
        }
        Paint.Type.MARK -> {
            (mAlpha * 60).toInt() + 20
        }
        else -> (mAlpha * 100).toInt()
    }
}

/**
 * The when has no else branch, so adding an EraserType value stops this from compiling until the
 * new value is mapped.
 */
fun Paint.EraserType.toEraserType(): EraserMode {
    return when (this) {
        Paint.EraserType.POINT -> EraserMode.PointMode
        Paint.EraserType.LINE -> EraserMode.LineMode
    }
}

/**
 * Values not listed, including LINE, become 0, and Int.toGeometryType reads 0 back as LINE.
 */
fun Paint.GeometryType.toGeometryType(): Int {
    return when (this) {
        Paint.GeometryType.RECTANGLE -> 1
        Paint.GeometryType.ROUND -> 2
        Paint.GeometryType.ARROWEND -> 3
        Paint.GeometryType.ARROWSTART -> 4
        Paint.GeometryType.ARROWBOTH -> 5
        Paint.GeometryType.ARROWFULL -> 6
        Paint.GeometryType.POLYLINE -> 7
        Paint.GeometryType.PARALLELOGRAM -> 8
        Paint.GeometryType.QUADRILATERAL -> 9
        Paint.GeometryType.TRIANGLE -> 10
        Paint.GeometryType.RIGHT_ANGLE_TRIANGLE -> 11
        Paint.GeometryType.RHOMBUS -> 12
        Paint.GeometryType.ISOSCELES_TRIANGLE -> 13
        Paint.GeometryType.PENTAGRAM -> 14
        Paint.GeometryType.PENTAGON -> 15
        Paint.GeometryType.PARABOLA -> 16
        Paint.GeometryType.PARABOLASTART -> 17
        Paint.GeometryType.PARABOLAEND -> 18
        Paint.GeometryType.HEART -> 19
        else -> 0
    }
}

fun Float.pxToMm(context: Context): Float {
    // Uses 25.4 mm per inch over densityDpi; this is the inverse of mmToPx.
    return this * 25.4f / context.resources.displayMetrics.densityDpi
}

fun Float.mmToPx(context: Context): Float {
    // Example: 1 mm at 160 dpi is 160 / 25.4 = 6.3 px.
    return this * context.resources.displayMetrics.densityDpi / 25.4f
}

/**
 * Values not listed give -1. PENTAGRAM and HEART both give ShapeId.STAR, so the id alone does not
 * tell them apart.
 */
fun Paint.GeometryType.toGalnoliaGeometryType(): Int {
    return when (this) {
        Paint.GeometryType.LINE -> ShapeId.LINE.value
        Paint.GeometryType.RECTANGLE -> ShapeId.RECTANGLE.value
        Paint.GeometryType.ROUND -> ShapeId.ELLIPSE.value
        Paint.GeometryType.ARROWEND -> ShapeId.LINE_END_ARROW.value
        Paint.GeometryType.ARROWSTART -> ShapeId.LINE_START_ARROW.value
        Paint.GeometryType.ARROWBOTH -> ShapeId.LINE_DOUBLE_ARROW.value
        Paint.GeometryType.ARROWFULL -> ShapeId.PARABOLA_DOUBLE_ARROW.value
        Paint.GeometryType.POLYLINE -> ShapeId.POLYLINE.value
        Paint.GeometryType.PARALLELOGRAM -> ShapeId.PARALLELOGRAM.value
        Paint.GeometryType.QUADRILATERAL -> ShapeId.QUADRILATERAL.value
        Paint.GeometryType.TRIANGLE -> ShapeId.TRIANGLE.value
        Paint.GeometryType.RIGHT_ANGLE_TRIANGLE -> ShapeId.RIGHT_ANGLE_TRIANGLE.value
        Paint.GeometryType.RHOMBUS -> ShapeId.DIAMOND.value
        Paint.GeometryType.ISOSCELES_TRIANGLE -> ShapeId.ISOSCELES_TRIANGLE.value
        Paint.GeometryType.PENTAGRAM -> ShapeId.STAR.value
        Paint.GeometryType.PENTAGON -> ShapeId.PENTAGON.value
        Paint.GeometryType.PARABOLA -> ShapeId.PARABOLA.value
        Paint.GeometryType.PARABOLASTART -> ShapeId.PARABOLA_START_ARROW.value
        Paint.GeometryType.PARABOLAEND -> ShapeId.PARABOLA_END_ARROW.value
        Paint.GeometryType.HEART -> ShapeId.STAR.value
        Paint.GeometryType.EQUILATERALTRIANGLE -> ShapeId.EQUILATERAL_TRIANGLE.value
        else -> -1
    }
}

/**
 * Inverse of getPenSize: it multiplies by the same scale and converts pixels to millimetres.
 * Example: 27.7 × 2.5 = 69.29 px, which at 440 dpi is 4 mm. Returns 5.0 when context is null.
 */
fun PenProp.getPaintSize(context: Context?, size: Float, windowWidth: Float): Float {
    if (context == null) return 5.0f
    AppLogger.PAINT.d(TAG, "getPaintSize toPaintType: ${toPaintType(penType)} size: $size penSize = $penSize")
    // 获取MARK类型的基准缩放比例
    val galnoliaScalePaint: Float
    // The type comes from penType through toPaintType, so both PEN_MARK and PEN_HIGHLIGHTER take
    // the width-based scale.
    if (toPaintType(penType) == Paint.Type.MARK) {
        galnoliaScalePaint = if (windowWidth <= 0f) {
            getWindowWidth(context) / 1000f
        } else {
            windowWidth / 1000f
        }
        AppLogger.PAINT.d(TAG, "getPaintSize MARK galnoliaScale: $galnoliaScalePaint")
    } else {
        galnoliaScalePaint = getGalnoliaScale()
    }
    val sizeInPx = size * galnoliaScalePaint
    AppLogger.PAINT.d(TAG, "getPaintSize sizeInPx: $sizeInPx")


    return sizeInPx.pxToMm(context)
}

/**
 * The when is exhaustive, so each EffectType must have an engine counterpart for this to compile.
 */
fun EffectType.toTouchEffectType(): TouchEffectType {
    return when (this) {
        EffectType.PRESSURE -> TouchEffectType.PRESSURE
        EffectType.SPEED -> TouchEffectType.SPEED
        EffectType.TIP_DOWN -> TouchEffectType.TIP_DOWN
        EffectType.TIP_UP -> TouchEffectType.TIP_UP
        EffectType.TILT -> TouchEffectType.TILT
    }
}

fun Paint.toShapeParam(): ShapeParam{
    return ShapeParam(
        mGeometryType.toGalnoliaGeometryType(),
        rgbColor(),
        getGalnoliaAlpha(),
        mSize * 10f
    )
}

/**
 * The size goes through getPaintSize using the windowWidth that was passed in. The colour channels
 * come from the low 24 bits of penColor, and the alpha is penAlpha divided by 100.
 */
fun PenProp.toPaint(context: Context?, windowWidth: Float): Paint {
    val paint = Paint()
    paint.mType = toPaintType(penType)
    paint.mSize = getPaintSize(context, penSize, windowWidth)
    try {
        val color = penColor
        paint.mRed = ((color shr 16) and 0xFF) / 255f
        paint.mGreen = ((color shr 8) and 0xFF) / 255f
        paint.mBlue = (color and 0xFF) / 255f
        paint.mAlpha = penAlpha.toFloat() / 100f
    } catch (e: Exception) {
        // If reading penColor or penAlpha throws, the paint falls back to opaque black.
        paint.mRed = 0f
        paint.mGreen = 0f
        paint.mBlue = 0f
        paint.mAlpha = 1f
    }
    return paint
}

/**
 * Converts to HSL with the lightness inverted, keeps the hue, and converts back to RGB. A grey has
 * chroma 0 and so saturation 0, which makes every output channel 1 - v: white becomes black, and
 * 0.2 grey becomes 0.8.
 */
fun getDarkModeRGB(r: Float, g: Float, b: Float): Triple<Float, Float, Float> {
    // 1. 计算最大值和最小值
    val max = maxOf(r, maxOf(g, b))
    val min = minOf(r, minOf(g, b))

    // 2. 计算反转后的亮度和饱和度
    val luminance = 1.0f - (max + min) / 2.0f
    val chroma = max - min
    // The saturation branch is chosen on the inverted lightness.
    val saturation = when {
        chroma == 0f -> 0f
        luminance <= 0.5f -> chroma / (2.0f - max - min)
        else -> chroma / (max + min)
    }

    // 3. 计算色相 (Hue)
    val hue = when {
        chroma == 0f -> 0f
        // When g < b this term is negative, and it gets 360 added below. Pure red (1,0,0) gives
        // hue 0, inverted lightness 0.5 and saturation 1, so it comes back unchanged.
        max == r -> ((g - b) / chroma % 6)
        max == g -> ((b - r) / chroma + 2)
        else -> ((r - g) / chroma + 4)
    }.let { normalizedHue ->
        val h = normalizedHue * 60f
        if (h < 0f) h + 360f else h
    }

    // 4. HSL转RGB
    val c = (1.0f - abs(2 * luminance - 1)) * saturation
    val x = c * (1 - abs((hue % 360 / 60) % 2 - 1))
    val m = luminance - c / 2
    // The hue sector index runs from 0 to 5, and sector 5 falls to the else branch.
    val (tempR, tempG, tempB) = when ((hue % 360 / 60).toInt()) {
        0 -> Triple(c, x, 0f)
        1 -> Triple(x, c, 0f)
        2 -> Triple(0f, c, x)
        3 -> Triple(0f, x, c)
        4 -> Triple(x, 0f, c)
        else -> Triple(c, 0f, x)
    }

    // 5. 返回结果，确保在0-1范围内
    return Triple(
        (tempR + m).coerceIn(0f, 1f),
        (tempG + m).coerceIn(0f, 1f),
        (tempB + m).coerceIn(0f, 1f)
    )
}

/**
 * In dark mode the colour goes through getDarkModeRGB before packing; penAlpha always uses the
 * per-type remap.
 */
fun Paint.toGalnoliaPenProp(context: Context?, windowWidth: Float, isDarkMode: Boolean): PenProp {
    val proterty = PenProp()
    proterty.penSize = getPenSize(context, mSize, windowWidth)
    // GEOMETRY becomes PEN_BALLPOINT, so reading it back gives BALLPEN.
    proterty.penType = mType.toPenType().value
    if (isDarkMode) {
        val (r1, g1, b1) = getDarkModeRGB(mRed, mGreen, mBlue)
        proterty.penColor = convertRgbToInt(r1, g1, b1)
    } else {
        proterty.penColor = convertRgbToInt(mRed, mGreen, mBlue)
    }

    proterty.penAlpha = getGalnoliaAlpha()
    return proterty
}

/**
 * Several engine types collapse into one: MARK and HIGHLIGHTER both give MARK, and FOUNTAIN,
 * CALLIGRAPHIC and INK all give PEN. Any unknown value gives PENCIL.
 */
fun toPaintType(penType: Int): Paint.Type {
    return when (penType) {
        PenType.PEN_PENCIL.value -> Paint.Type.PENCIL
        PenType.PEN_MARK.value, PenType.PEN_HIGHLIGHTER.value-> Paint.Type.MARK
        PenType.PEN_BALLPOINT.value -> Paint.Type.BALLPEN
        PenType.PEN_FOUNTAIN.value, PenType.PEN_CALLIGRAPHIC.value, PenType.PEN_INK.value -> Paint.Type.PEN
        PenType.PEN_BRUSH.value -> Paint.Type.BRUSH
        PenType.PEN_NONE.value -> Paint.Type.NONE
        else -> Paint.Type.PENCIL
    }
}

/**
 * Types without their own engine pen, such as CRAYON, LASSO and ERASER, become PEN_PENCIL and read
 * back as PENCIL.
 */
fun Paint.Type.toPenType(): PenType {
    return when (this) {
        Paint.Type.BALLPEN -> PenType.PEN_BALLPOINT
        Paint.Type.PEN -> PenType.PEN_FOUNTAIN
        Paint.Type.PENCIL -> PenType.PEN_PENCIL
        Paint.Type.GEOMETRY -> PenType.PEN_BALLPOINT
        Paint.Type.MARK -> PenType.PEN_HIGHLIGHTER
        Paint.Type.BRUSH -> PenType.PEN_BRUSH
        Paint.Type.NONE -> PenType.PEN_NONE
        Paint.Type.CRAYON -> PenType.PEN_PENCIL
        Paint.Type.LASSO -> PenType.PEN_PENCIL
        Paint.Type.ERASER -> PenType.PEN_PENCIL
        Paint.Type.AILASSO -> PenType.PEN_PENCIL
        Paint.Type.LASERPOINTER -> PenType.PEN_LASER
        else -> PenType.PEN_PENCIL
    }
}

/**
 * Any unrecognised mode value falls back to POINT.
 */
fun Int.toEraserType(): Paint.EraserType {
    return when (this) {
        EraserMode.PointMode.value -> Paint.EraserType.POINT
        EraserMode.LineMode.value -> Paint.EraserType.LINE
        else -> Paint.EraserType.POINT // 默认返回POINT
    }
}

/**
 * Inverse of Paint.GeometryType.toGeometryType for codes 0 to 19; anything out of range becomes
 * LINE.
 */
fun Int.toGeometryType(): Paint.GeometryType {
    return when (this) {
        0 -> Paint.GeometryType.LINE
        1 -> Paint.GeometryType.RECTANGLE
        2 -> Paint.GeometryType.ROUND
        3 -> Paint.GeometryType.ARROWEND
        4 -> Paint.GeometryType.ARROWSTART
        5 -> Paint.GeometryType.ARROWBOTH
        6 -> Paint.GeometryType.ARROWFULL
        7 -> Paint.GeometryType.POLYLINE
        8 -> Paint.GeometryType.PARALLELOGRAM
        9 -> Paint.GeometryType.QUADRILATERAL
        10 -> Paint.GeometryType.TRIANGLE
        11 -> Paint.GeometryType.RIGHT_ANGLE_TRIANGLE
        12 -> Paint.GeometryType.RHOMBUS
        13 -> Paint.GeometryType.ISOSCELES_TRIANGLE
        14 -> Paint.GeometryType.PENTAGRAM
        15 -> Paint.GeometryType.PENTAGON
        16 -> Paint.GeometryType.PARABOLA
        17 -> Paint.GeometryType.PARABOLASTART
        18 -> Paint.GeometryType.PARABOLAEND
        19 -> Paint.GeometryType.HEART
        else -> Paint.GeometryType.LINE // 默认返回LINE
    }
}
