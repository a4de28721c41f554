package com.nearme.note.activity.richedit.coverpaint

import android.view.View

import com.garberex.appcompat.poplist.COUIPopupListWindow

/**
 * Shows the take-photo pop-up window anchored to the given view.
 */
internal class TakePhotoPopupShower(
    private val window: COUIPopupListWindow?,
    private val anchorView: View
) {
    fun run() {
        // Does nothing when no window was supplied.
        window?.show(anchorView)
    }
}
