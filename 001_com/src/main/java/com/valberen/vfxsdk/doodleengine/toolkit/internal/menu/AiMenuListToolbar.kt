/*
 * Turns a list of MenuItems into a COUIPopupListWindow list and shows it. When a main menu popup
 * is showing, the list is anchored at that menu's top-left corner. To do this it adds a
 * transparent 1x1 view, tagged "ai_menu_anchor", to the given root view and positions it by
 * margins. It then posts the popup show so the anchor is laid out first. The root view is
 * remembered so that removeAnchorView can later find and remove the anchor. Every show path falls
 * back to showing against the root view when anchoring fails.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.menu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow

/**
 * AI 菜单列表工具栏
 * 使用 COUIPopupListWindow 实现 AI 菜单
 */
class AiMenuListToolbar(private val context: Context) {

    companion object {
        /**
         * This tag value is also written as a literal where the anchor view is tagged and looked
         * up, so all three must stay equal.
         */
        private const val ANCHOR_VIEW_TAG = "ai_menu_anchor"
        private const val TAG = "paint AiMenuListToolbar"
    }

    /**
     * A single popup instance is reused across calls; each show replaces its item list and item
     * click listener.
     */
    private val popupWindow: COUIPopupListWindow = COUIPopupListWindow(context)
    private var mainMenuPopup: DeToolkitBasePopupWindow? = null
    /**
     * Set only on the main-menu path, so after a default show it still holds the root from an
     * earlier anchored show.
     */
    private var rootView: View? = null

    init {
        // A touch outside the popup dismisses it.
        popupWindow.setDismissTouchOutside(true)
        Log.d("paint AiMenuListToolbar", "AiMenuListToolbar initialized")
    }

    /**
     * Copies the title, group id and item id. An icon is attached only for an AiMenuItem whose
     * iconBitmap is non-null, and setForceTint(0) is applied only together with that icon.
     */
    private fun transform(menuItem: MenuItem): PopupListItem {
        val builder = PopupListItem.Builder().apply {
            setTitle(menuItem.title.toString())
            setGroupId(menuItem.groupId)
            setId(menuItem.itemId)
        }
        
        // 从 AiMenuItem 获取 Bitmap 图标
        if (menuItem is AiMenuItem) {
            var iconBitmap: Bitmap? = menuItem.iconBitmap
            if (iconBitmap != null) {
                // 将 Bitmap 转换为 Drawable
                val drawable = BitmapDrawable(context.resources, iconBitmap)
                builder.setIcon(drawable)
                builder.setForceTint(0)
                Log.d("paint AiMenuListToolbar", "Transformed with icon: id=${menuItem.itemId}, title=${menuItem.title}")
            }
        }
        
        val item = builder.build()
        Log.d("paint AiMenuListToolbar", "Transformed: id=${item.id}, title=${item.title}, groupId=${item.groupId}, hasIcon=${item.icon != null}")
        return item
    }

    /**
     * Only this method removes the anchor. Dismissals caused by outside touches or item clicks
     * leave the anchor attached until the next anchored show clears it first.
     */
    fun dismiss() {
        Log.d("paint AiMenuListToolbar", "dismiss() called")
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            Log.d("paint AiMenuListToolbar", "PopupWindow dismissed")
            removeAnchorView()
        } else {
            Log.d("paint AiMenuListToolbar", "PopupWindow is not showing, skip dismiss")
        }
    }

    fun isShowing(): Boolean {
        val showing = popupWindow.isShowing
        Log.d("paint AiMenuListToolbar", "isShowing=$showing")
        return showing
    }

    /**
     * 移除之前添加的1像素锚点 View
     */
    private fun removeAnchorView() {
        // findViewWithTag searches the whole subtree of the remembered root. The anchor was added
        // as a direct child, so removeView can detach it. Errors are logged and swallowed.
        try {
            rootView?.let { root ->
                if (root is ViewGroup) {
                    val anchorTag = "ai_menu_anchor"
                    val anchorView = root.findViewWithTag<View>(anchorTag)
                    if (anchorView != null) {
                        root.removeView(anchorView)
                        Log.d("paint AiMenuListToolbar", "Removed 1px anchor view from rootView")
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("paint AiMenuListToolbar", "Error removing anchor view", e)
        }
    }

    /**
     * 以锚点 View 显示 PopupWindow，失败时移除锚点并以 rootView 显示
     */
    private fun showPopupWithAnchor(toolbar: AiMenuListToolbar, anchorView: View, rootView: View) {
        // If showing against the anchor throws, the anchor is removed and the popup is shown
        // against the root instead, so the menu still appears.
        try {
            toolbar.popupWindow.show(anchorView)
            Log.d("paint AiMenuListToolbar", "AI menu shown with 1px anchor view")
        } catch (e: Exception) {
            Log.e("paint AiMenuListToolbar", "Error showing popup with anchor view", e)
            toolbar.removeAnchorView()
            toolbar.popupWindow.show(rootView)
        }
    }

    /**
     * 在 rootView 中添加1像素锚点 View，位置在主菜单 container 的左上方
     */
    private fun showAtMainMenuTopLeft(rootView: View, mainMenuPopup: DeToolkitBasePopupWindow) {
        // Any leftover anchor from an earlier show is cleared first, so at most one tagged anchor
        // exists under the root.
        try {
            // 先移除之前可能存在的锚点 View
            removeAnchorView()
            
            if (rootView is ViewGroup) {
                // 获取主菜单 container 的屏幕位置（左上角）
                val containerLocation = IntArray(2)
                mainMenuPopup.container.getLocationOnScreen(containerLocation)
                val containerLeft = containerLocation[0]
                val containerTop = containerLocation[1]
                
                // 获取 rootView 的屏幕位置
                val rootViewLocation = IntArray(2)
                rootView.getLocationOnScreen(rootViewLocation)
                val rootViewLeft = rootViewLocation[0]
                val rootViewTop = rootViewLocation[1]
                
                // 计算相对于 rootView 的位置（左上角）
                val relativeLeft = containerLeft - rootViewLeft
                // The screen-space difference gives the offset inside the root. For example, a
                // container at (300, 800) with the root at (0, 96) yields margins of (300, 704).
                val relativeTop = containerTop - rootViewTop
                
                Log.d("paint AiMenuListToolbar", "Main menu container screen location: ($containerLeft, $containerTop)")
                Log.d("paint AiMenuListToolbar", "RootView screen location: ($rootViewLeft, $rootViewTop)")
                Log.d("paint AiMenuListToolbar", "Anchor relative position: ($relativeLeft, $relativeTop)")
                
                // 创建1像素大小的锚点 View
                val anchorView = View(context).apply {
                    // These margins place the anchor only if rootView's layout honors
                    // MarginLayoutParams.
                    val layoutParams = ViewGroup.MarginLayoutParams(1, 1).apply {
                        leftMargin = relativeLeft
                        topMargin = relativeTop
                    }
                    setLayoutParams(layoutParams)
                    setBackgroundColor(0) // 透明
                    setTag("ai_menu_anchor") // 设置标签，便于后续查找和移除
                }
                
                // 添加到 rootView
                rootView.addView(anchorView)
                Log.d("paint AiMenuListToolbar", "Added 1px anchor view to rootView at position ($relativeLeft, $relativeTop)")
                
                // 通过 post 在锚点 View 添加后再显示 PopupWindow
                anchorView.post { showPopupWithAnchor(this, anchorView, rootView) }
                
            } else {
                // rootView 不是 ViewGroup，使用默认显示方式
                Log.e("paint AiMenuListToolbar", "rootView is not a ViewGroup, cannot add anchor view, fallback to default")
                popupWindow.show(rootView)
            }
        } catch (e: Exception) {
            // Any failure while building the anchor falls back to a plain show against the root,
            // after removing a partly added anchor.
            Log.e("paint AiMenuListToolbar", "Error showing at main menu top left, fallback to default", e)
            removeAnchorView()
            popupWindow.show(rootView)
        }
    }

    /**
     * A null listener is ignored, so passing null cannot clear a listener that was set earlier.
     */
    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        listener?.let {
            popupWindow.setOnDismissListener(it)
            Log.d("paint AiMenuListToolbar", "OnDismissListener set")
        }
    }

    fun show(
        menuItems: List<MenuItem>,
        menuItemClickListener: MenuItem.OnMenuItemClickListener,
        anchorView: View,
        rootView: View,
        mainMenuPopup: DeToolkitBasePopupWindow? = null
    ) {
        Log.d("paint AiMenuListToolbar", "=== AiMenuListToolbar.show START ===")
        Log.d("paint AiMenuListToolbar", "menuItems size=${menuItems.size}, anchorView=$anchorView, rootView=$rootView, mainMenuPopup=$mainMenuPopup")
        
        // Returns before touching the popup, so the previous item list and click listener remain
        // in place.
        if (menuItems.isEmpty()) {
            Log.w("paint AiMenuListToolbar", "menuItems is empty, cannot show menu")
            return
        }
        
        // All exceptions are caught and logged, so the caller is not told when the menu fails to
        // appear.
        try {
            // 转换为 PopupListItem
            val popupListItems = menuItems.mapIndexed { index, menuItem ->
                Log.d("paint AiMenuListToolbar", "Transforming item[$index]: id=${menuItem.itemId}, title=${menuItem.title}")
                transform(menuItem)
            }
            
            // 设置列表项
            popupWindow.setItemList(popupListItems)
            Log.d("paint AiMenuListToolbar", "PopupWindow itemList set, size=${popupListItems.size}")
            
            // 设置点击监听
            popupWindow.setOnItemClickListener { _, _, position, _ ->
                Log.d("paint AiMenuListToolbar", "Item clicked at position=$position")
                // The click position indexes menuItems directly, because mapIndexed built the
                // popup list in the same order. getOrNull guards against out-of-range positions.
                val menuItem = menuItems.getOrNull(position)
                if (menuItem != null) {
                    Log.d("paint AiMenuListToolbar", "Clicked item: id=${menuItem.itemId}, title=${menuItem.title}")
                    // The popup is dismissed before the callback runs, so the handler sees it
                    // already closed.
                    popupWindow.dismiss()
                    Log.d("paint AiMenuListToolbar", "PopupWindow dismissed")
                    val handled = menuItemClickListener.onMenuItemClick(menuItem)
                    Log.d("paint AiMenuListToolbar", "MenuItemClickListener handled=$handled")
                } else {
                    Log.w("paint AiMenuListToolbar", "MenuItem at position=$position is null")
                }
            }
            
            // The anchored placement is used only when a main menu is given and is currently
            // showing; otherwise the popup is shown against the root view.
            if (mainMenuPopup != null && mainMenuPopup.isShowing) {
                // 有主菜单，显示在主菜单左上方
                this.mainMenuPopup = mainMenuPopup
                this.rootView = rootView
                showAtMainMenuTopLeft(rootView, mainMenuPopup)
            } else {
                // 没有主菜单，使用默认显示
                Log.d("paint AiMenuListToolbar", "Showing popup window with default method")
                popupWindow.show(rootView)
            }
            
            Log.d("paint AiMenuListToolbar", "PopupWindow.show() called")
        } catch (e: Exception) {
            Log.e("paint AiMenuListToolbar", "Error showing AiMenuListToolbar", e)
        }
        Log.d("paint AiMenuListToolbar", "=== AiMenuListToolbar.show END ===")
    }
}
