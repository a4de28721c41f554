/*
 * Schedules a runnable to run once on the main thread after a delay in milliseconds, with start
 * and stop controlling it.
 */
package com.oplus.dmp.sdk.aiask.util

import android.os.Handler
import android.os.Looper

internal class TimerUtil(timeout: Long, runnable: Runnable) {
    private val timeout: Long
    private var isRunning = false
    private val handler: Handler
    private val runnable: Runnable

    init {
        this.timeout = timeout
        this.runnable = runnable
        handler = Handler(Looper.getMainLooper())
    }

    fun start() {
        // A second start while running posts nothing more.
        if (!isRunning) {
            isRunning = true
            handler.postDelayed(runnable, timeout)
        }
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(runnable)
    }
}
