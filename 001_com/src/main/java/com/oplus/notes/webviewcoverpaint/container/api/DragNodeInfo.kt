/*
 * Carries a dragged node's rectangle, its changeable type code, its HTML and its attachment id.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class DragNodeInfo(val rect: NodeRect, var type: Int, val html: String, val attachId: String)
