/*
 * Lets a scroll-state hook run the same updateSelectRectAndShow as the scroll-end hook.
 */
package com.nearme.note.activity.richedit.webview

internal fun WVTextActionModeCallbackNew.updateToolbarVisibilityByScrollState() {
    updateSelectRectAndShow()
}
