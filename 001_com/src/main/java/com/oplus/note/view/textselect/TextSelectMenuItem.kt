package com.oplus.note.view.textselect

data class TextSelectMenuItem(
    val id: Int,
    var title: String,
    val iconRes: Int
) {
    var enabled: Boolean = false
    var checked: Boolean = false
    /** Left out of the menu when set (select-all once everything is selected). */
    var hidden: Boolean = false
}
