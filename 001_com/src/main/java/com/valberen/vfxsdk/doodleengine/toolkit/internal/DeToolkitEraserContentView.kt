/*
 * Shows a popup panel with three tappable rows: a point eraser, a stroke eraser and a clear-all
 * action. Each choice is reported through the one listener set by setOnEraserChangeListener.
 * Tapping the point or stroke row first recolors both rows, so the chosen row shows its selector
 * mark in the theme label color and the other row goes back to the primary label color, and then
 * invokes the listener. changeTo applies the same recoloring from an existing Paint without
 * invoking the listener. Tapping clear-all invokes the listener and sets a flag, which
 * clearChecked later reads and resets.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.textview.COUITextView
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.statics.ToolbarUseEvent

class DeToolkitEraserContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mStandardEraseContainer: ConstraintLayout? = null
    private var mIvStandardErase: ImageView? = null
    private var mTvStandardErase: COUITextView? = null
    private var mIvStandardEraseSelector: ImageView? = null
    private var mStrokeEraseContainer: ConstraintLayout? = null
    private var mIvStrokeErase: ImageView? = null
    private var mTvStrokeErase: COUITextView? = null
    private var mIvStrokeEraseSelector: ImageView? = null
    private var mAllEraseContainer: ConstraintLayout? = null

    private var onEraserChangedListener: ((type: EraserType) -> Unit)? = null
    private var onEraserDefaultTypeListener: ((type: EraserType) -> Unit)? = null
    /**
     * Set by a clear-all tap and consumed by clearChecked; it stays true until clearChecked is
     * called.
     */
    private var clearEraserClicked: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_eraser_popup_content, this, true)
        mStandardEraseContainer = findViewById(R.id.standard_erase_container)
        mIvStandardErase = findViewById(R.id.iv_standard_eraser)
        mTvStandardErase = findViewById(R.id.tv_standard_eraser)
        mIvStandardEraseSelector = findViewById(R.id.iv_standard_eraser_selected)

        mStrokeEraseContainer = findViewById(R.id.stroke_erase_container)
        mIvStrokeErase = findViewById(R.id.iv_stroke_eraser)
        mTvStrokeErase = findViewById(R.id.tv_stroke_eraser)
        mIvStrokeEraseSelector = findViewById(R.id.iv_stroke_eraser_selected)

        mAllEraseContainer = findViewById(R.id.all_erase_container)

        // Every view lookup is used through a safe call, so if an id is missing from the layout,
        // that row simply gets no click listener.
        mStandardEraseContainer?.setOnClickListener(::onStandardEraserClick)
        mStrokeEraseContainer?.setOnClickListener(::onStrokeEraserClick)
        mAllEraseContainer?.setOnClickListener(::onClearEraserClick)
    }

    private fun onStandardEraserClick(v: View) {
        setStandardEraseCheck()
        onEraserChangedListener?.invoke(EraserType.PointEraser)
    }

    internal fun onStrokeEraserClick(v: View) {
        setStrokeEraseCheck()
        onEraserChangedListener?.invoke(EraserType.LineEraser)
    }

    /**
     * This tap does not recolor any row, so the point or stroke highlight stays on whichever row
     * was last chosen. The listener runs before the flag is set.
     */
    internal fun onClearEraserClick(v: View) {
        onEraserChangedListener?.invoke(EraserType.ClearEraser)
        clearEraserClicked = true
        ToolbarUseEvent.onChangeAdjust("8")
    }

    @ColorInt
    private fun getThemeColor(@AttrRes attrRes: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }

    /**
     * Highlights the point row and dims the stroke row. setStrokeEraseCheck mirrors this, and the
     * clear-all row is never recolored by either method.
     */
    private fun setStandardEraseCheck() {
        mIvStandardEraseSelector?.visibility = View.VISIBLE
        mIvStandardEraseSelector?.setColorFilter(getThemeColor(R.attr.couiColorLabelTheme))
        mIvStandardErase?.setColorFilter(getThemeColor(R.attr.couiColorLabelTheme))
        mTvStandardErase?.setTextColor(getThemeColor(R.attr.couiColorLabelTheme))

        mIvStrokeEraseSelector?.visibility = View.GONE
        mIvStrokeErase?.setColorFilter(getThemeColor(R.attr.couiColorLabelPrimary))
        mTvStrokeErase?.setTextColor(getThemeColor(R.attr.couiColorLabelPrimary))
    }

    private fun setStrokeEraseCheck() {
        mIvStrokeEraseSelector?.visibility = View.VISIBLE
        mIvStrokeEraseSelector?.setColorFilter(getThemeColor(R.attr.couiColorLabelTheme))
        mIvStrokeErase?.setColorFilter(getThemeColor(R.attr.couiColorLabelTheme))
        mTvStrokeErase?.setTextColor(getThemeColor(R.attr.couiColorLabelTheme))

        mIvStandardEraseSelector?.visibility = View.GONE
        mIvStandardErase?.setColorFilter(getThemeColor(R.attr.couiColorLabelPrimary))
        mTvStandardErase?.setTextColor(getThemeColor(R.attr.couiColorLabelPrimary))
    }

    /**
     * Non-eraser paints, and eraser types other than POINT and LINE, leave both rows untouched.
     * The change listener is not fired here.
     */
    fun changeTo(paint: Paint) {
        if (paint.mType == Paint.Type.ERASER) {
            when (paint.mEraserType) {
                Paint.EraserType.POINT -> setStandardEraseCheck()
                Paint.EraserType.LINE -> setStrokeEraseCheck()
                else -> {
                }
            }
        }
    }

    fun setOnEraserChangeListener(block: (type: EraserType) -> Unit) {
        onEraserChangedListener = block
    }

    fun setOnEraserDefaultTypeListener(block: (type: EraserType) -> Unit) {
        onEraserDefaultTypeListener = block
    }

    /**
     * Returns true only when cancel is true and clear-all was tapped since the previous call, and
     * it always resets the flag. Example: tap clear-all, then clearChecked(true) returns true and
     * a second clearChecked(true) returns false. clearChecked(false) returns false but still
     * clears the flag.
     */
    fun clearChecked(cancel: Boolean): Boolean {
        val result = cancel && clearEraserClicked
        clearEraserClicked = false
        return result
    }
}
