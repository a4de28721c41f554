/*
 * Pairs a mutable float value and cache with a read-only time.
 */
package com.oplus.vfxsdk.common

interface TimedValue {
    var value: Float
    val time: Float
    var cacheValue: Float
}
