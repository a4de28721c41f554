/*
 * Shows a list of MenuItems as a floating toolbar in a PopupWindow placed above an anchor area.
 * show() adds items to a main panel until the width runs out. Any items left over go into a
 * scrolling overflow list, opened by an overflow button. show() then sizes the window from both
 * panels, works out its offset with positionPopup() and opens it with a fade-in. arrangeViews()
 * and updateBounds() place the container, panel, button and list for the current showingOverflow
 * state and layout direction. They also record the content bounds that passOutsideTouch() uses to
 * hand other touches to the page below. The dismissed flag decides what show() and dismiss() do,
 * and dismiss() fades the content out before closing the window.
 */
package com.oplus.note.view.floatingmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.nearme.note.paint.popup.MenuAnimationClickListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.ixlalor.note.R

import java.util.LinkedList

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Implements FloatingPopupMenu. The activity supplies resources, the theme and the RTL setting.
 * parentView supplies the visible display frame, is the parent for showAtLocation, and its root
 * view receives forwarded touches.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class FloatingMenuPanel(
    private val activity: Activity,
    private val parentView: View
) : FloatingPopupMenu {

    /**
     * Its content view is a plain LinearLayout wrapping contentContainer, so the container's
     * position and size can change inside a window of fixed size.
     */
    private val popupWindow: PopupWindow
    /**
     * When overflow exists, layoutViews adds children in the order list, main panel, button, so
     * the button draws on top and the list draws underneath.
     */
    internal val contentContainer: ViewGroup
    internal val fastOutSlowInInterpolator: Interpolator
    internal val linearOutSlowInInterpolator: Interpolator
    internal val fastOutLinearInInterpolator: Interpolator
    /**
     * arrangeViews shows toOverflowIcon while the overflow list is open and toArrowIcon while it
     * is closed.
     */
    private val toOverflowIcon: Drawable
    private val toArrowIcon: Drawable
    internal val toArrowAnimation: AnimatedVectorDrawable
    internal val toOverflowAnimation: AnimatedVectorDrawable

    private val horizontalMargin: Int // 浮动工具栏的水平边距
    private val verticalMargin: Int // 浮动工具栏的垂直边距
    /**
     * Also used as the height of one overflow row in show() and as the toolbar height in
     * positionPopup.
     */
    private val toolbarHeight: Int // 浮动工具栏的高度
    private val verticalMarginToView: Int // 浮动工具栏相对于视图的垂直外边距
    private val minMarginTop: Int // 浮动工具栏的垂直最小顶部边距

    /**
     * An ExponentialDecelerateInterpolator; see that class for its curve.
     */
    internal val interpolator: Interpolator

    /**
     * windowFrame and locationBuffer are scratch buffers, refilled on each use.
     */
    private val windowFrame = Rect()
    /**
     * The popup's x and y inside the parent window, as passed to showAtLocation/update;
     * passOutsideTouch also uses it to shift forwarded touches.
     */
    private val popupOffset = Point()
    private val locationBuffer = IntArray(2)

    // RTL 下延后重新排布面板并恢复内容可见
    private val layoutRunnable = Runnable {
        // Repeats the same arrange and bounds pass as layoutViews, once the posted runnable runs
        // after the container has been laid out.
        arrangeViews()
        updateBounds()
        contentContainer.alpha = 1f
    }

    internal val overflowButton: ImageButton
    /**
     * Measured once in init at natural size. It is the width reserved for the button in the main
     * panel and the height above the overflow list.
     */
    private val overflowButtonSize: Size

    internal val mainPanel: FloatingToolbarMainPanel
    internal val overflowHolder: OverflowHolder
    internal val overflowList: MenuListView

    /**
     * View animations sharing one ContentAnimationListener; while either has started and not
     * ended, isAnimating is true and MenuListView swallows touches.
     */
    internal val showAnimation: AnimationSet
    internal val hideAnimation: AnimationSet
    private val showAnimator: AnimatorSet
    private val dismissAnimator: AnimatorSet
    private val hideAnimator: AnimatorSet

    /**
     * Null when every item fit in the main panel; layoutViews, arrangeViews and updateBounds
     * branch on this.
     */
    internal var overflowSize: Size? = null
    internal var mainPanelSize: Size? = null

    internal var itemClickListener: MenuItem.OnMenuItemClickListener? = null
    /**
     * Selects which of overflowSize or mainPanelSize arrangeViews and updateBounds use, so the
     * matching size must be non-null.
     */
    internal var showingOverflow = false
    /**
     * Distance in dp between the two panel sizes, set in show() and turned into a duration by
     * getOverflowDuration().
     */
    private var travelDistance = 0
    /**
     * Pixel amount subtracted from the popup's y in positionPopup, except in free-form mode.
     */
    private var yOffset = 0
    /**
     * Added to the popup's y in positionPopup; reset() sets it to 0.
     */
    private var extraOffset = 0
    /**
     * Starts true so the first show() opens the window with showAtLocation.
     */
    private var dismissed = true

    /**
     * Content area in popup-window coordinates; emptied by dismiss().
     */
    private val bounds = RectF()
    /**
     * Optional rect from setAnchorRect. show() uses its top, height and horizontal centre to
     * adjust the anchor view's global rect.
     */
    private var anchorRect: Rect? = null
    /**
     * The anchor rect used by the last show(), kept for comparison on the next call.
     */
    private val lastAnchorRect = Rect()

    /**
     * Main-panel buttons carry their MenuItem in the view tag, set in show(). Clicks are ignored
     * once dismiss() has cleared the listener.
     */
    private val itemClickHandler = View.OnClickListener {
        if (itemClickListener == null) {
            return@OnClickListener
        }

        val menuItem = it.tag as MenuItem
        itemClickListener!!.onMenuItemClick(menuItem)
    }

    /**
     * 初始化一个浮动弹出菜单面板。
     *
     * @param activity 关联的 Activity。
     * @param parentView 用于获取可见显示区域，并作为弹出窗口显示时的父视图。
     */
    init {
        val inflater = LayoutInflater.from(activity)
        contentContainer = inflater.inflate(
            R.layout.floating_popup_container, null
        ) as ViewGroup
        contentContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentContainer.clipToOutline = true
        val popupWindowContentView = LinearLayout(contentContainer.context)
        popupWindow = PopupWindow(popupWindowContentView)
        popupWindow.setTouchInterceptor(MenuTouchInterceptor(this))
        // With clipping off, the window is not forced to stay inside the screen.
        popupWindow.isClippingEnabled = false
        popupWindow.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        popupWindow.animationStyle = 0
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentContainer.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        popupWindowContentView.addView(contentContainer)

        val resources = activity.resources
        horizontalMargin = resources.getDimensionPixelSize(R.dimen.floating_toolbar_horizontal_margin)
        verticalMargin = resources.getDimensionPixelSize(R.dimen.floating_toolbar_vertical_margin)
        toolbarHeight = resources.getDimensionPixelSize(R.dimen.floating_toolbar_height)
        val iconTextSpacing = resources.getDimensionPixelSize(R.dimen.floating_toolbar_icon_text_spacing)
        verticalMarginToView = resources.getDimensionPixelSize(R.dimen.floating_toolbar_vertical_margin_to_view)
        minMarginTop = resources.getDimensionPixelSize(R.dimen.floating_toolbar_vertical_min_margin_top)

        toOverflowIcon = resources.getDrawable(R.drawable.ft_avd_tooverflow, activity.theme)
        toArrowIcon = resources.getDrawable(R.drawable.ft_avd_toarrow, activity.theme)
        toArrowAnimation = resources.getDrawable(R.drawable.ft_avd_toarrow_animation, activity.theme) as AnimatedVectorDrawable
        toOverflowAnimation = resources.getDrawable(R.drawable.ft_avd_tooverflow_animation, activity.theme) as AnimatedVectorDrawable
        interpolator = ExponentialDecelerateInterpolator()
        fastOutSlowInInterpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_slow_in)
        linearOutSlowInInterpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.linear_out_slow_in)
        fastOutLinearInInterpolator = AnimationUtils.loadInterpolator(activity, android.R.interpolator.fast_out_linear_in)

        // Auto-mirroring flips these icons in RTL layouts.
        toOverflowIcon.isAutoMirrored = true
        toArrowIcon.isAutoMirrored = true
        toArrowAnimation.isAutoMirrored = true
        toOverflowAnimation.isAutoMirrored = true

        val overflowButton = inflater.inflate(R.layout.floating_popup_overflow_button, null) as ImageButton
        overflowButton.setImageDrawable(toArrowIcon)
        overflowButton.setOnClickListener(MenuAnimationClickListener(this, overflowButton, 1))
        this.overflowButton = overflowButton
        // Measured with UNSPECIFIED so the button's natural size is reserved in the main panel.
        this.overflowButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        overflowButtonSize = Size(this.overflowButton.measuredWidth, this.overflowButton.measuredHeight)

        mainPanel = FloatingToolbarMainPanel(this, activity)
        overflowHolder = OverflowHolder(activity, iconTextSpacing)
        overflowList = MenuListView(this)

        // -1 is MATCH_PARENT; the list's real height comes from MenuListView.onMeasure.
        overflowList.layoutParams = ViewGroup.LayoutParams(-1, -1)
        overflowList.divider = null
        overflowList.dividerHeight = 0

        val adapter = FloatingMenuAdapter(this, activity)
        overflowList.setAdapter(adapter)
        overflowList.onItemClickListener = ItemClickHandler(overflowList, 0, this)

        val contentAnimationListener = ContentAnimationListener(this)
        showAnimation = AnimationSet(true)
        showAnimation.setAnimationListener(contentAnimationListener)
        hideAnimation = AnimationSet(true)
        hideAnimation.setAnimationListener(contentAnimationListener)
        showAnimator = AnimatorSet()
        // The fade-in takes 150 ms.
        showAnimator.playTogether(
            ObjectAnimator.ofFloat(contentContainer, View.ALPHA, 0f, 1f).setDuration(150L)
        )

        // Waits 150 ms, then fades out over 100 ms. At the end it closes the window and empties
        // the container, so the next show() rebuilds its children.
        dismissAnimator = createFadeOutAnimator(
            contentContainer, 150, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    popupWindow.dismiss()
                    contentContainer.removeAllViews()
                }
            })
        // Starts with no delay and, at the end, only closes the window, leaving the container's
        // children in place.
        hideAnimator = createFadeOutAnimator(
            contentContainer, 0, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    popupWindow.dismiss()
                }
            })
    }

    /**
     * 设置的值会影响弹出窗口 y 坐标的计算。
     *
     * @param gravity gravity
     */
    public override fun setGravity(gravity: Int) {
        // The value is not a Gravity constant. positionPopup subtracts it as pixels and ignores it
        // in free-form mode.
        yOffset = gravity
    }

    /**
     * Kept until dismiss() clears it. show() keeps it across its own dismiss() call.
     */
    public override fun setAnchorRect(anchorRect: Rect) {
        this.anchorRect = anchorRect
    }

    public override fun show(
        menuItems: List<MenuItem>,
        menuItemClickListener: MenuItem.OnMenuItemClickListener,
        anchorView: View
    ) {
        // dismiss() below nulls anchorRect, so it is saved and restored around that call.
        val customAnchorRect = anchorRect
        dismiss()
        anchorRect = customAnchorRect
        cancelAnimations()

        // Cleared sizes mean "no overflow" until the fitting loop leaves items over.
        overflowSize = null
        mainPanelSize = null

        showingOverflow = false
        mainPanel.removeAllViews()
        (overflowList.adapter as ArrayAdapter<MenuItem>).clear()
        overflowList.setAdapter(overflowList.adapter)
        contentContainer.removeAllViews()

        itemClickListener = menuItemClickListener

        parentView.getWindowVisibleDisplayFrame(windowFrame)
        // Example: a visible frame 1080 px wide with a 16 px margin gives a maximum of 1048. The
        // preferred width is used unless it is larger.
        val maximumWidth = windowFrame.width() - 2 * parentView.resources
            .getDimensionPixelSize(R.dimen.floating_toolbar_horizontal_margin)
        val preferredWidth = parentView.resources.getDimensionPixelSize(
            R.dimen.floating_toolbar_preferred_width
        )
        val width = preferredWidth.coerceAtMost(maximumWidth)

        // Used as a queue: items are peeked, popped once placed, and whatever is left becomes the
        // overflow.
        val overflowMenuItems = LinkedList(menuItems)
        // Reset the main panel before laying out the items.
        mainPanel.removeAllViews()
        mainPanel.setPaddingRelative(0, 0, 0, 0)
        var availableWidth = width
        var firstItem = true
        val mOpenOverflowSize = overflowButtonSize
        // Example: width 600, overflow button 48, buttons 200 wide each. The first fits (200 ≤
        // 552, 400 left), the second fits (200 ≤ 352, 200 left). A third that is not last fails
        // (200 ≤ 152), so it goes to overflow. If it is last, 200 ≤ 200 fits with no overflow.
        while (overflowMenuItems.isNotEmpty()) {
            val menuItem = overflowMenuItems.peek()
            val menuItemButton = LayoutInflater.from(activity)
                .inflate(R.layout.floating_popup_menu_button, null)
            menuItem?.let { bindMenuItemView(it, menuItemButton) }

            if (menuItemButton is LinearLayout) {
                menuItemButton.gravity = Gravity.CENTER
            }

            // Adding additional start padding for the first button to even out button spacing.
            if (firstItem) {
                menuItemButton.setPaddingRelative(
                    (menuItemButton.paddingStart * 2f).toInt(),
                    menuItemButton.paddingTop,
                    menuItemButton.paddingEnd,
                    menuItemButton.paddingBottom
                )
                firstItem = false
            }
            // Counts the items still queued, so true only for the final item of the whole list.
            val isLastItem = overflowMenuItems.size == 1
            if (isLastItem) {
                // Adding additional end padding for the last button to even out button spacing.
                menuItemButton.setPaddingRelative(
                    menuItemButton.paddingStart,
                    menuItemButton.paddingTop,
                    (menuItemButton.paddingEnd * 2f).toInt(),
                    menuItemButton.paddingBottom
                )
            }
            menuItemButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            // Capped at the full width so one long item cannot be wider than the toolbar.
            val menuButtonWidth = menuItemButton.measuredWidth.coerceAtMost(width)

            // Check if we can fit an item while reserving space for the overflowButton.
            val canFitWithOverflow = menuButtonWidth <= availableWidth - mOpenOverflowSize.width
            val canFitNoOverflow = isLastItem && menuButtonWidth <= availableWidth
            if (canFitWithOverflow || canFitNoOverflow) {
                if (menuItem != null) {
                    menuItemButton.tag = menuItem
                    menuItemButton.setOnClickListener(itemClickHandler)
                }
                if (menuItem != null) {
                    menuItemButton.tooltipText = menuItem.tooltipText
                }
                mainPanel.addView(menuItemButton)
                val params = menuItemButton.layoutParams
                params.width = menuButtonWidth
                menuItemButton.layoutParams = params
                availableWidth -= menuButtonWidth
                overflowMenuItems.pop()
            } else {
                // After the first item that does not fit, all remaining items go to overflow in
                // their original order, even smaller ones.
                break
            }
        }
        if (!overflowMenuItems.isEmpty()) {
            // Add padding to the end of mainPanel to make room for the overflowButton.
            val padding = mOpenOverflowSize.width
            mainPanel.setPaddingRelative(0, 0, padding, 0)
        }
        mainPanel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        // Recorded for arrangeViews, updateBounds and the window size below.
        mainPanelSize = Size(mainPanel.measuredWidth, mainPanel.measuredHeight)

        if (!overflowMenuItems.isEmpty()) {
            (overflowList.adapter as ArrayAdapter<MenuItem>).clear()
            overflowMenuItems.forEach {
                (overflowList.adapter as ArrayAdapter<MenuItem>).add(it)
            }
            // Setting the adapter again makes the list refresh with the new items.
            overflowList.adapter = overflowList.adapter
            // Place the overflow list below the overflow button.
            overflowList.y = mOpenOverflowSize.height.toFloat()

            // Measure each item to find the widest one.
            var maxItemWidth = 0
            // Each overflow item is bound into the single reusable overflowHolder.buttonView and
            // measured there, so the widest item sets the list width.
            for (i in 0 until overflowList.adapter.count) {
                val menuItem = overflowList.adapter.getItem(i) as MenuItem
                bindMenuItemView(menuItem, overflowHolder.buttonView)
                val buttonView: View = overflowHolder.buttonView
                buttonView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                maxItemWidth = maxItemWidth.coerceAtLeast(buttonView.measuredWidth)
            }

            // Update the width to a reasonable value.
            val minimumOverflowWidth: Int =
                mOpenOverflowSize.width
            val overflowWidth = maxItemWidth.coerceAtLeast(minimumOverflowWidth)
            // These steps give min(4, number of overflow items) visible rows: 349 and 350 leave 4,
            // and 355 takes min(4, min(4, count)).
            var minimumScreenHeightRequired = 4
            minimumScreenHeightRequired = 2.coerceAtLeast(minimumScreenHeightRequired)
            var marginHeightRequired = minimumScreenHeightRequired

            minimumScreenHeightRequired = 4

            marginHeightRequired =
                minimumScreenHeightRequired.coerceAtMost(marginHeightRequired.coerceAtMost(overflowList.count))

            // A half row is added when more items exist than rows shown. Example: 6 items, row 48,
            // button 48 gives 4×48 + 48 + 24 = 264. 3 items give 3×48 + 48 = 192.
            val tempVar =
                if (marginHeightRequired < overflowList.count) (toolbarHeight * 0.5f) else 0f
            val additionalHeight = tempVar.toInt()

            // Update the overflowPanel's height to fit an exact number of items.
            val height = marginHeightRequired * toolbarHeight +
                    mOpenOverflowSize.height + additionalHeight
            overflowSize = Size(overflowWidth, height)
            // The list's onMeasure then forces its height to this height minus the button height.
            setExactSize(overflowList, overflowSize!!.width, overflowSize!!.height)
        }
        // The window covers the larger of the two panels in each direction, plus margins on both
        // sides. Example: main 600×48 and overflow 200×264 with margins 16 and 8 give a 632×280
        // window.
        var totalWidth = 0
        var totalHeight = 0
        mainPanelSize?.let {
            totalWidth = 0.coerceAtLeast(it.width)
            totalHeight = 0.coerceAtLeast(it.height)
        }
        overflowSize?.let {
            totalWidth = totalWidth.coerceAtLeast(it.width)
            totalHeight = totalHeight.coerceAtLeast(it.height)
        }
        popupWindow.width = 2 * horizontalMargin + totalWidth
        popupWindow.height = 2 * verticalMargin + totalHeight

        // Example: main 600×48 and overflow 200×264 give differences of 400 and 216 and a diagonal
        // of about 454.6 px. At density 3 that is 151 dp, which getOverflowDuration maps to 250
        // ms.
        mainPanelSize?.let { mainPanelSizeNotNull ->
            overflowSize?.let { overflowSizeNotNull ->
                val widthDifference: Int =
                    mainPanelSizeNotNull.width - overflowSizeNotNull.width
                val heightDifference: Int =
                    overflowSizeNotNull.height - mainPanelSizeNotNull.height
                val diagonalLength = sqrt(
                    (widthDifference * widthDifference + heightDifference * heightDifference).toDouble()
                )
                // Bigger gap, slower the animation. Min duration is 200ms, max is 300ms.
                travelDistance =
                    (diagonalLength / contentContainer.context.resources.displayMetrics.density).toInt()
            }
        }

        // Starts from the anchor view's visible rect in global coordinates. A custom rect offsets
        // its top, replaces its height and moves its left by the custom centre minus half the view
        // width.
        val anchorRect = Rect()
        anchorView.getGlobalVisibleRect(anchorRect)
        if (this.anchorRect != null) {
            anchorRect.top += this.anchorRect!!.top
            anchorRect.bottom = anchorRect.top + this.anchorRect!!.height()
            val centerX = this.anchorRect!!.left + this.anchorRect!!.width() / 2
            val offSetX = centerX - anchorView.width / 2
            anchorRect.left += offSetX
        }
        if (dismissed) {
            if (dismissed) {
                dismissed = false
                // If dismiss() above started a fade-out, cancelling it still runs its end
                // listener, as for any started Animator. That closes the old window and empties
                // the container before layoutViews refills it.
                dismissAnimator.cancel()
                hideAnimator.cancel()
                cancelAnimations()

                // popupWindow.width and height were set above, so positionPopup and arrangeViews
                // can use them here.
                positionPopup(anchorRect)
                layoutViews()

                // NO_GRAVITY makes popupOffset the window's top-left position.
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, popupOffset.x, popupOffset.y)
                showAnimator.start()
            }
        } else {
            if (lastAnchorRect != anchorRect) {
                if (!dismissed) {
                    if (popupWindow.isShowing) {
                        cancelAnimations()
                        positionPopup(anchorRect)
                        layoutViews()
                        popupWindow.update(
                            popupOffset.x,
                            popupOffset.y,
                            popupWindow.width,
                            popupWindow.height
                        )
                    }
                }
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "FloatingToolbar", "do nothing")
            }
        }
        // Stored for comparison on the next show().
        lastAnchorRect.set(anchorRect)
    }

    /**
     * Only the first call after a show acts. The window closes when dismissAnimator ends, about
     * 250 ms later. Empty bounds make passOutsideTouch forward every touch, and the null listener
     * makes button clicks do nothing.
     */
    public override fun dismiss() {
        if (dismissed) {
            return
        }
        dismissed = true
        hideAnimator.cancel()
        dismissAnimator.start()

        bounds.setEmpty()
        itemClickListener = null
        anchorRect = null
    }

    /**
     * clearAnimation stops any view animation on the container, and the two vector drawables are
     * stopped at their current frame.
     */
    private fun cancelAnimations() {
        contentContainer.clearAnimation()
        mainPanel.animate().cancel()
        overflowList.animate().cancel()
        toArrowAnimation.stop()
        toOverflowAnimation.stop()
    }

    /**
     * One inflated menu button, padded with sidePadding on both sides, used only to measure
     * overflow items in show(); the list's own rows come from its adapter.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    internal inner class OverflowHolder constructor(
        val context: Context,
        iconTextSpacing: Int
    ) {
        val sidePadding: Int

        val buttonView: View

        init {
            sidePadding = context.resources.getDimensionPixelSize(
                R.dimen.floating_toolbar_overflow_side_padding
            )

            val viewButton = LayoutInflater.from(context).inflate(
                R.layout.floating_popup_menu_button, null
            )
            viewButton.setPadding(sidePadding, 0, sidePadding, 0)
            buttonView = viewButton
        }
    }

    /**
     * Follows the dismissed flag, not the window, so it is false during the fade-out after
     * dismiss().
     */
    override fun isShowing(): Boolean {
        return !dismissed
    }

    /**
     * f(x) = 1 − n·(1 − 100^−(1−x)) with n = 1/0.99, so f(0) = 0 and f(1) = 1. The middle is slow:
     * f(0.5) ≈ 0.091, and the slope grows toward the end.
     */
    private class ExponentialDecelerateInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return 1.0f - normalizer * (1 - 100.0.pow(-(1.0f - input).toDouble())).toFloat()
        }
        companion object {
            /**
             * Scales the curve so that an input of 0 maps to exactly 0.
             */
            private val normalizer: Float = 1.0f / (1 - 100.0.pow(-1.0)).toFloat()
        }
    }

    /**
     * 根据行进距离获取溢出动画的持续时间。动画将根据行进距离在 200ms 到 300ms 之间变化。
     * @return 持续时间，以毫秒为单位。
     */
    internal fun getOverflowDuration(): Int {
        // Three steps: below 150 dp gives 200 ms, above 300 dp gives 300 ms, and anything from 150
        // to 300 gives 250 ms.
        return if (travelDistance < 150) {
            200.coerceAtLeast(0)
        } else {
            if (travelDistance > 300) {
                300
            } else {
                250
            }
        }
    }

    /** Ends an open or close animation: the panels at rest and the touchable bounds updated. */
    internal fun settleViews() {
        arrangeViews()
        updateBounds()
    }

    /**
     * A touch on the popup window outside the tool bar's content goes on to the page below, moved
     * into the page's window; true when it was handed on.
     */
    internal fun passOutsideTouch(event: MotionEvent): Boolean {
        // Touches inside the content stay with the popup. offsetLocation changes the caller's
        // event itself before it is dispatched to the parent's root view.
        if (bounds.contains(event.x, event.y)) {
            return false
        }
        event.offsetLocation(popupOffset.x.toFloat(), popupOffset.y.toFloat())
        parentView.rootView.dispatchTouchEvent(event)
        return true
    }

    /**
     * Reads the direction from the activity's configuration, not from any view's resolved layout
     * direction.
     */
    internal fun isRtl(): Boolean {
        val resources = activity.resources
        val configuration = resources.configuration
        return configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Rebuilds the children in z-order (list, main panel, button), adding the list and button only
     * when overflow exists.
     */
    private fun layoutViews() {
        contentContainer.removeAllViews()
        overflowSize?.let {
            contentContainer.addView(overflowList)
        }
        contentContainer.addView(mainPanel)
        overflowSize?.let {
            contentContainer.addView(overflowButton)
        }
        arrangeViews()
        updateBounds()
        // In RTL the content is hidden with alpha 0 until layoutRunnable arranges it again after
        // the next layout pass and makes it visible.
        if (isRtl()) {
            contentContainer.alpha = 0f
            contentContainer.post(layoutRunnable)
        }
    }

    /**
     * 根据锚点区域计算浮动工具栏的弹出位置。
     *
     * @param contentRect 工具栏周围的矩形区域。
     */
    private fun positionPopup(contentRect: Rect) {
        // Centres the window on the rect and keeps its right edge within the visible frame. It
        // then turns screen x into window x by subtracting the root view's screen x minus its
        // window x.
        parentView.getWindowVisibleDisplayFrame(windowFrame)
        val centerX = contentRect.centerX()
        val left: Int = centerX - popupWindow.width / 2
        val x = left.coerceAtMost(windowFrame.right - popupWindow.width)
        val rootView = parentView.rootView
        rootView.getLocationOnScreen(locationBuffer)
        val rootViewX: Int = locationBuffer[0]
        parentView.rootView.getLocationInWindow(locationBuffer)
        val windowViewX: Int = locationBuffer[0]
        val windowOffset: Int = rootViewX - windowViewX
        val adjustedX: Int = x - windowOffset
        val gravity: Int = if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)) 0 else yOffset
        // Example: top 500, toolbar 48, vertical margin 8, margin to view 12, with no gravity or
        // extra offset, gives 432. A top of 50 gives −18, which is then raised to minMarginTop.
        val y: Int = contentRect.top - toolbarHeight - verticalMargin - verticalMarginToView - gravity + extraOffset
        // Indexed assignment calls Point.set(x, y): x is raised to at least 0 and y to at least
        // minMarginTop.
        popupOffset[0.coerceAtLeast(adjustedX)] = minMarginTop.coerceAtLeast(y)
    }

    /**
     * 更新面板的边界。
     */
    private fun updateBounds() {
        // Uses the container's position truncated to whole pixels plus the size of whichever panel
        // is showing.
        val width: Int
        val height: Int
        if (showingOverflow) {
            width = overflowSize!!.width
            height = overflowSize!!.height
        } else {
            width = mainPanelSize!!.width
            height = mainPanelSize!!.height
        }
        bounds.set(
            contentContainer.x.toInt().toFloat(), contentContainer.y.toInt().toFloat(),
            (contentContainer.x.toInt() + width).toFloat(), (contentContainer.y.toInt() + height).toFloat()
        )
    }

    /**
     * 配置主面板和溢出面板中的视图，以便向用户显示适当的内容。
     */
    private fun arrangeViews() {
        // In both states the container is sized exactly to the visible panel. The other panel is
        // faded to alpha 0 and made INVISIBLE, so it keeps its layout.
        overflowButton.isEnabled = true
        overflowList.awakenScrollBars()
        if (showingOverflow) {
            setExactSize(contentContainer, overflowSize!!.width, overflowSize!!.height)
            mainPanel.alpha = 0f
            mainPanel.visibility = View.INVISIBLE
            overflowList.alpha = 1f
            overflowList.visibility = View.VISIBLE
            overflowButton.setImageDrawable(toOverflowIcon)
            if (isRtl()) {
                // In RTL, position everything relative to the left.
                contentContainer.x = horizontalMargin.toFloat()
                mainPanel.x = 0f
                overflowButton.x = (overflowSize!!.width - overflowButtonSize.width).toFloat()
                overflowList.x = 0f
            } else {
                // In LTR, position everything relative to the right.
                contentContainer.x = (popupWindow.width - overflowSize!!.width - horizontalMargin).toFloat()
                mainPanel.x = -contentContainer.x
                overflowButton.x = 0f
                overflowList.x = 0f
            }
            contentContainer.y = verticalMargin.toFloat()
            mainPanel.y = 0f
            overflowButton.y = 0f
            // The list sits directly under the button.
            overflowList.y = overflowButtonSize.height.toFloat()
        } else {
            setExactSize(contentContainer, mainPanelSize!!.width, mainPanelSize!!.height)
            mainPanel.alpha = 1f
            mainPanel.visibility = View.VISIBLE
            overflowList.alpha = 0f
            overflowList.visibility = View.INVISIBLE
            overflowButton.setImageDrawable(toArrowIcon)
            // Only the main panel is a child here, so only it is positioned.
            if (overflowSize == null) {
                // There is no overflow.
                contentContainer.x = horizontalMargin.toFloat()
                contentContainer.y = verticalMargin.toFloat()
                mainPanel.x = 0f
                mainPanel.y = 0f
            } else {
                if (isRtl()) {
                    // In RTL, position everything relative to the left.
                    contentContainer.x = horizontalMargin.toFloat()
                    mainPanel.x = 0f
                    overflowButton.x = 0f
                    overflowList.x = 0f
                } else {
                    // In LTR, position everything relative to the right.
                    contentContainer.x = (popupWindow.width - mainPanelSize!!.width - horizontalMargin).toFloat()
                    mainPanel.x = 0f
                    overflowButton.x = (mainPanelSize!!.width - overflowButtonSize.width).toFloat()
                    overflowList.x = (mainPanelSize!!.width - overflowSize!!.width).toFloat()
                }
                contentContainer.y = verticalMargin.toFloat()
                mainPanel.y = 0f
                overflowButton.y = 0f
                overflowList.y = overflowButtonSize.height.toFloat()
            }
        }
    }

    /**
     * Stops all animators and view animations without closing the window directly.
     */
    override fun recycle() {
        showAnimator.cancel()
        dismissAnimator.cancel()
        hideAnimator.cancel()
        showAnimation.cancel()
        hideAnimation.cancel()
    }

    /**
     * A null listener is ignored and leaves any earlier listener in place.
     */
    override fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener?) {
        onDismissListener?.let {
            popupWindow.setOnDismissListener(it)
        }
    }

    override fun setPosition(offsetX: Float?, offsetY: Float?) {
        // nothing
    }

    /**
     * Takes effect the next time positionPopup runs.
     */
    override fun reset() {
        extraOffset = 0
    }

    /**
     * List View containing the packed items that didn't fit in the main panel when the menu was
     * created.
     */
    internal class MenuListView constructor(private val popup: FloatingMenuPanel) :
        ListView(popup.activity) {

        /**
         * Swallows every touch while a show or hide view animation is running.
         */
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            if (isAnimating(popup)) {
                return true
            }
            return super.dispatchTouchEvent(ev)
        }

        /**
         * Public so that arrangeViews can call the View method, which is protected.
         */
        public override fun awakenScrollBars(): Boolean {
            return super.awakenScrollBars()
        }

        init {
            // 设置滚动条淡出前的默认延迟
            scrollBarDefaultDelayBeforeFade = 3 * ViewConfiguration.getScrollDefaultDelay()
            // 显示顶部和底部的滚动指示器
            setScrollIndicators(
                View.SCROLL_INDICATOR_BOTTOM or
                        View.SCROLL_INDICATOR_TOP
            )
        }

        /**
         * 高度固定为溢出面板高度减去溢出按钮的高度。
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // overflowSize must be set; the list is only added, and so only measured, when
            // layoutViews sees a non-null overflowSize.
            val height = popup.overflowSize!!.height - popup.overflowButtonSize.height
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
    }

    companion object {
        /**
         * True while either AnimationSet has started and not yet ended.
         */
        internal fun isAnimating(popup: FloatingMenuPanel): Boolean {
            val showAnimation = popup.showAnimation.hasStarted() &&
                    !popup.showAnimation.hasEnded()
            val showAnimationHide = popup.hideAnimation.hasStarted() &&
                    !popup.hideAnimation.hasEnded()
            return showAnimation || showAnimationHide
        }

        /**
         * Alpha goes from 1 to 0 over 100 ms after startDelay; the listener is attached to the
         * set, not to the inner animator.
         */
        private fun createFadeOutAnimator(
            target: ViewGroup,
            startDelay: Int,
            listener: AnimatorListenerAdapter
        ): AnimatorSet {
            val fadeOut: Animator = ObjectAnimator.ofFloat(
                target, View.ALPHA, 1f, 0f
            ).setDuration(100)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(fadeOut)
            animatorSet.startDelay = startDelay.toLong()
            animatorSet.addListener(listener)
            return animatorSet
        }

        /**
         * Sets both the minimum size and the layout params, so measuring with WRAP_CONTENT cannot
         * shrink the view below the given size. Plain params are created when the view has none.
         */
        internal fun setExactSize(viewGroup: ViewGroup, width: Int, height: Int) {
            viewGroup.minimumWidth = width
            viewGroup.minimumHeight = height
            var layoutParams: ViewGroup.LayoutParams? = viewGroup.layoutParams
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(0, 0)
            }
            layoutParams.width = width
            layoutParams.height = height
            viewGroup.layoutParams = layoutParams
        }

        /**
         * Shows the title, or hides the text when it is empty. The icon view is always hidden,
         * whatever the item's icon. Ellipsizing is off, so the full title counts when measuring.
         * The content description falls back to the title when empty.
         */
        internal fun bindMenuItemView(menuItem: MenuItem, parent: View) {
            val text: TextView =
                parent.findViewById(R.id.floating_toolbar_menu_item_text)
            text.ellipsize = null
            if (TextUtils.isEmpty(menuItem.title)) {
                text.visibility = View.GONE
            } else {
                text.visibility = View.VISIBLE
                text.text = menuItem.title
            }
            val icon: ImageView =
                parent.findViewById(R.id.floating_toolbar_menu_item_image)
            val drawable = menuItem.icon
            icon.visibility = View.GONE
            text.setPaddingRelative(0, 0, 0, 0)
            val contentDescription =
                menuItem.contentDescription
            if (TextUtils.isEmpty(contentDescription)) {
                parent.contentDescription = menuItem.title
            } else {
                parent.contentDescription = contentDescription
            }
        }
    }
}
