/*
 * Wraps the popup menu's content and decides, per gesture, whether touches go to the menu or are
 * handed to the anchor view's window. A down event records where the gesture started and whether
 * it hit the main list. A vertical drag that began outside the list then switches the rest of the
 * gesture to the anchor's root view, and that gesture's end dismisses the popup. The state lives
 * in the FloatingMenuPopup controller.
 */
package com.oplus.note.view.floatingmenu

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class FloatingListToolbarContentView(context: Context, private val controller: FloatingMenuPopup) : FrameLayout(context){

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        } else {
            var dispatched = false
            // Each down resets both flags, so a new gesture starts out routed to the menu.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                controller.run {
                    touchStartedInside = false
                    dispatchingToAnchor = false
                    val eventY = ev.y.toInt()
                    val listView= popupListWindow.mainMenuListView
                    listView?.let{
                        val visibleBounds = visibleBounds
                        listView.getGlobalVisibleRect(visibleBounds)
                        if (visibleBounds.contains(ev.x.toInt(), eventY)) {
                            touchStartedInside = true
                        }
                    }
                    touchStartY = eventY
                }
            }
            // 在菜单外纵向滑动超过阈值时，取消菜单内的手势，并把后续事件转交给锚点视图
            if (ev.action == MotionEvent.ACTION_MOVE && !controller.touchStartedInside && !controller.dispatchingToAnchor && abs(ev.y.toInt() - controller.touchStartY) > controller.touchSlop) {
                controller.dispatchingToAnchor = true
                val cancel= MotionEvent.obtain(ev)
                cancel.action = MotionEvent.ACTION_CANCEL
                super.dispatchTouchEvent(cancel)
                cancel.recycle()
                // The move is rewritten as a down so the anchor's root sees a fresh gesture start;
                // if the weak reference is cleared, false is returned.
                ev.action = MotionEvent.ACTION_DOWN
                controller.anchorView?.get()?.let{
                    it.rootView?.let { rootView ->
                        dispatched = rootView.dispatchTouchEvent(ev)
                    }
                }
                return dispatched
            }
            if (!controller.dispatchingToAnchor) {
                return super.dispatchTouchEvent(ev)
            } else {
                controller.anchorView?.get()?.let{
                    it.rootView?.let { rootView ->
                        dispatched = rootView.dispatchTouchEvent(ev)
                    }
                }
                if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    controller.popupListWindow.dismiss()
                    controller.touchStartY = 0
                }
                return dispatched
            }
        }
    }
}
