package com.nearme.note.activity.richedit.webview

import com.oplus.note.market.MarketManager

class MarketCheckTask(private val fragment: WVNoteViewEditFragment) {

    suspend fun run() {
        // When no market provider is set the check does nothing.
        MarketManager.provider?.checkAppOnGooglePlay(fragment.context)
    }
}
