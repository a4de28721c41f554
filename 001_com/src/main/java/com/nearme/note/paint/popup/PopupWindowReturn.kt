/*
 * Shows a tappable return popup centred below a PaintView. The constructor inflates and measures
 * the content to size the window. It also converts a dp margin from an integer resource to pixels,
 * and show uses that as the vertical drop-down offset. Tapping anywhere on the content dismisses
 * the window and then calls the builder's return listener. That listener is read at tap time, so
 * it can be set after the builder has made the window.
 */
package com.nearme.note.paint.popup

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.ReturnLayoutBinding
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.PaintView

class PopupWindowReturn(builder: PopReturnBuilder? = null, view: PaintView) : PopupWindow() {
    var paintView = view

    var bottomMargin: Int


    init {
        val binding = ReturnLayoutBinding.inflate(LayoutInflater.from(paintView.context))
        contentView = binding.root
        measurePopupWindow(binding)
        isOutsideTouchable = true
        binding.root.setOnClickListener{
            it.run {
                dismiss()
                builder?.returnListener?.invoke()
            }
        }
        // This is assigned after measuring. The resource holds a dp value, which UiHelper turns
        // into pixels.
        bottomMargin = UiHelper.dp2px(paintView.resources.getInteger(R.integer.bottom_popup_margin).toFloat())
    }


    private fun measurePopupWindow(binding: ReturnLayoutBinding) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)
        this.width = binding.root.measuredWidth
        this.height = binding.root.measuredHeight

    }



    fun show() {
        val appContext = RichUiHelper.appContext
        // Horizontal offset that centres the popup on the paint view, mirrored for RTL
        val offsetX = if (RichUiHelper.isRtl) {
            // For example, a popup 200 px wide on a 1000 px view gives -400 here and 400 in the
            // other branch.
            width / 2 - paintView.width / 2
        } else {
            paintView.width / 2 - width / 2
        }
        showAsDropDown(
            paintView, offsetX, bottomMargin
        )
    }

    class PopReturnBuilder(val paintView: PaintView) {
        /**
         * The window is built with this builder as soon as the builder exists, so builder()
         * returns that one instance every time.
         */
        var window = PopupWindowReturn(this, paintView)

        var returnListener: () -> Unit = { }

        fun setRetureListener(callback: () -> Unit) = apply {
            this.returnListener = callback
        }

        fun builder(): PopupWindowReturn {
            return window
        }

        companion object {

            fun init(paintView: PaintView): PopReturnBuilder {
                return PopReturnBuilder(paintView)
            }

            /** The return listener until one is set ([returnListener]'s `{ }`): it does nothing. */
            @JvmStatic
            fun initLazyValue(): Any = Unit
        }
    }
}
