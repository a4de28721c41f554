package com.nearme.note.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

/**
The VoiceControlConstraintLayout class is a custom implementation of the ConstraintLayout.
 It extends ConstraintLayout.
It considers the visibility of its child views and determines whether to intercept and consume touch events.
 Touch events that do not land on a visible child view are intercepted and consumed.
 */
class VoiceControlConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(
  context,
  attrs,
  defStyleAttr
) {

    /**
     * Returning true for any touch outside all visible children steals it from children; touches
     * on a visible child are passed down.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            val x = ev.x.toInt()
            val y = ev.y.toInt()

            // 获取所有子控件
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    // getHitRect is in this layout's coordinates, matching ev.x and ev.y, which
                    // are local to this view.
                    val rect = Rect()
                    child.getHitRect(rect) // 获取子控件矩形区域

                    if (rect.contains(x, y)) {
                        // 触摸事件发生在子控件上，不拦截事件
                        return false
                    }
                }
            }

            // 触摸事件没有发生在子控件上，拦截事件
            return true
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Touches outside visible children are consumed, so nothing beneath this layout receives them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val x = event.x.toInt()
            val y = event.y.toInt()

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility == View.VISIBLE) {
                    val rect = Rect()
                    child.getHitRect(rect) // 获取子控件矩形区域

                    if (rect.contains(x, y)) {
                        // 触摸事件发生在子控件上，交给默认处理
                        return super.onTouchEvent(event)
                    }
                }
            }

            // 触摸事件没有发生在子控件上，消费事件
            return true
        }

        // Reached only when the event is null.
        return super.onTouchEvent(event)
    }
}
