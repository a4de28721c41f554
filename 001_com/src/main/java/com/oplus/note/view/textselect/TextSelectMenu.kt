/*
 * Builds a floating text-selection menu in a popup window, plus a second popup that picks colours
 * for text colour, background, underline and wavy-line marks. showFloatingMenu adds one TextView
 * per visible item to the menu container, measures it, and places it by the anchor view's window
 * position. It shows or updates mainPopup and stores the result in mainPanelRect. showColorPicker
 * reads that rect to keep the picker inside the panel and to aim its arrow at the tapped entry.
 * scrollAndShow first scrolls the mark bar so the tapped entry is fully in view. findColorItem and
 * the indicator methods find the current colour through colorTypeMap, or through a default type
 * per mark.
 */
package com.oplus.note.view.textselect

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.nearme.note.activity.richedit.webview.TextSelectClickListener
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.RichTextToolPanelViewModel
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The constructor's activity is stored as activity and also builds every view and popup, so all
 * popups share the same window context.
 */
class TextSelectMenu(mContext: FragmentActivity, mParent: View) {
    internal val activity: Activity = mContext
    private val parentView: View = mParent
    var anchorView: View? = null
    internal val mainPopup = TextSelectPopupWindow(mContext, 0)
    var contentLayout: FrameLayout? = null
    internal var menuContainer: ViewGroup? = null
    /**
     * The main menu's bounds in window coordinates, set on each showFloatingMenu; showColorPicker
     * treats its left and top as the origin for the picker's position and clamping.
     */
    @JvmField val mainPanelRect = Rect()
    private val visibleRect = Rect()
    /** The selection's rect in the anchor view, which the menu stands above (below when there is no room). */
    var anchorBounds: Rect? = null
    var animating = false
    var enabled = true
    internal var scrolling = false
    @JvmField internal var toolPanelView: View? = null
    @JvmField var markScrollView: COUIHorizontalScrollView? = null
    internal var iconViewFirst: View? = null
    @JvmField internal var iconViewSecond: View? = null
    @JvmField internal var iconViewThird: View? = null
    internal var firstSubView: View? = null
    /** The mark panel's wavy-line entry, switched off when the underline is chosen (the two exclude each other). */
    internal var selectedColorId: View? = null
    private var closeView: View? = null
    private var moreView: View? = null
    var menuItems: List<TextSelectMenuItem>? = null
    @JvmField var callback: TextSelectCallback? = null
    private var pendingOffsetX = 0
    /** The main popup's height, kept while the mark panel slides in and the popup's width follows it. */
    @JvmField var pendingOffsetY = 0
    private var panelMaxWidth = 0
    private var panelX = 0
    private var panelY = 0
    private var panelWidth = 0
    /** The height at the top of the window the menu keeps clear of (the status bar). */
    var panelHeight = 0
    private var lineColor = 0
    var dismissOnTouch = true
    /** The colour of the menu's entries; 0 keeps the layout's own. */
    var menuTintColor = 0
    internal var popupHidden = false
    var viewModel: RichTextToolPanelViewModel? = null
    var colorTypeMap: HashMap<String, String>? = null
    /** The colour item the mark panel opens its picker on once it has slid in (see [secondaryOffset]). */
    @JvmField var selectedItem: RichTextToolPanelViewModel.TextColorPicker? = null
    internal var alphaAnimation: COUISpringAnimation? = null
    internal var scaleXAnimation: COUISpringAnimation? = null
    internal var scaleYAnimation: COUISpringAnimation? = null
    @JvmField internal var colorPickerPopup: TextSelectMenuPopup? =
        null
    private var showAbove: Boolean = true
    /**
     * Worked out once from the default locale in init, so a locale change later does not reach
     * this instance.
     */
    @JvmField internal val isRtl: Boolean
    /**
     * Pixel sizes are read once in init from dimension resources and reused for padding, gaps and
     * entry height.
     */
    private val dp5Px: Int
    private val dp16Px: Int
    private val dp24Px: Int
    private val dp44Px: Int
    private val dp600Px: Int
    private val dp40Px: Int
    @JvmField internal var unusedCountR = 0
    /** The mark panel's width, which the main popup takes when the panel has slid in. */
    @JvmField var unusedCountS = 0
    /** The main menu's width as last measured by [showFloatingMenu]. */
    @JvmField var lastMeasuredWidth = 0
    /** 1 when a colour picker waits for the mark panel to slide in; [thirdOffset] is its type (1 to 4). */
    @JvmField var secondaryOffset = 0
    @JvmField var thirdOffset = 0
    private var unusedCountT = 0
    private var unusedCountV = 0
    internal val widthSpring: COUISpringForce
    internal val heightSpring: COUISpringForce
    internal val offsetSpring: COUISpringForce

    /**
     * The scroll position scrollAndShow restores in a left-to-right layout when the tapped entry
     * is not visible or is the wavy-line entry.
     */
    @JvmField internal var savedScrollX = 0
    /**
     * Uptime in milliseconds of the latest showFloatingMenu call.
     */
    @JvmField var lastShowTime = 0L

    @JvmField internal val markScrollBar: COUIHorizontalScrollView?
    @JvmField internal val leftFadeView: View?
    @JvmField internal val rightFadeView: View?

    init {
        val mRes = mContext.getResources()
        dp5Px = mRes.getDimensionPixelSize(R.dimen.dp_5)
        dp16Px = mRes.getDimensionPixelSize(R.dimen.dp_16)
        dp24Px = mRes.getDimensionPixelSize(R.dimen.dp_24)
        dp44Px = mRes.getDimensionPixelSize(R.dimen.dp_44)
        dp600Px = mRes.getDimensionPixelSize(R.dimen.dp_600)
        dp40Px = mRes.getDimensionPixelSize(R.dimen.dp_40)

        // The popup's root view; isForceDarkAllowed false stops the system's automatic dark-mode
        // recolouring of it. The elevation falls back to 0 when resources are null.
        contentLayout =
            FrameLayout(mContext).apply {
                translationZ = context.resources?.getDimension(R.dimen.coui_shadow_elevation_default) ?: 0f
                setBackgroundResource(R.drawable.floating_popup_bg_text_select_main)
                isForceDarkAllowed = false
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

        // The popup takes no focus, so input stays with the window below, yet it still gets
        // touches. The background is null, so only contentLayout's drawable is drawn.
        mainPopup.isFocusable = false
        mainPopup.isTouchable = true
        mainPopup.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        mainPopup.setBackgroundDrawable(null)
        mainPopup.contentView = contentLayout
        mainPopup.dismissListener = PopupDismissCallback(this)

        // Inflating with contentLayout as root attaches the layout to it; ll_main is the container
        // that showFloatingMenu refills.
        LayoutInflater.from(mContext).inflate(R.layout.floating_popup_menu_text_select_main, contentLayout)?.let {
            menuContainer = it.findViewById(R.id.ll_main)
        }

        markScrollBar = contentLayout?.findViewById(R.id.hsv_mark_main)
        leftFadeView = contentLayout?.findViewById(R.id.v_left_fade_main)
        rightFadeView = contentLayout?.findViewById(R.id.v_right_fade_main)

        // Ref.BooleanRef is the Kotlin runtime's mutable boolean holder; here only the scroll
        // listener holds it.
        val wasAtEnd = Ref.BooleanRef()

        markScrollBar?.setOnScrollChangeListener(AlphaScrollListener(this, wasAtEnd))

        // Enter and exit animations are prepared once, before any show or hide.
        mainPopup.initEnterAnimations()
        mainPopup.initExitAnimations()

        val locale = Locale.getDefault()
        isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

        widthSpring = COUISpringForce()
        heightSpring = COUISpringForce()
        offsetSpring = COUISpringForce()
    }

    /**
     * Shows the menu over the selection: one entry per menu item that is not hidden, placed above
     * [anchorBounds] in the anchor view, or below it when the space above is under [panelHeight].
     * A tap on an entry goes to [callback] (TextSelectClickListener), and the mark entry opens the mark panel.
     */
    fun showFloatingMenu() {
        // Returns without showing when anchorView, anchorBounds or the inflated views are missing,
        // so callers must set the anchor and its bounds first.
        val anchor = anchorView ?: return
        val bounds = anchorBounds ?: return
        val container = menuContainer ?: return
        val content = contentLayout ?: return
        // The container is cleared on every call, so repeated shows rebuild the entries instead of
        // adding duplicates.
        container.removeAllViews()
        menuItems?.filterNot { it.hidden }?.forEach { item ->
            val entry = TextView(activity).apply {
                text = item.title
                isEnabled = item.enabled
                gravity = Gravity.CENTER
                setPadding(dp16Px, 0, dp16Px, 0)
                if (menuTintColor != 0) setTextColor(menuTintColor)
                setOnClickListener(TextSelectClickListener(this@TextSelectMenu, item, 1))
            }
            // Each entry is dp44Px tall and as wide as its text plus dp16Px padding on each side.
            container.addView(entry, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp44Px))
        }
        // Measuring with UNSPECIFIED on both axes gives the menu its natural size, which becomes
        // the popup's width and height.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        content.measure(unspecified, unspecified)
        val width = content.measuredWidth
        val height = content.measuredHeight
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // Centres the menu on the selection. Example: anchor at window x 100, bounds.centerX() 200
        // and width 300 give 100 + 200 - 150 = 150. Only the left edge is clamped, to 0.
        val x = (location[0] + bounds.centerX() - width / 2).coerceAtLeast(0)
        // Example: anchor at window y 400, bounds.top 120, height 132 and dp5Px 15 give 400 + 120
        // - 132 - 15 = 373. With panelHeight 80 the menu goes above. A value of 50 would instead
        // put it at 400 + bounds.bottom + 15.
        val above = location[1] + bounds.top - height - dp5Px
        val y = if (above >= panelHeight) above else location[1] + bounds.bottom + dp5Px
        // mainPanelRect and pendingOffsetY record this placement for the colour picker and the
        // mark panel.
        mainPanelRect.set(x, y, x + width, y + height)
        lastMeasuredWidth = width
        pendingOffsetY = height
        // While shown the menu counts as taken (enabled false), as hideFloatingMenu expects.
        enabled = false
        popupHidden = false
        // An open popup is moved and resized in place rather than shown a second time.
        if (mainPopup.isShowing) {
            updatePopupSafely(x, y, width, height)
        } else {
            mainPopup.width = width
            mainPopup.height = height
            mainPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        }
        lastShowTime = SystemClock.uptimeMillis()
    }

    /**
     * True only while the menu is shown (enabled false) and not yet hidden by hideFloatingMenu.
     */
    fun canShowPanel(): Boolean = !enabled && !popupHidden

    /**
     * Tints the indicator with the colour of the picker entry now chosen for that type; nothing
     * changes when no entry matches.
     */
    internal fun refreshIndicatorColor(type: Int) {
        findColorItem(type)?.let { setIndicatorColor(type, it.color) }
    }

    /**
     * Looks up the indicator icon for a mark type in toolPanelView; an unknown type or a missing
     * view does nothing. The filter is cleared, then SRC_IN puts the colour on the icon's opaque
     * pixels.
     */
    internal fun setIndicatorColor(type: Int, color: Int) {
        when (type) {
            TYPE_TEXT_COLOR -> toolPanelView?.findViewById<ImageView>(R.id.iv_text_color)
            TYPE_BG_COLOR -> toolPanelView?.findViewById<ImageView>(R.id.iv_text_background)
            TYPE_UNDERLINE -> toolPanelView?.findViewById<ImageView>(R.id.iv_text_underline)
            TYPE_WAVY_LINE -> toolPanelView?.findViewById<ImageView>(R.id.iv_text_wave_line)

            else -> null
        }?.run { clearColorFilter(); setColorFilter(color, PorterDuff.Mode.SRC_IN) }
    }

    /**
     * An x of -1 changes only the size and keeps the position. Any exception from update is logged
     * at debug level and not rethrown.
     */
    fun updatePopupSafely(x: Int, y: Int, width: Int, height: Int) {
        runCatching {
            if (x == -1) {
                mainPopup.update(width, height)
            } else {
                mainPopup.update(x, y, width, height)
            }
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RecreateBundleHelper", "update error" + it.message)
        }
    }

    /**
     * Null when viewModel is null or the type is outside 1 to 4.
     */
    private fun pickerList(type: Int): List<RichTextToolPanelViewModel.TextColorPicker>? = when (type) {
        TYPE_TEXT_COLOR -> viewModel?.textColorPickers
        TYPE_BG_COLOR -> viewModel?.bgColorPickers
        TYPE_UNDERLINE -> viewModel?.underlinePickers
        TYPE_WAVY_LINE -> viewModel?.wavyLinePickers
        else -> null
    }

    /**
     * Gives each mark type its colorTypeMap key and the colour type used when the map lacks that
     * key; any type other than 1 to 3 gets the wavy-line pair.
     */
    private fun colorTypeKey(type: Int): Pair<String, String> = when (type) {
        TYPE_TEXT_COLOR -> "mark_map_key_text_color_color_type" to
                "--orangeColor"

        TYPE_BG_COLOR -> "mark_map_key_text_bg_color_type" to
                "--highlightedYellowColor"

        TYPE_UNDERLINE -> "mark_map_key_under_line_color_type" to
                "--underlineBlueColor"

        else -> "mark_map_key_wave_line_color_type" to
                "--underlineGreenColor"
    }

    /**
     * Example: type 2 with no colorTypeMap entry looks for the background picker whose type equals
     * "--highlightedYellowColor". The result is null when viewModel is null or no picker matches.
     */
    fun findColorItem(type: Int): RichTextToolPanelViewModel.TextColorPicker? {
        val colorPickers = pickerList(type) ?: return null
        val (typeKey, defaultType) = colorTypeKey(type)
        val colorType = colorTypeMap?.get(typeKey) ?: defaultType
        return colorPickers.find { it.type == colorType }
    }

    /**
     * Opens or refreshes the colour popup for one mark type (index 1 to 4) next to the tapped
     * entry view, with colorItem's radio button checked.
     */
    fun showColorPicker(
        view: View?,
        index: Int,
        colorItem: RichTextToolPanelViewModel.TextColorPicker?
    ) {
        // The popup is made once and reused. Its listener maps a chosen colour type back to the
        // picker entry, tints the indicator and reports the change to callback with isRevoke
        // false. The anchor is captured only here, as a weak reference.
        if (colorPickerPopup == null) {
            colorPickerPopup = TextSelectMenuPopup(activity).apply {
                listener = object : TextSelectMenuPopup.ItemClickListener {
                    override fun onMenuItemSelected(type: Int, colorType: String) {
                        val item = pickerList(type)?.find { it.type == colorType }
                        item?.let {
                            setIndicatorColor(type, it.color)
                            callback?.onClickEffectItem(type, it.type, false)
                        }
                    }
                }
                this@TextSelectMenu.anchorView?.let { anchorView = WeakReference(it) }
                selectedIndex = lineColor
            }
        }

        // A null view still lets the popup be created, then stops.
        if (view == null) return
        val colorPopup = colorPickerPopup ?: return

        // When showAbove is true the picker sits above the tapped entry, with pivot at its bottom
        // and no top margin on the radio group; otherwise it sits below.
        val rtl = showAbove
        val rect = mainPanelRect
        val hasSelection = colorItem != null

        // A picker already open is animated with true when colorItem is null, the same call
        // hideFloatingMenu makes.
        if (colorPopup.isShowing) {
            colorPopup.animateShow(!hasSelection)
        }

        // The target is recorded even when colorItem is null and nothing more is done.
        colorPopup.targetView = WeakReference(view)
        if (colorItem == null) return

        // menuItems pairs a colour type with a radio button id; the matching button is checked and
        // its id is stored in colorRes. With no match, nothing is checked.
        val colorIdPairs = colorPopup.menuItems
        val colorType = colorItem.type
        val topMargin = colorPopup.pickerTopMargin
        val context = colorPopup.context
        val pickerView = when (index) {
            // Text colour picker. Each of the three layouts follows the same steps: it sets the
            // group's check listener and top margin, checks the current colour, then places the
            // arrow.
            TYPE_TEXT_COLOR -> LayoutInflater.from(context)
                .inflate(R.layout.floating_popup_menu_text_select_color_pick_text_color, null).apply {
                    findViewById<RadioGroup>(R.id.rg_text_color)?.let { group ->
                        group.setOnCheckedChangeListener(ThemeRadioCheckListener(colorPopup, index))
                        (group.layoutParams as? FrameLayout.LayoutParams)?.topMargin = if (rtl) 0 else topMargin
                    }
                    colorIdPairs.find { it.first == colorType }?.let { pair ->
                        val checkedId = pair.second
                        findViewById<RadioButton>(checkedId)?.let { button ->
                            colorPopup.colorRes = checkedId
                            button.isChecked = true
                        }
                    }
                    colorPopup.updateArrow(this, !rtl)
                }

            // Background colour picker, with its own radio group and check listener.
            TYPE_BG_COLOR -> LayoutInflater.from(context)
                .inflate(R.layout.floating_popup_menu_text_select_color_pick_text_bg, null).apply {
                    findViewById<RadioGroup>(R.id.rg_text_background)?.let { group ->
                        group.setOnCheckedChangeListener(FontRadioCheckListener(colorPopup, index))
                        (group.layoutParams as? FrameLayout.LayoutParams)?.topMargin = if (rtl) 0 else topMargin
                    }
                    colorIdPairs.find { it.first == colorType }?.let { pair ->
                        val checkedId = pair.second
                        findViewById<RadioButton>(checkedId)?.let { button ->
                            colorPopup.colorRes = checkedId
                            button.isChecked = true
                        }
                    }
                    colorPopup.updateArrow(this, !rtl)
                }

            // Underline and wavy line share one layout and one listener, told apart by index.
            TYPE_UNDERLINE, TYPE_WAVY_LINE -> LayoutInflater.from(context)
                .inflate(R.layout.floating_popup_menu_text_select_color_pick_text_line, null).apply {
                    findViewById<RadioGroup>(R.id.rg_text_line)?.let { group ->
                        group.setOnCheckedChangeListener(StyleRadioCheckListener(colorPopup, index))
                        (group.layoutParams as? FrameLayout.LayoutParams)?.topMargin = if (rtl) 0 else topMargin
                    }
                    colorIdPairs.find { it.first == colorType }?.let { pair ->
                        val checkedId = pair.second
                        findViewById<RadioButton>(checkedId)?.let { button ->
                            colorPopup.colorRes = checkedId
                            button.isChecked = true
                        }
                    }
                    colorPopup.updateArrow(this, !rtl)
                    // selectedIndex is passed as the colour value for the round black button's
                    // tint.
                    findViewById<RadioButton>(R.id.v_text_line_round_black)?.backgroundTintList =
                        ColorStateList.valueOf(colorPopup.selectedIndex)
                }

            else -> null
        }

        colorPopup.contentView = pickerView
        colorPopup.contentView?.alpha = 1.0f
        colorPopup.contentView.translationZ =
            context.resources?.getDimension(R.dimen.coui_shadow_elevation_default) ?: 0f
        colorPopup.initEnterAnimations()
        colorPopup.initExitAnimations()

        // The popup's width depends on the type: menuWidth for text colour, menuHeight for
        // background, maxWidth for both line types. Its height is always arrowSize.
        val menuW = colorPopup.menuWidth
        val menuH = colorPopup.menuHeight
        val barW = colorPopup.maxWidth
        val colW = when (index) {
            TYPE_TEXT_COLOR -> menuW
            TYPE_BG_COLOR -> menuH
            TYPE_UNDERLINE, TYPE_WAVY_LINE -> barW
            else -> 0
        }
        val colH = colorPopup.arrowSize
        colorPopup.width = colW
        colorPopup.height = colH

        // Position comes from the tapped entry's visible rect, offset by the main panel's left and
        // top.
        val loc = IntArray(2)
        val anchorRect = Rect()
        view.getGlobalVisibleRect(anchorRect)
        loc[0] = anchorRect.left + rect.left
        loc[1] = anchorRect.top + rect.top

        val popY: Int
        val tip = colorPopup.marginTiny
        // Example above: entry top 300, marginTiny 8 and height 120 give 300 - 8 - 120 = 172.
        // Below, it is top + entry height + 8.
        if (rtl) {
            popY = loc[1] - tip - colH
        } else {
            popY = loc[1] + view.height + tip
        }

        // Centres the picker on the entry. Example: x 500, entry width 60 and colW 400 give 500 +
        // (60 - 400) / 2 = 330. The arrow starts at (colW - padding) / 2 from the end.
        var popX = loc[0] + (view.width - colW) / 2
        val pad = colorPopup.padding
        var arrowOffset = (colW - pad) / 2

        // Keep the picker inside the main panel and move its arrow back over the clicked item
        if (popX < rect.left) {
            // Example: panel left 350 and popX 330 give a shift of 20. The picker moves to 350
            // and, in a left-to-right layout, the arrow's end margin grows by 20 so it still
            // points at the entry.
            val shift = rect.left - popX
            popX += shift
            if (colorPopup.isLayoutRtl) arrowOffset -= shift else arrowOffset += shift
        } else if (popX + colW > rect.right) {
            // The same for the right edge: the picker moves left by its overflow and the arrow
            // margin moves the other way.
            val shift = popX + colW - rect.right
            popX -= shift
            if (!colorPopup.isLayoutRtl) arrowOffset -= shift else arrowOffset += shift
        }

        // The pivot is at the horizontal centre and at the edge nearest the entry, so scale
        // animations grow out of the arrow side.
        colorPopup.contentView.pivotX = colW / 2.0f
        if (rtl) {
            colorPopup.contentView.pivotY = colH.toFloat()
        } else {
            colorPopup.contentView.pivotY = 0f
        }

        (colorPopup.arrowView?.layoutParams as? FrameLayout.LayoutParams)?.marginEnd = arrowOffset

        // Offsets are kept relative to the panel's origin.
        colorPopup.offsetX = (popX - rect.left).toFloat()
        colorPopup.offsetY = (popY - rect.top).toFloat()

        // The popup is shown only while its weak anchor is still alive; showWithAnimation runs
        // either way.
        colorPopup.anchorView?.get()?.let {
            colorPopup.showAtLocation(it, Gravity.NO_GRAVITY, popX, popY)
        }
        colorPopup.showWithAnimation()
    }

    /**
     * Makes sure the tapped mark entry can be seen before the picker opens. Example: an entry 80
     * wide with 50 visible gives a diff of 30, so scrollX grows by 30 (or shrinks in RTL) and the
     * picker opens on a later frame.
     */
    fun scrollAndShow(view: View, index: Int, colorItem: RichTextToolPanelViewModel.TextColorPicker?) {
        val isVisible = view.getGlobalVisibleRect(visibleRect)
        markScrollView?.let { scrollView ->
            if (isVisible && index != TYPE_WAVY_LINE) {
                val diff = view.width - visibleRect.width()
                if (isRtl) {
                    scrollView.scrollX = scrollView.scrollX - diff
                } else {
                    scrollView.scrollX = scrollView.scrollX + diff
                }
                // A diff of 0 or less means the entry is already fully visible, so the picker
                // opens at once with no posting.
                if (diff <= 0) {
                    showColorPicker(view, index, colorItem)
                    return
                }
            } else {
                // For a hidden entry or the wavy-line entry, the bar returns to 0 in RTL or to
                // savedScrollX otherwise.
                if (isRtl) {
                    scrollView.scrollX = 0
                } else {
                    scrollView.scrollX = savedScrollX
                }
            }
            // Posting delays the picker until a later main-thread turn, after the new scroll
            // position applies, so its position reads the scrolled entry.
            markScrollView?.post {
                showColorPicker(view, index, colorItem)
            }
            return
        }
        // With no mark scroll view, the picker opens at once.
        showColorPicker(view, index, colorItem)
    }

    companion object {

        /**
         * Mark types used by the pickers, the indicators and the colour keys alike.
         */
        private const val TYPE_TEXT_COLOR = 1
        private const val TYPE_BG_COLOR = 2
        private const val TYPE_UNDERLINE = 3
        private const val TYPE_WAVY_LINE = 4

        @JvmStatic
        fun animateAlpha(view: View?, alpha: Float) {
            view?.let { ObjectAnimator.ofFloat(it, "alpha", it.alpha, alpha).setDuration(200L).start() }
        }

        /**
         * Closes the colour picker if it is open, then the main popup, but only while canShowPanel
         * holds. popupHidden is set first, so a second call does not animate again.
         */
        internal fun hideFloatingMenu(menu: TextSelectMenu) {
            menu.colorPickerPopup?.takeIf { it.isShowing }?.run {
                animateShow(true)
            }
            if (menu.canShowPanel()) {
                menu.popupHidden = true
                menu.mainPopup.animateShow(true)
            }
        }
    }

    /**
     * onClickEffectItem gets a mark type from 1 to 4 and the chosen colour type; the picker always
     * reports isRevoke false.
     */
    interface TextSelectCallback {
        fun onClickClose()
        fun onClickEffectItem(effectID: Int, colorType: String?, isRevoke: Boolean)
        fun onClickItem(menuItem: TextSelectMenuItem)
    }

}
