/*
 * Supplies the current time in milliseconds from a settable Clock, installing the system default
 * clock on the first call when none is set.
 */
package com.heytap.common.util

import java.time.Clock

/**
 * Desc: 时间提供类
 */
internal object TimeProvider {
    internal var clock: Clock? = null

    @JvmStatic
    fun currentTimeMillis(): Long {
        return if (clock != null) {
            clock!!.millis()
        } else {
            if (clock == null) {
                synchronized(TimeProvider::class.java) {
                    clock = Clock.systemDefaultZone()
                }
            }
            System.currentTimeMillis()
        }
    }
}
