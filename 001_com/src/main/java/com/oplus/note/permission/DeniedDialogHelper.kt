package com.oplus.note.permission

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Holds one dialog and the actions for its positive and negative buttons.
 */
class DeniedDialogHelper(private val context: Context) {
    private var dialog: AlertDialog? = null
    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null
}
