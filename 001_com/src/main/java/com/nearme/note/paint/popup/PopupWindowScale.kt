/*
 * Shows a width and height readout as a two-text popup centred 12 dp above the PaintView's menu
 * point. The window size comes first from a measurement at construction. show re-measures only
 * when the pair of values differs from the last re-measured pair, so repeated calls with the same
 * size skip layout work. Each show places the window and then update moves and resizes it, because
 * showAtLocation has no effect on a window that is already showing.
 */
package com.nearme.note.paint.popup

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.TwoColumnTextBinding
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlin.math.min

class PopupWindowScale(view: PaintView) : PopupWindow() {

    var paintView = view

    private val binding = TwoColumnTextBinding.inflate(LayoutInflater.from(paintView.context))
    val top = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, paintView.context.resources.displayMetrics
    )
    /**
     * Values shown at the last re-measure; both start at 0, so the first show re-measures unless
     * it shows 0×0.
     */
    var widthLast = 0
    var heightLast = 0

    init {
        contentView = binding.root
        measurePopupWindow()
        isOutsideTouchable = true
    }

    private fun measurePopupWindow() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)

        // Measured content wider than the screen is cut to the screen width.
        this.width = UiHelper.getScreenWidthDirectly(paintView.context).run {
            min(this, binding.root.measuredWidth)
        }
        this.height = binding.root.measuredHeight
    }

    fun show(widthValue: Int, heightValue: Int) {
        // The right text gets the width and the left text gets the height, both through the same
        // format string.
        binding.rightText.text = paintView.context.resources.getString(
                R.string.doodle_width_height_unit
        ).format(widthValue.toString())
        binding.leftText.text = paintView.context.resources.getString(
                R.string.doodle_width_height_unit
        ).format(heightValue.toString())

        // A change in either value triggers the re-measure, so showing 10×20 after 20×10 also
        // re-measures.
        if (widthLast!=widthValue || heightLast!=heightValue){
            // Re-measures with the new texts; later calls repeat this only when the shown values
            // differ from the recorded ones.
            measurePopupWindow()
            widthLast = widthValue
            heightLast = heightValue
        }

        // Y truncates menuPositionY and top separately, so 300.7 and 36.75 give 300 − 36 = 264.
        showAtLocation(
                paintView,
                0,
                (paintView.menuPositionX - width / 2).toInt(),
                paintView.menuPositionY.toInt() - top.toInt()
        )
        update(
                (paintView.menuPositionX - width / 2).toInt(),
                paintView.menuPositionY.toInt() - top.toInt(),
                width,
                height
        )
    }

    class PopScaleBuilder(val paintView: PaintView){
        var window = PopupWindowScale(paintView)

        fun builder() : PopupWindowScale {
            return window
        }

        companion object {

            fun init(paintView: PaintView) : PopScaleBuilder {
                return PopScaleBuilder(paintView)
            }
        }
    }
}
