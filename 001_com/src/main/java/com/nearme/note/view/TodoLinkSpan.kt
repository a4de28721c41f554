/*
 * A URL span that ignores plain clicks and, when clicked at a touch position, shows a phone-type
 * link popup for its url, shifted by that position.
 */
package com.nearme.note.view

import android.view.View

import com.nearme.note.util.SuperLinkPopWindowFactory
import com.oplus.note.superlink.LinkType
import com.oplus.richtext.core.spans.NoteURLSpan

class TodoLinkSpan(url: String) : NoteURLSpan(url) {
    override fun onClick(widget: View) {}

    override fun onClickUrl(view: View, offsetX: Float, offsetY: Float) {
        val popWindow = SuperLinkPopWindowFactory.createSuperPopWindow(
          view.context, 1, LinkType.PHONE, url, 0, null
        )

        // With offsetX 30.7, offsetY 12.2 and a view height of 48, the offsets become -30, -12, 0
        // and -35, each truncated toward zero.
        popWindow?.setOffset(-offsetX.toInt(), -offsetY.toInt(), 0, -(view.measuredHeight - offsetY).toInt())
        popWindow?.show(view)
    }
}
