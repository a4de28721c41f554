/*
 * Starts rolling when initialized, then always notifies the start listener.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun CoverDoodlePresenterCoverPaint.onScrollStart() {
    if (this.initialized) {
        rollStart()
    }
    onScrollStartListener?.invoke()
}
