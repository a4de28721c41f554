package com.oplus.vfxsdk.common.perf

/**
 * Timing statistics of an animation
 */
data class AnimStat( 
    val name: String,
    val startTime: Long,
    val endTime: Long,
    val duration: Long
)
