/*
 * Shows the current rotation as a text popup centred 12 dp above the PaintView's menu point. The
 * window size is measured once at construction, with the width capped at the screen width. show
 * only replaces the text, formatted through the rotate string resource, and then places the
 * window. The builder just wraps one window, which it creates when it is constructed.
 */
package com.nearme.note.paint.popup

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.ListItemTextBinding
import com.valberen.vfxsdk.doodleengine.PaintView
import kotlin.math.min

class PopupWindowRotate(view: PaintView) : PopupWindow() {

    var paintView = view

    private val binding = ListItemTextBinding.inflate(LayoutInflater.from(paintView.context))
    /**
     * This is 12 dp converted to pixels, so at density 3 it is 36.
     */
    val top = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, paintView.context.resources.displayMetrics
    )

    init {
        contentView = binding.root
        measurePopupWindow()
        isOutsideTouchable = true
    }

    private fun measurePopupWindow() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)

        // Content wider than the screen is limited to the screen width.
        this.width = UiHelper.getScreenWidthDirectly(paintView.context).run {
            min(this, binding.root.measuredWidth)
        }
        this.height = binding.root.measuredHeight
    }

    fun show(rotateValue: Float) {
        binding.textView.text = paintView.context.resources.getString(
            R.string.doodle_rotate_unit
        ).format(rotateValue.toString())
        binding.textView.textDirection = View.TEXT_DIRECTION_LOCALE
        showAtLocation(
            paintView,
            0,
            (paintView.menuPositionX - width / 2).toInt(),
            (paintView.menuPositionY - top).toInt()
        )
        // showAtLocation does nothing while the window is already showing, so this call is what
        // moves it on repeated shows. For example, a menu point at x 500 with a width of 200 gives
        // x 400.
        update(
            (paintView.menuPositionX - width / 2).toInt(),
            (paintView.menuPositionY - top).toInt(),
            width,
            height
        )
    }

    class PopRotateBuilder(val paintView: PaintView) {
        var window = PopupWindowRotate(paintView)

        fun builder(): PopupWindowRotate {
            return window
        }

        companion object {
            fun init(paintView: PaintView): PopRotateBuilder {
                return PopRotateBuilder(paintView)
            }
        }
    }
}
