/*
 * Shows a popup with the lasso selection's rotation angle from paintView.getMenuRotateValue,
 * formatted with the de_toolkit_rotate_unit string. The text is refreshed in
 * updateCustomViewBeforeShow. Showing again while the popup is visible updates the existing window
 * through forceUpdate instead of opening it again.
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
 * 套索旋转操作菜单包装器。
 */
class LassoMenuRotateWrapper(
    context: Context,
    paintView: PaintView
) : BaseToolkitWindowWrapper<View>(context, paintView) {

    private var tvRotate: TextView? = null

    override fun onCreateCustomView(paintView: PaintView): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_lasso_menu_rotate, null, false)
        // Forcing left-to-right text direction keeps the angle and its unit in the same order in
        // right-to-left locales.
        tvRotate = view.findViewById<TextView>(R.id.tv_rotate)?.apply {
            textDirection = View.TEXT_DIRECTION_LTR
        }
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
        // Without a paintView the label keeps its previous text. The angle goes through toString,
        // so its format follows the value's type.
        paintView?.let {
            val angle = it.getMenuRotateValue()
            tvRotate?.text =
                context.resources.getString(R.string.de_toolkit_rotate_unit, angle.toString())
        }
    }
}
