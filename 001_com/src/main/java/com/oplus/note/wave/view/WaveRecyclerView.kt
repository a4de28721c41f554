/*
 * Shows recorded amplitudes as a horizontally scrolling wave and acts as its own item delegate, so
 * every bound bar receives the current amplitudes, selection, scroll flag and start time. Each
 * recording tick or stop stores the amplitudes, rebinds all items and moves the newest bar to the
 * center line. Small steps scroll smoothly and larger ones jump. Touches are swallowed, so only
 * code moves it.
 */
package com.oplus.note.wave.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.wave.R
import com.oplus.note.wave.WaveAdapter
import com.oplus.note.wave.api.WaveItemViewDelegate
import com.oplus.note.wave.utils.WaveUtils
import com.oplus.note.wave.utils.WaveUtils.getWaveSpacing
import kotlin.math.abs

class WaveRecyclerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(ctx, attrs, defStyle), WaveItemViewDelegate {

    var scrolling = false

    var selectedIndex = 0

    private val layoutManager = LinearLayoutManager(ctx).apply {
        orientation = LinearLayoutManager.HORIZONTAL
        // Reversed in RTL so position 0 stays at the start edge; scroll deltas below are negated
        // to match.
        reverseLayout = WaveUtils.isRtl()
    }

    private val waveAdapter = WaveAdapter(this)

    private val scrollInterpolator = LinearInterpolator()

    /**
     * Last requested position; -1 until one is set, and scrollToTime only animates once it is
     * positive.
     */
    private var selectTime = -1

    var lastAmps = emptyList<Int>()

    private val activeColor = Color.parseColor("#D9000000")

    private val inactiveColor = Color.parseColor("#D9666666")

    val startTime = -1L

    init {
        overScrollMode = OVER_SCROLL_NEVER
        setLayoutManager(layoutManager)
        setAdapter(waveAdapter)
        // Replays the stored select time just before the first draw, when the width is known.
        OneShotPreDrawListener.add(this) {
            setSelectTime(selectTime)
        }
    }

    /**
     * Pixels scrolled: the hidden part of the first visible view, plus the spacer and one spacing
     * per earlier bar when that view is a bar. For example, position 5 at left -4, spacer 294 and
     * spacing 12 give 346. Returns -1 when no view is found or an error is thrown.
     */
    private val totalScrolledLength: Int
        get() = try {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            layoutManager.findViewByPosition(firstVisibleItemPosition)?.let {
                val i = if (WaveUtils.isRtl()) abs(it.right - width) else it.left
                if (firstVisibleItemPosition == 0) {
                    abs(i)
                } else {
                    val i2 = abs(i) + getItemWidth()
                    val i3 = firstVisibleItemPosition - 1
                    val itemGap = context.getWaveSpacing()
                    (i2 + i3 * itemGap).toInt()
                }
            } ?: -1
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error("WaveRecyclerView", "getTotalScrolledLength:" + e.message)
            -1
        }

    override fun bindWaveItemView(waveItemView: WaveItemView) {
        with(waveItemView) {
            if (primaryPaint.color != activeColor) {
                primaryPaint.color = activeColor
            }
            if (secondaryPaint.color != inactiveColor) {
                secondaryPaint.color = inactiveColor
            }
            // Each bound bar gets a snapshot of this state, and showAmplitudes rebinds all items
            // to refresh it.
            scrolling = this@WaveRecyclerView.scrolling
            selectedIndex = this@WaveRecyclerView.selectedIndex
            lastAmps = this@WaveRecyclerView.lastAmps
            startTime = this@WaveRecyclerView.startTime
        }
    }

    /**
     * Half of the width left after one spacing; for example, 600 and 12 give 294. Used for the
     * spacers and as the center-line offset.
     */
    override fun getItemWidth(): Int {
        val width = width.toFloat() - context.getWaveSpacing()
        return (0.5f * width).toInt()
    }

    override fun createWaveItemView(parent: ViewGroup): WaveItemView {
        return LayoutInflater.from(parent.context).inflate(R.layout.dialog_wave_item, parent, false) as WaveItemView
    }

    fun scrollToTime(time: Int) {
        if (selectTime > 0) {
            val totalScrolledLength = totalScrolledLength
            if (totalScrolledLength < 0) {
                setSelectTime(time)
            } else {
                val itemGap = context.getWaveSpacing()
                // For example, time 30, spacing 12 and scrolled 346 give 14, under eight spacings,
                // so it scrolls smoothly.
                val distance = (time * itemGap).toInt() - totalScrolledLength
                if (distance < context.getWaveSpacing() * 8) {
                    smoothScrollBy(if (layoutManager.reverseLayout) -(distance * 8) else distance * 8, 0, scrollInterpolator, 560)
                } else {
                    setSelectTime(time)
                }
            }
        }
        // Stored even when nothing moved, so the first call only records the time.
        selectTime = time
    }

    /**
     * Returns true without dispatching, so no touch reaches children or scroll handling.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return true
    }

    fun setSelectTime(curTime: Int) {
        NoteLoggers.untitledLogger.debug("WaveRecyclerView", "setSelectTime")
        selectTime = curTime
        stopScroll()
        if (getItemWidth() > 0) {
            // Puts item curTime's start edge getItemWidth pixels from the start, on the center
            // line; skipped until layout gives a width.
            layoutManager.scrollToPositionWithOffset(curTime, getItemWidth())
        }
    }

    /**
     * A recording tick: [amps] holds the amplitudes newest first, [size] their count; the bar of
     * the newest one moves to the center line while the wave scrolls.
     */
    fun recorderIntervalUpdate(size: Int, amps: List<Int>) {
        scrolling = true
        showAmplitudes(size, amps)
        scrollToTime(size)
    }

    /** Recording paused or stopped: the wave stands still with the newest bar on the center line. */
    fun stopRecorderMove(size: Int, amps: List<Int>) {
        scrolling = false
        showAmplitudes(size, amps)
        setSelectTime(size)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showAmplitudes(size: Int, amps: List<Int>) {
        lastAmps = amps
        selectedIndex = size
        waveAdapter.notifyDataSetChanged()
    }

}
