package com.oplus.notes.webview.container.api

import com.oplus.note.repo.note.entity.CardAttr

/**
 * UrlCardAttr 回调
 *
 */
interface UrlContentCallback {
    /**
     * OnGetUrlContent
     */
    fun onGetUrlContent(urlCardAttr: CardAttr)
}
