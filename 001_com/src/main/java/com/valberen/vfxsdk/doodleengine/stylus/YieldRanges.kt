/*
 * Produces consecutive (start, end) pairs walking from left toward right by step, with the last
 * pair clamped to right.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import kotlin.math.max
import kotlin.math.min
import kotlin.sequences.SequenceScope

internal suspend fun SequenceScope<Pair<Float, Float>>.yieldRanges(
    step: Float,
    left: Float,
    right: Float,
) {
    // Step 3 from 0 to 7 yields (0,3), (3,6) and (6,7). Nothing is yielded when left is not below
    // right.
    if (step > 0F) {
        var current = left
        while (current < right) {
            val next = min(current + step, right)
            yield(Pair(current, next))
            current += (step)
        }
    } else {
        // Non-positive step: ranges run downwards from left to right
        var current = left
        // Step -2 from 5 to 0 yields (5,3), (3,1) and (1,0).
        while (current > right) {
            val next = max(current + step, right)
            yield(Pair(current, next))
            current += (step)
        }
    }
}
