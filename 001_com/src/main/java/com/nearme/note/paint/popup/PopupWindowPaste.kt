/*
 * Shows a paste popup beside a PaintView. The content is measured once at construction to fix the
 * window size. show drops the window below the view at the view's menu position. Tapping the paste
 * text dismisses the window and then calls the builder's paste listener. The builder creates its
 * window as soon as it is constructed, but the listener is read only at tap time, so a listener
 * set after the window exists still takes effect.
 */
package com.nearme.note.paint.popup

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.ixlalor.note.R
import com.oplus.note.databinding.PasteDialogBinding
import com.valberen.vfxsdk.doodleengine.PaintView

class PopupWindowPaste(builder: PopPasteBuilder? = null, view: PaintView) : PopupWindow() {

    var paintView = view

    private val binding = PasteDialogBinding.inflate(LayoutInflater.from(paintView.context))

    init {
        contentView = binding.root
        measurePopupWindow()
        isOutsideTouchable = true
        // With no builder, a tap only dismisses the window.
        binding.tvPaste.setOnClickListener {
            dismiss()
            builder?.pasteListener?.invoke()
        }
    }


    private fun measurePopupWindow() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.root.measure(widthSpec, heightSpec)
        this.width = binding.root.measuredWidth
        this.height = binding.root.measuredHeight
    }

    fun show() {
        // Both menu coordinates are truncated to Int and added as offsets from the anchor's
        // bottom-left corner.
        showAsDropDown(paintView, paintView.menuPositionX.toInt(), paintView.menuPositionY.toInt())
    }

    class PopPasteBuilder(val paintView: PaintView) {
        var window = PopupWindowPaste(this, paintView)

        @JvmField
        var pasteListener: () -> Unit = { }

        fun setPasteListener(callback: () -> Unit) = apply {
            this.pasteListener = callback
        }

        fun builder(): PopupWindowPaste {
            return window
        }

        companion object {

            fun init(paintView: PaintView): PopPasteBuilder {
                return PopPasteBuilder(paintView)
            }
        }
    }
}
