/*
 * Builds the geometry pop-up menu: four shape views keyed 0 to 3 and a size seek bar, whose
 * choices go to listeners set by the host. Shape clicks move the single checked view through
 * updateCurrentStrokeView and report the key to the geometry listener. changeTo loads a Paint's
 * shape and size into the views without reporting them. seekbarStart gates size reports so that
 * only user drags reach the size listener.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.appcompat.uiutil.UIUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.garberex.appcompat.poplist.RoundFrameLayout
import com.valberen.vfxsdk.doodleengine.util.isBackGroundBlurAvailable
import kotlin.math.roundToInt

class DeToolkitGeometryMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var onGeometryChangedListener: ((Int) -> Unit)? = null
    private var onSizeChangedListener: ((Int) -> Unit)? = null
    private var mMainMenuWrapper: RoundFrameLayout? = null
    /**
     * True only between the start and the stop of a touch drag.
     */
    private var seekbarStart: Boolean = false

    private var currentStrokeView: DeToolkitCheckedImageView? = null

    private val strokeViews: Map<Int, DeToolkitCheckedImageView>
    private val seekbar: COUISeekBar

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.de_toolkit_geometry_stroke_seeker, this, true);
        if (isBackGroundBlurAvailable()) {
            mMainMenuWrapper = findViewById(R.id.coui_popup_wrapper)
            mMainMenuWrapper?.initUseBackgroundBlur(
                true, UIUtil.ANIM_LEVEL_SUPPORT_BLUR_MIN
            )
        }
        // Keys match Paint's geometry type ordinals, which changeTo uses for the lookup; the
        // descriptions below fix the order as line, rectangle, circle, arrow.
        strokeViews = mapOf(
            0 to findViewById(R.id.de_toolkit_geometry_stroke_0),
            1 to findViewById(R.id.de_toolkit_geometry_stroke_1),
            2 to findViewById(R.id.de_toolkit_geometry_stroke_2),
            3 to findViewById(R.id.de_toolkit_geometry_stroke_3)
        )
        strokeViews.forEach { entry ->
            entry.value.isChecked = false
            // Clicking the view that is already checked leaves the checked state alone but still
            // calls the geometry listener.
            entry.value.setOnClickListener {
                updateCurrentStrokeView(it)
                onGeometryChangedListener?.invoke(entry.key)
            }
        }
        strokeViews[0]?.contentDescription = context.getString(R.string.de_toolkit_geometry_line)
        strokeViews[1]?.contentDescription = context.getString(R.string.de_toolkit_geometry_rectangle)
        strokeViews[2]?.contentDescription = context.getString(R.string.de_toolkit_geometry_circle)
        strokeViews[3]?.contentDescription = context.getString(R.string.de_toolkit_geometry_arrow)

        seekbar = findViewById(R.id.de_toolkit_seekbar)
        // With a range of 0 to 100, the paint size is treated as a fraction: changeTo turns an
        // mSize of 0.25 into progress 25.
        seekbar.max = 100
        seekbar.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                var progress = progress
                // Progress 0 is raised to 1, so the smallest drag report is 101; progress 40
                // reports 140.
                if (progress == 0) {
                    progress = 1
                }
                // While dragging, sizes are reported offset by 100; 0 marks the end of tracking
                if (seekbarStart) {
                    onSizeChangedListener?.invoke(progress + 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                seekbarStart = true
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                // Sent before the flag is cleared, so the listener always sees 0 once after each
                // drag.
                onSizeChangedListener?.invoke(0)
                seekbarStart = false
            }
        })
    }

    private fun updateCurrentStrokeView(view: View?) {
        if (currentStrokeView?.hashCode() ?: 0 == view?.hashCode() ?: 0) {
            return
        }

        currentStrokeView?.isChecked = false
        currentStrokeView = view as DeToolkitCheckedImageView?
        currentStrokeView?.isChecked = true
    }

    fun changeTo(paint: Paint) {
        strokeViews.values.forEach {
            it.setNeedAnimator(false)
            it.needTintColor = false
        }
        // An ordinal above 3 finds no view, so the current view is unchecked and none is checked.
        updateCurrentStrokeView(strokeViews[paint.mGeometryType.ordinal])
        // This progress change is not reported, because seekbarStart is false outside a drag.
        seekbar.setProgress((paint.mSize * seekbar.max).roundToInt())
        strokeViews.values.forEach {
            it.setNeedAnimator(true)
            it.needTintColor = true
        }
    }

    fun setOnGeometryChangeListener(block: (Int) -> Unit) {
        onGeometryChangedListener = block
    }

    fun setOnSizeChangeListener(block: (Int) -> Unit) {
        onSizeChangedListener = block
    }
}
