/*
 * Shows a floating cut/copy/save/delete menu over a PaintView, placed relative to the view's menu
 * and rotate-icon positions. The Builder creates the popup in its own constructor and then holds
 * the four optional callbacks. Each button dismisses the popup and then reads its callback from
 * the Builder at click time, so callbacks set after construction still take effect. show
 * re-measures the content and places the popup above the selection when there is room, or below it
 * otherwise. It then posts the display to the view.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

internal class DeToolkitLassoMenuCopy(builder: Builder, private val paintView: PaintView) :
    PopupWindow() {

    /**
     * Twelve dp converted to pixels; it is the vertical gap to the selection and, through
     * horizontalPadding, the horizontal gap to the rotate icon. With density 3 it is 36.
     */
    private val top = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12F, paintView.context.resources.displayMetrics
    )
    private val horizontalPadding = top

    private val screenSize = getScreenSize(builder.context)

    private val isRtl: Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    init {
        contentView =
            LayoutInflater.from(builder.context).inflate(R.layout.de_toolkit_lasso_menu_copy, null)
        measurePopupWindow()

        setOutsideTouchable(false)
        // Every button dismisses the popup before invoking its callback; a null callback only
        // closes the menu.
        val cutTv = contentView.findViewById<TextView>(R.id.tv_cut).apply {
            setOnClickListener {
                this@DeToolkitLassoMenuCopy.dismiss()
                builder.cutListener?.invoke()
            }
        }
        val copyTv = contentView.findViewById<TextView>(R.id.tv_copy).apply {
            setOnClickListener {
                this@DeToolkitLassoMenuCopy.dismiss()
                builder.copyListener?.invoke()
            }
        }
        val saveTv = contentView.findViewById<TextView>(R.id.tv_save).apply {
            setOnClickListener {
                this@DeToolkitLassoMenuCopy.dismiss()
                builder.saveListener?.invoke()
            }
        }
        val delTv = contentView.findViewById<TextView>(R.id.tv_del).apply {
            setOnClickListener {
                this@DeToolkitLassoMenuCopy.dismiss()
                builder.delListener?.invoke()
            }
        }

        animationStyle = R.style.DePopupAniStyle

        // The middle buttons share one background; the outer ones get the left and right edge
        // drawables, swapped when the default locale is right-to-left.
        copyTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_middle_button_bg)
        saveTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_middle_button_bg)
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            cutTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_right_button_bg)
            delTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_left_button_bg)
        } else {
            cutTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_left_button_bg)
            delTv.background = paintView.context.getDrawable(R.drawable.de_toolkit_lasso_right_button_bg)
        }
    }

    private fun getScreenSize(context: Context): Size {
        val density = context.resources.displayMetrics
        val screenWidth = density.widthPixels
        val screenHeight = density.heightPixels
        return Size(screenWidth, screenHeight)
    }

    /**
     * Measures the content with no size limits and uses its natural size as the popup size; the
     * offset math in show reads these width and height values.
     */
    private fun measurePopupWindow() {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)

        val screenWidth = getScreenSize(paintView.context).width
        val measureWidth = contentView.measuredWidth

        Log.d("Paint", "get screenWidth:${screenWidth} contentView measureWidth:${measureWidth}")

        val measureHeight = contentView.measuredHeight

        width = measureWidth
        height = measureHeight
    }

    fun show() {
        measurePopupWindow()

        // Smaller y is higher, so this is the higher of the rotate icon and the menu's top edge,
        // with menuPositionY taken as the menu's centre.
        val correctRotatePositionY = min(
            paintView.rotateIconPositionY,
            paintView.menuPositionY - paintView.menuHeightValue / 2
        )
        var offsetY: Int
        val offsetX: Int
        // There is not enough room above for the gap plus the popup, so the popup goes below the
        // lower of the rotate icon and the menu's bottom edge.
        if (correctRotatePositionY < top + height) {
            // showAsDropDown measures offsets from the anchor's bottom edge, so subtracting
            // paintView.height converts a y inside the view. Example: height 2000, gap 36 and
            // lower point 300 give -1664.
            offsetY = (top +
                max(paintView.rotateIconPositionY, paintView.menuPositionY + paintView.menuHeightValue / 2)
            ).toInt() - paintView.height

            // Clamps the popup's bottom to the view's bottom, or above it by the toolkit's height
            // when the toolkit is horizontal. Example: with popup height 120 and no horizontal
            // toolkit, a lower point of 1950 gives -14, which is pulled up to -120.
            if (paintView.toolkit != null && paintView.toolkit?.orientation == LinearLayout.HORIZONTAL) {
                if (offsetY > -(height + paintView.toolkit!!.height)) {
                    offsetY = -(height + paintView.toolkit!!.height)
                }
            } else {
                if (offsetY > -height) {
                    offsetY = -height
                }
            }
            // Puts the popup left of the rotate icon when it fits between the screen's left edge
            // and the icon, otherwise to the icon's right. The RTL branch writes the same choice
            // as negative offsets from the screen width.
            offsetX = if (isRtl) {
                if (paintView.rotateIconPositionX - width - horizontalPadding >= 0) {
                    -(screenSize.width - (paintView.rotateIconPositionX - horizontalPadding).toInt())
                } else {
                    -(screenSize.width - (paintView.rotateIconPositionX + width + horizontalPadding).toInt())
                }
            } else {
                if (paintView.rotateIconPositionX - width - horizontalPadding >= 0) {
                    (paintView.rotateIconPositionX - width - horizontalPadding).toInt()
                } else {
                    (paintView.rotateIconPositionX + horizontalPadding).toInt()
                }
            }
        } else {
            // The popup's bottom ends one gap above the top point. Example: top point 500, view
            // height 2000, gap 36 and popup height 120 give -1656.
            offsetY = (correctRotatePositionY - paintView.height - top - height).toInt()
            // Centres the popup on menuPositionX, mirrored against the screen width under RTL.
            offsetX = if (isRtl) {
                val menuPositionX = paintView.menuPositionX
                -screenSize.width + menuPositionX.toInt() + width / 2
            } else {
                (paintView.menuPositionX - width / 2).toInt()
            }
        }
        paintView.post {
            this@DeToolkitLassoMenuCopy.showAsDropDown(paintView, offsetX, offsetY)
        }
    }
    /**
     * Constructing a Builder also constructs the popup; the setters return the same Builder for
     * chaining.
     */
    class Builder(val context: Context, paintView: PaintView) {
        var window: DeToolkitLassoMenuCopy = DeToolkitLassoMenuCopy(this, paintView)
        var cutListener: (() -> Unit)? = null
        var copyListener: (() -> Unit)? = null
        var saveListener: (() -> Unit)? = null
        var delListener: (() -> Unit)? = null

        fun builder(): DeToolkitLassoMenuCopy {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView): Builder = Builder(context, paintView)
        }

        fun setCutListener(callback: (() -> Unit)): Builder {
            return this.apply {
                cutListener = callback
            }
        }

        fun setCopyListener(callback: (() -> Unit)): Builder {
            return this.apply {
                copyListener = callback
            }
        }

        fun setSaveListener(callback: (() -> Unit)): Builder {
            return this.apply {
                saveListener = callback
            }
        }

        fun setDelListener(callback: (() -> Unit)): Builder {
            return this.apply {
                delListener = callback
            }
        }
    }
}
