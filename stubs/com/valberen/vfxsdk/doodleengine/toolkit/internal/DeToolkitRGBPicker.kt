// Stand-in for the doodle engine SDK's RGB colour panel (written from its caller DeToolkitColorPicker).
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Three bars, red, green and blue, each running from 0 to 255 across the width. Touching a bar
 * sets that channel of the selected colour and reports it as chosen by the user; the alpha of the
 * colour is kept.
 */
class DeToolkitRGBPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var onColorSelectedListener: ((color: Int, fromUser: Boolean) -> Unit)? = null
    private var upListener: (() -> Unit)? = null
    private var touchedChannel = -1
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    /** Setting it from outside moves the markers and reports nothing. */
    var selectedColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    fun setOnColorSelectedListener(callback: (color: Int, fromUser: Boolean) -> Unit) {
        onColorSelectedListener = callback
    }

    fun setUpCallback(upCallBack: () -> Unit) {
        upListener = upCallBack
    }

    fun onThemeChanged(isDark: Boolean) {
        markerPaint.color = if (isDark) Color.WHITE else Color.DKGRAY
        invalidate()
    }

    private fun channel(color: Int, index: Int): Int = when (index) {
        0 -> Color.red(color)
        1 -> Color.green(color)
        else -> Color.blue(color)
    }

    private fun barHeight(): Float = height / 3f

    override fun onDraw(canvas: Canvas) {
        val h = barHeight()
        for (index in 0..2) {
            val top = index * h
            val start = Color.rgb(
                if (index == 0) 0 else Color.red(selectedColor),
                if (index == 1) 0 else Color.green(selectedColor),
                if (index == 2) 0 else Color.blue(selectedColor)
            )
            val end = Color.rgb(
                if (index == 0) 255 else Color.red(selectedColor),
                if (index == 1) 255 else Color.green(selectedColor),
                if (index == 2) 255 else Color.blue(selectedColor)
            )
            barPaint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, start, end, Shader.TileMode.CLAMP)
            canvas.drawRect(0f, top + h * 0.25f, width.toFloat(), top + h * 0.75f, barPaint)
            val x = channel(selectedColor, index) / 255f * width
            canvas.drawCircle(x, top + h / 2, h * 0.3f, markerPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedChannel = (event.y / barHeight()).toInt().coerceIn(0, 2)
                parent?.requestDisallowInterceptTouchEvent(true)
                select(event.x)
            }
            MotionEvent.ACTION_MOVE -> select(event.x)
            MotionEvent.ACTION_UP -> {
                touchedChannel = -1
                upListener?.invoke()
            }
            else -> {
                touchedChannel = -1
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun select(x: Float) {
        if (touchedChannel < 0 || width == 0) return
        val value = (x / width * 255).toInt().coerceIn(0, 255)
        val color = Color.argb(
            Color.alpha(selectedColor),
            if (touchedChannel == 0) value else Color.red(selectedColor),
            if (touchedChannel == 1) value else Color.green(selectedColor),
            if (touchedChannel == 2) value else Color.blue(selectedColor)
        )
        selectedColor = color
        onColorSelectedListener?.invoke(color, true)
    }
}
