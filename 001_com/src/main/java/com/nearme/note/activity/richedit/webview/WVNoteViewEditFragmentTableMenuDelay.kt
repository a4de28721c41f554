/*
 * Waits 100 ms, parses the table menu JSON, and shows the menu at the given coordinates scaled by
 * density.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.oplus.notes.webview.data.TableMenuInfo
import kotlinx.coroutines.delay

suspend fun showTableMenuAfterDelay(menuInfo: String, menu: TableOptionMenu, webview: WebView, x: Float, density: Float, y: Float) {
    delay(100)
    val tableMenuInfo = Gson().fromJson(menuInfo, TableMenuInfo::class.java)
    // The scaled value is truncated to whole pixels: y 20.5 at density 3.0 gives 61.
    val menuY = (y * density).toInt()
    val menuX = (x * density).toInt()
    menu.show(webview, menuX, menuY, tableMenuInfo)
}
