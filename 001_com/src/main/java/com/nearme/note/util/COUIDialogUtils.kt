package com.nearme.note.util

import android.content.DialogInterface

/**
 * Clicks on the stacked buttons of a [DialogParams] dialog, reported to its click listener as
 * the region of the button that was pressed.
 */
object COUIDialogUtils {
    @JvmStatic
    fun handleTwoButtonTop(params: DialogParams, dialog: DialogInterface?, which: Int) {
        params.clickListener(ClickType.TOP)
    }

    @JvmStatic
    fun handleThreeButtonTop(params: DialogParams, dialog: DialogInterface?, which: Int) {
        params.clickListener(ClickType.TOP)
    }

    @JvmStatic
    fun handleThreeButtonMiddle(params: DialogParams, dialog: DialogInterface?, which: Int) {
        params.clickListener(ClickType.MIDDLE)
    }
}
