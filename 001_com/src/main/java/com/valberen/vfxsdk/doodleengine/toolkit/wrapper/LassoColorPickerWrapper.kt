/*
 * Creates the lasso color picker and its popup for the selected region of a PaintView. A picked
 * color is applied to the selection with its alpha given as a 0..1 fraction, lifting the finger
 * ends the color selection, and the popup is shown at the selection's bounds. Before it shows, the
 * picker is seeded from ToolkitModel's current color. Dismissal is routed through
 * DismissDispatcher to the optional dismissListener.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import com.nearme.note.control.list.DismissDispatcher
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitColorPicker
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitLassoPopupWindow

class LassoColorPickerWrapper(context: Context, val toolkit: Toolkit) :
    BaseToolkitWindowWrapper<DeToolkitColorPicker>(context) {
    var dismissListener: (() -> Unit)? = null

    companion object {
        /** The color picker window's dismiss listener (DismissDispatcher): the owner's listener runs. */
        @JvmStatic
        fun invokeDismissListener(wrapper: LassoColorPickerWrapper) {
            wrapper.dismissListener?.invoke()
        }
    }
    var isEnableColorExtraction=true
    /**
     * Snapshot of ToolkitModel.selectColor, taken in updateCustomViewBeforeShow.
     */
    internal var showColor: Int? = null

    override fun onShowPopupWindow(
        proxy: DeToolkitBasePopupWindow,
        anchor: View,
        paintView: PaintView
    ) {
        proxy.show(anchor, paintView.selectedRect)
    }

    override fun onCreateCustomView(paintView: PaintView): DeToolkitColorPicker {
        // Extraction is set on the picker class before the instance is built, and only on API 33
        // or higher. Below that, isEnableColorExtraction has no effect here.
        if (Build.VERSION.SDK_INT >= 33) {
            DeToolkitColorPicker.enableColorExtraction(isEnableColorExtraction)
        }
        return DeToolkitColorPicker(context, paintView).apply {
            onColorSelectedListener = { color ->
                paintView.changeSelectedColor(color, Color.alpha(color) / 255f)
            }
            setOnColorUpCallback({ paintView.endSelectColor() })
            setDarkTheme(toolkit.getDarkTheme())
        }
    }

    override fun onCreateWindowProxy(customView: DeToolkitColorPicker, paintView: PaintView): DeToolkitBasePopupWindow {
        return DeToolkitLassoPopupWindow(context, paintView).apply {
            setCustomizeContent(customView)
            setOnDismissListener(DismissDispatcher(this@LassoColorPickerWrapper, 1))
        }
    }

    override fun updateCustomViewBeforeShow(anchor: View, view: DeToolkitColorPicker) {
        showColor = ToolkitModel.selectColor
        view.setRestoreColorIconVisibility(anchor)
        // When the lasso holds several colors, a fixed start color replaces the model color and
        // the alpha seekbar is refreshed from the lasso.
        if (ToolkitModel.isSingleColor) {
            view.initSelectedColor(showColor)
        } else {
            view.initSelectedColor(-0xffffff)
            view.updateAlphaSeekbarByLasso()
        }
    }
}
