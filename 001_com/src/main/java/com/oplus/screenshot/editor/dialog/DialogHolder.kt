package com.oplus.screenshot.editor.dialog

import android.app.Dialog

/**
 * Both dialogs are nullable; holders must null-check before showing or dismissing.
 */
class DialogHolder(
    var mainDialog: Dialog? = null,
    var subDialog: Dialog? = null
)
