/*
 * Passes a fixed download address, normalized by DownloadUriUtil.fixDownLoadUrl, to
 * MarketManager.checkJumpToMarket with the given context.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import com.nearme.note.util.DownloadUriUtil
import com.oplus.note.market.MarketManager

internal fun WVNoteViewEditFragmentUiHelper.jumpToDownloadNote(context: Context) {
    MarketManager.checkJumpToMarket(context, DownloadUriUtil.fixDownLoadUrl("https://notes.example/index.html"))
}
