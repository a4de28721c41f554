package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import com.nearme.note.main.todo.TodoDismissListener
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.window.layout.WindowMetrics
import androidx.window.layout.WindowMetricsCalculator
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.select.DeLassoMenuMenuItem
import com.valberen.vfxsdk.doodleengine.statics.SelectedContentFirstMenuEvent
import com.valberen.vfxsdk.doodleengine.toolkit.MenuProvider
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.LassoPaletteButton
import com.valberen.vfxsdk.doodleengine.toolkit.internal.menu.AiMenuItem
import com.valberen.vfxsdk.doodleengine.toolkit.internal.menu.AiMenuListToolbar
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitLassoPopupWindow
import com.valberen.vfxsdk.doodleengine.util.ResponsiveUiHelper
import com.valberen.vfxsdk.doodleengine.util.ResponsiveUiHelper as ScreenUtil
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.doodleengine.util.getStatusBarHeight
import com.valberen.vfxsdk.doodleengine.util.isRtl
import com.valberen.vfxsdk.doodleengine.util.visibilityOrGone
import java.util.LinkedList

class DeLassoToolbarWrapper(
    context: Context,
    paintView: PaintView,
    private val menuProvider: MenuProvider,
    private val dismissCallback: () -> Unit
) :
    BaseToolkitWindowWrapper<View>(context, paintView) {

    private var mMarginHorizontal: Int = 0
    private var mMaxShowWidth: Int = 0
    private var mMainPanelFinalWidth: Int = 0
    private var mMainPanelFinalHeight: Int = 0
    private var mRealScreenWidth: Int = 0

    private var mMainPanel: ViewGroup? = null
    private var mScrollViewMain: COUIHorizontalScrollView? = null
    private var mScrollXForEndMain: Int = 0
    private var mLeftFadeMain: View? = null
    private var mRightFadeMain: View? = null

    private var mScreenWidthMedium = 0
    private var mGridMargins = 0
    private var mGridGaps = 0
    private var mStatusBarHeight = 0

    private var isRTL = false

    private var mMenuItems: List<DeLassoMenuMenuItem>? = null
    private var mLassoSelectMenuClickListener: ((View, DeLassoMenuMenuItem) -> Unit)? = null
    private var isTwoPanel = false

    private var colorPickerDialogWrapper: LassoColorPickerWrapper? = null
    
    private var fontsPopupWindow: LassoFontsWrapper = LassoFontsWrapper(context, paintView, dismissCallback)

    private var aiImageAssistantToolbar: AiMenuListToolbar? = null
    
    /**
     * 当前选中的菜单按钮（用于恢复状态）
     */
    private var currentSelectedButton: View? = null

    init {
        mMarginHorizontal = context.resources.getDimensionPixelSize(R.dimen.dp_5)
        mScreenWidthMedium = context.resources.getDimensionPixelSize(R.dimen.dp_600)
        mGridMargins = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        mGridGaps = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        mStatusBarHeight = context.getStatusBarHeight()
        isRTL = isRtl()

        // The color picker wrapper exists only when the paint view has a toolkit. Otherwise every
        // later call on it is skipped.
        this.colorPickerDialogWrapper = paintView.toolkit?.let { LassoColorPickerWrapper(context, it) }
        colorPickerDialogWrapper?.paintView = paintView
    }

    override fun checkShow(): Boolean {
        // The toolbar is not shown while either the lasso color picker or the toolkit color picker
        // dialog is showing.
        return (this.colorPickerDialogWrapper == null || !this.colorPickerDialogWrapper!!.isShow()) &&
                !(paintView?.toolkit?.isColorPickerDialogShowing() ?: false)
    }

    fun clearWithoutAnim() {
        (this.customView as? ViewGroup)?.removeAllViews()
        this.customView = null

        // This path closes the window without its animation. clear() below keeps the animation.
        this.windowProxy?.dismissWithoutAnim()
        this.windowProxy = null
    }

    fun clear() {
        (this.customView as? ViewGroup)?.removeAllViews()
        this.customView = null

        this.windowProxy?.dismiss()
        this.windowProxy = null
    }

    fun dismissOther() {
        // Dismiss color picker stuff
        Log.d("DeLassoToolbarWrapper", "Dismissing colorPickerDialogWrapper")
        // Each secondary popup is closed first, then the saved button state is restored.
        this.colorPickerDialogWrapper?.popupWindowDismiss()
        
        // Dismiss fonts popup
        Log.d("DeLassoToolbarWrapper", "Dismissing fontsPopupWindow")
        this.fontsPopupWindow.popupWindowDismiss()
        
        // Dismiss AI menu
        Log.d("DeLassoToolbarWrapper", "Dismissing aiImageAssistantToolbar")
        aiImageAssistantToolbar?.dismiss()
        
        // Restore the button state that was disabled when menu was shown
        restoreSelectedButtonState()
        
        Log.d("DeLassoToolbarWrapper", "=== dismissOther END ===")
    }

    fun getMenuList(): List<DeLassoMenuMenuItem>? {
        return mMenuItems
    }

    fun setMenuList(list: List<DeLassoMenuMenuItem>) {
        mMenuItems = list
    }

    fun setIsTwoPanel(isTwoPanel: Boolean) {
        this.isTwoPanel = isTwoPanel
    }

    fun setLassoSelectMenuClickListener(listener: (View, DeLassoMenuMenuItem) -> Unit) {
        mLassoSelectMenuClickListener = listener
    }

    override fun onCreateCustomView(paintView: PaintView): View {
        val customView: View =
            LayoutInflater.from(context).inflate(R.layout.floating_popup_menu_text_select_main, null)

        mMainPanel = customView.findViewById(R.id.ll_main)
        mScrollViewMain = customView.findViewById(R.id.hsv_mark_main)

        mLeftFadeMain = customView.findViewById(R.id.v_left_fade_main)
        mRightFadeMain = customView.findViewById(R.id.v_right_fade_main)

        var isScrollIn = false
        mScrollViewMain?.setOnScrollChangeListener { _, scrollX, _, _, _ ->
            if (mScrollXForEndMain <= 0) {
                mScrollViewMain?.setOnScrollChangeListener(null)
                return@setOnScrollChangeListener
            }

            // In RTL the scroll ends are mirrored, so 0 is the left end and the full range is the
            // right end.
            val END_LEFT = if (isRTL) 0 else mScrollXForEndMain
            val END_RIGHT = if (isRTL) mScrollXForEndMain else 0

            if (scrollX == END_RIGHT) {
                fadeAnim(mLeftFadeMain, 0f)
                fadeAnim(mRightFadeMain, 1f)
                isScrollIn = false
            } else if (scrollX == END_LEFT) {
                fadeAnim(mLeftFadeMain, 1f)
                fadeAnim(mRightFadeMain, 0f)
                isScrollIn = false
            } else if (1 <= scrollX && scrollX < mScrollXForEndMain) {
                if (!isScrollIn) {
                    fadeAnim(mLeftFadeMain, 1f)
                    fadeAnim(mRightFadeMain, 1f)
                    isScrollIn = true
                }
            }
        }
        return customView
    }

    override fun onCreateWindowProxy(
        customView: View,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        val deToolkitHandPopupWindow = DeToolkitLassoPopupWindow(context, paintView)
        deToolkitHandPopupWindow.setFocusable(false)
        // Window layout type 1000 is passed through unchanged.
        deToolkitHandPopupWindow.setWindowLayoutType(1000)
        deToolkitHandPopupWindow.setCustomizeContent(customView)
        // Every dismissal of the window, however it is triggered, runs the owner's callback.
        deToolkitHandPopupWindow.setOnDismissListener(TodoDismissListener(this, 2))
        return deToolkitHandPopupWindow
    }

    override fun onShowPopupWindow(proxy: DeToolkitBasePopupWindow, anchor: View, paintView: PaintView) {
        proxy.show(anchor, paintView.selectedRect)
    }

    override fun updateCustomViewBeforeShow(anchor: View, customView: View) {
        // The buttons and the window size are rebuilt from the current menu list each time before
        // showing.
        layoutMenuItems(mMenuItems)
    }

    override fun popupWindowDismiss(): Boolean {
        // This only reports true when a visible window was asked to close.
        if (isShow()) {
            (this.windowProxy as? DeToolkitLassoPopupWindow)?.dismiss()
            return true
        }
        return false
    }

    override fun showPopupWindow(anchor: View) {
        // This skips showing while a color picker is up.
        if (!checkShow()) {
            return
        }

        super.showPopupWindow(anchor)
    }

    private val maxShowWidth: Int
        get() {
            // With an Activity, the width comes from the current window bounds and the responsive
            // grid: 4 columns on small screens, 6 otherwise. The screen-width fallback below only
            // runs without an Activity.
            val activity = context as? Activity?
            activity?.let {
                val wmc = WindowMetricsCalculator.getOrCreate();
                val currentWindowMetrics: WindowMetrics =
                    wmc.computeCurrentWindowMetrics(it)
                val realScreenWidth = currentWindowMetrics.bounds.width()
                val layoutGrid = ResponsiveUIModel(
                    it,
                    realScreenWidth,
                    0
                ).chooseMargin(MarginType.MARGIN_SMALL)
                return if (ResponsiveUiHelper.isSmallScreen(activity)) {
                    layoutGrid.calculateGridWidth(4)
                } else if (ResponsiveUiHelper.isBigScreen(activity)) {
                    layoutGrid.calculateGridWidth(6)
                } else {
                    layoutGrid.calculateGridWidth(6)
                }
            }

            // Below the medium width, the toolbar takes the screen width minus a 16dp margin on
            // each side. Otherwise it uses 6 of the 8 large-screen columns.
            return if (ScreenUtil.getScreenWidth(context) < mScreenWidthMedium) (ScreenUtil.getScreenWidth(
                context
            ) - dp2px(
                context,
                MARGIN_SMALL_SCREEN
            ) * 2)
            else getLargeScreenLassoWidth(ScreenUtil.getScreenWidth(context))
        }

    private fun getLargeScreenLassoWidth(screenWidth: Int): Int {
        // Integer math, so each division truncates. Example: screen 1200, margins 16 each side,
        // gaps 8 (7 gaps): (1200-32-56)=1112, /8=139, *6=834, plus 5 gaps of 8 gives 874, the
        // width of 6 of the 8 columns.
        return (screenWidth - mGridMargins * 2 - mGridGaps * GRID_GAPS_NUMBER) / LARGE_SCREEN_TOTAL_GRILLE * OTHER_SCREEN + mGridGaps * 5
    }

    private fun layoutMainPanelItems(menuItems: List<DeLassoMenuMenuItem>?) {
        if (mMainPanel == null) return

        mMaxShowWidth = maxShowWidth

        val finalAnchor: View? = anchorView
        if (finalAnchor != null) {
            val rect = android.graphics.Rect()
            finalAnchor.getGlobalVisibleRect(rect)
            // The anchor's visible width stands in for the usable screen width here.
            mRealScreenWidth = rect.width()

            // In two-panel mode, the grid is rebuilt from the anchor's visible width instead of
            // the window width. This width decides between 4 and 6 columns.
            if (isTwoPanel) {
                val activity = context as? Activity?
                activity?.let {
                    val layoutGrid = ResponsiveUIModel(
                        it,
                        mRealScreenWidth,
                        0
                    ).chooseMargin(MarginType.MARGIN_SMALL)
                    mMaxShowWidth =
                        if (mRealScreenWidth < mScreenWidthMedium) layoutGrid.calculateGridWidth(4) else layoutGrid.calculateGridWidth(
                            6
                        )
                }
            }
        }

        var lastItemWidth = 0
        // The start value covers the horizontal margin on both sides of the panel.
        var totalWidth: Float = (mMarginHorizontal * 2).toFloat()
        var isFirstItem = true

        val menuItemData: LinkedList<DeLassoMenuMenuItem> =
            LinkedList(menuItems?.filter { !it.isHide } ?: emptyList())

        // Old buttons are removed first, so a re-layout does not duplicate the row.
        mMainPanel?.removeAllViews()

        while (!menuItemData.isEmpty()) {
            val item = menuItemData.peek() ?: break
            val menuItemButton = createMenuItemButton(context, item)
            // Measuring with 0,0 (UNSPECIFIED) gives the button's natural width before it is
            // attached to the panel.
            menuItemButton.measure(0, 0)

            // A single button is never wider than the maximum show width, so one long title cannot
            // push the panel past it.
            val menuItemButtonWidth = menuItemButton.measuredWidth.coerceAtMost(mMaxShowWidth)

            // Once the maximum width is exceeded, the total width stops growing
            if (isFirstItem) {
                if (totalWidth + menuItemButtonWidth > mMaxShowWidth) {
                    // If even a 75% slice of this button overflows, the previous button is cut
                    // back to 75% instead, so the visible width ends on a partly shown item and
                    // hints that the row scrolls.
                    if (totalWidth + menuItemButtonWidth * EXPOSURE_RATIO > mMaxShowWidth) {
                        // Example: max 300, total 290, last 80, next 60. Since 290+45 > 300, the
                        // total becomes 290-80+60 = 270.
                        totalWidth = totalWidth - lastItemWidth + (lastItemWidth * EXPOSURE_RATIO)
                        isFirstItem = false
                    } else {
                        totalWidth += menuItemButtonWidth * EXPOSURE_RATIO
                        isFirstItem = false
                    }
                } else {
                    totalWidth += menuItemButtonWidth.toFloat()
                }
            }
            handleAddMenu(menuItemButton, item, menuItemButtonWidth)
            lastItemWidth = menuItemButtonWidth
            menuItemData.pop()
        }

        mMainPanel?.let {
            it.measure(0, 0)
            mMainPanelFinalHeight = it.measuredHeight
        }
        // The float total is truncated to whole pixels. The same value sets both the width and the
        // maximum width of the window.
        mMainPanelFinalWidth = totalWidth.toInt()

        windowProxy?.setWidth(mMainPanelFinalWidth)
        windowProxy?.popupWindowMaxWidth = mMainPanelFinalWidth
        windowProxy?.setHeight(mMainPanelFinalHeight)
    }

    private fun layoutMenuItems(menuItems: List<DeLassoMenuMenuItem>?) {
        layoutMainPanelItems(menuItems)

        // The scroll range can only be read after the panel has been laid out, so it is posted. If
        // the range is 0 or less, the content fits, no fades are shown, and the scroll listener
        // removes itself on its first call.
        mScrollViewMain?.post {
            mScrollXForEndMain =
                (mScrollViewMain?.getChildAt(0)?.width ?: 0) - (mScrollViewMain?.width ?: 0)
            if (mScrollXForEndMain > 0) {
                fadeAnim(mLeftFadeMain, 0f)
                fadeAnim(mRightFadeMain, 1f)
            }
        }
    }

    private fun handleAddMenu(
        menuItemButton: View,
        menuItem: DeLassoMenuMenuItem,
        menuItemButtonWidth: Int
    ) {
        menuItemButton.setOnClickListener {
            // The statistics cache is written before dispatch, so every tapped id with a mapping
            // is recorded, whichever branch handles it.
            burringContentFirstOperationCache(menuItem.id)
            when (menuItem.id) {
                // Id 104 opens the fonts popup, and id 7 opens the AI menu. All other ids go to
                // the external click listener.
                104 -> {
                    showFontPopup(menuItemButton, menuItem)
                }

                7 -> {
                    Log.d("DeLassoToolbarWrapper", "Showing AI image assistant menu for menuId=13")
                    showAiImageAssistantMenu(menuItemButton, menuItem)
                }

                else -> {
                    Log.d("DeLassoToolbarWrapper", "Invoking default menu click listener for id=${menuItem.id}")
                    mLassoSelectMenuClickListener?.invoke(menuItemButton, menuItem)
                }
            }
        }
        mMainPanel?.addView(menuItemButton)

        val lp = menuItemButton.layoutParams
        // The width is set after addView, because the layout params only exist once the button has
        // a parent. This keeps each button at its capped measured width.
        lp.width = menuItemButtonWidth
        menuItemButton.layoutParams = lp
    }

    private fun createMenuItemButton(context: Context, menuItem: DeLassoMenuMenuItem?): View {
        val menuItemButton: View = LayoutInflater.from(context)
            .inflate(R.layout.floating_popup_menu_button_paint, null, false)

        menuItem?.let { updateMenuItemButton(menuItemButton, it) }

        return menuItemButton
    }

    private fun showFontPopup(anchorView: View, menuItem: DeLassoMenuMenuItem) {
        fontsPopupWindow.setItem(menuItem).setMenuClick(mLassoSelectMenuClickListener)
            .showPopupWindow(anchorView)

        // The lasso toolbar closes once the fonts popup is shown.
        popupWindowDismiss()
    }

    private fun showAiImageAssistantMenu(anchorView: View, menuItem: DeLassoMenuMenuItem) {
        Log.d("DeLassoToolbarWrapper", "=== showAiImageAssistantMenu START ===")
        Log.d("DeLassoToolbarWrapper", "anchorView: $anchorView, menuItem.id: ${menuItem.id}")
        
        val aiMenuItems = buildAiImageAssistantMenuItems()
        Log.d("DeLassoToolbarWrapper", "Built ${aiMenuItems.size} menu items")

        // With no registered AI items, the buttons are not disabled and nothing is shown.
        if (aiMenuItems.isEmpty()) {
            Log.w("DeLassoToolbarWrapper", "No AI menu items available, returning")
            return
        }

        if (aiImageAssistantToolbar == null) {
            Log.d("DeLassoToolbarWrapper", "Creating new AiMenuListToolbar instance")
            // One AI toolbar is created lazily and reused, and its dismiss listener is reset on
            // every show.
            aiImageAssistantToolbar = AiMenuListToolbar(context)
        } else {
            Log.d("DeLassoToolbarWrapper", "Reusing existing AiMenuListToolbar instance")
        }

        // Restore button state when menu is dismissed
        aiImageAssistantToolbar?.setOnDismissListener { onAiMenuDismissed(this) }

        // Disable all main menu buttons (not just the clicked one) while AI menu is showing
        Log.d("DeLassoToolbarWrapper", "Setting all main menu buttons to disabled state")
        // All main buttons are disabled while the AI menu is open. The dismiss listener, a null
        // paint view, or an exception re-enables them.
        setAllMainMenuButtonsEnabled(false)
        
        // Still track which button was clicked (optional, for reference)
        currentSelectedButton = anchorView

        Log.d(
            "DeLassoToolbarWrapper",
            "Showing AiMenuListToolbar with ${aiMenuItems.size} items, " +
                "anchor=$anchorView, rootView=$paintView, mainMenuPopup=$windowProxy"
        )
        
        try {
            paintView?.let { rootView ->
                aiImageAssistantToolbar?.show(aiMenuItems, { onAiMenuItemClick(it) }, anchorView, rootView, windowProxy)
                Log.d("DeLassoToolbarWrapper", "AiMenuListToolbar shown successfully")
            } ?: run {
                Log.e("DeLassoToolbarWrapper", "paintView is null, cannot show menu")
                restoreAllMainMenuButtonsState()
            }
        } catch (e: Exception) {
            Log.e("DeLassoToolbarWrapper", "Error showing AiMenuListToolbar", e)
            restoreAllMainMenuButtonsState()
        }
        
        Log.d("DeLassoToolbarWrapper", "=== showAiImageAssistantMenu END ===")
    }

    /**
     * 构建 AI 图片助手的菜单项数据
     * 从MenuProvider获取注册的菜单数据
     */
    private fun buildAiImageAssistantMenuItems(): List<MenuItem> {
        Log.d("DeLassoToolbarWrapper", "=== buildAiImageAssistantMenuItems START ===")
        val menuItems = mutableListOf<MenuItem>()
        
        try {
            // Any exception while building is logged and yields the items built so far, possibly
            // none.
            val aiMenuList = menuProvider.aiMenuList
            
            if (aiMenuList.isNotEmpty()) {
                Log.d("DeLassoToolbarWrapper", "Building menu from registered AI menu items: ${aiMenuList.size} items")
                aiMenuList.forEach { itemData ->
                    Log.d("DeLassoToolbarWrapper", "Adding AI menu item: id=${itemData.menuId}, name=${itemData.menuName}, hasIcon=${itemData.menuIcon != null}")
                    menuItems.add(
                        AiMenuItem(
                            context,
                            itemData.menuId,
                            itemData.menuName,
                            itemData.menuIcon
                        )
                    )
                }
            }
            
            Log.d("DeLassoToolbarWrapper", "Successfully built ${menuItems.size} menu items")
        } catch (e: Exception) {
            Log.e("DeLassoToolbarWrapper", "Error building menu items", e)
        }
        
        Log.d("DeLassoToolbarWrapper", "=== buildAiImageAssistantMenuItems END ===")
        return menuItems
    }

    /**
     * 处理 AI 菜单项的点击事件
     * 通过AiMenuCallback向宿主应用回调，
     * 传递图片数据和选区信息供宿主应用处理
     */
    /** An AI menu item was clicked: its action runs, then the AI menu and the main menu close. */
    internal fun onAiMenuItemClick(menuItem: MenuItem): Boolean {
        Log.d("DeLassoToolbarWrapper", "AI menu item clicked: id=${menuItem.itemId}, title=${menuItem.title}")
        handleAiMenuItemClick(menuItem)

        // Dismiss AI menu and main menu
        aiImageAssistantToolbar?.dismiss()
        popupWindowDismiss()
        Log.d("DeLassoToolbarWrapper", "AiMenuListToolbar and main menu dismissed")
        // Returning true marks the click as consumed.
        return true
    }

    private fun handleAiMenuItemClick(menuItem: MenuItem) {
        Log.d("DeLassoToolbarWrapper", "MenuItem: id=${menuItem.itemId}, title=${menuItem.title}")
        
        try {
            val aiMenuItems = menuProvider.aiMenuList
            // AI items are matched to the provider's data by menu id. If none match, no callback
            // is made.
            val selectedMenuItem = aiMenuItems.find { it.menuId == menuItem.itemId }
            
            if (selectedMenuItem != null) {
                Log.d("DeLassoToolbarWrapper", "Found AiMenuItemData: menuId=${selectedMenuItem.menuId}, menuName=${selectedMenuItem.menuName}")
                
                // 从menuProvider中获取main菜单项（menuId=7）
                val extraMenuList = menuProvider.extraMenuList
                Log.d("DeLassoToolbarWrapper", "Searching in extraMenuList, size=${extraMenuList.size}")
                
                // 打印extraMenuList中所有项，用于调试
                extraMenuList.forEachIndexed { index, item ->
                    Log.d("DeLassoToolbarWrapper", "extraMenuList[$index]: menuId=${item.menuId}, menuName=${item.menuName}, imagePath='${item.imagePath}'")
                }
                
                // 从main菜单项（menuId=7）获取imagePath
                val mainMenuItem = extraMenuList.find { it.menuId == 7 }
                if (mainMenuItem != null) {
                    val imagePath = mainMenuItem.imagePath
                    Log.d("DeLassoToolbarWrapper", "Found main MenuItemData: menuId=${mainMenuItem.menuId}, imagePath='$imagePath'")
                    
                    // 直接设置到AiMenuItemData中
                    selectedMenuItem.imagePath = imagePath
                    Log.d("DeLassoToolbarWrapper", "✅ Set imagePath to AiMenuItemData: '$imagePath'")
                    Log.d("DeLassoToolbarWrapper", "Verify AiMenuItemData.getImagePath(): '${selectedMenuItem.imagePath}'")
                    
                    // 保存选中区域信息（用于日志记录）
                    val selectedRect = mainMenuItem.selectRectF
                    if (selectedRect != null) {
                        Log.d("DeLassoToolbarWrapper", "Selected rect: $selectedRect")
                    } else {
                        Log.w("DeLassoToolbarWrapper", "⚠️ selectedRect is null")
                    }
                } else {
                    Log.d("DeLassoToolbarWrapper", "Available menuIds in extraMenuList: ${extraMenuList.map { it.menuId }}")
                    // 如果找不到main菜单项，尝试从PaintView获取选中区域
                    Log.d("DeLassoToolbarWrapper", "Fallback: get selected rect from PaintView: ${paintView?.selectedRect}")
                }
                
                Log.d("DeLassoToolbarWrapper", "AiMenuItemData: menuId=${selectedMenuItem.menuId}, menuName=${selectedMenuItem.menuName}")
                Log.d("DeLassoToolbarWrapper", "AiMenuItemData.imagePath='${selectedMenuItem.imagePath}'")
                
                // 获取选中区域用于回调
                val selectedRect = mainMenuItem?.selectRectF ?: paintView?.selectedRect
                Log.d("DeLassoToolbarWrapper", "selectedRect=$selectedRect")
                
                Log.d("DeLassoToolbarWrapper", "Calling menuProvider.getAiMenuCallback()?.onAiMenuItemClick()")
                menuProvider.aiMenuCallback?.onAiMenuItemClick(
                    selectedMenuItem,
                    selectedRect
                )
                Log.d("DeLassoToolbarWrapper", "AiMenuCallback invoked successfully")
            } else {
                Log.w("DeLassoToolbarWrapper", "AiMenuItemData not found for menuId=${menuItem.itemId}")
                return
            }
        } catch (e: Exception) {
            Log.e("DeLassoToolbarWrapper", "Error handling AI menu item click", e)
        }
        
        Log.d("DeLassoToolbarWrapper", "=== handleAiMenuItemClick END ===")
    }

    private fun updateMenuItemButton(menuItemButton: View, menuItem: DeLassoMenuMenuItem) {
        val lassoPaletteButton =
            menuItemButton.findViewById<LassoPaletteButton>(R.id.btn_color_container)
        val colorMenu = menuItemButton.findViewById<LinearLayout>(R.id.ll_color_menu)
        val itemMenu = menuItemButton.findViewById<LinearLayout>(R.id.ll_menu)
        // Id 100 is the color entry. It shows the palette layout instead of the icon and text
        // layout, and it has its own click handler.
        if (menuItem.id == 100) {
            colorMenu?.visibility = View.VISIBLE
            itemMenu?.visibility = View.GONE

            val itemText: TextView =
                menuItemButton.findViewById<TextView>(R.id.floating_toolbar_menu_color_item_text)
            itemText.visibilityOrGone(!menuItem.title.isNullOrEmpty())
            itemText.text = menuItem.title ?: ""

            lassoPaletteButton?.updateCustomBtnColor(ToolkitModel.selectColor)
            paintView?.toolkit?.let {
                it.setupLassoPaletteButton(lassoPaletteButton)
            }

            // Opening the color picker caches operation type 7, the same value the id map gives
            // 100, then closes the lasso toolbar.
            colorMenu?.setOnClickListener {
                colorPickerDialogWrapper?.showPopupWindow(it)
                colorPickerDialogWrapper?.dismissListener = dismissCallback

                SelectedContentFirstMenuEvent.onCacheKeyValue(
                    "operation_type",
                    "7"
                )
                // 弹出后关闭oval选中悬浮窗
                popupWindowDismiss()
            }
        } else {
            colorMenu?.visibility = View.GONE
            itemMenu?.visibility = View.VISIBLE

            val itemText: TextView =
                menuItemButton.findViewById<TextView>(R.id.floating_toolbar_menu_item_text)
            itemText.visibilityOrGone(!menuItem.title.isNullOrEmpty())
            itemText.text = menuItem.title ?: ""

            val itemImage: ImageView =
                menuItemButton.findViewById<ImageView>(R.id.floating_toolbar_menu_item_image)
            // A positive icon resource wins over the bitmap. Otherwise the bitmap is used, even if
            // null.
            if (menuItem.iconRes != null && menuItem.iconRes > 0 && menuItem.id != 100) {
                itemImage.setImageDrawable(menuItem.iconRes.let { ContextCompat.getDrawable(context, it) })
            } else {
                itemImage.setImageBitmap(menuItem.bitmap)
            }
        }

        val divider: View = menuItemButton.findViewById<View>(R.id.line)
        divider.visibilityOrGone(menuItem.isShowLine)
    }

    private fun setMenuItemButtonSelected(menuItemButton: View, selected: Boolean) {
        Log.d("DeLassoToolbarWrapper", "setMenuItemButtonSelected: selected=$selected, button=$menuItemButton")
        // A half-transparent, disabled button marks the one whose submenu is open.
        menuItemButton.alpha = if (selected) 0.5f else 1.0f
        // Also set enabled state to prevent interactions
        menuItemButton.isEnabled = !selected
        Log.d("DeLassoToolbarWrapper", "Button alpha=${menuItemButton.alpha}, enabled=${menuItemButton.isEnabled}")
    }

    private fun restoreSelectedButtonState() {
        currentSelectedButton?.let { button ->
            Log.d("DeLassoToolbarWrapper", "Restoring button state: $button")
            setMenuItemButtonSelected(button, false)
            // The reference is cleared, so a second restore does nothing.
            currentSelectedButton = null
        } ?: Log.d("DeLassoToolbarWrapper", "No selected button to restore")
    }
    
    /**
     * 设置所有主菜单按钮的启用/禁用状态
     * 当 AI 菜单显示时，禁用所有主菜单按钮避免用户交互
     */
    private fun setAllMainMenuButtonsEnabled(enabled: Boolean) {
        Log.d("DeLassoToolbarWrapper", "setAllMainMenuButtonsEnabled: enabled=$enabled")
        
        val mainPanel = mMainPanel
        if (mainPanel == null) {
            Log.w("DeLassoToolbarWrapper", "mMainPanel is null, cannot set buttons state")
            return
        }
        
        val count = mainPanel.childCount
        Log.d("DeLassoToolbarWrapper", "Main panel has $count children")
        
        // Every child of the panel is affected, including buttons that are scrolled out of view.
        for (i in 0 until count) {
            val child = mainPanel.getChildAt(i)
            child.alpha = if (enabled) 1.0f else 0.5f
            child.isEnabled = enabled
            Log.d("DeLassoToolbarWrapper", "Child[$i]: alpha=${child.alpha}, enabled=${child.isEnabled}")
        }
        
        Log.d("DeLassoToolbarWrapper", "All main menu buttons state updated: enabled=$enabled")
    }
    
    /**
     * 恢复所有主菜单按钮状态
     */
    private fun restoreAllMainMenuButtonsState() {
        Log.d("DeLassoToolbarWrapper", "Restoring all main menu buttons state")
        setAllMainMenuButtonsEnabled(true)
        currentSelectedButton = null
        Log.d("DeLassoToolbarWrapper", "All main menu buttons state restored")
    }

    private fun fadeAnim(fadeView: View?, alpha: Float) {
        fadeView?.let {
            ObjectAnimator.ofFloat(it, "alpha", it.alpha, alpha).setDuration(FADE_AND_SHOW_TIME)
                .start()
        }
    }

    companion object {
        /** The lasso tool bar window's dismiss listener (TodoDismissListener): the owner's callback runs. */
        @JvmStatic
        fun onWindowDismissed(wrapper: DeLassoToolbarWrapper) {
            wrapper.dismissCallback()
        }

        /** The AI menu's dismiss listener (DismissDispatcher 1): the main menu buttons come back. */
        @JvmStatic
        fun onAiMenuDismissed(wrapper: DeLassoToolbarWrapper) {
            Log.d("DeLassoToolbarWrapper", "AI menu dismissed, restoring all main menu buttons state")
            wrapper.restoreAllMainMenuButtonsState()
        }

        const val FADE_AND_SHOW_TIME: Long = 200
        const val MARGIN_SMALL_SCREEN =
            16f // Screen width < 600dp If the distance between menu and screen or parent view is small
        const val SMALL_SCREEN = 4 // at small size screen,the grid width is 4
        const val OTHER_SCREEN = 6 // at other screen,the grid width is 6
        const val EXPOSURE_RATIO =
            0.75f // Menu item exposure width when the maximum display width is exceeded
        const val LARGE_SCREEN_TOTAL_GRILLE = 8 // at leave or extra large screen,the total grille
        const val GRID_GAPS_NUMBER = 7 // the number of gap between the grid on the large screen
        private const val TAG = "DeLassoToolbarWrapper"
    }

    /**
     * for statics
     * @param integer Int?
     */
    private fun burringContentFirstOperationCache(integer: Int?) {
        // This maps menu ids to statistics operation codes. Ids not in the map write nothing to
        // the cache.
        val spValue: String? = when (integer) {
            100 -> "7"
            101 -> "4"
            102 -> "5"
            103 -> "8"
            104 -> "9"
            105 -> "15"
            106 -> "6"
            107 -> "10"
            108 -> "11"
            109 -> "16"
            2 -> "13"
            3 -> "12"
            4 -> "17"
            6 -> "18"
            5 -> "19"
            7 -> "20"
            1 -> "14"
            else -> null
        }
        if (spValue == null) {
            return
        } else {
            SelectedContentFirstMenuEvent.onCacheKeyValue(
                "operation_type",
                spValue
            )
        }
    }
}
