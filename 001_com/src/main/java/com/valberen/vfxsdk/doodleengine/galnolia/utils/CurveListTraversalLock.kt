/*
 * Exposes one shared ReentrantLock that callers acquire around shared work.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import java.util.concurrent.locks.ReentrantLock

internal object CurveListTraversalLock {
    val lock = ReentrantLock()
}
