/*
 * Circular HSV colour picker: a hue ring drawn around a square saturation/value panel. A touch
 * down decides whether the gesture edits hue or saturation/value. Each move turns the point into
 * hsv through getColorAtPoint, stores the selected colours and marker positions, notifies the
 * colour listener and redraws. setSelectedColor runs the reverse path, placing both markers from a
 * given colour. The shared hsv array keeps the part a gesture does not touch, so a hue drag keeps
 * the last saturation and value.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.pow

class DeToolkitHsvPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Null before the first touch down; true while the current gesture began on the hue ring,
     * false when it began on the panel.
     */
    private var hueSettingStatus: Boolean? = null

    private var onColorSelectedListener: ((color: Int) -> Unit)? = null

    private var upListener: (() -> Unit)? = null

    /**
     * Pixel size used for both the measured width and height; it is replaced by the small size
     * when sizeMode is 1.
     */
    private var size = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_size)

    private var svRectSize = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_rect_size)

    /**
     * Radius of the ring's centre line, so the stroke's outer edge meets the view bounds; a size
     * of 300 and a stroke of 20 give 140.
     */
    private var hueRadius: Float

    private var hueStrokeSize: Float = context.resources.getDimension(R.dimen.de_toolkit_color_picker_stroke_size)

    private var centerX = size / 2f
    private var centerY = size / 2f

    private var selectedColorPaint: Paint

    /**
     * Both are set to TRANSPARENT in init and are only ever given non-null values afterwards,
     * which the !! reads in the drawing code depend on.
     */
    private var selectedColor: Int?
    private var selectedHueColor: Int?

    private var selectedHuePoint: PointF
    private var selectedSVPoint: PointF

    private var selectedHueInnerRadius = 0f
    private var selectedHueRingStrokeSize = 0f
    private var selectedSVInnerRadius = 0f
    private var selectedSVRingStrokeSize = 0f

    private var svRect = RectF(
            centerX - svRectSize / 2f, centerY - svRectSize / 2f ,
            centerX + svRectSize / 2f, centerY + svRectSize / 2f )

    /**
     * Sweep order runs clockwise on screen from the right, so fuchsia sits 60 degrees clockwise,
     * which equals hue 300 when hue is measured counterclockwise as in getColorAtPoint.
     */
    private val hueColors = intArrayOf(Color.parseColor("red"),
            Color.parseColor("fuchsia"),
            Color.parseColor("blue"),
            Color.parseColor("cyan"),
            Color.parseColor("green"),
            Color.parseColor("yellow"),
            Color.parseColor("red"))

    private val huePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = hueStrokeSize
        isAntiAlias = true
        shader = SweepGradient(size/2f, size/2f, hueColors, null)
    }

    /**
     * Hue in degrees, then saturation and value in 0..1, in the layout used by Color.HSVToColor
     * and Color.colorToHSV.
     */
    private val hsv = floatArrayOf(0f, 1f, 1f)

    init {
        selectedHueInnerRadius = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_h_inner_radius)
        selectedHueRingStrokeSize = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_h_ring_stroke_size)
        selectedSVInnerRadius = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_sv_inner_radius)
        selectedSVRingStrokeSize = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_sv_ring_stroke_size)

        selectedColorPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        selectedHueColor = Color.TRANSPARENT
        selectedColor = Color.TRANSPARENT
        selectedHuePoint = PointF(0f, 0f)
        selectedSVPoint = PointF(0f, 0f)

        hueRadius = size / 2f - hueStrokeSize / 2

        // The raw attributes are scanned for sizeMode. A value of 1 switches to the small
        // dimensions; any other value keeps the defaults.
        if (attrs != null) {
            val count = attrs.attributeCount
            var sizeMode = 0
            for (index in 0 until count) {
                val name = attrs.getAttributeNameResource(index)
                if (name == R.attr.sizeMode) {
                    sizeMode = attrs.getAttributeIntValue(index, 0)
                }
            }
            if (sizeMode == 1) {
                size = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_small_size)

                svRectSize = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_rect_small_size)
                centerX = size / 2f
                centerY = size / 2f

                svRect = RectF(
                    centerX - svRectSize / 2f, centerY - svRectSize / 2f,
                    centerX + svRectSize / 2f, centerY + svRectSize / 2f
                )

                selectedSVInnerRadius = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_sv_inner_small_radius)
                selectedSVRingStrokeSize = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_sv_ring_stroke_size)

                selectedHueInnerRadius = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_h_inner_small_radius)
                selectedHueRingStrokeSize = context.resources.getDimension(R.dimen.de_toolkit_color_picker_selected_h_ring_stroke_small_size)

                hueStrokeSize = context.resources.getDimension(R.dimen.de_toolkit_color_picker_stroke_small_size)
                hueRadius = size / 2f - hueStrokeSize / 2

                huePaint.strokeWidth = hueStrokeSize
                // The shader is rebuilt because the first one was centred on the default size.
                huePaint.shader = SweepGradient(size/2f, size/2f, hueColors, null)
            }
        }

    }

    // A touch beyond the inner edge of the hue ring edits the hue; otherwise saturation/value.
    private fun checkSettingStatus(x: Float, y: Float) {
        val disX = x - centerX
        val disY = y - centerY

        // Distance from the centre. With a hueRadius of 140 and a stroke of 20 the threshold is
        // 130, so a touch at distance 135 edits hue.
        val offset = (disX.pow(2) + disY.pow(2)).pow(0.5f)

        hueSettingStatus = offset > hueRadius - hueStrokeSize / 2f
    }

    private fun drawHue(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, hueRadius, huePaint)
    }

    private fun drawSatVal(canvas: Canvas, hueColor: Int) {
        // The vertical white-to-black gradient multiplied by the horizontal white-to-hue gradient
        // gives white at top left, pure hue at top right and black along the bottom. This matches
        // getColorAtPoint, where x is saturation and height is value.
        val satMap = LinearGradient(svRect.left, svRect.top, svRect.left, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        val vMap = LinearGradient(svRect.left, svRect.top, svRect.right, svRect.top, Color.WHITE, hueColor, Shader.TileMode.CLAMP)

        // A new Paint and new shaders are made on every draw, which is why onDraw suppresses
        // DrawAllocation.
        val paint = Paint().apply {
            shader = ComposeShader(satMap, vMap, PorterDuff.Mode.MULTIPLY)
        }
        canvas.drawRect(svRect, paint)
    }

    private fun drawSelectedColorCircle(canvas: Canvas) {
        // Each marker is a white disc of inner radius plus ring stroke, with a smaller disc of the
        // colour painted on top.
        if (selectedColor != null) {
            selectedColorPaint.color = Color.WHITE
            canvas.drawCircle(selectedHuePoint.x, selectedHuePoint.y, selectedHueInnerRadius + selectedHueRingStrokeSize, selectedColorPaint)
            canvas.drawCircle(selectedSVPoint.x, selectedSVPoint.y, selectedSVInnerRadius + selectedSVRingStrokeSize, selectedColorPaint)

            selectedColorPaint.color = selectedHueColor!!
            canvas.drawCircle(selectedHuePoint.x, selectedHuePoint.y, selectedHueInnerRadius, selectedColorPaint)

            selectedColorPaint.color = selectedColor!!
            canvas.drawCircle(selectedSVPoint.x, selectedSVPoint.y, selectedSVInnerRadius, selectedColorPaint)
        }
    }

    private fun getColorAtPoint(x: Float, y: Float): Int {
        if (hueSettingStatus == true) {
            val disX = x - centerX
            val disY = y - centerY

            // Hue grows counterclockwise. A point right of the centre gives atan2(0, -d) = PI, so
            // hue 360. A point above gives 90, left gives 180 and below gives 270.
            hsv[0] = (atan2(disY, -disX) / PI.toFloat()) * 180f + 180

            // The marker snaps to the ring's centre line at that angle, whatever the touch
            // distance. The sine is subtracted because screen y grows downward.
            val angle = hsv[0] / 180f * PI.toFloat()

            selectedHuePoint.x = centerX + hueRadius * Math.cos(angle.toDouble()).toFloat()
            selectedHuePoint.y = centerY - hueRadius * Math.sin(angle.toDouble()).toFloat()

        } else {
            // Clamping pins the marker to the panel edge when the finger leaves the panel; past
            // the right edge, saturation is 1.
            val selectX = x.coerceAtMost(svRect.right).coerceAtLeast(svRect.left)
            val selectY = y.coerceAtMost(svRect.bottom).coerceAtLeast(svRect.top)

            // With a panel size of 200 and a left edge of 50, x = 150 gives a saturation of 0.5.
            // Value is measured up from the bottom, so the top edge gives 1.
            hsv[1] = (selectX - svRect.left) / svRectSize
            hsv[2] = (svRect.bottom - selectY) / svRectSize

            selectedSVPoint.x = selectX
            selectedSVPoint.y = selectY
        }
        return Color.HSVToColor(hsv)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.addPaintFlags()

        drawHue(canvas)
        // Relies on selectedHueColor never being null after init.
        drawSatVal(canvas, selectedHueColor!!)
        drawSelectedColorCircle(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // The down event only picks the mode. Colour changes happen on moves, so a tap with no
        // movement selects nothing. The else branch, for example a cancel, lets the parent
        // intercept again.
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                checkSettingStatus(x, y)
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val color = getColorAtPoint(x, y)
                selectedColor = color
                // Pure hue at full saturation and value; it fills the hue marker and the right
                // edge of the panel.
                selectedHueColor = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))

                // The listener fires only for touch moves, never from setSelectedColor.
                onColorSelectedListener?.invoke(color)
                invalidate()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                upListener?.invoke()
            }
            else ->{
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true
    }

    fun setOnColorSelectedListener(callback: (color: Int) -> Unit) {
        onColorSelectedListener = callback
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        // colorToHSV overwrites all three entries, so the next touch edit starts from this colour.
        Color.colorToHSV(color, hsv)

        selectedHueColor = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))

        val angle = hsv[0] / 180f * PI.toFloat()

        selectedHuePoint.x = centerX + hueRadius * Math.cos(angle.toDouble()).toFloat()
        selectedHuePoint.y = centerY - hueRadius * Math.sin(angle.toDouble()).toFloat()

        // The inverse of the saturation and value mapping in getColorAtPoint.
        selectedSVPoint.x = svRect.left + hsv[1] * svRectSize
        selectedSVPoint.y = svRect.bottom - hsv[2] * svRectSize

        invalidate()
    }

    fun onThemeChanged(isDark: Boolean) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, so the view is always size by size.
        setMeasuredDimension(size, size)
    }

    fun setUpCallback(upCallBack: () -> Unit) {
        upListener = upCallBack
    }
}
