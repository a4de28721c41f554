/*
 * Builds the eraser pop-up menu. It inflates its layout, wires two eraser chips, a clear-all item
 * and five stroke-size views to click handlers, and forwards choices to listeners set by the host.
 * Clicks go through updateCurrentEraserView or updateCurrentStrokeView, which move the checked
 * state, then through updateEraserItems, which shows or hides the stroke row and notifies the
 * eraser listener. changeTo pushes an existing Paint into the same views without calling any
 * listener. currentEraser and currentStrokeView hold the single checked chip and stroke view, and
 * clearEraserClicked records a clear click until clearChecked consumes it.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.uiutil.UIUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.garberex.appcompat.poplist.RoundFrameLayout
import com.valberen.vfxsdk.doodleengine.util.isBackGroundBlurAvailable

class DeToolkitEraserMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var onEraserChangedListener: ((EraserType) -> Unit)? = null
    private var onStrokeChangedListener: ((Paint.Stroke) -> Unit)? = null

    private var currentPaint: Paint? = null
    private var currentEraser: COUIChip? = null
    private var currentStrokeView: DeToolkitCheckedImageView? = null

    private lateinit var eraserItems: ConstraintLayout
    private var pointEraser: COUIChip? = null
    private var lineEraser: COUIChip? = null
    private var clearEraser: DeToolkitCheckedTextView? = null
    private var mMainMenuWrapper: RoundFrameLayout? = null
    private lateinit var strokeItems: ConstraintLayout
    /**
     * Keyed by stroke size, so a click can report its key and changeTo can look up the view from
     * the paint; it is filled once in init.
     */
    private val strokeViews: Map<Paint.Stroke, DeToolkitCheckedImageView>
    private val divider: View
    /**
     * Set by a clear click and reset by every clearChecked call.
     */
    private var clearEraserClicked: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_eraser_seeker, this, true)
        // Without blur support the wrapper is never looked up, so mMainMenuWrapper stays null.
        if (isBackGroundBlurAvailable()) {
            mMainMenuWrapper = findViewById(R.id.coui_popup_wrapper)
            mMainMenuWrapper?.initUseBackgroundBlur(
                true, UIUtil.ANIM_LEVEL_SUPPORT_BLUR_MIN
            )
        }
        Log.d("PAINT:DeToolkitStrokeSeeker", "seeker init")
        strokeItems = findViewById(R.id.de_toolkit_eraser_strokes)
        strokeViews = mapOf(
            Paint.Stroke.TYPE1 to findViewById(R.id.de_toolkit_stroke_1),
            Paint.Stroke.TYPE2 to findViewById(R.id.de_toolkit_stroke_2),
            Paint.Stroke.TYPE3 to findViewById(R.id.de_toolkit_stroke_3),
            Paint.Stroke.TYPE4 to findViewById(R.id.de_toolkit_stroke_4),
            Paint.Stroke.TYPE5 to findViewById(R.id.de_toolkit_stroke_5),
        )
        // Every stroke view starts unchecked, and all of them share one content description.
        strokeViews.forEach { entry ->
            entry.value.isChecked = false
            entry.value.contentDescription = context.getString(R.string.de_toolkit_switch_erase_size)
            entry.value.setOnClickListener {
                onStrokeClicked(
                    entry.key, it
                )
            }
        }
        divider = findViewById(R.id.de_toolkit_divider)
        eraserItems = findViewById(R.id.de_toolkit_eraser_item)
        pointEraser = findViewById(R.id.de_toolkit_eraser_point)
        lineEraser = findViewById(R.id.de_toolkit_eraser_line)
        clearEraser = findViewById(R.id.de_toolkit_eraser_all)
        Log.d(
            "PAINT:DeToolkitStrokeSeeker", "isSelected: ${pointEraser?.isSelected}, " +
                " ${lineEraser?.isSelected}, " +
                " ${clearEraser?.isSelected}"
        )
        pointEraser?.apply {
            setUncheckedDisabledBackgroundColor(
                0
            )
        }
        lineEraser?.apply {
            setUncheckedDisabledBackgroundColor(
                0
            )
        }
        pointEraser?.setOnClickListener(this::onPointEraserClicked)
        lineEraser?.setOnClickListener(this::onLineEraserClicked)
        clearEraser?.setOnClickListener(this::onClearEraserClicked)
    }

    /**
     * The point eraser keeps the stroke row visible, so if no stroke size is checked yet, TYPE3 is
     * checked; this only changes the checked view and does not call the stroke listener.
     */
    private fun onPointEraserClicked(view: View) {
        pointEraser!!.setCheckable(false)
        lineEraser!!.setCheckable(true)
        updateCurrentEraserView(view)
        updateEraserItems(EraserType.PointEraser)
        if (currentStrokeView == null) {
            Log.d(TAG, "current stroke view is null")
            updateCurrentStrokeView(strokeViews[Paint.Stroke.TYPE3])
        }
    }

    private fun onLineEraserClicked(view: View) {
        pointEraser!!.setCheckable(true)
        lineEraser!!.setCheckable(false)
        updateCurrentEraserView(view)
        updateEraserItems(EraserType.LineEraser)
    }

    /**
     * The clear item leaves currentEraser as it was, so the stroke row keeps the visibility set by
     * the chip chosen before; the flag lets clearChecked report the click later.
     */
    private fun onClearEraserClicked(view: View) {
        updateCurrentEraserView(view)
        updateEraserItems(EraserType.ClearEraser)
        clearEraserClicked = true
    }

    /**
     * The checked view is moved first, then the listener gets the stroke; clicking the view that
     * is already checked still calls the listener.
     */
    private fun onStrokeClicked(stroke: Paint.Stroke, view: View) {
        updateCurrentStrokeView(view)
        onStrokeChangedListener?.invoke(stroke)
    }

    private fun updateCurrentEraserView(view: View?) {
        // Compares hash codes, with a null view counting as 0; a click on the chip that is already
        // current returns before anything is unchecked, so that chip stays checked.
        if (currentEraser != null && currentEraser.hashCode() == (view?.hashCode() ?: 0)) {
            return
        }

        currentEraser?.isChecked = false
        // The clear eraser is not a chip and never becomes the current eraser
        if (view?.hashCode() != clearEraser?.hashCode()) {
            currentEraser = view as COUIChip?
            currentEraser?.isChecked = true;
        }
    }

    private fun updateCurrentStrokeView(view: View?) {
        // Elvis binds tighter than ==, so both sides default to 0; when both are null or the same
        // view is passed, nothing changes.
        if (currentStrokeView?.hashCode() ?: 0 == view?.hashCode() ?: 0) {
            return
        }

        currentStrokeView?.isChecked = false
        currentStrokeView = view as DeToolkitCheckedImageView?
        currentStrokeView?.isChecked = true
    }

    private fun updateEraserItems(type: EraserType) {
        Log.d(
            "PAINT:DeToolkitStrokeSeeker", "click type: $type, " +
                "${pointEraser?.isSelected}, " +
                " ${lineEraser?.isSelected}, " +
                " ${clearEraser?.isSelected}"
        )
        // Reads currentEraser, so updateCurrentEraserView must run before this; the line eraser
        // hides the divider and stroke row, and every other case shows them.
        if (currentEraser == lineEraser) {
            divider.visibility = View.GONE
            strokeItems.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
            strokeItems.visibility = View.VISIBLE
        }
        onEraserChangedListener?.invoke(type)
    }

    /**
     * Animation and tint on the stroke views are switched off while state is set from code and
     * switched back on at the end; no listener is called.
     */
    fun changeTo(paint: Paint) {
        Log.d(TAG, "eraser menu change to")
        currentPaint = paint
        strokeViews.values.forEach {
            it.setNeedAnimator(false)
            it.needTintColor = false
        }
        if (paint.mType == Paint.Type.ERASER) {
            when (paint.mEraserType) {
                Paint.EraserType.LINE -> {
                    divider.visibility = View.GONE
                    strokeItems.visibility = View.GONE
                    // Mirrors the click path: the active chip is made uncheckable and the other
                    // chip is made checkable again and unchecked.
                    pointEraser!!.setCheckable(true)
                    pointEraser!!.setChecked(false)
                    lineEraser!!.setChecked(true)
                    lineEraser!!.setCheckable(false)
                    lineEraser!!.setChipIconVisible(true)
                    currentEraser = lineEraser
                }

                Paint.EraserType.POINT -> {
                    divider.visibility = View.VISIBLE
                    strokeItems.visibility = View.VISIBLE
                    lineEraser!!.setCheckable(true)
                    lineEraser!!.setChecked(false)
                    pointEraser!!.setChecked(true)
                    pointEraser!!.setCheckable(false)
                    pointEraser!!.setChipIconVisible(true)
                    currentEraser = pointEraser
                    // Checks the stroke view that matches the paint's stroke as found by
                    // strokeResCalculator; a stroke with no view in the map leaves none checked.
                    updateCurrentStrokeView(strokeViews[Paint.strokeResCalculator.findStroke(paint)])
                }

                else -> {}
            }
        }
        // Runs for every paint, so a non-eraser paint or another eraser type just re-checks the
        // chip chosen earlier, if there is one.
        currentEraser?.setChecked(true)
        strokeViews.values.forEach {
            it.setNeedAnimator(true)
            it.needTintColor = true
        }
    }

    /**
     * Consumes the clear flag: the result is true only when hasChecked is true and a clear click
     * came since the last call; for example, a click followed by clearChecked(true) gives true,
     * and a second call gives false.
     */
    fun clearChecked(hasChecked: Boolean): Boolean {
        val ret = hasChecked && clearEraserClicked
        clearEraserClicked = false
        return ret
    }

    fun setOnEraserChangeListener(block: (EraserType) -> Unit) {
        onEraserChangedListener = block
    }

    fun setOnStrokeChangeListener(block: (Paint.Stroke) -> Unit) {
        onStrokeChangedListener = block
    }

    companion object {
        const val TAG = "PAINT:DeToolkitEraserMenu"
    }
}
