/*
 * Immutable bundle of a state code, an optional value and an optional click listener.
 */
package com.oplus.richtext.editor.view.toolbar

import android.view.View

data class ToolbarState(
    val state: Int,
    val value: Any?,
    val customItemClickCallback: View.OnClickListener?
)
