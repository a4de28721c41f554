package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

/**
 * DeToolkitLassoMenuScale is like the picture below
 * |W:100 H:50|
 * the W H unit is defined in res/string
 */

internal class DeToolkitLassoMenuScale(
    builder: Builder,
    private val paintView: PaintView
) : PopupWindow() {

    private var widthLast = 0
    private var heightLast = 0
    private val screenSize: Size

    /**
     * The layout is inflated with no parent, so its size is not known until measurePopupWindow
     * measures it.
     */
    init {
        contentView = LayoutInflater.from(builder.context).inflate(
            R.layout.de_toolkit_lasso_menu_scale, null
        )
        screenSize = getScreenSize(paintView.context)
        // This must run after screenSize is set, because measurePopupWindow uses it to limit the
        // width.
        measurePopupWindow()
        isOutsideTouchable = true
        animationStyle = R.style.DePopupAniStyle
    }

    /**
     * Get parameters of the physical display for later convenience
     *
     * @param context context used to read the display metrics
     * @return [Size] W stands for screen width in pixels; and H stands for screen height in pixels
     */
    private fun getScreenSize(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Measure the content of PopupWindow to
     * calculate the width and height of content
     */
    private fun measurePopupWindow() {
        // UNSPECIFIED lets the content report its natural size, which then becomes the popup size.
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(w, h)

        // If the measured width is too long to beyond the display boundaries
        // reset the render content instead
        val widthLimit = screenSize.width
        val measuredWidth = contentView.measuredWidth
        // The width is capped at the display width, while the height is kept as measured. For
        // example, a measured width of 1500 on a 1080 px display gives 1080.
        val width = if (measuredWidth > widthLimit) widthLimit else measuredWidth
        val height = contentView.measuredHeight

        this.width = width
        this.height = height
    }

    /**
     * Show the window
     *
     * @param w width of lasso content
     * @param h height of lasso content
     */
    @SuppressLint("Range")
    fun show(w: Int, h: Int) {
        // The width and height are each inserted into the same unit format string.
        contentView.findViewById<TextView>(R.id.tv_width).text =
            paintView.context.resources.getString(R.string.de_toolkit_width_height_unit)
                .format(w.toString())
        contentView.findViewById<TextView>(R.id.tv_height).text =
            paintView.context.resources.getString(R.string.de_toolkit_width_height_unit)
                .format(h.toString())

        // Re-measure the window to fit the content
        // do not measure while the shown width and height are not changed
        if (widthLast != w || heightLast != h) {
            measurePopupWindow()
            widthLast = w
            heightLast = h
        }

        // Get the coordinates of top-left of PaintView to get the relative
        // coordinates to locate the menu.
        val loc = intArrayOf(0, 0)
        paintView.getLocationInWindow(loc)
        // Center the window horizontally on the menu position and place it above the
        // menu position, but not above the top of PaintView
        val x = (paintView.menuPositionX - width / 2).toInt() + loc[0]
        // menuPositionY is limited to the PaintView height, so the anchor point never falls below
        // the view.
        val menuY = paintView.height.let {
            if (paintView.menuPositionY > it) it else paintView.menuPositionY.toInt()
        }
        // The popup sits above the anchor point but is pushed down to loc[1] so it never rises
        // above the top of the PaintView.
        val y = (menuY - height + loc[1]).let { if (it >= loc[1]) it else loc[1] }

        showAsDropDown(paintView, x, y)
        // update applies the computed position and size again after the popup is shown.
        update(x, y, width, height)
    }

    class Builder(val context: Context, paintView: PaintView) {
        /**
         * Building the Builder creates the window right away, and builder() always returns that
         * same instance.
         */
        private val window = DeToolkitLassoMenuScale(this, paintView)
        fun builder() = window

        companion object {
            fun init(context: Context, paintView: PaintView) = Builder(context, paintView)
        }
    }

}
