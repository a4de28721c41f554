/*
 * Builds the floating cutout menu and shows it as a non-focusable popup at a given point in the
 * activity window. It dismisses any previous popup and inflates the menu layout into a new
 * FrameLayout. It then adds visible items until the screen width is used up and sizes the popup
 * from the result. menuPopup, menuRootView, menuContainer and the fade views are activity fields;
 * the popup's dismiss listener sets them back to null.
 */
package com.oplus.note.ai_extract.cutout

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.oplus.note.ai_extract.R
import com.oplus.note.logger.NoteLoggers

internal fun CutoutActivity.showSpriteMenu(
    x: Int,
    y: Int,
) {
    if (isFinishing || isDestroyed) return
    // Negative coordinates are clamped to 0, so x = -20 becomes 0 and the popup's left or top edge
    // stays inside the window.
    val adjustedX = maxOf(0, x)
    val adjustedY = maxOf(0, y)
    if (isFinishing || isDestroyed) {
        NoteLoggers.untitledLogger.log(
            5,
            "CutoutActivity",
            "Activity is finishing or destroyed, skip showing menu"
        )
        return
    }
    // Dismissing the old popup fires its own dismiss listener, which clears the shared view fields
    // before they are rebuilt below.
    menuPopup?.dismiss()
    menuPopup = null
    NoteLoggers.untitledLogger.log(Log.DEBUG, "CutoutActivity", "Creating new menu view")
    val frameLayout =
        FrameLayout(this).apply {
            translationZ =
                resources.getDimension(com.support.appcompat.R.dimen.coui_shadow_elevation_default)
            setBackgroundResource(R.drawable.floating_popup_background)
            isForceDarkAllowed = false
            // -1 is MATCH_PARENT for both dimensions.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
    menuRootView = frameLayout
    val popupWindow =
        PopupWindow(this).apply {
            isFocusable = false
            isTouchable = true
            // The sub-panel window type attaches the popup to the activity's window, and being
            // non-focusable keeps input focus in the activity.
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
            setBackgroundDrawable(null)
            contentView = menuRootView
        }
    val inflated =
        LayoutInflater
            .from(this)
            .inflate(R.layout.floating_popup_menu_cutout_main, menuRootView)
    inflated?.let { menuContainer = it.findViewById(R.id.ll_main) }
    val scrollView: COUIHorizontalScrollView? = menuRootView?.findViewById(R.id.hsv_mark_main)
    leftFadeView = menuRootView?.findViewById(R.id.v_left_fade_main)
    rightFadeView = menuRootView?.findViewById(R.id.v_right_fade_main)
    val menuItems = getMenuItems()
    menuContainer?.let { container ->
        maxItemWidth = resources.displayMetrics.widthPixels - menuPadding * 2
        // 过滤掉 isHide = true 的按钮
        val filteredMenuItems = menuItems.filter { !it.isHide }
        container.removeAllViews()
        var accumulatedWidth = menuPadding * 2f
        for (menuItem in filteredMenuItems) {
            val menuItemView = createMenuItemView(menuItem)
            menuItemView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // Each item is measured at its natural size, capped at maxItemWidth.
            val itemWidth = minOf(menuItemView.measuredWidth, maxItemWidth)
            val newAccumulatedWidth = accumulatedWidth + itemWidth
            if (newAccumulatedWidth > maxItemWidth) {
                break
            }
            container.addView(menuItemView)
            // Only items that fit get a click listener; dropped items are never attached.
            menuItemView.setOnClickListener { handleMenuClick(menuItem) }
            accumulatedWidth = newAccumulatedWidth
        }
        container.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        menuHeight = container.measuredHeight
        // menuWidth is the running total including both paddings, not the container's measured
        // width. If menuContainer is null, menuWidth and menuHeight keep their previous values.
        menuWidth = accumulatedWidth.toInt()
    }
    popupWindow.apply {
        width = menuWidth
        height = menuHeight
    }
    menuPopup = popupWindow
    // Clearing these references on dismiss stops later code from reaching views of a closed popup.
    popupWindow.setOnDismissListener {
        menuPopup = null
        menuContainer = null
        leftFadeView = null
        rightFadeView = null
        menuRootView = null
    }
    popupWindow.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = false
        // A non-null background with outside touch enabled lets the popup react to touches outside
        // it. CutoutTouchListener sees each touch event before the popup handles it.
        setTouchInterceptor(CutoutTouchListener())
    }
    // With NO_GRAVITY, the coordinates are offsets from the top-left of the decor view's window.
    popupWindow.showAtLocation(window.decorView, Gravity.NO_GRAVITY, adjustedX, adjustedY)
}
