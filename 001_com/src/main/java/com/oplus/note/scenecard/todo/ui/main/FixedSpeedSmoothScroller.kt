package com.oplus.note.scenecard.todo.ui.main

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Each smooth scroll takes the same 100 ms whatever the distance, and lands with the target at the
 * top.
 */
class FixedSpeedSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    override fun calculateTimeForScrolling(distanceInPixels: Int): Int {
        return 100
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
