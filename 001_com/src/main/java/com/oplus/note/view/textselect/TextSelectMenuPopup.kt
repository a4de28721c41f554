/*
 * Defines the colour picker popup for selected text, a mode-2 TextSelectPopupWindow. Its list maps
 * colour keys to the swatch view ids for text colour, highlight and underline, and it holds weak
 * references to the anchor and target views. It also keeps the pixel sizes used to place the popup
 * and the touch state that MenuTouchInterceptor writes and MenuScrollListener reads. The popup
 * does not take focus or react to outside touches by itself. Plain dismiss() does nothing, so the
 * popup closes only through animateShow(false) or dismiss(true) in the base class.
 */
package com.oplus.note.view.textselect

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.ixlalor.note.R
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * In mode 2 the base class uses slower exit springs, skips the exit scale animations, and its
 * dismiss() never notifies a listener.
 */
class TextSelectMenuPopup(activity: Activity) : TextSelectPopupWindow(activity, 2) {

    interface ItemClickListener {
        fun onMenuItemSelected(itemId: Int, textColor: String)
    }

    @JvmField
    var listener: ItemClickListener? = null

    var selectedIndex: Int = 0

    @JvmField
    var colorRes: Int? = null

    /**
     * Weak references keep the open popup from holding the anchor and target views in memory; each
     * use must handle get() returning null.
     */
    var anchorView: WeakReference<View?>? = null

    var targetView: WeakReference<View>? = null

    /**
     * There are 15 pairs of colour key and swatch view id: five text colours, four highlights,
     * then six underline entries, with "default" paired with the black underline swatch.
     */
    @JvmField
    val menuItems = mutableListOf<Pair<String, Int>>()

    internal var arrowView: View? = null

    /**
     * A single Rect is reused by MenuTouchInterceptor on each ACTION_DOWN, so no new object is
     * allocated per touch.
     */
    val bounds = Rect()

    internal val menuWidth = activity.resources.getDimensionPixelOffset(R.dimen.dp_146)
    internal val menuHeight = activity.resources.getDimensionPixelOffset(R.dimen.dp_121)
    internal val maxWidth = activity.resources.getDimensionPixelOffset(R.dimen.dp_171)
    internal val arrowSize = activity.resources.getDimensionPixelOffset(R.dimen.dp_48)

    init {
        activity.resources.getDimensionPixelOffset(R.dimen.dp_54)
    }

    internal val pickerTopMargin = activity.resources.getDimensionPixelOffset(R.dimen.dp_10)
    internal val marginTiny = activity.resources.getDimensionPixelOffset(R.dimen.dp_2)
    internal val padding = activity.resources.getDimensionPixelOffset(R.dimen.dp_28)

    init {
        // Not focusable, so the popup never takes window focus; outside touches are handled by
        // MenuTouchInterceptor, not by the window.
        isFocusable = false
        isTouchable = true
        isOutsideTouchable = false
        windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        setBackgroundDrawable(null)
        menuItems.add(Pair("--orangeColor", R.id.v_text_color_round_orange))
        menuItems.add(Pair("--redColor", R.id.v_text_color_round_red))
        menuItems.add(Pair("--blueColor", R.id.v_text_color_round_blue))
        menuItems.add(Pair("--greenColor", R.id.v_text_color_round_green))
        menuItems.add(Pair("--grayColor", R.id.v_text_color_round_grey))

        menuItems.add(Pair("--highlightedYellowColor", R.id.v_text_bg_round_yellow))
        menuItems.add(Pair("--highlightedRedColor", R.id.v_text_bg_round_red))
        menuItems.add(Pair("--highlightedBlueColor", R.id.v_text_bg_round_blue))
        menuItems.add(Pair("--highlightedGreenColor", R.id.v_text_bg_round_green))

        menuItems.add(Pair("default", R.id.v_text_line_round_black))
        menuItems.add(Pair("--underlineOrangeColor", R.id.v_text_line_round_orange))
        menuItems.add(Pair("--underlineRedColor", R.id.v_text_line_round_red))
        menuItems.add(Pair("--underlineBlueColor", R.id.v_text_line_round_blue))
        menuItems.add(Pair("--underlineGreenColor", R.id.v_text_line_round_green))
        menuItems.add(Pair("--underlinGrayColor", R.id.v_text_line_round_grey))

        // The interceptor reads and writes bounds, insideTouch, pendingHide and offsetX/offsetY of
        // this popup.
        setTouchInterceptor(MenuTouchInterceptor(this))
    }

    // 屏蔽默认的 dismiss 调用
    override fun dismiss() {}

    /**
     * Only one of the two arrows is visible; arrowView points at it, and it is null if that
     * arrow's view is missing from the layout.
     */
    fun updateArrow(view: View, isUp: Boolean) {
        val upArrow = view.findViewById<View>(R.id.iv_angel_up)?.also {
            it.visibility = if (isUp) View.VISIBLE else View.GONE
        }
        val downArrow = view.findViewById<View>(R.id.iv_angel_down)?.also {
            it.visibility = if (isUp) View.GONE else View.VISIBLE
        }
        arrowView = if (isUp) upArrow else downArrow
    }

    var insideTouch = false

    /**
     * These offsets are added to each outside touch before it is passed to the anchor's root view.
     */
    var offsetX = 0f
    var offsetY = 0f

    var pendingHide = false

    /**
     * The direction is read once, from the default locale at construction, so a later locale
     * change does not update it.
     */
    internal val isLayoutRtl = TextUtils
        .getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
