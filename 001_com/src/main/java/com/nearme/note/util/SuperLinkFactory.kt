/*
 * Builds the popup list window shown for a detected super link: the link type picks a
 * PopupWindowFactory, which then creates the window from the link text and checkType.
 */
package com.nearme.note.util

import android.content.Context
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.oplus.note.superlink.AddressPopupFactory
import com.oplus.note.superlink.EmailPopupFactory
import com.oplus.note.superlink.ExpressPopupFactory
import com.oplus.note.superlink.LinkType
import com.oplus.note.superlink.PhonePopupFactory
import com.oplus.note.superlink.PopupWindowFactory
import com.oplus.note.superlink.SchedulePopupFactory
import com.oplus.notes.webview.container.api.NoteWebViewBridge

object SuperLinkFactory {
    fun create(
        context: Context,
        type: LinkType,
        data: String,
        checkType: Int = -1,
        currentSheet: Int,
        webViewBridge: NoteWebViewBridge? = null
    ): COUIPopupListWindow {
        // The when covers every LinkType with no else, so a new type needs a branch here; both
        // schedule kinds share one factory and differ by the boolean, and only the web branch uses
        // the bridge and current sheet.
        val factory: PopupWindowFactory = when (type) {
            LinkType.PHONE -> PhonePopupFactory()
            LinkType.EXPRESS -> ExpressPopupFactory()
            LinkType.ADDRESS -> AddressPopupFactory()
            LinkType.SCHEDULE -> SchedulePopupFactory(true)
            LinkType.NO_TIME_SCHEDULE -> SchedulePopupFactory(false)
            LinkType.EMAIL -> EmailPopupFactory()
            LinkType.WEB -> Web(webViewBridge, currentSheet)
        }
        return factory.create(context, data, checkType)
    }
}
