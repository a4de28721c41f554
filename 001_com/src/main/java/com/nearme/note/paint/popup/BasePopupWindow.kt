/*
 * Builds a popup from a fixed inflated layout whose inner frame, `container`, holds whatever view
 * the caller supplies. The constructor sets touch, focus, clipping and window type once.
 * `setCustomizeContent` puts content into the container and adds the rounded outline and shadow,
 * and `measurePopupWindow` should run afterwards so the popup's size reflects that content. The
 * base `show` only logs an error, so subclasses supply placement. The Activity lookup walks the
 * context's wrapper chain and drives both the window type and `checkCanShow`.
 */
package com.nearme.note.paint.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Outline
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

@SuppressLint("InflateParams")
abstract class BasePopupWindow (val context: Context)
    :PopupWindow(context, null, 0){

    companion object {
        private const val TAG = "BasePopupWindow"
    }

    /**
     * Every custom view lives here, and the rounded outline is taken from this frame's bounds
     * rather than from the whole content view.
     */
    val container: FrameLayout
    private var customContentView: View?=null

    /**
     * Open so subclasses can change the corner radius; it is read each time the outline is
     * computed.
     */
    open val radiusSize : Float = context.resources.getDimension(R.dimen.dp_22)

    init{
        val contentView = LayoutInflater.from(context).inflate(R.layout.base_popup_window_content_anim_two, null)
        setContentView(contentView)
        // Before attachment `rootView` is the inflated root itself, so the search covers the whole
        // inflated layout.
        container = contentView.rootView.findViewById(R.id.custom_view_container)

        setOutsideTouchable(true)
        setTouchable(true)
        setFocusable(true)
        // 2038 is TYPE_APPLICATION_OVERLAY, used when no activity hosts the popup
        setWindowLayoutType(if (getActivityFromView(context) == null) 2038 else windowLayoutType)
        // With clipping off, a position partly off-screen is kept as given instead of being pushed
        // back inside the screen.
        setClippingEnabled(false)
        setElevation(0f)
        setExitTransition(null)
        setEnterTransition(null)
    }


    private fun initElevationInPopupwindow() {
        if (contentView == null) return
        // The background is cleared before the elevation is set, so the shadow has no background
        // shape to follow and relies on the content view's outline.
        setBackgroundDrawable(null)
        elevation = context.resources.getDimension(R.dimen.support_shadow_size_level_four)
        contentView.outlineSpotShadowColor = ContextCompat.getColor(context, R.color.coui_popup_outline_spot_shadow_color)
    }

    private fun initOutlineRoundRectBackground() {
        if (contentView == null) return
        contentView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Example: a container at (8, 8) sized 200x100 gives a rectangle from (8, 8) to
                // (208, 108) with `radiusSize` corners.
                outline.setRoundRect(
                    container.left,
                    container.top,
                    (container.left + container.width),
                    (container.top + container.height),
                    radiusSize
                )
            }
        }
        // Clips drawing to the rounded rectangle, so the corners of child content cannot show past
        // it.
        contentView.clipToOutline = true
    }


    /**
     * Returns true when no Activity is found. With an Activity it also needs a live, non-finishing
     * Activity whose decor view has a window token, since showing against a missing token fails
     * with a BadTokenException.
     */
    fun checkCanShow(context: Context): Boolean {
        val activityFromView = getActivityFromView(context)
        if (activityFromView != null) {
            return (!activityFromView.isFinishing && !activityFromView.isDestroyed) && activityFromView.window.decorView.windowToken != null
        }
        return true
    }

    /**
     * Unwraps `baseContext` until it meets an Activity; reaching a context that is not a wrapper
     * ends the loop with null.
     */
    fun getActivityFromView(context: Context): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun measurePopupWindow() {
        // Mode 0 is UNSPECIFIED, so this yields the content's natural size.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, 0),
            View.MeasureSpec.makeMeasureSpec(0, 0)
        )

        val screenWidth = UiHelper.getScreenWidthDirectly(contentView.context)
        val measuredWidth = contentView.measuredWidth

        // Only the width is capped. A measured width of 1200 on a 1080 screen becomes 1080, while
        // the height stays unbounded.
        val popupWidth = if (measuredWidth > screenWidth) screenWidth else measuredWidth
        val popupHeight = contentView.measuredHeight

        width = (popupWidth)
        height = (popupHeight)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "measurePopupWindow: popWindowSize: ($width,$height))"
        )
    }

    open fun show(anchor: View) {
        NoteLoggers.untitledLogger.error(
            TAG,
            "base popup window not support show(View,Toolkit,additionalOffsetX,additionalOffsetY)"
        )
    }

    /**
     * Replaces any earlier content, then rebuilds the outline and shadow for it. It returns the
     * outer content view, not `content`.
     */
    fun setCustomizeContent(content: View): View {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "set customize content:$content"
        )
        container.removeAllViews()
        customContentView = content
        container.addView(content)
        initOutlineRoundRectBackground()
        initElevationInPopupwindow()
        return contentView
    }
}
