/*
 * A minimal MenuItem that keeps only an id, a group and a title. Every other setter ignores its
 * argument and returns the item, and the matching getters report fixed values. FloatingMenuPopup
 * reads title, groupId and itemId from the MenuItems it is given to build its list, and it takes
 * the click listener as a separate argument.
 */
package com.oplus.note.view.floatingmenu

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.ActionProvider
import android.view.ContextMenu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import com.nearme.note.MyApplication

class FloatingMenuItem constructor() : MenuItem{

    private var itemId = 0
    private var groupId = 0
    private var title: CharSequence = ""
    /**
     * Sets the id and title; the group stays 0 until menuType is assigned.
     */
    constructor(id: Int, title: CharSequence) : this(){
        this.itemId = id
        this.title = title
    }

    /** The group the item is listed in; the popup splits its list by group. */
    var menuType: Int
        get() = groupId
        set(value) {
            groupId = value
        }


    override fun getItemId(): Int {
        return itemId
    }

    override fun getGroupId(): Int {
        return groupId
    }

    override fun getOrder(): Int {
        return 0
    }

    /**
     * A null title is stored as an empty string, so getTitle never returns null.
     */
    override fun setTitle(title: CharSequence?): MenuItem {
        this.title = title ?: ""
        return this
    }

    /**
     * The resource id is resolved immediately through the application context, so the stored text
     * stays fixed afterwards.
     */
    override fun setTitle(title: Int): MenuItem {
        this.title = MyApplication.getMyApplication().getString(title)
        return this
    }

    override fun getTitle(): CharSequence {
        return title
    }

    /**
     * The condensed title is discarded; getTitleCondensed always returns an empty string.
     */
    override fun setTitleCondensed(title: CharSequence?): MenuItem {
        return this
    }

    override fun getTitleCondensed(): CharSequence {
        return ""
    }

    /**
     * Icons set here are dropped and getIcon always returns null; the popup picks icons by item id
     * instead.
     */
    override fun setIcon(icon: Drawable?): MenuItem {
        return this
    }

    override fun setIcon(iconRes: Int): MenuItem {
        return this
    }

    override fun getIcon(): Drawable? {
        return null
    }

    override fun setIntent(intent: Intent?): MenuItem {
        return this
    }

    override fun getIntent(): Intent? {
        return null
    }

    override fun setShortcut(numericChar: Char, alphaChar: Char): MenuItem {
        return this
    }

    override fun setNumericShortcut(numericChar: Char): MenuItem {
        return this
    }

    /**
     * Both shortcut getters return the character '0' regardless of what was set.
     */
    override fun getNumericShortcut(): Char {
        return '0'
    }

    override fun setAlphabeticShortcut(alphaChar: Char): MenuItem {
        return this
    }

    override fun getAlphabeticShortcut(): Char {
        return '0'
    }

    override fun setCheckable(checkable: Boolean): MenuItem {
        return this
    }

    /**
     * Reports checkable yet never checked; both values are fixed regardless of the setters.
     */
    override fun isCheckable(): Boolean {
        return true
    }

    override fun setChecked(checked: Boolean): MenuItem {
        return this
    }

    override fun isChecked(): Boolean {
        return false
    }

    /**
     * Visibility and enabled state cannot be changed: both getters always return true.
     */
    override fun setVisible(visible: Boolean): MenuItem {
        return this
    }

    override fun isVisible(): Boolean {
        return true
    }

    override fun setEnabled(enabled: Boolean): MenuItem {
        return this
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun hasSubMenu(): Boolean {
        return false
    }

    override fun getSubMenu(): SubMenu? {
        return null
    }

    /**
     * The listener is not stored, so a click listener set here is never invoked by this item.
     */
    override fun setOnMenuItemClickListener(menuItemClickListener: MenuItem.OnMenuItemClickListener?): MenuItem {
        return this
    }

    override fun getMenuInfo(): ContextMenu.ContextMenuInfo? {
        return null
    }

    /**
     * Show-as-action settings and action views are ignored, and expand and collapse report false.
     */
    override fun setShowAsAction(actionEnum: Int) {
    }

    override fun setShowAsActionFlags(actionEnum: Int): MenuItem {
        return this
    }

    override fun setActionView(view: View?): MenuItem {
        return this
    }

    override fun setActionView(resId: Int): MenuItem {
        return this
    }

    override fun getActionView(): View? {
        return null
    }

    override fun setActionProvider(actionProvider: ActionProvider?): MenuItem {
        return this
    }

    override fun getActionProvider(): ActionProvider? {
        return null
    }

    override fun expandActionView(): Boolean {
        return false
    }

    override fun collapseActionView(): Boolean {
        return false
    }

    override fun isActionViewExpanded(): Boolean {
        return false
    }

    override fun setOnActionExpandListener(listener: MenuItem.OnActionExpandListener?): MenuItem {
        return this
    }
}
