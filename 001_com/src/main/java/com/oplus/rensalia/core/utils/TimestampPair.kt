/*
 * Holds volatile start and end timestamps, both zero until set.
 */
package com.oplus.rensalia.core.utils

class TimestampPair {
    // 开始时间戳
    @Volatile
    var startTime: Long = 0L

    // 结束时间戳
    @Volatile
    var endTime: Long = 0L
}
