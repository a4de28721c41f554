package com.nearme.note.util

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.app.Dialog

/**
 * Dialog helpers.
 */
object DialogUtils {
    /**
     * Dismisses a showing dialog unless the activity it belongs to is finishing or destroyed,
     * where dismissing would throw because the window is already gone.
     */
    @JvmStatic
    fun safeDismissDialog(dialog: DialogInterface?) {
        if (dialog == null) return
        if (dialog is Dialog) {
            if (!dialog.isShowing) return
            var context = dialog.context
            while (context is ContextWrapper && context !is Activity) {
                context = context.baseContext
            }
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        }
        runCatching { dialog.dismiss() }
    }
}
