/*
 * Lets a scroll-end hook run updateSelectRectAndShow on the callback.
 */
package com.nearme.note.activity.richedit.webview

internal fun WVTextActionModeCallbackNew.updateToolbarVisibilityByScrollEnd() {
    updateSelectRectAndShow()
}
