/*
 * Shows a popup with the lasso selection's width and height, read from paintView's
 * getMenuWidthValue and getMenuHeightValue. Both labels use the same de_toolkit_width_height_unit
 * format and are filled in updateCustomViewBeforeShow. While the popup is visible, a further show
 * call updates it through forceUpdate instead of showing it again.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitOperationPopupWindow

/**
 * 套索缩放操作菜单包装器。
 */
class LassoMenuScaleWrapper(
    context: Context,
    paintView: PaintView
) : BaseToolkitWindowWrapper<View>(context, paintView) {

    private var tvWidth: TextView? = null
    private var tvHeight: TextView? = null

    override fun onCreateCustomView(paintView: PaintView): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_lasso_menu_scale, null, false)
        // The two labels are kept in fields so updateCustomViewBeforeShow can refresh them without
        // looking them up again. If an id is missing, the field stays null and that label is
        // skipped.
        tvWidth = view.findViewById(R.id.tv_width)
        tvHeight = view.findViewById(R.id.tv_height)
        return view
    }

    override fun onCreateWindowProxy(
        view: View,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return DeToolkitOperationPopupWindow(context, paintView).apply {
            setCustomizeContent(view)
        }
    }

    override fun onShowPopupWindow(
        window: DeToolkitBasePopupWindow,
        anchorView: View,
        paintView: PaintView
    ) {
        if (isShow()) {
            window.forceUpdate(anchorView)
        } else {
            window.show(anchorView)
        }
    }

    override fun updateCustomViewBeforeShow(anchorView: View, view: View) {
        // Without a paintView both labels keep their previous text. Each value is formatted with
        // toString before it fills the unit string.
        paintView?.let {
            val scaleValueWidth = it.getMenuWidthValue()
            val scaleValueHeight = it.getMenuHeightValue()
            tvWidth?.text = context.resources.getString(
                R.string.de_toolkit_width_height_unit,
                scaleValueWidth.toString()
            )
            tvHeight?.text = context.resources.getString(
                R.string.de_toolkit_width_height_unit,
                scaleValueHeight.toString()
            )
        }
    }
}
