/*
 * Holds only companion constants: a log tag that ThirdLogImageDragListener also uses, a view-tag
 * resource id, scroll message codes 1 and 2, a scroll distance and a package name.
 */
package com.nearme.note.drag

import com.ixlalor.note.R

class RichDragListener {

    companion object {
        const val TAG = "RichDragListener"
        @JvmField
        val TAG_DRAG_IN_VIEW: Int = R.id.tag_drag_on_view
        private const val HOT_CLICK_WIDTH_RATIO = 0.5f
        private const val HOTSPACXE_DEF = 50f
        private const val SPEED_SCAL = 0.6f
        const val DISTANCES_MIN_SCROLL_BY = 20
        const val WECHAT_PACKAGE_NAME = "com.tencent.mm"
        const val WHAT_SCROLL_UP = 1
        const val WHAT_SCROLL_DOWN = 2
    }
}
