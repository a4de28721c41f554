package com.oplus.vfxsdk.common

internal class ElapsedTimer {
    private var startTime = -1.0
    private var drift = 0.0
    private var lastTime = -1.0

    // Gaps longer than 0.5 between calls are left out of the elapsed time.
    fun elapsed(nowTime: Double): Double {
        if (startTime < 0) {
            startTime = nowTime
            lastTime = startTime
            drift = 0.0
        }
        val deltaTime = nowTime - lastTime
        // A gap of exactly 0.5 is still counted as elapsed time.
        if (deltaTime > 0.5) {
            drift += nowTime - lastTime
        }
        lastTime = nowTime
        val elapsed = nowTime - startTime - drift
        return elapsed
    }
}
