/*
 * Snack bar inputs; a marginBottom of zero or less requests computed placement.
 */
package com.nearme.note.util

import android.view.View

data class SnackBarParams(
    val view: View,
    val text: String,
    val duration: Int = SnackBarManager.DURATION_DEFAULT,
    val marginBottom: Int = -1
)
