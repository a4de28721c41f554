/*
 * Shows a small popup with the current rotation angle over a PaintView, just above the menu point.
 * The Builder creates the popup once. Each show call rewrites the label and moves the popup, while
 * its size stays the one measured at construction.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

internal class DeToolkitLassoMenuRotate(builder: Builder, private val paintView: PaintView) :
    PopupWindow() {

    private val buffer = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2F, paintView.context.resources.displayMetrics
    )

    private val screenSize = getScreenSize(paintView.context)

    init {
        contentView =
            LayoutInflater.from(builder.context).inflate(R.layout.de_toolkit_lasso_menu_rotate, null)
        measurePopupWindow()
        setOutsideTouchable(true)
        animationStyle = R.style.DePopupAniStyle
    }

    private fun getScreenSize(context: Context): Size {
        val density = context.resources.displayMetrics
        val screenWidth = density.widthPixels
        val screenHeight = density.heightPixels
        return Size(screenWidth, screenHeight)
    }

    private fun measurePopupWindow() {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)

        val screenWidth = screenSize.width
        val measureWidth = contentView.measuredWidth
        // Caps the natural width at the screen width before adding the two-dp slack.
        val popupWidth = if (measureWidth <= screenWidth) measureWidth else screenWidth

        val measureHeight = contentView.measuredHeight

        width = popupWidth + buffer.toInt()
        height = measureHeight
    }

    fun show(degree: Int) {
        val degreeUnit = paintView.context.resources.getString(R.string.de_toolkit_rotate_unit)
        // The degree goes into the localised unit format as a string; left-to-right text direction
        // keeps the number and unit in order under RTL.
        val forDegreeText = String.format(degreeUnit, degree.toString())
        val rotateText = contentView.findViewById<TextView>(R.id.tv_rotate)
        rotateText.text = forDegreeText
        rotateText.textDirection = View.TEXT_DIRECTION_LTR
        val location = intArrayOf(0, 0)
        paintView.getLocationInWindow(location)
        // Centres the popup on menuPositionX and adds the view's position in the window, so the
        // result is in window coordinates.
        val offsetX = (paintView.menuPositionX - width / 2).toInt() + location[0]
        val paintViewHeight = paintView.height
        // A menu point below the view pins the popup's bottom to the view's bottom; otherwise the
        // popup ends at the menu point. It is then kept from rising above the view's top. Example:
        // view top 200, menu y 50 and height 80 give 170, which becomes 200.
        val offsetY = if (paintView.menuPositionY.toInt() > paintViewHeight) {
            paintViewHeight - height + location[1]
        } else {
            paintView.menuPositionY.toInt() - height + location[1]
        }
        super.showAsDropDown(paintView, offsetX, if (offsetY < location[1]) location[1] else offsetY)
        // showAsDropDown does nothing while the popup is already showing, so this update moves it
        // on later calls.
        update(offsetX, if (offsetY < location[1]) location[1] else offsetY, width, height)
    }

    class Builder(val context: Context, paintView: PaintView) {
        private val window = DeToolkitLassoMenuRotate(this, paintView)

        fun builder(): DeToolkitLassoMenuRotate {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView) = Builder(context, paintView)
        }
    }
}
