/*
 * A popup window that wraps views from the caller in a FrameLayout with a padded background and
 * shows itself just above an anchor view. The constructor copies the background's padding onto the
 * content and makes the window's own background transparent. show measures the content first, so
 * width and height are set before the position is worked out.
 */
package com.nearme.note.paint

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R

class NotePaintPopupWindow(private val context: Context, @DrawableRes backgroundRes: Int? = null) : PopupWindow(context) {

    private val backgroundPaddingRect = Rect()

    init {
        val frameLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
        contentView = frameLayout
        // Falls back to the default popup list background when no resource is given.
        val background = ResourcesCompat.getDrawable(context.resources, backgroundRes ?: R.drawable.coui_popup_list_window_bg, context.theme)
        background?.getPadding(backgroundPaddingRect)
        contentView.background = background
        contentView.setPaddingRelative(
            backgroundPaddingRect.left,
            backgroundPaddingRect.top,
            backgroundPaddingRect.right,
            backgroundPaddingRect.bottom
        )
        // A fully transparent window background, so only the content's background is drawn.
        setBackgroundDrawable(ColorDrawable(0))
    }

    private fun measurePopupWindow() {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(widthSpec, heightSpec)

        // Width is the measured content plus the left and right background padding, capped at
        // screen width: content 500 with padding 20 and 20 gives 540, while content 1100 is cut to
        // 1080 on a 1080-wide screen. Height has no cap.
        val maxW = UiHelper.getScreenWidthDirectly(context)
        val w = contentView.measuredWidth + backgroundPaddingRect.left + backgroundPaddingRect.right
        width = if (w <= maxW) w else maxW

        height = contentView.measuredHeight + backgroundPaddingRect.top + backgroundPaddingRect.bottom
    }

    /**
     * Views are appended, so two calls put both views in the same FrameLayout.
     */
    fun setCustomizeContent(content: View) {
        (contentView as FrameLayout).addView(content)
    }

    fun setDismissTouchOutside(isDismiss: Boolean) {
        if (isDismiss) {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
        } else {
            // isTouchable is left as it was.
            isFocusable = false
            isOutsideTouchable = false
        }
        // update() applies the new flags to a window that is already showing.
        update()
    }

    fun show(anchor: View, verticalOffset: Int = 0) {
        measurePopupWindow()
        val parentRect = Rect()
        anchor.rootView.getGlobalVisibleRect(parentRect)
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        // With Gravity.CENTER the y offset is measured from the window's centre, so this puts the
        // popup's bottom at the anchor's top. For a root 2000 high, a popup 200 high and an anchor
        // top of 1500, y = 1500 - (900 + 200) = 400, so the popup's top is at 1300. The padding
        // sum and verticalOffset then move it down.
        val y = rect.top - ((parentRect.height() - height) / 2 + height)
        showAtLocation(anchor, Gravity.CENTER, 0, y + backgroundPaddingRect.bottom + backgroundPaddingRect.top + verticalOffset)
    }
}
