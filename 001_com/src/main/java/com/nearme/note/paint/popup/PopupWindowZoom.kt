/*
 * Shows a popup with a zoom-size label, either centered over a parent view or placed where the
 * caller says. The window is sized once, in init, from the layout measured without constraints,
 * and later show calls position the window by that stored size. The builder creates the window
 * immediately and only hands it back.
 */
package com.nearme.note.paint.popup

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.databinding.TextZoomBinding

class PopupWindowZoom(private val parentView: View) : PopupWindow() {

    private val binding: TextZoomBinding

    init {
        val rootView = LayoutInflater.from(parentView.context).inflate(R.layout.layout_pop_zoom, null, false)
        binding = TextZoomBinding.bind(rootView)
        contentView = rootView
        measurePopupWindow()
        isOutsideTouchable = true
        animationStyle = R.style.DePopupAniStyle

    }

    private fun measurePopupWindow() {
        binding.rootLayout.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val screenWidth = UiHelper.getScreenWidthDirectly(parentView.context)
        // Width is clamped to the screen. Content measuring 1200 px on a 1080 px screen gives a
        // 1080 px window, while narrower content keeps its own width.
        val contentWidth = binding.rootLayout.measuredWidth
        // 计算popupWindow的宽度
        val popupWidth = if (contentWidth > screenWidth) screenWidth else contentWidth

        // 测量高度
        val contentHeight = binding.rootLayout.measuredHeight

        // 设置popupWindow的宽高
        width = popupWidth
        height = contentHeight
    }

    fun show(zoomSize: String, showTextZoom: Boolean = true, zoomSizeColor: Int? = null) {
        binding.textZoomText.setText(zoomSize)
        if (zoomSizeColor != null) {
            binding.textZoomText.setTextColor(zoomSizeColor)
        }

        // 只在 showTextZoom 为 true 时显示 ll 容器
        binding.linearContainer.visibility = if (showTextZoom) View.VISIBLE else View.GONE
        // Keeps the label laid out left to right even under a right-to-left locale.
        binding.textZoomText.textDirection = View.TEXT_DIRECTION_LTR

        // 通过父容器的 LayoutParams 设置 rl 的左右边距
        val params = binding.relativeContainer.layoutParams as? ViewGroup.MarginLayoutParams
        
        // 根据 ll 是否显示来设置 rl 的左右边距
        if (binding.linearContainer.visibility == View.GONE) {
            // ll 隐藏时，左右边距为0
            params?.let {
                // Both the relative and the absolute margin fields are written, so the margins
                // match whichever pair the layout resolves.
                it.marginStart = 0
                it.marginEnd = 0
                it.leftMargin = 0
                it.rightMargin = 0
            }
        } else {
            // ll 显示时，只在两边各留20dp的间距
            val marginPx = parentView.resources.getDimensionPixelSize(R.dimen.dp_20)
            params?.let {
                it.marginStart = marginPx
                it.marginEnd = marginPx
                it.leftMargin = marginPx
                it.rightMargin = marginPx
            }
        }
        
        params?.let {
            // Reassigning the params is what makes the container pick up the changed margins.
            binding.relativeContainer.layoutParams = it
        }

        val parentViewLocation = IntArray(2)
        parentView.getLocationInWindow(parentViewLocation)

        // Centers the window on the parent in window coordinates. A 1000 px wide parent at x 40
        // with a 300 px window gives x = 350 + 40 = 390.
        val x = (parentView.width - width) / 2 + parentViewLocation[0]
        val y = (parentView.height - height) / 2 + parentViewLocation[1]

        showAtLocation(parentView, Gravity.NO_GRAVITY, x, y)
    }


    /**
     * Updates only the label. Container visibility, margins and color stay as an earlier show left
     * them, and the caller supplies gravity and position.
     */
    fun show(zoomSize: String, gravity: Int, x: Int, y: Int) {
        binding.textZoomText.setText(zoomSize)
        binding.textZoomText.textDirection = View.TEXT_DIRECTION_LTR

        showAtLocation(parentView, gravity, x, y)
    }

    class PopZoomBuilder(parentView: View) {

        private var window: PopupWindowZoom = PopupWindowZoom(parentView)

        companion object {
            fun init(parentView: View): PopZoomBuilder {
                return PopZoomBuilder(parentView)
            }
        }

        fun builder(): PopupWindowZoom {
            return window
        }
    }
}
