package com.nearme.note.remind.bottomsheetdialog

/**
 * The save and cancel menu items of a reminder panel; each answers whether the panel may close.
 */
interface MenuItemListener {
    fun saveMenuItemClicked(): Boolean

    fun cancelMenuItemClicked(): Boolean
}
