/*
 * Contract for objects that free what they hold when release is called.
 */
package com.oplus.richtext.editor.view.toolbar.animation.itemview

interface Releasable {
    fun release()
}
