/*
 * Builds a popup list window for matched text and a statistics id.
 */
package com.oplus.note.superlink

import android.content.Context
import com.garberex.appcompat.poplist.COUIPopupListWindow

interface PopupWindowFactory {
    fun create(context: Context, data: String, statId: Int): COUIPopupListWindow
}
