package com.nearme.note.activity.richedit.entity

/**
 * Mutable holder for one format-menu row; flags default to false and the nullable Boolean to null.
 */
data class RichFormatMenuData(
    var menuName: String,
    var type: String,
    var icon: Int,
    var isDarkerTextColorAndEnter: Boolean? = null,
    var isChecked: Boolean = false,
    var isDivider: Boolean = false,
    var isTitle: Boolean = false
)
