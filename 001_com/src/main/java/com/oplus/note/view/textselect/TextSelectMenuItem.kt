package com.oplus.note.view.textselect

data class TextSelectMenuItem(
    val id: Int,
    var title: String,
    val iconRes: Int
) {
    var enabled: Boolean = false
    var checked: Boolean = false
}
