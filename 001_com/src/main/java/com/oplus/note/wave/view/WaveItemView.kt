/*
 * Draws one cell of the wave: either the leading spacer filled with small bars, or one bar sized
 * from a recorded amplitude. The adapter position and the state copied in at bind time decide what
 * is drawn. Distances are measured from a center line half the parent width minus one spacing in
 * from the start. Shortly after startTime, bars run a rise-and-fall animation staggered by their
 * distance from that line. Afterwards they are flat or amplitude-sized, and they swing to rest
 * while moving away from the center.
 */
package com.oplus.note.wave.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.oplus.note.wave.utils.WaveUtils
import com.oplus.note.wave.utils.WaveUtils.getWaveSpacing
import kotlin.math.pow
import kotlin.math.sin

class WaveItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : View(context, attrs, def) {

    val primaryPaint = Paint().apply {
        color = Color.parseColor("#D9000000")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    val secondaryPaint = Paint().apply {
        color = Color.parseColor("#D9666666")
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Adapter position; 0 marks the leading spacer, which draws a whole row of bars instead of
     * one.
     */
    var curViewIndex = DEFAULT_INDEX

    var scrolling = false

    var selectedIndex = DEFAULT_INDEX

    var lastAmps = emptyList<Int>()

    var startTime = -1L

    private val minHeightLazy = lazy { context.getWaveSpacing().toInt() }
    private val minWaveHeight: Float
        get() = minHeightLazy.value.toFloat()

    private val maxHeightLazy = lazy { context.getWaveSpacing().toInt() / 2 * 5 }
    private val maxWaveHeight: Float
        get() = maxHeightLazy.value.toFloat()

    /**
     * Adds 6 ms per whole spacing between cx and the center offset, so farther bars run ahead. For
     * example, a distance of 30 with spacing 12 adds 12 ms.
     */
    fun getElapsedOffset(cx: Float): Long {
        val centerOffset = getCenterOffset()
        val itemGap = context.getWaveSpacing()
        val off = when {
            cx < centerOffset -> ((centerOffset - cx) / itemGap).toInt()
            else -> ((cx - centerOffset) / itemGap).toInt()
        } * 6
        return SystemClock.elapsedRealtime() - startTime + off
    }

    /**
     * The top and bottom sit radius / 2 either side of (height - paddingBottom) / 2, so the bar
     * height equals radius. For example, height 100, no padding and radius 4 give 48 to 52.
     */
    fun getWaveBottom(radius: Float) = (height + radius - paddingBottom) / 2

    fun getWaveTop(radius: Float) = (height - radius - paddingBottom) / 2

    /**
     * Needs a parent that is a View, or the cast throws. It equals, before rounding down, the
     * spacer width WaveRecyclerView returns.
     */
    fun getCenterOffset(): Float {
        val width = (parent as View).width.toFloat()
        val gap = context.getWaveSpacing()
        return 0.5f * (width - gap)
    }

    override fun onDraw(canvas: Canvas) {
        val centerOffset = getCenterOffset()
        val gap = context.getWaveSpacing()
        // For example, center offset 300 and spacing 12 give 150, so the animated phase ends 700
        // ms after startTime.
        val delay = (centerOffset / gap).toInt() * 6
        val currentElapsed = SystemClock.elapsedRealtime() - startTime
        if (currentElapsed <= delay + 550) {
            // Spacer: draws a bar every spacing across its whole width, each with its own
            // staggered timing.
            if (curViewIndex == DEFAULT_INDEX) {
                val wave = gap / 3
                var startLeft = 0f
                if (WaveUtils.isRtl()) {
                    while (startLeft <= width) {
                        val left = startLeft + wave
                        startLeft += gap
                        val right = startLeft - wave
                        val r = WaveUtils.computeWaveOffset(wave, 4 * gap, getElapsedOffset(0.5f * (left + right)))
                        canvas.drawRoundRect(left, getWaveTop(r), right,
                            getWaveBottom(r), wave, wave, secondaryPaint
                        )
                    }
                } else {
                    var startRight: Float = width.toFloat()
                    while (startRight >= 0) {
                        val left = startRight - wave
                        startRight -= gap
                        val right = startRight + wave
                        val r = WaveUtils.computeWaveOffset(wave, 4 * gap, getElapsedOffset(centerOffset - (right + left) * 0.5f))
                        canvas.drawRoundRect(left, getWaveTop(r), right,
                            getWaveBottom(r), wave, wave, secondaryPaint
                        )
                    }
                }
                invalidate()
            } else {
                val wave = gap / 3
                val cx = if (WaveUtils.isRtl()) centerOffset else 0.5f * (left + right)
                val cy = if (WaveUtils.isRtl()) 0.5f * (left + right) else centerOffset
                val r = WaveUtils.computeWaveOffset(wave, gap * 4, getElapsedOffset(cx - cy))
                canvas.drawRoundRect(
                    wave,
                    getWaveTop(r),
                    width - wave,
                    getWaveBottom(r),
                    wave,
                    wave,
                    secondaryPaint
                )
                invalidate()
            }
        } else {
            if (curViewIndex == DEFAULT_INDEX) {
                val wave = gap / 3
                val top = getWaveTop(wave)
                val bottom = getWaveBottom(wave)
                var startLeft = 0f
                if (WaveUtils.isRtl()) {
                    while (startLeft <= width) {
                        val left = startLeft + wave
                        startLeft += gap
                        val right = startLeft - wave
                        canvas.drawRoundRect(left, top, right, bottom, wave, wave, secondaryPaint)
                    }
                } else {
                    var startRight: Float = width.toFloat()
                    while (startRight >= 0) {
                        val left = startRight - wave
                        startRight -= gap
                        val right = startRight + wave
                        canvas.drawRoundRect(left, top, right, bottom, wave, wave, secondaryPaint)
                    }
                }
            } else {
                val wave = gap / 3
                // Equals selectedIndex - curViewIndex, so position selectedIndex reads the newest
                // amplitude. For example, selectedIndex 10 and position 7 give index 3.
                val index = selectedIndex - 1 - (curViewIndex - 1)
                // Positions outside the recorded range draw a flat placeholder bar of height wave.
                if (lastAmps.isEmpty() || index < 0 || index >= lastAmps.size) {
                    val top = getWaveTop(wave)
                    val bottom = getWaveBottom(wave)
                    canvas.drawRoundRect(wave, top,
                        width - wave, bottom, wave, wave, secondaryPaint
                    )
                } else {
                    // Averages the pair at index - 1 and index; for index 0 the missing neighbour
                    // counts as 0.
                    val amp: Int = lastAmps.getOrNull(index - 1) ?: 0
                    val nextAmp: Int = lastAmps.getOrNull(index) ?: 0
                    val itemGap = context.getWaveSpacing()
                    var keepAnimating = true
                    // Distance from the center line toward the start edge over ten spacings,
                    // clamped to 0..1; past 1, redrawing stops. For example, centerOffset 300,
                    // left 180 and spacing 12 give 120 / 120 = 1.
                    val t = (if (WaveUtils.isRtl()) {
                        (right - centerOffset)
                    } else {
                        (centerOffset - left)
                    } / (itemGap * 10)).let {
                        when {
                            it < 0 -> 0f

                            it > 1 -> {
                                keepAnimating = false
                                1f
                            }

                            else -> it
                        }
                    }
                    val avg = (amp + nextAmp) / 2
                    // Averages below 40 give no height, above 70 the maximum, and linear in
                    // between. For example, 55 gives half of maxWaveHeight.
                    val h = when {
                        avg < 40 -> 0f
                        avg > 70 -> 1 * maxWaveHeight
                        else -> (avg - 40) / 30f * maxWaveHeight
                    }
                    val calcH = if (h < gap) gap else h
                    // Damped oscillation of the bar height while it moves past the center
                    val r = maxOf(calcH * (sin((t - 0.21212122f) * (3 * Math.PI / 2) / 0.7f) * 2f.pow(-10 * t) + 1).toFloat(), wave)
                    val top = getWaveTop(r)
                    val bottom = getWaveBottom(r)
                    canvas.drawRoundRect(wave, top,
                        width - wave, bottom, wave, wave, primaryPaint
                    )
                    // Only a scrolling wave keeps redrawing, and only while the bar is within ten
                    // spacings of the center.
                    if (scrolling && keepAnimating) {
                        invalidate()
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
