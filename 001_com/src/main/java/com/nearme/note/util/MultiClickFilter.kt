/*
 * Filters out repeated taps by comparing the current time with an earlier tap. The target-free
 * methods share one timestamp on the uptime clock, which only accepted taps move forward. The
 * target-aware methods keep a per-target map on the elapsed-realtime clock, which every call
 * updates. The isEffective methods just invert isMultiClick, using a 500 ms or 300 ms window.
 */
package com.nearme.note.util

import android.os.SystemClock
import com.oplus.note.logger.NoteLoggers

@Suppress("RedundantVisibilityModifier")
public object MultiClickFilter {

    private const val TAG = "MultiClickFilter"

    private val removeListKey: MutableList<Int> = ArrayList()

    private var sLastEffectiveClickTime: Long = 0L

    public const val DEFAULT_MULTI_CLICK_DELAY: Long = 500

    private const val DEFAULT_HASH_CODE = 3392903

    private const val DEFAULT_SIZE = 5

    public const val DEFAULT_MULTI_CLICK_DELAY_SHORT: Long = 300

    private val quickMapView: HashMap<Int, Long> = HashMap()

    /**
     * Pruning runs only when a new key arrives and the map already holds five or more entries.
     * Stale keys are collected first and removed afterwards, because removing them while iterating
     * the HashMap would throw.
     */
    private fun checkAndCleanList(curTime: Long, intervalsTime: Long = DEFAULT_MULTI_CLICK_DELAY) {
        if (quickMapView.isNotEmpty()) {
            NoteLoggers.untitledLogger.debug(TAG, "checkAndCleanList \${quickMapView.size}")
            if (quickMapView.size >= DEFAULT_SIZE) {
                for ((key, value) in quickMapView) {
                    if (curTime - value >= intervalsTime) {
                        removeListKey.add(key)
                    }
                }
                for (key in removeListKey) {
                    quickMapView.remove(key)
                }
                removeListKey.clear()
            }
        }
    }

    public fun isEffectiveClick(): Boolean {
        val effectiveClick = !isMultiClick(DEFAULT_MULTI_CLICK_DELAY)
        NoteLoggers.untitledLogger.debug(TAG, "isEffectiveClick = $effectiveClick")
        return effectiveClick
    }

    public fun isEffectiveClick(target: Any? = null): Boolean {
        val effectiveClick = !isMultiClick(target, DEFAULT_MULTI_CLICK_DELAY)
        NoteLoggers.untitledLogger.debug(TAG, "isEffectiveClick = $effectiveClick")
        return effectiveClick
    }

    public fun isEffectiveClick(target: Any? = null, intervalsTime: Long = DEFAULT_MULTI_CLICK_DELAY): Boolean {
        val effectiveClick = !isMultiClick(target, intervalsTime)
        NoteLoggers.untitledLogger.debug(TAG, "isEffectiveClick = $effectiveClick")
        return effectiveClick
    }

    public fun isEffectiveShortClick(): Boolean {
        val effectiveClick = !isMultiClick(DEFAULT_MULTI_CLICK_DELAY_SHORT)
        NoteLoggers.untitledLogger.debug(TAG, "isEffectiveClick = $effectiveClick")
        return effectiveClick
    }

    public fun isMultiClick(intervalsTime: Long): Boolean {
        // A gap equal to the window still counts as a repeat. With 500 ms, taps at 1000, 1400 and
        // 1501 are accepted, rejected and accepted.
        if (SystemClock.uptimeMillis() - sLastEffectiveClickTime <= intervalsTime) {
            return true
        }
        sLastEffectiveClickTime = SystemClock.uptimeMillis()
        return false
    }

    public fun isMultiClick(target: Any? = null, intervalsTime: Long = DEFAULT_MULTI_CLICK_DELAY): Boolean {
        val currentClickTime: Long
        // A null target uses one fixed key, and distinct targets with equal hash codes share a
        // slot.
        val hashCode = target?.hashCode() ?: DEFAULT_HASH_CODE
        currentClickTime = SystemClock.elapsedRealtime()
        val putTime = quickMapView[hashCode]
        var multiClick = false
        if (putTime == null) {
            checkAndCleanList(currentClickTime, intervalsTime)
        } else if (currentClickTime - putTime <= intervalsTime) {
            NoteLoggers.untitledLogger.i(TAG, "isMultiClick you click [\$target] too fast, try again later")
            multiClick = true
        }
        // Storing the time even for a rejected tap makes the window slide. With 500 ms, after a
        // tap at 1000, taps at 1400 and 1800 are rejected and one at 2400 is accepted.
        quickMapView[hashCode] = currentClickTime
        return multiClick
    }
}
