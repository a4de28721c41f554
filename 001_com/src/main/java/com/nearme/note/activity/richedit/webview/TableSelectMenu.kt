/*
 * Waits 100 ms, parses the table menu JSON and shows the option menu at the given coordinates,
 * scaled by density.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.Gson
import com.heytap.tbl.webkit.WebView
import com.oplus.notes.webview.data.TableMenuInfo
import kotlinx.coroutines.delay

suspend fun showTableSelectMenu(menuInfo: String, menu: TableOptionMenu, webview: WebView, x: Float, density: Float, y: Float) {
    delay(100)
    val tableMenuInfo = Gson().fromJson<TableMenuInfo>(menuInfo, TableMenuInfo::class.java)
    // Throws if the JSON parses to null.
    menu.show(webview, (x * density).toInt(), (y * density).toInt(), tableMenuInfo!!)
}
