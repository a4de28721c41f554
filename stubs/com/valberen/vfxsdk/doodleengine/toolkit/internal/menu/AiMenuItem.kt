// Stand-in for the doodle engine SDK's AI image menu entry (written from its callers AiMenuListToolbar and
// DeLassoToolbarWrapper).
package com.valberen.vfxsdk.doodleengine.toolkit.internal.menu

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ActionProvider
import android.view.ContextMenu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View

/**
 * A menu entry with an id, a title and a bitmap icon that the host app registered for the lasso
 * AI menu. It has no sub menu and no action view.
 */
class AiMenuItem(
    private val context: Context,
    private val id: Int,
    private var title: CharSequence?,
    val iconBitmap: Bitmap?
) : MenuItem {
    private var titleCondensed: CharSequence? = null
    private var icon: Drawable? = null
    private var intent: Intent? = null
    private var numericShortcut = 0.toChar()
    private var alphabeticShortcut = 0.toChar()
    private var checkable = false
    private var checked = false
    private var visible = true
    private var enabled = true
    private var clickListener: MenuItem.OnMenuItemClickListener? = null

    override fun getItemId(): Int = id
    override fun getGroupId(): Int = 0
    override fun getOrder(): Int = 0
    override fun setTitle(title: CharSequence?): MenuItem = apply { this.title = title }
    override fun setTitle(title: Int): MenuItem = apply { this.title = context.getString(title) }
    override fun getTitle(): CharSequence? = title
    override fun setTitleCondensed(title: CharSequence?): MenuItem = apply { titleCondensed = title }
    override fun getTitleCondensed(): CharSequence? = titleCondensed ?: title
    override fun setIcon(icon: Drawable?): MenuItem = apply { this.icon = icon }
    override fun setIcon(iconRes: Int): MenuItem = apply { icon = context.getDrawable(iconRes) }
    override fun getIcon(): Drawable? = icon ?: iconBitmap?.let { BitmapDrawable(context.resources, it) }
    override fun setIntent(intent: Intent?): MenuItem = apply { this.intent = intent }
    override fun getIntent(): Intent? = intent
    override fun setShortcut(numericChar: Char, alphaChar: Char): MenuItem = apply {
        numericShortcut = numericChar
        alphabeticShortcut = alphaChar
    }
    override fun setNumericShortcut(numericChar: Char): MenuItem = apply { numericShortcut = numericChar }
    override fun getNumericShortcut(): Char = numericShortcut
    override fun setAlphabeticShortcut(alphaChar: Char): MenuItem = apply { alphabeticShortcut = alphaChar }
    override fun getAlphabeticShortcut(): Char = alphabeticShortcut
    override fun setCheckable(checkable: Boolean): MenuItem = apply { this.checkable = checkable }
    override fun isCheckable(): Boolean = checkable
    override fun setChecked(checked: Boolean): MenuItem = apply { this.checked = checked }
    override fun isChecked(): Boolean = checked
    override fun setVisible(visible: Boolean): MenuItem = apply { this.visible = visible }
    override fun isVisible(): Boolean = visible
    override fun setEnabled(enabled: Boolean): MenuItem = apply { this.enabled = enabled }
    override fun isEnabled(): Boolean = enabled
    override fun hasSubMenu(): Boolean = false
    override fun getSubMenu(): SubMenu? = null
    override fun setOnMenuItemClickListener(listener: MenuItem.OnMenuItemClickListener?): MenuItem =
        apply { clickListener = listener }
    override fun getMenuInfo(): ContextMenu.ContextMenuInfo? = null
    /**
     * In this stub, setShowAsAction and the action-view, action-provider and expand-listener
     * setters ignore their arguments, so getActionView and getActionProvider always give null and
     * expanding always gives false; Android's MenuItem contract has an item keep the action view
     * or provider that is set on it.
     */
    override fun setShowAsAction(actionEnum: Int) = Unit
    override fun setShowAsActionFlags(actionEnum: Int): MenuItem = this
    override fun setActionView(view: View?): MenuItem = this
    override fun setActionView(resId: Int): MenuItem = this
    override fun getActionView(): View? = null
    override fun setActionProvider(actionProvider: ActionProvider?): MenuItem = this
    override fun getActionProvider(): ActionProvider? = null
    override fun expandActionView(): Boolean = false
    override fun collapseActionView(): Boolean = false
    override fun isActionViewExpanded(): Boolean = false
    override fun setOnActionExpandListener(listener: MenuItem.OnActionExpandListener?): MenuItem = this
}
