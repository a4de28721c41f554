// Stand-in for the brush model of the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

import android.graphics.Color
import com.valberen.vfxsdk.doodleengine.data.getDefaultSizeFromType
import com.valberen.vfxsdk.doodleengine.data.getPenThicknessValue
import com.valberen.vfxsdk.doodleengine.util.getResId

/**
 * A paint tool with its settings: the tool type, the shape a geometry pen draws, the eraser mode, the
 * size in millimetres, the colour as 0..1 channels, and the pen's pressure sensitivity and tip length.
 */
class Paint() {
    /**
     * The tools of the tool bar. The drawing tools come before NONE.
     */
    enum class Type(val typeName: String) {
        BALLPEN("ballpen"),
        PEN("pen"),
        PENCIL("pencil"),
        MARK("mark"),
        CRAYON("crayon"),
        BRUSH("brush"),
        GEOMETRY("geometry"),
        LASERPOINTER("laserpointer"),
        LASSO("lasso"),
        AILASSO("ailasso"),
        ERASER("eraser"),
        NONE("none"),
        RULER("ruler"),
        TEXTBOX("textbox"),
        SETTING("setting"),
        AISETTING("aisetting"),
        SCREENSHOT("screenshot"),
        PICTURE("picture");

        companion object {
            /**
             * The type with the given ordinal; NONE for an unknown one.
             */
            @JvmStatic
            fun getValue(ordinal: Int): Type = values().getOrNull(ordinal) ?: NONE
        }
    }

    /**
     * The shapes of the geometry pen.
     */
    enum class GeometryType {
        LINE,
        RECTANGLE,
        ROUND,
        ARROWEND,
        ARROWSTART,
        ARROWBOTH,
        ARROWFULL,
        POLYLINE,
        PARALLELOGRAM,
        QUADRILATERAL,
        TRIANGLE,
        RIGHT_ANGLE_TRIANGLE,
        RHOMBUS,
        ISOSCELES_TRIANGLE,
        PENTAGRAM,
        PENTAGON,
        PARABOLA,
        PARABOLASTART,
        PARABOLAEND,
        HEART,
        EQUILATERALTRIANGLE;

        companion object {
            /**
             * The shapes that have their own tool-bar icon.
             */
            @JvmStatic
            val galnoliaTypes: List<GeometryType> = listOf(
                LINE, RECTANGLE, ROUND, ARROWEND, ARROWBOTH, ISOSCELES_TRIANGLE,
                RIGHT_ANGLE_TRIANGLE, PARALLELOGRAM, PENTAGON, PENTAGRAM
            )

            /**
             * The shape whose tool-bar icon is the given drawable; LINE when none is.
             */
            @JvmStatic
            fun getType(resId: Int): GeometryType = galnoliaTypes.firstOrNull { it.getResId() == resId } ?: LINE
        }
    }

    /**
     * Eraser modes: the touched points only, or whole strokes.
     */
    enum class EraserType {
        POINT,
        LINE
    }

    /**
     * The five size steps of the stroke picker.
     */
    enum class Stroke {
        TYPE1,
        TYPE2,
        TYPE3,
        TYPE4,
        TYPE5
    }

    /**
     * Maps a paint's size to a stroke step, and each step to its picker icon.
     */
    object StrokeResCalculator {
        private val GEARS = intArrayOf(1, 3, 6, 9, 12)

        fun sizeOf(type: Type, stroke: Stroke): Float = getPenThicknessValue(type, GEARS[stroke.ordinal])

        /**
         * The step whose size is nearest to the paint's size.
         */
        fun findStroke(paint: Paint): Stroke =
            Stroke.values().minByOrNull { kotlin.math.abs(sizeOf(paint.mType, it) - paint.mSize) } ?: Stroke.TYPE3

        /**
         * The picker icon of each step for the paint's tool.
         */
        fun findStrokeRes(paint: Paint): Map<Stroke, Int> {
            val icons = when (paint.mType) {
                Type.PEN -> intArrayOf(R.drawable.paint_ic_stroke_fountainpen_1, R.drawable.paint_ic_stroke_fountainpen_2,
                    R.drawable.paint_ic_stroke_fountainpen_3, R.drawable.paint_ic_stroke_fountainpen_4, R.drawable.paint_ic_stroke_fountainpen_5)
                Type.PENCIL -> intArrayOf(R.drawable.paint_ic_stroke_pencil_1, R.drawable.paint_ic_stroke_pencil_2,
                    R.drawable.paint_ic_stroke_pencil_3, R.drawable.paint_ic_stroke_pencil_4, R.drawable.paint_ic_stroke_pencil_5)
                Type.MARK -> intArrayOf(R.drawable.paint_ic_stroke_marker_1, R.drawable.paint_ic_stroke_marker_2,
                    R.drawable.paint_ic_stroke_marker_3, R.drawable.paint_ic_stroke_marker_4, R.drawable.paint_ic_stroke_marker_5)
                Type.ERASER -> intArrayOf(R.drawable.paint_ic_stroke_eraser_1, R.drawable.paint_ic_stroke_eraser_2,
                    R.drawable.paint_ic_stroke_eraser_3, R.drawable.paint_ic_stroke_eraser_4, R.drawable.paint_ic_stroke_eraser_5)
                else -> intArrayOf(R.drawable.paint_ic_stroke_ballpen_1, R.drawable.paint_ic_stroke_ballpen_2,
                    R.drawable.paint_ic_stroke_ballpen_3, R.drawable.paint_ic_stroke_ballpen_4, R.drawable.paint_ic_stroke_ballpen_5)
            }
            return Stroke.values().associateWith { icons[it.ordinal] }
        }
    }

    companion object {
        @JvmField
        val strokeResCalculator = StrokeResCalculator
    }

    @JvmField
    var mType: Type = Type.PENCIL

    @JvmField
    var mGeometryType: GeometryType = GeometryType.LINE

    @JvmField
    var mEraserType: EraserType = EraserType.POINT

    @JvmField
    var mSize: Float = getDefaultSizeFromType(Type.PENCIL)

    @JvmField
    var mRed: Float = 0f

    @JvmField
    var mGreen: Float = 0f

    @JvmField
    var mBlue: Float = 0f

    @JvmField
    var mAlpha: Float = 1f

    @JvmField
    var mSenson: Float = 0.5f

    @JvmField
    var mTipLength: Float = 1f

    constructor(type: Type) : this() {
        mType = type
        mSize = getDefaultSizeFromType(type)
    }

    /**
     * A paint of the given tool in its default colour: black, or white on a dark background.
     */
    constructor(type: Type, isNightMode: Boolean) : this(type) {
        val channel = if (isNightMode) 1f else 0f
        mRed = channel
        mGreen = channel
        mBlue = channel
    }

    constructor(paint: Paint) : this() {
        setValue(paint)
    }

    /**
     * A paint of the given tool at a stroke step (its ordinal), with 0..1 colour channels.
     */
    constructor(type: Type, strokeLevel: Int, red: Float, green: Float, blue: Float, alpha: Float) : this(type) {
        val stroke = Stroke.values()[strokeLevel.coerceIn(0, Stroke.values().size - 1)]
        mSize = StrokeResCalculator.sizeOf(type, stroke)
        mRed = red
        mGreen = green
        mBlue = blue
        mAlpha = alpha
    }

    constructor(type: Type, strokeLevel: Int, red: Float, green: Float, blue: Float, alpha: Float,
                geometryType: GeometryType) : this(type, strokeLevel, red, green, blue, alpha) {
        mGeometryType = geometryType
    }

    /**
     * As above, with 0..255 colour channels.
     */
    constructor(type: Type, strokeLevel: Int, red: Int, green: Int, blue: Int, alpha: Float) :
            this(type, strokeLevel, red / 255f, green / 255f, blue / 255f, alpha)

    /**
     * The colour with its alpha.
     */
    fun argbColor(): Int = Color.argb((mAlpha * 255).toInt(), (mRed * 255).toInt(), (mGreen * 255).toInt(), (mBlue * 255).toInt())

    /**
     * The colour, fully opaque.
     */
    fun rgbColor(): Int = Color.rgb((mRed * 255).toInt(), (mGreen * 255).toInt(), (mBlue * 255).toInt())

    fun setColor(color: Int) {
        mRed = Color.red(color) / 255f
        mGreen = Color.green(color) / 255f
        mBlue = Color.blue(color) / 255f
    }

    fun copy(): Paint = Paint(this)

    fun isSame(other: Paint?): Boolean = other != null && other.mType == mType && other.mGeometryType == mGeometryType &&
        other.mEraserType == mEraserType && other.mSize == mSize && other.mRed == mRed && other.mGreen == mGreen &&
        other.mBlue == mBlue && other.mAlpha == mAlpha && other.mSenson == mSenson && other.mTipLength == mTipLength

    fun setValue(other: Paint) {
        mType = other.mType
        mGeometryType = other.mGeometryType
        mEraserType = other.mEraserType
        mSize = other.mSize
        mRed = other.mRed
        mGreen = other.mGreen
        mBlue = other.mBlue
        mAlpha = other.mAlpha
        mSenson = other.mSenson
        mTipLength = other.mTipLength
    }

    fun setType(ordinal: Int) {
        mType = Type.getValue(ordinal)
    }

    fun setGeometryType(ordinal: Int) {
        mGeometryType = GeometryType.values().getOrNull(ordinal) ?: GeometryType.LINE
    }

    fun setEraserType(ordinal: Int) {
        mEraserType = EraserType.values().getOrNull(ordinal) ?: EraserType.POINT
    }

    fun setSize(size: Float) {
        mSize = size
    }

    fun setRed(red: Float) {
        mRed = red
    }

    fun setGreen(green: Float) {
        mGreen = green
    }

    fun setBlue(blue: Float) {
        mBlue = blue
    }

    fun setAlpha(alpha: Float) {
        mAlpha = alpha
    }

    fun setSenson(senson: Float) {
        mSenson = senson
    }

    fun setTipLength(tipLength: Float) {
        mTipLength = tipLength
    }

    override fun toString(): String =
        "Paint(type=$mType, geometry=$mGeometryType, eraser=$mEraserType, size=$mSize, rgba=$mRed,$mGreen,$mBlue,$mAlpha)"
}
