/*
 * Starts rolling if the presenter is initialized, then notifies the scroll-start listener.
 */
package com.nearme.note.paint.coverdoodle

internal class ScrollStartAction(
    private val presenter: CoverDoodlePresenter
) {
    fun run() {
        if (presenter.initialized) {
            presenter.rollStart()
        }
        presenter.onScrollStartListener?.invoke()
    }

}
