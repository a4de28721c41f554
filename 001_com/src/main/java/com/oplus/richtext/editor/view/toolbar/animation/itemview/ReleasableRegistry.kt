/*
 * Collects releasables, then releases each in insertion order and empties the list.
 */
package com.oplus.richtext.editor.view.toolbar.animation.itemview

/*
 * 可主动释放的对象管理类
 */
class ReleasableRegistry {

    val releasables = ArrayList<Releasable>()

    fun releaseAll() {
        for (releasable in releasables) {
            releasable.release()
        }
        releasables.clear()
    }
}
