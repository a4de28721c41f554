/*
 * Tints a menu item's icon to show its selection state: the theme's primary color when selected,
 * otherwise a fixed normal color, then sets the tinted drawable back as the item's icon.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.ThemeUtils
import androidx.core.content.ContextCompat
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R

object MenuItemHelper {

    private const val TAG = "MenuItemHelper"

    /**
     * ThemeUtils is a restricted appcompat API, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    fun updateMenuItemColor(context: Context?, menuItem: MenuItem?, drawable: Drawable?, selected: Boolean?) {
        // Without a context no color can be resolved, and without an item there is nothing to
        // update, so both cases return early.
        if (context == null || menuItem == null) {
            return
        }
        NoteLoggers.common.log(Log.DEBUG, TAG, "updateMenuItemColor $selected")
        // A null selected counts as unselected and gets the normal color.
        if (selected == true) {
            // SRC_ATOP keeps the drawable's shape and alpha while replacing its color; a null
            // drawable skips tinting.
            drawable?.setColorFilter(
                ThemeUtils.getThemeAttrColor(context, R.attr.couiColorPrimary),
                PorterDuff.Mode.SRC_ATOP
            )
        } else {
            drawable?.setColorFilter(ContextCompat.getColor(context, R.color.note_menu_normal_color), PorterDuff.Mode.SRC_ATOP)
        }
        menuItem.icon = drawable
    }
}
