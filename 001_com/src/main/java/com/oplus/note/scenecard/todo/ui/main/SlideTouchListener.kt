/*
 * Touch handler for each swipeable to-do row. For each gesture it decides whether the row consumes
 * events and whether a plain tap counts as an item click. It shares state through the adapter.
 * currentSlideView is the card that may be open, touchHandled is decided on DOWN and returned for
 * the rest of the gesture, and isSlideInProgress records that a row moved or a click already
 * fired. On DOWN an open card is collapsed unless the touch hits its delete area. On UP a tap on a
 * closed, unmoved row goes to the listener's onItemClick.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.ViewUtils
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.scenecard.todo.ui.view.NoteSlideView
import kotlin.math.abs

class SlideTouchListener(
    private val adapter: TodoListAdapter,
    private val slideView: NoteSlideView,
    private val holder: TodoListAdapter.TodoItemViewHolder
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchedOnDeleteArea: Boolean
        // A second finger makes every event consumed, so it cannot start a slide or a click.
        if (event.pointerCount > 1) {
            return true
        }
        val currentSlidingCard = adapter.currentSlideView
        // A card counts as open only while its scroll offset is non-zero; currentSlideView may
        // point at a closed card.
        val isAnyCardSliding = currentSlidingCard != null && currentSlidingCard.slideViewScrollX != 0

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                adapter.isSlideInProgress = false
                if (isAnyCardSliding) {
                    // The delete area is the holderWidth strip at the left edge in RTL and at the
                    // right edge in LTR. For example, width 1000 and holderWidth 200 in LTR means
                    // x > 800.
                    touchedOnDeleteArea = if (ViewUtils.isLayoutRtl(adapter.recyclerView)) {
                        event.x < adapter.currentSlideView!!.holderWidth && event.x < adapter.currentSlideView!!.holderWidth
                    } else {
                        event.x > adapter.currentSlideView!!.width - adapter.currentSlideView!!.holderWidth
                    }
                    // 已完全展开且未点中删除区域时收起
                    if (abs(adapter.currentSlideView!!.slideViewScrollX) >= adapter.currentSlideView!!.holderWidth &&
                        !touchedOnDeleteArea
                    ) {
                        // A card that is still animating is left alone.
                        if (!adapter.currentSlideView!!.isSliding) {
                            adapter.currentSlideView?.shrink()
                        }
                    }
                    // The gesture is consumed only when the touched row is the open card itself
                    // and the touch is outside its delete area. Touches on other rows, or on the
                    // delete area, are not consumed.
                    adapter.touchHandled = v == adapter.currentSlideView && !touchedOnDeleteArea
                } else {
                    adapter.touchHandled = false
                }
                return adapter.touchHandled
            }

            MotionEvent.ACTION_MOVE -> {
                // Any non-zero offset during a move marks the gesture as a slide, and that blocks
                // the click on UP.
                if (slideView.slideViewScrollX != 0) {
                    adapter.isSlideInProgress = true
                }
                return adapter.touchHandled
            }

            MotionEvent.ACTION_UP -> {
                val isDeleteAreaShown = slideView.slideViewScrollX != 0

                // A tap on a closed card that never slid is routed to onItemClick. The flag is
                // then set so a later UP in the same gesture can't fire it twice.
                if (!isDeleteAreaShown && !adapter.isSlideInProgress) {
                    // The position is read at UP time, so a row that has no adapter position
                    // (NO_POSITION) produces no click.
                    val currentPosition = holder.getAdapterPosition()
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        adapter.listener!!.onItemClick(holder, holder.itemView, adapter.items[currentPosition])
                    }
                    adapter.isSlideInProgress = true
                }
                return adapter.touchHandled
            }

             else -> {
                 // Any other action, such as CANCEL, clears the slide flag and returns the value
                 // decided on DOWN.
                 adapter.isSlideInProgress = false
            }
        }
        return adapter.touchHandled
    }
}
