/*
 * Describes a requested skin by id, with three switches that are off by default.
 */
package com.nearme.note.activity.richedit.webview.skin

data class SkinChange(val skinId: String, val forceChange: Boolean = false, val withAnim: Boolean = false, val withRichNoteLiveInvoke: Boolean = false)
