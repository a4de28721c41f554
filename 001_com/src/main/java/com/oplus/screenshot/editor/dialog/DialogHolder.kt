package com.oplus.screenshot.editor.dialog

import android.app.Dialog

/**
 * Both dialogs are nullable; holders must null-check before showing or dismissing.
 */
class DialogHolder(
    var mainDialog: Dialog? = null,
    var subDialog: Dialog? = null
) {
    fun mainDialogIsShowing(): Boolean = mainDialog?.isShowing == true

    /** Closes both dialogs; the holder keeps them for a later show. */
    fun dismiss() {
        mainDialog?.dismiss()
        subDialog?.dismiss()
    }
}
