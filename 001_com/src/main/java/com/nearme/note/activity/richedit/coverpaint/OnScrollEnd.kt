/*
 * Ends rolling when initialized, shows the return button off canvas, then notifies the listener.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun CoverDoodlePresenterCoverPaint.onScrollEnd() {
    if (this.initialized) {
        rollEnd()
    }
    if (this.isOutOfCanvas()) {
        showReturnButton()
    }
    onScrollEndListener?.invoke()
}
