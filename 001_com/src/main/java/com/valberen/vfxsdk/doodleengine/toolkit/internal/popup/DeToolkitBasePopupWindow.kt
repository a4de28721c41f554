/*
 * A base popup window that inflates a fixed layout whose FrameLayout container holds swappable
 * custom content, and sets the window to be focusable, outside-touchable, unclipped and without
 * built-in transitions. Subclasses supply an animation object during construction, and dismiss
 * goes through it whenever it asks for an animated exit. Content is bound with
 * setCustomizeContent, which also adds the rounded outline and shadow, and must come before
 * measurePopupWindow sizes the window from a window size minus margins. The show and forceUpdate
 * variants are open and only log an error in this class.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.content.Context
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IDeToolkitPopupAnim
import com.valberen.vfxsdk.doodleengine.util.getActivityFromView
import com.valberen.vfxsdk.logger.AppLogger

abstract class DeToolkitBasePopupWindow(val context: Context) : PopupWindow(context, null, 0) {

    companion object {
        private const val TAG = "DeToolkitBasePopupWindow"
    }

    private var customContentView: View? = null

    // 弹窗内容实际最大width
    var popupWindowMaxWidth: Int = 0

    var mMaxHeight: Int = context.resources.getDimensionPixelSize(R.dimen.de_toolkit_color_picker_max_height)

    open val radiusSize: Float = context.resources.getDimension(R.dimen.dp_20)

    val container: FrameLayout

    val popupAnim: IDeToolkitPopupAnim

    /**
     * Called from the base init block, so it runs before the subclass's own property initializers.
     */
    abstract fun onCreatePopupAnim(): IDeToolkitPopupAnim

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.de_toolkit_popup_window_content_anim_two, null
        )
        contentView = view
        container = view.rootView.findViewById<FrameLayout>(R.id.custom_view_container)

        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        val activity = getActivityFromView(context)
        // Without an activity the popup uses the overlay window type; otherwise it keeps the type
        // PopupWindow already reports.
        windowLayoutType = if (activity == null) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            getWindowLayoutType()
        }

        // With clipping off, the popup may be placed partly outside the screen bounds.
        this.isClippingEnabled = false

        this.elevation = 0f
        this.exitTransition = null
        this.enterTransition = null

        popupAnim = onCreatePopupAnim()
    }

    /**
     * Returns false when the activity is finishing or destroyed, or when its decor view has no
     * window token yet; a context with no activity always passes.
     */
    fun checkCanShow(context: Context) : Boolean {
        val activity = getActivityFromView(context)
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return false
        }
        // 页面未绘制时
        if (activity != null && activity.window.decorView.windowToken == null) {
            return false
        }
        return true
    }

    override fun dismiss() {
        // An animated exit is left to popupAnim, which must finish the dismissal itself;
        // dismissWithoutAnim always closes at once.
        if (popupAnim.shouldDismissWithAnim()) {
            popupAnim.animateExit()
        } else {
            super.dismiss()
        }
    }

    fun dismissWithoutAnim() {
        super.dismiss()
    }

    private fun initElevationInPopupwindow() {
        if (contentView == null) {
            return
        }
        // The background drawable is removed so the shadow comes from elevation cast along the
        // content view's outline.
        setBackgroundDrawable(null)
        this.elevation = context.resources.getDimension(R.dimen.support_shadow_size_level_five)
        contentView?.setOutlineSpotShadowColor(ContextCompat.getColor(context, R.color.coui_popup_outline_spot_shadow_color))
    }

    private fun initOutlineRoundRectBackground(toolkit: Toolkit?) {
        if (contentView == null) {
            return
        }
        // The outline follows the container's bounds inside the root view, not the whole root, and
        // clipToOutline trims drawing to that rounded rect.
        contentView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    container.left,
                    container.top,
                    container.left + container.width,
                    container.top + container.height,
                    radiusSize
                )
            }
        }
        contentView?.clipToOutline = true
    }

    /**
     * Despite the name, this returns both values, [x, y], in window coordinates.
     */
    fun getViewPos(view: View): IntArray {
        val locationY = IntArray(2)
        view.getLocationInWindow(locationY)
        return locationY
    }

    /**
     * 调用该方法传入测量内容之前需要先调用[setCustomizeContent]进行绑定
     */
    fun measurePopupWindow(
        windowSize: Point,
        space: Rect = Rect()
    ) {
        var leftRightSpace = space.left + space.right
        var topBottomSapce = space.top + space.bottom
        // Unspecified specs give the content's natural size before it is capped.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        var windowSizeX = windowSize.x - leftRightSpace
        // The height cap also subtracts mMaxHeight; e.g. y 2400, mMaxHeight 600, top+bottom 100
        // gives a cap of 1700.
        var windowSizeY = windowSize.y - mMaxHeight - topBottomSapce
        // A positive popupWindowMaxWidth is used as the width unchanged; otherwise, e.g. x 1080
        // minus 64 of side margins with content measured at 1200, the width becomes 1016.
        if (popupWindowMaxWidth <= 0) {
            width = minOf(contentView.measuredWidth, windowSizeX)
        } else {
            width = popupWindowMaxWidth
        }
        val maxHeigth = windowSizeY
        height = minOf(contentView.measuredHeight, maxHeigth)
        AppLogger.PAINT.d(TAG, "measurePopupWindow: popWindowSize: " +
                "(" + width + "," + height + ")" + ",windowSize:($windowSize)")
    }

    open fun forceUpdate(anchor: View, toolkit: Toolkit? = null) {
        AppLogger.PAINT.e(TAG, "base popup window not support forceUpdate(View,Toolkit?)")
    }

    open fun forceUpdateAISetting(anchor: View, toolkit: Toolkit? = null) {
        AppLogger.PAINT.e(TAG, "base popup window not support forceUpdateAISetting(View,Toolkit?)")
    }

    /**
     * 替换弹窗容器中的自定义内容，并返回contentView
     */
    fun setCustomizeContent(content: View, toolkit: Toolkit? = null): View {
        AppLogger.PAINT.d(TAG, "set customize content:$content")
        this.container.removeAllViews()
        this.customContentView = content
        this.container.addView(content)
        initOutlineRoundRectBackground(toolkit)
        initElevationInPopupwindow()
        // Returns the inflated root view, not the content that was passed in.
        return this.contentView
    }

    open fun show(
        anchor: View,
        toolkit: Toolkit
    ) {
        AppLogger.PAINT.e(
            TAG,
            "base popup window not support show(View,Toolkit,additionalOffsetX,additionalOffsetY)"
        )
    }

    open fun showSub(
        anchor: View,
        toolkit: Toolkit,
        rootPopupRect: Rect
    ) {
        AppLogger.PAINT.e(
            TAG,
            "base popup window not support showSub(View,Toolkit,Rect,additionalOffsetX,additionalOffsetY)"
        )
    }

    open fun show(anchor: View, selectedRect: RectF? = null) {
        AppLogger.PAINT.e(TAG, "base popup window not support show(View,RectF?)")
    }
}
