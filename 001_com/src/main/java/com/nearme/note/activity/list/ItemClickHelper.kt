/*
 * Detects taps and long presses on RecyclerView children by passing every intercepted touch event
 * to a gesture detector and a release detector, without ever consuming the event. A tap calls
 * onItemClick, while a long press calls onItemLongClick and then starts a delayed coroutine on the
 * view's lifecycle scope that calls onDragPress. A release reported by ReleaseDetector cancels
 * that pending drag job, and the default onDragPress cancels it too. The detectors are created
 * lazily on the first intercepted event and bound to that RecyclerView.
 */
package com.nearme.note.activity.list

import android.util.Log
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * shouldHandleItemTouch filters adapter positions before any callback runs, and
 * shouldHandleHapticFeedback switches both the tap sound and the long-press haptic.
 */
@Deprecated(message = "Set item click listener directly")
abstract class ItemClickHelper(
    private val shouldHandleItemTouch: (position: Int) -> Boolean = { true },
    private val shouldHandleHapticFeedback: Boolean = true
) : RecyclerView.SimpleOnItemTouchListener() {
    companion object {
        private const val TAG = "ItemClickHelper"
        /**
         * Milliseconds between a long press and onDragPress; a release within this window stops
         * onDragPress from being called.
         */
        private const val DELAY_DRAG_TIME = 533L
    }

    private enum class EventType { SINGLE_TAP, LONG_PRESS }

    private var releaseDetector: ReleaseDetector? = null
    private var mRecyclerView: RecyclerView? = null
    private var mGestureDetector: GestureDetectorCompat? = null
    // Delayed drag started by the latest long press, cancelled by abortDrag.
    private var dragJob: Job? = null

    // Returning false lets the RecyclerView and its children still receive every event; this
    // listener only observes.
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (mRecyclerView !== rv) {
            mRecyclerView = rv
        }
        if (mGestureDetector == null) {
            mGestureDetector = GestureDetectorCompat(rv.context, GestureListener(rv))
        }

        if (releaseDetector == null) {
            releaseDetector = ReleaseDetector(ReleaseListener(rv))
        }
        mGestureDetector!!.onTouchEvent(e)
        releaseDetector?.onTouchEvent(e)
        return false
    }

    open fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "onItemClick")
    }

    open fun onItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View, position: Int, x: Float, y: Float) {
        NoteLoggers.common.log(Log.DEBUG, TAG, "onItemLongClick")
    }

    // The default cancels the pending drag job through abortDrag before logging.
    open fun onDragPress(adapter: RecyclerView.Adapter<*>?, view: View, position: Int, vibrate: Boolean = true) {
        abortDrag(view)
        NoteLoggers.common.log(Log.DEBUG, TAG, "onDragPress")
    }

    inner class GestureListener(private val recyclerView: RecyclerView) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            doOnItemEvent(motionEvent, EventType.SINGLE_TAP)
            return true
        }

        override fun onLongPress(motionEvent: MotionEvent) {
            doOnItemEvent(motionEvent, EventType.LONG_PRESS)
        }

        /**
         * Hit-tests the event point against the children and returns silently if no child is under
         * it, the adapter position is NO_POSITION, or shouldHandleItemTouch rejects it.
         */
        private fun doOnItemEvent(event: MotionEvent, eventType: EventType) {
            val x = event.x
            val y = event.y
            recyclerView.apply {
                val child = findChildViewUnder(x, y) ?: return
                val vh = getChildViewHolder(child) ?: return
                val position = vh.adapterPosition
                if (position == RecyclerView.NO_POSITION || !shouldHandleItemTouch(position)) return
                when (eventType) {
                    EventType.SINGLE_TAP -> {
                        if (shouldHandleHapticFeedback) {
                            child.playSoundEffect(SoundEffectConstants.CLICK)
                        }
                        onItemClick(adapter, child, position)
                    }

                    EventType.LONG_PRESS -> {
                        if (shouldHandleHapticFeedback) {
                            child.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        }
                        // Coordinates are relative to the child: a touch at (300, 150) on a child
                        // at x=0, y=100 passes (300, 50).
                        onItemLongClick(adapter, child, position, event.x - child.x, event.y - child.y)
                        val lifecycleOwner = recyclerView.findViewTreeLifecycleOwner()
                        if (lifecycleOwner == null) {
                            NoteLoggers.common.warn(TAG, "lifecycle owner is null")
                            return
                        }
                        // If abortDrag cancels this job during the delay, the coroutine stops
                        // before onDragPress is reached.
                        dragJob = lifecycleOwner.lifecycleScope.launch {
                            delay(DELAY_DRAG_TIME)
                            if (isActive) {
                                withContext(Dispatchers.Main) {
                                    onDragPress(recyclerView.adapter, child, position)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Lifting the finger before DELAY_DRAG_TIME has passed cancels the pending drag.
    inner class ReleaseListener(private val recyclerView: RecyclerView) : ReleaseDetector.OnReleaseListener() {
        override fun onRelease(event: MotionEvent): Boolean {
            abortDrag(recyclerView)
            return true
        }
    }

    // Cancels the drag in a new coroutine and waits for it to finish; without a lifecycle owner it
    // only logs a warning, and the job keeps running.
    private fun abortDrag(rv: View) {
        rv.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            dragJob?.cancelAndJoin()
        } ?: NoteLoggers.common.warn(TAG, "onRelease lifecycle owner is null")
    }
}
