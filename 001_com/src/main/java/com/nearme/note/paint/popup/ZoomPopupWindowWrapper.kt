/*
 * Shows the current zoom percentage as a centered text popup over the paint view, built on the
 * shared window wrapper. show stores the text and color, then asks the base class to show the
 * window. updateCustomViewBeforeShow copies those stored values into the text view.
 * onShowPopupWindow either repositions a popup that is already showing or makes a new one pass
 * touches through and shows it. Positioning is retried through posted runnables until the anchor
 * has a size, and a configuration change repositions a showing popup.
 */
package com.nearme.note.paint.popup

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

/**
 * Zoom悬浮窗包装类，显示缩放比例
 */
class ZoomPopupWindowWrapper(
    context: Context,
    paintView: View? = null
) : BaseWindowWrapper<TextView>(context, paintView ?: throw IllegalArgumentException("paintView is required")) {

    /**
     * Text held between show and updateCustomViewBeforeShow. It starts as 100% so the label is
     * never empty.
     */
    private var currentZoomSize: String = "100%"
    /**
     * A null color means the text view keeps whatever color it already has, not a reset to a
     * default.
     */
    private var currentColor: Int? = null

    companion object {
        private const val DISPLAY_TEXT_SIZE = 14f
        private const val TAG = "ZoomPopupWindowWrapper"

        /** The pass-through popup's content view (ZoomPopupTouchHandler): touches are not consumed. */
        @JvmStatic
        fun handlePopupTouch(view: View?, event: MotionEvent?): Boolean = false

        /** The pass-through popup's container (ZoomPopupReleaseTouchHandler): touches are not consumed. */
        @JvmStatic
        fun handleReleaseTouch(view: View?, event: MotionEvent?): Boolean = false

        /** The retry that [updatePopupWindow] posts to the anchor before its size is known (PopupCanvasRunnable 1). */
        @JvmStatic
        fun updatePopupWindowDeferred(anchor: View, proxy: BasePopupWindow, wrapper: ZoomPopupWindowWrapper) =
            wrapper.updatePopupWindow(proxy, anchor)
    }

    /**
     * 配置变化时重新计算位置
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onConfigurationChanged")
        val window = windowProxy
        if (window != null && window.isShowing) {
            val contentView = view
            if (contentView != null) {
                updatePopupWindow(window, contentView)
            }
        }
    }

    /**
     * 重写onShowPopupWindow方法，设置触摸监听
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onShowPopupWindow(proxy: BasePopupWindow, anchor: View) {
        if (proxy.isShowing) {
            updatePopupWindow(proxy, anchor)
        } else {
            // 设置可以穿透
            proxy.setTouchable(false)
            proxy.setFocusable(false)
            proxy.setOutsideTouchable(false)
            (proxy.contentView)?.setOnTouchListener(ZoomPopupTouchHandler())
            proxy.container.setOnTouchListener(ZoomPopupReleaseTouchHandler())

            // 设置LayoutParams，自适应大小
            val layoutParams = proxy.container.layoutParams
            // The container wraps the text view, so the text view's fixed dp_90 by dp_44 size
            // decides the popup size.
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                proxy.container.layoutParams = layoutParams
            }

            proxy.show(anchor)
        }
    }

    /**
     * Always reports true. Dismissal only happens when a window exists and is showing, so a second
     * call does nothing.
     */
    override fun popupWindowDismiss(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "popupWindowDismiss")
        val windowWrapper = windowProxy
        if (windowWrapper != null && windowWrapper.isShowing) {
            windowWrapper.dismiss()
        }
        return true
    }

    /**
     * 显示Popup窗口
     */
    fun show(zoomSize: String, zoomSizeColor: Int? = null) {
        // Stored before showing, since updateCustomViewBeforeShow reads these fields to fill the
        // text view. Nothing is shown while the base view is null.
        currentZoomSize = zoomSize
        currentColor = zoomSizeColor
        val contentView = view
        if (contentView != null) {
            showPopupWindow(contentView)
        }
    }

    /**
     * 更新Popup窗口位置
     */
    fun updatePopupWindow(proxy: BasePopupWindow, anchor: View) {
        if (proxy.isShowing) {
            val rootView = anchor.rootView
            if (rootView != null) {
                // The work is posted rather than done inline; the size check inside then decides
                // whether to apply the update or try again.
                rootView.post {
                    // A zero width or height means the anchor has not been laid out yet. The else
                    // branch re-posts the whole update, which repeats until a size appears and
                    // stops once the popup is no longer showing.
                    if (anchor.width > 0 && anchor.height > 0) {
                        proxy.contentView?.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val width = anchor.width
                        val height = anchor.height
                        val contentWidth = proxy.contentView?.measuredWidth ?: 0
                        val contentHeight = proxy.contentView?.measuredHeight ?: 0
                        // The offsets center the content inside the anchor, and -1 keeps the
                        // current width and height. A 1080 x 1920 anchor with 270 x 110 content
                        // gives update(anchor, 405, 905, -1, -1).
                        proxy.update(anchor, (width - contentWidth) / 2, (height - contentHeight) / 2, -1, -1)
                    } else {
                        // 尺寸尚未确定，等待布局完成后重试
                        anchor.post { updatePopupWindow(proxy, anchor) }
                    }
                }
            }
        }
    }

    /**
     * 创建自定义视图
     */
    override fun onCreateCustomView(view: View): TextView {
        return TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dp_90),
                context.resources.getDimensionPixelSize(R.dimen.dp_44),
                Gravity.CENTER
            )
            maxLines = 1
            setSingleLine(true)
            // With a single line and no ellipsis, text wider than the fixed dp_90 box is clipped
            // rather than ending in an ellipsis.
            ellipsize = null
            textSize = DISPLAY_TEXT_SIZE
            // Applied after textSize, so a text size in this style would replace the 14 sp set
            // just above.
            setTextAppearance(R.style.ZoomPopupBaseText)
            gravity = Gravity.CENTER
        }
    }

    /**
     * 更新视图
     */
    override fun updateCustomViewBeforeShow(anchor: View, view: TextView) {
        super.updateCustomViewBeforeShow(anchor, view)
        view.text = currentZoomSize
        currentColor?.let { view.setTextColor(it) }
    }

}
