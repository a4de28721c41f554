/*
 * One toolbar block entry: an operation key with its string and drawable resources.
 */
package com.oplus.richtext.editor.view.toolbar.editor.bean

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ToolbarBlockConfig(
    val ops: String,
    @get:StringRes
    val textRes: Int,
    @get:DrawableRes
    val iconRes: Int,
)
