/*
 * Shows an inline eraser strip with line, point and clear-all buttons plus a single icon button,
 * and eraserTypeChange switches between showing the three buttons and showing only the icon. Every
 * tap goes through handleClickPlentyBtn, which dispatches by view id. The three buttons report an
 * EraserType to the setEraserClickListener callback and move the selected state, while the icon
 * goes to the setEraserIconClickListener callback. mCurrentEraser remembers the selected line or
 * point button, so after a clear-all tap that selection stays highlighted. changeTo and changeIcon
 * sync the buttons and icon from outside state, and the label sizes of the line and point buttons
 * are adjusted after layout.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.util.OplusChangeTextUtil
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.animation.bindScaleHoverAnim
import com.valberen.vfxsdk.doodleengine.util.addPaintFlags
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import com.valberen.vfxsdk.logger.AppLogger

internal class DeToolkitEraserLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var mEraserClickListener: ((type: EraserType) -> Unit)? = null
    private var mEraserIconClickListener: ((v: View) -> Unit)? = null
    /**
     * Holds only the line button, the point button, or null, because updateCurrentEraserView never
     * stores the clear-all button and changeTo stores only the line or point button.
     */
    private var mCurrentEraser: View? = null
    private var showSingleBtn = false
    private lateinit var mEraserIcon: ImageView
    private lateinit var mEraserLineBtn: TextView
    private lateinit var mEraserPointBtn: TextView
    private lateinit var mEraserAllBtn: View
    /**
     * Makes updateTextSize schedule its resize at most once per view instance.
     */
    private var isIniTextSize = false

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_eraser_part_layout, this)
        mEraserIcon = findViewById(R.id.de_toolkit_eraser_icon)
        mEraserLineBtn = findViewById(R.id.de_toolkit_eraser_line)
        mEraserPointBtn = findViewById(R.id.de_toolkit_eraser_point)
        mEraserAllBtn = findViewById(R.id.de_toolkit_eraser_all)

        mEraserIcon.bindScaleHoverAnim()
        mEraserLineBtn.bindScaleHoverAnim()
        mEraserPointBtn.bindScaleHoverAnim()
        mEraserAllBtn.bindScaleHoverAnim()

        mEraserLineBtn.setOnClickListener(this::onLineBtnClick)
        mEraserPointBtn.setOnClickListener(this::onPointBtnClick)
        mEraserAllBtn.setOnClickListener(this::onAllBtnClick)
        mEraserIcon.setOnClickListener(this::onIconClick)

        // Posted so it runs after layout, when TextView.lineCount reflects the wrapped label;
        // before layout lineCount is 0, which would always pick the single-line size.
        post { applyLineAndPointTextSize() }
    }

    private fun onLineBtnClick(v: View) {
        handleClickPlentyBtn(v)
    }

    private fun onPointBtnClick(v: View) {
        handleClickPlentyBtn(v)
    }

    private fun onAllBtnClick(v: View) {
        handleClickPlentyBtn(v)
    }

    internal fun onIconClick(v: View) {
        handleClickPlentyBtn(v)
    }

    private fun applyLineAndPointTextSize() {
        changeTextSize(mEraserLineBtn)
        changeTextSize(mEraserPointBtn)
    }

    private fun applyTextSizeUpdate() {
        changeTextSize(mEraserLineBtn)
        changeTextSize(mEraserPointBtn)
    }

    /**
     * First picks a base size from the current line count, 8sp if the label wraps and 10sp
     * otherwise. It then passes that size in pixels, together with the system fontScale, to
     * getSuitableFontSize and applies the returned pixel value. The line count comes from the
     * previous layout, so a label that wrapped at 10sp may fit on one line at 8sp.
     */
    private fun changeTextSize(tv: TextView) {
        if (tv.lineCount > 1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }
        val fontScale = context.resources.configuration.fontScale
        val scaledTextSize = OplusChangeTextUtil.getSuitableFontSize(tv.textSize, fontScale, 3)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize)
    }

    private fun handleClickPlentyBtn(v: View) {
        when (v.id) {
            R.id.de_toolkit_eraser_line -> updateCurrentEraserView(v, EraserType.LineEraser)
            R.id.de_toolkit_eraser_point -> updateCurrentEraserView(v, EraserType.PointEraser)
            R.id.de_toolkit_eraser_all -> updateCurrentEraserView(v, EraserType.ClearEraser)
            // An icon tap only forwards the view and does not change which button is selected.
            R.id.de_toolkit_eraser_icon -> mEraserIconClickListener?.invoke(v)
        }
    }

    private fun updateCurrentEraserView(view: View, eraserType: EraserType) {
        // Fires on every button tap, including a repeat tap on the already selected button, before
        // the early return below.
        mEraserClickListener?.invoke(eraserType)
        // View does not override hashCode, so this is an identity check: re-tapping the current
        // button leaves the selection as it is.
        if (mCurrentEraser != null && mCurrentEraser.hashCode() == view.hashCode()) return

        // For a clear-all tap, mCurrentEraser is not replaced, so the button deselected here is
        // selected again two lines down. Example: with point selected, tapping clear-all ends with
        // point still selected and clear-all unselected.
        mCurrentEraser?.isSelected = false

        if (view.id != R.id.de_toolkit_eraser_all) {
            mCurrentEraser = view
        }
        mEraserAllBtn.isSelected = false
        mCurrentEraser?.isSelected = true
    }

    /**
     * Only swaps the icon drawable; it neither touches the selection nor fires a listener.
     */
    fun changeIcon(type: EraserType) {
        when (type) {
            EraserType.PointEraser -> { // point
                mEraserIcon.setImageResource(R.drawable.de_toolkit_standard_eraser_icon)
            }

            EraserType.LineEraser -> {
                mEraserIcon.setImageResource(R.drawable.de_toolkit_stroke_eraser_icon)
            }

            EraserType.ClearEraser -> { // all
                mEraserIcon.setImageResource(R.drawable.de_toolkit_all_erase_icon)
            }

            else -> {

            }
        }
    }

    /**
     * Deselects both text buttons, then stores and selects the one that matches the paint's eraser
     * type and sets the matching icon. For other eraser types, mCurrentEraser keeps its earlier
     * value.
     */
    fun changeTo(paint: Paint) {
        if (paint.mType == Paint.Type.ERASER) {
            AppLogger.PAINT.d(TAG, "changeTo: mEraserType = ${paint.mEraserType}")
            mEraserLineBtn.isSelected = false
            mEraserPointBtn.isSelected = false

            when (paint.mEraserType) {
                Paint.EraserType.LINE -> {
                    mCurrentEraser = mEraserLineBtn
                    mEraserIcon.setImageResource(R.drawable.de_toolkit_stroke_eraser_icon)
                }

                Paint.EraserType.POINT -> {
                    mCurrentEraser = mEraserPointBtn
                    mEraserIcon.setImageResource(R.drawable.de_toolkit_standard_eraser_icon)
                }

                else -> {
                }
            }
        }
        // Runs for every paint, including non-eraser ones, so the remembered button is always
        // reselected and clear-all is always unselected.
        mCurrentEraser?.isSelected = true
        mEraserAllBtn.isSelected = false
    }

    /**
     * true hides the three buttons and shows only the icon; false does the reverse.
     */
    fun eraserTypeChange(isSingleShow: Boolean) {
        AppLogger.PAINT.d(TAG, "isSingleShow:$isSingleShow" )
        showSingleBtn = isSingleShow
        mEraserPointBtn.visibilityOrGone(!isSingleShow)
        mEraserLineBtn.visibilityOrGone(!isSingleShow)
        mEraserAllBtn.visibilityOrGone(!isSingleShow)
        mEraserIcon.visibilityOrGone(isSingleShow)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.addPaintFlags()
        super.onDraw(canvas)
    }

    /**
     * Re-applies the remembered selection and unselects clear-all; if nothing has been chosen yet,
     * only clear-all is affected.
     */
    fun setEraserBtnStatus() {
        mEraserAllBtn.isSelected = false
        mCurrentEraser?.isSelected = true
    }

    fun setEraserClickListener(block: (type: EraserType) -> Unit) {
        mEraserClickListener = block
    }

    fun setEraserIconClickListener(block: (v: View) -> Unit) {
        mEraserIconClickListener = block
    }

    /**
     * Posts the same resize pass that init performs, so label sizes follow the line count from the
     * latest layout.
     */
    fun updateTextSize() {
        if (isIniTextSize) return
        isIniTextSize = true

        post { applyTextSizeUpdate() }
    }

    companion object {
        private const val TAG = "DeToolkitEraserLayoutView"
    }
}
