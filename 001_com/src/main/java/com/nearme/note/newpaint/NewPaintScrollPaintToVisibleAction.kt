/*
 * Passes the presenter's web view and a fixed vertical offset to the suspending
 * awaitSpringScrollBy; returns null without scrolling when there is no web view.
 */
package com.nearme.note.newpaint

import kotlinx.coroutines.CoroutineScope

internal class NewPaintScrollPaintToVisibleAction(
    private val presenter: NewPaintPresenter,
    private val scrollByY: Int
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Unit? {
        val webView = presenter.webView ?: return null
        presenter.awaitSpringScrollBy(webView, scrollByY)
        return Unit
    }
}
