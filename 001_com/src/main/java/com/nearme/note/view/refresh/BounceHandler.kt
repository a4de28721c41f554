package com.nearme.note.view.refresh

import android.view.View

/**
 * Decides whether a [BounceLayout] may start a pull: only while its content is scrolled to the top.
 */
open class BounceHandler {
    open fun canChildDrag(content: View?): Boolean = content == null || !content.canScrollVertically(-1)
}
