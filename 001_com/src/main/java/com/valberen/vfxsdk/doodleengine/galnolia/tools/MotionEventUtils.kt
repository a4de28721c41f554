/*
 * Converts an Android MotionEvent into the pen engine's KspMotionEvent, copying the masked action,
 * action index and flags, then adding one TouchMotionEvent per pointer. obtain collects every
 * pointer ID. getTouchMotion walks the pointer indices and keeps those whose ID is in that list.
 * getTouchMotionEvent fills each entry with the tool type, the pointer ID and a time-ordered
 * TouchPoint array built by getTouchPointsByMotionEvent. Nothing is kept between calls; each call
 * reads only the event it is given.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.tools

import android.view.MotionEvent
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent.TouchMotionEvent
import com.galnolia.penengine.sdk.operate.touch.TouchPoint

object MotionEventUtils {
    /**
     * Finger samples get this value as their pressure instead of a reading from the event;
     * defaultTil does the same for tilt, and INVALID_VALUE holds the same number.
     */
    const val defaultPressure = -9999f
    const val defaultTil = -9999f
    const val INVALID_VALUE = -9999f

    @JvmStatic
    fun obtain(event: MotionEvent?): KspMotionEvent? {
        if (event == null) return null
        val pointerCount = event.pointerCount
        val mMotionEvent = KspMotionEvent().apply {
            action = event.actionMasked
            actionIndex = event.actionIndex
            flags = event.flags
        }
        // Every pointer ID in the event goes into this list, so the filter in getTouchMotion keeps
        // all pointers and the result has pointerCount entries in pointer index order.
        val validIds = ArrayList<Int>(pointerCount)
        for (i in 0 until pointerCount) validIds.add(event.getPointerId(i))
        mMotionEvent.touchMotionEvents = getTouchMotion(event, validIds)
        return mMotionEvent
    }

    @JvmStatic
    private fun getTouchMotion(event: MotionEvent, validIds: List<Int>?): Array<TouchMotionEvent?>? {
        val pointerCount = event.pointerCount
        val size = validIds?.size ?: pointerCount

        // An event with no pointers yields null touchMotionEvents rather than an empty array.
        if (size == 0) return null
        val touchMotions = arrayOfNulls<TouchMotionEvent?>(size)
        // j counts kept entries separately from i so that kept pointers pack at the front; any
        // slots past j stay null when IDs are filtered out.
        var j = 0
        for (i in 0 until pointerCount) {
            val pointerId = event.getPointerId(i)
            if (validIds!!.contains(pointerId)) {
                touchMotions[j++] = getTouchMotionEvent(event, i)
            }
        }
        return touchMotions
    }

    @JvmStatic
    private fun getTouchMotionEvent(event: MotionEvent, index: Int): TouchMotionEvent {
        val touchMotionEvent = TouchMotionEvent()
        touchMotionEvent.toolType = event.getToolType(index)
        touchMotionEvent.pointerId = event.getPointerId(index)
        touchMotionEvent.touchPoints = getTouchPointsByMotionEvent(event, index, 0f)
        return touchMotionEvent
    }

    @JvmStatic
    private fun getTouchPointsByMotionEvent(
        event: MotionEvent,
        index: Int,
        offsetOrientation: Float
    ): Array<TouchPoint> {
        val dx = event.getX(index)
        val dy = event.getY(index)
        // Finger contacts get defaultPressure, while styluses, mice and other tools report their
        // own pressure.
        val px = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
            defaultPressure
        } else {
            event.getPressure(index)
        }
        val time = event.eventTime
        val orientation = event.getOrientation(index) + offsetOrientation
        val tiltInRadians = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
            defaultTil
        } else {
            event.getAxisValue(MotionEvent.AXIS_TILT, index)
        }
        val currentPoint = TouchPoint(dx, dy, px, time, orientation, tiltInRadians)
        val safeHistorySize = event.historySize
        // The result is ordered oldest first: batched historical samples sit at indices 0 to
        // historySize-1 and the current sample comes last. For example, historySize 2 gives [h0,
        // h1, current].
        return if (safeHistorySize != 0) {
            // Prefilling with currentPoint only gives the array a non-null element type; the loop
            // overwrites every slot before the last.
            val tp = Array(event.historySize + 1) {currentPoint}
            for (i in 0 until event.historySize) {
                val newDx = event.getHistoricalX(index, i)
                val newDy = event.getHistoricalY(index, i)
                val newPx = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
                    defaultPressure
                } else {
                    // This historical pressure read takes the pointer index, like the X, Y,
                    // orientation and tilt reads.
                    event.getHistoricalPressure(index, i)
                }
                val newOrientation = event.getHistoricalOrientation(index, i) + offsetOrientation
                val newTil = if (event.getToolType(index) == MotionEvent.TOOL_TYPE_FINGER) {
                    defaultTil
                } else {
                    event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, index, i)
                }
                // Historical times come from the event's own batch timestamps, on the same clock
                // as eventTime used for the current point.
                val newTime = event.getHistoricalEventTime(i)
                tp[i] = TouchPoint(newDx, newDy, newPx, newTime, newOrientation, newTil)
            }
            tp[event.historySize] = currentPoint
            tp
        } else arrayOf(currentPoint)
    }
}
