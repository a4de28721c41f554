/*
 * A paint-toolbar strip that lets the user pick one of five stroke widths and drag an opacity
 * slider from 1 to 100. changeTo loads a pen's stroke icons, checked stroke, alpha and color into
 * the views, and hides the slider and divider for an eraser. Clicking a stroke view checks it and
 * reports its stroke. Moving the slider repositions and relabels a percentage popup. Once a color
 * has been set, it also tints the popup and reports the progress as alpha.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.collection.arrayMapOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.nearme.note.paint.view.Eraser
import com.nearme.note.paint.view.Pen
import com.nearme.note.paint.view.Stroke
import com.nearme.note.view.ColorCheckedImageView
import com.ixlalor.note.R

class PaintStrokeSeeker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val strokeViews: Map<Stroke, ColorCheckedImageView>
    private val pop: TextView
    private val popDrawable: Drawable?
    private val divider: View
    private val seekbar: SeekBar

    private var currentStrokeView: ColorCheckedImageView? = null
    /**
     * Shift subtracted from the thumb's track distance: half the popup size, less the dp_24
     * dimension and half the thumb size. For example, a 40px popup, 24px dimension and 20px thumb
     * give 20 - 24 - 10 = -14.
     */
    private val popOffsetX by lazy {
        context.resources.getDimensionPixelSize(R.dimen.paint_seekbar_popup_size) / 2 -
            context.resources.getDimensionPixelSize(R.dimen.dp_24) -
            context.resources.getDimensionPixelSize(R.dimen.paint_seekbar_thumb_size) / 2
    }

    /**
     * Stays null until changeTo runs. While it is null, updateSeekbarPop neither tints the popup
     * nor notifies the alpha listener.
     */
    private var seekbarColor: Int? = null

    private var onAlphaChangedListener: ((alpha: Int) -> Unit)? = null
    private var onStrokeChangedListener: ((stroke: Stroke) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_paint_stroke_seeker, this, true)

        strokeViews = arrayMapOf(
            Stroke.TYPE1 to findViewById(R.id.paint_stroke_1),
            Stroke.TYPE2 to findViewById(R.id.paint_stroke_2),
            Stroke.TYPE3 to findViewById(R.id.paint_stroke_3),
            Stroke.TYPE4 to findViewById(R.id.paint_stroke_4),
            Stroke.TYPE5 to findViewById(R.id.paint_stroke_5)
        )
        // Every stroke view starts unchecked. A click checks it, unchecks the previous one and
        // then reports its stroke.
        strokeViews.forEach { (stroke, view) ->
            view.setChecked(false)
            view.setOnClickListener {
                updateCurrentStrokeView(it)
                onStrokeChangedListener?.invoke(stroke)
            }
        }
        strokeViews[Stroke.TYPE1]?.contentDescription =
            context.getString(R.string.paint_stroke_weight, 1)
        strokeViews[Stroke.TYPE2]?.contentDescription =
            context.getString(R.string.paint_stroke_weight, 2)
        strokeViews[Stroke.TYPE3]?.contentDescription =
            context.getString(R.string.paint_stroke_weight, 3)
        strokeViews[Stroke.TYPE4]?.contentDescription =
            context.getString(R.string.paint_stroke_weight, 4)
        strokeViews[Stroke.TYPE5]?.contentDescription =
            context.getString(R.string.paint_stroke_weight, 5)

        pop = findViewById(R.id.paint_seekbar_popup_text)
        popDrawable = ContextCompat.getDrawable(context, R.drawable.paint_seekbar_popup_indicator)
        pop.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            popDrawable,
            null,
            null,

            )

        divider = findViewById(R.id.divider)

        seekbar = findViewById(R.id.paint_seekbar)
        // With a range of 1 to 100, progress reads directly as a percentage and is passed on as
        // the alpha value, so 0 can't be chosen.
        seekbar.min = 1
        seekbar.max = 100
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateSeekbarPop(seekBar)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // The popup is shown only while dragging. Setting alpha hides it without changing
                // the layout.
                pop.alpha = 1f
                updateSeekbarPop(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                pop.alpha = 0f
            }
        })
    }

    /**
     * In RTL the track runs right to left, so the offset and distance swap signs.
     */
    @SuppressLint("SetTextI18n")
    @VisibleForTesting
    fun updateSeekbarPop(seekBar: SeekBar) {
        pop.translationX = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            popOffsetX.toFloat() - calculateDistanceByProgress(seekBar)
        } else {
            calculateDistanceByProgress(seekBar).toFloat() - popOffsetX
        }
        pop.text = seekBar.progress.toString() + "%"
        // Progress 50 of 100 gives an alpha of 255*50/100 = 127. Shifting left then unsigned right
        // by 8 clears the color's top byte before that alpha is placed there.
        seekbarColor?.let {
            // Calculate alpha from progress
            val alpha = 255 * seekBar.progress / seekBar.max

            // Change popup color
            popDrawable?.setTint((alpha shl 24) or (it shl 8 ushr 8))

            // Force refresh to apply new tint
            pop.setCompoundDrawablesRelativeWithIntrinsicBounds(null, popDrawable, null, null)

            // Notify the listener of the new alpha.
            onAlphaChangedListener?.invoke(seekBar.progress)
        }
    }

    /**
     * Pixel distance from the track start to the thumb, rounded down by integer division. A 300px
     * bar with 20px padding each side at progress 50 gives 260*50/100 = 130. The result is 0
     * before the bar is measured.
     */
    private fun calculateDistanceByProgress(anchor: SeekBar): Int {
        val trackWidth = anchor.measuredWidth - anchor.paddingStart - anchor.paddingEnd
        return trackWidth * anchor.progress / anchor.max
    }

    /**
     * If passed null, as when strokeViews has no entry for the pen's stroke, no view is left
     * checked.
     */
    private fun updateCurrentStrokeView(view: View?) {
        currentStrokeView?.setChecked(false)
        currentStrokeView = view as ColorCheckedImageView?
        currentStrokeView?.setChecked(true)
    }

    /**
     * The color is stored even when the background isn't a LayerDrawable with that gradient layer.
     */
    private fun updateSeekbarColor(color: Int) {
        seekbarColor = color
        val bg = seekbar.background
        if (bg is LayerDrawable) {
            (bg.findDrawableByLayerId(R.id.paint_seekbar_bg_secondary_layer) as? GradientDrawable)?.apply {
                // The gradient runs from the color with alpha cleared to the full color, reversed
                // in RTL, so the opaque end sits at the high-progress side.
                colors = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                    intArrayOf(color, color shl 8 ushr 8)
                } else {
                    intArrayOf(color shl 8 ushr 8, color)
                }
            }
        }
    }

    fun changeTo(pen: Pen) {
        if (pen is Eraser) {
            divider.visibility = View.GONE
            seekbar.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
            seekbar.visibility = View.VISIBLE
        }

        // Only strokes present both in the pen's map and in strokeViews get new images.
        pen.strokeImageResources.forEach { (stroke, resId) ->
            strokeViews[stroke]?.setImageResource(resId)
        }

        updateCurrentStrokeView(strokeViews[pen.stroke])

        // If the value changes, this fires onProgressChanged. That runs before updateSeekbarColor
        // below, so the popup is tinted with the previous color, or not at all.
        seekbar.progress = pen.alpha

        updateSeekbarColor(pen.color)
    }

    fun setOnAlphaChangeListener(block: (alpha: Int) -> Unit) {
        onAlphaChangedListener = block
    }

    fun setOnStrokeChangeListener(block: (stroke: Stroke) -> Unit) {
        onStrokeChangedListener = block
    }
}
