/*
 * Shows the popup list anchored to a view, with its vertical offset negated.
 */
package com.nearme.note.activity.richedit.webview

import android.view.View
import com.garberex.appcompat.poplist.COUIPopupListWindow

fun COUIPopupListWindow.showWithOffset(popupX: Int, popupY: Int, view: View): Unit {
   this.setGlobalOffset(popupX, -popupY);
   this.show(view);
}
