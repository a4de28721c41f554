/*
 * Mutable holder for an item animation's listener, visibility, progress, offset and three optional
 * views.
 */
package com.oplus.richtext.editor.view.toolbar.animation.itemview

import android.view.View

class ItemViewAnimationState {
    var listener: AnimationEndListener? = null
    var visible = false
    var progress = 0f
    var iconView: View? = null
    var textView: View? = null
    var extraView: View? = null
    var offset = 0f
}
