/*
 * Holds a dialog's title, button labels and its click handler.
 */
package com.nearme.note.util

data class DialogParams(
    val title: String,
    val subTitle: String?,
    val btnTop: String,
    val btnMiddle: String?,
    val btnBottom: String,
    val clickListener: (ClickType) -> Unit
)
