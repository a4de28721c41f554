/*
 * Shows a one-button paste popup above the point that paintView reports as the menu position.
 * Tapping the button closes the popup first and then runs pasteListener, which does nothing by
 * default. The popup is non-focusable and is placed with showAtLocation from its measured size
 * instead of being anchored to a view.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitOperationPopupWindow
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.doodleengine.util.dp2px

/**
 * 套索粘贴操作菜单包装器。
 */
class LassoMenuPasteWrapper(
    context: Context,
    paintView: PaintView,
    var pasteListener: () -> Unit = {}
) : BaseToolkitWindowWrapper<View>(context, paintView) {

    private var isRTL = false

    override fun onCreateCustomView(paintView: PaintView): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.de_toolkit_lasso_menu_paste, null, false)
        view.findViewById<View>(R.id.tv_paste).setOnClickListener {
            popupWindowDismiss()
            pasteListener()
        }
        isRTL = isRtl()
        return view
    }

    override fun onCreateWindowProxy(
        view: View,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return DeToolkitOperationPopupWindow(context, paintView).apply {
            setFocusable(false)
            setCustomizeContent(view)
        }
    }

    override fun onShowPopupWindow(
        window: DeToolkitBasePopupWindow,
        anchorView: View,
        paintView: PaintView
    ) {
        val contentView = customView ?: return
        val context = contentView.context ?: return

        val screenWidth = context.getScreenWidth()
        // Measuring without constraints gives the content's natural size before layout, so the
        // width and height below are not zero.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val contentWidth = contentView.measuredWidth
        val contentHeight = contentView.measuredHeight

        val menuPositionX = paintView.menuPositionX.toInt()
        val menuPositionY = paintView.menuPositionY.toInt()

        val padding = context.dp2px(4F)

        val locations = IntArray(2)
        paintView.getLocationInWindow(locations)
        // Offsets start from paintView's position in its window plus the menu point, so they are
        // window coordinates.
        var offsetX = locations[0] + menuPositionX
        val offsetY = locations[1] + menuPositionY
        // 菜单超出屏幕右侧时左移，否则居中显示
        if (menuPositionX + contentWidth > screenWidth - padding) {
            offsetX -= (contentWidth + padding)
        } else if (menuPositionX - contentWidth >= padding) {
            offsetX -= contentWidth / 2
        }
        // The bottom of the popup sits one padding above the menu point.
        window.showAtLocation(paintView, Gravity.NO_GRAVITY, offsetX, offsetY - contentHeight - padding)
    }
}
