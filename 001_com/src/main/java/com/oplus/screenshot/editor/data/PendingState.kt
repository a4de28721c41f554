/*
 * Holds a pending operation's rectangle, count, waiting and cancelled flags, and completion
 * callback.
 */
package com.oplus.screenshot.editor.data

import android.graphics.RectF

class PendingState(
    val rect: RectF = RectF(),
    var pendingCount: Int = 0,
    var waiting: Boolean = false,
    var cancelled: Boolean = false,
    var onComplete: (() -> Unit)? = null
)
