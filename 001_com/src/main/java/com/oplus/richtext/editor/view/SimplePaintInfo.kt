/*
 * Data holder of an attach id, an editing flag and a nullable visible rect, kept through
 * shrinking.
 */
package com.oplus.richtext.editor.view

import android.graphics.RectF

import androidx.annotation.Keep

@Keep
data class SimplePaintInfo(
    val attachId: String,
    val isEditing: Boolean,
    val visibleRect: RectF?
)
