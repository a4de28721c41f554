/*
 * Shows a small anchored popup whose content is inflated from a layout, with a delete button.
 * Tapping tv_delete runs the block stored by setClick, and the companion's onDeleteClick runs the
 * same block. With no block stored, a tap does nothing. The window is a delete-specific popup that
 * closes on an outside touch.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitDeletePopupWindow

class DeleteColorWrapper(
    context: Context,
    paintView: PaintView,
) :
    BaseToolkitWindowWrapper<View>(context, paintView) {

    private var clickBlock: (() -> Unit)? = null
    /**
     * Returns the wrapper so the call can be chained.
     */
    fun setClick(clickBlock: (() -> Unit)?) = this.apply {
        this.clickBlock = clickBlock
    }

    override fun onCreateCustomView(paintView: PaintView): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.de_toolkit_color_picker_delete_pop, null).apply {
                findViewById<View>(R.id.tv_delete).setOnClickListener {
                    clickBlock?.invoke()
                }
            }
    }

    override fun onCreateWindowProxy(
        customView: View,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return DeToolkitDeletePopupWindow(context).apply {
            setCustomizeContent(customView)
            setOutsideTouchable(true)
        }
    }

    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        // Unlike the other toolkit wrappers, this shows at the anchor without passing a toolkit.
        proxy.show(anchor)
    }

    companion object {
        /** The delete button's click: runs the block that setClick gave. */
        @JvmStatic
        fun onDeleteClick(wrapper: DeleteColorWrapper, view: View?) {
            wrapper.clickBlock?.invoke()
        }
    }
}
