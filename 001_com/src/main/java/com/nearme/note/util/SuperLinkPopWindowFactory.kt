package com.nearme.note.util

import android.content.Context
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.note.superlink.LinkType
import com.oplus.notes.webview.container.api.NoteWebViewBridge

/**
 * The pop-up menu of a recognised link (phone, e-mail, web, address, schedule, express number), built by
 * SuperLinkFactory, and the address fix-up used before a web link is opened.
 */
object SuperLinkPopWindowFactory {
    private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://")

    /** [statId] tags the menu's statistics events; [currentSheet] and [webViewBridge] serve web links only. */
    @JvmStatic
    @JvmOverloads
    fun createSuperPopWindow(
        context: Context?,
        statId: Int,
        type: LinkType,
        data: String?,
        currentSheet: Int = 0,
        webViewBridge: NoteWebViewBridge? = null
    ): COUIPopupListWindow? {
        if (context == null || data.isNullOrEmpty()) {
            return null
        }
        return SuperLinkFactory.create(context, type, data, statId, currentSheet, webViewBridge)
    }

    /** A web address without a scheme ("www.example.org") is opened as http. */
    @JvmStatic
    fun fixUrl(url: String): String = if (SCHEME.containsMatchIn(url)) url else "http://$url"
}
