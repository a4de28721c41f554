/*
 * Groups a dragged node's bounds, type, markup and attachment id.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class DragNodeInfo(val rect: NodeRect, var type: Int, val html: String, val attachId: String)
