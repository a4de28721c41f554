/*
 * RecyclerView subclass whose every constructor installs a RichLinearLayoutManager with its own
 * handling of requests to bring a child into view. The manager finds focus in a child EditText, in
 * an EditText inside a FrameLayout child, or in the child itself; it reports the focused rect to
 * onScrollToPositionListener, and for a focused EditText it narrows the requested rect to the
 * focused area and schedules a redraw. It then always hands over to the base scroll logic with
 * both flags set to true. The three constructors hold identical copies of this override, so a
 * change must be made in all of them.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.R
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView
import com.oplus.richtext.editor.view.widget.RichLinearLayoutManager

class ThirdLogRecyclerView : COUIPercentWidthRecyclerView {

    /**
     * Set by every constructor and installed as the layout manager; reassigning this var does not
     * change the manager in use.
     */
    var localLayoutManager: RichLinearLayoutManager

    /**
     * Called with (first, focused left, 10), where first is 0 for a focused EditText and the
     * focused rect's top otherwise; null skips the report.
     */
    var onScrollToPositionListener: ((Int, Int, Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        localLayoutManager = object : RichLinearLayoutManager(context) {
            // Reused on every call, so it holds only the last child's focused rect, in that
            // child's own coordinates.
            private val focusedRect: Rect = Rect()

            // A child with no focus, including an unfocused EditText, goes straight to the base
            // method with rect as passed.
            override fun requestChildRectangleOnScreen(
                parent: RecyclerView, child: View, rect: Rect,
                immediate: Boolean, focusedChildVisible: Boolean
            ): Boolean {
                if (child is EditText) {
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        // The focused rect is swapped in only when it fits in the list's height:
                        // in a 1000 px tall list a 60 px focused rect replaces rect, while a 1200
                        // px one leaves rect as requested.
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        // Posted, so the redraw runs after this scroll request has been handled.
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    }
                } else if (child is FrameLayout) {
                    // Looks up a descendant EditText by the text id from androidx.core's R; if it
                    // has focus, it is treated like a direct EditText child.
                    val txt = child.findViewById<EditText>(R.id.text)
                    if (txt != null && txt.hasFocus()) {
                        txt.getFocusedRect(focusedRect)
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    } else if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                } else {
                    // Any other focused child is only reported; rect is unchanged and no redraw is
                    // posted.
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                }
                // The caller's flags are ignored; passing true for immediate makes any scroll
                // apply at once instead of animating.
                return super.requestChildRectangleOnScreen(parent, child, rect, true, true)
            }
        }
        setLayoutManager(localLayoutManager)
    }

    /**
     * Builds the same layout manager override as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        localLayoutManager = object : RichLinearLayoutManager(context) {
            private val focusedRect: Rect = Rect()

            override fun requestChildRectangleOnScreen(
                parent: RecyclerView, child: View, rect: Rect,
                immediate: Boolean, focusedChildVisible: Boolean
            ): Boolean {
                if (child is EditText) {
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    }
                } else if (child is FrameLayout) {
                    val txt = child.findViewById<EditText>(R.id.text)
                    if (txt != null && txt.hasFocus()) {
                        txt.getFocusedRect(focusedRect)
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    } else if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                } else {
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, true, true)
            }
        }
        setLayoutManager(localLayoutManager)
    }

    /**
     * Builds the same layout manager override as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        localLayoutManager = object : RichLinearLayoutManager(context) {
            private val focusedRect: Rect = Rect()

            override fun requestChildRectangleOnScreen(
                parent: RecyclerView, child: View, rect: Rect,
                immediate: Boolean, focusedChildVisible: Boolean
            ): Boolean {
                if (child is EditText) {
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    }
                } else if (child is FrameLayout) {
                    val txt = child.findViewById<EditText>(R.id.text)
                    if (txt != null && txt.hasFocus()) {
                        txt.getFocusedRect(focusedRect)
                        if (parent.bottom - parent.top > focusedRect.height()) {
                            rect.set(focusedRect)
                        }
                        onScrollToPositionListener?.invoke(0, focusedRect.left, 10)
                        parent.post {
                            this@ThirdLogRecyclerView.invalidate()
                        }
                    } else if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                } else {
                    if (child.hasFocus()) {
                        child.getFocusedRect(focusedRect)
                        onScrollToPositionListener?.invoke(focusedRect.top, focusedRect.left, 10)
                    }
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, true, true)
            }
        }
        setLayoutManager(localLayoutManager)
    }
}
