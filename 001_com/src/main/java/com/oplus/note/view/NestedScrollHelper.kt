/*
 * Forwards vertical pre-scroll from a ConstraintLayout to one of two child slots, typed 0 and 1.
 * attachNestedChild fills an empty slot with the first direct child that implements
 * NestedScrollCallback. dispatchNestedPreScroll, while enabled, passes the delta to that slot's
 * child and reports whether any y scroll was consumed.
 */
package com.oplus.note.view

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

class NestedScrollHelper(parent: ConstraintLayout) {
    val parentView: ViewGroup = parent
    var primaryChild: View? = null
    var secondaryChild: View? = null
    var nestedScrollEnabled: Boolean = false

    fun dispatchNestedPreScroll(
        deltaY: Int,
        ty: Int,
        consumed: IntArray?
    ): Boolean {
        if (!nestedScrollEnabled) return false
        // Types other than 0 and 1 have no slot, so they return false.
        val child = if (ty == 0) primaryChild else {
            if (ty!=1) null
            else secondaryChild
        }
        if (child == null) return false
        if (deltaY == 0) return false
        // A scratch array is used when the caller passes null; both entries are zeroed so the
        // result reflects only this call.
        val consumedTemp = consumed ?: IntArray(2)
        consumedTemp[1] = 0
        consumedTemp[0] = 0
        (child as? NestedScrollCallback)?.onNestedPreScroll(deltaY, consumedTemp)
        // Only the y entry decides the result; consumed x is ignored.
        return consumedTemp[1] != 0
    }

    fun attachNestedChild(type: Int) {
        val child: View? = when (type) {
            0 -> primaryChild
            1 -> secondaryChild
            else -> null
        }
        // A filled slot is never replaced.
        if (child != null) return
        val nestedParent = parentView
        val childCount = nestedParent.childCount
        for (index in 0 until childCount) {
            val childView = nestedParent.getChildAt(index)
            // Both types search the same children from the start, so both slots get the same first
            // matching child.
            if (childView is NestedScrollCallback) {
                childView.onNestedChildAttached()
                when (type) {
                    0 -> primaryChild = childView
                    1 -> secondaryChild = childView
                }
                return
            }
        }
    }
}
