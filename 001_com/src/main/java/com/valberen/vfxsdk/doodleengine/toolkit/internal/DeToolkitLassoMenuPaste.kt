/*
 * Shows a one-button paste popup anchored to a PaintView at the view's menu position. The Builder
 * creates the popup once and holds the paste callback, which the button reads at click time after
 * dismissing the popup.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R

internal class DeToolkitLassoMenuPaste(builder: Builder, private val paintView: PaintView) :
    PopupWindow() {

    /**
     * Two dp in pixels, added to the measured content width as slack.
     */
    private val buffer = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2F, paintView.context.resources.displayMetrics
    )

    init {
        contentView =
            LayoutInflater.from(builder.context).inflate(R.layout.de_toolkit_lasso_menu_paste, null)
        measurePopupWindow()

        setOutsideTouchable(true)
        contentView.findViewById<View>(R.id.tv_paste).setOnClickListener {
            this@DeToolkitLassoMenuPaste.dismiss()
            builder.pasteListener.invoke()
        }
        animationStyle = R.style.DePopupAniStyle
    }

    private fun measurePopupWindow() {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthMeasureSpec, heightMeasureSpec)

        val measureWidth = contentView.measuredWidth

        width = measureWidth + buffer.toInt()
        height = contentView.measuredHeight
    }

    /**
     * Uses the size measured at construction; the menu position is passed as the offset from the
     * anchor's bottom-left corner.
     */
    fun show() {
        showAsDropDown(paintView, paintView.menuPositionX.toInt(), paintView.menuPositionY.toInt())
    }

    class Builder(val context: Context, paintView: PaintView) {
        var window = DeToolkitLassoMenuPaste(this, paintView)
        /**
         * Defaults to a no-op, so the click handler can invoke it without a null check.
         */
        var pasteListener: (() -> Unit) = {}

        fun builder(): DeToolkitLassoMenuPaste {
            return window
        }

        companion object {
            fun init(context: Context, paintView: PaintView) = Builder(context, paintView)
        }

        fun setPasteListener(callback: (() -> Unit)): Builder {
            return this.apply {
                pasteListener = callback
            }
        }
    }
}
