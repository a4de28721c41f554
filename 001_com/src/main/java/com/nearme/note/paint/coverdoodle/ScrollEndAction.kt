/*
 * At scroll end, finishes rolling if initialized, shows the return button when off canvas, then
 * notifies the listener.
 */
package com.nearme.note.paint.coverdoodle

internal class ScrollEndAction(
    private val presenter: CoverDoodlePresenter
) {
    fun run() {
        if (presenter.initialized) {
            presenter.rollEnd()
        }
        if (presenter.isOutOfCanvas()) {
            presenter.showReturnButton()
        }
        presenter.onScrollEndListener?.invoke()
    }

}
