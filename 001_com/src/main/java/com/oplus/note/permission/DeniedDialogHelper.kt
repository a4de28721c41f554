/*
 * Shows one permission-denied dialog at a time and routes the user's choice to callbacks kept in
 * the helper's fields. Each show replaces the stored callbacks and dismisses any dialog still
 * open. The positive button runs its action, then clears both callbacks and the dialog reference,
 * leaving the helper empty until the next show.
 */
package com.oplus.note.permission

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder

class DeniedDialogHelper(private val context: Context) {
    @JvmField
    var dialog: AlertDialog? = null
    @JvmField
    var positiveAction: (() -> Unit)? = null
    /** Runs once when the user declines, by the negative button or by cancelling. */
    @JvmField
    var onDenied: (() -> Unit)? = null

    /** Tells why a permission is needed; [positive] opens its settings, [negative] ends the request. */
    fun showDeniedDialog(positive: () -> Unit, negative: () -> Unit, message: DialogMessage) {
        positiveAction = positive
        onDenied = negative
        dialog?.dismiss()
        val builder = COUIAlertDialogBuilder(context, message.style)
            .setTitle(message.title)
            .setMessage(message.message)
            .setPositiveButton(message.positiveButton) { shown, _ ->
                positiveAction?.invoke()
                positiveAction = null
                onDenied = null
                dialog = null
                shown.dismiss()
            }
            .setNegativeButton(message.negativeButton, DeniedDialogClickListener(this))
            .setOnCancelListener(DeniedDialogCancelListener(this))
            .setWindowGravity(message.gravity)
        // The animation style is optional; when it is null no window animation style is set on the
        // builder.
        message.windowAnimationStyle?.let { builder.setWindowAnimStyle(it) }
        dialog = builder.create().also { it.show() }
    }
}
